/*
 * Runs the table screen for a four-seat, thirteen-card arranging game. It loads the game's
 * textures and fonts, seats four player holders, deals cards and lets the local player drag cards
 * into three groups, then reveals the groups step by step at showdown. The public entry points
 * (showGetPocker, showFinishCardArranging, showdown, showEndMatch, showReconnection) read the
 * shared MauBinhGame from GameData and update the scene to match. While the local player arranges,
 * mainPlayerCards, the arrange dialog and the ranking dialog share state: each swap re-evaluates
 * the hands, and submitting, by button or by timeout, sends the three groups and moves the cards
 * into the seat's card holder. hasMovedCardToShowdownMode lets that move happen once per match
 * until a new deal, a reset or a reconnection clears it. Scene graph changes are mostly posted to
 * the update thread, while Android dialogs run on the UI thread.
 */
package com.tv.xeeng.game;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.game.BaseCardGame;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.MauBinhGame;
import com.tv.xeeng.dataLayer.logic.MauBinhHandEvaluator;
import com.tv.xeeng.dataLayer.logic.PokerHandEvaluator;
import com.tv.xeeng.game.elements.card.CardSprite;
import com.tv.xeeng.game.elements.card.ClickableCard;
import com.tv.xeeng.game.elements.card.maubinh.DraggableCard;
import com.tv.xeeng.game.elements.card.maubinh.MauBinhCardHolder;
import com.tv.xeeng.game.elements.common.ActionButton;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.ProgressTimer;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;
import com.tv.xeeng.game.elements.player.MauBinhPlayerHolder;
import com.tv.xeeng.game.hud.MauBinhCardArrangeDialog;
import com.tv.xeeng.game.hud.MauBinhHandRankingDialog;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.MauBinhPlayer;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.gui.LoginActivity;
import com.tv.xeeng.gui.customview.BasicDialog;
import com.tv.xeeng.manager.SoundManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Overrides the BaseCardGameActivity hooks for resource loading, seating, rendering and end of
 * match. The texture regions and fonts it loads are published as public statics.
 */
public class MauBinhGameActivity extends BaseCardGameActivity {

    /**
     * Logo asset names resolved under gfx/card/. onLoadBackgroundResource picks the _hd name when
     * SCREEN_RATIO exceeds 1.5.
     */
    private static final String RES_ICON_LOGO = "ingame_logo_maubinh.png";

    private static final String RES_ICON_LOGO_HD = "ingame_logo_maubinh_hd.png";

    /**
     * Length in seconds of the scale-in from 0 to full size, used by both the arrange dialog and
     * the ranking dialog.
     */
    private static final float SHOW_ARRANGE_DIALOG_ANIM_LENGTH = 0.25f;

    /**
     * Length in seconds of each card slide, both the slide to CENTER_X and the slide into the
     * seat. It is also the delay passed with the follow-up runnables, so those start once the
     * slide is done.
     */
    private static final float CARD_CENTER_ANIM_LENGTH = 0.25f;
    /**
     * Holds only the logo region. It is built and loaded in onLoadBackgroundResource and unloaded
     * in unloadBackgroundResource.
     */
    private BuildableBitmapTextureAtlas mauBinhBackgroundTextureAtlas;

    /**
     * 1024x1024 atlas for the rank index background, the four special-win icons and the dialog
     * backgrounds.
     */
    private BuildableBitmapTextureAtlas mauBinhSpecificTextureAtlas;

    /**
     * 2048x2048 atlas for the eleven hand-rank icons, loaded under the gfx/card/maubinh/ base
     * path.
     */
    private BuildableBitmapTextureAtlas mauBinhHandRankTextureAtlas;

    /**
     * These public statics stay null until onLoadSpecificGameResource (regions) or
     * onLoadFontResource (fonts) has run. A region has a usable texture only after its atlas has
     * been built and loaded.
     */
    public static ITextureRegion handIndexBgTR;
    public static Font xLargeDarkFont;
    public static Font xLargeLightFont;
    public static ITextureRegion thirteenCardStraightTR;
    public static ITextureRegion fullFlushTR;
    public static ITextureRegion fullStraightTR;
    public static ITextureRegion sixPairsTR;

    /**
     * Dialog background regions. The two tiled regions each hold two tiles stacked in a single
     * column.
     */
    public static ITextureRegion cardArrangeDialogBgTR;
    public static ITextureRegion handRankingDialogBgTR;
    public static ITiledTextureRegion handRankingDialogTabTR;
    public static ITiledTextureRegion handRankingDialogRowTR;

    /**
     * Rank icons, one per hand rank, all packed into mauBinhHandRankTextureAtlas.
     */
    public static ITextureRegion straightFlushTR;
    public static ITextureRegion fourOfAKindTR;
    public static ITextureRegion fullHouseTR;
    public static ITextureRegion flushTR;
    public static ITextureRegion straightTR;
    public static ITextureRegion threeOfAKindTR;
    public static ITextureRegion twoPairsTR;
    public static ITextureRegion onePairTR;
    public static ITextureRegion highCardTR;
    public static ITextureRegion brokenHandTR;
    public static ITextureRegion lostAllHandTR;

    /**
     * The single submit button. evaluateHands rewrites its label to match the current arrangement:
     * the special label, the done label or the broken label.
     */
    private ActionButton arrangeDoneBtn;

    /**
     * Created lazily the first time arranging opens and reused in later matches. It is attached
     * inside cardArrangeDialogsContainer, so it shows and hides with that container.
     */
    private MauBinhHandRankingDialog handRankingDialog;

    /**
     * Also created once and reused. Its onCardSwapped callback drives evaluateHands, and its three
     * groups supply the strings sent to the server.
     */
    private MauBinhCardArrangeDialog cardArrangeDialog;

    /**
     * The local player's draggable card sprites. They follow dealing order until
     * moveCardToShowdownMode replaces that with the dialog's arranged order, and the list is
     * emptied once the cards move into the seat.
     */
    private ArrayList<DraggableCard> mainPlayerCards;

    /**
     * Set by moveCardToShowdownMode so the card move runs once. It is cleared by showGetPocker,
     * hiddenAllResultElement and a reconnection while playing.
     */
    private boolean hasMovedCardToShowdownMode;

    /**
     * Game model fetched from GameData in onCreate. Nearly every state check in this class reads
     * it.
     */
    private MauBinhGame gameData;

    /**
     * Confirmation dialog for the submit button. It is created on the first valid press and reused
     * after that.
     */
    private BasicDialog confirmArrangeDoneDialog;

    /**
     * Full-screen translucent rectangle holding both dialogs. Attaching or detaching it shows or
     * hides the whole arranging overlay at once.
     */
    private Entity cardArrangeDialogsContainer;

