/*
 * Runs the Pikachu tile-matching mini-game screen on top of the shared mini-game activity. It
 * loads textures into atlases and lays out two or four player slots depending on the table's
 * maximum player count. It then reacts to local broadcasts for game start, progress and end of
 * match. On a start broadcast, GameStart builds the board through PikachuGameLogic and exposes the
 * engine, scene, buffer manager and board layers through public static fields. Local progress
 * leaves through the static sendProgress, and incoming progress is turned into a per-holder
 * percentage. At end of match a result HUD is shown; closing it tears the board down on the update
 * thread and returns holders to waiting mode.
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
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.PikachuGame;
import com.tv.xeeng.dataLayer.logic.PikachuGameLogic;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.StartGameButton;
import com.tv.xeeng.game.elements.player.PikachuPlayerHolder;
import com.tv.xeeng.game.hud.BaseMiniGameMatchResult;
import com.tv.xeeng.game.pika.CardPika;
import com.tv.xeeng.game.pika.Constants;
import com.tv.xeeng.game.pika.ResourcesManager;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.PikachuPlayer;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.SoundManager;
import com.prinonex.R;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * Game-specific hooks for the base mini-game activity, plus a broadcast receiver that drives the
 * match lifecycle.
 */
public class PikachuGameActivity extends BaseMiniGameActivity {
    /**
     * Cast once when the activity object is created; showResultHUD ranks players from this
     * reference, while the receiver and updateProgress re-read the game from GameData each time.
     */
    private PikachuGame pikaGameData = (PikachuGame) GameData.shareData().getGame();

    private BuildableBitmapTextureAtlas pikachuBackgroundTextureAtlas;
    /**
     * This class assigns these four statics only in GameStart, from the activity's own engine
     * objects, so they hold the values of the most recent match start.
     */
    public static VertexBufferObjectManager vbom;
    public static Scene scene;
    public static Engine engine;
    public static PikachuGameLogic game;

    /**
     * Three board layers that GameStart gives the same position and scale and attaches in this
     * order: cell backgrounds, selection highlight, then tiles on top.
     */
    public static Entity bgPikaLayer;
    public static Entity selectLayer;
    public static Entity pikaLayer;

    /**
     * GameStart resets this to false; cleanWhenEndMatch uses it to choose which board lists to
     * tear down.
     */
    public static boolean isPlaying = false;
    /**
     * Cumulative progress sent to the server. It goes up by 2 per sendProgress call and is reset
     * in GameStart, unloadSpecificResources and end-of-match cleanup.
     */
    public static int score = 0;

    public CardPika card;
    public static ITextureRegion inGameAvatarTR;
    public static ITextureRegion selectRg;
    public static TiledTextureRegion loading;
    private BuildableBitmapTextureAtlas mpikaAtlas;

    public static TiledTextureRegion pikaRg;
    public static TextureRegion bgPikaRegion;
    public static TextureRegion helpRegion;
    public PlayerSprite.PlayerLocation mloc;
    private Sprite mhelpSprite;
    public ArrayList<PikachuPlayerHolder> playerHolders;
    public ArrayList<PikachuPlayer> playerLists = new ArrayList<PikachuPlayer>();
    /**
     * Hint presses used in the current match; GameStart resets it and the hint button stops
     * accepting touches once it reaches 3.
     */
    private int cardHind;

    private BuildableBitmapTextureAtlas pikaGamePlayerTextureAtlas;
    private BaseMiniGameMatchResult mDialog = null;

