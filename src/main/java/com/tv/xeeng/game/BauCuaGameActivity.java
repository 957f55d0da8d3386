/*
 * Runs the client side of a Bau Cua dice betting table on AndEngine. It loads the board, icon and
 * dice textures, seats two or six player holders, and takes one round from betting to payout. The
 * public methods showGameStart, showFinishPutMoney and showRouletteResult each start a phase.
 * Stakes live in the six-slot bet array, which calculateBets turns into the minBet and maxBet
 * limits used by the slider. Timers close the round: the dice plate opens after 3 seconds, rewards
 * show after 5, and 5 seconds later cleanSceneWhenEndGame resets the table for the next match.
 */
package com.tv.xeeng.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.BauCuaGame;
import com.tv.xeeng.game.elements.baucua.BauCuaIcons;
import com.tv.xeeng.game.elements.baucua.BauCuaPlate;
import com.tv.xeeng.game.elements.common.ActionButton;
import com.tv.xeeng.game.elements.common.BetSlider;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.StartGameButton;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;
import com.tv.xeeng.game.elements.player.BauCuaPlayerHolder;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.BauCuaPlayer;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.gui.customview.BasicDialog;
import com.tv.xeeng.manager.SoundManager;
import com.tv.xeeng.manager.UserPreference;
import com.prinonex.R;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class BauCuaGameActivity extends BaseCardGameActivity {

    /**
     * Seconds before the timer set in showGameStart sends the current stakes on its own. It is
     * longer than the 25 passed to each betting player's startTimer.
     */
    private static final float PLAYER_BET_TIMEOUT = 30f;

    public static final short Z_REWARD_CASH = 81;

    //TextureRegions
    private ITextureRegion diceTomRg, diceCuaRg, diceCaRg, diceBauRg, diceGaRg, diceHuouRg;
    /**
     * Public static so other element classes can read these regions; they stay null until
     * onLoadSpecificGameResource has run.
     */
    public static ITextureRegion mTableRg, mBauRg, mCaRg, mCuaRg, mGaRg, mHuouRg, mTomRg;
    public static ITextureRegion bowlRg, plateRg;

    /**
     * Six dice faces in the order Tom, Cua, Ca, Bau, Ga, Huou, so tile index 0 is Tom and index 5
     * is Huou.
     */
    public static ITiledTextureRegion diceTTR;

    private BuildableBitmapTextureAtlas mBaucuaAtlas;
    /**
     * Cast when the activity object is built, so the shared game must already be a BauCuaGame at
     * that point or construction fails with a ClassCastException.
     */
    private BauCuaGame mBaucuaData = (BauCuaGame) GameData.shareData().getGame();

    public static ITextureRegion iconBetTextBg, selectedIconTR, bauCuaBetInfoBgTR;

    //Coordinates
    public float mXFirstCard, mSpacingCard;

    private BauCuaIcons bauCuaIcons;
    /**
     * Stake per icon index, with one slot for each of the six icons; the whole array is sent to
     * betCashBauCua.
     */
    private long[] bet = new long[6];
    /**
     * Icon last touched on the board; the OK button writes the slider value into this slot.
     */
    private int currentBetIndex = 0;

    protected ActionButton betButton;
    protected BetSlider betSlider;

    /**
     * Sum of all six slots, recomputed by calculateBets before the limits are derived.
     */
    private long totalBet;
    /**
     * Upper slider limit; calculateBets sets it to 0 together with minBet when no legal bet
     * remains.
     */
    private long maxBet;
    private long minBet;

    private BasicDialog betConfirmDialog;
    private ActionButton finishBetButton;
    /**
     * The auto-send of showGameStart; it ends when the buttons hide.
     */
    private TimerHandler betTimer;

    @Override
    protected synchronized void onCreateGame() {
        super.onCreateGame();
    }

    @Override
    protected void onLoadSpecificGameResource() {
        super.onLoadSpecificGameResource();
        // Slider resources are loaded before the base path is switched to the Bau Cua folder
        // below.
        loadBetSliderResources();

        String assetPath = "gfx/baucua/";

        // The base path is global to the factory, so every createFromAsset call below resolves
        // under gfx/baucua/.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(assetPath);
        String diceTomRgRes, diceCuaRgRes, diceCaRgRes, diceBauRgRes, diceGaRgRes, diceHuouRgRes;

        // Wide screens (ratio above 1.5) get the 2048x4096 atlas and the _hd dice images; all
        // others get a 1024x2048 atlas and the standard images.
        if (SCREEN_RATIO > 1.5f) {
            mBaucuaAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 2048, 4096,
                    BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
            diceTomRgRes = "suc_sac_tom_hd.png";
            diceCuaRgRes = "suc_sac_cua_hd.png";
            diceCaRgRes = "suc_sac_ca_hd.png";
            diceBauRgRes = "suc_sac_bau_hd.png";
            diceGaRgRes = "suc_sac_ga_hd.png";
            diceHuouRgRes = "suc_sac_huou_hd.png";
        } else {
            mBaucuaAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 2048,
                    BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
            diceTomRgRes = "suc_sac_tom.png";
            diceCuaRgRes = "suc_sac_cua.png";
            diceCaRgRes = "suc_sac_ca.png";
            diceBauRgRes = "suc_sac_bau.png";
            diceGaRgRes = "suc_sac_ga.png";
            diceHuouRgRes = "suc_sac_huou.png";
        }

        mTableRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "baucua_table_bg.png");
        mBauRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "icon_bau.png");
        mCaRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "icon_ca.png");
        mCuaRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "icon_cua.png");
        mGaRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "icon_ga.png");
        mHuouRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "icon_huou.png");
        mTomRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "icon_tom.png");

        iconBetTextBg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas,
                this, "bet_black_bg.png");

        selectedIconTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas,
                this, "icon_tomcuaca_select.png");

        bauCuaBetInfoBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas,
                this, "bau_cua_bet_board.png");

        diceTomRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, diceTomRgRes);
        diceCuaRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, diceCuaRgRes);
        diceCaRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, diceCaRgRes);
        diceBauRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, diceBauRgRes);
        diceGaRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, diceGaRgRes);
        diceHuouRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, diceHuouRgRes);

        bowlRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "item_bowl.png");
        plateRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBaucuaAtlas, this, "item_plate.png");

        // The tiles share the atlas texture, and their order fixes the face each tile index shows.
        diceTTR = new TiledTextureRegion(diceTomRg.getTexture(),
                diceTomRg,
                diceCuaRg,
                diceCaRg,
                diceBauRg,
                diceGaRg,
                diceHuouRg
        );

        // The regions created above get their atlas positions only when build runs, so build must
        // come before load. The builder leaves 1 pixel between packed images. If packing fails the
        // error is logged and load is skipped, leaving the atlas unloaded.
        try {
            mBaucuaAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
            mBaucuaAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
    }

    @Override
    protected void onInitPlayer(final BaseXeengGame.InitPlayerCallBack pInitPlayerCallBack) {
        // A fresh list each time. Index 0 is the main player at BOTTOM and index 1 is TOP. Chairs
        // are attached before the sprites, so the sprites are drawn on top of them.
        mPlayerHolderList = new ArrayList<>();
        mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.BOTTOM));
        mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.TOP));

        BauCuaPlayerHolder player = new BauCuaPlayerHolder(PlayerSprite.PlayerLocation.BOTTOM);
        getPlayerHolderList().add(player);
        mScene.attachChild(player.playerSprite);
        mMainPlayerHolder = player;

        BauCuaPlayerHolder player1 = new BauCuaPlayerHolder(PlayerSprite.PlayerLocation.TOP);
        getPlayerHolderList().add(player1);
        mScene.attachChild(player1.playerSprite);

        // Any table that allows more than two players gets all six seats, whatever its exact
        // maximum is.
        if (GameData.shareData().getGame().getCurrentTable().getMaxPlayer() > 2) {
            mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.LEFT_BOTTOM));
            mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.RIGHT_TOP));
            mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.LEFT_TOP));
            mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.RIGHT_BOTTOM));

            BauCuaPlayerHolder player2 = new BauCuaPlayerHolder(PlayerSprite.PlayerLocation.LEFT_BOTTOM);
            getPlayerHolderList().add(player2);
            mScene.attachChild(player2.playerSprite);

            BauCuaPlayerHolder player3 = new BauCuaPlayerHolder(PlayerSprite.PlayerLocation.RIGHT_TOP);
            getPlayerHolderList().add(player3);
            mScene.attachChild(player3.playerSprite);

            BauCuaPlayerHolder player4 = new BauCuaPlayerHolder(PlayerSprite.PlayerLocation.LEFT_TOP);
            getPlayerHolderList().add(player4);
            mScene.attachChild(player4.playerSprite);

            BauCuaPlayerHolder player5 = new BauCuaPlayerHolder(PlayerSprite.PlayerLocation.RIGHT_BOTTOM);
            getPlayerHolderList().add(player5);
            mScene.attachChild(player5.playerSprite);
        }

        pInitPlayerCallBack.onInitPlayerComplete();
    }

    @Override
    public ArrayList<BauCuaPlayerHolder> getPlayerHolderList() {
        // The unchecked cast holds because onInitPlayer adds only BauCuaPlayerHolder instances to
        // the list.
        return (ArrayList<BauCuaPlayerHolder>) super.getPlayerHolderList();
    }

    @Override
    protected void updateRuleGameDialog() {
        super.updateRuleGameDialog();
        // Rules text in Vietnamese: six doors, three dice, and a payout equal to the stake times
        // the number of dice that show the chosen face.
        String content = "Trò chơi Bầu Cua Cá gồm có một bàn cược "
                + "gồm 6 cửa hình Bầu, Cua, Cá, Tôm, Hươu, Gà; "
                + "và 3 xúc xắc 6 mặt. \n\n" + "- Người chơi đặt cược vào các cửa trên bàn.\n\n"
                + "- Nhà cái (hệ thống) sẽ reo xúc xắc.\n\n"
                + "- Dựa vào các hình tại mặt trên của xúc xắc sau khi reo, người thắng là người "
                + "đặt cược vào cửa có hình giống với mặt xúc xắc.\n\n"
                + "- Số tiền người chơi nhận được tương ứng với "
                + "số mặt xúc xắc xuất hiện.\n\n"

                + "Ví dụ :\n\n" + "- Người chơi đặt Cua, xúc xắc ra 3 mặt Cua, "
                + "người chơi được 3 lần tiền cược.\n\n"
                + "- Người chơi đặt Bầu, xúc xắc ra 2 mặt Bầu, "
                + "người chơi được 2 lần tiền cược.";

        mRuleGameDialog.update(content, getResources().getString(R.string.label_baucua));
    }

    @Override
    protected void onUpdateSettingDialog() {
        super.onUpdateSettingDialog();
    }

    @Override
    protected void onChangeSettingData() {
    }

    @Override
    protected void renderSpecificElements(final BaseXeengGame.RenderElementCallBack pRenderElementCallBack) {

        // Player sprites are created before the icon board, so the board is attached above them in
        // the scene.
        for (BauCuaPlayerHolder playerHolder : getPlayerHolderList()) {
            playerHolder.onCreatePlayerSprite();

        }

        // Touching an icon selects its slot and recomputes the limits, so maxBet leaves room for
        // that slot's existing stake.
        bauCuaIcons = new BauCuaIcons(CENTER_X, CENTER_Y,
                new BauCuaIcons.IOnBauCuaIconClickListener() {

                    @Override
                    public void onTouch(int index) {
                        currentBetIndex = index;
                        calculateBets();
                    }
                });
        // The board stays hidden and untouchable until showGameStart shows it and registers its
        // touch area.
        bauCuaIcons.setVisible(false);
        mScene.attachChild(bauCuaIcons);
        mScene.unregisterTouchArea(bauCuaIcons);

        pRenderElementCallBack.onRenderElementComplete();

        // Observers see the board, but its touch area stays unregistered, so they cannot bet.
        if ((mBaucuaData.getMainPlayer()).state == Player.PlayerState.OBSERVING) {
            showObservingView(true);
            bauCuaIcons.setVisible(true);
        } else {
            showObservingView(false);
        }
        showStartGameIfNeed(false);

    }

    @Override
    protected void unloadSpecificResources() {
        super.unloadSpecificResources();
        // Releases the atlas that onLoadSpecificGameResource built and loaded.
        mBaucuaAtlas.unload();
    }

    @Override
    public void checkGameStart() {
        super.checkGameStart();
    }

    @Override
    protected void handleEventPlayerLeft(long leftPlayerId) {

    }

    @Override
    protected void registerBroadcastReceiver() {
        super.registerBroadcastReceiver();
        // Adds the leave-match receiver on top of the receivers the base class registers.
        localBroadcastManager.registerReceiver(Receiver, new IntentFilter(
                MessageService.INTENT_LEAVE_MATCH));
    }

    @Override
    protected void onCreateGameActionButtons(Sprite bottomBar) {

        // The limits are computed first so the slider labels below start from current values.
        calculateBets();

        // The slider is built only once and reused; each call sets its labels and attaches it to
        // the hud again.
        if (betSlider == null) {
            betSlider = new BetSlider(0, 0, 120, 290, largeBoldFont,
                    sliderBackgroundTR, thumbTR, indicatorTR, getVertexBufferObjectManager(),
                    new BetSlider.IOnProgressChangeListener() {
                        @Override
                        public void onProgressChange(float progress) {
                            // The label shows (maxBet - minBet) * progress + minBet, truncated to
                            // a long and then rounded down to a multiple of 100. With minBet 1000,
                            // maxBet 8000 and progress 0.37: 7000 * 0.37 + 1000 = 3590, shown as
                            // 3500.
                            betSlider.setCurrentBetText(
                                    CommonUtils.formatGold(
                                            (long) ((maxBet - minBet) * progress + minBet) / 100 * 100));
                        }
                    });
        }
        // The slider is hidden here; setActionButtonsVisible(true) shows it when betting opens.
        betSlider.setMaxBetText(CommonUtils.formatGold(maxBet));
        betSlider.setCurrentBetText(CommonUtils.formatGold(minBet));
        betSlider.setVisible(false);
        hud.attachChild(betSlider);

        betButton = new ActionButton(0f, 0f, btnGameActionTR, mediumRegularFont, "OK") {
            @Override
            public void onClick() {
                // Acts only while the slider is shown, which is during the betting phase.
                if (betSlider.isVisible()) {
                    float progress = betSlider.getProgress();
                    // Replaces the selected slot's stake rather than adding to it, using the same
                    // rounding as the label before CommonUtils.roundNumber.
                    bet[currentBetIndex] = CommonUtils.roundNumber(
                            (long) ((maxBet - minBet) * progress + minBet) / 100 * 100);
                    // The limits are recomputed from the new total, and the slider goes back to
                    // its minimum for the next icon.
                    calculateBets();
                    betSlider.setMaxBetText(CommonUtils.formatGold(maxBet));
                    betSlider.setCurrentBetText(CommonUtils.formatGold(minBet));
                    betSlider.setProgress(0);
                    if (UserPreference.sharePreference().isSoundBgMusicOn()) {
                        // Only an exact progress of 0 or 1 plays the minimum or maximum sound; any
                        // other value plays the normal one.
                        if (progress == 0) {
                            SoundManager.playMinBetEffect();
                        } else if (progress == 1) {
                            SoundManager.playMaxBetEffect();
                        } else {
                            SoundManager.playNormalBetEffect();
                        }
                    }
                    ((BauCuaPlayerHolder)mMainPlayerHolder).setBet(bet);
                }

            }
        };
        // OK sits left of the emoticon button, with the slider placed just above it.
        betButton.setPosition(RIGHT - btnEmoticon.getWidth() - SPACING * 2 - betButton.getWidth() / 2,
                betButton.getHeight() / 2);
        betSlider.setPosition(betButton.getX(), betButton.getHeight() + betSlider.getHeight() / 2);
        bottomBar.attachChild(betButton);

        // Sits to the left of the OK button on the same bottom bar.
        finishBetButton = new ActionButton(0f, 0f, btnGameActionTR, mediumRegularFont, "Cược xong") {
            @Override
            public void onClick() {
                // The dialog is an Android view, so it is created and shown on the UI thread. It
                // is built once and reused for later rounds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (betConfirmDialog == null) {
                            betConfirmDialog = new BasicDialog(BauCuaGameActivity.this, "Đặt cược",
                                    "Bạn có chắc chắn muốn đặt cược?", "Hủy", "Đồng ý");
                            betConfirmDialog.setPositiveOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    betConfirmDialog.dismiss();
                                    // Sends all six slots at once, including slots that are zero,
                                    // along with the match id.
                                    BusinessRequester.getInstance().betCashBauCua(bet, 12,
                                            mBaucuaData.getMatchId());
                                    // Hiding the buttons here also ends the bet timer of
                                    // showGameStart, so the same stakes are not sent again.
                                    setActionButtonsVisible(false);
                                }
                            });
                        }
                        betConfirmDialog.show();
                    }
                });
            }
        };
        finishBetButton.setPosition(RIGHT - btnEmoticon.getWidth()
                - SPACING * 2 - betButton.getWidth() - finishBetButton.getWidth() / 2, betButton.getHeight() / 2);
        bottomBar.attachChild(finishBetButton);

        // Betting controls start hidden and untouchable until showGameStart.
        setActionButtonsVisible(false);
    }

    /**
     * Example: the table master has 60000 and there are 6 players, giving a share of 10000. With
     * totalBet 3000 and a current slot of 1000, maxBet is 10000 - 3000 - 1000 = 6000. It is then
     * capped by my cash 20000 - 3000 = 17000 and by minBetCash 500 * 8 = 4000, so maxBet is 4000
     * and minBet is 500. If no player is table master, the share starts at 0.
     */
    private void calculateBets() {
        totalBet = 0;
        for (int i = 0; i < bet.length; i++) {
            totalBet += bet[i];
        }
        maxBet = 0;
        for (Player p : GameData.shareData().getGame().getPlayerList()) {
            if (p.isTableMaster) {
                // Integer division of the master's cash by the number of players in the list.
                maxBet = p.cash / GameData.shareData().getGame().getPlayerList().size() - totalBet;
                break;
            }
        }
        maxBet = Math.min(Math.min(maxBet - bet[currentBetIndex],
                        GameData.shareData().getMyself().cash - totalBet),
                GameData.shareData().minBetCash * 8);
        minBet = GameData.shareData().minBetCash;

        // When the cap falls below the minimum, both limits become 0, so the slider shows 0 and OK
        // writes a stake of 0.
        if (maxBet < minBet) {
            maxBet = 0;
            minBet = 0;
        }
        Log.d("BETS", maxBet + " - " + minBet);
    }

    /**
     * Opens betting. Controls appear only for players who are not table master, since the master
     * does not bet.
     */
    public void showGameStart() {
        if (!GameData.shareData().getGame().getMainPlayer().isTableMaster) {
            setActionButtonsVisible(true);
        }
        // Every player's timer is stopped; only players who are not table master get a new
        // countdown.
        for (Player player : GameData.shareData().getGame().getPlayerList()) {
            BasePlayerHolder holder = getPlayer(player.id);
            holder.playerSprite.stopTimer();
            if(!player.isTableMaster)
            holder.playerSprite.startTimer(25);
        }
        startGameBtn.changeState(StartGameButton.StartGameState.HIDDEN);
        // Send the current bets automatically once the betting time is over
        betTimer = new TimerHandler(PLAYER_BET_TIMEOUT, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!GameData.shareData().getGame().getMainPlayer().isTableMaster) {
                            if (finishBetButton.isVisible()) {
                                if (bet == null) {
                                    bet = new long[6];
                                }
                                BusinessRequester.getInstance().betCashBauCua(bet, 12,
                                        mBaucuaData.getMatchId());
                            }
                        }
                        setActionButtonsVisible(false);
                    }
                });
            }
        });
        mScene.registerUpdateHandler(betTimer);
        // Raises the main player's chat box above the board and the plate.
        getMainPlayerHolder().chatBox.setZIndex(200);
        hideReadyState();
        // The board becomes visible and touchable for the length of the betting phase.
        bauCuaIcons.setVisible(true);
        mScene.registerTouchArea(bauCuaIcons);

    }

    /**
     * diceResult holds '#'-separated face indexes, such as "2#0#5". Only the first three are
     * parsed, when the delay ends. Fewer than three parts or a non-numeric part throws at that
     * moment.
     */
    public void showRouletteResult(final String diceResult, String[] bauCuaRateList) {
        INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                organizePlayer(true);
            }
        });
        final String[] results = diceResult.split("#");

        // The plate is created on the first result and reused in every later round.
        if (bauCuaPlate == null) {
            bauCuaPlate = new BauCuaPlate(CENTER_X, CENTER_Y);
            mScene.attachChild(bauCuaPlate);
        }
        // When the 3 second delay starts, the plate closes at full scale and rolls. When it ends,
        // the plate gets the three faces, stops rolling and opens.
        bauCuaPlate.registerEntityModifier(new DelayModifier(3,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        bauCuaPlate.close();
                        bauCuaPlate.setScale(1);
                        bauCuaPlate.setVisible(true);
                        bauCuaPlate.rollDice();
                    }
                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        bauCuaPlate.setVisible(true);
                        bauCuaPlate.setDiceResult(new int[]{Integer.parseInt(results[0]),
                                Integer.parseInt(results[1]), Integer.parseInt(results[2])});
                        bauCuaPlate.stopRollDice();
                        bauCuaPlate.open();
                    }
                }));
        // A separate 5 second timer, counted from this call, shows the rewards and then
        // unregisters itself so it fires only once.
        mScene.registerUpdateHandler(new TimerHandler(5f, new ITimerCallback() {
            
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                runOnUpdateThread(new Runnable() {
              
                  @Override
                  public void run() {
                      showRewardCash();
                      mScene.unregisterUpdateHandler(pTimerHandler);
                  }
                });
            }
        }));
    }

    /**
     * Each player shown in RESULT state gets a float text of rewardCash; the flag is true for a
     * win or zero. The state then moves to WAITING, so a repeated call does not show it again.
     */
    public void showRewardCash() {

        for (BauCuaPlayerHolder pc : getPlayerHolderList()) {
            if (!pc.isAvailable()) {
                BauCuaPlayer pd = (BauCuaPlayer) mBaucuaData.getPlayer(pc.playerId);
                if (pd != null && pd.state == Player.PlayerState.RESULT) {
                    pc.showFloatText(pd.rewardCash, pd.rewardCash >= 0);
                    pd.state = Player.PlayerState.WAITING;
                }
            }
        }

        organizePlayer(true);

        if (UserPreference.sharePreference().isSoundBgMusicOn()) {
            SoundManager.playEndMatchEffect();
        }
        // The board is closed to touch, and the plate shrinks to 0.3 scale but stays visible until
        // the next cleanup.
        bauCuaIcons.setVisible(false);
        mScene.unregisterTouchArea(bauCuaIcons);
        bauCuaPlate.setScale(0.3f);

        // 5 seconds after the rewards appear, the scene is reset for the next match.
        mScene.registerUpdateHandler(new TimerHandler(5f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                runOnUpdateThread(new Runnable() {
              
                  @Override
                  public void run() {
                      cleanSceneWhenEndGame();
                      mScene.unregisterUpdateHandler(pTimerHandler);
                  }
                });
            }
        }));
    }

    /**
     * Touch areas follow visibility, so hidden buttons cannot receive taps. Hiding them ends the
     * bet timer: the stakes are sent, or the table is cleaned for the next match.
     */
    private void setActionButtonsVisible(boolean isVisible) {
        // Visibility and touch areas change together, so hidden controls cannot take taps.
        betButton.setVisible(isVisible);
        betSlider.setVisible(isVisible);
        finishBetButton.setVisible(isVisible);

        if(!isVisible) {
            hud.unregisterTouchArea(finishBetButton);
            hud.unregisterTouchArea(betSlider);
            hud.unregisterTouchArea(betButton);
            mScene.unregisterUpdateHandler(betTimer);
        } else {
            hud.registerTouchArea(finishBetButton);
            hud.registerTouchArea(betSlider);
            hud.registerTouchArea(betButton);
        }
    }

    /**
     * Resets the stakes to a new zeroed array, recomputes the limits, and makes the start button
     * touchable again. It relies on bauCuaPlate, which exists because this path only runs after
     * showRouletteResult.
     */
    private void prepareforNextMatch() {
        if (bet != null) {
            bet = new long[6];
        }
        bauCuaIcons.resetBetInfo();
        calculateBets();

        bauCuaPlate.setVisible(false);

        ((BauCuaPlayerHolder)mMainPlayerHolder).setBet(bet);

        correctStartGameType();
        showStartGameIfNeed(false);

        mScene.registerTouchArea(startGameBtn);
    }

    /**
     * allBets holds the per-icon totals shown on the board. Any open confirmation dialog is closed
     * because the betting phase has ended.
     */
    public void showFinishPutMoney(long[] allBets) {
        if (bauCuaIcons != null) {
            bauCuaIcons.updateBetInfo(allBets);
        }
        if (betConfirmDialog != null && betConfirmDialog.isShowing()) {
            betConfirmDialog.dismiss();
        }
        if (mBaucuaData.getMainPlayer().isTableMaster) {
            ((BauCuaPlayerHolder)mMainPlayerHolder).setBet(bet);
        }
    }

    /**
     * Order matters: float texts are hidden, kicked players are removed, the round is reset, and
     * finally the board and controls are hidden. Hiding the controls also unregisters betTimer.
     */
    private void cleanSceneWhenEndGame() {
        for (BauCuaPlayerHolder pc : getPlayerHolderList()) {
            pc.hideFloatText();
            if (pc.isAvailable()) {
            }
        }
        sendUserLeave();
        prepareforNextMatch();
        bauCuaIcons.setVisible(false);
        mScene.unregisterTouchArea(bauCuaIcons);
        setActionButtonsVisible(false);
    }

    /**
     * Null until the first showRouletteResult creates it.
     */
    private BauCuaPlate bauCuaPlate;

    public void showRouletteResultVisible(String diceResultVisible, int majorResultIndex) {
    }

    public void showDoubleOrTripleResult(String res, int doubleOrTripleIndex) {
    }

    /**
     * Seats and the start button are recomputed only when the shared game reports that it removed
     * a kicked player.
     */
    public void sendUserLeave() {
        if (GameData.shareData().getGame().removePlayerIsKickIfHave()) {
            organizePlayer(true);
            correctStartGameType();
            showStartGameIfNeed(false);
        }
    }

    /**
     * Registered in registerBroadcastReceiver; a leave-match intent sets isReadyShow, with the
     * action compared without regard to case.
     */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    MessageService.INTENT_LEAVE_MATCH)) {
                isReadyShow = true;
            }
        }
    };
}
