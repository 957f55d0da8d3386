/*
 * Runs the table screen of a game on the engine's lifecycle. The engine calls
 * onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in that order, and
 * subclasses fill hooks at each step. onPopulateScene chains onInitPlayer, organizePlayer,
 * renderSpecificElements and onRenderComplete through callbacks. onRenderComplete opens the screen
 * and replays the actions and runnables left in the game's queues. The public show* methods are
 * called from outside the engine and move their scene changes onto the update thread. State is
 * shared through static fields (INSTANCE, mScene, fonts, texture regions) and through the game
 * object held by GameData.
 */
package com.tv.xeeng.game;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.prinonex.R;
import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XEPlayerKickedAction;
import com.tv.xeeng.dataLayer.game.actions.XEPlayerLeftAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowLeaveMatchFailedAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowMainPlayerIsKickedAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerJoinedAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerReadyAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowStartGameFailedAction;
import com.tv.xeeng.game.elements.common.CustomeTickerTextOptions;
import com.tv.xeeng.game.elements.common.GrowButton;
import com.tv.xeeng.game.elements.common.StartGameButton;
import com.tv.xeeng.game.elements.common.TickerText;
import com.tv.xeeng.game.elements.common.TimerText;
import com.tv.xeeng.game.elements.common.XeengText;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;
import com.tv.xeeng.game.hud.UserProfileIngameDialog;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.gui.customview.BasicDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;

/**
 * The game screen of every table: it loads the shared art, builds the scene in a fixed order of
 * hooks, seats the players and owns the controls every table has (start/ready, rules, settings,
 * chat, leaving). The data layer reaches the live screen through INSTANCE.
 */
public abstract class BaseXeengGame extends BaseGameActivity {

    /**
     * World size of the camera in scene units; every position below is in these units, whatever
     * the device's pixel size.
     */
    public static final float CAMERA_WIDTH = 650, CAMERA_HEIGHT = 340;
    /**
     * With the sizes above, CENTER_X is 325 and CENTER_Y is 170.
     */
    public static final float CENTER_X = CAMERA_WIDTH / 2, CENTER_Y = CAMERA_HEIGHT / 2;
    /**
     * The y axis grows upward in this scene, so TOP is the camera height and BOTTOM is 0; sprites
     * are placed by their centers.
     */
    public static final float TOP = CAMERA_HEIGHT, BOTTOM = 0, LEFT = 0, RIGHT = CAMERA_WIDTH;
    public static final float SPACING = 5;
    /** Seconds the results stay on the table before it goes back to waiting. */
    public static final int RESULT_TIMEOUT = 10;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this screen, so a newer
     * screen created before the old one is destroyed keeps its reference.
     */
    public static BaseXeengGame INSTANCE;
    public static Scene mScene;
    /**
     * Starts at 650 / 340, about 1.91, and onCreate replaces it with the device's long side over
     * its short side.
     */
    public static float SCREEN_RATIO = CAMERA_WIDTH / CAMERA_HEIGHT;

    /**
     * Created and loaded in onLoadFontResource and kept static, so other classes can draw with
     * them without a reference to the screen.
     */
    public static Font smallRegularFont, mediumRegularFont, largeRegularFont, largeBoldFont;
    public static ITextureRegion closeTR, avatarBgTR, iconLogoTR, avatarFrameTR, iconReadyTR, iconTableMasterTR,
            btnStartGameTR, iconSamTR;
    public static ITiledTextureRegion chatBoxTTR;
    protected static ITextureRegion tableBgTR, centerGlowTR, bottomBarTR, btnEmoticonTR, btnRuleTR,
            btnSettingTR, tableInfoTR, emotionBgTR;

    /** The quick messages of the emotion panel, sent as chat. */
    private static final String[] EMOTIONS = {"Chào cả nhà!", "Nhanh lên nào!", "Hay quá!", "Tạm biệt!"};

    protected Camera mCamera;
    protected HUD hud;
    protected float textScale = 1;
    /**
     * Filtering used for the fonts and atlases here and by subclasses, including the result atlas
     * of the mini games.
     */
    protected TextureOptions mNormalTextureOption = TextureOptions.BILINEAR;
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Filled by the subclass; organizePlayer, refreshTableMaster and refreshReadyState iterate it
     * without a null check, so onInitPlayer must set it before calling its callback.
     */
    protected ArrayList<? extends BasePlayerHolder> mPlayerHolderList;
    protected BasePlayerHolder mMainPlayerHolder;

    protected Sprite bottomBar, centerGlow, iconLogo, rightTableInfoArea;
    protected GrowButton btnEmoticon, mRuleBtn, mSettingBtn;
    protected StartGameButton startGameBtn;
    protected Entity mEmotionDialog;
    protected TickerText tickerTxt;
    protected TimerText mAutoHiddenResultTimer;
    protected RuleGameDialog mRuleGameDialog;
    protected BasicDialog alertDialog;
    /**
     * False until onRenderComplete or prepareForWaitingMode sets it; showEndMatch does nothing
     * while it is false.
     */
    protected boolean isReadyShow = false;
    /**
     * Not set in this class; the mini-game subclass sets it once its extra art is loaded.
     */
    protected boolean mLoadResourceComplete = false;

    private BuildableBitmapTextureAtlas mCommonAtlas;
    private XeengText mTableInfoTxt;
    private BasicDialog mLeaveMatchConfirmDialog, mSettingDialog;
    /**
     * Recomputed by correctStartGameType each time the start button is shown.
     */
    private StartGameButton.StartGameState mStartGameType = StartGameButton.StartGameState.READY;
    /**
     * Guards loadGameActionButtons so the game's action buttons are built once.
     */
    private boolean mGameActionButtonsLoaded = false;

