package com.tv.xeeng.game.elements.card;

import com.tv.xeeng.gamedata.entity.Card;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * A card of a hand that the player taps to select. A tap toggles isClicked() and then tells the
 * listener; with auto-turn the card also rises (selected) or drops back (not selected) by itself,
 * otherwise the listener calls turnCard() or reset().
 */
public class ClickableCard extends TiledSprite {
    public enum ClickType {
        TURN
    }

    public interface onClickCardListener {
        void onClick(ClickableCard pCard);
    }

    /**
     * How far a selected card rises above its resting place.
     */
    private static final float TURN_HEIGHT = 15;
    private static final float FLIP_SECONDS = 0.15f;

    private Card mCardData;
    private onClickCardListener mListener;
    private boolean mIsEnabled = true;
    private boolean mIsAutoTurn = true;
    private boolean mIsClicked;
    private boolean mIsTurned;
    private boolean mIsPressed;
    private float mOriginY;

    public ClickableCard(ClickType pClickType, float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    /**
     * Keeps the card and shows its face.
     */
    public void setData(Card pCard) {
        mCardData = pCard;
        if (pCard != null && pCard.serverValue > 0) {
            setCurrentTileIndex(pCard.serverValue - 1);
        }
    }

    public Card getCardData() {
        return mCardData;
    }

    /**
     * Turns the card from its back to the face of its data, in a flip when animated.
     */
    public void faceUp(boolean pAnimated) {
        if (!pAnimated) {
            setData(mCardData);
            return;
        }
        registerEntityModifier(new SequenceEntityModifier(
                new ScaleModifier(FLIP_SECONDS, getScaleX(), 0, getScaleY(), getScaleY(),
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                setData(mCardData);
                            }
                        }),
                new ScaleModifier(FLIP_SECONDS, 0, getScaleX(), getScaleY(), getScaleY())));
    }

    public boolean isClicked() {
        return mIsClicked;
    }

    /**
     * Selects the card and raises it above its resting place.
     */
    public void turnCard() {
        mIsClicked = true;
        if (!mIsTurned) {
            mIsTurned = true;
            mOriginY = getY();
            setY(mOriginY + TURN_HEIGHT);
        }
    }

    /**
     * Deselects the card and puts it back at its resting place, unless it was moved since it rose
     * (a DraggableCard hops onto the scene at touch-down and is put back on its slot): a card
     * placed elsewhere stays where it was put.
     */
    @Override
    public void reset() {
        mIsClicked = false;
        mIsPressed = false;
        if (mIsTurned) {
            mIsTurned = false;
            if (getY() == mOriginY + TURN_HEIGHT) {
                setY(mOriginY);
            }
        }
    }

    public float getOriginY() {
        return mIsTurned ? mOriginY : getY();
    }

    public float getTurnY() {
        return getOriginY() + TURN_HEIGHT;
    }

    public void setAutoTurn(boolean pAutoTurn) {
        mIsAutoTurn = pAutoTurn;
    }

    public boolean isAutoTurn() {
        return mIsAutoTurn;
    }

    public void setEnabled(boolean pEnabled) {
        mIsEnabled = pEnabled;
    }

    public void setOnClickCardListener(onClickCardListener pListener) {
        mListener = pListener;
    }

    public void show() {
        setIgnoreUpdate(false);
        setVisible(true);
    }

    public void disappear() {
        setVisible(false);
        setIgnoreUpdate(true);
    }

    /**
     * A hidden or disabled card, or one taken off the table (still a touch area after its hand was
     * cleared), lets the touch through.
     */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!mIsEnabled || !isVisible() || !hasParent()) {
            mIsPressed = false;
            return false;
        }
        if (pSceneTouchEvent.isActionDown()) {
            mIsPressed = true;
        } else if (pSceneTouchEvent.isActionUp() && mIsPressed) {
            mIsPressed = false;
            mIsClicked = !mIsClicked;
            if (mIsAutoTurn) {
                if (mIsClicked) {
                    turnCard();
                } else {
                    reset();
                }
            }
            if (mListener != null) {
                mListener.onClick(this);
            }
        }
        return true;
    }
}
