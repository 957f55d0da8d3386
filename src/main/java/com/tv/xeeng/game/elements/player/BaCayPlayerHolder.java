/*
 * Lays out and toggles the card-game widgets around one seat: a card holder, a bet-cash holder and
 * a score board, plus a flip-card holder for bottom seats only. onCreatePlayerSprite attaches each
 * widget to the current scene hidden and with updates ignored, then positions it by seat side.
 * Each show method turns updates and visibility on, and each hide method turns them off. Methods
 * without null checks (updateFlipCardHolder, showFlipCardHolder, nextCardHolder,
 * showBetCashHolder, showNumber) need onCreatePlayerSprite first. The two flip-card methods among
 * them throw for non-bottom seats.
 */
package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.card.bacay.BaCayCardHolder;
import com.tv.xeeng.game.elements.card.bacay.BetCashHolder;
import com.tv.xeeng.game.elements.card.bacay.FlipCardHolder;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.ScoreBoard;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.Vector;

public class BaCayPlayerHolder extends CardGamePlayerHolder {

	/**
	 * Subtracted in the layout, so it moves the bet cash 6 units up. Player at y 200, 80 high:
	 * card y 210, bet y 210 − 40 + 6 = 176.
	 */
	private static final int BET_CASH_HOLDER_MARGIN_TOP = -6;

	private static final int CARD_HOLDER_MARGIN_BOTTOM = 10;

	/**
	 * Also used as the score board's position, so the score sits on the cards.
	 */
	private float[] mCardHolderPoint;

	private float[] mBetCashHolderPoint;

	public BaCayCardHolder mCardHolderSprite;

	private FlipCardHolder mFlipCardHolder;

	private BetCashHolder mBetCashHolderSprite;

	private ScoreBoard scoreBoard;

	private FloatText floatText;

	public BaCayPlayerHolder(PlayerSprite.PlayerLocation playerLocation) {
		super(playerLocation);
	}