    /**
     * Lets a subclass finish seating asynchronously; onPopulateScene continues only when
     * onInitPlayerComplete is called.
     */
    public static interface InitPlayerCallBack {
        void onInitPlayerComplete();
    }

    /**
     * Lets a subclass finish its own elements asynchronously; onRenderComplete runs only when this
     * callback is called.
     */
    public static interface RenderElementCallBack {
        void onRenderElementComplete();
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        // Set before super.onCreate, which starts the engine lifecycle, so the data layer can
        // reach this screen from its very start.
        INSTANCE = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Max over min keeps the ratio independent of orientation: 1080 x 2340 pixels gives 2340 /
        // 1080, about 2.17, in either orientation.
        SCREEN_RATIO = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        // Never below 1: a density of 2.75 gives 2.75, a density of 0.75 gives 1.
        textScale = Math.max(1f, metrics.density);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered before the engine starts, so broadcasts can arrive before the scene exists;
        // the hook is empty here.
        registerBroadcastReceiver();
        super.onCreate(pSavedInstanceState);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // The camera always shows the fixed 650 x 340 world from the origin.
        mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        return new EngineOptions(mCamera);
    }

    @Override
    public void onCreateResources() throws IOException {
        // Order matters: fonts first, then onLoadBackgroundResource creates the common atlas,
        // onLoadPlayerResource adds its regions and builds and loads it, and the game's own art
        // comes last.
        onLoadFontResource();
        onLoadBackgroundResource();
        onLoadPlayerResource();
        onLoadSpecificGameResource();
    }

    @Override
    public Scene onCreateScene() throws IOException {
        // A fresh scene replaces the static one; the HUD is set on the camera so its children,
        // such as the bottom bar, are drawn on top of the scene and do not move with it.
        mScene = new Scene();
        hud = new HUD();
        mCamera.setHUD(hud);
        return mScene;
    }

    /**
     * Builds the table: background, controls, seats, then the game's own elements. Everything the
     * data layer queued meanwhile is replayed at the end.
     */
    @Override
    public void onPopulateScene(Scene pScene) throws IOException {
        // The order is required: the controls need the HUD and fonts, showRuleBtn needs mRuleBtn,
        // updateRuleGameDialog needs mRuleGameDialog, and onUpdateSettingDialog needs mSettingBtn.
        onCreateBackground();
        onCreateFuncButton();
        showRuleBtn();
        mRuleGameDialog = new RuleGameDialog();
        updateRuleGameDialog();
        onUpdateSettingDialog();
        initObservingView();
        // Mini games load their result art here, after the table is built.
        onGFXReady();
        onSFXReady();
        // If the subclass never calls the callback, the seats are not organized, onRenderComplete
        // never runs and the queued actions are never replayed.
        onInitPlayer(new InitPlayerCallBack() {
            @Override
            public void onInitPlayerComplete() {
                organizePlayer(false);
                renderSpecificElements(new RenderElementCallBack() {
                    @Override
                    public void onRenderElementComplete() {
                        onRenderComplete();
                    }
                });
            }
        });
    }

    /**
     * Runs when the game's elements exist: builds the action buttons once, opens the screen to the
     * data layer and replays what it queued while the screen was not ready.
     */
    protected void onRenderComplete() {
        // The buttons and the start button come first; isReadyShow is set before the replay so
        // that a replayed showEndMatch draws instead of returning false.
        loadGameActionButtons();
        showStartGameIfNeed(false);
        isReadyShow = true;
        replayQueuedActions();
    }

