package com.tv.xeeng.game.elements.card.tlmn;

import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.card.TileCardSprite;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveModifier;

/**
 * The set of cards just played in the middle of the table. It flies there from the player's
 * seat, or is put there at once; a set that has been beaten is dimmed.
 */
public class FightingCardHolder extends Entity {
    private static final float SCALE = 0.8f;
    private static final float CARD_STEP = 20;
    private static final float FLY_SECONDS = 0.3f;
    private static final float BLURRY_COLOR = 0.6f;

    private final float[] mFrom;
    private final float[] mTo;

    /**
     * From, to and the seat may be null for a set that is only shown with showNow().
     */
    public FightingCardHolder(List<? extends Card> pCards, float[] pFrom, float[] pTo,
            PlayerSprite.PlayerLocation pSeat) {
        super(0, 0, 52 * SCALE + (pCards.size() - 1) * CARD_STEP, 67 * SCALE);
        mFrom = pFrom;
        mTo = pTo;
        for (int i = 0; i < pCards.size(); i++) {
            TileCardSprite card = new TileCardSprite(52 * SCALE / 2 + i * CARD_STEP, getHeight() / 2,
                    BaseCardGameActivity.tiledCardsTTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            card.setSize(52 * SCALE, 67 * SCALE);
            card.setCurrentTileIndex(pCards.get(i).serverValue - 1);
            attachChild(card);
        }
        if (pFrom != null) {
            setPosition(pFrom[0], pFrom[1]);
        }
    }

    public void showNow(float[] pPosition) {
        setPosition(pPosition[0], pPosition[1]);
        setVisible(true);
    }

    public void fly() {
        setVisible(true);
        registerEntityModifier(new MoveModifier(FLY_SECONDS, mFrom[0], mFrom[1], mTo[0], mTo[1]));
    }

    public void blurry() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildByIndex(i).setColor(BLURRY_COLOR, BLURRY_COLOR, BLURRY_COLOR);
        }
    }

    public void disappear() {
        setVisible(false);
        setIgnoreUpdate(true);
        BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                detachSelf();
            }
        });
    }
}
