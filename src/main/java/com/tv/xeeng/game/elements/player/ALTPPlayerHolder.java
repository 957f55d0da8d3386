/*
 * Builds and drives the overlays shown beside one player in a question-and-answer game: a panel of
 * three help icons, a pair of true/false answer icons and an animated answer-time label. Each is
 * attached straight to the current scene, not to this holder, and placed from defaultPosition and
 * the player sprite's size. onCreatePlayerSprite must have run before showHelpPanelPlayer,
 * showAnswerState, hidenAnswerState or resetState, since those use the fields without null checks.
 * The answer-time label is only built on the first showAnswerTime and then reused.
 */
package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.game.ALTPGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.XeengText;
import com.tv.xeeng.game.elements.common.XeengTextOptions;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class ALTPPlayerHolder extends BasePlayerHolder {

    /**
     * Stays null until the first showAnswerTime, which is why hideAnswerTime checks for null.
     */
    public XeengText answerTimeTxt;

    /**
     * The true and false icons and the answer-time label all sit at one point, offset on y by half
     * the player's width plus 12, with their bottom edge there (anchor y 0), so only one icon
     * should be visible at a time.
     */
    public Sprite trueSprite;
    public Sprite falseSprite;

    public ALTPPlayerHolder(float plX, float plY, PlayerSprite.PlayerLocation pPanelType) {
        super(plX, plY, pPanelType);
    }

    @Override
    public void onCreatePlayerSprite() {
        // Anchor x 0 makes the x the panel's left edge, 3 units past the player sprite's right
        // edge; the panel is a third of the player's height wide and as tall as the player.
        helpPanelPlayer = new HelpPanelPlayer(defaultPosition[0] + playerSprite.getWidth() / 2 + 3, defaultPosition[1],
                playerSprite.getHeight() / 3, playerSprite.getHeight());
        BaseXeengGame.INSTANCE.getCurrentScene().attachChild(helpPanelPlayer);
        helpPanelPlayer.setVisible(false);
        helpPanelPlayer.setAnchorCenterX(0);
        helpPanelPlayer.setZIndex(4);


        this.trueSprite = new Sprite(
                defaultPosition[0], defaultPosition[1] + (playerSprite.getWidth() / 2) + 12, ALTPGameActivity.iconTrueTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        BaseXeengGame.INSTANCE.getCurrentScene().attachChild(trueSprite);
        trueSprite.setZIndex(4);
        trueSprite.setAnchorCenterY(0);
        trueSprite.setVisible(false);

        this.falseSprite = new Sprite(
                defaultPosition[0], defaultPosition[1] + (playerSprite.getWidth() / 2) + 12, ALTPGameActivity.iconFalseTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        this.falseSprite.setZIndex(4);
        BaseXeengGame.INSTANCE.getCurrentScene().attachChild(falseSprite);
        this.falseSprite.setAnchorCenterY(0);
        this.falseSprite.setVisible(false);
    }

    /**
     * Builds the label on first use, then on every call sets the text and restarts the same
     * entrance animation.
     */
    public void showAnswerTime(String stopTime) {
        if (answerTimeTxt == null) {
            answerTimeTxt = new XeengText(defaultPosition[0], defaultPosition[1] + (playerSprite.getWidth() / 2) + 12,
                    BaseXeengGame.largeBoldFont, stopTime, 2, new XeengTextOptions(HorizontalAlign.CENTER),
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());

            answerTimeTxt.setVisible(false);
            answerTimeTxt.setAnchorCenterY(0);
            answerTimeTxt.setZIndex(4);
            answerTimeTxt.setScale(0.8f);
            BaseXeengGame.INSTANCE.getCurrentScene().attachChild(answerTimeTxt);
        }

        answerTimeTxt.setText(stopTime);
        answerTimeTxt.setVisible(true);

        // Alpha 0 and scale 2 are the start values of the modifiers below, so the label does not
        // flash at full size before they run.
        answerTimeTxt.setAlpha(0);
        answerTimeTxt.setScale(2f);
        // Clears the previous call's modifiers, whose colour loop never ends; without this each
        // call would stack another loop on the label.
        answerTimeTxt.clearEntityModifiers();
        // Fades in and shrinks from 2 to 0.8 over 0.4 s while the colour swings from red to yellow
        // every 0.8 s, repeating until the next call clears it.
        answerTimeTxt.registerEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.4f,0,1),
                new ScaleModifier(0.4f, 2f, 0.8f),
                new LoopEntityModifier(new ColorModifier(0.8f,
                        Color.RED, Color.YELLOW))));
    }

    public void hideAnswerTime(){
        if (answerTimeTxt != null){
            answerTimeTxt.setVisible(false);
        }
    }

    /**
     * Stacks the three help icons in one column centred on the panel, each (height / 3 − 3)
     * square. For a 90-high panel each icon is 27 × 27, centred at y 76.5 (half), 45 (audi) and
     * 13.5 (phone). The constructor is private, so only the outer holder creates it.
     */
    public class HelpPanelPlayer extends Entity {

        private Sprite halfHelpSprite;
        private Sprite phoneHelpSprite;
        private Sprite audiHelpSprite;
        /**
         * Only the finish callback acts: it stops the finished sprite on frame index 2. The other
         * callbacks do nothing.
         */
        AnimatedSprite.IAnimationListener animationHandler = new AnimatedSprite.IAnimationListener() {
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
                pAnimatedSprite.stopAnimation(2);
            }
        };

        private HelpPanelPlayer(float pX, float pY, float width, float height) {
            super(pX, pY, width, height);
            halfHelpSprite = new Sprite(this.getWidth() / 2, 0, getHeight() / 3 - 3, getHeight() / 3 - 3,
                    ALTPGameActivity.halfHelpTR,
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            halfHelpSprite.setY(this.getHeight() - halfHelpSprite.getHeight() / 2);

            attachChild(halfHelpSprite);

            audiHelpSprite = new Sprite(this.getWidth() / 2, this.getHeight() / 2,
                    this.getHeight() / 3 - 3, getHeight() / 3 - 3,
                    ALTPGameActivity.audiHelpTR,
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            attachChild(audiHelpSprite);
            phoneHelpSprite = new Sprite(this.getWidth() / 2, 0, getHeight() / 3 - 3, getHeight() / 3 - 3,
                    ALTPGameActivity.phoneHelpTR,
                    BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            phoneHelpSprite.setY(phoneHelpSprite.getHeight() / 2);
            attachChild(phoneHelpSprite);
        }

        /**
         * Dims the used help icon to half alpha; a value matching no case changes nothing. A null
         * argument throws, as any switch on a null enum does.
         */
        public void usingHelp(ALTPGameActivity.UsingHelp pUsingHelp) {
            switch (pUsingHelp) {
                case HALF_HELP:
                    halfHelpSprite.setAlpha(0.5f);
                    break;
                case AUDI_HELP:
                    audiHelpSprite.setAlpha(0.5f);
                    break;
                case PHONE_HELP:
                    phoneHelpSprite.setAlpha(0.5f);
                    break;
            }
        }

        /**
         * Restores all three icons to full alpha; called from the outer resetState.
         */
        private void resetState() {
            halfHelpSprite.setAlpha(1f);
            phoneHelpSprite.setAlpha(1f);
            audiHelpSprite.setAlpha(1f);
        }

    }

    /**
     * Null until onCreatePlayerSprite runs.
     */
    public HelpPanelPlayer helpPanelPlayer;

    public void showHelpPanelPlayer(boolean isShowed) {
        helpPanelPlayer.setVisible(isShowed);
    }

    /**
     * Hides the opposite icon first because both share one spot. In either isAnimated case the
     * matching icon is just made visible.
     */
    public void showAnswerState(boolean isTrue, boolean isAnimated) {
        if (isTrue) {
            falseSprite.setVisible(false);
            if (isAnimated) {
                trueSprite.setVisible(true);
            } else {
                trueSprite.setVisible(true);
            }
        } else {
            trueSprite.setVisible(false);
            if (isAnimated) {
                falseSprite.setVisible(true);
            } else {
                falseSprite.setVisible(true);
            }
        }
    }

    /**
     * Unlike reset, this also restores the help icons' alpha, but it has no null checks.
     */
    public void resetState() {
        hidenAnswerState();
        helpPanelPlayer.resetState();
        helpPanelPlayer.setVisible(false);
    }

    public void hidenAnswerState() {
        trueSprite.setVisible(false);
        falseSprite.setVisible(false);
    }

    /**
     * Can run before onCreatePlayerSprite because each field is null-checked. It hides the
     * overlays but leaves help-icon alpha and the answer-time label as they are, then defers to
     * the base reset.
     */
    @Override
    public void reset(boolean hasInvitingBtn){
        if (helpPanelPlayer != null){
            helpPanelPlayer.setVisible(false);
        }
        if (trueSprite != null){
            trueSprite.setVisible(false);
        }
        if (falseSprite != null){
            falseSprite.setVisible(false);
        }

        super.reset(hasInvitingBtn);
    }
}