    /**
     * Timer length passed to startTimer for the local player and for every other seat that is
     * still arranging.
     */
    private static final int ARRANGE_CARD_TIMEOUT = 45;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gameData is fetched right after super.onCreate because later callbacks read it. The cast
        // assumes the shared game is a MauBinhGame.
        super.onCreate(savedInstanceState);
        gameData = (MauBinhGame) GameData.shareData().getGame();
    }

    @Override
    protected synchronized void onCreateGame() {
        super.onCreateGame();
        // With touch-area binding, move events keep going to the area that got the first down
        // event. A dragged card therefore keeps following the finger even after the finger slips
        // off the card's bounds.
        mScene.setTouchAreaBindingOnActionMoveEnabled(true);
        mScene.setTouchAreaBindingOnActionDownEnabled(true);
    }

    @Override
    protected void onLoadSpecificGameResource() {
        super.onLoadSpecificGameResource();

        // setAssetBasePath is global factory state, so each createFromAsset below resolves against
        // whichever path was set last. The later switch to gfx/card/maubinh/ is why the rank icon
        // names carry no folder.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mauBinhSpecificTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 1024);
        handIndexBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhSpecificTextureAtlas, this, "common/tiled_rank.png");
        String thirteenCardStraightRes = "card/maubinh/icon_mb_sanhrong.png";

        String fullFlushRes = "card/maubinh/icon_mb_3caithung.png";

        String fullStraightRes = "card/maubinh/icon_mb_3caisanh.png";

        String sixPairsRes = "card/maubinh/icon_mb_lucphebon.png";

        // Use HD resource if screen ratio is device ratio is greater 1.5
        if (SCREEN_RATIO > 1.5f) {
            thirteenCardStraightRes = "card/maubinh/icon_mb_sanhrong_hd.png";
            fullFlushRes = "card/maubinh/icon_mb_3caithung_hd.png";
            fullStraightRes = "card/maubinh/icon_mb_3caisanh_hd.png";
            sixPairsRes = "card/maubinh/icon_mb_lucphebon_hd.png";
        }

        // Each call reserves a place in the atlas, but the region gets pixels only after the build
        // and load at the end of this method.
        thirteenCardStraightTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhSpecificTextureAtlas, this,
                thirteenCardStraightRes);
        fullFlushTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhSpecificTextureAtlas, this,
                fullFlushRes);
        fullStraightTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhSpecificTextureAtlas, this,
                fullStraightRes);
        sixPairsTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhSpecificTextureAtlas, this,
                sixPairsRes);

        String cardArrangeDialogBgRes = "card/maubinh/mb_cardhold_bg.png";
        String handRankingDialogBgRes = "card/maubinh/mb_cardtype_bg1.png";
        String handRankingRowBgRes = "card/maubinh/mb_cardtype_bg2.png";
        String handRankingTabBgRes = "card/maubinh/mb_cardtype_tab.png";

        // Use HD resource if screen ratio is device ratio is greater 1.5
        if (SCREEN_RATIO > 1.5f) {
            cardArrangeDialogBgRes = "card/maubinh/mb_cardhold_bg_hd.png";
            handRankingDialogBgRes = "card/maubinh/mb_cardtype_bg1_hd.png";
            handRankingRowBgRes = "card/maubinh/mb_cardtype_bg2_hd.png";
            handRankingTabBgRes = "card/maubinh/mb_cardtype_tab_hd.png";
        }

        cardArrangeDialogBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhSpecificTextureAtlas, this,
                cardArrangeDialogBgRes);
        handRankingDialogBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhSpecificTextureAtlas, this,
                handRankingDialogBgRes);

        // Split into one column and two rows, giving two tile states each for the tab and row
        // backgrounds.
        handRankingDialogTabTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mauBinhSpecificTextureAtlas,
                this, handRankingTabBgRes, 1, 2);
        handRankingDialogRowTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mauBinhSpecificTextureAtlas,
                this, handRankingRowBgRes, 1, 2);
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/maubinh/");
        // From here on, assets resolve inside gfx/card/maubinh/ and go into the larger rank atlas.
        mauBinhHandRankTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 2048, 2048);
        String straightFlushRes = "icon_mb_thungphasanh.png";
        String fourOfAKindRes = "icon_mb_tuquy.png";
        String fullHouseRes = "icon_mb_culu.png";
        String flushRes = "icon_mb_thung.png";
        String straightRes = "icon_mb_sanh.png";
        String threeOfAKindRes = "icon_mb_samchi.png";
        String twoPairsRes = "icon_mb_thu.png";
        String onePairRes = "icon_mb_doi.png";
        String highCardRes = "icon_mb_mauthau.png";
        String brokenHandRes = "icon_mb_binhlung.png";
        String lostAllHandRes = "icon_mb_sap3chi.png";

        // Use HD resource if screen ratio is device ratio is greater 1.5
        if (SCREEN_RATIO > 1.5f) {
            straightFlushRes = "icon_mb_thungphasanh_hd.png";
            fourOfAKindRes = "icon_mb_tuquy_hd.png";
            fullHouseRes = "icon_mb_culu_hd.png";
            flushRes = "icon_mb_thung_hd.png";
            straightRes = "icon_mb_sanh_hd.png";
            threeOfAKindRes = "icon_mb_samchi_hd.png";
            twoPairsRes = "icon_mb_thu_hd.png";
            onePairRes = "icon_mb_doi_hd.png";
            highCardRes = "icon_mb_mauthau_hd.png";
            brokenHandRes = "icon_mb_binhlung_hd.png";
            lostAllHandRes = "icon_mb_sap3chi_hd.png";
        }

        straightFlushTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this,
                straightFlushRes);
        fourOfAKindTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, fourOfAKindRes);

        fullHouseTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, fullHouseRes);
        flushTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, flushRes);
        straightTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, straightRes);
        threeOfAKindTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, threeOfAKindRes);
        twoPairsTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, twoPairsRes);
        onePairTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, onePairRes);
        highCardTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, highCardRes);
        brokenHandTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, brokenHandRes);
        lostAllHandTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhHandRankTextureAtlas, this, lostAllHandRes);
        // Build
        try {
            // The builder packs sources with no border, one pixel between sources and no padding.
            // If packing fails, the exception is only printed and load is skipped, so this atlas's
            // regions get no texture.
            mauBinhHandRankTextureAtlas
                    .build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            mauBinhHandRankTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
        // Build
        try {
            // The two atlases build in separate try blocks, so a failure in one does not stop the
            // other from loading.
            mauBinhSpecificTextureAtlas
                    .build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            mauBinhSpecificTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void unloadSpecificResources() {
        super.unloadSpecificResources();
        // Both atlases are unloaded after the base class. They must exist at this point, so
        // onLoadSpecificGameResource has to have run first.
        mauBinhSpecificTextureAtlas.unload();
        mauBinhHandRankTextureAtlas.unload();
    }

    @Override
    protected void onLoadBackgroundResource() {
        super.onLoadBackgroundResource();
        // Points the factory at gfx/card/ so the logo names resolve there. This also overrides the
        // base path set earlier by other loaders.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
        mauBinhBackgroundTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 256, 256);
        String resIconLogo = RES_ICON_LOGO;
        // Use HD resource if screen ratio is device ratio is greater 1.5
        if (SCREEN_RATIO > 1.5) {
            resIconLogo = RES_ICON_LOGO_HD;
        }
        // iconLogoTR is an inherited field, so the shared logo sprite from the base screen shows
        // this game's logo.
        iconLogoTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mauBinhBackgroundTextureAtlas, this, resIconLogo);
        // Build
        try {
            mauBinhBackgroundTextureAtlas
                    .build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            mauBinhBackgroundTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void unloadBackgroundResource() {
        super.unloadBackgroundResource();
        // Unloads the logo atlas once the base class has run its own background unloading.
        mauBinhBackgroundTextureAtlas.unload();
    }

    @Override
    protected void onCreateGameActionButtons(Sprite bottomBar) {

        // Create arrange done button
        if (arrangeDoneBtn == null) {
            // The button is created only once. Later calls re-attach the same instance to the
            // bottomBar passed in. Its first label is replaced through setText in evaluateHands
            // before enableActionButtons shows it.
            arrangeDoneBtn = new ActionButton(bottomBar.getWidth() / 2, bottomBar.getHeight() / 2, btnGameActionTR,
                    mediumRegularFont, "abcdefghijklmnopqrstuvwxyz") {

                @Override
                public void onClick() {
                    // The click is handled on the UI thread because BasicDialog is an Android
                    // dialog, not a scene entity.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The press is ignored outside the pre-flop arranging phase, and once
                            // the local player has already submitted.
                            if (gameData.getPlayState() == MauBinhGame.GAME_STATE_PREFLOP
                                    && !gameData.getMainPlayer().isDoneArranging()) {
                                if (confirmArrangeDoneDialog == null) {
                                    confirmArrangeDoneDialog = new BasicDialog(MauBinhGameActivity.this, "Mậu Binh",
                                            "Bạn có chắc chắn?", "Không", "Có");
                                    confirmArrangeDoneDialog.setPositiveOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Confirming hops back to the update thread, because
                                            // sendDoneArrangingMessage detaches and animates scene
                                            // entities.
                                            runOnUpdateThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    sendDoneArrangingMessage();
                                                }
                                            });
                                        }
                                    });
                                }
                                confirmArrangeDoneDialog.show();
                            }
                        }
                    });
                }
            };
        }
        // The button starts disabled, hidden and without a registered touch area.
        // enableActionButtons makes it usable once the arrange dialog is up.
        arrangeDoneBtn.setEnabled(false);
        arrangeDoneBtn.setVisible(false);
        bottomBar.attachChild(arrangeDoneBtn);
    }

    @Override
    protected void onLoadFontResource() {
        super.onLoadFontResource();

        // Equal red, green and blue channels give a grey fill with a darker grey stroke. Both
        // fonts are 46 / textScale in size with a stroke width of 2, on 512x512 textures.
        int darkTextColor = new Color(0.76862746f, 0.76862746f, 0.76862746f).getARGBPackedInt();
        int darkStrokeColor = new Color(0.20784314f, 0.20784314f, 0.20784314f).getARGBPackedInt();

        xLargeDarkFont = FontFactory.createStroke(getFontManager(), getTextureManager(), 512, 512, mNormalTextureOption,
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 46f / textScale, darkTextColor, 2f, darkStrokeColor);

        int lightTextColor = new Color(0.9254902f, 0.81960785f, 0.23529412f).getARGBPackedInt();
        int lightStrokeColor = new Color(0, 0, 0).getARGBPackedInt();

        xLargeLightFont = FontFactory.createStroke(getFontManager(), getTextureManager(), 512, 512, mNormalTextureOption,
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 46f / textScale, lightTextColor, 2f, lightStrokeColor);

        // Fonts must be loaded before any Text uses them. onDestroyResources unloads them again.
        xLargeLightFont.load();
        xLargeDarkFont.load();
    }


    @Override
    public void onDestroyResources() throws IOException {
        // The fonts are unloaded before the base class runs its own resource cleanup.
        xLargeLightFont.unload();
        xLargeDarkFont.unload();
        super.onDestroyResources();
    }

    private void sendDoneArrangingMessage() {
        // Stops any low-time ticking sound before submitting, whether the submit came from the
        // button or from the timeout.
        SoundManager.stopTimerEffect();
        // Re-arrange current cards
        arrangeCards(false);
        // The cards are normalised just before this, so the strings follow the final order. Each
        // of the dialog's first, second and third groups becomes one string through
        // BaseCardGame.buildCardStr.
        String hand1 = BaseCardGame.buildCardStr(getCardData(cardArrangeDialog.getFirstHand()));
        String hand2 = BaseCardGame.buildCardStr(getCardData(cardArrangeDialog.getSecondHand()));
        String hand3 = BaseCardGame.buildCardStr(getCardData(cardArrangeDialog.getThirdHand()));
        // Sends the match id with all three groups, then hides the local overlay without waiting
        // for a reply. If showFinishCardArranging later calls hideCardArrangeDialog again,
        // hasMovedCardToShowdownMode stops the card move from repeating.
        BusinessRequester.getInstance().mauBinhFinishCardArranging(gameData.getMatchId(), hand1, hand2, hand3);
        hideCardArrangeDialog();
        // The confirmation dialog exists only if the button was ever pressed. A timeout submit can
        // arrive here without it.
        if (confirmArrangeDoneDialog != null) {
            confirmArrangeDoneDialog.dismiss();
        }
    }

    /**
     * Normalises the order of cards in the arrange dialog. The dialog first applies its own
     * default arrangement. The first and second five-card groups are then re-sorted in descending
     * default order when their evaluateHandUnique result is 2 or 1601. Nothing happens before the
     * dialog exists.
     */
    private void arrangeCards(boolean isAnimated) {
        if (cardArrangeDialog != null) {
            // Both values are computed from the group contents before the dialog's own arrangement
            // runs.
            int firstHand = gameData.evaluateHandUnique(getCardData(cardArrangeDialog.getFirstHand()));
            int secondHand = gameData.evaluateHandUnique(getCardData(cardArrangeDialog.getSecondHand()));
            Comparator<DraggableCard> comparator = new Comparator<DraggableCard>() {

                @Override
                public int compare(DraggableCard lhs, DraggableCard rhs) {
                    // The result is negated so that higher cards sort first. For example, if
                    // compareDefault places a King above a Nine, the King takes the lower index.
                    return -lhs.getCardData().compareDefault(rhs.getCardData());
                }
            };
            cardArrangeDialog.arrangeCards(isAnimated);
            if (firstHand == 2 || firstHand == 1601) {
                // The range 0 to 5 (exclusive) is the first group and 5 to 10 is the second. The
                // three-card group at 10 to 13 is never re-sorted here.
                cardArrangeDialog.arrangeCards(0, 5, comparator, isAnimated);
            }
            if (secondHand == 2 || secondHand == 1601) {
                cardArrangeDialog.arrangeCards(5, 10, comparator, isAnimated);
            }
        }
    }

    private void enableActionButtons() {
        // Registering the touch area is what lets the scene deliver taps to the button. Enabling
        // alone would not be enough.
        arrangeDoneBtn.setEnabled(true);
        arrangeDoneBtn.setVisible(true);
        mScene.registerTouchArea(arrangeDoneBtn);
    }

    private void disableActionButtons() {
        // Leaves the button visible but unresponsive. hideActionButtons also hides it.
        arrangeDoneBtn.setEnabled(false);
        mScene.unregisterTouchArea(arrangeDoneBtn);
    }

    private void hideActionButtons() {
        disableActionButtons();
        arrangeDoneBtn.setVisible(false);
    }

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        // One chair sprite is attached for each of the four seat locations that onInitPlayer
        // fills.
        mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.TOP));
        mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.RIGHT));
        mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.BOTTOM));
        mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.LEFT));
    }

    @Override
    protected void updateRuleGameDialog() {

        // The rules text in Vietnamese covers the deal of 13 cards to at most four players and the
        // 5, 5 and 3 card groups. It also covers the broken and lose-all-three penalties, the
        // regular hand ranks, the bonus multipliers and the instant-win special hands.
        String content = "Mỗi người tham gia được chia cho 13 lá bài và số lượng người chơi tối đa là 4 người.\n"
                + "Cơ bản thì nhỏ nhất là con 2, rồi 3, 4, 5, 6, 7, 8, 9, 10, J (Jack), Q (Queen), K (King) và lớn nhất là con A (Ace), ngoại lệ nhỏ khi dùng trong \"sảnh\" (straight)\n"
                + "Khi người tham gia \"binh\" (arrange) bài của mình, phải chia 13 lá bài đó thành 3 phần (xập xám gọi là \"chi\" - hands): chi dưới gồm 5 lá, chi giữa gồm 5 lá, và chi trên cùng gồm 3 lá còn lại... Chi dưới cùng trong 13 lá bài của mình phải lớn hơn chi ở giữa của chính mình, rồi chi giữa phải lớn hơn chi trên cùng, nếu không mình sẽ bị \"lủng\" hay \"thủng\" nghĩa là thua trắng cả 3 chi và sẽ bị tính là sập .\n"
                + "Chi cuối luôn mạnh hơn chi giữa ,chi giữa luôn mạnh hơn chi đầu. Sau khi xếp bài xong thì bấm chữ Xếp Xong để hoàn tất việc xếp bài, sau khi nhấn Xếp Xong thì người chơi không được quyền xếp lại bài do đó hãy thận trọng trước khi quyết định bộ bài :\n"
                + "- Sau khi xếp xong người chơi sẽ so bài của mình với tất cả người còn lại.\n"
                + "- So từng chi một từ chi dưới lên trên.\n"
                + "Người chơi bị Binh Lủng (chi sau mạnh hơn chi trước) thì người chơi bị xử thua cả 3 chi luôn.\n"
                + "Sập 3 chi: Nếu một người chơi thua cả 3 chi với người chơi khác thì sẽ bị thua nhân 2 số gold cược (so với người chơi đó). Không tính trong trường hợp thắng trắng (Mậu binh).\n"
                + "Các trường hợp thường:\n" + "- Thùng phá sảnh: gồm 1 dãy liên tiếp và đồng chất (chi 3 Mậu thầu)\n"
                + "- Tứ quý: gồm 4 lá bài cùng số (chi 3 Mậu thầu)\n" + "- Cù lũ: gồm 1 bộ ba và 1 đôi (chi 3 Mậu thầu)\n"
                + "- Thùng: gồm 1 dãy các lá bài đồng chất (chi 3 Mậu thầu)\n"
                + "- Sảnh: gồm 1 dãy liên tiếp và không đồng chất (chi 3 Mậu thầu)\n" + "- Sám cô: gồm 1 bộ ba\n"
                + "- Thú: gồm 2 bộ đôi(chi 3 Mậu thầu)\n" + "- Đôi: gồm 1 bộ đôi.\n"
                + "- Mậu thầu: các lá bài không có kết hợp gì với nhau\n" + "Các trường hợp đặc biệt:\n" + ""
                + "- Sám chi cuối: Nếu người chơi thắng chi cuối bằng 1 sám cô thì sẽ được 6 lần gold cược.\n"
                + "- Cù lũ chi hai: Nếu người chơi thắng chi giữa bằng 1 cù lũ thì sẽ được 4 lần gold cược.\n"
                + "- Tứ quý chi đầu/ giữa: Nếu người chơi thắng chi đầu/ giữa bằng 1 tứ quý thì sẽ được 8/ 16 lần gold cược.\n"
                + "- Thùng phá sảnh chi đầu/ giữa: Nếu người chơi thắng chi đầu/ giữa bằng 1 thùng phá sảnh thì sẽ được 10/ 20 lần gold cược.\n"
                + "Các trường hợp đặc biệt (Mậu binh thắng trắng) sẽ ngữa bài và thắng luôn:\n"
                + "- Sảnh rồng: gồm 13 lá bài từ 2 đến A không đồng chất. Người chơi thắng ngay tất cả người chơi và được 78 lần gold cược mỗi chi.\n"
                + "- Ba cái thùng: bộ bài gồm 3 thùng ở cả 3 chi. Người chơi thắng ngay tất cả người chơi còn lại và được 18 lần gold cược mỗi chi.\n"
                + "- Ba cái sảnh: bộ bài gồm 3 sảnh ở cả 3 chi. Người chơi thắng ngay tất cả người chơi còn lại và được 18 lần gold cược mỗi chi.\n"
                + "- Lục phé bôn:bộ bài gồm 6 đôi. Người chơi thắng ngay tất cả người chơi còn lại và được 18 lần gold cược.";

        // The second argument is the dialog title.
        mRuleGameDialog.update(content, "Mậu Binh");
    }

    @Override
    protected void renderSpecificElements(RenderElementCallBack renderElementCallBack) {
        // Player sprites are created before renderOnGoingGame, which positions holders when the
        // screen opens mid-match.
        for (final MauBinhPlayerHolder playerHolder : getPlayerHolderList()) {
            playerHolder.onCreatePlayerSprite();
        }
        // Passing true makes renderOnGoingGame also build the local card sprites and start the
        // arranging dialog, effects and timers for a match already in progress. The completion
        // callback fires only after that.
        renderOnGoingGame(true);
        renderElementCallBack.onRenderElementComplete();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<MauBinhPlayerHolder> getPlayerHolderList() {
        // The unchecked cast holds because onInitPlayer fills the list only with
        // MauBinhPlayerHolder instances.
        return (ArrayList<MauBinhPlayerHolder>) super.getPlayerHolderList();
    }

    @Override
    public MauBinhPlayerHolder getMainPlayerHolder() {
        return (MauBinhPlayerHolder) super.getMainPlayerHolder();
    }

    @Override
    protected void onInitPlayer(InitPlayerCallBack initPlayerCallBack) {
        // Seats are added as bottom, right, top, left. The bottom holder at index 0 becomes
        // mMainPlayerHolder for the local player.
        mPlayerHolderList = new ArrayList<MauBinhPlayerHolder>();
        MauBinhPlayerHolder playerHolder = new MauBinhPlayerHolder(PlayerSprite.PlayerLocation.BOTTOM);
        mScene.attachChild(playerHolder.playerSprite);
        getPlayerHolderList().add(playerHolder);
        mMainPlayerHolder = playerHolder;

        playerHolder = new MauBinhPlayerHolder(PlayerSprite.PlayerLocation.RIGHT);
        mScene.attachChild(playerHolder.playerSprite);
        getPlayerHolderList().add(playerHolder);

        playerHolder = new MauBinhPlayerHolder(PlayerSprite.PlayerLocation.TOP);
        mScene.attachChild(playerHolder.playerSprite);
        getPlayerHolderList().add(playerHolder);

        playerHolder = new MauBinhPlayerHolder(PlayerSprite.PlayerLocation.LEFT);
        mScene.attachChild(playerHolder.playerSprite);
        getPlayerHolderList().add(playerHolder);
        initPlayerCallBack.onInitPlayerComplete();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean showEndMatch(boolean isAnimated) {
        // The result display runs only when super.showEndMatch returns true.
        if (super.showEndMatch(isAnimated)) {
            isReadyShow = false;
            for (MauBinhPlayer player : gameData.getPlayerList()) {
                // Players in RESULT state get their card list flipped face up, their arranging
                // marks and effects cleared, and their totals, reward and cash shown.
                if (player.state == Player.PlayerState.RESULT) {
                    MauBinhPlayerHolder playerHolder = (MauBinhPlayerHolder) getPlayer(player.id);
                    playerHolder.showHandArrangingStatus(true, false);
                    playerHolder.stopCardArrangeEffect();
                    playerHolder.getCardHolder().flipUp(player.cardList, false, 4);
                    playerHolder.getCardHolder().unHighlightCard();
                    playerHolder.showFinalResult(player.getTotalHandCount(), player.rewardCash, player.isLostAllHand());
                    playerHolder.playerSprite.updateCash(player.cash, false);
                    // A sound plays only for the local player: the win sound when rewardCash is
                    // positive, the broken sound for a BROKEN rank or lose-all-hands, and the lose
                    // sound otherwise. For example, rewardCash 0 with rank NONE and no lose-all
                    // plays the lose sound.
                    if (player.id == GameData.shareData().getMyself().id) {
                        if (player.rewardCash > 0) {
                            SoundManager.playWinEffect();
                        } else if (player.getMauBinhRank() == MauBinhHandEvaluator.MauBinhRank.BROKEN || player.isLostAllHand()) {
                            SoundManager.playMauBinhBrokenEffect();
                        } else {
                            SoundManager.playLoseEffect();
                        }
                    }
                }
            }
            // Observers and waiting players have no result of their own, so they get the generic
            // end-of-match sound instead.
            if (gameData.getMainPlayer().state == Player.PlayerState.OBSERVING
                    || gameData.getMainPlayer().state == Player.PlayerState.WAITING) {
                SoundManager.playEndMatchEffect();
            }
            // Starts the base result countdown and removes the observer banner.
            startResultTimer();
            showObservingView(false);
            return true;
        }
        return true;
    }

    @Override
    protected boolean hiddenAllResultElement() {
        // Clears every player's per-match data and puts the game back into WAITING before the view
        // is reset.
        for (MauBinhPlayer player : gameData.getPlayerList()) {
            player.reset();
        }
        gameData.state = BaseGame.GameState.WAITING;
        if (cardArrangeDialogsContainer != null) {
            // The container is detached on the update thread because the engine walks the scene
            // graph there. Detaching from another thread could change the graph in the middle of
            // that walk.
            runOnUpdateThread(new Runnable() {

                @Override
                public void run() {
                    cardArrangeDialogsContainer.detachSelf();
                    mScene.unregisterTouchArea(cardArrangeDialog);
                }
            });
        }
        // hideHandRankingDialog only unregisters the dialog's touch area. The dialog itself
        // disappears with its container.
        hideHandRankingDialog();
        if (arrangeDoneBtn != null) {
            arrangeDoneBtn.setVisible(false);
            mScene.unregisterTouchArea(arrangeDoneBtn);
        }
        // Cleared so that the next match's submit moves the cards into the seat again.
        hasMovedCardToShowdownMode = false;
        for (MauBinhPlayerHolder holder : getPlayerHolderList()) {
            holder.moveToWaitingMode();
        }
        prepareForWaitingMode();
        showStartingPlayer();
        return true;
    }

    /**
     * Entry point when the local player receives a new hand. It rebuilds the local card sprites
     * from cardList, switches each seated holder to playing mode with its seat cards hidden,
     * deals, and then opens the arranging overlay. cardList needs 13 cards, since dealCard reads
     * mainPlayerCards at indexes 0 to 12.
     */
    public void showGetPocker(Vector<? extends Card> cardList) {
        hasMovedCardToShowdownMode = false;
        prepareForNewMatch();
        createMainPlayerCardList(cardList);
        for (MauBinhPlayer player : gameData.getPlayerList()) {
            MauBinhPlayerHolder playerHolder = (MauBinhPlayerHolder) getPlayer(player.id);
            if (playerHolder != null) {
                playerHolder.moveToPlayingMode();
                // Seat card sprites stay hidden until dealCard's flying cards land and reveal them
                // one at a time.
                for (Sprite sprite : playerHolder.getCardHolder().getCardList()) {
                    sprite.setVisible(false);
                }
            }
        }
        Log.d("TLMNGameActivity", "PrepareForNewMatch ...");
        // The table logo is hidden and stops updating for the length of the match.
        if (iconLogo != null) {
            iconLogo.setVisible(false);
            iconLogo.setIgnoreUpdate(true);
        }
        prepareForNewMatch();
        // Stops any timer running on the table master's seat once dealing begins.
        for (Player pd : GameData.shareData().getGame().getPlayerList()) {
            if (pd.isTableMaster) {
                BasePlayerHolder pc = getPlayer(pd.id);
                if (pc != null) {
                    pc.playerSprite.stopTimer();
                }
            }
        }
        dealCard();
        if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.OBSERVING) {
            showObservingView(true);
        } else {
            showObservingView(false);
        }
        // Passed 2.0. The last round of dealing starts after 1.3 seconds (13 steps of 0.1) and
        // moves for 0.5, so the flight ends at 1.8, before the overlay and the timers start.
        runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                showCardArrangeDialog();
                startMainPlayerArrangeCardTimeout();
                showCardArrangeEffect(true);
                showCardArrangeStatus(false, true);
            }
        }, 2.0f);
        showStartingPlayer();
    }

    /**
     * Starts or stops the arranging animation on every other playing seat. The local seat is
     * skipped because the local player works in the real dialog.
     */
    private void showCardArrangeEffect(boolean isShow) {
        for (MauBinhPlayer player : gameData.getPlayerList()) {
            if (player.state == Player.PlayerState.PLAYING && player.id != GameData.shareData().getMyself().id) {
                MauBinhPlayerHolder playerHolder = (MauBinhPlayerHolder) getPlayer(player.id);
                if (isShow) {
                    playerHolder.startCardArrangeEffect();
                } else {
                    playerHolder.stopCardArrangeEffect();
                }
            }
        }
    }

    /**
     * Sets the done or arranging mark on every other playing seat. A seat's timer runs only while
     * the mark is visible and not finished. For example, (false, true) at deal time starts timers
     * of ARRANGE_CARD_TIMEOUT, and (true, true) after a timeout stops them.
     */
    private void showCardArrangeStatus(boolean isFinish, boolean isVisible) {
        for (MauBinhPlayer player : gameData.getPlayerList()) {
            if (player.state == Player.PlayerState.PLAYING && player.id != GameData.shareData().getMyself().id) {
                MauBinhPlayerHolder playerHolder = (MauBinhPlayerHolder) getPlayer(player.id);
                playerHolder.showHandArrangingStatus(isFinish, isVisible);
                if (isVisible && !isFinish) {
                    playerHolder.playerSprite.startTimer(ARRANGE_CARD_TIMEOUT);
                } else {
                    playerHolder.playerSprite.stopTimer();
                }
            }
        }
    }

    private void showHandRankingDialog() {
        // Created once and attached to the overlay container, so it shares the container's
        // lifetime. The tab listener does nothing.
        if (handRankingDialog == null) {
            handRankingDialog = new MauBinhHandRankingDialog(RIGHT, CENTER_Y,
                    new MauBinhHandRankingDialog.MauBinhHandRankingListener() {

                        @Override
                        public void onTabSelected(int tabId) {
                        }
                    });
            cardArrangeDialogsContainer.attachChild(handRankingDialog);
        }
        // The x value puts the dialog's right edge 10 inside RIGHT. For example, a width of 300
        // with RIGHT at 800 gives 800 - 150 - 10 = 640. With a centred anchor, the y value puts
        // its lower edge 31 above y = 0.
        handRankingDialog.setPosition(RIGHT - handRankingDialog.getWidth() / 2 - 10, handRankingDialog.getHeight() / 2
                + 31f);
        mScene.registerTouchArea(handRankingDialog);
        // Scaling from 0 to 1 makes the dialog pop in each time it is shown.
        handRankingDialog.registerEntityModifier(new ScaleModifier(SHOW_ARRANGE_DIALOG_ANIM_LENGTH, 0, 1));
    }

    private void hideHandRankingDialog() {
        // Only the touch area is dropped here. Visibility follows the container.
        if (handRankingDialog != null) {
            mScene.unregisterTouchArea(handRankingDialog);
        }
    }

    private void showCardArrangeDialog() {
        // The overlay opens only in the pre-flop arranging phase. In any other state this method
        // leaves everything as it is.
        if (gameData.getPlayState() == MauBinhGame.GAME_STATE_PREFLOP) {
            if (cardArrangeDialogsContainer == null) {
                // A scene-sized rectangle centred on the scene. The ARGB string gives
                // half-transparent black, which dims the table behind the dialogs.
                cardArrangeDialogsContainer = new Rectangle(mScene.getWidth() / 2, mScene.getHeight() / 2, mScene.getWidth(),
                        mScene.getHeight(), getVertexBufferObjectManager());
                cardArrangeDialogsContainer.setColor(android.graphics.Color.parseColor("#80000000"));
            }
            if (cardArrangeDialog == null) {
                // The dialog calls back after every swap, so the ranks and the button label stay
                // in step with the cards.
                cardArrangeDialog = new MauBinhCardArrangeDialog(CENTER_X - 30, CENTER_Y,
                        new MauBinhCardArrangeDialog.MauBinhCardArrangeDialogListener() {

                            @Override
                            public void onCardSwapped() {
                                evaluateHands();
                            }
                        });
                // Vertical placement matches the ranking dialog, with the lower edge 31 above y =
                // 0. The x position is set later from the ranking dialog's position.
                cardArrangeDialog.setY(cardArrangeDialog.getHeight() / 2 + 31f);

                cardArrangeDialogsContainer.attachChild(cardArrangeDialog);
            }
            // Detach first and then re-attach in the next update thread
            cardArrangeDialogsContainer.detachSelf();
            // Slides the loose cards to the centre while the overlay is detached. The runnable
            // below is scheduled with the same length, so it begins as the slide ends.
            centerAllCards();
            runOnUpdateThread(new Runnable() {

                @Override
                public void run() {
                    showHandRankingDialog();
                    // Places the arrange dialog left of the ranking dialog with a 10-unit gap. For
                    // example, ranking x 640 and width 300 with an arrange width of 400 gives 640
                    // - 150 - 200 - 10 = 280.
                    cardArrangeDialog.setX(handRankingDialog.getX() - handRankingDialog.getWidth() / 2
                            - cardArrangeDialog.getWidth() / 2 - 10);
                    cardArrangeDialog.registerEntityModifier(new ScaleModifier(SHOW_ARRANGE_DIALOG_ANIM_LENGTH, 0, 1));
                    // The container is attached after the table entities, so it draws above them.
                    mScene.attachChild(cardArrangeDialogsContainer);
                    // The local player's sprite, chat box, rank text and emotion are detached and
                    // re-attached to the scene. This puts them after the overlay in draw order, so
                    // the dimming does not cover them.
                    MauBinhPlayerHolder mainPlayerHolder = getMainPlayerHolder();
                    mainPlayerHolder.playerSprite.detachSelf();
                    mScene.attachChild(mainPlayerHolder.playerSprite);
                    mainPlayerHolder.chatBox.detachSelf();
                    mScene.attachChild(mainPlayerHolder.chatBox);
                    mainPlayerHolder.getHandRankingText().detachSelf();
                    mScene.attachChild(mainPlayerHolder.getHandRankingText());
                    if (mainPlayerHolder.mEmotionSprite != null) {
                        mainPlayerHolder.mEmotionSprite.detachSelf();
                        mScene.attachChild(mainPlayerHolder.mEmotionSprite);
                    }
                    // Card i goes to empty slot i, so the dealt order becomes the starting
                    // arrangement. Each slot's position is converted from dialog space to scene
                    // space before the card is placed. The dialog must offer at least as many
                    // slots as there are cards.
                    for (int i = 0; i < mainPlayerCards.size(); i++) {
                        DraggableCard draggableCard = mainPlayerCards.get(i);
                        draggableCard.setVisible(true);
                        Entity emptySprite = cardArrangeDialog.getEmptyCardBgs().get(i);
                        float[] endPosition = new float[2];
                        cardArrangeDialog.convertLocalCoordinatesToSceneCoordinates(emptySprite.getX(), emptySprite.getY(),
                                endPosition);
                        float endX = endPosition[0];
                        float endY = endPosition[1];
                        draggableCard.setPosition(endX, endY);
                        cardArrangeDialog.addCard(draggableCard);
                    }
                    // The hands are evaluated once before any swap, so the ranking and button
                    // label are right when the button becomes usable.
                    evaluateHands();
                    enableActionButtons();
                    if (cardArrangeDialog != null) {
                        // A thirteen-card straight plays its own sound here. evaluateHands plays
                        // the other special sound for the remaining special ranks.
                        MauBinhHandEvaluator.MauBinhRank mauBinhRank = gameData.evaluateHandForMauBinh(getCardData(cardArrangeDialog.getHand()));
                        if (mauBinhRank == MauBinhHandEvaluator.MauBinhRank.THIRTEEN_CARD_STRAIGHT) {
                            SoundManager.playMauBinhPerfectWinEffect();
                        }
                    }
                }
            }, CARD_CENTER_ANIM_LENGTH);
        }
    }

    private void evaluateHands() {
        // Re-evaluates the local arrangement. The whole hand is first checked for a special
        // instant-win rank; otherwise each group is ranked as a poker hand and the whole hand is
        // checked for validity. The sublists reach index 13, so the dialog must hold 13 cards.
        if (cardArrangeDialog != null) {
            // The card sound plays on each evaluation, which means on every swap and once when the
            // dialog first shows.
            SoundManager.playFoldCardEffect();
            List<MauBinhHandEvaluator.MauBinhRank> mauBinhRanks = new ArrayList<MauBinhHandEvaluator.MauBinhRank>();
            List<PokerHandEvaluator.PokerRank> pokerRanks = new ArrayList<PokerHandEvaluator.PokerRank>();
            List<Card> hand = getCardData(cardArrangeDialog.getHand());
            List<Card> firstHand = hand.subList(0, 5);
            List<Card> secondHand = hand.subList(5, 10);
            List<Card> thirdHand = hand.subList(10, 13);
            // Tab 0 shows poker ranks, tab 1 shows Mau Binh ranks
            int currentTab;
            // A special rank overrides the per-group ranking: every card is highlighted for it,
            // the button shows the special label and the special tab is selected.
            MauBinhHandEvaluator.MauBinhRank mauBinhRank = gameData.evaluateHandForMauBinh(hand);
            if (mauBinhRank != MauBinhHandEvaluator.MauBinhRank.NONE) {
                mauBinhRanks.add(mauBinhRank);
                cardArrangeDialog.highlightAllCards(mauBinhRank);
                arrangeDoneBtn.setText("Mậu binh");
                currentTab = 1;
                if (mauBinhRank != MauBinhHandEvaluator.MauBinhRank.THIRTEEN_CARD_STRAIGHT) {
                    SoundManager.playMauBinhPerfectWinEffect2();
                }
            } else {
                currentTab = 0;
                PokerHandEvaluator.PokerRank firstRank = gameData.evaluateHand(firstHand);
                PokerHandEvaluator.PokerRank secondRank = gameData.evaluateHand(secondHand);
                PokerHandEvaluator.PokerRank thirdRank = gameData.evaluateHand(thirdHand);
                // For a valid order, all three poker ranks and all three per-group bonus ranks are
                // listed, and the bonus tab is chosen if any group has a bonus rank. For an
                // invalid order, only BROKEN is listed and the button shows the broken label.
                if (gameData.isHandValid(hand)) {
                    pokerRanks.add(firstRank);
                    pokerRanks.add(secondRank);
                    pokerRanks.add(thirdRank);
                    mauBinhRanks.add(gameData.evaluateFirstHand(firstHand));
                    mauBinhRanks.add(gameData.evaluateSecondHand(secondHand));
                    mauBinhRanks.add(gameData.evaluateThirdHand(thirdHand));
                    if (gameData.evaluateFirstHand(firstHand) != MauBinhHandEvaluator.MauBinhRank.NONE
                            || gameData.evaluateSecondHand(secondHand) != MauBinhHandEvaluator.MauBinhRank.NONE
                            || gameData.evaluateThirdHand(thirdHand) != MauBinhHandEvaluator.MauBinhRank.NONE) {
                        currentTab = 1;
                    }
                    arrangeDoneBtn.setText("Xếp xong");
                } else {
                    pokerRanks.add(PokerHandEvaluator.PokerRank.BROKEN);
                    mauBinhRanks.add(MauBinhHandEvaluator.MauBinhRank.BROKEN);
                    arrangeDoneBtn.setText("Binh lủng");
                }

                // The group highlights use the poker ranks, including when the order is broken.
                cardArrangeDialog.highlightCards(firstRank, secondRank, thirdRank);
            }

            handRankingDialog.setCurrentTab(currentTab);
            if (handRankingDialog != null) {
                handRankingDialog.highlightPokerRank(pokerRanks);
                handRankingDialog.highlightMauBinhRank(mauBinhRanks);
            }
        }
    }

    /**
     * Maps sprites to their Card data in the same order. An empty input gives an empty list.
     */
    private List<Card> getCardData(List<DraggableCard> draggableCards) {
        List<Card> cards = new ArrayList<Card>();
        for (DraggableCard draggableCard : draggableCards) {
            cards.add(draggableCard.getCardData());
        }
        return cards;
    }

    /**
     * Hides and disables the submit button, moves the cards into the seat (once per match) and
     * switches the seat's view to showdown.
     */
    private void hideCardArrangeDialog() {
        hideActionButtons();
        moveCardToShowdownMode();
        getMainPlayerHolder().moveToShowdownMode();
    }

    private void centerAllCards() {
        // Only x is animated, toward CENTER_X. Each card keeps its y.
        for (DraggableCard card : mainPlayerCards) {
            card.registerEntityModifier(new MoveXModifier(CARD_CENTER_ANIM_LENGTH, card.getX(), CENTER_X));
        }
    }

    /**
     * Moves the local cards from the overlay into the seat's card holder. First the final order is
     * fixed from the dialog and the overlay is removed. Next each sprite slides to its matching
     * holder slot. After CARD_CENTER_ANIM_LENGTH, the holder's own cards flip up from the same
     * list. Later calls in the same match do nothing.
     */
    private void moveCardToShowdownMode() {
        if (!hasMovedCardToShowdownMode) {
            hasMovedCardToShowdownMode = true;
            if (cardArrangeDialog != null) {
                mScene.unregisterTouchArea(cardArrangeDialog);
                // The arrangement is normalised again and copied into mainPlayerCards, so card i
                // goes to holder slot i and cardList matches what was sent.
                arrangeCards(false);
                mainPlayerCards.clear();
                mainPlayerCards.addAll(cardArrangeDialog.getHand());
            }
            if (cardArrangeDialogsContainer != null) {
                cardArrangeDialogsContainer.detachSelf();
            }
            hideHandRankingDialog();
            final Vector<Card> cardList = new Vector<Card>();
            for (int i = 0; i < mainPlayerCards.size(); i++) {
                final DraggableCard mainCard = mainPlayerCards.get(i);
                cardList.add(mainCard.getCardData());
                final Sprite cardHolder = getMainPlayerHolder().getCardHolder().getCardList().get(i);
                mScene.unregisterTouchArea(mainCard);
                final float[] mainCardPositionRelativeToScene = new float[2];
                final float[] cardHolderPositionRelativeToScene = new float[2];
                // Without a dialog the card's own x and y are used as they are. With a dialog they
                // are treated as dialog-local and converted to scene space.
                mainCardPositionRelativeToScene[0] = mainCard.getX();
                mainCardPositionRelativeToScene[1] = mainCard.getY();
                if (cardArrangeDialog != null) {
                    cardArrangeDialog.convertLocalCoordinatesToSceneCoordinates(mainCard.getX(), mainCard.getY(),
                            mainCardPositionRelativeToScene);
                }
                getMainPlayerHolder().getCardHolder().convertLocalCoordinatesToSceneCoordinates(cardHolder.getX(), cardHolder.getY(),
                        cardHolderPositionRelativeToScene);
                // The card is re-parented to the scene so that its scene-space start and end
                // positions apply directly.
                mainCard.detachSelf();
                mScene.attachChild(mainCard);
                mainCard.registerEntityModifier(new MoveModifier(CARD_CENTER_ANIM_LENGTH,
                        // start x,y,end x,y
                        mainCardPositionRelativeToScene[0], mainCardPositionRelativeToScene[1], cardHolderPositionRelativeToScene[0],
                        cardHolderPositionRelativeToScene[1], new IEntityModifier.IEntityModifierListener() {

                            @Override
                            public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {

                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
                                // On arrival the sprite is hidden and then removed on the update
                                // thread. The holder's face-up card takes its place.
                                mainCard.setVisible(false);
                                runOnUpdateThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mScene.unregisterTouchArea(mainCard);
                                        mainCard.detachSelf();
                                    }
                                });
                            }
                        }));
            }
            // Cleared right away, since the loop above keeps its own reference to each sprite.
            mainPlayerCards.clear();
            runOnUpdateThread(new Runnable() {

                @Override
                public void run() {
                    MauBinhCardHolder cardHolder = getMainPlayerHolder().getCardHolder();
                    // Runs after the slide length, so the holder shows the cards just as the
                    // sprites arrive.
                    cardHolder.flipUp(cardList, false, 0);
                    cardHolder.setScale(1);
                    cardHolder.setVisible(true);
                    cardHolder.unHighlightCard();
                }
            }, CARD_CENTER_ANIM_LENGTH);
        }
    }

    /**
     * Animates thirteen rounds of face-down cards flying from the table centre. Round i starts
     * after 0.1 × (i + 1) seconds and each card moves for 0.5. A local card flies to
     * mainPlayerCards[i] and reveals it. Any other seat's card flies to that seat's holder slot i,
     * which is revealed when it lands.
     */
    private void dealCard() {
        SoundManager.playStartGameEffect();
        float delay = 0;
        float startX = CENTER_X;
        float startY = CENTER_Y;
        int numCardPlayer = 13;
        for (final MauBinhPlayerHolder playerHolder : getPlayerHolderList()) {
            // Seats whose isAvailable is false get their holder's card back set to the seat's back
            // index.
            if (playerHolder != null && !playerHolder.isAvailable()) {
                playerHolder.getCardHolder().setBackCardIndex(playerHolder.getBackCardIndex());
            }
        }
        for (int i = 0; i < numCardPlayer; i++) {
            delay += 0.1f;
            for (final Player player : GameData.shareData().getGame().getPlayerList()) {
                if (player.state == Player.PlayerState.PLAYING) {
                    final MauBinhPlayerHolder playerHolder = (MauBinhPlayerHolder) getPlayer(player.id);
                    if (playerHolder != null) {
                        final CardSprite cardSprite = new CardSprite(startX, startY, tiledCardsTTR.getTextureRegion(playerHolder
                                .getBackCardIndex()), getVertexBufferObjectManager());
                        // The 52x67 size matches the local card sprites. The card is scaled to 0.6
                        // and stays hidden until its delay ends and the move starts.
                        cardSprite.setSize(52f, 67f);
                        mScene.attachChild(cardSprite);
                        cardSprite.setScale(0.6f);
                        cardSprite.setVisible(false);
                        if (player.id == GameData.shareData().getMyself().id) {
                            // The seat holder stays hidden for the local player, because the
                            // draggable sprites show the cards instead.
                            playerHolder.getCardHolder().setVisible(false);
                            // This relies on mainPlayerCards already holding 13 cards from
                            // createMainPlayerCardList.
                            final ClickableCard maincard = mainPlayerCards.get(i);
                            final float endX = maincard.getX();
                            final float endY = maincard.getY();
                            cardSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay), new MoveModifier(
                                    0.5f, cardSprite.getX(), cardSprite.getY(), endX, endY, new IEntityModifier.IEntityModifierListener() {

                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
                                            item.setVisible(true);
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> modifier, final IEntity item) {
                                            maincard.setVisible(true);
                                            item.setVisible(false);
                                            // The flying card stops updating before the
                                            // update-thread detach removes it.
                                            item.setIgnoreUpdate(true);
                                            runOnUpdateThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    item.detachSelf();
                                                }
                                            });
                                        }
                                    })));
                        } else {
                            final int cardIndex = i;
                            float[] coordinate = new float[2];
                            // The target is holder slot i, converted to scene space.
                            playerHolder.getCardHolder().convertLocalCoordinatesToSceneCoordinates(
                                    playerHolder.getCardHolder().getCardList().get(cardIndex).getX(),
                                    playerHolder.getCardHolder().getCardList().get(cardIndex).getY(), coordinate);
                            final float endX = coordinate[0];
                            final float endY = coordinate[1];
                            // Only the first round makes the holder visible; its slots stay hidden
                            // until each one's card lands. Apart from that, both branches animate
                            // the same way.
                            if (i == 0) {
                                playerHolder.getCardHolder().setVisible(true);
                                // A ScaleModifier from 0.6 to 0.6 holds the size steady while the
                                // card moves.
                                cardSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
                                        new ParallelEntityModifier(new ScaleModifier(0.5f, 0.6f, 0.6f), new MoveModifier(0.5f,
                                                cardSprite.getX(), cardSprite.getY(), endX, endY, new IEntityModifier.IEntityModifierListener() {

                                                    @Override
                                                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
                                                        item.setVisible(true);
                                                    }

                                                    @Override
                                                    public void onModifierFinished(IModifier<IEntity> modifier, final IEntity item) {
                                                        item.setVisible(false);
                                                        item.setIgnoreUpdate(true);
                                                        runOnUpdateThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                playerHolder.getCardHolder().getCardList().get(cardIndex)
                                                                        .setVisible(true);
                                                                item.detachSelf();
                                                            }
                                                        });
                                                    }
                                                }))));
                            } else {
                                cardSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
                                        new ParallelEntityModifier(new ScaleModifier(0.5f, 0.6f, 0.6f), new MoveModifier(0.5f,
                                                cardSprite.getX(), cardSprite.getY(), endX, endY, new IEntityModifier.IEntityModifierListener() {

                                                    @Override
                                                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
                                                        item.setVisible(true);
                                                    }

                                                    @Override
                                                    public void onModifierFinished(IModifier<IEntity> modifier, final IEntity item) {
                                                        item.setVisible(false);
                                                        item.setIgnoreUpdate(true);
                                                        runOnUpdateThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                playerHolder.getCardHolder().getCardList().get(cardIndex)
                                                                        .setVisible(true);
                                                                item.detachSelf();
                                                            }
                                                        });
                                                    }
                                                }))));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the ready marks and the start-game prompt before a new hand.
     */
    private void prepareForNewMatch() {
        hideReadyState();
        showStartGameIfNeed(false);
    }

    /**
     * Rebuilds the local card sprites, spaced evenly starting just right of the seat: x begins 57
     * past playingPosition[0] and steps by cardSpace.
     */
    private void createMainPlayerCardList(Vector<? extends Card> cardData) {
        int i = 0;
        float x = getMainPlayerHolder().playingPosition[0] + 52f + 5;
        // Example: with CAMERA_WIDTH 800 and MARGIN_HORIZONTAL 20, maxCardArea = 800 - 40 - 120 =
        // 640. Integer division then gives cardSpace = 640 / 13 = 49, which is capped at the card
        // texture's width.
        int maxCardArea = (int) (CAMERA_WIDTH - MARGIN_HORIZONTAL * 2 - 120f);
        float cardSpace = maxCardArea / 13;
        if (cardSpace > tiledCardsTTR.getWidth(0)) {
            cardSpace = tiledCardsTTR.getWidth(0);
        }
        if (mainPlayerCards == null) {
            mainPlayerCards = new ArrayList<DraggableCard>();
        }
        // Sprites from the previous hand are unregistered and detached before the list is
        // refilled, so no stale card keeps receiving touches.
        for (Sprite card : mainPlayerCards) {
            mScene.unregisterTouchArea(card);
            card.detachSelf();
        }
        mainPlayerCards.clear();
        for (Card card : cardData) {
            // Each card starts hidden at y = BOTTOM + 72 with its touch area registered. The TURN
            // click type is used with auto-turn off. dealCard reveals each card as its flying copy
            // lands.
            DraggableCard clickableCard = new DraggableCard(ClickableCard.ClickType.TURN, i * cardSpace + x, BOTTOM + 31f
                    + 41f, tiledCardsTTR, getVertexBufferObjectManager());
            clickableCard.setSize(52f, 67f);
            clickableCard.setData(card);
            clickableCard.setVisible(false);
            clickableCard.setAutoTurn(false);
            mScene.attachChild(clickableCard);
            mScene.registerTouchArea(clickableCard);
            mainPlayerCards.add(clickableCard);
            i++;
        }
    }

    /**
     * Rebuilds the table for a match already in PLAYING, such as after joining or reconnecting;
     * nothing happens otherwise. With isNewGame true it also recreates the local cards and starts
     * the dialog, effects and timers. With false it only restores positions and visible state.
     */
    private void renderOnGoingGame(boolean isNewGame) {
        Log.d(MauBinhGameActivity.class.getSimpleName(), "renderOnGoingGame() called");
        if (gameData.state == BaseGame.GameState.PLAYING) {
            // Starts from the observer view. The view is switched off below if the local player is
            // seated in the match.
            showObservingView(true);
            for (MauBinhPlayer player : gameData.getPlayerList()) {
                if (player.state == Player.PlayerState.PLAYING) {
                    MauBinhPlayerHolder holder = (MauBinhPlayerHolder) getPlayer(player.id);
                    if (holder != null) {
                        holder.moveToPlayingMode();
                        if (player.id == gameData.getMainPlayer().id) {
                            MauBinhPlayer mainPlayer = player;
                            if (isNewGame) {
                                createMainPlayerCardList(mainPlayer.cardList);
                            }
                            // During arranging, a local player who has already submitted goes
                            // straight to the seat view. One still arranging gets the dialog and
                            // timer, but only on a new render. After the arranging phase, the
                            // cards are moved into the seat.
                            if (gameData.getPlayState() == MauBinhGame.GAME_STATE_PREFLOP) {
                                if (mainPlayer.isDoneArranging()) {
                                    moveCardToShowdownMode();
                                    holder.moveToShowdownMode();
                                } else {
                                    if (isNewGame) {
                                        showCardArrangeDialog();
                                        startMainPlayerArrangeCardTimeout();
                                    }
                                }
                            } else {
                                moveCardToShowdownMode();
                                holder.moveToShowdownMode();
                            }
                            showObservingView(false);
                        } else {
                            holder.getCardHolder().setVisible(true);
                            holder.getCardHolder().flipDown();
                            // For other seats, up to the arranging phase, the arranging mark
                            // reflects whether that player has submitted.
                            if (gameData.getPlayState() <= MauBinhGame.GAME_STATE_PREFLOP) {
                                if (player.isDoneArranging()) {
                                    holder.stopCardArrangeEffect();
                                } else {
                                    if (isNewGame) {
                                        holder.startCardArrangeEffect();
                                        holder.playerSprite.startTimer(ARRANGE_CARD_TIMEOUT);
                                    }
                                }
                                holder.showHandArrangingStatus(player.isDoneArranging(), true);
                            } else {
                                holder.stopCardArrangeEffect();
                                holder.showHandArrangingStatus(true, false);
                                if (player.cardList != null && player.cardList.size() > 0) {
                                    // Reveals as many cards as groups already opened. Play state 4
                                    // gives (4 - 3) × 5 = 5 cards, 5 gives 10, and 6 gives 15,
                                    // capped to 13.
                                    holder.getCardHolder().flipUp(
                                            player.cardList.subList(0,
                                                    Math.min(13, (gameData.getPlayState() - 3) * 5)), false,
                                            4);
                                }
                            }
                        }
                    }
                }
            }

            // Showdown states before END are replayed 0.5 later, so the current step's reveal is
            // redrawn on top of the rebuilt seats.
            if (gameData.getPlayState() >= MauBinhGame.GAME_STATE_SHOWDOWN_1 && gameData.getPlayState() < MauBinhGame.GAME_STATE_END) {
                runOnUpdateThread(new Runnable() {

                    @Override
                    public void run() {
                        showdown(gameData.getPlayState());
                    }
                }, 0.5f);
            }
            showStartingPlayer();
        }
    }

    /**
     * Starts the local arranging timer with ARRANGE_CARD_TIMEOUT and a second value of 10.
     * onLowTime starts the timer sound. onTimeout submits the current arrangement as it stands and
     * marks every other playing seat as done.
     */
    private void startMainPlayerArrangeCardTimeout() {
        SoundManager.stopTimerEffect();
        getMainPlayerHolder().playerSprite.startTimer(ARRANGE_CARD_TIMEOUT, 10, new ProgressTimer.OnProgressTimerListener() {

            @Override
            public void onTimeout() {
                runOnUpdateThread(new Runnable() {

                    @Override
                    public void run() {
                        SoundManager.stopTimerEffect();
                        sendDoneArrangingMessage();
                        showCardArrangeEffect(false);
                        showCardArrangeStatus(true, true);
                    }
                });
            }

            @Override
            public void onLowTime() {
                SoundManager.playTimerEffect(true);
            }
        });
    }

    /**
     * @param id --> Owner id
     */
    public void showFinishCardArranging(long id) {
        // For the local player the overlay, confirmation dialog and timer are torn down. For
        // another player only their seat's mark, effect and timer change. An id with no seat is
        // ignored.
        if (id == GameData.shareData().getMyself().id) {
            if (confirmArrangeDoneDialog != null) {
                confirmArrangeDoneDialog.dismiss();
            }
            hideCardArrangeDialog();
            getMainPlayerHolder().playerSprite.stopTimer();
        } else {
            MauBinhPlayerHolder playerHolder = (MauBinhPlayerHolder) getPlayer(id);
            if (playerHolder != null) {
                playerHolder.showHandArrangingStatus(true, true);
                playerHolder.stopCardArrangeEffect();
                playerHolder.playerSprite.stopTimer();
            }
        }
    }

    /**
     * @param gameState --> Current play state (3, 4, 5 open one hand each, 6 opens all cards)
     */
    public void showdown(int gameState) {
        // Reveals the cards for one showdown step on every playing seat. If the overlay is still
        // attached, it is closed and the local cards are moved into the seat first.
        SoundManager.stopTimerEffect();
        if (cardArrangeDialogsContainer != null && cardArrangeDialogsContainer.hasParent()) {
            hideCardArrangeDialog();
        }
        if (gameData.getMainPlayer().state == Player.PlayerState.PLAYING && !hasMovedCardToShowdownMode) {
            getMainPlayerHolder().moveToShowdownMode();
            moveCardToShowdownMode();
        }

        // Any draggable sprites still left over are detached and the list is emptied.
        if (mainPlayerCards != null && mainPlayerCards.size() > 0) {
            for (DraggableCard mainCard : mainPlayerCards) {
                mainCard.detachSelf();
            }
            mainPlayerCards.clear();
        }

        SoundManager.playCardOpen();
        for (final MauBinhPlayer player : gameData.getPlayerList()) {
            if (player.state == Player.PlayerState.PLAYING) {
                final MauBinhPlayerHolder playerHolder = (MauBinhPlayerHolder) getPlayer(player.id);
                playerHolder.playerSprite.stopTimer();
                playerHolder.stopCardArrangeEffect();
                playerHolder.showHandArrangingStatus(true, false);
                playerHolder.playerSprite.updateCash(player.cash, false);
                // The local seat's cards flip without animation. Other seats animate.
                boolean isAnimated = true;
                if (player.id == GameData.shareData().getMyself().id) {
                    isAnimated = false;
                    if (gameState == MauBinhGame.GAME_STATE_SHOWDOWN_1 && player.getMauBinhRank() == MauBinhHandEvaluator.MauBinhRank.BROKEN) {
                        SoundManager.playMauBinhBrokenEffect();
                    }
                }
                // In the special showdown state, players holding a special rank trigger the
                // perfect-win sound. The thirteen-card straight has its own sound.
                if (gameState == MauBinhGame.GAME_STATE_SHOWDOWN_SPECIAL && player.getMauBinhRank() != MauBinhHandEvaluator.MauBinhRank.BROKEN
                        && player.getMauBinhRank() != MauBinhHandEvaluator.MauBinhRank.NONE) {
                    if (player.getMauBinhRank() == MauBinhHandEvaluator.MauBinhRank.THIRTEEN_CARD_STRAIGHT) {
                        SoundManager.playMauBinhPerfectWinEffect();
                    } else {
                        SoundManager.playMauBinhPerfectWinEffect2();
                    }
                }
                Vector<Card> cardList = new Vector<Card>();
                // Picks the slice for the step: SHOWDOWN_1 takes cards 0 to 4, SHOWDOWN_2 takes 5
                // to 9, SHOWDOWN_3 takes 10 to 12, and other states take the whole list. Shorter
                // lists fall back; with 8 cards, SHOWDOWN_2 shows 0 to 4 and SHOWDOWN_3 shows
                // indexes 5 to 7.
                switch (gameState) {
                    case MauBinhGame.GAME_STATE_SHOWDOWN_1:
                        cardList.addAll(player.cardList.subList(0, 5));
                        break;
                    case MauBinhGame.GAME_STATE_SHOWDOWN_2:
                        if (player.cardList.size() > 9) {
                            cardList.addAll(player.cardList.subList(5, 10));
                        } else {
                            cardList.addAll(player.cardList.subList(0, 5));
                        }
                        break;
                    case MauBinhGame.GAME_STATE_SHOWDOWN_3:
                        if (player.cardList.size() == 13) {
                            cardList.addAll(player.cardList.subList(10, 13));
                        } else {
                            cardList.addAll(player.cardList.subList(player.cardList.size() - 3, player.cardList.size()));
                        }
                        break;
                    default:
                        cardList.addAll(player.cardList);
                        break;
                }
                // A player with a special or broken rank shows that rank after 1.5, and their
                // cards flip only in the special state or when broken. Other players show this
                // slice's poker rank with their hand count and reward, except in the special
                // state.
                if (player.getMauBinhRank() != MauBinhHandEvaluator.MauBinhRank.NONE) {
                    runOnUpdateThread(new Runnable() {

                        @Override
                        public void run() {
                            playerHolder.showHandRank(player.getMauBinhRank(), player.getCurrentHandCount());
                        }
                    }, 1.5f);
                    if (gameState == MauBinhGame.GAME_STATE_SHOWDOWN_SPECIAL || player.getMauBinhRank() == MauBinhHandEvaluator.MauBinhRank.BROKEN) {
                        if (cardList != null && cardList.size() > 0) {
                            // gameState - 2 is passed as the flip index. For example, a play state
                            // of 3 gives 1.
                            playerHolder.getCardHolder().flipUp(cardList, isAnimated, gameState - 2);
                        }
                    }
                } else {
                    if (gameState != MauBinhGame.GAME_STATE_SHOWDOWN_SPECIAL) {
                        playerHolder.hideHandRank();
                        runOnUpdateThread(new Runnable() {

                            @Override
                            public void run() {
                                playerHolder
                                        .showHandRank(gameData.evaluateHand(cardList), player.getCurrentHandCount(), player.rewardCash);
                            }
                        }, 1.5f);
                        if (cardList != null && cardList.size() > 0) {
                            playerHolder.getCardHolder().flipUp(cardList, isAnimated, gameState - 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * A player without a seat is passed over, as in renderOnGoingGame.
     */
    public void showStartingPlayer() {
        for (final MauBinhPlayer player : gameData.getPlayerList()) {
            MauBinhPlayerHolder holder = (MauBinhPlayerHolder) getPlayer(player.id);
            if (holder != null) {
                // Copies the model's started-player flag onto the matching seat.
                holder.setStartedPlayer(player.isStartedPlayer());
            }
        }
    }

    public void showReconnection(final boolean status) {
        // With true, work moves to the update thread. A PLAYING game clears the showdown flag and
        // is rebuilt without new cards or timers. Otherwise the result elements are cleared
        // through a 0.1-second one-shot timer. With false, a blocking alert appears whose only
        // button returns to login.
        if (status) {
            runOnUpdateThread(new Runnable() {

                @Override
                public void run() {
                    if (gameData.state == BaseGame.GameState.PLAYING) {
                        hasMovedCardToShowdownMode = false;
                        renderOnGoingGame(false);
                    } else {
                        mScene.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                // The handler unregisters itself first, so it fires once.
                                mScene.unregisterUpdateHandler(pTimerHandler);
                                hiddenAllResultElement();
                            }
                        }));
                    }
                }
            });
        } else {
            initAlertDialogIfNeed();
            alertDialog.setTitle("THÔNG BÁO");
            alertDialog.setMessageText("Đã có lỗi xảy ra. Vui lòng đăng nhập lại.");
            // The alert cannot be cancelled and has an empty positive text, leaving the login
            // button as the only way out.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveText("");
            alertDialog.setNegativeText("Về login");
            alertDialog.setNegativeOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(MauBinhGameActivity.this, LoginActivity.class);
                    // CLEAR_TOP removes activities above an existing LoginActivity in the task,
                    // and NO_HISTORY keeps it off the back stack once the user leaves it. This
                    // activity also finishes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            alertDialog.show();
        }
    }
}