	@Override
	public void onCreatePlayerSprite() {
		// Side seats draw the bet-cash holder at 0.7; bottom seats raise it to 1.
		float betCashHolderScale = 0.7f;

		mCardHolderPoint = new float[2];
		mBetCashHolderPoint = new float[2];

		mCardHolderSprite = new BaCayCardHolder(0f, 0f, getBackCardIndex());
		BaseXeengGame.INSTANCE.getCurrentScene().attachChild(mCardHolderSprite);
		mCardHolderSprite.setZIndex(47);

		mBetCashHolderSprite = new BetCashHolder(0f, 0f);
		BaseXeengGame.INSTANCE.getCurrentScene().attachChild(mBetCashHolderSprite);
		mBetCashHolderSprite.setZIndex(48);

		mCardHolderSprite.setIgnoreUpdate(true);
		mCardHolderSprite.setVisible(false);

		mBetCashHolderSprite.setIgnoreUpdate(true);
		mBetCashHolderSprite.setVisible(false);

		// A location not listed leaves both points at their zero defaults, so the widgets sit at
		// (0, 0).
		switch (playerLoc) {
			case BOTTOM_LEFT:
			case BOTTOM:
				mFlipCardHolder = new FlipCardHolder(0f, 0f, getBackCardIndex());
				mFlipCardHolder.setZIndex(47);
				BaseXeengGame.INSTANCE.getCurrentScene().attachChild(mFlipCardHolder);
				mFlipCardHolder.setIgnoreUpdate(true);
				mFlipCardHolder.setVisible(false);

				betCashHolderScale = 1f;
				mBetCashHolderSprite.setScale(betCashHolderScale);
				// Cards go right of the player, using the flip holder's width because it shares
				// this point. Player x 100, width 80, flip width 120: card x = 100 + 40 + 60 =
				// 200. The bet cash then sits to the right of the cards.
				mCardHolderPoint[0] =
						defaultPosition[0] + playerSprite.getWidth() / 2 + mFlipCardHolder.getWidth() / 2;
				mCardHolderPoint[1] = defaultPosition[1] + 2;
				mBetCashHolderPoint[0] = mCardHolderPoint[0] + mBetCashHolderSprite.getWidth() / 2
						+ mCardHolderSprite.getWidth() / 2;
				mBetCashHolderPoint[1] = mCardHolderPoint[1];
				mFlipCardHolder.setPosition(mCardHolderPoint[0], mCardHolderPoint[1]);
				break;
			case LEFT_TOP:
			case LEFT:
			case LEFT_BOTTOM:
				mBetCashHolderSprite.setScale(betCashHolderScale);
				// Cards right of the player, offset by the card holder's scaled half width; the
				// bet cash starts at the same edge, below the cards.
				mCardHolderPoint[0] =
						defaultPosition[0] + playerSprite.getWidth() / 2
								+ mCardHolderSprite.getWidth() * mCardHolderSprite.getScaleX() / 2;
				mCardHolderPoint[1] = defaultPosition[1] + CARD_HOLDER_MARGIN_BOTTOM;
				mBetCashHolderPoint[0] =
						defaultPosition[0] + playerSprite.getWidth() / 2
								+ mBetCashHolderSprite.getWidth() * betCashHolderScale / 2;
				mBetCashHolderPoint[1] =
						mCardHolderPoint[1] - playerSprite.getHeight() / 2 - BET_CASH_HOLDER_MARGIN_TOP;
				break;
			case RIGHT_BOTTOM:
			case RIGHT:
			case RIGHT_TOP:
			case TOP_RIGHT:
			case TOP:
				mBetCashHolderSprite.setScale(betCashHolderScale);
				// Mirror of the left-side layout: cards and bet cash extend left of the player.
				mCardHolderPoint[0] =
						defaultPosition[0] - playerSprite.getWidth() / 2
								- mCardHolderSprite.getWidth() * mCardHolderSprite.getScaleX() / 2;
				mCardHolderPoint[1] = defaultPosition[1] + CARD_HOLDER_MARGIN_BOTTOM;
				mBetCashHolderPoint[0] =
						defaultPosition[0] - playerSprite.getWidth() / 2
								- mBetCashHolderSprite.getWidth() * betCashHolderScale / 2;
				mBetCashHolderPoint[1] =
						mCardHolderPoint[1] - playerSprite.getHeight() / 2 - BET_CASH_HOLDER_MARGIN_TOP;
				break;
		}

		scoreBoard = new ScoreBoard(0f, 0f);
		BaseXeengGame.INSTANCE.getCurrentScene().attachChild(scoreBoard);
		// The lowest z index of the widgets here (cards 47, bet cash 48).
		scoreBoard.setZIndex(46);
		scoreBoard.setIgnoreUpdate(true);
		scoreBoard.setVisible(false);

		mCardHolderSprite.setPosition(mCardHolderPoint[0], mCardHolderPoint[1]);
		mBetCashHolderSprite.setPosition(mBetCashHolderPoint[0], mBetCashHolderPoint[1]);
		scoreBoard.setPosition(mCardHolderPoint[0], mCardHolderPoint[1]);
	}

	/**
	 * Resets before updating, so the list replaces the current cards rather than adding to them.
	 */
	public void updateFlipCardHolder(Vector<Card> pCardList) {
		mFlipCardHolder.reset();
		mFlipCardHolder.update(pCardList);
	}

	public void showFlipCardHolder() {
		mFlipCardHolder.setIgnoreUpdate(false);
		mFlipCardHolder.setVisible(true);
	}

	/**
	 * Unlike updateFlipCardHolder, it skips the reset and is null-checked, so it does nothing on
	 * seats without a flip holder.
	 */
	public void faceUpFlipCardHolder(Vector<Card> pCardList) {
		if (mFlipCardHolder != null) {
			mFlipCardHolder.update(pCardList);
			mFlipCardHolder.faceUp();
		}
	}