    /**
     * Drains the queued actions first, then the queued runnables, each until the queue returns
     * null; it also runs when the result countdown ends, so events held back during the results
     * are applied then.
     */
    private void replayQueuedActions() {
        BaseGame game = GameData.shareData().getGame();
        BaseXEGameAction action;
        while ((action = game.dequeue()) != null) {
            try {
                // A failing action, such as one whose class does not match its type code, is
                // printed and skipped so the rest of the queue still runs.
                redrawGameAction(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Runnable runnable;
        while ((runnable = game.runnableQueue.poll()) != null) {
            runnable.run();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
        // Another screen may already have replaced INSTANCE; clearing it only when it is still
        // this one keeps that newer reference.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    @Override
    public void onDestroyResources() throws IOException {
        // Game art goes first, then the common atlas, then the player hook, which is empty here,
        // before the engine releases the rest.
        unloadSpecificResources();
        unloadBackgroundResource();
        onUnloadPlayerResource();
        super.onDestroyResources();
    }

    // ===== Resources =====

    protected void onLoadFontResource() {
        // Four fonts of 14, 18 and 22 units, plus a bold 22; each gets its own 256 x 256 texture.
        smallRegularFont = createFont(Typeface.NORMAL, 14);
        mediumRegularFont = createFont(Typeface.NORMAL, 18);
        largeRegularFont = createFont(Typeface.NORMAL, 22);
        largeBoldFont = createFont(Typeface.BOLD, 22);
    }

    private Font createFont(int pStyle, float pSize) {
        // Glyphs are drawn white and antialiased so text can be tinted later with setColor, as the
        // yellow or red cash of the result banner is.
        Font font = FontFactory.create(getFontManager(), getTextureManager(), 256, 256, mNormalTextureOption,
                Typeface.create(Typeface.DEFAULT, pStyle), pSize, true, Color.WHITE);
        font.load();
        return font;
    }

    /**
     * Loads the table art. A game that has its own logo sets iconLogoTR after this.
     */
    protected void onLoadBackgroundResource() {
        // Regions only reserve space in this 2048 x 1024 atlas here; it is packed and sent to the
        // GPU later by buildAndLoad in onLoadPlayerResource.
        mCommonAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 2048, 1024, mNormalTextureOption);
        // The asset base path is static and global in the factory, so it is set again before each
        // group of assets.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/common/");
        tableBgTR = createFromAsset("table_bg.png");
        centerGlowTR = createFromAsset("center_glow.png");
        iconLogoTR = createFromAsset("icon_logo.png");
        closeTR = createFromAsset("btn_close.png");
        bottomBarTR = createFromAsset("bottom_bar.png");
        btnEmoticonTR = createFromAsset("btn_emoticon.png");
        btnRuleTR = createFromAsset("btn_rule.png");
        btnSettingTR = createFromAsset("btn_setting.png");
        tableInfoTR = createFromAsset("table_info.png");
        emotionBgTR = createFromAsset("emotion_bg.png");
        btnStartGameTR = createFromAsset("btn_start_game.png");
        iconSamTR = createFromAsset("icon_sam.png");
    }

    protected void unloadBackgroundResource() {
        mCommonAtlas.unload();
    }

    protected void onLoadPlayerResource() {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/common/");
        // These regions share the common atlas, which must already exist, so
        // onLoadBackgroundResource has to run first.
        avatarBgTR = createFromAsset("avatar_bg.png");
        avatarFrameTR = createFromAsset("avatar_frame.png");
        iconReadyTR = createFromAsset("icon_ready.png");
        iconTableMasterTR = createFromAsset("icon_table_master.png");
        // A tiled region with a single tile of 1 column by 1 row.
        chatBoxTTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mCommonAtlas, this,
                "chat_box.png", 1, 1);
        // Builds and loads the common atlas once the background and player regions are all
        // created.
        buildAndLoad(mCommonAtlas);
    }

    protected void onUnloadPlayerResource() {
    }

    protected ITextureRegion createFromAsset(String pAsset) {
        return BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCommonAtlas, this, pAsset);
    }

    /**
     * Packs every region of the atlas and uploads it.
     */
    protected static void buildAndLoad(BuildableBitmapTextureAtlas pAtlas) {
        try {
            // The Black Pawn packer takes no border spacing, 1 unit between sources and no
            // padding; the gap keeps bilinear filtering from bleeding a neighbor's pixels into a
            // region's edge.
            pAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            pAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    protected void onLoadSpecificGameResource() {
    }

    protected void unloadSpecificResources() {
    }

    protected void onGFXReady() {
    }

    protected void onSFXReady() {
    }

    // ===== Scene =====

    protected void onCreateBackground() {
        // The table image is stretched over the whole camera and wrapped in a SpriteBackground so
        // it is drawn behind every scene child; the glow is attached to it and drawn with it.
        Sprite background = new Sprite(CENTER_X, CENTER_Y, CAMERA_WIDTH, CAMERA_HEIGHT, tableBgTR,
                getVertexBufferObjectManager());
        mScene.setBackground(new SpriteBackground(background));
        centerGlow = new Sprite(CENTER_X, CENTER_Y, centerGlowTR, getVertexBufferObjectManager());
        background.attachChild(centerGlow);
        iconLogo = new Sprite(CENTER_X, CENTER_Y, iconLogoTR, getVertexBufferObjectManager());
        mScene.attachChild(iconLogo);
    }

    /**
     * The controls every table has: the bottom bar with the emotion button, the rule and setting
     * buttons at the top right, the table info and the start button in the middle.
     */
    protected void onCreateFuncButton() {
        // The bar keeps its texture's height but spans the whole camera width; its center y of
        // half its height puts its bottom edge at 0.
        bottomBar = new Sprite(CENTER_X, bottomBarTR.getHeight() / 2, CAMERA_WIDTH, bottomBarTR.getHeight(),
                bottomBarTR, getVertexBufferObjectManager());
        hud.attachChild(bottomBar);
        // Right-aligned with a 5-unit margin: a 40-unit wide button gets x = 650 - 20 - 5 = 625; y
        // is in the bar's local coordinates, so half the bar's height centers it vertically.
        btnEmoticon = new GrowButton(RIGHT - btnEmoticonTR.getWidth() / 2 - SPACING,
                bottomBar.getHeight() / 2, btnEmoticonTR) {
            @Override
            public void onClick() {
                showEmotionDialog(!mEmotionDialog.isVisible());
            }
        };
        bottomBar.attachChild(btnEmoticon);
        // Registered on the HUD, not the scene, because the button is a child of the HUD's bar.
        hud.registerTouchArea(btnEmoticon);

        // Placed in the top right corner; its touch area is registered later, by showRuleBtn.
        mRuleBtn = new GrowButton(RIGHT - btnRuleTR.getWidth() / 2 - SPACING, TOP - btnRuleTR.getHeight() / 2 - SPACING,
                btnRuleTR) {
            @Override
            public void onClick() {
                mRuleGameDialog.show();
            }
        };
        mScene.attachChild(mRuleBtn);
        // Sits left of the rule button with a 5-unit gap between edges: with both 40 units wide
        // and the rule button at x 625, x = 625 - 20 - 5 - 20 = 580.
        mSettingBtn = new GrowButton(mRuleBtn.getX() - btnRuleTR.getWidth() / 2 - SPACING - btnSettingTR.getWidth() / 2,
                mRuleBtn.getY(), btnSettingTR) {
            @Override
            public void onClick() {
                showSettingDialog();
            }
        };
        mScene.attachChild(mSettingBtn);
        // Its touch area is always registered, though onUpdateSettingDialog shows it only to the
        // table master; showSettingDialog checks again.
        mScene.registerTouchArea(mSettingBtn);

        // Placed in the top left corner with the same 5-unit margin.
        rightTableInfoArea = new Sprite(LEFT + tableInfoTR.getWidth() / 2 + SPACING, TOP - tableInfoTR.getHeight() / 2 - SPACING,
                tableInfoTR, getVertexBufferObjectManager());
        mTableInfoTxt = new XeengText(rightTableInfoArea.getWidth() / 2, rightTableInfoArea.getHeight() / 2,
                smallRegularFont, "", 40, getVertexBufferObjectManager());
        rightTableInfoArea.attachChild(mTableInfoTxt);
        mScene.attachChild(rightTableInfoArea);
        // Comes after mTableInfoTxt is created because updateTableInfo does nothing while it is
        // null.
        updateTableInfo();

        startGameBtn = new StartGameButton(CENTER_X, CENTER_Y) {
            @Override
            public void onClick() {
                onStartGameClick();
            }
        };
        mScene.attachChild(startGameBtn);
        // Starts hidden and unregistered; showStartGameIfNeed decides later whether it is shown.
        startGameBtn.changeState(StartGameButton.StartGameState.HIDDEN);

        // Right-aligned like the emotion button; y = bar height + half the panel's height puts its
        // bottom edge on the top of the bar.
        mEmotionDialog = new Sprite(RIGHT - emotionBgTR.getWidth() / 2 - SPACING,
                bottomBar.getHeight() + emotionBgTR.getHeight() / 2, emotionBgTR, getVertexBufferObjectManager());
        // The panel's height is split into one equal row per message.
        float rowHeight = emotionBgTR.getHeight() / EMOTIONS.length;
        for (int i = 0; i < EMOTIONS.length; i++) {
            final String emotion = EMOTIONS[i];
            // Row i is centered rowHeight * (i + 0.5) below the panel's top: with a 160-unit panel
            // and 4 messages, rows of 40 put the items at y 140, 100, 60 and 20, the first message
            // on top.
            XeengText item = new XeengText(emotionBgTR.getWidth() / 2, emotionBgTR.getHeight() - rowHeight * (i + 0.5f),
                    smallRegularFont, emotion, getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pX, float pY) {
                    // Items are touchable only while the panel is shown, and the visibility check
                    // guards as well; every touch is consumed by returning true.
                    if (pSceneTouchEvent.isActionUp() && mEmotionDialog.isVisible()) {
                        BusinessRequester.getInstance().chat(GameData.shareData().getGame().getMatchId(), emotion);
                        showEmotionDialog(false);
                    }
                    return true;
                }
            };
            mEmotionDialog.attachChild(item);
        }
        // The z-index takes effect once the scene's children are sorted, as
        // showSpecialEndMatchEntity does.
        mEmotionDialog.setZIndex(1000);
        mEmotionDialog.setVisible(false);
        mScene.attachChild(mEmotionDialog);

        // A tap on an occupied seat opens that player's profile.
        mScene.registerTouchArea(new Entity() {
            @Override
            public boolean contains(float pX, float pY) {
                return mPlayerHolderList != null && getSeatAt(pX, pY) != null;
            }

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pX, float pY) {
                BasePlayerHolder holder = getSeatAt(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                if (pSceneTouchEvent.isActionUp() && holder != null) {
                    showPlayerProfile(holder.playerId);
                }
                return true;
            }
        });
    }

    /**
     * Items are registered only while the panel is visible, so taps on the hidden panel reach
     * nothing.
     */
    private void showEmotionDialog(boolean pVisible) {
        mEmotionDialog.setVisible(pVisible);
        for (int i = 0; i < mEmotionDialog.getChildCount(); i++) {
            if (pVisible) {
                mScene.registerTouchArea(mEmotionDialog.getChildByIndex(i));
            } else {
                mScene.unregisterTouchArea(mEmotionDialog.getChildByIndex(i));
            }
        }
    }

    /**
     * The only place the rule button becomes touchable.
     */
    protected void showRuleBtn() {
        mRuleBtn.setVisible(true);
        mScene.registerTouchArea(mRuleBtn);
    }

    protected void updateRuleGameDialog() {
    }

    protected abstract void onInitPlayer(InitPlayerCallBack pInitPlayerCallBack);

    protected abstract void renderSpecificElements(RenderElementCallBack pRenderElementCallBack);

    /**
     * Card games build their buttons here, once.
     */
    protected void loadGameActionButtons() {
        // Set before the hook runs, so a second onRenderComplete does not add a second set of
        // buttons.
        if (!mGameActionButtonsLoaded) {
            mGameActionButtonsLoaded = true;
            onCreateGameActionButtons(bottomBar);
        }
    }

    /**
     * Buttons are meant to be attached to the given bottom bar, which lives on the HUD.
     */
    protected void onCreateGameActionButtons(Sprite pBottomBar) {
    }

    // ===== Seats =====

    public ArrayList<? extends BasePlayerHolder> getPlayerHolderList() {
        return mPlayerHolderList;
    }

    public BasePlayerHolder getMainPlayerHolder() {
        return mMainPlayerHolder;
    }

    /**
     * The seat holding that player, or null when he has none.
     */
    public BasePlayerHolder getPlayer(long playerId) {
        // Seats with isAvailable() true are skipped; returns null before the subclass has set the
        // seat list.
        if (mPlayerHolderList != null) {
            for (BasePlayerHolder holder : mPlayerHolderList) {
                if (!holder.isAvailable() && holder.playerId == playerId) {
                    return holder;
                }
            }
        }
        return null;
    }

    public Scene getCurrentScene() {
        return mScene;
    }

    /**
     * Seats the players: the main player on the first holder, the others after him in table order,
     * and empties the seats left over. A seat tap opens that player's profile.
     */
    protected void organizePlayer(boolean isReorganize) {
        BaseGame game = GameData.shareData().getGame();
        Vector<? extends Player> players = game.getPlayerList();
        // indexOf gives -1 when the main player is not in the list, and max turns that into 0, so
        // seating then starts from the first player.
        int start = Math.max(0, players.indexOf(game.getMainPlayer()));
        for (int i = 0; i < mPlayerHolderList.size(); i++) {
            final BasePlayerHolder holder = mPlayerHolderList.get(i);
            // Seat i takes player (start + i) mod n: with 3 players, the main one at index 1, and
            // 4 seats, seat 0 gets player 1, seat 1 player 2, seat 2 player 0, and seat 3 gets -1
            // because 3 is not below 3.
            holder.playerId = i < players.size() ? players.get((start + i) % players.size()).id : -1;
            holder.reset(holder.isAvailable());
        }
        // The icons and the bet text depend on the new playerIds, so they are refreshed after
        // every seat is set.
        refreshTableMaster();
        refreshReadyState();
        updateTableInfo();
    }

    /**
     * The occupied seat at that scene point, or null.
     */
    private BasePlayerHolder getSeatAt(float pX, float pY) {
        for (BasePlayerHolder holder : mPlayerHolderList) {
            // Hit-tests each occupied seat's sprite with scene coordinates and returns the first
            // match.
            if (!holder.isAvailable() && holder.playerSprite.contains(pX, pY)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Opens the profile of the player on that seat; the table master may kick him from there.
     */
    public void showPlayerProfile(final long playerId) {
        final Player player = GameData.shareData().getGame().getPlayer(playerId);
        // No known player with that id means no dialog.
        if (player == null) {
            return;
        }
        // Android dialogs must be built on the UI thread, while this method is called from engine
        // touch handling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final UserProfileIngameDialog dialog = new UserProfileIngameDialog(BaseXeengGame.this, player);
                // The kick button is added only for the table master, and never on the master's
                // own profile.
                if (isTableMaster() && player.id != GameData.shareData().getMyself().id) {
                    dialog.setPositiveText("Đuổi");
                    dialog.setPositiveOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Only a request: the seat empties when the server's kick event
                            // reaches showPlayerKicked.
                            BusinessRequester.getInstance().kick(GameData.shareData().getGame().getMatchId(), player.id);
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    protected void refreshTableMaster() {
        // Also refreshes the setting button, which only the table master sees.
        onUpdateSettingDialog();
        for (BasePlayerHolder holder : mPlayerHolderList) {
            Player player = holder.isAvailable() ? null : GameData.shareData().getGame().getPlayer(holder.playerId);
            // An empty seat, or a playerId the game no longer knows, hides the icon.
            holder.playerSprite.sIconTableMaster.setVisible(player != null && player.isTableMaster);
        }
    }

    protected void refreshReadyState() {
        BaseGame game = GameData.shareData().getGame();
        for (BasePlayerHolder holder : mPlayerHolderList) {
            Player player = holder.isAvailable() ? null : game.getPlayer(holder.playerId);
            // The ready mark shows only outside PLAYING and only for a ready player who is not the
            // table master.
            holder.playerSprite.setIconReadyVisible(game.getState() != BaseGame.GameState.PLAYING
                    && player != null && player.isReady && !player.isTableMaster);
        }
    }

    protected void hideReadyState() {
        for (BasePlayerHolder holder : mPlayerHolderList) {
            holder.playerSprite.setIconReadyVisible(false);
        }
    }

    private boolean isTableMaster() {
        Player main = GameData.shareData().getGame().getMainPlayer();
        return main != null && main.isTableMaster;
    }

    /**
     * The bet of the table: the one its settings last set, else the one the table was joined at.
     */
    private void updateTableInfo() {
        if (mTableInfoTxt != null) {
            BaseGame game = GameData.shareData().getGame();
            long bet = game.getCurrentTable().getCurrentBet();
            // A table bet above 0 wins: with a table bet of 0 and a join bet of 1000, the text
            // shows 1000 as formatted by formatCash.
            mTableInfoTxt.setText("Cược: " + CommonUtils.formatCash(bet > 0 ? bet : game.getCurrentBetCash()));
        }
    }

    // ===== Start / ready =====

    /**
     * The table master starts the match; the others say they are ready.
     */
    protected void correctStartGameType() {
        mStartGameType = isTableMaster() ? StartGameButton.StartGameState.START : StartGameButton.StartGameState.READY;
    }

    /**
     * Shows the button while the table waits and the main player may still start or get ready.
     */
    protected void showStartGameIfNeed(boolean animated) {
        BaseGame game = GameData.shareData().getGame();
        Player main = game.getMainPlayer();
        // The table master sees the button whenever the table waits, even when marked ready; any
        // other player sees it only until ready, and an observer never does.
        boolean show = game.getState() == BaseGame.GameState.WAITING && main != null
                && main.state != Player.PlayerState.OBSERVING && (isTableMaster() || !main.isReady);
        correctStartGameType();
        startGameBtn.changeState(show ? mStartGameType : StartGameButton.StartGameState.HIDDEN);
        if (show) {
            // The touch area follows visibility, so a hidden button cannot be tapped.
            mScene.registerTouchArea(startGameBtn);
        } else {
            mScene.unregisterTouchArea(startGameBtn);
        }
    }

    private void onStartGameClick() {
        BaseGame game = GameData.shareData().getGame();
        long matchId = game.getMatchId();
        // The button's current state picks the request: START asks to start the match, anything
        // else asks to mark the player ready.
        if (startGameBtn.getState() == StartGameButton.StartGameState.START) {
            // A match the main player starts alone at the table is a training match.
            game.isTrainingMode = game.getPlayerList().size() == 1;
            BusinessRequester.getInstance().startMatch(matchId);
        } else {
            BusinessRequester.getInstance().ready(matchId);
        }
        // Hidden right after the request so it cannot be sent twice; showPlayerReady or
        // showStartGameFailed shows it again when the server answers.
        startGameBtn.changeState(StartGameButton.StartGameState.HIDDEN);
        mScene.unregisterTouchArea(startGameBtn);
    }

    public void checkGameStart() {
        // Called from the scene touch listener that prepareForWaitingMode installs.
        showStartGameIfNeed(true);
    }

    /**
     * After a match the table waits again: the seats show the players' cash, the start button
     * comes back and a tap anywhere on the table shows it again.
     */
    protected void prepareForWaitingMode() {
        BaseGame game = GameData.shareData().getGame();
        // Only RESULT turns into WAITING; any other state is kept.
        if (game.getState() == BaseGame.GameState.RESULT) {
            game.state = BaseGame.GameState.WAITING;
        }
        isReadyShow = true;
        for (BasePlayerHolder holder : mPlayerHolderList) {
            Player player = holder.isAvailable() ? null : game.getPlayer(holder.playerId);
            if (player != null) {
                // Seats show the cash the game now holds for each player, as it stands after the
                // match.
                holder.playerSprite.updateCash(player.cash, false);
            }
        }
        showStartGameIfNeed(false);
        refreshTableMaster();
        refreshReadyState();
        // Replaces any earlier scene touch listener; each finished tap re-evaluates the start
        // button, and every touch is consumed.
        mScene.setOnSceneTouchListener(new IOnSceneTouchListener() {
            @Override
            public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
                if (pSceneTouchEvent.isActionUp()) {
                    checkGameStart();
                }
                return true;
            }
        });
    }

    // ===== Observer banner =====

    protected void initObservingView() {
        // Placed 60 units above the center, hidden and drawn over most of the table; it restarts
        // on its own once it ends.
        tickerTxt = new TickerText(CENTER_X, CENTER_Y + 60, mediumRegularFont, "Bàn đang chơi. Vui lòng đợi...",
                40, new CustomeTickerTextOptions(0.2f, 27), getVertexBufferObjectManager());
        tickerTxt.setAutoReset(true);
        tickerTxt.setVisible(false);
        tickerTxt.setZIndex(900);
        mScene.attachChild(tickerTxt);
    }

    public void showObservingView(boolean pObserving) {
        tickerTxt.setVisible(pObserving);
        // Ignoring updates stops the ticker's animation while it is hidden.
        tickerTxt.setIgnoreUpdate(!pObserving);
    }

    // ===== Server events =====

    public boolean isReadyShow() {
        return isReadyShow;
    }

    // The data layer calls these on the network thread; the scene changes on the update thread.

    public void showPlayerJoined(final long playerId) {
        // The engine's update thread runs the change, so the scene graph is not changed while it
        // is being drawn.
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                organizePlayer(true);
                showStartGameIfNeed(true);
                handleEventPlayerJoined(playerId);
            }
        });
    }

    protected void handleEventPlayerJoined(long joinedPlayerId) {
    }

    /**
     * The server's leave of the main player closes the screen.
     */
    public void showPlayerLeft(final long playerId) {
        // The main player's own leave skips the seat update and closes the screen straight away,
        // from the calling thread.
        if (playerId == GameData.shareData().getMyself().id) {
            finish();
            return;
        }
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                organizePlayer(true);
                showStartGameIfNeed(true);
                handleEventPlayerLeft(playerId);
            }
        });
    }

    protected void handleEventPlayerLeft(long leftPlayerId) {
    }

    public void showPlayerKicked(long playerId, BaseGame.KickOutReason reason, String message) {
        if (message != null) {
            // A null message means no toast.
            toastOnUiThread(message, Toast.LENGTH_SHORT);
        }
        // A kicked player leaves the same way as one who left, so a kicked main player also closes
        // the screen here.
        showPlayerLeft(playerId);
    }

    public void showMainPlayerIsKicked(BaseGame.KickOutReason reason, String message) {
        // A built-in message stands in when the server sends none.
        toastOnUiThread(message != null ? message : "Bạn đã bị mời ra khỏi bàn", Toast.LENGTH_LONG);
        finish();
    }

    public void showPlayerReady(final long playerId) {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                refreshReadyState();
                showStartGameIfNeed(false);
            }
        });
    }

    public void showStartGameFailed(final String message) {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                toastOnUiThread(message, Toast.LENGTH_SHORT);
                // Shows the start button again, since onStartGameClick hid it when the request was
                // sent.
                showStartGameIfNeed(false);
            }
        });
    }

    public void showLeaveMatchFailed(String message) {
        toastOnUiThread(message, Toast.LENGTH_SHORT);
    }

    /**
     * A chat line from a player appears above his seat.
     */
    public void showChat(final long playerId, final String message) {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Looked up on the update thread, after any seat changes queued before it; a
                // player without a seat gets no bubble.
                BasePlayerHolder holder = getPlayer(playerId);
                if (holder != null) {
                    holder.chat(message);
                }
            }
        });
    }

    public void showSettingChanged(final boolean status, final String failMsg) {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // On success the bet text, ready marks and start button are refreshed; on failure
                // only the server's message is shown.
                if (status) {
                    updateTableInfo();
                    refreshReadyState();
                    showStartGameIfNeed(false);
                } else {
                    toastOnUiThread(failMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Replays an action the data layer queued while the screen was not ready. Games add their own
     * types after calling this.
     */
    protected void redrawGameAction(BaseXEGameAction action) throws Exception {
        // Each type code is paired with the action class it is cast to; a code not listed falls
        // through to the default and does nothing here.
        switch (action.getType()) {
            case 200:
                showPlayerLeft(((XEPlayerLeftAction) action).getUserId());
                break;
            case 201:
                XEPlayerKickedAction kicked = (XEPlayerKickedAction) action;
                showPlayerKicked(kicked.getUserId(), kicked.getReason(), kicked.getMessage());
                break;
            case 202:
                // Only hides the start button and ready marks here; subclasses draw the result
                // themselves.
                showEndMatch(false);
                break;
            case 203:
                showPlayerJoined(((XEShowPlayerJoinedAction) action).getUserId());
                break;
            case 204:
                showPlayerReady(((XEShowPlayerReadyAction) action).getPlayerId());
                break;
            case 205:
                XEShowMainPlayerIsKickedAction mainKicked = (XEShowMainPlayerIsKickedAction) action;
                showMainPlayerIsKicked(mainKicked.getReason(), mainKicked.getMessage());
                break;
            case 206:
                showStartGameFailed(((XEShowStartGameFailedAction) action).getMessage());
                break;
            case 208:
                showLeaveMatchFailed(((XEShowLeaveMatchFailedAction) action).getMessage());
                break;
            default:
                break;
        }
    }

    // ===== Results =====

    /**
     * Whether the result should be drawn: only while the screen is ready, and then the start and
     * ready marks go away.
     */
    public boolean showEndMatch(boolean isAnimated) {
        // Subclasses can use the return value to skip their own result drawing while the screen is
        // not ready.
        if (!isReadyShow) {
            return false;
        }
        startGameBtn.changeState(StartGameButton.StartGameState.HIDDEN);
        mScene.unregisterTouchArea(startGameBtn);
        hideReadyState();
        return true;
    }

    /**
     * Counts down the results; at zero they are hidden and the table waits again.
     */
    public void startResultTimer() {
        // Built once and reused for every match.
        if (mAutoHiddenResultTimer == null) {
            mAutoHiddenResultTimer = new TimerText(CENTER_X, CENTER_Y, largeBoldFont, "", 2,
                    new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
            mAutoHiddenResultTimer.setOnTimerListener(new TimerText.OnTimerTextListener() {
                @Override
                public void onTimeOut() {
                    runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            // detachSelf returns true only if the timer was still attached, so a
                            // timer already removed elsewhere does not clear the results and
                            // replay the queues a second time.
                            if (mAutoHiddenResultTimer.detachSelf()) {
                                mAutoHiddenResultTimer.setVisible(false);
                                hiddenAllResultElement();
                                // Events queued while the results were shown are applied only now.
                                replayQueuedActions();
                            }
                        }
                    });
                }
            });
        }
        // An entity that still has a parent cannot be attached again, so it is detached first in
        // case the previous countdown is still on the scene.
        mAutoHiddenResultTimer.detachSelf();
        // Counts down from RESULT_TIMEOUT, 10 seconds.
        mAutoHiddenResultTimer.setupTimer(RESULT_TIMEOUT);
        mAutoHiddenResultTimer.setIgnoreUpdate(false);
        mAutoHiddenResultTimer.setVisible(true);
        mAutoHiddenResultTimer.setZIndex(900);
        mScene.attachChild(mAutoHiddenResultTimer);
        mAutoHiddenResultTimer.start();
    }

    /**
     * Clears the result display; returns whether there was one.
     */
    protected boolean hiddenAllResultElement() {
        // Stops, hides and detaches the timer if it was ever created; otherwise nothing is
        // cleared.
        if (mAutoHiddenResultTimer != null) {
            mAutoHiddenResultTimer.stop();
            mAutoHiddenResultTimer.setVisible(false);
            mAutoHiddenResultTimer.detachSelf();
        }
        return true;
    }

    public void showSpecialEndMatchEntity(ITextureRegion pResult, String pCash, boolean isWin) {
        // The same banner without a title image.
        showSpecialEndMatchEntity(pResult, null, pCash, isWin);
    }

    /**
     * The main player's big result banner, with the money won or lost below it. It goes away
     * after a few seconds.
     */
    public void showSpecialEndMatchEntity(ITextureRegion pResult, ITextureRegion pTitle, String pCash, boolean isWin) {
        // The banner is centered 30 units above the table center.
        final Sprite banner = new Sprite(CENTER_X, CENTER_Y + 30, pResult, getVertexBufferObjectManager());
        if (pTitle != null) {
            // The title sits on the banner's top edge: its center is half its own height above the
            // banner's height, in the banner's local coordinates.
            banner.attachChild(new Sprite(banner.getWidth() / 2, banner.getHeight() + pTitle.getHeight() / 2, pTitle,
                    getVertexBufferObjectManager()));
        }
        // The cash text hangs below the banner's bottom edge, its center half a line height below
        // y 0.
        XeengText cash = new XeengText(banner.getWidth() / 2, -largeBoldFont.getLineHeight() / 2, largeBoldFont, pCash,
                getVertexBufferObjectManager());
        cash.setColor(isWin ? Color.YELLOW : Color.RED);
        banner.attachChild(cash);
        banner.setZIndex(800);
        mScene.attachChild(banner);
        // Sorting applies the z-index of 800, which keeps the banner under the result timer and
        // ticker at 900 and the emotion panel at 1000.
        mScene.sortChildren();
        // The handler removes itself and the banner after 3 seconds, so it fires only once.
        mScene.registerUpdateHandler(new TimerHandler(3, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                mScene.unregisterUpdateHandler(pTimerHandler);
                banner.detachSelf();
            }
        }));
    }

    protected void runBannerComplete(String bannerStr) {
    }

    // ===== Settings =====

    protected void onUpdateSettingDialog() {
        // Only the table master sees the setting button.
        mSettingBtn.setVisible(isTableMaster());
    }

    protected void onChangeSettingData() {
    }

    /**
     * The table master sets the bet of the table between matches.
     */
    private void showSettingDialog() {
        // Only the table master may open it, and never during a match.
        if (!isTableMaster() || GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUpdateSettingDialog();
                final EditText betInput = new EditText(BaseXeengGame.this);
                // Prefilled with the bet the table was joined at.
                betInput.setText(String.valueOf(GameData.shareData().getGame().getCurrentBetCash()));
                mSettingDialog = new BasicDialog(BaseXeengGame.this, "Cài đặt bàn", "Mức cược:", "Hủy", "Đồng ý");
                ((ViewGroup) mSettingDialog.findViewById(R.id.dialog_content)).addView(betInput);
                mSettingDialog.setPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSettingDialog.dismiss();
                        try {
                            // The trimmed text must parse as a long; anything else gives a toast
                            // and no request is sent.
                            long bet = Long.parseLong(betInput.getText().toString().trim());
                            onChangeSettingData();
                            // Only the bet changes; the table's maximum player count is sent back
                            // unchanged.
                            BusinessRequester.getInstance().settingTable(GameData.shareData().getGame().getMatchId(),
                                    bet, GameData.shareData().getGame().getCurrentTable().getMaxPlayer());
                        } catch (NumberFormatException e) {
                            toastOnUiThread("Mức cược không hợp lệ", Toast.LENGTH_SHORT);
                        }
                    }
                });
                mSettingDialog.show();
            }
        });
    }

    // ===== Dialogs and leaving =====

    protected void initAlertDialogIfNeed() {
        // Created once and reused by whoever needs an alert.
        if (alertDialog == null) {
            alertDialog = new BasicDialog(this, "Thông báo", "", "Đóng", "Đồng ý");
        }
    }

    /**
     * Back asks first, then leaves the table.
     */
    @Override
    public void onBackPressed() {
        // Created once; later presses show the same dialog again.
        if (mLeaveMatchConfirmDialog == null) {
            mLeaveMatchConfirmDialog = new BasicDialog(this, "Rời bàn", "Bạn có chắc chắn muốn rời bàn?", "Không", "Có");
            mLeaveMatchConfirmDialog.setPositiveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeaveMatchConfirmDialog.dismiss();
                    // The screen stays until the server's leave of the main player reaches
                    // showPlayerLeft.
                    leaveGame();
                }
            });
        }
        mLeaveMatchConfirmDialog.show();
    }

    protected void hideLeaveMatchConfirmDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks it exists and is showing, so it is safe to call before the dialog was
                // ever created.
                if (mLeaveMatchConfirmDialog != null && mLeaveMatchConfirmDialog.isShowing()) {
                    mLeaveMatchConfirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server; its leave of the main player closes the screen, a refusal keeps the table.
     */
    protected void leaveGame() {
        BusinessRequester.getInstance().leaveGame(GameData.shareData().getGame().getMatchId());
    }

    protected void registerBroadcastReceiver() {
    }

    protected void unregisterBroadcastReceiver() {
    }

    public void toastOnUiThread(final String pText, final int pDuration) {
        // Toasts need the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseXeengGame.this, pText, pDuration).show();
            }
        });
    }

    /**
     * Runs the work on the update thread once that many seconds have passed.
     */
    public void runOnUpdateThread(final Runnable pRunnable, float pDelaySeconds) {
        // The handler fires once after the delay, removes itself, then queues the work on the
        // update thread; it is tied to the current static scene.
        mScene.registerUpdateHandler(new TimerHandler(pDelaySeconds, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                mScene.unregisterUpdateHandler(pTimerHandler);
                runOnUpdateThread(pRunnable);
            }
        }));
    }

    /**
     * The rule text of the game, shown on the rule button.
     */
    protected class RuleGameDialog {
        /**
         * Both stay empty until a game calls update, and the dialog then shows an empty title and
         * text.
         */
        private String mContent = "", mTitle = "";

        public void update(String pContent, String pTitle) {
            mContent = pContent;
            mTitle = pTitle;
        }

        public void show() {
            // Runs on the UI thread because the rule button's click comes from the engine.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new dialog for every show, with only a close button because no positive
                    // text is given.
                    new BasicDialog(BaseXeengGame.this, mTitle, mContent, "Đóng", null).show();
                }
            });
        }
    }
}
