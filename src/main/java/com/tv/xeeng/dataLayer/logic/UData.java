/*
 * Pairs a PhomGame.U_TYPE with a PhomCard, both set once in the constructor and exposed only
 * through getters.
 */
package com.tv.xeeng.dataLayer.logic;

import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.gamedata.entity.PhomCard;

public class UData
{

    private PhomGame.U_TYPE mUType;
    private PhomCard mCard;

    public UData(PhomGame.U_TYPE pUType, PhomCard pCard)
    {
        this.mUType = pUType;
        this.mCard = pCard;
    }

    public PhomGame.U_TYPE getUType()
    {
        return this.mUType;
    }

    public PhomCard getCard()
    {
        return this.mCard;
    }

}
