/*
 * Builds one card back at 0.6 of a 52 by 67 card, with a yellow count text over it. Both children
 * are centred on the holder and sized from its bounds, so the count reads on top of the back.
 */
package com.tv.xeeng.game.elements.card;

import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.common.XeengText;

import org.andengine.entity.Entity;
import org.andengine.util.adt.color.Color;

/**
 * The face-down hand of another player: one card back with the number of cards left on it.
 */
public class CardHolder extends Entity {
    private static final float SCALE = 0.6f;

    private final TileCardSprite mBackCard;
    private final XeengText mNumHandText;

    public CardHolder(float pX, float pY) {
        super(pX, pY, 52 * SCALE, 67 * SCALE);
        mBackCard = new TileCardSprite(getWidth() / 2, getHeight() / 2, BaseCardGameActivity.tiledCardsTTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        mBackCard.setSize(getWidth(), getHeight());
        // Tile 52 is the first back on the card sheet; setBackCardIndex can swap it later.
        mBackCard.setCurrentTileIndex(52);
        attachChild(mBackCard);
        // The text starts empty, so nothing shows until setNumHand is called.
        mNumHandText = new XeengText(getWidth() / 2, getHeight() / 2, BaseXeengGame.mediumRegularFont, "", 2,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        mNumHandText.setColor(Color.YELLOW);
        attachChild(mNumHandText);
    }

    public void setBackCardIndex(int pIndex) {
        mBackCard.setCurrentTileIndex(pIndex);
    }

    public void setNumHand(int pNumHand) {
        mNumHandText.setText(String.valueOf(pNumHand));
    }
}
