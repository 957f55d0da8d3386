/*
 * Keeps two lists of small card sprites, backs and faces, both attached as children, and redoes
 * the whole arrangement in layout() after each change to either list. Backs come first along the
 * holder's direction, and faces follow with overlap, wrapping after mNumPerLine cards. The holder
 * is resized to fit, and only then is each card moved from its top-left offset to a centre in y-up
 * local space. show() can fade the faces in one after another.
 */
package com.tv.xeeng.game.elements.card;

import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;

/**
 * A row (HORIZONAL) or column (VERTICAL) of small cards at a seat: either a number of card backs
 * (a face-down hand, with the cards a player took shown face up on top), or a revealed hand,
 * wrapped after numPerLine cards.
 */
public class CardHolderSprite extends Entity {
    public enum HolderType {
        VERTICAL, HORIZONAL
    }

    private static final float CARD_WIDTH = 52;
    private static final float CARD_HEIGHT = 67;
    private static final float SHOW_HAND_SCALE = 0.6f;
    private static final float BACK_STEP = 3;
    private static final float SHOW_STEP = 0.4f;
    private static final float SHOW_SECONDS = 0.1f;

    private final HolderType mType;
    private final float mScale;
    private final int mNumPerLine;
    private final List<TileCardSprite> mBackCards = new ArrayList<TileCardSprite>();
    private final List<TileCardSprite> mFaceCards = new ArrayList<TileCardSprite>();
    /**
     * New backs take this tile, so backs added later by setCardNum match the last
     * setBackCardIndex.
     */
    private int mBackCardIndex = 52;

    public CardHolderSprite(float pX, float pY, int pCardCount, HolderType pType, float pScale) {
        super(pX, pY);
        mType = pType;
        mScale = pScale;
        // With no line limit, faces added on top of these backs never wrap.
        mNumPerLine = Integer.MAX_VALUE;
        setCardNum(pCardCount);
    }

    public CardHolderSprite(float pX, float pY, Vector<Card> pCards, HolderType pType) {
        this(pX, pY, pCards, pType, Integer.MAX_VALUE);
    }

    public CardHolderSprite(float pX, float pY, Vector<Card> pCards, HolderType pType, int pNumPerLine) {
        super(pX, pY);
        mType = pType;
        mScale = SHOW_HAND_SCALE;
        // Keeping at least one per line stops the modulo and division in layout from using zero.
        mNumPerLine = Math.max(1, pNumPerLine);
        for (Card card : pCards) {
            addShowCard(card, mScale);
        }
    }

    /**
     * The number of card backs shown.
     */
    public void setCardNum(int pCardNum) {
        while (mBackCards.size() > pCardNum) {
            mBackCards.remove(mBackCards.size() - 1).detachSelf();
        }
        while (mBackCards.size() < pCardNum) {
            TileCardSprite back = newCard(mScale);
            back.setCurrentTileIndex(mBackCardIndex);
            mBackCards.add(back);
        }
        layout();
    }

    public void setBackCardIndex(int pIndex) {
        mBackCardIndex = pIndex;
        for (TileCardSprite back : mBackCards) {
            back.setCurrentTileIndex(pIndex);
        }
    }

    public void addShowCard(Card pCard, float pScale) {
        TileCardSprite face = newCard(pScale);
        face.setCurrentTileIndex(pCard.serverValue - 1);
        mFaceCards.add(face);
        layout();
    }

    public void clearShowCards() {
        for (TileCardSprite face : mFaceCards) {
            face.detachSelf();
        }
        mFaceCards.clear();
        layout();
    }

    /**
     * Makes the holder visible; when animated the cards fade in one after another.
     */
    public void show(boolean pAnimated) {
        setIgnoreUpdate(false);
        setVisible(true);
        if (pAnimated) {
            for (int i = 0; i < mFaceCards.size(); i++) {
                TileCardSprite face = mFaceCards.get(i);
                // Each face starts invisible, waits i * 0.1 s, then fades in over 0.1 s, so the
                // third face (i = 2) is fully shown at 0.3 s.
                face.setAlpha(0);
                face.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(i * SHOW_SECONDS),
                        new AlphaModifier(SHOW_SECONDS, 0, 1)));
            }
        }
    }

    private TileCardSprite newCard(float pScale) {
        TileCardSprite card = new TileCardSprite(0, 0, BaseCardGameActivity.tiledCardsTTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        card.setSize(CARD_WIDTH * pScale, CARD_HEIGHT * pScale);
        attachChild(card);
        return card;
    }

    /**
     * Backs are stacked a few pixels apart; face cards follow, overlapping, line after line.
     */
    private void layout() {
        // Spacing uses mScale even for faces added at another scale. For HORIZONAL at 0.6, a card
        // is 31.2 along by 40.2 across.
        float alongSize = (mType == HolderType.HORIZONAL ? CARD_WIDTH : CARD_HEIGHT) * mScale;
        float acrossSize = (mType == HolderType.HORIZONAL ? CARD_HEIGHT : CARD_WIDTH) * mScale;
        float along = 0;
        for (TileCardSprite back : mBackCards) {
            place(back, along, 0);
            // Three backs sit at 0, 3 and 6, which leaves along at 9 for the first face.
            along += BACK_STEP;
        }
        float step = alongSize * SHOW_STEP;
        // Faces overlap so each starts 40% of a card further along, and each new line sits 60% of
        // a card further across: 12.48 and 24.12 at scale 0.6.
        float lineStep = acrossSize * (1 - SHOW_STEP);
        for (int i = 0; i < mFaceCards.size(); i++) {
            place(mFaceCards.get(i), along + (i % mNumPerLine) * step, (i / mNumPerLine) * lineStep);
        }
        // An empty face list still counts as one card, so the size covers at least one full card
        // after the backs.
        int perLine = Math.min(mNumPerLine, Math.max(1, mFaceCards.size()));
        // This is the ceiling of count over mNumPerLine. Five faces at three per line give 2
        // lines, length 2 * 12.48 + 31.2 = 56.16 and depth 40.2 + 24.12 = 64.32.
        int lines = mFaceCards.isEmpty() ? 1 : (mFaceCards.size() - 1) / mNumPerLine + 1;
        float length = along + (perLine - 1) * step + alongSize;
        float depth = acrossSize + (lines - 1) * lineStep;
        if (mType == HolderType.HORIZONAL) {
            setSize(length, depth);
        } else {
            setSize(depth, length);
        }
        // This must run after setSize, because y is flipped against the new height.
        for (TileCardSprite card : mBackCards) {
            moveIntoBounds(card);
        }
        for (TileCardSprite card : mFaceCards) {
            moveIntoBounds(card);
        }
    }

    /**
     * Puts the card's corner at (along, across) from the holder's top left, along the holder's
     * direction; moveIntoBounds turns that into the centre in local space (y up).
     */
    private void place(TileCardSprite pCard, float pAlong, float pAcross) {
        if (mType == HolderType.HORIZONAL) {
            pCard.setPosition(pAlong, pAcross);
        } else {
            pCard.setPosition(pAcross, pAlong);
        }
    }

    private void moveIntoBounds(TileCardSprite pCard) {
        // A 31.2 by 40.2 card at (12.48, 24.12) in a holder 64.32 high gets its centre at (28.08,
        // 20.1).
        pCard.setPosition(pCard.getX() + pCard.getWidth() / 2, getHeight() - pCard.getY() - pCard.getHeight() / 2);
    }
}
