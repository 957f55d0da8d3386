/*
 * Builds a modal result dialog over the game scene. It has a full-screen overlay, a background
 * sprite carrying a close button, a countdown text and four ranking rows, all hidden when
 * constructed. showResult must be called to reveal it: the overlay fades in, the background pops
 * in, the button bounces in, and then the filled rows appear and the countdown starts. A click on
 * the button or the timer running out each start the same shrink animation, which detaches the
 * dialog when it ends, and then call closeByClick or closeByTimeOut, which subclasses implement.
 */
package com.tv.xeeng.game.hud;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PikachuGameActivity;
import com.tv.xeeng.game.elements.common.GrowButton;
import com.tv.xeeng.game.elements.common.TimerText;
import com.tv.xeeng.game.elements.common.TouchableRectangle;
import com.tv.xeeng.game.elements.common.XeengText;
import com.tv.xeeng.game.elements.common.XeengTextOptions;
import com.tv.xeeng.gamedata.entity.MiniGamePlayer;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.clip.ClipEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseBounceOut;

/**
 * Result dialog shown over the table. It ranks up to one row per player, counts down, then
 * detaches itself. Subclasses decide what a close by click or by timeout does.
 */
public abstract class PikachuMatchResult extends BaseGameDialog {
    /**
     * Row i sits at yFirstRow - spacingRow * i inside the background, so ranks 0 to 3 land at y
     * 100, 70, 40 and 10.
     */
    private final float yFirstRow = 100f;
    private final float spacingRow = 30f;
    /**
     * Camera-sized rectangle registered as a touch area; showResult fades it to 0.6 alpha behind
     * the dialog.
     */
    private TouchableRectangle mOverlayRect;
    private Sprite mDialogBg;
    private GrowButton mCloseBtn;
    private TimerText mTimerTxt;
    private ArrayList<ResultRow> rowList;
    public PikachuMatchResult(Camera pCamera) {
        super(BaseXeengGame.mScene, pCamera);
        setOnAreaTouchTraversalFrontToBack();
        // With binding enabled, a touch area that got the down event keeps receiving that touch's
        // move events even after the finger leaves it.
        this.setTouchAreaBindingOnActionMoveEnabled(true);
        this.setTouchAreaBindingOnActionDownEnabled(true);

        this.setAnchorCenter(0, 0);
        mOverlayRect = new TouchableRectangle(BaseXeengGame.CENTER_X, BaseXeengGame.CENTER_Y,
                BaseXeengGame.CAMERA_WIDTH, BaseXeengGame.CAMERA_HEIGHT, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        this.attachChild(mOverlayRect);
        this.registerTouchArea(mOverlayRect);

        mDialogBg = new Sprite(BaseXeengGame.CENTER_X, BaseXeengGame.CENTER_Y, PikachuGameActivity.bg_scoreRG,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        this.attachChild(mDialogBg);

        // Positioned at the background's width and height, which is its top-right corner in the
        // background's own coordinates.
        mCloseBtn = new GrowButton(mDialogBg.getWidth(), mDialogBg.getHeight(), PikachuGameActivity.closeTR) {
            @Override
            public void onClick() {
                // The timer is stopped before closing so the timeout path does not also hide and
                // close the dialog.
                mTimerTxt.stop();
                hiden(true);
                closeByClick();
            }
        };
        mDialogBg.attachChild(mCloseBtn);
        this.registerTouchArea(mCloseBtn);

        mTimerTxt = new TimerText(250, 135, BaseXeengGame.mediumRegularFont, "", 2,
                new TextOptions(HorizontalAlign.CENTER),
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        mDialogBg.attachChild(mTimerTxt);
        // Only configured here; the countdown is started by showResult after its 1.5s delay.
        mTimerTxt.setupTimer(5);
        mTimerTxt.setOnTimerListener(new TimerText.OnTimerTextListener() {
            @Override
            public void onTimeOut() {
                // Disabling the button keeps a late click from running the close path a second
                // time.
                mCloseBtn.mIsEnabled = false;
                hiden(true);
                closeByTimeOut();
            }
        });

        //Result row
        rowList = new ArrayList<>();
        // showResult fills these rows in list order, so the player list it gets must already be
        // ranked and hold at most four entries. Each row's tile index is its position.
        for (int i = 0; i <4; i++){
            ResultRow row = new ResultRow(mDialogBg.getWidth() / 2, yFirstRow - spacingRow * i, i);
            mDialogBg.attachChild(row);
            rowList.add(row);
        }
        //End result row

        showAllElement(false);
    }

    /**
     * Timing from the call: the overlay fades over 0.3s, the background scales from 0.4 to 1
     * between 0.3s and 0.6s, the button bounces from 1.0s to 1.3s, and rows plus timer appear at
     * 1.5s.
     */
    public void showResult(ArrayList<? extends MiniGamePlayer> pRankingPlayerList) {
        showAllElement(true);

        mOverlayRect.setAlpha(0);
        mOverlayRect.registerEntityModifier(new AlphaModifier(0.3f, 0f, 0.6f));

        // Kept hidden through the delay and shown only when the scale starts, so it never flashes
        // at full size first.
        mDialogBg.setVisible(false);
        mDialogBg.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.3f),
                new ScaleModifier(0.3f, 0.4f, 1, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                        mDialogBg.setVisible(true);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

                    }
                }, EaseBackOut.getInstance())
        ));

        mCloseBtn.mIsEnabled = true;
        // Visible but at scale 0, so it shows nothing until its 1s delay ends.
        mCloseBtn.setScale(0);
        mCloseBtn.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(1f),
                new ScaleAtModifier(0.3f, 0, 1, 0.5f, 0.5f, EaseBounceOut.getInstance())
        ));

        // All rows are hidden first so rows beyond the list's length stay hidden; only filled rows
        // get the delayed reveal.
        for (ResultRow row : rowList){
            row.setVisible(false);
        }
        int i = 0;
        for(MiniGamePlayer itemData : pRankingPlayerList){
            ResultRow row = rowList.get(i);
            // The third argument is the player's score as a share of the maximum score, which
            // drives the bar and the percentage.
            row.update(itemData.character, itemData.rewardCash, itemData.getScore() / itemData.getMaximumScores());
            // update leaves visibility alone, so the row stays hidden until the modifier below
            // finishes 1.5s later and shows it through ResultRow.setVisible.
            row.setVisible(false);
            row.registerEntityModifier(new DelayModifier(1.5f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pIModifier, IEntity pIEntity) {
                    pIEntity.setVisible(true);
                }
            }));
            i++;
        }

        // showAllElement already made the text visible, so alpha 0 hides it until the fade.
        mTimerTxt.setAlpha(0);
        mTimerTxt.registerEntityModifier(new DelayModifier(1.5f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pIModifier, IEntity pIEntity) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> pIModifier, IEntity pIEntity) {
                // The countdown begins only here, so a timeout fires 1.5s plus the timer's own
                // duration after showResult.
                mTimerTxt.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
                mTimerTxt.start();
            }
        }));
    }

    /**
     * When animated, rows and button vanish at once and the dialog shrinks after 0.4s. It is
     * detached only when the shrink ends.
     */
    private void hiden(boolean animated) {
        if (animated) {
            for (ResultRow row : rowList){
                row.setVisible(false);
            }
            mCloseBtn.setVisible(false);
            mDialogBg.registerEntityModifier(new SequenceEntityModifier(
                    new DelayModifier(0.4f),
                    new ScaleModifier(0.3f, 1, 0f, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                            // Posted to the update thread instead of running inside the modifier
                            // callback, which fires while this dialog's entities are being updated.
                            BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    detachSelf();
                                }
                            });
                        }
                    }, EaseBackIn.getInstance())
            ));
        } else {
            detachSelf();
        }
    }

    /**
     * Rows are toggled through ResultRow.setVisible, which also flips each of their children.
     */
    private void showAllElement(boolean isShowed) {
        mOverlayRect.setVisible(isShowed);
        mCloseBtn.setVisible(isShowed);
        mDialogBg.setVisible(isShowed);
        mTimerTxt.setVisible(isShowed);
        for (ResultRow row : rowList){
            row.setVisible(isShowed);
        }
    }

    /**
     * Runs right after the shrink animation starts, while the dialog is still attached.
     */
    public abstract void closeByClick();

    public abstract void closeByTimeOut();

    /**
     * One ranking line: rank tile, truncated name, a progress bar cropped by a clip entity, a
     * percentage and the cash change.
     */
    private class ResultRow extends Entity{
        private Sprite mRankSprite;
        private ITextureRegion mProgressTR = PikachuGameActivity.rankIndicator;
        /**
         * The bar's full width is captured once, so each update scales from the full width and not
         * from the clip's current width.
         */
        private float mProgressWidth = mProgressTR.getWidth();
        private XeengText mPlayerNameTxt;
        private Sprite mProgressBg;
        private ClipEntity mMaskProgressEntity;
        private Sprite mProgressIndicator;
        XeengText mProgressTxt;
        XeengText mCashTxt;
        private ResultRow(float pX, float pY, int pRank) {
            super(pX, pY);

            // An Entity made with only a position has zero size, so getHeight() / 2 is 0 and every
            // child centres on the row's own y.
            TiledSprite rankSprite = new TiledSprite(0, this.getHeight() / 2, PikachuGameActivity.rankTTR,
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            rankSprite.setCurrentTileIndex(pRank);
            mRankSprite = rankSprite;
            attachChild(mRankSprite);
            mRankSprite.setAnchorCenterX(0);

            mPlayerNameTxt = new XeengText(40, this.getHeight() / 2,
                    BaseXeengGame.smallRegularFont, "", 20, new XeengTextOptions(AutoWrap.NONE, 50, HorizontalAlign.LEFT),
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            mPlayerNameTxt.setAnchorCenterX(0f);
            attachChild(mPlayerNameTxt);

            mProgressBg = new Sprite(140, this.getHeight() / 2,
                    PikachuGameActivity.rankRg, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            mProgressBg.setAnchorCenterX(0f);
            attachChild(mProgressBg);


            // The clip has the bar texture's size and shares the background's left edge at x 140.
            // Since both are left-anchored, narrowing it in update crops the indicator from the
            // right.
            mMaskProgressEntity = new ClipEntity(140, this.getHeight() / 2,
                    mProgressTR.getWidth(), mProgressTR.getHeight());
            mMaskProgressEntity.setAnchorCenterX(0f);
            attachChild(mMaskProgressEntity);


            mProgressIndicator = new Sprite(0, mMaskProgressEntity.getHeight() / 2, mProgressTR,
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            mMaskProgressEntity.attachChild(mProgressIndicator);
            mProgressIndicator.setAnchorCenterX(0f);

            // Centred over the bar background.
            mProgressTxt = new XeengText(140 + mProgressBg.getWidth() / 2,
                    this.getHeight() / 2, BaseXeengGame.smallRegularFont, "", 10,
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            attachChild(mProgressTxt);

            // 900 / 3 - 5 is integer arithmetic giving 295, and the right anchor puts the cash
            // text's right edge there.
            mCashTxt = new XeengText(900 / 3 - 5, this.getHeight() / 2, BaseXeengGame.smallRegularFont,
                    "", 20, new XeengTextOptions(HorizontalAlign.RIGHT),
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            mCashTxt.setAnchorCenterX(1);
            attachChild(mCashTxt);
        }

        void update(String pName, long pCash, float pProgress){
            // For example, a 15-character name shows its first 12 characters followed by "...".
            String displayName = pName.length() > 12 ? pName.substring(0, 12) + "..." : pName;
            mPlayerNameTxt.setText(displayName);
            // Zero and positive amounts get a "+" prefix; negative amounts use formatCash's output
            // unchanged.
            mCashTxt.setText(pCash >= 0 ? "+" +
                    CommonUtils.formatCash(pCash) : CommonUtils.formatCash(pCash));
            // Progress is the share of the maximum score, shown as a percentage
            mProgressTxt.setText((int) (pProgress * 100) + " %");

            // For example, 0.75 makes the clip show three quarters of the bar.
            float percent = pProgress;
            Logger.getInstance().info(this, "PROGRESS: " + percent + " origin width: " + mProgressWidth + " width: " + (mProgressWidth * percent));
            mMaskProgressEntity.setWidth(mProgressWidth * percent);
        }

        @Override
        public void setVisible(boolean pVisible) {
            // Each direct child gets the flag before the row itself, so the delayed
            // setVisible(true) in showResult also re-shows the children.
            for (int i = 0; i < getChildCount(); i++){
                getChildByIndex(i).setVisible(pVisible);
            }
            super.setVisible(pVisible);
        }

        @Override
        public void setScale(float pScale) {
            // Each direct child gets the same scale value as the row, on top of the scale it
            // inherits from the row.
            for (int i = 0; i < getChildCount(); i++){
                getChildByIndex(i).setScale(pScale);
            }
            super.setScale(pScale);
        }
    }
}
