package com.tv.xeeng.dataLayer.game.actions;

import com.tv.xeeng.dataLayer.game.TLMNGame;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.HashMap;
import java.util.Vector;

/**
 * Queued TLMN turn, type code 106: a play or a pass, with the chop data and the set played. The
 * current player id is the player whose turn comes next.
 */
public class XETLMNShowTurnAction extends BaseXECardGameAction {

    private boolean isNewRound;

    private boolean isSkip;

    private HashMap<String, Long> fightMaps;

    private TLMNGame.FightCardType fightType;

    private Vector<Card> lastCard;

    public XETLMNShowTurnAction(boolean pIsNewRound, boolean pIsSkip, HashMap<String, Long> pFightMaps,
            TLMNGame.FightCardType pFightType, long prevPlayerId, long nextPlayerId, Vector<Card> pLastCard) {
        super(106, prevPlayerId, nextPlayerId);
        isNewRound = pIsNewRound;
        isSkip = pIsSkip;
        fightMaps = pFightMaps;
        fightType = pFightType;
        lastCard = pLastCard;
    }

    public boolean isNewRound() {
        return isNewRound;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public HashMap<String, Long> getFightMaps() {
        return fightMaps;
    }

    public TLMNGame.FightCardType getFightType() {
        return fightType;
    }

    public Vector<Card> getLastCard() {
        return lastCard;
    }
}