	public void hideFlipCardHolder() {
		if (mFlipCardHolder != null) {
			mFlipCardHolder.setIgnoreUpdate(true);
			mFlipCardHolder.setVisible(false);
		}
	}

	/**
	 * Shows the holder and advances it one card per call.
	 */
	public void nextCardHolder() {
		mCardHolderSprite.setIgnoreUpdate(false);
		mCardHolderSprite.setVisible(true);
		mCardHolderSprite.next();
	}

	public void showCardHolder(Vector<Card> pData) {
		if (mCardHolderSprite != null) {
			// Reveals the cards that no deal has shown, as for a player who joined during the match.
			for (int i = 0; i < 3; i++) {
				mCardHolderSprite.next();
			}
			// A list with at least one card is shown face up; a null or empty list shows the
			// backs.
			if (pData != null && pData.size() >= 1) {
				mCardHolderSprite.faceUp(pData, true);
			} else {
				mCardHolderSprite.faceDown();
			}
			mCardHolderSprite.setIgnoreUpdate(false);
			mCardHolderSprite.setVisible(true);
		}
	}

	public void hiddenCardHolder() {
		if (mCardHolderSprite != null) {
			mCardHolderSprite.setIgnoreUpdate(true);
			mCardHolderSprite.setVisible(false);
			// Turned face down, each card hidden, so the next deal reveals them one at a time.
			mCardHolderSprite.reset();
		}
	}

	/**
	 * Passes both amounts to the holder, which formats them itself.
	 */
	public void showBetCashHolder(long pBetCash, long pMinBet) {
		mBetCashHolderSprite.setIgnoreUpdate(false);
		mBetCashHolderSprite.setVisible(true);
		mBetCashHolderSprite.betCash(pBetCash, pMinBet);
	}

	public void hiddenBetCashHolder() {
		if (mBetCashHolderSprite != null) {
			mBetCashHolderSprite.setIgnoreUpdate(true);
			mBetCashHolderSprite.setVisible(false);
		}
	}

	public void showNumber(int score) {
		// Accepts only scores 1 to 11, so that score − 1 lies in 0–10. A score of 0 or 12 leaves
		// the board as it was, neither updated nor hidden.
		if (score - 1 >= 0 && score - 1 <= 10) {
			scoreBoard.setIgnoreUpdate(false);
			scoreBoard.setVisible(true);
			scoreBoard.setPoint(score);
		}
	}

	public void hiddenNumber() {
		if (scoreBoard != null) {
			scoreBoard.setIgnoreUpdate(true);
			scoreBoard.setVisible(false);
		}
	}

	/**
	 * Hides every widget between matches; hiddenCardHolder also resets the cards, which reset
	 * below does not.
	 */
	public void prepareForNextMatch() {
		hiddenBetCashHolder();
		hiddenCardHolder();
		hiddenNumber();
		hideFlipCardHolder();
		hideFloatText();
	}

	/**
	 * Base reset runs first; each widget is then hidden only if it exists, and the cards are left
	 * as dealt.
	 */
	@Override
	public void reset(boolean hasInvitingBtn) {
		super.reset(hasInvitingBtn);

		if (mCardHolderSprite != null) {
			mCardHolderSprite.setIgnoreUpdate(true);
			mCardHolderSprite.setVisible(false);
		}
		if (mBetCashHolderSprite != null) {
			mBetCashHolderSprite.setIgnoreUpdate(true);
			mBetCashHolderSprite.setVisible(false);
		}
		if (scoreBoard != null) {
			scoreBoard.setIgnoreUpdate(true);
			scoreBoard.setVisible(false);
		}

		if (mFlipCardHolder != null) {
			mFlipCardHolder.setIgnoreUpdate(true);
			mFlipCardHolder.setVisible(false);
		}

		if (floatText != null){
			floatText.setIgnoreUpdate(true);
			floatText.setVisible(false);
		}
	}
}
