/*
 * Lays out and drives the per-seat table elements of a Phom player: the row of played cards, the
 * ha phom holder, a face-down hand counter, a revealed hand, a score board and timed reward text.
 * onCreatePlayerSprite derives every position from the seat and is the only place playedCardHolder
 * and haPhomHolder are built, so the methods that use those rely on it having run first. cardHand,
 * showHand and scoreBoard are built lazily on first use and attached to the current scene, and
 * sortChildren is called after each attach so their z-index takes effect. numHand is one counter
 * shared by the add, remove, hide and ha-phom paths, and updateNumHand turns it into the count
 * drawn.
 */
package com.tv.xeeng.game.elements.player;

import android.util.Log;

import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PhomGameActivity;
import com.tv.xeeng.game.elements.card.CardHolderSprite;
import com.tv.xeeng.game.elements.card.CardHolderSprite.HolderType;
import com.tv.xeeng.game.elements.card.phom.PhomClickableCard;
import com.tv.xeeng.game.elements.card.phom.PhomHaHolder;
import com.tv.xeeng.game.elements.card.phom.PhomTurnedCardHolder;
import com.tv.xeeng.game.elements.card.phom.PhomTurnedCardHolder.ANIMATION_TYPE;
import com.tv.xeeng.game.elements.common.PlayerSprite.PlayerLocation;
import com.tv.xeeng.game.elements.common.ScoreBoard;
import com.tv.xeeng.game.elements.common.TouchableEntity.OnClickListener;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.gamedata.entity.PhomObj;

