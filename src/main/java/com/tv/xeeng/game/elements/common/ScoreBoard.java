/*
 * Draws a fixed 70 by 20 dark blue rectangle with yellow text centred on it. setPoint(int) turns
 * the number into a string, and both overloads replace the shown text.
 */
package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.adt.color.Color;

/**
 * A small dark board showing a seat's score or status ("8", "5 lá", "Móm", "Xong").
 */
public class ScoreBoard extends Entity {
    private static final float WIDTH = 70;
    private static final float HEIGHT = 20;
    private static final int TEXT_LENGTH = 10;

    private final XeengText mPointText;

    public ScoreBoard(float pX, float pY) {
        this(pX, pY, "");
    }

    /**
     * The board holds at least as many characters as the initial text.
     */
    public ScoreBoard(float pX, float pY, String pText) {
        super(pX, pY, WIDTH, HEIGHT);
        Rectangle background = new Rectangle(WIDTH / 2, HEIGHT / 2, WIDTH, HEIGHT,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        background.setColor(0.1f, 0.1f, 0.3f);
        attachChild(background);
        mPointText = new XeengText(WIDTH / 2, HEIGHT / 2, BaseXeengGame.smallRegularFont, pText,
                Math.max(TEXT_LENGTH, pText.length()), BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        mPointText.setColor(Color.YELLOW);
        attachChild(mPointText);
    }

    public void setPoint(int pPoint) {
        setPoint(String.valueOf(pPoint));
    }

    public void setPoint(String pPoint) {
        mPointText.setText(pPoint);
    }
}
