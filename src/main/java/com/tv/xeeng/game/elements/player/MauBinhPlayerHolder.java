/*
 * Places and drives one seat's on-screen pieces for a thirteen-card game: the face-down card
 * holder, a floating rank/reward text, an arranging-status board and a started-player badge.
 * onCreatePlayerSprite must run first, since it computes the card, reward and showdown coordinates
 * from the player sprite and attaches these pieces to the scene. The game flow then switches the
 * seat between waiting, playing and showdown layouts, each re-anchoring the shared chatBox. During
 * play it shows per-hand poker ranks, special whole-hand ranks and final results through the same
 * handRankingText.
 */
package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.logic.MauBinhHandEvaluator;
import com.tv.xeeng.dataLayer.logic.PokerHandEvaluator;
import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.MauBinhGameActivity;
import com.tv.xeeng.game.elements.card.maubinh.MauBinhCardHolder;
import com.tv.xeeng.game.elements.common.ChatBox.ChatBoxPositionType;
import com.tv.xeeng.game.elements.common.PlayerSprite.PlayerLocation;
import com.tv.xeeng.game.elements.common.ScoreBoard;
import com.tv.xeeng.gamedata.GameData;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class MauBinhPlayerHolder extends CardGamePlayerHolder {
        /**
         * Seconds the rank text stays up before the timer callback hides it; re-armed before each
         * timed showing.
         */
        private static final long HAND_RANK_TIMEOUT = 8;
        private MauBinhCardHolder cardHolder;
        private FloatText handRankingText;
        private ScoreBoard handStatusText;
        private Sprite startedPlayerIcon;
        private TimerHandler timerHandler;
        /**
         * Where the player sprite moves in moveToShowdownMode; filled in onCreatePlayerSprite, so
         * it stays at (0, 0) until that runs.
         */
        private float[] showdownPosition = new float[2];
        public MauBinhPlayerHolder(PlayerLocation pos) {
                super(pos);
                // The callback dereferences handRankingText, which only exists after
                // onCreatePlayerSprite.
                timerHandler = new TimerHandler(HAND_RANK_TIMEOUT, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                                handRankingText.hide();
                        }
                });

                // Picks the side the chat box opens toward: side seats open upward, the bottom
                // seat to the left, and the top seat keeps the RIGHT default.
                ChatBoxPositionType type = ChatBoxPositionType.RIGHT;
                switch (pos) {
                        case LEFT:
                        case RIGHT:
                                type = ChatBoxPositionType.TOP;
                        break;
                        case BOTTOM:
                                type = ChatBoxPositionType.LEFT;
                        break;
                        default:
                        break;
                }
                chatBox.updatePosition(type);

        }

        public MauBinhCardHolder getCardHolder() {
                return cardHolder;
        }

        public FloatText getHandRankingText() {
                return handRankingText;
        }

        @Override
        public void onCreatePlayerSprite() {
                // Only the local bottom seat shows rewards at full size; other seats use 0.7,
                // which also scales the later vertical offsets.
                if (playerLoc == PlayerLocation.BOTTOM) {
                        rewardPosition[0] = playingPosition[0] + 100;
                        rewardPosition[1] = playingPosition[1];
                        rewardScale = 1;
                } else {
                        rewardScale = 0.7f;
                }

                // The -40 shift survives only in y for the TOP, RIGHT and LEFT seats, which then
                // add 15, for a net y of -25; BOTTOM overwrites both coordinates.
                cardHandPosition[0] -= 40;
                cardHandPosition[1] -= 40;
                switch (playerLoc) {
                        case TOP:
                                playingPosition[0] = defaultPosition[0] + 80;
                                // The top seat is pushed 80 right of its default spot and its
                                // cards sit a sprite width plus 40 to the left of it.
                                cardHandPosition[0] = playingPosition[0] - playerSprite.getWidth() - 40;
                                cardHandPosition[1] = cardHandPosition[1] + 15;
                                rewardPosition[0] = cardHandPosition[0] + 14;
                                rewardPosition[1] = cardHandPosition[1] - 16;
                                showdownPosition[0] = playingPosition[0];
                                showdownPosition[1] = playingPosition[1];
                        break;
                        case RIGHT:
                                cardHandPosition[0] = playingPosition[0] - playerSprite.getWidth() / 2f - 60;
                                cardHandPosition[1] = cardHandPosition[1] + 15;
                                rewardPosition[0] = cardHandPosition[0] + 14;
                                rewardPosition[1] = cardHandPosition[1] - 16;
                                showdownPosition[0] = playingPosition[0];
                                showdownPosition[1] = playingPosition[1];
                        break;
                        case BOTTOM:
                                // The bottom hand is pinned near screen center rather than derived
                                // from the sprite, and only this seat gets a showdown position
                                // distinct from playingPosition: (CENTER_X - 100, CENTER_Y - 105).
                                cardHandPosition[0] = BaseXeengGame.CENTER_X - 20;
                                cardHandPosition[1] = BaseXeengGame.CENTER_Y - 135;
                                rewardPosition[0] = cardHandPosition[0] + 20;
                                rewardPosition[1] = cardHandPosition[1] - 15;
                                showdownPosition[0] = cardHandPosition[0] - 80;
                                showdownPosition[1] = cardHandPosition[1] + 30;
                        break;
                        case LEFT:
                                cardHandPosition[0] = playingPosition[0] + playerSprite.getWidth() / 2f + 35;
                                cardHandPosition[1] = cardHandPosition[1] + 15;
                                rewardPosition[0] = cardHandPosition[0] + 14;
                                rewardPosition[1] = cardHandPosition[1] - 16;
                                showdownPosition[0] = playingPosition[0];
                                showdownPosition[1] = playingPosition[1];
                        break;
                        default:
                        break;
                }
                // Lifts the reward text by 30 for the bottom seat and 21 (30 * 0.7) for the
                // others.
                rewardPosition[1] += 30 * rewardScale;

                // The card holder is drawn at 60% size and stays hidden until the game reveals it.
                cardHolder = new MauBinhCardHolder(cardHandPosition[0], cardHandPosition[1], getBackCardIndex());
                cardHolder.setScale(0.6f);
                cardHolder.setVisible(false);
                cardHolder.setZIndex(199);
                BaseXeengGame.mScene.attachChild(cardHolder);

                handRankingText = new FloatText(rewardPosition[0], rewardPosition[1], -1);
                handRankingText.setVisible(false);
                handRankingText.setZIndex(199);
                BaseXeengGame.mScene.attachChild(handRankingText);

                handStatusText = new ScoreBoard(cardHandPosition[0] + 18, cardHandPosition[1] + 20, "abcdefghijklmnopqrstuvwxyz");
                handStatusText.setVisible(false);
                handStatusText.setZIndex(199);
                BaseXeengGame.mScene.attachChild(handStatusText);

                // Badge coordinates are local to playerSprite, so it moves with the avatar; x =
                // 9.5 and y = 67 - 9.5 - 6 = 51.5.
                float iconSize = 19;
                startedPlayerIcon = new Sprite(0, 0, 20, 20, BaseCardGameActivity.startedPlayerTR,
                                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
                startedPlayerIcon.setPosition(iconSize / 2, (67 - iconSize / 2 - 6));
                startedPlayerIcon.setVisible(false);
                startedPlayerIcon.setZIndex(61);
                playerSprite.attachChild(startedPlayerIcon);
        }

        @Override
        protected void updateChatBoxPosition(Entity pEntity) {
                super.updateChatBoxPosition(pEntity);
                ChatBoxPositionType type = ChatBoxPositionType.TOP;
                float x = 0, y = 0;
                switch (playerLoc) {
                        case LEFT:
                                pEntity.setAnchorCenter(0.5f, 0f);
                                x = playerSprite.getX();
                                y = playerSprite.getY() + playerSprite.getHeight() / 2;
                        break;
                        case RIGHT:
                                pEntity.setAnchorCenter(0.5f, 0f);
                                x = playerSprite.getX();
                                y = playerSprite.getY() + playerSprite.getHeight() / 2;
                        break;
                        case TOP:
                                pEntity.setAnchorCenter(0f, 0.5f);
                                x = playerSprite.getX() + playerSprite.getWidth() / 2;
                                y = playerSprite.getY();
                                type = ChatBoxPositionType.RIGHT;
                        break;
                        case BOTTOM:
                                pEntity.setAnchorCenter(1f, 0.5f);
                                x = playerSprite.getX() - playerSprite.getWidth() / 2;
                                y = playerSprite.getY();
                                type = ChatBoxPositionType.LEFT;
                        break;
                        default:
                        break;
                }
                pEntity.setPosition(x, y);
                chatBox.updatePosition(type);
        }

        @Override
        public void moveToPlayingMode() {
                super.moveToPlayingMode();
                // Clears any highlight and turns cards face down, so nothing from the last round
                // shows when play starts.
                cardHolder.unHighlightCard();
                cardHolder.flipDown();
                if (playerLoc == PlayerLocation.BOTTOM) {
                        // While playing, the bottom seat's chat box moves above the avatar (20
                        // right, 10 above its top edge) and opens upward.
                        chatBox.setAnchorCenter(0.5f, 0);
                        float x = playerSprite.getX() + 20;
                        float y = playerSprite.getY() + playerSprite.getHeight() / 2 + 10;
                        chatBox.setPosition(x, y);
                        chatBox.updatePosition(ChatBoxPositionType.TOP);
                }
        }

        @Override
        public void moveToWaitingMode() {
                // Undoes the playing layout: hides the status board, stops the arranging effect
                // and hides the cards and rank text, then returns the bottom chat box to the left
                // side, as updateChatBoxPosition places it.
                super.moveToWaitingMode();
                showHandArrangingStatus(false, false);
                stopCardArrangeEffect();
                cardHolder.setVisible(false);
                handRankingText.setVisible(false);
                if (playerLoc == PlayerLocation.BOTTOM) {
                        chatBox.setAnchorCenter(1, 0.5f);
                        float x = playerSprite.getX() - playerSprite.getWidth() / 2;
                        float y = playerSprite.getY();
                        chatBox.setPosition(x, y);
                        chatBox.updatePosition(ChatBoxPositionType.LEFT);
                }

        }

        /**
         * The label is set even when isVisible is false, so a later setVisible(true) shows the
         * last chosen text.
         */
        public void showHandArrangingStatus(boolean isFinishArranging, boolean isVisible) {
                if (isFinishArranging)
                        handStatusText.setPoint("Xong");
                else
                        handStatusText.setPoint("Đang xếp");

                handStatusText.setVisible(isVisible);
        }

        public void showFinalResult(int handCounts, long rewardCash, boolean isLostAllHand) {
                // Losing every hand takes priority over the cash sign; otherwise a positive reward
                // picks the win icon, and zero or negative picks the lose icon.
                if (isLostAllHand)
                        handRankingText.show(MauBinhGameActivity.lostAllHandTR, rewardCash, null, rewardScale,
                                        rewardCash > 0);
                else if (rewardCash > 0)
                        handRankingText.show(MauBinhGameActivity.iconWinTR, rewardCash, null, rewardScale,
                                        rewardCash > 0);
                else
                        handRankingText.show(MauBinhGameActivity.iconLoseTR, rewardCash, null, rewardScale,
                                        rewardCash > 0);

                handRankingText.setVisible(true);
                // The final result sits 20 * rewardScale above the rank position (20 for the
                // bottom seat, 14 for others), so it does not land exactly on a rank shown there.
                handRankingText.setPosition(rewardPosition[0], rewardPosition[1] + 20 * rewardScale);
        }

        /**
         * Shows the poker rank of one hand with its reward; the timer is re-armed here even though
         * this show call is not given it.
         */
        public void showHandRank(PokerHandEvaluator.PokerRank rank, int handCounts, long rewardCash) {
                timerHandler.setTimerSeconds(HAND_RANK_TIMEOUT);
                timerHandler.reset();

                ITextureRegion pokerRankTR;
                switch (rank) {
                        case BROKEN:
                                pokerRankTR = MauBinhGameActivity.brokenHandTR;
                        break;
                        case HIGH_CARD:
                                pokerRankTR = MauBinhGameActivity.highCardTR;
                        break;
                        case ONE_PAIR:
                                pokerRankTR = MauBinhGameActivity.onePairTR;
                        break;
                        case TWO_PAIRS:
                                pokerRankTR = MauBinhGameActivity.twoPairsTR;
                        break;
                        case THREE_OF_A_KIND:
                                pokerRankTR = MauBinhGameActivity.threeOfAKindTR;
                        break;
                        case STRAIGHT:
                                pokerRankTR = MauBinhGameActivity.straightTR;
                        break;
                        case FLUSH:
                                pokerRankTR = MauBinhGameActivity.flushTR;
                        break;
                        case FULL_HOUSE:
                                pokerRankTR = MauBinhGameActivity.fullHouseTR;
                        break;
                        case FOUR_OF_A_KIND:
                                pokerRankTR = MauBinhGameActivity.fourOfAKindTR;
                        break;
                        case STRAIGHT_FLUSH:
                                pokerRankTR = MauBinhGameActivity.straightFlushTR;
                        break;
                        // Any rank not listed falls back to the broken-hand image.
                        default:
                                pokerRankTR = MauBinhGameActivity.brokenHandTR;
                        break;
                }

                // a small loss on the first hand is shown as zero
                if (handCounts == 0)
                if (Math.abs(rewardCash) < GameData.shareData().getGame().getCurrentBetCash())
                if (rewardCash < 0)
                        rewardCash = 0;

                handRankingText.show(pokerRankTR, rewardCash, rewardCash > 0);
                handRankingText.setVisible(true);
                handRankingText.setPosition(rewardPosition[0], rewardPosition[1]);
        }

        /**
         * Does nothing while rank text is already visible, so a rank or result on screen is not
         * overwritten.
         */
        public void showHandRank(MauBinhHandEvaluator.MauBinhRank rank, int handCounts) {
                if (!handRankingText.isVisible()) {
                        ITextureRegion mauBinhTR = null;
                        switch (rank) {
                                case SIX_PAIRS:
                                        mauBinhTR = MauBinhGameActivity.sixPairsTR;
                                break;
                                case FULL_STRAIGHT:
                                        mauBinhTR = MauBinhGameActivity.fullStraightTR;
                                break;
                                case FULL_FLUSH:
                                        mauBinhTR = MauBinhGameActivity.fullFlushTR;
                                break;
                                case THIRTEEN_CARD_STRAIGHT:
                                        mauBinhTR = MauBinhGameActivity.thirteenCardStraightTR;
                                break;
                                case BROKEN:
                                        mauBinhTR = MauBinhGameActivity.brokenHandTR;
                                break;
                                // Ranks without an image leave mauBinhTR null and take the text
                                // fallback below.
                                default:
                                break;
                        }

                        // Image ranks are not given the timer; the last flag is false only for
                        // BROKEN.
                        if (mauBinhTR != null)
                                handRankingText.show(mauBinhTR, null, rewardScale,
                                                rank != MauBinhHandEvaluator.MauBinhRank.BROKEN);
                        else {
                                // The text fallback gets the freshly reset timer and prints the
                                // rank name over handCounts formatted with " CHI"; its flag is
                                // true only for a positive count.
                                timerHandler.setTimerSeconds(HAND_RANK_TIMEOUT);
                                timerHandler.reset();
                                handRankingText.show(rank.toString() + "\n" + CommonUtils.formatRewardCash(handCounts) + " CHI",
                                                timerHandler, handCounts > 0);
                        }
                        handRankingText.setVisible(true);
                        handRankingText.setPosition(rewardPosition[0], rewardPosition[1]);
                }
        }

        public void hideHandRank() {
                // Null check lets this run before onCreatePlayerSprite has built the text.
                if (handRankingText != null)
                        handRankingText.setVisible(false);
        }

        /**
         * Both effect calls go straight to the card holder, so they also require
         * onCreatePlayerSprite to have run.
         */
        public void startCardArrangeEffect() {
                cardHolder.startCardArrangeEffect();
        }

        public void stopCardArrangeEffect() {
                cardHolder.stopCardArrangeEffect();
        }

        /**
         * Moves the avatar to showdownPosition, then rebuilds the chat box layout, because
         * updateChatBoxPosition reads the sprite's new coordinates.
         */
        public void moveToShowdownMode() {
                playerSprite.setPosition(showdownPosition[0], showdownPosition[1]);
                updateChatBoxPosition(chatBox);
                if (playerLoc == PlayerLocation.BOTTOM) {
                        // The bottom seat's chat box is centered so its right edge meets the
                        // avatar's left edge, overriding the layout just computed.
                        chatBox.setAnchorCenter(0.5f, 0.5f);
                        chatBox.setPosition(
                                        playerSprite.getX() - playerSprite.getWidth() / 2 - chatBox.getWidth() / 2,
                                        playerSprite.getY());
                        chatBox.updatePosition(ChatBoxPositionType.LEFT);
                }
                // Keeps the emotion sprite on the moved avatar when one exists.
                if (mEmotionSprite != null) {
                        mEmotionSprite.setPosition(playerSprite);
                }
        }

        public void setStartedPlayer(boolean isStartedPlayer) {
                // The badge is created in onCreatePlayerSprite, so calls before that are ignored.
                if (startedPlayerIcon != null)
                        startedPlayerIcon.setVisible(isStartedPlayer);
        }

        @Override
        public void reset(boolean hasInvitingBtn) {
                super.reset(hasInvitingBtn);
                // The badge is cleared only when the reset shows the invite button; other resets
                // keep it.
                if (hasInvitingBtn)
                        setStartedPlayer(false);
        }
}