import java.util.Vector;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PhomPlayerHolder extends CardGamePlayerHolder {
	/**
	 * Restart value for the hide timer; the shown-text overrides reset it to this each time so
	 * text stays five seconds after its most recent show.
	 */
	private static final long HIDE_REWARD_TIMEOUT = 5; // Seconds
	
	public PhomTurnedCardHolder playedCardHolder;
	public PhomHaHolder haPhomHolder;
	private ScoreBoard scoreBoard;
	private CardHolderSprite showHand;
	private float[] playedCardPosition = new float[2];
	private float[] phomPosition = new float[2];
	private float[] scoreBoardPosition = new float[2];
	private int numHand = 0;
	/**
	 * Score at or above which showScoreBoard prints the fixed label instead of a number.
	 */
	private final int MOM_SCORE = 1000;
	
	/**
	 * One timer reused by every timed reward text; when it fires, the shown float text is hidden.
	 */
	TimerHandler timerHideRewardCash = new TimerHandler(HIDE_REWARD_TIMEOUT, new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			hideFloatText();
		}
	});
	
	public PhomPlayerHolder(PlayerLocation pPanelType) {
		super(pPanelType);
		// Sets the player sprite's timeout to 30 for this game.
		playerSprite.setTimeOut(30);
	}

	@Override
	public void onCreatePlayerSprite() {
		// The bottom seat gets its reward text 100 units right of its playing position; other
		// seats keep the inherited position but use scale 1.0.
		if(playerLoc == PlayerLocation.BOTTOM){
			rewardPosition[0] = playingPosition[0] + 100;
			rewardPosition[1] = playingPosition[1];
		}
		else{
			rewardScale = 1.0f;
		}
		
		switch (playerLoc) {
		case TOP:
			cardHandPosition[0] = cardHandPosition[0] + 5;
			cardHandPosition[1] = cardHandPosition[1] + 5;
			showHandPosition[0] = playingPosition[0] + 55;
			showHandPosition[1] = playingPosition[1];
			playedCardPosition[0] = defaultPosition[0] - 70;
			playedCardPosition[1] = showHandPosition[1];
			phomPosition[0] = defaultPosition[0] - 80;
			phomPosition[1] = defaultPosition[1] - 80;
			scoreBoardPosition[0] = playingPosition[0];
			scoreBoardPosition[1] = playingPosition[1] + 25;
			break;

		case RIGHT:
			showHandPosition[0] = showHandPosition[0] + 5;
			showHandPosition[1] = playingPosition[1] + playerSprite.getHeight() / 4;
			playedCardPosition[0] = playingPosition[0] + 40;
			playedCardPosition[1] = playingPosition[1] + playerSprite.getHeight() / 2 + 30;
			phomPosition[0] = defaultPosition[0] - 140;
			phomPosition[1] = defaultPosition[1] + 20;
			scoreBoardPosition[0] = playingPosition[0];
			scoreBoardPosition[1] = playingPosition[1] + 25;
			
			break;

		case BOTTOM:
			// The bottom seat's face-down counter is parked far off screen, and showCardHolder
			// also hides it, so it never shows for this seat.
			cardHandPosition[0] = -5000;
			cardHandPosition[1] = -5000;
			
			// Midpoint between a point 140 right of the default x and the screen's right edge;
			// with default x 100 and RIGHT 800 this gives (240 + 800) / 2 = 520.
			playedCardPosition[0] = (defaultPosition[0] + 140 + BaseXeengGame.RIGHT) / 2;
			playedCardPosition[1] = playingPosition[1];
			phomPosition[0] = defaultPosition[0] + 35;
			phomPosition[1] = defaultPosition[1] + 45;
			scoreBoardPosition[0] = playingPosition[0];
			scoreBoardPosition[1] = playingPosition[1] + 25;
			break;

		case LEFT:
			showHandPosition[0] = showHandPosition[0] - 15;
			showHandPosition[1] = playingPosition[1] + playerSprite.getHeight() / 4;
			playedCardPosition[0] = playingPosition[0] - 12;
			playedCardPosition[1] = playingPosition[1] + playerSprite.getHeight() / 2 + 30;
			phomPosition[0] = defaultPosition[0] + 75;
			phomPosition[1] = defaultPosition[1] - 40;
			scoreBoardPosition[0] = playingPosition[0];
			scoreBoardPosition[1] = playingPosition[1] + 25;

		default:
			break;
		}
		
		ITiledTextureRegion pCardTTR = BaseCardGameActivity.tiledCardsTTR;
		VertexBufferObjectManager pVertexBufferObjectManager = BaseXeengGame.INSTANCE.getVertexBufferObjectManager();
		ITextureRegion pIndicatorTR = PhomGameActivity.mIndicatorTR;
		ITextureRegion pFocusCardTR = PhomGameActivity.mFocusCardTR;
		playedCardHolder = new PhomTurnedCardHolder(playedCardPosition[0],
				playedCardPosition[1], pCardTTR, pIndicatorTR, pFocusCardTR,
				pVertexBufferObjectManager);
		haPhomHolder = new PhomHaHolder(phomPosition[0], phomPosition[1],
				pCardTTR, pIndicatorTR, pVertexBufferObjectManager);
		
		// Ha phom cards (50) draw above the played-card row (40).
		haPhomHolder.setZIndex(50);
		playedCardHolder.setZIndex(40);
		
	}
	
	public void setOnTurnCardHolderListener(OnClickListener pOnClickListener){
		playedCardHolder.setOnClickCardListener(pOnClickListener);
	}
	
	public void updateTurnedCardHolder(Vector<PhomCard> pDataList){
		showTurnedCardHolder();
		playedCardHolder.update(pDataList);
	}
	
	public void updateTurnedCardHolder(PhomCard pCard, PhomClickableCard pClickableCard, ANIMATION_TYPE pType){
		showTurnedCardHolder();
		playedCardHolder.update(pCard, pClickableCard, pType);
	}
	
	public void updateTurnedCardHolder(float[] pFromPoint, PhomCard pCard, ANIMATION_TYPE pType){
		showTurnedCardHolder();
		playedCardHolder.update(pFromPoint, pCard, pType);
	}
	
	public void refrestTurnedCardHolder(Vector<PhomCard> pDataList){
		playedCardHolder.refresh(pDataList);
	}
	
	public void showTurnedCardHolder(){
		playedCardHolder.show();
	}
	
	public void hiddenTurnedCardHolder(){
		playedCardHolder.hidden();
	}
	
	public void dimTurnedCardHolder(){
		playedCardHolder.dim();
	}
	
	public void showCardHolder() {
		// The counter is built once per holder; later calls only refresh its back design and make
		// it visible again.
		if(cardHand==null){
			HolderType type = HolderType.HORIZONAL;
			switch (playerLoc) {
				case TOP:
					type = HolderType.HORIZONAL;
					break;
				case RIGHT:
				case LEFT:
					type = HolderType.VERTICAL;
					break;
				default:
					type = HolderType.HORIZONAL;
					break;
			}
			// Starts as a one-card stack; addCardToHand and removeCardFromHand change the count
			// later.
			cardHand = new CardHolderSprite(0, 0,
					1, type, 1.0f);
			cardHand.setCardNum(1);
			cardHand.setPosition(cardHandPosition[0], cardHandPosition[1]);
			cardHand.setZIndex(40);
			if(playerLoc == PlayerLocation.BOTTOM){
				hideCardHolder();
			}

			BaseXeengGame.INSTANCE.getCurrentScene().attachChild(cardHand);
			BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
		}

		cardHand.setBackCardIndex(getBackCardIndex());
		cardHand.setVisible(true);
		cardHand.setIgnoreUpdate(false);
	}
	
	public void hideCardHolder() {
		// Resets the counter so the next addCardToHand starts again from 1.
		numHand = 0;
		if (cardHand != null) {
			cardHand.setVisible(false);
			cardHand.setIgnoreUpdate(true);
			cardHand.setCardNum(0);
			cardHand.clearShowCards();
		}
	}
	
	public void updateCardHolder(Card pCard, float scale) {
		if (cardHand != null) {
			cardHand.addShowCard(pCard, scale);
		}
	}
	
	public void addCardToHand(){
		// Pre-increment so the new count is what gets drawn.
		updateNumHand(++numHand);
	}
	
	public void removeCardFromHand(){
		updateNumHand(--numHand);
	}
	
	/**
	 * If the counter sprite does not exist yet, it is created at one card and pNumHand is not
	 * applied on this call.
	 */
	private void updateNumHand(final int pNumHand){
		if (cardHand == null) {
			showCardHolder();
		}
		else {
			Log.d("RedrawGame", "updateNumHand");
			// Counts of 1 or below, including a negative count after more removals than additions,
			// are drawn as one card; for example numHand 0 decremented to -1 still shows 1.
			cardHand.setCardNum(pNumHand <= 1 ? 1 : pNumHand);
			cardHand.setVisible(true);
			cardHand.setIgnoreUpdate(false);
		}
	}
	
	public void updateHaPhomHolder(Vector<PhomObj> pList, boolean isAnimated){
		// Laying down phom clears any shown cards and drops the counter back to one card before
		// the phom are drawn.
		if(cardHand != null){
			cardHand.clearShowCards();
			numHand = 1;
			updateNumHand(numHand);
		}

		// playingPosition is passed where the other overload passes pFromPoint.
		haPhomHolder.update(playingPosition, pList, isAnimated);
	}
	
	public void updateHaPhomHolder(float[] pFromPoint, PhomCard pCard, PhomObj pPhom, boolean isAnimated){
		haPhomHolder.update(pFromPoint, pCard, pPhom, isAnimated);
	}
	
	public void hideHaPhomHolder() {
		haPhomHolder.reset();
		haPhomHolder.hidden();
	}

	public void showCardHand(Vector<Card> pData) {
		HolderType type = HolderType.HORIZONAL;
		switch (playerLoc) {
			case TOP:
				type = HolderType.HORIZONAL;
				break;
			case RIGHT:
			case LEFT:
				type = HolderType.VERTICAL;
				break;
			default:
				type = HolderType.HORIZONAL;
				break;
		}

		// Built fresh on each call from the seat's showHandPosition, with the same
		// seat-to-orientation rule as showCardHolder.
		showHand = new CardHolderSprite(showHandPosition[0], showHandPosition[1], pData, type);
		showHand.setBackCardIndex(getBackCardIndex());
		showHand.setZIndex(60);
		BaseXeengGame.INSTANCE.getCurrentScene().attachChild(showHand);
		BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
		// Hidden before show(true) so the sprite's own show step starts from an invisible state.
		showHand.setVisible(false);
		showHand.show(true);
	}

	public void hideCardHand() {
		if (showHand != null) {
			showHand.setVisible(false);
			showHand.setIgnoreUpdate(true);
			// Detaching runs on the update thread so the scene graph is not changed mid-frame. The
			// field is cleared at once, so a second call or a new hand shown meanwhile is left alone.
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

	public void showScoreBoard(int point){
		int scorePoint = point;
		// The number plus a fixed suffix; e.g. 25 gives "25 điểm", while 1000 or more gives the
		// fixed label.
		String pointStr = scorePoint + " điểm";
		if(scorePoint >= MOM_SCORE){
			pointStr = "Móm";
		}
		
		// Built once and reused; later calls only change the text and make it visible again.
		if(scoreBoard == null){
			scoreBoard = new ScoreBoard(scoreBoardPosition[0], scoreBoardPosition[1], pointStr);
			scoreBoard.setZIndex(60);
			BaseXeengGame.INSTANCE.getCurrentScene().attachChild(scoreBoard);
			BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
		}
		scoreBoard.setVisible(true);
		scoreBoard.setIgnoreUpdate(false);
		scoreBoard.setPoint(pointStr);
	}
	
	public void hideScoreBoard() {
		if (scoreBoard != null) {
			scoreBoard.setVisible(false);
			scoreBoard.setIgnoreUpdate(true);
		}
	}
	
	@Override
	public void showFloatText(long pRewardCash, boolean isVictory) {
		// Reset then re-arm so a second reward shown while one is visible gets a full five seconds
		// again.
		timerHideRewardCash.reset();
		timerHideRewardCash.setTimerSeconds(HIDE_REWARD_TIMEOUT);
		super.showFloatText(pRewardCash, timerHideRewardCash, isVictory);
	}
	
	@Override
	public void showFloatText(String title, long pRewardCash, boolean isVictory) {
		timerHideRewardCash.reset();
		timerHideRewardCash.setTimerSeconds(HIDE_REWARD_TIMEOUT);
		super.showFloatText(title, pRewardCash, timerHideRewardCash, isVictory);
	}
	
	@Override
	public void showFloatText(ITextureRegion specialTextTR, long cash, boolean isVictory) {
		timerHideRewardCash.reset();
		timerHideRewardCash.setTimerSeconds(HIDE_REWARD_TIMEOUT);
		super.showFloatText(specialTextTR, cash, timerHideRewardCash, isVictory);
	}
	
	/**
	 * These final variants call the base methods directly, bypassing the overrides above, so no
	 * hide timer is armed by this holder for them.
	 */
	public void showFinalFloatText(ITextureRegion specialTextTR, long cash, boolean isVictory){
		super.showFloatText(specialTextTR, cash, isVictory);
	}
	
	public void showFinalFloatText(ITextureRegion specialTextTR, long cash, float scale, boolean isVictory){
		// Passes null where the timed overrides pass timerHideRewardCash, and adds a scale.
		super.showFloatText(specialTextTR, cash, null, scale, isVictory);
	}
	
	public void showFinalFloatText(long pRewardCash, boolean isVictory) {
		super.showFloatText(pRewardCash, isVictory);
	}
	
	public void showFinalFloatText(String title, long pRewardCash, boolean isVictory) {
		super.showFloatText(title, pRewardCash, isVictory);
	}
}
