/*
 * Shows a modal panel over a full-screen translucent overlay. The panel holds four percentage
 * columns labelled A to D, a waiting ticker text and a close button. showDialog resets the columns
 * and can play an opening animation. showResult stores the percentages and draws them only once
 * the opening is complete. Two fields, mpercentData and isAnimateShowComplete, let the results and
 * the animation finish in either order, and whichever finishes second triggers the private
 * showResult. Closing through the button clears both fields and detaches the dialog, so each
 * showing must receive its own results.
 */
package com.tv.xeeng.game.hud;

import com.tv.xeeng.game.ALTPGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.common.CustomeTickerTextOptions;
import com.tv.xeeng.game.elements.common.TickerText;
import com.tv.xeeng.game.elements.common.TouchableRectangle;
import com.tv.xeeng.game.elements.common.XeengText;
import com.tv.xeeng.game.elements.common.XeengTextOptions;
import com.tv.xeeng.manager.Logger;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseElasticIn;

public class AudiHelpDialog extends BaseGameDialog
{
    private TickerText mwaitTxt;
    private PercentColumn[] mcolumnArray;
    private PercentColumn maSprite, mbSprite, mcSprite, mdSprite;
    private ButtonSprite mcloseBtn;
    private boolean isShowing;
    private Rectangle mmoverlayRect;
    private Sprite mdialogBg;
    /**
     * Percent per column in A-to-D order, null until results arrive for the current showing; they
     * may also arrive before showDialog, since only hiding clears this field.
     */
    private int[] mpercentData;
    /**
     * Set once the opening animation or a non-animated show is done; results received while this
     * is false wait for the close button's animation listener to draw them.
     */
    private boolean isAnimateShowComplete;

