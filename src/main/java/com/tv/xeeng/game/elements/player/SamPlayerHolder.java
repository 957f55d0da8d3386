/*
 * Draws and manages the extra widgets around one player's seat at the card table: a card holder
 * showing a hand count, a face-up hand display, a score board with cards left, a one-card alert, a
 * started-player marker and a Sam effect. onCreatePlayerSprite adjusts the positions inherited
 * from TLMNPlayerHolder for each seat. It creates the score board before the Sam effect, because
 * createSamIcon places the effect relative to the board. Most widgets are built on their first
 * show and afterwards only switched between visible and updating, so repeated calls reuse one
 * entity. reset hides the float text and the Sam effect, and also the started icon once a game has
 * started.
 */
package com.tv.xeeng.game.elements.player;

import android.util.Log;

import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.card.CardHolder;
import com.tv.xeeng.game.elements.card.CardHolderSprite;
import com.tv.xeeng.game.elements.common.NewSamEffect;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.ScoreBoard;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.Vector;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class SamPlayerHolder extends TLMNPlayerHolder {
	private CardHolder cardHand;

	private Sprite alertIcon, startedIcon;
	private CardHolderSprite showHand;
	private ScoreBoard scoreBoard;
	private NewSamEffect samEffect;

	public SamPlayerHolder(PlayerSprite.PlayerLocation vitri) {
		super(vitri);
		// Overrides the parent's timeout with 30 for every seat.
		playerSprite.setTimeOut(30);
	}

	@Override
	public void onCreatePlayerSprite() {
		// The bottom seat moves its playing x to 150 and puts the reward text 100 further right at
		// the same height, so reward x becomes 250; every other seat keeps its positions but uses
		// a reward scale of 1.
		if (playerLoc == PlayerSprite.PlayerLocation.BOTTOM) {
			playingPosition[0] = 150;
			rewardPosition[0] = playingPosition[0] + 100;
			rewardPosition[1] = playingPosition[1];
		} else {
			rewardScale = 1;
		}
		switch (playerLoc) {
			case LEFT:
				// LEFT and RIGHT nudge the shown hand 5 to the right and drop it a quarter of the
				// player sprite's height below the playing y.
				showHandPosition[0] += 5;
				showHandPosition[1] = playingPosition[1] + playerSprite.getHeight() / 4;
				break;
			case RIGHT:
				showHandPosition[0] += 5;
				showHandPosition[1] = playingPosition[1] + playerSprite.getHeight() / 4;
				break;
			case TOP_LEFT:
				// TOP_LEFT puts the shown hand just past the sprite's right edge and the card
				// holder 50 to the right; TOP_RIGHT mirrors both to the left.
				showHandPosition[0] = playingPosition[0] + playerSprite.getWidth() - 10;
				showHandPosition[1] = playingPosition[1] - 30;
				cardHandPosition[0] = playingPosition[0] + 50;
				break;
			case TOP_RIGHT:
				showHandPosition[0] = playingPosition[0] - playerSprite.getWidth();
				showHandPosition[1] = playingPosition[1] - 30;
				cardHandPosition[0] = playingPosition[0] - 50;
				break;
			default:
				break;
		}

		// The board starts hidden 30 below the playing position with z-index 100, above the other
		// widgets here, and must exist before createSamIcon reads its coordinates.
		scoreBoard = new ScoreBoard(0, 0);
		scoreBoard.setPosition(playingPosition[0], playingPosition[1] + 30);
		scoreBoard.setVisible(false);
		scoreBoard.setZIndex(100);
		BaseXeengGame.INSTANCE.getCurrentScene().attachChild(scoreBoard);

		// The cast requires the running game instance to be a BaseCardGameActivity, and
		// sortChildren applies the z-indices just set.
		createSamIcon(((BaseCardGameActivity) BaseXeengGame.INSTANCE));
		BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
	}

	/**
	 * The icon is built once and halved in size on screens whose ratio exceeds 1.5. Each call,
	 * even with active false, registers a fresh three-second delay that hides it.
	 */
	public void setAlert(boolean active) {
		if (alertIcon == null) {
			alertIcon = new Sprite(0, 0, BaseCardGameActivity.samAlertTR,
					BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
			if (BaseXeengGame.SCREEN_RATIO > 1.5f) {
				alertIcon.setSize(alertIcon.getWidth() / 2.0f, alertIcon.getHeight() / 2.0f);
			}
			alertIcon.setPosition(26, 33);
			alertIcon.setZIndex(70);
			playerSprite.attachChild(alertIcon);
		}
		alertIcon.setVisible(active);
		// hide the alert again after three seconds
		alertIcon.registerEntityModifier(new DelayModifier(3, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				alertIcon.setVisible(false);
			}
		}));
	}

	public void setStartedPlayerIcon(boolean active) {
		Log.v("SamPlayerHolder", " set started icon: " +active);
		if (startedIcon == null) {
			// A 19-unit square placed at x 9.5 and y 67 - 9.5 - 6 = 51.5 inside the player sprite.
			float startedIconWidth = 19;
			startedIcon = new Sprite(0, 0, startedIconWidth, startedIconWidth,
					BaseCardGameActivity.startedPlayerTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
			startedIcon.setPosition(startedIconWidth / 2, 67 - startedIconWidth / 2 - 6);
			startedIcon.setZIndex(61);
			playerSprite.attachChild(startedIcon);
		}
		startedIcon.setVisible(active);
	}

	/**
	 * Only hides the effect; createSamIcon makes the same instance visible again.
	 */
	public void clearSamIcon() {
		if (samEffect != null) {
			samEffect.setVisible(false);
		}
	}

	/**
	 * The first call builds the effect hidden and positioned per seat, and later calls just show
	 * it; BOTTOM sits 26 left of the score board.
	 */
	public void createSamIcon(BaseCardGameActivity pActivity) {
		if (samEffect != null) {
			samEffect.setVisible(true);
			return;
		}
		samEffect = new NewSamEffect(0, 0);
		switch (playerLoc) {
			case BOTTOM:
				samEffect.setPosition(scoreBoard.getX() - 26, scoreBoard.getY());
				break;
			case TOP_LEFT:
				samEffect.setPosition(playingPosition[0] - samEffect.getWidth() / 2, scoreBoard.getY());
				break;
			case TOP_RIGHT:
				samEffect.setPosition(playingPosition[0] + playerSprite.getWidth() + samEffect.getWidth() / 2,
						scoreBoard.getY());
				break;
			case RIGHT:
				// RIGHT places the effect from the shown-hand x, while LEFT uses the card-holder
				// x.
				samEffect.setPosition(showHandPosition[0] + 26, scoreBoard.getY() + 33);
				break;
			case LEFT:
				samEffect.setPosition(cardHandPosition[0] + 26, scoreBoard.getY() + 33);
				break;
			default:
				break;
		}
		samEffect.setVisible(false);
		samEffect.setZIndex(70);
		BaseXeengGame.INSTANCE.getCurrentScene().attachChild(samEffect);
	}

	public NewSamEffect getSamEffect() {
		return samEffect;
	}

	/**
	 * pNum is not used. The holder goes at z-index 49 under the player sprite's 50. The bottom
	 * seat's holder is hidden only on the call that creates it, and any later call shows it.
	 */
	public void showCardHolder(int pNum) {
		if (cardHand == null) {
			cardHand = new CardHolder(0, 0);
			cardHand.setVisible(false);
			cardHand.setPosition(cardHandPosition[0], cardHandPosition[1]);
			cardHand.setZIndex(49);
			playerSprite.setZIndex(50);
			BaseXeengGame.INSTANCE.getCurrentScene().attachChild(cardHand);
			BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
			// The bottom seat's holder stays hidden when it is created.
			if (playerLoc == PlayerSprite.PlayerLocation.BOTTOM) {
				hideCardHolder();
				return;
			}
		}
		cardHand.setBackCardIndex(getBackCardIndex());
		cardHand.setVisible(true);
		cardHand.setIgnoreUpdate(false);
	}

	/**
	 * Only checks that pData is non-null and ignores its contents; otherwise it behaves like the
	 * int overload.
	 */
	public void showCardHolder(Vector<? extends Card> pData) {
		if (pData != null) {
			if (cardHand == null) {

				cardHand = new CardHolder(0, 0);
				cardHand.setPosition(cardHandPosition[0], cardHandPosition[1]);
				cardHand.setZIndex(49);

				playerSprite.setZIndex(50);
				BaseXeengGame.INSTANCE.getCurrentScene().attachChild(cardHand);
				BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
				if (playerLoc == PlayerSprite.PlayerLocation.BOTTOM) {
					hideCardHolder();
					return;
				}
			}
			cardHand.setBackCardIndex(getBackCardIndex());
			cardHand.setVisible(true);
			cardHand.setIgnoreUpdate(false);
		}
	}

	public void hideCardHolder() {
		if (cardHand != null) {
			cardHand.setVisible(false);
			cardHand.setIgnoreUpdate(true);
		}
	}

	/**
	 * False when the holder was never created.
	 */
	public boolean isShowingCardHand() {
		return (cardHand != null) ? cardHand.isVisible() : false;
	}

	public void updateNumHand(int pNumHand) {
		// On first use this creates and shows the holder, then sets the count and alert as any
		// later call does.
		if (cardHand == null) {
			showCardHolder(pNumHand);
			// The recursive call finds the holder present and so sets the count and shows it, even
			// for the bottom seat whose creation hid it.
			updateNumHand(pNumHand);
		} else {
			Log.d("SamPlayerHolder", "cardHand show card " + pNumHand);
			cardHand.setNumHand(pNumHand);
			cardHand.setVisible(true);
			cardHand.setIgnoreUpdate(false);
			// The alert is raised exactly when one card is left.
			if (pNumHand == 1)
				setAlert(true);
			else
				setAlert(false);
		}
	}

	/**
	 * Each seat picks an orientation and a count for CardHolderSprite; TOP_RIGHT also adds 15 to
	 * the base z-index of 60, so it ends at 75.
	 */
	public void showCardHand(Vector<Card> pData) {
		CardHolderSprite.HolderType type;
		int numHand;
		int zIndex = 0;
		switch (playerLoc) {
			case LEFT:
				type = CardHolderSprite.HolderType.VERTICAL;
				numHand = 10;
				break;
			case RIGHT:
				type = CardHolderSprite.HolderType.VERTICAL;
				numHand = 10;
				break;
			case TOP:
				type = CardHolderSprite.HolderType.HORIZONAL;
				numHand = 10;
				break;
			case TOP_LEFT:
				type = CardHolderSprite.HolderType.VERTICAL;
				numHand = 5;
				break;
			case TOP_RIGHT:
				type = CardHolderSprite.HolderType.VERTICAL;
				numHand = 5;
				zIndex = 15;
				break;
			case BOTTOM:
				type = CardHolderSprite.HolderType.HORIZONAL;
				numHand = 5;
				break;
			default:
				type = CardHolderSprite.HolderType.VERTICAL;
				numHand = 5;
				break;
		}
		// A new sprite is built and attached on each call, replacing the showHand reference.
		showHand = new CardHolderSprite(0, 0, pData, type, numHand);
		showHand.setBackCardIndex(getBackCardIndex());
		showHand.setPosition(showHandPosition[0], showHandPosition[1]);

		showHand.setZIndex(60 + zIndex);
		BaseXeengGame.INSTANCE.getCurrentScene().attachChild(showHand);
		BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
		showHand.show(true);
	}

	public void hideCardHand() {
		if (showHand != null) {
			showHand.setIgnoreUpdate(true);
			showHand.setVisible(false);

			// Detaching runs later on the update thread; showHand is cleared at once, so a second
			// call or a new hand shown meanwhile is left alone.
			final CardHolderSprite hand = showHand;
			showHand = null;
			BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					hand.detachSelf();
				}
			});
		}
	}

	public void hideCardHand1() {
		if (showHand != null) {
			showHand.setIgnoreUpdate(true);
			showHand.setVisible(false);

			// Unlike hideCardHand, this detaches showHand at once on the calling thread.
			showHand.detachSelf();
			showHand = null;
		}
	}

	@Override
	public void showFloatText(long pRewardCash, boolean addSpot) {

		// A zero reward takes the same label as a loss.
		if (pRewardCash > 0)
			showFloatText("THẮNG", pRewardCash, addSpot);
		else
			showFloatText("THUA", pRewardCash, addSpot);
	}

	@Override
	public void hideFloatText() {
		super.hideFloatText();
	}

	@Override
	public void reset(boolean gameStarted) {
		// The parent resets first, then the Sam-specific widgets are hidden.
		super.reset(gameStarted);

		// hide float text
		hideFloatText();
		// hide sam icon
		clearSamIcon();

		// Without a started game the started icon keeps its state.
		if (gameStarted && startedIcon != null){
			startedIcon.setVisible(false);
			startedIcon.setIgnoreUpdate(true);
		}
	}

	public void showScoreBoard(int numCards) {
		// For 3 cards the board reads "3 lá"; a count below 1 leaves the board as it was rather
		// than hiding it.
		if (scoreBoard != null && numCards >= 1) {
			scoreBoard.setPoint(numCards + 
					" lá");
			scoreBoard.setIgnoreUpdate(false);
			scoreBoard.setVisible(true);
		}
	}

	public void hideScoreBoard() {
		// Also stops updates so the hidden board costs no per-frame work.
		if (scoreBoard != null) {
			scoreBoard.setVisible(false);
			scoreBoard.setIgnoreUpdate(true);
		}
	}
}
