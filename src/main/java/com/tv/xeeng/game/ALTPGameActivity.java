/*
 * Runs the quiz table screen on top of BaseMiniGameActivity. It loads the quiz textures into three
 * atlases and seats two or four player holders across the bottom. It then builds one set of
 * widgets (timer, four help buttons, question box, four answer boxes) the first time it needs them
 * and reuses that set for every question and match. Public entry points such as showQuestion,
 * showAnswer, showHelp and showEndMatch read the shared GameData game object and restyle those
 * widgets. Taps by the main player go out through BusinessRequester after an Android confirmation
 * dialog shown on the UI thread, while engine entities are changed on the update thread or inside
 * engine callbacks. prepareForNewMatch has to run before any method that uses answerEntityList,
 * questionContentEntity or timerText without a null check.
 */
package com.tv.xeeng.game;

import android.view.View;

import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.game.ALTPGame;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.game.elements.altp.MilestoneDialog;
import com.tv.xeeng.game.elements.common.BaseGrowButton;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.TimerText;
import com.tv.xeeng.game.elements.common.XeengText;
import com.tv.xeeng.game.elements.common.XeengTextOptions;
import com.tv.xeeng.game.elements.player.ALTPPlayerHolder;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;
import com.tv.xeeng.game.hud.AudiHelpDialog;
import com.tv.xeeng.game.hud.BaseMiniGameMatchResult;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.ALTPPlayer;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.Logger;
import com.tv.xeeng.manager.SoundManager;
import com.prinonex.R;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class ALTPGameActivity extends BaseMiniGameActivity {


    /**
     * Texture regions are static so the nested entities and the dialog classes can read them
     * without a reference to this activity. Each one stays null until the load method that creates
     * it has run.
     */
    public static ITextureRegion bgAudiHelpTR = null;
    public static ITextureRegion columnAudiHelpTR = null;
    public static ITextureRegion iconTrueTR = null;
    public static ITextureRegion iconFalseTR = null;
    public static ITextureRegion buttonTR = null;
    public static ITextureRegion altpTimerTextBg = null;
    public static ITextureRegion halfHelpTR = null;
    public static ITextureRegion audiHelpTR = null;
    public static ITextureRegion phoneHelpTR = null;
    public static ITextureRegion stopHelpTR = null;
    public static ITextureRegion questionALTPTR = null;
    public static ITiledTextureRegion answerALTPTTR = null;
    public static ITextureRegion milestoneBgTR = null;
    public static ITextureRegion milestoneCircleTR = null;
    public static ITextureRegion milestoneIconGoldTR = null;
    public static ITextureRegion milestoneIndicatorTR = null;
    public static ITiledTextureRegion animatedAnswerTTR = null;
    public static ITiledTextureRegion rankTTR = null;
    public static ITextureRegion resultBgTR = null;
    public static ITextureRegion progressTR = null;
    public static ITextureRegion progressBgTR = null;

    /**
     * Copied from the table's current bet at the top of showEndMatch, before the base class
     * decides whether to handle the end, so it holds the bet of the last match that ended.
     */
    public static long betMoney = 0; //update when endMatch

    // texture
    private final String MILESTONE_BG = "level_bg.png";
    /**
     * Asset file names under gfx/altp/ for the milestone dialog; they are loaded into the
     * additional atlas together with the help popup textures.
     */
    private final String MILESTONE_INDICATOR = "round_select.png";
    private final String MILESTONE_CIRCLE = "circle.png";
    /**
     * The atlases have different lifetimes: the specific and background atlases are unloaded
     * together in unloadSpecificResources, and the additional one is unloaded in
     * onUnLoadAdditionalResource.
     */
    private BuildableBitmapTextureAtlas altpSpecificTextureAtlas;
    private BuildableBitmapTextureAtlas altpBackgroundTextureAtlas;
    private BuildableBitmapTextureAtlas altpAdditionalTextureAtlas;
    /**
     * Created the first time a question arrives with a delay, then reset and reused for later
     * questions, so only this one delay timer is ever registered for filling questions.
     */
    private TimerHandler mdelayFillQuestionTimer;
    // popup
    private BaseMiniGameMatchResult mDialog;
    private AudiHelpDialog audiHelpDialog;
    private MilestoneDialog mMilestoneDialog;
    // game object
    private ALTPGame maltpGameData;
    private TimerText timerText;
    private ALTPHelpButton halfHelpBtn;
    private ALTPHelpButton audiHelpBtn;
    private ALTPHelpButton phoneHelpBtn;
    private ALTPHelpButton stopHelpBtn;
    private QuestionEntity questionContentEntity;
    /**
     * Holds four entries after prepareForNewMatch, in answer order: entry i shows element i of the
     * current answer array and has id i + 1.
     */
    private ArrayList<AnswerEntity> answerEntityList;
    private OnClickAnswerListener answerClickHandler;


    public ALTPGameActivity() {
        super();
        // The shared game must already be a quiz game when the activity is built, otherwise this
        // cast throws.
        maltpGameData = (ALTPGame) GameData.shareData().getGame();
        this.answerClickHandler = new OnClickAnswerListener() {

            @Override
            public void onClick(AnswerEntity answer) {
                // Taps are ignored once the main player's answer is on record. Switching to
                // CLICKED shows the highlighted frame and unregisters the box's touch area, so no
                // further taps on it arrive while the confirmation dialog is open.
                if (!((ALTPGame) GameData.shareData().getGame()).isMainPlayerAnswered()) {
                    answer.changeState(AnswerState.CLICKED, false);
                    showConfirmFinalAnswerDialog(answer);
                }
            }
        };
    }

    @Override
    public synchronized void onResumeGame() {
        super.onResumeGame();
        /**
         * main player đang chơi
         * người chơi chưa trả lời câu hỏi
         */
        ALTPGame game = (ALTPGame) GameData.shareData().getGame();
        float buttonWidth = getResources().getDimension(R.dimen.xeeng_ui_topbar_btn_width);
        if (GameData.shareData().getGame().getState() == BaseGame.GameState.WAITING) {
            SoundManager.playBackgroundMusic();
        } else if (GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING) {
            if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.PLAYING) {
                if (game.isMainPlayerAnswered()) {
                    SoundManager.playWaitingResultEffect();
                } else {
                    int currentQuesIndex = game.getCurrentNumQuestion();
                    // Only question numbers 1 through 14 start question music here. For 0 or 15
                    // the method leaves the current sound as it is.
                    if (currentQuesIndex > 0 && currentQuesIndex < 15) {
                        SoundManager.playBackgroundMusicQuestion(currentQuesIndex);
                    }

                }
            } else {
                int currentQuesIndex = game.getCurrentNumQuestion();
                if (currentQuesIndex > 0 && currentQuesIndex < 15) {
                    SoundManager.playBackgroundMusicQuestion(currentQuesIndex);
                }

            }
        }
    }

    @Override
    protected void onLoadBackgroundResource() {
        super.onLoadBackgroundResource();
        // A small 256 by 128 atlas that only needs to hold the quiz logo, which replaces the base
        // class's logo region.
        altpBackgroundTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 256, 128);
        // The asset base path is a static setting of the texture region factory that every loader
        // shares, so it is set again before each batch of createFromAsset calls.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/altp/");
        iconLogoTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpBackgroundTextureAtlas,
                this, "icon_logo_altp.png");
        try {
            // The BlackPawn builder packs the regions with one pixel between sources and no border
            // or padding. build has to come before load. A build failure is only printed, and
            // loading goes on.
            altpBackgroundTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            altpBackgroundTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadSpecificGameResource() {
        super.onLoadSpecificGameResource();
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/altp/");

        altpSpecificTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
        halfHelpTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "btn_altp_50_help.png");
        audiHelpTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "btn_altp_audi_help.png");
        phoneHelpTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "btn_altp_phone_help.png");
        stopHelpTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "btn_altp_stop_help.png");
        questionALTPTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "question_bg.png");
        iconTrueTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "icon_true.png");
        iconFalseTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "icon_false.png");

        buttonTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "button.png");
        altpTimerTextBg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "stop_watch_bg.png");

        //answer button state
        ITextureRegion answerBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "answer_bg.png");
        ITextureRegion answerSelectBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "answer_select_bg.png");
        ITextureRegion answerRightBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "answer_right_bg.png");
        ITextureRegion answerWrongBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpSpecificTextureAtlas,
                this, "answer_wrong_bg.png");
        // The frame order here must match the AnswerState order, because AnswerEntity picks the
        // button frames with NORMAL.ordinal() (0, plain) and CLICKED.ordinal() (1, selected).
        // Frames 2 and 3 are the right and wrong backgrounds.
        answerALTPTTR = new TiledTextureRegion(answerBgTR.getTexture(),
                new ITextureRegion[]{answerBgTR, answerSelectBgTR, answerRightBgTR, answerWrongBgTR});
        // A second tile set, used by the answer's animated sprite, in a different order: frame 0
        // is right, frame 1 is selected, frame 2 is wrong. showRight, showClicked and showWrong
        // stop on these indices.
        animatedAnswerTTR = new TiledTextureRegion(answerALTPTTR.getTextureRegion(2).getTexture(),
                new ITextureRegion[]{answerRightBgTR, answerSelectBgTR, answerWrongBgTR});
        try {
            altpSpecificTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            altpSpecificTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void unloadSpecificResources() {
        // The additional atlas is not unloaded here; it has its own unload hook.
        altpSpecificTextureAtlas.unload();
        altpBackgroundTextureAtlas.unload();
    }

    @Override
    protected void onLoadAdditionalResource() {
        super.onLoadAdditionalResource();

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/altp/");
        // Uses the texture manager of the shared game instance, not the activity's own
        // getTextureManager as the other loaders do.
        TextureManager textureManager = BaseXeengGame.INSTANCE.getTextureManager();
        altpAdditionalTextureAtlas = new BuildableBitmapTextureAtlas(textureManager,
                1024, 1024);

        // The help popup background and its column image are used by the audience-help dialog, and
        // the four milestone regions by MilestoneDialog. All of them go into one 1024 by 1024
        // atlas.
        bgAudiHelpTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                altpAdditionalTextureAtlas, this, "help_popup_bg.png");
        columnAudiHelpTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                altpAdditionalTextureAtlas, this, "help_icon_suggest.png");
        milestoneBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpAdditionalTextureAtlas, this, MILESTONE_BG);
        milestoneIndicatorTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpAdditionalTextureAtlas, this, MILESTONE_INDICATOR);
        milestoneCircleTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpAdditionalTextureAtlas, this, MILESTONE_CIRCLE);
        milestoneIconGoldTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(altpAdditionalTextureAtlas, this, "icon_gold_altp.png");

        try {
            altpAdditionalTextureAtlas.build(
                    new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            altpAdditionalTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUnLoadAdditionalResource() {
        super.onUnLoadAdditionalResource();
        altpAdditionalTextureAtlas.unload();
    }

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        SpriteBackground sbg = (SpriteBackground) mScene.getBackground();
        Sprite sprite = sbg.getSprite();
        //draw sprite circle border
        float posY = avatarBgTR.getHeight() / 2 + SPACING / 2.0f;
        float avatarWidth = avatarBgTR.getWidth();
        // Tables with more than two seats get four backgrounds; any other table gets only the
        // inner two.
        if (GameData.shareData().getGame().getCurrentTable().getMaxPlayer() > 2) {
            Sprite playerHolderBackground = new Sprite(CENTER_X - avatarWidth*3/2 - SPACING * 9, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground);

            playerHolderBackground = new Sprite(CENTER_X - avatarWidth / 2 - SPACING * 3, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground);

            playerHolderBackground = new Sprite(CENTER_X + avatarWidth / 2 + SPACING * 3, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground);

            playerHolderBackground = new Sprite(CENTER_X + avatarWidth*3/2 + SPACING * 9, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground);
        } else {
            Sprite playerHolderBackground = new Sprite(CENTER_X - avatarWidth / 2 - SPACING * 3, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground);

            playerHolderBackground = new Sprite(CENTER_X + avatarWidth / 2 + SPACING * 3, posY, avatarBgTR,
                    getVertexBufferObjectManager());
            playerHolderBackground.setAlpha(0.5f);
            sprite.attachChild(playerHolderBackground);
        }

    }

    @Override
    protected void onUpdateSettingDialog() {
        super.onUpdateSettingDialog();
    }

    @Override
    protected void renderSpecificElements(final RenderElementCallBack pRenderElementCallBack) {
        // Player sprites are created first, because a reconnect below may refresh answer state on
        // these holders.
        for (ALTPPlayerHolder pc : getPlayerHolderList()) {
            pc.onCreatePlayerSprite();
        }

        //reconnection
        if (GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING) {
            Logger.getInstance().info(this, "will fill question data");

            prepareForNewMatch();

            fillQuestionData();

            showObservingView(GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.OBSERVING);
        }

        // The render callback is reported before the start-game control is updated, and the
        // control is shown without animation.
        pRenderElementCallBack.onRenderElementComplete();
        this.showStartGameIfNeed(false);
    }

    @Override
    protected void updateRuleGameDialog() {
        // Rule text shown in the rules dialog, with the short game label from resources as its
        // title.
        String description = "Ai là triệu phú là trò Chơi đối kháng từ 2 tới 4 người một bàn chơi ( chơi online)\n\n" +
                "Chương trình đưa ra 15 câu hỏi, mỗi câu có 4 đáp án, thời gian trả lời tối đa 30s, có 3 sự trợ giúp 50: 50 (loại bỏ 2 phương án sai), gọi điện cho người thân để tham khảo đáp án hoặc hỏi ý kiến khán giả để tham khảo câu trả lời.\n\n" +
               "Ai trả lời nhanh nhất và chính xác nhiều nhất sẽ thắng điểm của tất cả những người còn lại.\n\n" +
                "Trường hợp ai trả lời sai câu nào sẽ mất quyền trả lời ở câu đó\n\n" +
                "• Trường hợp câu hỏi tất cả người chơi đều trả lời sai, chương trình sẽ dừng lại.\n\n" +
                "• Trường hợp câu hỏi có người trả lời đúng, chương trình tự động chuyển câu tiếp theo và thông báo đáp án cùng nickname người trả lời đúng. Nếu bạn trả lời nhiều câu hỏi hơn người cùng chơi số tiền của bạn sẽ được tính như sau: • Nếu bạn dừng cuộc chơi ở câu hỏi nào đó: số tiền của bạn sẽ được tính là số tiền tương ứng với số câu bạn trả lời trừ đi số tiền tương ứng với số câu bạn cùng chơi trả lời. • Nếu bạn trả lời sai sẽ quay về mốc gần nhất 0.5.10.15 mà bạn trả lời được để làm mốc trừ điểm so với mốc của bạn cùng chơi. Người thắng cuộc sẽ được tổng tiền của những người bị trừ và trừ đi tiền xâu (bàn). " ;
        mRuleGameDialog.update(description, getResources().getString(R.string.label_altp_short));
    }

    @Override
    protected void onGFXReady() {
        super.onGFXReady();
        // Outside a running match the milestone panel plays its demo. During a match the panel is
        // driven by showMilestoneDialog instead.
        if (this.maltpGameData.getState() != BaseGame.GameState.PLAYING) {
            demoMilestoneDialog();
        }
    }

    @Override
    protected void onSFXReady() {
        if (GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING) {
            // During a match the music is chosen from the current question number minus one.
            // Otherwise the general background track plays.
            SoundManager.playBackgroundMusicQuestion(this.maltpGameData.getCurrentNumQuestion() - 1);
        } else {
            SoundManager.playBackgroundMusic();
        }
    }

    @Override
    protected void handleEventPlayerLeft(long leftPlayerId) {
    }

    @Override
    public ArrayList<ALTPPlayerHolder> getPlayerHolderList() {
        // The cast holds because onInitPlayer fills the list only with ALTPPlayerHolder instances.
        return (ArrayList<ALTPPlayerHolder>) super.getPlayerHolderList();
    }

    @Override
    public ALTPPlayerHolder getMainPlayerHolder() {
        return (ALTPPlayerHolder) super.getMainPlayerHolder();
    }

    @Override
    protected void onInitPlayer(final InitPlayerCallBack pInitPlayerCallBack) {
        // Replaces any previous holder list, so each call creates fresh holders and attaches new
        // sprites to the scene.
        mPlayerHolderList = new ArrayList<>();
        float posY = avatarBgTR.getHeight() / 2 + SPACING / 2.0f;
        if (GameData.shareData().getGame().getCurrentTable().getMaxPlayer() > 2) {
            ALTPPlayerHolder player = new ALTPPlayerHolder(CENTER_X - avatarBgTR.getWidth() * 3 / 2
                    - SPACING * 9,
                    posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(player);
            mScene.attachChild(player.playerSprite);
            // The leftmost seat is always the main player's holder, in both the four-seat and the
            // two-seat layout.
            mMainPlayerHolder = player;

            player = new ALTPPlayerHolder(CENTER_X - avatarBgTR.getWidth() * 1 / 2
                    - SPACING * 3,
                    posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(player);
            mScene.attachChild(player.playerSprite);

            player = new ALTPPlayerHolder(CENTER_X + avatarBgTR.getWidth() * 1 / 2
                    + SPACING * 3,
                    posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(player);
            mScene.attachChild(player.playerSprite);

            player = new ALTPPlayerHolder(CENTER_X + avatarBgTR.getWidth() * 3 / 2
                    + SPACING * 9,
                    posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(player);
            mScene.attachChild(player.playerSprite);
        } else {
            ALTPPlayerHolder player = new ALTPPlayerHolder(CENTER_X - avatarBgTR.getWidth() * 1 / 2
                    - SPACING * 3,
                    posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(player);
            mScene.attachChild(player.playerSprite);
            mMainPlayerHolder = player;

            player = new ALTPPlayerHolder(CENTER_X + avatarBgTR.getWidth() * 1 / 2
                    + SPACING * 3,
                    posY, PlayerSprite.PlayerLocation.BOTTOM);
            getPlayerHolderList().add(player);
            mScene.attachChild(player.playerSprite);

        }
        // The callback runs only after every holder is attached, so the caller sees a complete
        // list.
        pInitPlayerCallBack.onInitPlayerComplete();
    }

    @Override
    protected void onCreateFuncButton() {
        super.onCreateFuncButton();
        // The table info area on the right is hidden for this game.
        this.rightTableInfoArea.setVisible(false);
    }


    @Override
    protected void handleEventPlayerJoined(long joinedPlayerId) {
        /*
         * người mới vào bàn yêu cầu xác nhận dừng training mode
         */
        if (GameData.shareData().getGame().isTrainingMode &&
                !GameData.shareData().getGame().isRejectConfirmStopTraining &&
                GameData.shareData().getGame().getPlayerList().size() >= 2) {
            showConfirmEndTrainingMode();
        }
    }

    /**
     * Each widget is created at most once and kept; later calls only reset text and answer states.
     * Because of this, calling the method again between questions and matches is cheap and does
     * not duplicate entities.
     */
    private synchronized void prepareForNewMatch() {
        //add time txt
        if (timerText == null) {
            timerText = new TimerText(0, 0,
                    largeBoldFont, "",
                    2,
                    new TextOptions(HorizontalAlign.CENTER), Color.BLACK
                    , altpTimerTextBg, getVertexBufferObjectManager());
            // The timer sits near the top edge at x 230. The help buttons below reuse its y, so
            // they line up in one row with it.
            timerText.setPosition(230, TOP - timerText.getHeight()/2 );
            mScene.attachChild(timerText);
            // The timer starts hidden and is made visible and started only at the end of the
            // question's slide-in in fadeQuestionIn.
            timerText.setupTimer(25);
            timerText.setType(TimerText.TimerType.FOCUS);
            timerText.setVisible(false);
            timerText.setZIndex(2);
        }

        //add half help btn
        if (halfHelpBtn == null) {
            // The four help buttons sit at x 283, 326, 368 and 410, about 42 apart. Each one asks
            // for confirmation with its help type: 1 for 50-50, 2 for audience, 3 for phone, 4 for
            // stop.
            halfHelpBtn = new ALTPHelpButton(283, timerText.getY(),
                    halfHelpTR, new ALTPHelpButton.IOnClickListener() {
                @Override
                public void onClick(BaseGrowButton button, float touchX, float touchY) {
                    ALTPGameActivity.this.showUseHelpConfirmDialog(1);
                }
            });
            mScene.attachChild(halfHelpBtn);
            halfHelpBtn.setZIndex(2);
        }

        //add audi help btn
        if (audiHelpBtn == null) {
            audiHelpBtn = new ALTPHelpButton(326, timerText.getY(),
                    audiHelpTR, new ALTPHelpButton.IOnClickListener() {
                @Override
                public void onClick(BaseGrowButton button, float touchX, float touchY) {
                    ALTPGameActivity.this.showUseHelpConfirmDialog(2);
                }
            });
            mScene.attachChild(audiHelpBtn);
            audiHelpBtn.setZIndex(2);
        }

        //add phone help btn
        if (phoneHelpBtn == null) {
            phoneHelpBtn = new ALTPHelpButton(368, timerText.getY(),
                    phoneHelpTR, new ALTPHelpButton.IOnClickListener() {
                @Override
                public void onClick(BaseGrowButton button, float touchX, float touchY) {
                    ALTPGameActivity.this.showUseHelpConfirmDialog(3);
                }
            });
            mScene.attachChild(phoneHelpBtn);
            phoneHelpBtn.setZIndex(2);
        }
        //add stop help btn
        if (stopHelpBtn == null) {
            stopHelpBtn = new ALTPHelpButton(410, timerText.getY(),
                    stopHelpTR, new ALTPHelpButton.IOnClickListener() {
                @Override
                public void onClick(BaseGrowButton button, float touchX, float touchY) {
                    ALTPGameActivity.this.showUseHelpConfirmDialog(4);
                }
            });
            mScene.attachChild(stopHelpBtn);
            stopHelpBtn.setZIndex(2);
        }
        // The help buttons stay hidden and untouchable until showHelpEntity runs at the end of the
        // question fade-in.
        setMainPlayerHelpButtons(false, false);

        //add question content entity
        if (questionContentEntity == null) {
            questionContentEntity = new QuestionEntity(325, 240);
            mScene.attachChild(questionContentEntity);
            questionContentEntity.setZIndex(2);
        }

        //add entity answer
        if (answerEntityList == null) {
            answerEntityList = new ArrayList<>();
            int x = 0, y = 0;
            // Two rows of two answers. Indices 0 and 1 share y 175, indices 2 and 3 share y 135,
            // with the left column at x 209 and the right column at x 441.
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0: {
                        x = 209;
                        y = 175;
                        break;
                    }
                    case 1: {
                        x = 441;
                        y = 175;
                        break;
                    }
                    case 2: {
                        x = 209;
                        y = 135;
                        break;
                    }
                    case 3: {
                        x = 441;
                        y = 135;
                        break;
                    }
                }
                AnswerEntity aanswer = new AnswerEntity(x, y, i + 1, this.answerClickHandler);
                aanswer.setZIndex(2);
                answerEntityList.add(aanswer);
                mScene.attachChild(aanswer);
            }
            // Sorting applies the z-indexes set above, so the timer, buttons, question and answers
            // draw above other scene children with a lower index.
            mScene.sortChildren();
        }

        //clear question data
        questionContentEntity.setText("");
        for (AnswerEntity aanswer : answerEntityList) {
            aanswer.setText("");
            //update main player state
            if (maltpGameData.getMainPlayer().state == Player.PlayerState.PLAYING) {
                aanswer.changeState(AnswerState.NORMAL, false);
            } else {
                aanswer.changeState(AnswerState.DISABLE, false);
            }
        }

        centerGlow.setVisible(false);
    }

    private void cleanWhenEndMatch() {
        // Does nothing unless prepareForNewMatch has created every widget, so an end of match
        // before any question was shown leaves the holders untouched as well.
        if (halfHelpBtn != null && audiHelpBtn != null && phoneHelpBtn != null && stopHelpBtn != null &&
                questionContentEntity != null && answerEntityList != null) {

            for (ALTPPlayerHolder pc : getPlayerHolderList()) {
                pc.resetState();
            }

            //disable help buttons
            setMainPlayerHelpButtons(false, false);

            timerText.setVisible(false);
            questionContentEntity.setVisible(false);

            for (AnswerEntity aanswer : answerEntityList) {
                aanswer.setVisible(false);
            }

            if (timerText != null) {
                timerText.stop();
            }
        }
    }

    private void updateUsingHelpButton() {
        if (halfHelpBtn != null) {
            // Enables each help button from the game's availability flags, leaving its visibility
            // as it is. Each button is checked for null because this can run before the widgets
            // exist.
            halfHelpBtn.setEnable(maltpGameData.is50Available());
        }
        if (audiHelpBtn != null) {
            audiHelpBtn.setEnable(maltpGameData.isAudiAvailable());
        }
        if (phoneHelpBtn != null) {
            phoneHelpBtn.setEnable(maltpGameData.isPhoneAvailable());
        }
        if (stopHelpBtn != null) {
            stopHelpBtn.setEnable(maltpGameData.isStopAvailable());
        }
    }

    private void enableAnswerButton(boolean isEnable) {
        // answerEntityList must already exist; this method does not check for null.
        for (AnswerEntity aanswer: this.answerEntityList) {
            aanswer.setEnable(isEnable);
        }
    }

    private void requestAnswer(int answerId) {
        ((ALTPGame) GameData.shareData().getGame()).setUserAnswerIndex(answerId - 1);
        maltpGameData.getMainPlayer().setCurrentAnswerIndex(answerId - 1);
        BusinessRequester.getInstance().altp(62, answerId, GameData.shareData().getGame().getMatchId());
    }

    private void requestHelp(int helpType) {
        // Type 4 sends the answer request code 62 with answer id 0 instead of a help request.
        // Types 1 to 3 send request code 61 with the type number.
        if (helpType == 4) {
            //end game
            BusinessRequester.getInstance().altp(62, 0, GameData.shareData().getGame().getMatchId());
        } else {
            BusinessRequester.getInstance().altp(61, helpType, GameData.shareData().getGame().getMatchId());
        }
    }

    private void showConfirmEndTrainingMode() {
        // The dialog is an Android view, so it is set up on the UI thread; the engine thread may
        // be the caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAlertDialogIfNeed();

                alertDialog.setMessageText("Bạn có muốn dừng chế độ luyện tập không?");
                alertDialog.setPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        BusinessRequester.getInstance().altp(63, -1, GameData.shareData().getGame().getMatchId());
                        GameData.shareData().getGame().isRejectConfirmStopTraining = false;
                        GameData.shareData().getGame().isTrainingMode = false;
                    }
                });
                alertDialog.setNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        GameData.shareData().getGame().isRejectConfirmStopTraining = true;

                    }
                });
                alertDialog.show();
            }
        });
    }

    private void showConfirmBigGameDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAlertDialogIfNeed();

                alertDialog.setMessageText("Bạn có muốn tiếp tục chơi nữa không ? Nếu tiếp tục bạn sẽ có cơ hội nhận được nhiều gold hơn");
                // Accepting only sets isAcceptBigGame, which stops reallyFillQuestionData from
                // asking again. Declining sends answer request 62 with answer id 0, the same
                // request the stop button sends.
                alertDialog.setPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        ((ALTPGame)GameData.shareData().getGame()).isAcceptBigGame = true;
                    }
                });
                alertDialog.setNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        BusinessRequester.getInstance().altp(62, 0, GameData.shareData().getGame().getMatchId());
                    }
                });
                alertDialog.show();
            }
        });
    }

    private void showConfirmFinalAnswerDialog(final AnswerEntity chosenAnswerEntity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAlertDialogIfNeed();
                Logger.getInstance().info(this, "Câu trả lời cuối cùng của bạn là " + ((ALTPGame) GameData.shareData().getGame()).convertAnswerIndex(chosenAnswerEntity.id - 1));
                // convertAnswerIndex turns the zero-based index of the chosen box into the text
                // shown in the question to the player.
                alertDialog.setMessageText("Câu trả lời cuối cùng của bạn là " + ((ALTPGame) GameData.shareData().getGame()).convertAnswerIndex(chosenAnswerEntity.id - 1));
                alertDialog.setPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // update ui player answered
                        runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.playWaitingResultEffect();
                                enableAnswerButton(false);
                                chosenAnswerEntity.changeState(AnswerState.CLICKED, false);
                                setMainPlayerHelpButtons(true, false);
                            }
                        });
                        // The request is sent right after the UI change is posted, and does not
                        // wait for it to run.
                        requestAnswer(chosenAnswerEntity.id);
                    }
                });
                alertDialog.setNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancelling returns the box to NORMAL, which shows the plain
                                // button again and registers its touch area, so the player can
                                // pick again.
                                chosenAnswerEntity.changeState(AnswerState.NORMAL, false);
                            }
                        });
                    }
                });
                alertDialog.show();
            }
        });
    }

    private void showUseHelpConfirmDialog(final int helpType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAlertDialogIfNeed();
                alertDialog.setTitleText("Trợ giúp");
                // The title, button labels and listeners are set again on every call, because the
                // one alertDialog is shared with the other prompts in this class.
                switch (helpType) {
                    case 1: {
                        alertDialog.setMessageText("Bạn có chắc muốn sử dụng quyền trợ giúp 50-50 không ?");
                        break;
                    }
                    case 2: {
                        alertDialog.setMessageText("Bạn có chắc muốn sử dụng quyền trợ giúp hỏi ý kiến khán giả không ?");
                        break;
                    }
                    case 3: {
                        alertDialog.setMessageText("Bạn có chắc muốn sử dụng quyền trợ giúp gọi điện thoại không ?");
                        break;
                    }
                    case 4: {
                        alertDialog.setMessageText("Bạn có chắc muốn dừng cuộc chơi không ?");
                        break;
                    }
                }

                alertDialog.setPositiveText("Có");
                alertDialog.setNegativeText("Không");
                alertDialog.setPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Only the Yes button sends anything. The help result comes back later
                        // through showHelp.
                        requestHelp(helpType);
                    }
                });
                alertDialog.setNegativeOnClickListener(null);
                alertDialog.show();
            }
        });


    }

    private void showUsingHelpForPlayer(final long playerId, int helpType) {
        // Shows a help icon on another player's panel. Only types 1 to 3 have an icon, so a stop
        // (type 4) by someone else shows nothing.
        ALTPPlayerHolder dp = (ALTPPlayerHolder) this.getPlayer(playerId);
        if (dp != null) {
            switch (helpType) {
                case 1: {
                    dp.helpPanelPlayer.usingHelp(UsingHelp.HALF_HELP);
                    break;
                }
                case 2: {
                    dp.helpPanelPlayer.usingHelp(UsingHelp.AUDI_HELP);
                    break;
                }
                case 3: {
                    dp.helpPanelPlayer.usingHelp(UsingHelp.PHONE_HELP);
                    break;
                }
            }
        }
    }


    private void showResultHelp(final int helpType) {
        switch (helpType) {
            case 1: {
                ALTPGame game = (ALTPGame) GameData.shareData().getGame();
                SoundManager.playHalfHelpEffect();
                // The game clears the two removed answers to null in its answer array. Array index
                // i maps to answer box i, so those boxes lose their text and are disabled.
                for (int i = 0; i < game.getCurrentAnswerArray().length; i++) {
                    String answer = game.getCurrentAnswerArray()[i];
                    if (answer == null) {
                        //dropping
                        AnswerEntity aentity = answerEntityList.get(i);
                        aentity.drop();
                        aentity.changeState(AnswerState.DISABLE, false);
                    }
                }

                break;
            }
            case 2: {
                if (audiHelpDialog == null) {
                    // The audience dialog is created once and reused. It gets the answer
                    // percentages and the time left on the question timer, and showDialog is
                    // called with true and 5.
                    audiHelpDialog = new AudiHelpDialog(mScene, mCamera);
                }
                audiHelpDialog.showResult(((ALTPGame) GameData.shareData().getGame()).getPercentAnswers(), timerText.getCurrentTime());
                mScene.attachChild(audiHelpDialog);
                audiHelpDialog.showDialog(true, 5);
                break;
            }
            case 3: {
                // The phone help result is an Android dialog with a single close button, so it is
                // built on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ALTPGame game = (ALTPGame) GameData.shareData().getGame();
                        String msg = "Câu trả lời đúng là " + game.convertAnswerIndex(game.getHelpedAnswerIndex());
                        initAlertDialogIfNeed();
                        alertDialog.setTitleText("Gọi điện thoại");
                        alertDialog.setMessageText(msg);
                        alertDialog.setPositiveText(null);
                        alertDialog.setNegativeText("Đóng");
                        alertDialog.show();
                    }
                });
                break;
            }
        }
    }

    private void showHelpPanelForAllPlayer(boolean isShowed) {
        // Only holders whose isAvailable() is false are touched. For the main player the answer
        // mark is cleared unless they are out of this match. Other players who are playing either
        // lose their help panel (if out) or get it set to isShowed with the answer mark cleared.
        for (ALTPPlayerHolder playerHolder : this.getPlayerHolderList()) {
            if (!playerHolder.isAvailable()) {
                Player player = GameData.shareData().getGame().getPlayer(playerHolder.playerId);
                if (playerHolder.playerId == GameData.shareData().getMyself().id) {
                    if (!((ALTPPlayer) (player)).isOutCurrentMatch) {
                        playerHolder.hidenAnswerState();
                    }
                } else {
                    if (player != null && player.state == Player.PlayerState.PLAYING) {
                        if (((ALTPPlayer)player).isOutCurrentMatch) {
                            playerHolder.showHelpPanelPlayer(false);
                        } else {
                            playerHolder.showHelpPanelPlayer(isShowed);
                            playerHolder.hidenAnswerState();
                        }

                    }
                }
            }
        }
    }

    private void fillQuestionData() {
        // Question music is paused while the question sound plays, and help panels are shown for
        // every player before the question text arrives.
        ALTPGame game = (ALTPGame) GameData.shareData().getGame();
        if (GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING) {
            SoundManager.pauseBackgroundMusic();
        }
        /*
         * showAnswer help panel cho all player
         */
        showHelpPanelForAllPlayer(true);
        //disable câu trả lời khi main player bỏ trận
        if (game.getMainPlayer().state != Player.PlayerState.PLAYING) {
            for (AnswerEntity ae : answerEntityList) {
                ae.changeState(AnswerState.DISABLE, false);
            }
        }

        // delay de chuc nang cau tra loi khong dinh vao chuc nang khac(bug click)
        Logger.getInstance().info(this, "check need delay fill data: " + game.getDelayNextQuestion());
        // A delay of zero fills the boxes at once. Otherwise the boxes are hidden and locked for
        // that many seconds, so that a tap meant for another control cannot land on an answer.
        if (game.getDelayNextQuestion() == 0) {
            reallyFillQuestionData();
        } else {
            questionContentEntity.setVisible(false);

            if (answerEntityList != null) {
                for (AnswerEntity ae : answerEntityList) {
                    ae.setEnable(false);
                    ae.setVisible(false);
                }
            }

            if (mdelayFillQuestionTimer == null) {
                // Created once with a single-fire callback; later questions reset it and set the
                // new number of seconds.
                mdelayFillQuestionTimer = new TimerHandler(this.maltpGameData.getDelayNextQuestion(), new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        reallyFillQuestionData();
                    }
                });
            } else {
                mdelayFillQuestionTimer.reset();
                mdelayFillQuestionTimer.setTimerSeconds(this.maltpGameData.getDelayNextQuestion());
            }

            // Unregistering first means the same handler is never registered twice, even if a new
            // question arrives while the previous delay is still running.
            mScene.unregisterUpdateHandler(mdelayFillQuestionTimer);
            mScene.registerUpdateHandler(mdelayFillQuestionTimer);

        }
    }

    private void reallyFillQuestionData() {
        ALTPGame game = (ALTPGame) GameData.shareData().getGame();
        // Question sounds are indexed from zero, so question 1 plays sound 0.
        SoundManager.playQuestion(((ALTPGame) GameData.shareData().getGame()).getCurrentNumQuestion() - 1);
        // A big game asks the player whether to go on every time a question is filled, until the
        // player accepts once.
        if (game.isBigGame() && !game.isAcceptBigGame) {
            showConfirmBigGameDialog();
        }


        // Nothing is shown while the game has no answer array. The widgets keep whatever state
        // fillQuestionData left them in.
        if (game.getCurrentAnswerArray() != null) {
            // The boxes are hidden while their text is replaced, and fadeQuestionIn makes them
            // visible again after its delay.
            questionContentEntity.setVisible(false);

            for (AnswerEntity ae : answerEntityList) {
                ae.setVisible(false);
            }

            //set question content
            questionContentEntity.setText(game.getCurrentQuestion());

            // Relies on the answer array having no more entries than the four boxes.
            for (int i = 0; i < game.getCurrentAnswerArray().length; i++) {
                AnswerEntity ae = answerEntityList.get(i);
                ae.setText(game.getCurrentAnswerArray()[i]);
            }

            //update main player state
            if (this.maltpGameData.getMainPlayer().state == Player.PlayerState.PLAYING) {
                for (AnswerEntity ae : answerEntityList) {
                    ae.changeState(AnswerState.NORMAL, false);
                    ae.setEnable(true);
                }
            }

            //fade in question
            fadeQuestionIn();
        }
    }

    private void hideAnswerTimeForAllPlayer() {
        // Clears the answer-time labels that showAnswer puts on each holder when that player
        // answers.
        for (ALTPPlayerHolder pc : getPlayerHolderList()) {
            pc.hideAnswerTime();
        }
    }

    private void showResultHUD() {
        // Before resources have loaded there is nothing to draw a result on, so only the
        // next-match preparation runs, and only when removePlayerIsKickIfHave returns true.
        if ( !mLoadResourceComplete) {
            if (GameData.shareData().getGame().removePlayerIsKickIfHave()) {
                GameData.shareData().getGame().prepareForNextMatch();
                organizePlayer(true);
                correctStartGameType();
                showStartGameIfNeed(true);

                SoundManager.playBackgroundMusic();
            }
            return;
        }
        if (mDialog == null) {
            // Closing by tap and closing by timeout both run the same preparation for the next
            // match. The demo milestone panel and the background track start only if
            // removePlayerIsKickIfHave returns true.
            mDialog = new BaseMiniGameMatchResult(mCamera) {
                @Override
                public void closeByClick() {
                    processWhenDismiss();
                }

                @Override
                public void closeByTimeOut() {
                    processWhenDismiss();
                }

                private void processWhenDismiss() {
                    if (GameData.shareData().getGame().removePlayerIsKickIfHave()) {
                        GameData.shareData().getGame().prepareForNextMatch();
                        organizePlayer(true);
                        correctStartGameType();
                        showStartGameIfNeed(false);
                        demoMilestoneDialog();

                        SoundManager.playBackgroundMusic();
                    }
                }
            };
        }
        mDialog.showResult(maltpGameData.rankingPlayer());
        mScene.attachChild(mDialog);

        // After 8 seconds, detachSelf returns true only if the dialog is still on the scene. So
        // the timeout path runs only when the player has not closed it already, and the handler
        // then removes itself.
        mScene.registerUpdateHandler(new TimerHandler(8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (mDialog.detachSelf()) {
                    mDialog.closeByTimeOut();
                }
                mScene.unregisterUpdateHandler(pTimerHandler);
            }
        }));
    }

    private void initMilestoneDialog() {
        if (mMilestoneDialog == null) {
            float width = 125;
            float height = 220;
            // The panel is 125 by 220. Its x is RIGHT plus 67.5, and its y is placed SPACING below
            // the settings button.
            mMilestoneDialog = new MilestoneDialog(RIGHT + width / 2 + 5,
                    TOP - mSettingBtn.getHeight() - SPACING - height/2,
                    width,
                    height,
                    getVertexBufferObjectManager());
            mMilestoneDialog.setZIndex(5);
            mScene.attachChild(mMilestoneDialog);
        }
    }

    private void showMilestoneDialog() {
        if (mLoadResourceComplete) {
            initMilestoneDialog();
            mMilestoneDialog.updateCash(maltpGameData.getCurrentTable().getCurrentBet());
            if (maltpGameData.getMainPlayer().state != Player.PlayerState.WAITING) {
                // Marks progress as a zero-based index, then moves to the current question. A
                // player on question 6 with 5 correct answers gives reach(4) and show(5). Players
                // still WAITING get no progress mark.
                mMilestoneDialog.reach(maltpGameData.getMainPlayer().correctedQuestion - 1);
            }
            mMilestoneDialog.show(maltpGameData.getCurrentNumQuestion() - 1);

        }
    }

    private void demoMilestoneDialog() {
        // Shown between matches; it refreshes the bet amount before the demo plays.
        if (mLoadResourceComplete) {
            initMilestoneDialog();
            updateCashMilestoneDialog();
            mMilestoneDialog.demo();
        }
    }

    private void updateCashMilestoneDialog() {
        // Safe to call at any time: it does nothing until resources have loaded and the panel
        // exists.
        if (mLoadResourceComplete && mMilestoneDialog != null) {
            mMilestoneDialog.updateCash( maltpGameData.getCurrentTable().getCurrentBet());
        }
    }

    public void showQuestion() {
        // Entry point for a new question. It builds or resets the widgets, updates the milestone
        // panel, fills or schedules the question, and stops the countdown on every player sprite.
        // It is ignored until isReadyShow is set.
        if (isReadyShow) {
            showStartGameIfNeed(false);
            prepareForNewMatch();

            showMilestoneDialog();
            fillQuestionData();
            for (BasePlayerHolder holder : getPlayerHolderList()) {
                holder.playerSprite.stopTimer();
            }
        }

    }

    private void showHelpEntity() {
        ALTPPlayer pd = (ALTPPlayer) GameData.shareData().getGame().getMainPlayer();
        Player.PlayerState mainPlayerState = pd.state;
        Logger.getInstance().warn(this, "Disable help buttons");
        // The buttons are hidden first. Only a main player who is playing and not out gets them
        // back; all four are enabled, then updateUsingHelpButton disables the helps already used.
        setMainPlayerHelpButtons(false, false);

        if (mainPlayerState == Player.PlayerState.PLAYING && !pd.isOutCurrentMatch) {
            Logger.getInstance().warn(this, "Show help buttons");
            setMainPlayerHelpButtons(true, true);
            this.updateUsingHelpButton();
        }
    }

    /**
     * Each button is checked for null because this runs from prepareForNewMatch and end-of-match
     * paths that can come before all four buttons exist.
     */
    private void setMainPlayerHelpButtons (boolean isVisible, boolean isEnable) {
        if (halfHelpBtn != null) {
            halfHelpBtn.setEnable(isEnable);
            halfHelpBtn.setVisible(isVisible);
        }
        if (audiHelpBtn != null) {
            audiHelpBtn.setEnable(isEnable);
            audiHelpBtn.setVisible(isVisible);
        }
        if (phoneHelpBtn != null) {
            phoneHelpBtn.setEnable(isEnable);
            phoneHelpBtn.setVisible(isVisible);
        }
        if (stopHelpBtn != null) {
            stopHelpBtn.setEnable(isEnable);
            stopHelpBtn.setVisible(isVisible);
        }
    }

    public void showAnswer(final long answeredPlayerId) {
        if (isReadyShow) {
            // A negative player id means reveal the result to everyone. Any other id marks one
            // player as having answered, showing the timer's current value on their holder.
            if (answeredPlayerId < 0) {
                Logger.getInstance().info(this, "Will show answer state for all player");
                if (timerText != null) {
                    timerText.stop();
                }
                ALTPGame game = (ALTPGame) GameData.shareData().getGame();
                if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.PLAYING) {
                    // The correct box is looked up by the game's zero-based correct index.
                    AnswerEntity ae = this.answerEntityList.get(game.getCorrectAnswerIndex());
                    //show correct answer even if main player select wrong answer.
                    if (ae != null) {
                        ALTPPlayer mainPlayerData = (ALTPPlayer)GameData.shareData().getGame().getMainPlayer();
                        // A main player still in the match hears the right-answer sounds, sees the
                        // correct box flash, and the question slides out after 2 seconds. A main
                        // player who is out of the match goes to FAIL through showIWrongAnswer.
                        if (!mainPlayerData.isOutCurrentMatch ) {
                            SoundManager.playRightAnswerEffect();
                            SoundManager.playTrue(game.getCorrectAnswerIndex());
                            ae.changeState(AnswerState.RIGHT, true);
                            fadeQuestioOut();
                        } else {
                            if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.PLAYING) {
                                GameData.shareData().getGame().getMainPlayer().state = Player.PlayerState.FAIL;
                                showIWrongAnswer();
                            } else if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.FAIL) {
                                setMainPlayerHelpButtons(false, false);
                                enableAnswerButton(false);

                            }


                        }
                    }
                }

                // Every player who is playing or failed gets a result mark: showAnswerState(true,
                // true) if still in the match, or showAnswerState(false, true) if out.
                hideAnswerTimeForAllPlayer();
                if (game.getPlayerList() != null) {
                    for (ALTPPlayer pd : game.getPlayerList()) {
                        if (pd.state == Player.PlayerState.PLAYING || pd.state == Player.PlayerState.FAIL) {
                            ALTPPlayerHolder pc = (ALTPPlayerHolder) this.getPlayer(pd.id);
                            if (pc != null) {
                                Logger.getInstance().info(this, "Player ID: " + pd.id + " NAME: " + pd.character + " isOut: " + pd.isOutCurrentMatch);
                                if (pd.isOutCurrentMatch) {
                                   pc.showAnswerState(false, true);
                                 } else {
                                    pc.showAnswerState(true, true);
                                }
                            }
                        }
                    }
                }
            } else {
                ALTPPlayerHolder pc = (ALTPPlayerHolder) this.getPlayer(answeredPlayerId);
                if (pc != null) {
                    // Records how long this player took, read from the question timer at the
                    // moment the event arrives.
                    pc.showAnswerTime("" + timerText.getCurrentTime());
                    long playerId = pc.playerId;
                    long id = maltpGameData.getMainPlayer().id;
                }
            }
        }
    }

    private void fadeQuestionIn() {
        float delay = 0;
        // The wait before the slide-in depends on the question number: 1 second for question 1, 4
        // for questions 5 and 10, 5 for question 15, and 3 otherwise. Any number outside 1 to 15
        // gets no wait.
        switch (maltpGameData.getCurrentNumQuestion()) {
            case 1: {
                delay = 1;
                break;
            }
            case 2:
            case 3:
            case 4: {
                delay = 3f;
                break;
            }
            case 5: {
                delay = 4f;
                break;
            }
            case 6:
            case 7:
            case 8:
            case 9: {
                delay = 3f;
                break;
            }
            case 10: {
                delay = 4f;
                break;
            }
            case 11:
            case 12:
            case 13:
            case 14: {
                delay = 3f;
                break;
            }
            case 15: {
                delay = 5f;
                break;
            }

        }
        if (questionContentEntity != null) {
            // After the wait the box is shown with its text hidden. It then fades from 0 to 1
            // alpha over 0.3 seconds while sliding 50 units right to its original x over 0.5
            // seconds. Using originPosition instead of the current x undoes the 50-unit shift left
            // by fadeQuestioOut.
            questionContentEntity.registerEntityModifier(new SequenceEntityModifier(
                    new DelayModifier(delay, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            questionContentEntity.setVisible(true);
                            questionContentEntity.contentTxt.setVisible(false);
                        }
                    }),
                    new ParallelEntityModifier(
                            new AlphaModifier(0.3f, 0f, 1f),
                            new MoveXModifier(0.5f, questionContentEntity.originPosition[0] - 50, questionContentEntity.originPosition[0], new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    // show content
                                    questionContentEntity.contentTxt.setVisible(true);

                                    //update game state
                                    timerText.setVisible(true);
                                    // The timer starts only when the slide ends. For question 10,
                                    // with its 4-second wait, the countdown and help buttons
                                    // appear 4.5 seconds after the question is filled.
                                    timerText.start();
                                    showHelpEntity();

                                }
                            }, EaseCubicOut.getInstance())))
            );

        }

        if (answerEntityList != null) {
            // The answers use the same wait and the same slide as the question box, so all five
            // boxes arrive together. Only the question box starts the timer and the help buttons.
            for (final AnswerEntity ae : answerEntityList) {
                ae.registerEntityModifier(new SequenceEntityModifier(
                        new DelayModifier(delay, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                ae.setVisible(true);
                                ae.contentTxt.setVisible(false);
                            }
                        }),
                        new ParallelEntityModifier(
                                new AlphaModifier(0.3f, 0f, 1f),
                                new MoveXModifier(0.5f, ae.originPosition[0] - 50, ae.originPosition[0], new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        ae.contentTxt.setVisible(true);

                                    }
                                }, EaseCubicOut.getInstance())))
                );
            }

        }


    }

    private void fadeQuestioOut() {
        // Waits 2 seconds so the correct-answer flash can be seen. It then hides the texts and the
        // timer, fades to alpha 0 over 0.3 seconds, and slides 50 units left of the current x.
        if (questionContentEntity != null) {
            questionContentEntity.registerEntityModifier(new SequenceEntityModifier(
                    new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            questionContentEntity.contentTxt.setVisible(false);
                            timerText.setVisible(false);
                        }
                    }),
                    new ParallelEntityModifier(
                            new AlphaModifier(0.3f, 1f, 0f),
                            new MoveXModifier(0.5f, questionContentEntity.getX(), questionContentEntity.getX() - 50, EaseCubicOut.getInstance())))
            );

        }

        if (answerEntityList != null) {
            for (final AnswerEntity ae : answerEntityList) {
                ae.registerEntityModifier(new SequenceEntityModifier(
                        new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                ae.contentTxt.setVisible(false);
                            }
                        }),
                        new ParallelEntityModifier(
                                new AlphaModifier(0.3f, 1f, 0f),
                                new MoveXModifier(0.5f, ae.getX(), ae.getX() - 50, EaseCubicOut.getInstance())))
                );
            }
        }
    }

    private void showIWrongAnswer() {
        // The main player's round ends here. The correct box is shown without a flash, the player
        // is set to FAIL and moved to the observing view, and all help and answer controls are
        // locked.
        SoundManager.playFalse(maltpGameData.getCorrectAnswerIndex());
        SoundManager.playWrongAnswerEffect();
        //look at right answer
        this.answerEntityList.get(maltpGameData.getCorrectAnswerIndex()).changeState(AnswerState.RIGHT, false);
        GameData.shareData().getGame().getMainPlayer().state = Player.PlayerState.FAIL;
        showObservingView(true);
        int aindex = this.maltpGameData.getMainPlayer().getCurrentAnswerIndex();
        Logger.getInstance().info(this, "show wrong answer index: " + aindex);
        // The stored answer index is -1 or out of range when the main player never confirmed an
        // answer. In that case only the correct box is marked.
        if (aindex > -1 && aindex < answerEntityList.size()) {
            this.answerEntityList.get(aindex).changeState(AnswerState.WRONG, true);
        }
        this.setMainPlayerHelpButtons(false, false);
        this.enableAnswerButton(false);
    }

    @Override
    protected void initObservingView() {
        super.initObservingView();
        // The observing ticker is moved to the top centre, just under the top edge.
        tickerTxt.setPosition(CENTER_X, TOP - tickerTxt.getHeight() - 10);
    }

    public void showHelp(final long pHelpedPlayerId, final int pHelpType) {
        if (isReadyShow) {
            final long playerId = pHelpedPlayerId;
            final int helpType = pHelpType;
            int bonus = ((ALTPGame) GameData.shareData().getGame()).getBonusTime();
            // Any bonus time is added to the question timer. After the audience help the open
            // audience dialog restarts its countdown from the new time, so both show the same
            // value.
            if (bonus > 0) {
                timerText.seek(bonus);
                if (helpType == 2 && audiHelpDialog != null) {
                    Logger.getInstance().info(this, "Update timer in audi dialog");
                    audiHelpDialog.startTimer(timerText.getCurrentTime());
                }
            }

            // The main player's own help updates their buttons and shows the result. A help used
            // by another player only adds an icon to that player's panel.
            if (playerId == GameData.shareData().getMyself().id) {
                this.updateUsingHelpButton();
                this.showResultHelp(helpType);
            } else {
                this.showUsingHelpForPlayer(playerId, helpType);
            }
        }
    }

    public void showReconnection(boolean status) {
        // A failed reconnection leaves the match on the server side and closes this activity. A
        // successful one changes nothing here.
        if (!status) {
            //leave scene and release resource
            BusinessRequester.getInstance().leaveGame(GameData.shareData().getGame().getMatchId());
            finish();
        }
    }

    @Override
    public void showSettingChanged(boolean status, String failMsg) {
        super.showSettingChanged(status, failMsg);
        // A successful table setting change may change the bet, so the milestone panel's amount is
        // refreshed.
        if (status) {
            updateCashMilestoneDialog();
        }
    }

    @Override
    public boolean showEndMatch(boolean isAnimated) {
        // Stored before the base check, so betMoney is updated even when the base class declines
        // to handle the end of the match.
        ALTPGameActivity.betMoney = GameData.shareData().getGame().getCurrentTable().getCurrentBet();
        if (!super.showEndMatch(isAnimated)) {
            return false;
        }

        // A main player still marked PLAYING at the end is shown as having failed first. The
        // result follows 1.5 seconds later, so the wrong-answer flash can be seen.
        if (this.maltpGameData.getMainPlayer().state == Player.PlayerState.PLAYING) {
            showIWrongAnswer();

            mScene.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    endMatch();
                }
            }));
        } else {
            this.endMatch();
        }
        return true;
    }

    private void endMatch() {
        // The widgets are cleared before the result dialog, which is created on the UI thread. A
        // reward of exactly zero plays the right-answer sound.
        this.showHelpPanelForAllPlayer(false);
        this.cleanWhenEndMatch();
        this.showObservingView(false);
        this.hideAnswerTimeForAllPlayer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ALTPGameActivity.this.showResultHUD();
            }
        });
        if (GameData.shareData().getGame().getMainPlayer().rewardCash < 0) {
            SoundManager.playWrongAnswerEffect();
        } else {
            SoundManager.playRightAnswerEffect();
        }
    }

    public void showMatchStart() {
        // Plays the start effect and hides the ready marks and the centre glow. Ignored until
        // isReadyShow is set.
        if (isReadyShow) {
            SoundManager.playLetGoFindEffect();
            this.hideReadyState();
            centerGlow.setVisible(false);
        }

    }

    /**
     * One answer box. A ButtonSprite takes taps and shows the plain or selected frame, and an
     * AnimatedSprite on top shows the selected, right and wrong frames or flashes between them.
     * The state field keeps changeState from redoing work.
     */
    private class AnswerEntity extends Entity {
        private int id;
        private ALTPGameActivity.AnswerState state;
        private XeengText contentTxt;
        private ButtonSprite button;
        private AnimatedSprite animateSprite;
        private OnClickAnswerListener clickListener;
        /**
         * The position given at construction, which fadeQuestionIn slides back to after
         * fadeQuestioOut has moved the box 50 units left.
         */
        private float[] originPosition = new float[2];
        private AnimatedSprite.IAnimationListener animateListener = new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                // When a flash ends, the box is switched back to NORMAL. That hides the animated
                // sprite, shows the plain button and registers its touch area again.
                changeState(AnswerState.NORMAL, false);
            }
        };

        private AnswerEntity(int _x, int _y, int _id, OnClickAnswerListener _listener) {
            super(_x, _y);
            originPosition[0] = _x;
            originPosition[1] = _y;
            id = _id;
            clickListener = _listener;

            //init touch area box
            button = new ButtonSprite(0, 0,
                    ALTPGameActivity.answerALTPTTR.getTextureRegion(ALTPGameActivity.AnswerState.NORMAL.ordinal()),
                    ALTPGameActivity.answerALTPTTR.getTextureRegion(ALTPGameActivity.AnswerState.CLICKED.ordinal()),
                    ALTPGameActivity.this.getVertexBufferObjectManager(),
                    new ButtonSprite.OnClickListener() {
                        @Override
                        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                            clickListener.onClick(AnswerEntity.this);
                        }
                    });
            // The animated sprite is attached before the button and starts hidden. The state
            // methods show either the animated sprite or the button, and hide the other.
            animateSprite = new AnimatedSprite(0, 0,
                    ALTPGameActivity.animatedAnswerTTR,
                    ALTPGameActivity.this.getVertexBufferObjectManager());
            this.attachChild(animateSprite);
            animateSprite.setVisible(false);
            // The box is touchable from the moment it is created. setEnable registers and
            // unregisters this same area afterwards.
            mScene.registerTouchArea(button);
            this.attachChild(button);
            // Text wraps at word breaks to the button width minus 10 and stays hidden until
            // setText is called.
            contentTxt = new XeengText(0, 0,
                    ALTPGameActivity.mediumRegularFont,
                    "",
                    50,
                    new XeengTextOptions(AutoWrap.WORDS, this.button.getWidth() - 10,
                            HorizontalAlign.CENTER),
                    ALTPGameActivity.this.getVertexBufferObjectManager());
            this.attachChild(contentTxt);
            contentTxt.setVisible(false);
        }

        /**
         * Enabling registers the button's touch area and disabling unregisters it, so a disabled
         * box receives no touch events at all.
         */
        private void setEnable(boolean isEnable) {
            button.setEnabled(isEnable);
            if (isEnable) {
                mScene.registerTouchArea(button);
            } else {
                mScene.unregisterTouchArea(button);
            }
        }

        private void setText(String content) {
            contentTxt.setText(content);
            contentTxt.setVisible(true);
        }

        private void changeState(ALTPGameActivity.AnswerState _state, boolean isAnimated) {
            Logger.getInstance().info(this, "current state: " + _state + " old state: " + this.state);
            // A call with the current state does nothing. This is why the click handler and the
            // confirm dialog can both set CLICKED without redoing it. The state starts as null, so
            // the first call always applies.
            if (this.state != _state) {
                this.state = _state;
                switch (state) {
                    case NORMAL: {
                        restoreFromAnimation();
                        setEnable(true);
                        animateSprite.setVisible(false);
                        break;
                    }
                    case CLICKED: {
                        showClicked();
                        setEnable(false);
                        break;
                    }
                    case RIGHT: {
                        showRight(isAnimated);
                        break;
                    }
                    case WRONG: {
                        showWrong(isAnimated);
                        break;
                    }
                    case DISABLE: {
                        setEnable(false);
                        animateSprite.setVisible(false);
                        break;
                    }
                }
            }

        }

        private void showRight(boolean isAnimated) {
            animateSprite.setVisible(true);
            button.setVisible(false);
            if (isAnimated) {
                Logger.getInstance().info(this, "right flash");
                //animate right state
                int frames[] = new int[2];
                // Plays frames 1 and 0 of the animated set (selected and right) for 200 ms each,
                // three loops. Without a flash it rests on frame 0, the right background.
                frames[0] = 1;

                long fdurations[] = {200, 200};

                animateSprite.animate(fdurations, frames, 3, animateListener);
            } else {
                animateSprite.stopAnimation(0);
            }
        }

        private void showWrong(boolean isAnimated) {
            Logger.getInstance().info(this, "show wrong answerrrrrrr");
            animateSprite.setVisible(true);
            button.setVisible(false);
            if (isAnimated) {
                Logger.getInstance().info(this, "wrong flash");

                // Alternates frames 1 and 2 (selected and wrong) for 200 ms each, three loops.
                // Without a flash it rests on frame 2, the wrong background.
                int frames[] = new int[2];
                frames[0] = 1;
                frames[1] = 2;

                long fdurations[] = {200, 200};

                animateSprite.reset();
                animateSprite.animate(fdurations, frames, 3, animateListener);
            } else {
                animateSprite.stopAnimation(2);
            }
        }

        private void showClicked() {
            Logger.getInstance().warn(this, "Clicked answer button");
            button.setVisible(false);
            animateSprite.setVisible(true);
            // Holds frame 1 of the animated set, the selected background, in place of the button.
            animateSprite.stopAnimation(1);
        }

        private void restoreFromAnimation() {
            animateSprite.setVisible(false);
            button.setVisible(true);
        }

        private void drop() {
            // Only the text is hidden. changeState(DISABLE) is called separately to stop touches.
            contentTxt.setVisible(false);
        }

        /**
         * Entity visibility here is also pushed down to each child part, so the button, text and
         * animated sprite all follow the box.
         */
        @Override
        public void setVisible(boolean pVisible) {
            button.setVisible(pVisible);
            contentTxt.setVisible(pVisible);
            animateSprite.setVisible(pVisible);
            super.setVisible(pVisible);
        }


    /**
     * AlphaModifier changes alpha through setAlpha, so passing it to every child makes the
     * background, sprites and text fade together with the box.
     */
    @Override
        public void setAlpha(float pAlpha) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildByIndex(i).setAlpha(pAlpha);
            }
            super.setAlpha(pAlpha);
        }
    }

    /**
     * The question box: a background sprite with left-aligned text that wraps to the background
     * width minus 60, offset 20 units right. It has the same visibility and alpha overrides as the
     * answer boxes, so the fade modifiers affect all of its parts.
     */
    private class QuestionEntity extends Entity {
        private Sprite bgQuestionSprite;
        private XeengText contentTxt;
        /**
         * The position given at construction, used by fadeQuestionIn to slide back from 50 units
         * left of it.
         */
        private float[] originPosition = new float[2];

        private QuestionEntity(int _x, int _y) {
            super(_x, _y);
            originPosition[0] = _x;
            originPosition[1] = _y;
            bgQuestionSprite = new Sprite(0, 0, ALTPGameActivity.questionALTPTR, ALTPGameActivity.this.getVertexBufferObjectManager());
            this.attachChild(bgQuestionSprite);

            contentTxt = new XeengText(20, 0,
                    ALTPGameActivity.mediumRegularFont,
                    "",
                    250,
                    new XeengTextOptions(AutoWrap.WORDS, bgQuestionSprite.getWidth() - 60,
                            HorizontalAlign.LEFT),
                    ALTPGameActivity.this.getVertexBufferObjectManager());

            this.attachChild(contentTxt);
            contentTxt.setVisible(false);
        }

        private void setText(String content) {
            contentTxt.setText(content);
            contentTxt.setVisible(true);
        }

        @Override
        public void setVisible(boolean pVisible) {
            bgQuestionSprite.setVisible(pVisible);
            contentTxt.setVisible(pVisible);
            super.setVisible(pVisible);
        }

        @Override
        public void setAlpha(float pAlpha) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildByIndex(i).setAlpha(pAlpha);
            }
            super.setAlpha(pAlpha);
        }
    }

    /**
     * Help button whose touch area is registered or removed together with its enabled flag. It
     * forwards touches to an IOnClickListener instead of the base onClick.
     */
    public static class ALTPHelpButton extends BaseGrowButton {
        private boolean enable = false;
        private IOnClickListener listener = null;


        public ALTPHelpButton(float pX, float pY, ITextureRegion pTextureRegion, IOnClickListener listener) {
            super(pX, pY, pTextureRegion);
            this.listener = listener;
        }

        /**
         * Changes the scene's touch registration and both enabled flags in one call, so the
         * button's looks and its touch handling stay in step.
         */
        public void setEnable(boolean enable) {
            if (!enable) {
                mScene.unregisterTouchArea(this);
            } else {
                mScene.registerTouchArea(this);
            }

            this.mIsEnabled = enable;
            this.enable = enable;
        }

        @Override
        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            // A touch that reaches a disabled button is still reported as handled, so it does not
            // pass to the entities underneath.
            if (this.enable) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if(listener!=null){
                    listener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            }
            return true;
        }

        public interface IOnClickListener {
            void onClick(BaseGrowButton button, float touchX, float touchY);
        }

        @Override
        public void onClick() {
            // Nothing here...
        }


    }

    /**
     * Connects each AnswerEntity's button to the activity's shared tap handler.
     */
    private interface OnClickAnswerListener {
        public abstract void onClick(AnswerEntity answer);
    }


    /**
     * Icons for the three help types that other players can use, matching help types 1, 2 and 3.
     */
    public enum UsingHelp {
        HALF_HELP,
        AUDI_HELP,
        PHONE_HELP
    }

    /**
     * The order matters: the ordinals of NORMAL and CLICKED pick frames 0 and 1 of answerALTPTTR
     * for the answer button.
     */
    private enum AnswerState {
        NORMAL,
        CLICKED,
        RIGHT,
        WRONG,
        DISABLE
    }
}