    public AudiHelpDialog(Scene pScene, Camera _camera)
    {
        super(pScene, _camera);
        this.setTouchAreaBindingOnActionMoveEnabled(true);
        this.setTouchAreaBindingOnActionDownEnabled(true);
        isAnimateShowComplete = false;
        // The overlay is attached before the background so it draws beneath the dialog across the
        // whole camera area.
        mmoverlayRect = new TouchableRectangle(BaseXeengGame.CENTER_X, BaseXeengGame.CENTER_Y, BaseXeengGame.CAMERA_WIDTH, BaseXeengGame.CAMERA_HEIGHT,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        registerTouchArea(mmoverlayRect);
        attachChild(mmoverlayRect);
        mdialogBg = new Sprite(BaseXeengGame.CENTER_X, BaseXeengGame.CENTER_Y,
                ALTPGameActivity.bgAudiHelpTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        attachChild(mdialogBg);
        // The array order fixes which percentage each column shows: index 0 is A through index 3
        // is D, placed 40 units apart on the background.
        mcolumnArray = new PercentColumn[4];
        maSprite = new PercentColumn(30, 48, "A", ALTPGameActivity.columnAudiHelpTR);
        mdialogBg.attachChild(maSprite);
        mcolumnArray[0] = maSprite;
        mbSprite = new PercentColumn(70, 48, "B", ALTPGameActivity.columnAudiHelpTR);
        mdialogBg.attachChild(mbSprite);
        mcolumnArray[1] = mbSprite;
        mcSprite = new PercentColumn(110, 48, "C", ALTPGameActivity.columnAudiHelpTR);
        mdialogBg.attachChild(mcSprite);
        mcolumnArray[2] = mcSprite;
        mdSprite = new PercentColumn(150, 48, "D", ALTPGameActivity.columnAudiHelpTR);
        mdialogBg.attachChild(mdSprite);
        mcolumnArray[3] = mdSprite;
        // Placed at the background's width and height, which with AndEngine's bottom-left origin
        // and centred anchor puts the button's centre on the background's top-right corner.
        mcloseBtn = new ButtonSprite(mdialogBg.getWidth(), mdialogBg.getHeight(),
                BaseXeengGame.closeTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener()
                {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                            float pTouchAreaLocalY)
                    {
                        // Closes without animation, detaching the dialog at once.
                        hiden(false);
                    }
                });
        registerTouchArea(mcloseBtn);
        mdialogBg.attachChild(mcloseBtn);
        mwaitTxt = new TickerText(mdialogBg.getWidth() / 2, mdialogBg.getHeight() / 2,
                BaseXeengGame.mediumRegularFont, "Đang hỏi...", 10,
                new CustomeTickerTextOptions(0.2f, 8),
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        mwaitTxt.setAutoReset(true);
        mdialogBg.attachChild(mwaitTxt);
        isShowing = false;
        // The dialog is built hidden, with every column at its empty default, ready for
        // showDialog.
        showAllElements(false);
        defaultState();
    }

    public void showDialog(boolean isAniamted, final int restTimeout)
    {
        isShowing = true;
        // Without the animation the dialog starts at its full size and opacity.
        mmoverlayRect.setAlpha(isAniamted ? 0 : 0.6f);
        mcloseBtn.setScale(isAniamted ? 0 : 1);
        mdialogBg.setScale(isAniamted ? 0 : 1);
        showAllElements(true);
        // Columns are reset on every show so bars from an earlier showing never linger.
        for (PercentColumn pc : mcolumnArray) {
            pc.defaultState();
        }
        if (isAniamted)
        {
            mmoverlayRect.registerEntityModifier(new AlphaModifier(0.3f, 0, 0.6f));
            IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener()
            {
                @Override
                public void onModifierStarted(
                        IModifier<IEntity> pModifier, IEntity pItem)
                {
                }

                @Override
                public void onModifierFinished(
                        IModifier<IEntity> pModifier, IEntity pItem)
                {
                    // Runs when the background has grown to full size, about 0.6 seconds after the
                    // call.
                    startTimer(restTimeout);
                }
            };
            // The background stays at scale 0 during the 0.2 second delay, then jumps to 0.4 and
            // eases out to 1 over 0.4 seconds.
            mdialogBg.registerEntityModifier(new SequenceEntityModifier(
                    new DelayModifier(0.2f), new ScaleModifier(0.4f, 0.4f, 1,
                            listener, EaseBackOut.getInstance())));
            // Results arriving before the show animation ends are displayed once it finishes
            listener = new IEntityModifier.IEntityModifierListener()
            {
                @Override
                public void onModifierStarted(
                        IModifier<IEntity> pModifier, IEntity pItem)
                {
                }

                @Override
                public void onModifierFinished(
                        IModifier<IEntity> pModifier, IEntity pItem)
                {
                    if (mpercentData != null)
                    {
                        showResult();
                    }
                    else
                    {
                        isAnimateShowComplete = true;
                    }
                }
            };
            // Results can be drawn only after this whole sequence, 1 + 0.4 + 1 = 2.4 seconds after
            // the call; the final delay is there to carry the listener.
            mcloseBtn.registerEntityModifier(new SequenceEntityModifier(
                    new DelayModifier(1f), new ScaleAtModifier(0.4f, 0, 1, 0.5f,
                            0.5f, EaseBounceOut.getInstance()), new DelayModifier(1f,
                                    listener)));
        }
        else
        {
            // Without animation the dialog is complete at once, so results stored earlier are
            // drawn immediately.
            isAnimateShowComplete = true;
            if (mpercentData != null)
            {
                showResult();
            }
        }
    }

    public void showAllElements(boolean isShowed)
    {
        mdialogBg.setVisible(isShowed);
        mwaitTxt.setVisible(isShowed);
        mmoverlayRect.setVisible(isShowed);
        maSprite.setVisible(isShowed);
        mbSprite.setVisible(isShowed);
        mcSprite.setVisible(isShowed);
        mdSprite.setVisible(isShowed);
        mcloseBtn.setVisible(isShowed);
    }

    /**
     * Stores the results and draws them only if the opening is done; otherwise the close button's
     * animation listener draws them later.
     */
    public void showResult(final int[] percentAnswer, int restTimeOut)
    {
        Logger.getInstance().info(this, "update data");
        mpercentData = percentAnswer;
        if (isAnimateShowComplete)
        {
            showResult();
        }
    }

    private void showResult()
    {
        mwaitTxt.setVisible(false);
        // Loops over the data length rather than the column count, so the array must hold at most
        // four values and must not be null; a shorter array leaves the remaining columns hidden.
        for (int i = 0; i < mpercentData.length; i++)
        {
            mcolumnArray[i].animate(mpercentData[i]);
        }
    }

    private void defaultState()
    {
        for (PercentColumn acol : mcolumnArray)
        {
            acol.defaultState();
        }
    }

    public void startTimer(int restTimeOut)
    {
    }

    /**
     * With animation, the columns shrink first and the close button shrinks after 0.4 seconds. The
     * background then slides to half its height after 0.8 seconds and detaches. Without animation
     * the dialog detaches immediately.
     */
    private void hiden(boolean animated)
    {
        isShowing = false;
        // The next showing waits for its own results and its own opening animation.
        mpercentData = null;
        isAnimateShowComplete = false;
        if (animated)
        {
            maSprite.hidden(true);
            mbSprite.hidden(true);
            mcSprite.hidden(true);
            mdSprite.hidden(true);
            mcloseBtn.registerEntityModifier(new SequenceEntityModifier(
                    new DelayModifier(0.4f), new ScaleAtModifier(0.3f, 1,
                            0, 0.5f, 0.5f, EaseElasticIn.getInstance())));
            IEntityModifier.IEntityModifierListener listener =
                    new IEntityModifier.IEntityModifierListener()
            {
                @Override
                public void onModifierStarted(
                        IModifier<IEntity> pModifier, IEntity pItem)
                {
                }

                @Override
                public void onModifierFinished(
                        IModifier<IEntity> pModifier, IEntity pItem)
                {
                    detachSelf();
                }
            };
            mdialogBg.registerEntityModifier(new SequenceEntityModifier(
                    new DelayModifier(0.8f), new MoveYModifier(
                            0.3f, mdialogBg.getY(), mdialogBg.getHeight() / 2,
                            listener, EaseBackIn.getInstance())));
        }
        else
        {
            detachSelf();
        }
    }


    /**
     * A labelled bar whose sprite is anchored at its bottom centre, so changing its height grows
     * it upward from the letter, with the percentage text sitting on its top.
     */
    private class PercentColumn extends Entity
    {
        private Sprite columnSprite;
        private XeengText percentTxt;

        private PercentColumn(float _x, float _y, String id,
                ITextureRegion _percentColumnTR)
        {
            super(_x, _y);
            XeengText idTxt =
                    new XeengText(0, -3, BaseXeengGame.mediumRegularFont, id,
                            BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            // Anchored at its top, the letter sits just below the bar's base at y -3.
            idTxt.setAnchorCenter(0.5f, 1f);
            attachChild(idTxt);
            columnSprite = new Sprite(0, 0, _percentColumnTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            attachChild(columnSprite);
            columnSprite.setAnchorCenter(0.5f, 0);
            percentTxt = new XeengText(0, columnSprite.getHeight(),
                    BaseXeengGame.mediumRegularFont, "80%", new XeengTextOptions(
                            HorizontalAlign.CENTER), BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            percentTxt.setAnchorCenter(0.5f, 0);
            attachChild(percentTxt);
        }

        private void defaultState()
        {
            // A height of 1 rather than 0 keeps a minimal bar, the same floor animate uses.
            columnSprite.setHeight(1);
            columnSprite.setVisible(false);
            percentTxt.setVisible(false);
            percentTxt.setText("");
        }

        private void hidden(boolean animated)
        {
            if (animated)
            {
                // Shrinks the bar and its label to zero about their centres over 0.3 seconds; with
                // animated false nothing changes.
                ScaleAtModifier scaleMod =
                        new ScaleAtModifier(0.3f, 1, 0, 0.5f,
                                0.5f);
                columnSprite.registerEntityModifier(scaleMod);
                percentTxt.registerEntityModifier(scaleMod);
            }
        }

        private void animate(int percent)
        {
            columnSprite.setVisible(true);
            percentTxt.setVisible(true);
            if (percent > 0)
            {
                // The full texture height stands for 100 percent; for example, 45 percent of a
                // 200-unit texture gives a bar 90 units tall.
                final float maxHeight = percent / 100f * columnSprite.getTextureRegion().getHeight();
                final int maxPercent = percent;
                // Grows the column to its final height over 0.2 seconds
                TimerHandler displayTimer =
                        new TimerHandler(0.016f,
                                new ITimerCallback()
                        {
                            float current = 0;

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler)
                            {
                                // Each tick adds 0.016 seconds, and the handler is reset until 0.2
                                // is reached, about 13 ticks. The time is then clamped to 0.2 so
                                // the last frame uses ratio 1 and the bar ends exactly at
                                // maxHeight.
                                current += 0.016f;
                                if (current < 0.2f)
                                {
                                    pTimerHandler.reset();
                                }
                                else
                                {
                                    current = 0.2f;
                                    // The label gets its text and moves to the bar's top only on
                                    // the last tick, so it stays blank while the bar grows.
                                    percentTxt.setText(maxPercent + "%");
                                    percentTxt.setY(maxHeight);
                                    // Removed from this column's update handlers so the timer
                                    // stops firing once the bar is full.
                                    unregisterUpdateHandler(pTimerHandler);
                                }
                                float ratio = current / 0.2f;
                                float height = ratio * maxHeight;
                                // Early ticks of short bars would give heights under 1, so they
                                // are held at the same minimal height as the default.
                                if (height < 1)
                                {
                                    height = 1;
                                }
                                columnSprite.setHeight(height);
                            }
                        });
                registerUpdateHandler(displayTimer);
            }
            else
            {
                // Zero or negative values show a minimal bar labelled 0%, with the label placed on
                // top of the 1-unit bar.
                columnSprite.setHeight(1);
                percentTxt.setText("0%");
                percentTxt.setY(columnSprite.getHeight());
            }
        }

    }

    public boolean isShowing()
    {
        return isShowing;
    }
}
