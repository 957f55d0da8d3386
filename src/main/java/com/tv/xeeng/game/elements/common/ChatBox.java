package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * A speech bubble: a message on the chat box image, with a tail on the side that faces its
 * player.
 */
public class ChatBox extends Entity {
    /**
     * Where the bubble stands from its player: TOP above it (tail down), LEFT on its left (tail on
     * the right), RIGHT on its right (tail on the left).
     */
    public enum ChatBoxPositionType {
        TOP, LEFT, RIGHT
    }

    private static final float TAIL_SIZE = 8;
    private static final int MESSAGE_LENGTH = 60;

    private final Rectangle mTail;
    private final XeengText mMessageText;
    private ChatBoxPositionType mPositionType = ChatBoxPositionType.TOP;
    private boolean mIsReversed;

    public ChatBox() {
        super(0, 0, BaseXeengGame.chatBoxTTR.getWidth(), BaseXeengGame.chatBoxTTR.getHeight());
        attachChild(new Sprite(getWidth() / 2, getHeight() / 2, BaseXeengGame.chatBoxTTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager()));
        mTail = new Rectangle(0, 0, TAIL_SIZE, TAIL_SIZE, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        mTail.setColor(Color.WHITE);
        attachChild(mTail);
        mMessageText = new XeengText(getWidth() / 2, getHeight() / 2, BaseXeengGame.smallRegularFont, "",
                MESSAGE_LENGTH, new XeengTextOptions(AutoWrap.WORDS, getWidth() - 6, HorizontalAlign.CENTER),
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        mMessageText.setColor(Color.BLACK);
        attachChild(mMessageText);
        setVisible(false);
        updateTail();
    }

    public void setMessage(String pMessage) {
        mMessageText.setText(pMessage.length() > MESSAGE_LENGTH ? pMessage.substring(0, MESSAGE_LENGTH) : pMessage);
    }

    public void updatePosition(ChatBoxPositionType pType) {
        mPositionType = pType;
        updateTail();
    }

    /**
     * A reversed TOP bubble stands below its player, with the tail on its top edge.
     */
    public void setReversed(boolean pReversed) {
        mIsReversed = pReversed;
        updateTail();
    }

    private void updateTail() {
        switch (mPositionType) {
            case LEFT:
                mTail.setPosition(getWidth() + TAIL_SIZE / 2, getHeight() / 2);
                break;
            case RIGHT:
                mTail.setPosition(-TAIL_SIZE / 2, getHeight() / 2);
                break;
            default:
                mTail.setPosition(getWidth() / 2, mIsReversed ? getHeight() + TAIL_SIZE / 2 : -TAIL_SIZE / 2);
                break;
        }
    }
}