    @Override
    protected void onLoadSpecificGameResource(){
        super.onLoadSpecificGameResource();

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pika/");

        // One large atlas holds every board texture (help, close, tiles, cell backgrounds,
        // loading). It is built on each resource load and unloaded in unloadSpecificResources.
        mpikaAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 1024, 2048, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
        helpRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mpikaAtlas, this, "help.png");
        closeTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mpikaAtlas, this, "btn_close.png");

        // Only the tile sheet name depends on screen size; both branches use the same cell
        // background and selection images.
        String pikachu_30, pika_box_bg_, pika_box_bg_s;

        int width = CommonUtils.getScreenSize(this).x;
        int height = CommonUtils.getScreenSize(this).y;
        Log.e("width: " + width, "height: " + height);

        // Small screens get the pikachu_30 sheet. For example, 480x320 matches the second clause,
        // while 800x480 fails both and gets pikachu.png.
        if((width <= 320 && height <= 240) || (width <= 480 && height <= 320)) {
            pikachu_30 = "pikachu_30.png";
            pika_box_bg_ = "pika_box_bg_.png";
            pika_box_bg_s = "pika_box_bg_select.png";
        }
        else {
            pika_box_bg_ = "pika_box_bg_.png";
            pikachu_30 = "pikachu.png";
            pika_box_bg_s = "pika_box_bg_select.png";
        }

        // The tile sheet is cut into a grid of 10 columns by 3 rows, giving 30 tile frames.
        pikaRg = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mpikaAtlas, this, pikachu_30, 10, 3);
        bgPikaRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mpikaAtlas, this, pika_box_bg_);
        selectRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mpikaAtlas, this, pika_box_bg_s);
        loading = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mpikaAtlas, this, "loading.png", 1, 1);

        try {
            // The atlas must be built before it is loaded, and the regions above only get placed
            // during build. If the builder throws, the error is logged and load is skipped.
            this.mpikaAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            this.mpikaAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
    }

    @Override
    protected void onLoadAdditionalResource(){
        super.onLoadAdditionalResource();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Background music stops whenever the activity leaves the foreground.
        SoundManager.stopPlayBgPika();
    }

    @Override
    protected void unregisterBroadcastReceiver() {
        super.unregisterBroadcastReceiver();
        // The one receiver was registered for three actions, so a single unregister removes all of
        // them; it is skipped when the manager field is null.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(pikaReceiver);
        }
    }

    @Override
    protected void onUnLoadAdditionalResource() {
        super.onUnLoadAdditionalResource();
    }

    @Override
    protected void updateRuleGameDialog(){
        super.updateRuleGameDialog();

        // Rule text shown in the rule dialog: up to 4 players, a practice mode when alone, and
        // pairs removed when their connecting path bends at most twice.
        String contentRule = "Là trò chơi đối kháng, tối đa gồm 4 người.\n\n" +
                "Có chế độ luyện tập khi bạn một mình vào bàn chơi và mới học chơi Pikachu.\n\n" +
                "- Mỗi người chơi khi bắt đầu chơi được nhận một màn hình chơi với cách di chuyển quân giống nhau.\n\n" +
                "- Nhiệm vụ của người chơi là phải tìm các cặp hình giống nhau sao cho đường nối giữa cặp hình đó " +
                "gấp khúc không quá 2 lần để loại bỏ chúng, màn chơi kết thúc khi loại bỏ được toàn bộ các cặp hình.\n\n" +
                "- Trong quá trình chơi người chơi có thể quan sát tôc độ chơi của đối thủ.\n\n" +
                "- Người thắng cuộc là người loại bỏ được hết các cặp hình trên màn hình nhanh nhất.";
        mRuleGameDialog.update(contentRule, getResources().getString(R.string.label_pikachu));

    }

    @Override
    protected void onLoadBackgroundResource() {
        super.onLoadBackgroundResource();

        // Small separate atlas holding only the game logo, so it can be loaded and unloaded with
        // the background independently of the board atlas.
        pikachuBackgroundTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 256, 128);
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pika/");
        iconLogoTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pikachuBackgroundTextureAtlas,this, "icon_logo_pikachu.png");
        try {
            pikachuBackgroundTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            pikachuBackgroundTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void unloadBackgroundResource() {
        super.unloadBackgroundResource();

        pikachuBackgroundTextureAtlas.unload();
    }

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();

        SpriteBackground sbg = (SpriteBackground) mScene.getBackground();
        Sprite sprite = sbg.getSprite();

        // Same vertical position and slot offsets as onInitPlayer, so each translucent background
        // sits exactly under a player holder.
        float posY = TOP - avatarBgTR.getHeight() / 2 - SPACING / 2;
        float avatarBgWidth = avatarBgTR.getWidth();
        // More than 2 seats gives four slots whose centres are w+S apart. For example, w=100 and
        // S=10 gives offsets -165, -55, 55 and 165 from CENTER_X. Otherwise two slots sit at
        // ±(w/2+2S), which is ±70.
        if (GameData.shareData().getGame().getCurrentTable().getMaxPlayer()>2) {
            Sprite playerHolderBackground1 = new Sprite(CENTER_X - avatarBgWidth*3/2 - SPACING*1.5f, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground1.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground1);

            Sprite playerHolderBackground2 = new Sprite(CENTER_X - avatarBgWidth/2 - SPACING/2, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground2.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground2);

            Sprite playerHolderBackground3 = new Sprite(CENTER_X + avatarBgWidth/2 + SPACING/2, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground3.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground3);

            Sprite playerHolderBackground4 = new Sprite(CENTER_X + avatarBgWidth*3/2 + SPACING*1.5f, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground4.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground4);
        }else {
            Sprite playerHolderBackground1 = new Sprite(CENTER_X - avatarBgWidth/2 - SPACING*2, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground1.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground1);

            Sprite playerHolderBackground2 = new Sprite(CENTER_X + avatarBgWidth/2 + SPACING*2, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground2.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground2);
        }
        // The glow is placed at the same point as the start button set in onCreateFuncButton.
        centerGlow.setPosition(CENTER_X, CENTER_Y-20);
    }

    @Override
    protected void onCreateFuncButton() {
        super.onCreateFuncButton();
        startGameBtn.setPosition(CENTER_X, CENTER_Y-20);
    }

    @Override
    protected void onLoadPlayerResource() {
        super.onLoadPlayerResource();
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pika/");

        // 64x64 atlas for the in-game avatar progress background; unloaded in
        // onUnloadPlayerResource.
        pikaGamePlayerTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 64, 64);
        inGameAvatarTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pikaGamePlayerTextureAtlas,this,"avatar_progress_bg.png");


        try {
            pikaGamePlayerTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            pikaGamePlayerTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUnloadPlayerResource() {
        super.onUnloadPlayerResource();
        pikaGamePlayerTextureAtlas.unload();
    }

    @Override
    protected void onUpdateSettingDialog() {
        super.onUpdateSettingDialog();
    }

    @Override
    protected void showRuleBtn() {
        super.showRuleBtn();
        // The rule button is made visible but its touch area is removed from the scene, so in this
        // game it does not respond to taps.
        mRuleBtn.setVisible(true);
        mScene.unregisterTouchArea(mRuleBtn);

    }
    @Override
    protected void renderSpecificElements(BaseXeengGame.RenderElementCallBack pRenderElementCallBack) {
        //-- In this fn, you should create all game's elements (card, piece...)
        for (PikachuPlayerHolder pc : getPlayerHolderList()) {
            // Each holder creates its sprite before the render callback fires. A player who enters
            // while a match is already PLAYING is switched to the observing view.
            pc.onCreatePlayerSprite();
        }
        if (GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING && !isReadyShow) {
            showObservingView(true);
        }
        // The base class is told rendering finished before the start button is evaluated.
        pRenderElementCallBack.onRenderElementComplete();
        showStartGameIfNeed(false);
    }

    @Override
    protected void onSFXReady() {
        // Background music starts here only in states other than PLAYING and WAITING; GameStart
        // starts it separately when a match begins.
        if (GameData.shareData().getGame().getState()!= BaseGame.GameState.PLAYING && GameData.shareData().getGame().getState()!= BaseGame.GameState.WAITING)
            SoundManager.playBgPika();

    }

    @Override
    protected void unloadSpecificResources() {
        // Teardown runs on the UI thread. It detaches the selection sprites, unloads the board
        // atlas, removes the three layers, then unregisters and detaches every card in the logic's
        // node lists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ResourcesManager.select1 != null)
                    ResourcesManager.select1.detachSelf();
                if (ResourcesManager.select2 != null)
                    ResourcesManager.select2.detachSelf();
                mpikaAtlas.unload();

                // The layers are removed only if a match ever set the static scene.
                if (scene != null) {
                    scene.detachChild(bgPikaLayer);
                    scene.detachChild(selectLayer);
                    scene.detachChild(pikaLayer);
                }
                score = 0;
                for (int i = 0; i < PikachuGameLogic.getNodeBuild().size(); i++) {
                    // Each card is unregistered as a touch area before detaching, so touches
                    // cannot reach a card that is no longer in the scene.
                    mScene.unregisterTouchArea(PikachuGameLogic.getNodeBuild().get(i).card);
                    PikachuGameLogic.getNodeBuild().get(i).cloneNode();
                    PikachuGameLogic.getNodeBuild().get(i).card.detachSelf();
                    PikachuGameLogic.getNodeBuild().get(i).card.bgCard.detachSelf();

                }
                for (int i = 0; i < PikachuGameLogic.existing.size(); i++) {
                    mScene.unregisterTouchArea(PikachuGameLogic.existing.get(i).card);
                    PikachuGameLogic.existing.clone();
                    PikachuGameLogic.existing.get(i).cloneNode();
                    PikachuGameLogic.existing.get(i).card.detachSelf();
                    PikachuGameLogic.existing.get(i).card.bgCard.detachSelf();
                }
            }
        });


    }

    @Override
    protected void handleEventPlayerLeft(long leftPlayerId) {

    }

    @Override
    public ArrayList<PikachuPlayerHolder> getPlayerHolderList() {
        // Unchecked cast that holds because onInitPlayer creates the list and adds only
        // PikachuPlayerHolder instances.
        return (ArrayList<PikachuPlayerHolder>) super.getPlayerHolderList();
    }

    @Override
    public PikachuPlayerHolder getMainPlayerHolder() {
        return (PikachuPlayerHolder) super.getMainPlayerHolder();
    }

    @Override
    protected void onInitPlayer(BaseXeengGame.InitPlayerCallBack pInitPlayerCallBack) {
        // Both holder lists are rebuilt from scratch. Holders are created left to right, and the
        // leftmost one becomes the main player holder in both layouts.
        mPlayerHolderList = new ArrayList<>();
        float posY = TOP - avatarBgTR.getHeight() / 2 - SPACING / 2;
        float avatarBgWidth = avatarBgTR.getWidth();
        playerHolders = new ArrayList<PikachuPlayerHolder>();
        PikachuPlayerHolder pc;
        if (GameData.shareData().getGame().getCurrentTable().getMaxPlayer() > 2) {
            // Each holder is added to the base list and to playerHolders, and its sprite is
            // attached to the scene, before the completion callback runs.
            pc = new PikachuPlayerHolder(CENTER_X - avatarBgWidth * 3 / 2 - SPACING * 1.5f, posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(pc);
            mScene.attachChild(pc.playerSprite);
            mMainPlayerHolder = pc;
            playerHolders.add(pc);

            pc = new PikachuPlayerHolder(CENTER_X - avatarBgWidth/2 - SPACING/2, posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(pc);
            mScene.attachChild(pc.playerSprite);
            playerHolders.add(pc);

            pc = new PikachuPlayerHolder(CENTER_X + avatarBgWidth/2 + SPACING/2, posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(pc);
            mScene.attachChild(pc.playerSprite);
            playerHolders.add(pc);

            pc = new PikachuPlayerHolder(CENTER_X + avatarBgWidth*3/2 + SPACING*1.5f, posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(pc);
            mScene.attachChild(pc.playerSprite);
            playerHolders.add(pc);
        }else {
            pc = new PikachuPlayerHolder(CENTER_X - avatarBgWidth/2 - SPACING*2, posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(pc);
            mScene.attachChild(pc.playerSprite);
            mMainPlayerHolder = pc;
            playerHolders.add(pc);

            pc = new PikachuPlayerHolder(CENTER_X + avatarBgWidth/2 + SPACING*2, posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(pc);
            mScene.attachChild(pc.playerSprite);
            playerHolders.add(pc);
        }
        pInitPlayerCallBack.onInitPlayerComplete();
    }

    @Override
    public synchronized void onResumeGame() {
        super.onResumeGame();
    }

    @Override
    protected void registerBroadcastReceiver() {
        super.registerBroadcastReceiver();

        // All three match actions go to the same pikaReceiver, which branches on the intent
        // action.
        localBroadcastManager.registerReceiver(pikaReceiver, new IntentFilter(MessageService.INTENT_GAME_START));
        localBroadcastManager.registerReceiver(pikaReceiver, new IntentFilter(MessageService.INTENT_PROGRESS_PIKACHU));
        localBroadcastManager.registerReceiver(pikaReceiver, new IntentFilter(MessageService.INTENT_END_MATCH));
    }

    @Override
    protected void handleEventPlayerJoined(long joinedPlayerId) {
        // The prompt appears only in training mode, only if the player has not already declined
        // it, and only when the table now has exactly two players.
        if (GameData.shareData().getGame().isTrainingMode && !GameData.shareData().getGame().isRejectConfirmStopTraining
                && GameData.shareData().getGame().getPlayerList().size() == 2) {
            showConfirmEndTrainingMode();
        }
    }

    private void showConfirmEndTrainingMode() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAlertDialogIfNeed();
                alertDialog.setMessageText("Có người vừa vào bàn, Bạn có muốn dừng chế độ luyện tập không?");
                alertDialog.setPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting clears both training flags and reports a win through sendIWin
                        // before closing the dialog.
                        GameData.shareData().getGame().isRejectConfirmStopTraining = false;
                        GameData.shareData().getGame().isTrainingMode = false;
                        sendIWin();
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining sets the flag checked in handleEventPlayerJoined, so later
                        // joins during this training session do not ask again.
                        GameData.shareData().getGame().isRejectConfirmStopTraining = true;
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Called from the receiver when a game-start broadcast succeeds. It rebuilds the list of
     * playing players, puts holders into playing mode, creates the hint button, publishes engine
     * objects to the statics, and builds and attaches the board.
     */
    public void GameStart() {
        centerGlow.setVisible(false);
        if (playerLists != null) {
            playerLists.clear();
        }
        PikachuGame mgame = (PikachuGame) GameData.shareData().getGame();
        if (GameData.shareData().getGame().getPlayerList() != null) {
            for (PikachuPlayer pd : mgame.getPlayerList()) {
                // Only players whose state is PLAYING at start are kept in playerLists; others in
                // the game's list are left out.
                if (pd.state == Player.PlayerState.PLAYING) {
                    playerLists.add(pd);
                }
            }
        }
        SoundManager.playBgPika();
        score = 0;
        isPlaying = false;
        cardHind = 0;
        for (PikachuPlayerHolder playerHolder : playerHolders) {
            playerHolder.moveToPlayingMode();
            playerHolder.playerSprite.stopTimer();
        }
        mMainPlayerHolder.moveToPlayingMode();
        PikachuGame pikaData = (PikachuGame) GameData.shareData().getGame();
        for (PikachuPlayerHolder pc : getPlayerHolderList()) {
            // A holder with a seated player (playerId not -1) starts at 0% while the game is
            // PLAYING. Empty or idle holders are hidden for the match.
            if (pc.playerId != -1 && pikaData.getState() == BaseGame.GameState.PLAYING) {
                pc.updateProcess(0);
            } else {
                pc.playerSprite.setVisible(false);
            }
        }
        // Hint button: after the third hint it is dimmed and stops reacting to touches
        mhelpSprite = new Sprite(RIGHT - 3 * helpRegion.getWidth() / 2 - SPACING * 2,
                5 + helpRegion.getHeight() / 2, helpRegion, getVertexBufferObjectManager()) {
            // A press enlarges the button to 1.5x and asks for a hint, and release restores 1.0x.
            // Returning true consumes every touch on the button.
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    mhelpSprite.setScale(1.5f);
                    CardPika.Hint();
                    cardHind++;
                    // The first two presses leave the button active. The third press makes
                    // cardHind 3, which dims it and drops its touch area.
                    if (cardHind < 3) {
                        mhelpSprite.setVisible(true);
                    } else {
                        mhelpSprite.setAlpha(0.5f);
                        mScene.unregisterTouchArea(mhelpSprite);
                    }
                }
                if (pSceneTouchEvent.isActionUp()) {
                    mhelpSprite.setScale(1.0f);
                }
                return true;
            }
        };
        mScene.attachChild(mhelpSprite);
        // The position above was computed from the texture region size; the sprite is then forced
        // to 44x44 and starts hidden.
        mhelpSprite.setWidth(44);
        mhelpSprite.setHeight(44);
        mhelpSprite.setVisible(false);
        vbom = getVertexBufferObjectManager();
        scene = mScene;
        engine = mEngine;
        // The logic object is created before the layers because the layer sizes read
        // PikachuGameLogic.totalColumn and totalRow times BASE_SIZE.
        game = new PikachuGameLogic(Constants.ROWS, Constants.COLS, 3, 1);
        bgPikaLayer = new Entity(0, 0, PikachuGameLogic.totalColumn * Constants.BASE_SIZE, PikachuGameLogic.totalRow * Constants.BASE_SIZE);
        // The board is centred horizontally, and its top edge is placed at TOP minus two SPACINGs
        // minus half the avatar background height, just under the player row.
        bgPikaLayer.setPosition(CENTER_X,
                TOP - SPACING * 2 - avatarBgTR.getHeight() / 2 - bgPikaLayer.getHeight() / 2);
        selectLayer = new Entity(bgPikaLayer.getX(), bgPikaLayer.getY(), PikachuGameLogic.totalColumn * Constants.BASE_SIZE,
                PikachuGameLogic.totalRow * Constants.BASE_SIZE);
        // The selection and tile layers copy the background layer's position and scale so cell
        // coordinates line up across all three.
        selectLayer.setScale(bgPikaLayer.getScaleX());
        pikaLayer = new Entity(bgPikaLayer.getX(), bgPikaLayer.getY(), PikachuGameLogic.totalColumn * Constants.BASE_SIZE,
                PikachuGameLogic.totalRow * Constants.BASE_SIZE);
        pikaLayer.setScale(bgPikaLayer.getScaleX());
        // The board is initialised before the layers are attached and before ResourcesManager.ini
        // runs.
        game.initGame();
        mScene.attachChild(bgPikaLayer);
        mScene.attachChild(selectLayer);
        mScene.attachChild(pikaLayer);
        ResourcesManager.ini();
        showStartGameIfNeed(false);
    }

    /**
     * Scene-graph removal is queued on the engine update thread. The holder mode switch and
     * prepareForWaitingMode below run at once on the calling thread, so they can happen before the
     * queued removal.
     */
    private void cleanWhenEndMatch() {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                score = 0;
                // Each loop detaches every listed entity and clears the list on its last pass; an
                // empty list is left untouched.
                for (int i = 0; i < PikachuPlayerHolder.removePlayerMaster.size(); i++) {
                    mScene.detachChild(PikachuPlayerHolder.removePlayerMaster.get(i));
                    if (i + 1 == PikachuPlayerHolder.removePlayerMaster.size()) {
                        PikachuPlayerHolder.removePlayerMaster.clear();
                    }
                }
                for (int i = 0; i < PikachuPlayerHolder.removeLoadingScore.size(); i++) {
                    mScene.detachChild(PikachuPlayerHolder.removeLoadingScore.get(i));
                    if (i + 1 == PikachuPlayerHolder.removeLoadingScore.size()) {
                        PikachuPlayerHolder.removeLoadingScore.clear();
                    }
                }
                for (int i = 0; i < PikachuPlayerHolder.removePlayerNameTxt.size(); i++) {
                    mScene.detachChild(PikachuPlayerHolder.removePlayerNameTxt.get(i));
                    if (i + 1 == PikachuPlayerHolder.removePlayerNameTxt.size()) {
                        PikachuPlayerHolder.removePlayerNameTxt.clear();
                    }
                }
                for (int i = 0; i < PikachuPlayerHolder.removeTextPercent.size(); i++) {
                    mScene.detachChild(PikachuPlayerHolder.removeTextPercent.get(i));
                    if (i + 1 == PikachuPlayerHolder.removeTextPercent.size()) {
                        PikachuPlayerHolder.removeTextPercent.clear();
                    }
                }
                for (int i = 0; i < PikachuPlayerHolder.removePlayerInfo.size(); i++) {
                    mScene.detachChild(PikachuPlayerHolder.removePlayerInfo.get(i));
                    if (i + 1 == PikachuPlayerHolder.removePlayerInfo.size()) {
                        PikachuPlayerHolder.removePlayerInfo.clear();
                    }
                }
                // Both selection sprites must be non-null here, because they are detached without
                // a check.
                ResourcesManager.select1.detachSelf();
                ResourcesManager.select2.detachSelf();
                // While playing, the invisible-node lists are read by the same index, so
                // nodeInVisible1 must be at least as long as nodeInVisible. Every built card and
                // its background are then unregistered and detached.
                if (isPlaying) {
                    for (int i = 0; i < ResourcesManager.nodeInVisible.size(); i++) {
                        ResourcesManager.nodeInVisible.get(i).detachSelf();
                        ResourcesManager.nodeInVisible1.get(i).detachSelf();
                        if (i + 1 == ResourcesManager.nodeInVisible.size()) {
                            ResourcesManager.nodeInVisible.clear();
                            ResourcesManager.nodeInVisible1.clear();
                        }
                    }
                    for (int j = 0; j < PikachuGameLogic.getNodeBuild().size(); j++) {
                        scene.unregisterTouchArea(PikachuGameLogic.getNodeBuild().get(j).card);
                        scene.unregisterTouchArea(PikachuGameLogic.getNodeBuild().get(j).card.bgCard);
                        PikachuGameLogic.getNodeBuild().get(j).card.bgCard.detachSelf();
                        PikachuGameLogic.getNodeBuild().get(j).card.detachSelf();
                        if (j + 1 == PikachuGameLogic.getNodeBuild().size()) {
                            PikachuGameLogic.getNodeBuild().clear();
                        }
                    }
                    for (int i = 0; i < PikachuGameLogic.existing.size(); i++) {
                        if (i + 1 == PikachuGameLogic.existing.size()) {
                            PikachuGameLogic.existing.clear();
                        }
                    }
                }
                // When not playing, the existing node list is torn down instead: touch areas are
                // unregistered, then card and background are detached.
                if (!isPlaying) {
                    for (int n = 0; n < PikachuGameLogic.existing.size(); n++) {
                        scene.unregisterTouchArea(PikachuGameLogic.existing.get(n).card);
                        scene.unregisterTouchArea(PikachuGameLogic.existing.get(n).card.bgCard);
                        PikachuGameLogic.existing.get(n).card.detachSelf();
                        PikachuGameLogic.existing.get(n).card.bgCard.detachSelf();
                        if (n + 1 == PikachuGameLogic.existing.size()) {
                            PikachuGameLogic.existing.clear();
                            PikachuGameLogic.existing.clone();
                        }
                    }
                }
                scene.detachChild(bgPikaLayer);
                scene.detachChild(selectLayer);
                scene.detachChild(pikaLayer);
                SoundManager.stopPlayBgPika();
                mScene.unregisterTouchArea(mhelpSprite);
                mhelpSprite.detachSelf();
                // Player sprites hidden at match start are shown again, and each chat box is
                // shifted by half the chat-box texture height.
                for (PikachuPlayerHolder playerHolder : playerHolders) {
                    playerHolder.playerSprite.setVisible(true);
                    playerHolder.chatBox.setY(playerHolder.chatBox.getY() + chatBoxTTR.getHeight() / 2);
                }
            }
        });
        // The logic's removed-pair counter is reset for the next match.
        PikachuGameLogic.removedNodePairCount = 0;
        for (PikachuPlayerHolder playerHolder : playerHolders) {
            playerHolder.moveToWaitingMode();
        }
        prepareForWaitingMode();
    }

    /**
     * The status extra defaults to false. Start and progress are ignored unless it is true, while
     * the end-of-match branch does not read it.
     */
    private BroadcastReceiver pikaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PikachuGame pikaGameData = (PikachuGame) GameData.shareData().getGame();
            PikachuPlayer pd = pikaGameData.getMainPlayer();
            boolean status = intent.getBooleanExtra(NetworkUtils.MESSAGE_STATUS, false);
            if (MessageService.INTENT_GAME_START.equalsIgnoreCase(intent.getAction())) {
                if (status) {
                    startGameBtn.changeState(StartGameButton.StartGameState.HIDDEN);
                    GameStart();
                }
            }
            else if (MessageService.INTENT_PROGRESS_PIKACHU.equalsIgnoreCase(intent.getAction())) {
                if (status) {
                    // Progress is redrawn only while the local player is in a match.
                    if(pd.state == Player.PlayerState.PLAYING) {
                        updateProgress();
                    }
                }
            }
            else if (MessageService.INTENT_END_MATCH.equalsIgnoreCase(intent.getAction()))
            {
                // A main player who was in the match sees the result HUD. A main player who was
                // waiting (observing) instead prepares the next match and refreshes seating
                // directly.
                if (pikaGameData.getMainPlayer().state == Player.PlayerState.PLAYING) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResultHUD();
                        }
                    });
                }
                if (pd.state == Player.PlayerState.WAITING) {
                    GameData.shareData().getGame().prepareForNextMatch();

                    organizePlayer(true);
                    correctStartGameType();
                    showStartGameIfNeed(true);
                    showObservingView(false);
                }
            }
        }
    };
    /**
     * If resources have not finished loading, no dialog is shown and seating is only refreshed
     * when removePlayerIsKickIfHave returns true.
     */
    private void showResultHUD() {
        if (!mLoadResourceComplete) {
            if (GameData.shareData().getGame().removePlayerIsKickIfHave()) {
                organizePlayer(true);
                correctStartGameType();
                showStartGameIfNeed(true);
            }

        }
        else {
            // The result dialog is created once and reused for later matches; each match re-fills
            // it with the current ranking and re-attaches it.
            if (mDialog == null) {
                mDialog = new BaseMiniGameMatchResult(mCamera) {
                    @Override
                    public void closeByClick() {
                        processWhenDismiss();
                    }

                    @Override
                    public void closeByTimeOut() {
                        processWhenDismiss();
                    }

                    // Closing by click or by timeout both run the same path: end-of-match cleanup,
                    // then a seating refresh when removePlayerIsKickIfHave returns true.
                    private void processWhenDismiss() {
                        endMatch();
                        if (GameData.shareData().getGame().removePlayerIsKickIfHave()) {
                            organizePlayer(true);
                            correctStartGameType();
                            showStartGameIfNeed(true);
                        }
                    }
                };
            }
            mDialog.showResult(pikaGameData.rankingPlayer());
            mScene.attachChild(mDialog);
            // After 3 seconds the dialog is detached, and closeByTimeOut runs only if detachSelf
            // reports it was still attached. The timer handler then unregisters itself so it fires
            // once.
            mScene.registerUpdateHandler(new TimerHandler(3.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    if (mDialog.detachSelf()) {
                        mDialog.closeByTimeOut();
                    }
                    mScene.unregisterUpdateHandler(pTimerHandler);
                }
            }));
        }
    }

    /**
     * A failed reconnection leaves the game on the server for the current match id and closes the
     * activity; success does nothing here.
     */
    public void showReconnection(boolean status) {
        if (!status) {
            BusinessRequester.getInstance().leaveGame(GameData.shareData().getGame().getMatchId());
            finish();
        }
    }

    /**
     * Board and overlay teardown is queued first, then the observing view is hidden.
     */
    private void endMatch() {
        cleanWhenEndMatch();
        showObservingView(false);

        long rewardCash = GameData.shareData().getGame().getMainPlayer().rewardCash;
    }
    /**
     * The ready-state view is hidden only if it is currently shown.
     */
    public void showMatchStart(){
        if (isReadyShow){
            hideReadyState();
        }

    }
    /**
     * Each call adds 2 and sends the new total. When the total equals Constants.TOTAL it is sent
     * once and then reset to 0 for the next board.
     */
    public static void sendProgress(){
        score +=2;
        BusinessRequester.getInstance().sendProgress(score);
        if (score == Constants.TOTAL)
            score = 0;

    }

    /**
     * Each playing player's score is scaled to a percentage of Constants.TOTAL, and the int cast
     * truncates it before the matching holder's bar is updated.
     */
    private void updateProgress(){
        PikachuGame game = (PikachuGame) GameData.shareData().getGame();
        PikachuPlayerHolder pc;
        if (game.getPlayerList() != null) {
            for (PikachuPlayer pd : game.getPlayerList()) {
                if (pd.state == Player.PlayerState.PLAYING) {
                    // Players with no matching holder come back as null from getPlayer and are
                    // skipped.
                    pc = (PikachuPlayerHolder) getPlayer(pd.id);
                    if (pc != null) pc.updateProcess((int)(pd.getScore()/Constants.TOTAL*100.0));
                }
            }
        }
    }

    /**
     * Static so it can be reached without an activity instance; the training-mode confirm dialog
     * calls it when the player accepts.
     */
    public static void sendIWin(){
        BusinessRequester.getInstance().sendIWinPika();
    }


}
