/*
 * Table listing entry that fills the inherited order, id, bet, player counts, title, fill ratio
 * and fraction text. The title is a fixed prefix followed by the order number.
 */
package com.tv.xeeng.gamedata.entity;

public class PikaGameTable extends GameTable {
    private String mlevel;
    private String mmode;

    public PikaGameTable(int _ord) {
        order = _ord;

        tableId = -1;
        minBet = 0;
        activePlayer = 0;
        maxPlayer = 0;
        mmode = "---";

        title = "B\ufffdn " + order;
        percent = 0;
        fraction = activePlayer + "/" + maxPlayer;
    }

    public PikaGameTable(int _ord, long _id, long _mucCuoc, int _soNguoiHienTai, int _soNguoiToiDa, String _cap, String _mode) {
        order = _ord;
        tableId = _id;
        minBet = _mucCuoc;
        activePlayer = _soNguoiHienTai;
        maxPlayer = _soNguoiToiDa;
        mlevel = _cap;
        mmode = _mode;

        title = "B\ufffdn " + order;
        // Fill ratio as a float: 3 of 4 players gives 0.75 with fraction "3/4"; with both counts 0
        // the division yields NaN, which the one-argument constructor avoids by setting 0
        // directly.
        percent = (float) activePlayer / (float) maxPlayer;
        fraction = activePlayer + "/" + maxPlayer;
    }

    public String getLevel() {
        return mlevel;
    }

    public String getMode() {
        return mmode;
    }
}
