package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.common.ChatBox;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Player;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

/**
 * One seat of the table: its avatar sprite and chat bubble, the player sitting there (playerId,
 * -1 for an empty seat), and the spots where the seat's things are drawn. The holder itself is not
 * an entity; the screen attaches playerSprite.
 */
public abstract class BasePlayerHolder {
    private static final float CHAT_SECONDS = 4;
    private static final float MAIN_PLAYING_X = 45;

    public PlayerSprite playerSprite;
    public ChatBox chatBox;
    public long playerId = -1;
    public PlayerSprite.PlayerLocation playerLoc;
    /** Where the avatar waits between matches. */
    public float[] defaultPosition;
    /** Where the avatar sits during a match. */
    public float[] playingPosition;
    /** Where the player's revealed hand is laid. */
    public float[] showHandPosition;
    public Sprite mEmotionSprite;
    protected float[] rewardPosition;
    protected float rewardScale = 1;
    protected float[] cardHandPosition;

    private final TimerHandler mHideChatTimer = new TimerHandler(CHAT_SECONDS, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            chatBox.setVisible(false);
        }
    });

    /**
     * A seat of a card table, at its place around the table. The main (bottom) seat moves to the
     * left edge during a match, to leave room for the hand.
     */
    public BasePlayerHolder(PlayerSprite.PlayerLocation pLocation) {
        this(getSeatPosition(pLocation)[0], getSeatPosition(pLocation)[1], pLocation);
        if (pLocation == PlayerSprite.PlayerLocation.BOTTOM) {
            playingPosition[0] = MAIN_PLAYING_X;
            placeAroundPlayingPosition();
        }
    }

    public BasePlayerHolder(float pX, float pY, PlayerSprite.PlayerLocation pLocation) {
        playerLoc = pLocation;
        defaultPosition = new float[] {pX, pY};
        playingPosition = new float[] {pX, pY};
        rewardPosition = new float[] {pX, pY};
        placeAroundPlayingPosition();
        playerSprite = new PlayerSprite(pX, pY);
        chatBox = new ChatBox();
    }

    /**
     * The card holder and the revealed hand lie between the seat and the middle of the table.
     */
    private void placeAroundPlayingPosition() {
        float towardCentre = playingPosition[0] <= BaseXeengGame.CENTER_X ? 1 : -1;
        cardHandPosition = new float[] {playingPosition[0] + towardCentre * 50, playingPosition[1]};
        showHandPosition = new float[] {playingPosition[0] + towardCentre * 75, playingPosition[1]};
    }

    /**
     * Where a seat's avatar waits, in the 650 x 340 scene: the main seat at the bottom, the others
     * clockwise around the table.
     */
    public static float[] getSeatPosition(PlayerSprite.PlayerLocation pLocation) {
        switch (pLocation) {
            case BOTTOM_LEFT:
                return new float[] {200, 45};
            case LEFT_BOTTOM:
                return new float[] {45, 115};
            case LEFT:
                return new float[] {45, 175};
            case LEFT_TOP:
                return new float[] {45, 235};
            case TOP_LEFT:
                return new float[] {200, 295};
            case TOP:
                return new float[] {325, 295};
            case TOP_RIGHT:
                return new float[] {450, 295};
            case RIGHT_TOP:
                return new float[] {605, 235};
            case RIGHT:
                return new float[] {605, 175};
            case RIGHT_BOTTOM:
                return new float[] {605, 115};
            default:
                return new float[] {325, 45};
        }
    }

    /**
     * Builds the seat's own elements once the scene exists.
     */
    public abstract void onCreatePlayerSprite();

    /**
     * True when nobody sits here.
     */
    public boolean isAvailable() {
        return playerId == -1 || getPlayerData() == null;
    }

    public Player getPlayerData() {
        return GameData.shareData().getGame().getPlayer(playerId);
    }

    public void moveToPlayingMode() {
        playerSprite.setPosition(playingPosition[0], playingPosition[1]);
    }

    public void moveToWaitingMode() {
        playerSprite.setPosition(defaultPosition[0], defaultPosition[1]);
    }

    /**
     * Shows the seat's player again, or an empty seat. There is no inviting button: nothing sends
     * an invitation.
     */
    public void reset(boolean hasInvitingBtn) {
        playerSprite.update(playerId == -1 ? null : getPlayerData());
    }

    /**
     * Shows the message in the seat's bubble for a few seconds.
     */
    public void chat(String msg) {
        updateChatBoxPosition(chatBox);
        chatBox.setMessage(msg);
        chatBox.setVisible(true);
        if (!chatBox.hasParent()) {
            BaseXeengGame.mScene.attachChild(chatBox);
        }
        chatBox.setZIndex(1000);
        BaseXeengGame.mScene.sortChildren();
        chatBox.unregisterUpdateHandler(mHideChatTimer);
        mHideChatTimer.reset();
        chatBox.registerUpdateHandler(mHideChatTimer);
    }

    /**
     * Puts the bubble right above the avatar, in scene coordinates.
     */
    protected void updateChatBoxPosition(Entity pChatBox) {
        pChatBox.setPosition(playerSprite.getX(),
                playerSprite.getY() + playerSprite.getHeight() / 2 + pChatBox.getHeight() / 2 + 8);
    }
}
