/*
 * Draws a slide-in panel of fifteen prize rows plus an indicator sprite that marks one row. Each
 * row shows its number, a reached marker and a prize equal to a fixed multiplier times a base
 * amount. The constructor's coordinates are the panel's resting position: showing slides it left
 * by its own width, and hiding slides it back. show() points the indicator at a question and arms
 * a 3 s timer that calls hide(), while demo() loops an idle animation through two chained timers
 * and a random delay. Both show() and demo() clear all update handlers and entity modifiers first,
 * so whichever runs last cancels the other's pending timers and delays.
 */
package com.tv.xeeng.game.elements.altp;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.ALTPGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.common.GroupEntity;
import com.tv.xeeng.game.elements.common.XeengText;
import com.tv.xeeng.game.elements.common.XeengTextOptions;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class MilestoneDialog extends Sprite {
	/**
	 * Resting position passed to the constructor; the shown position is this X minus the panel
	 * width.
	 */
	private float[] mOriginPosition = new float[2];
	private Sprite mIndicatorSprite;
	/**
	 * Set by show() or demo() and reset by hide(); show() uses it to choose between sliding in and
	 * snapping straight to the shown X.
	 */
	private boolean isShowing = false;
	/**
	 * Fifteen rows built once in the constructor, where index i is question i; reach(), the demo
	 * timers and show() index it directly, so question indices run from 0 to 14.
	 */
	private ArrayList<Milestone> mMilestoneList;

	/**
	 * Single Milestone on board
	 */
	private class Milestone extends GroupEntity {
		private XeengText mNumberTxt;
		private XeengText mCashTxt;
		private Sprite mCircleSprite;
		private Sprite iconGold;
		/**
		 * Set by updateNumber; it stays 0 for numbers outside 1 to 15, which makes the shown prize
		 * 0.
		 */
		private int mMulti;

		public Milestone(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pVertexBufferObjectManager);
			this.setSize(116, 12);
			mNumberTxt = new XeengText(20, 6, BaseXeengGame.smallRegularFont, "", 2,
					new XeengTextOptions(HorizontalAlign.RIGHT), mVertexBufferObjectManager);
			mNumberTxt.setAnchorCenterX(1f);
			mNumberTxt.setColor(Color.WHITE);
			attachChild(mNumberTxt);
			mCircleSprite = new Sprite(26, 6, ALTPGameActivity.milestoneCircleTR, mVertexBufferObjectManager);
			mCircleSprite.setAnchorCenterX(0);
			attachChild(mCircleSprite);
			// Hides the marker at once; it only touches mCircleSprite, so it can run before the
			// text fields exist.
			clear();
			mCashTxt = new XeengText(94, 6, BaseXeengGame.smallRegularFont, "", "100.000.000 xu".length(),
					mVertexBufferObjectManager);
			mCashTxt.setAnchorCenterX(1f);
			mCashTxt.setColor(Color.WHITE);
			attachChild(mCashTxt);
			iconGold = new Sprite(102, 6, ALTPGameActivity.milestoneIconGoldTR, mVertexBufferObjectManager);
			attachChild(iconGold);

			mNumberTxt.setScale(.8f);
			mCashTxt.setScale(.8f);
		}

		void updateNumber(int pNumber) {
			mNumberTxt.setText(pNumber + "");
			// Fixed table from row number to multiplier, e.g. row 4 gives 5 and row 15 gives 1200.
			switch (pNumber) {
			case 1:
				mMulti = 1;
				break;
			case 2:
				mMulti = 2;
				break;
			case 3:
				mMulti = 3;
				break;
			case 4:
				mMulti = 5;
				break;
			case 5:
				mMulti = 10;
				break;
			case 6:
				mMulti = 20;
				break;
			case 7:
				mMulti = 36;
				break;
			case 8:
				mMulti = 60;
				break;
			case 9:
				mMulti = 90;
				break;
			case 10:
				mMulti = 150;
				break;
			case 11:
				mMulti = 250;
				break;
			case 12:
				mMulti = 360;
				break;
			case 13:
				mMulti = 500;
				break;
			case 14:
				mMulti = 800;
				break;
			case 15:
				mMulti = 1200;
				break;
			default:
				break;
			}
		}

		/**
		 * Example: row 5 has multiplier 10, so a base of 2000 shows the formatted value of 20000;
		 * the product is computed as a long.
		 */
		void updateCash(long pCash) {
			mCashTxt.setText(CommonUtils.formatCash(mMulti * pCash));
		}

		void setImportantMilestone() {
			mNumberTxt.setColor(Color.YELLOW);
			mCashTxt.setColor(Color.YELLOW);
		}

		void reach() {
			this.mCircleSprite.setVisible(true);
			this.mCircleSprite.setIgnoreUpdate(false);
		}

		void clear() {
			this.mCircleSprite.setVisible(false);
			this.mCircleSprite.setIgnoreUpdate(true);
		}
	}

	/**
	 * Demo progress counters, reset by demo(): jumps made by the indicator and rows marked so far.
	 */
	private int mMilestoneCount = 0;
	private int mReachCount = 0;
	/**
	 * Each firing resets itself to repeat. Counts 0, 1 and 2 move the indicator to rows 4, 9 and
	 * 14 via (count+1)*5-1. The fourth firing hides the indicator, parks it on row 0 and starts
	 * mReachDemoTimer instead of resetting, so this timer stays expired; demo() replaces the
	 * initial 1 s.
	 */
	private TimerHandler mMilestoneDemoTimer = new TimerHandler(1, new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if (mMilestoneCount < 3) {
				pTimerHandler.reset();
				mIndicatorSprite.setVisible(true);
				mIndicatorSprite.setY(mMilestoneList.get((mMilestoneCount + 1) * 5 - 1).getY());
				mMilestoneCount++;
			} else {
				mIndicatorSprite.setVisible(false);
				mIndicatorSprite.setY(mMilestoneList.get(0).getY());
				registerUpdateHandler(mReachDemoTimer);
			}
		}
	});

	/**
	 * Marks rows cumulatively, one more per firing, 15 times. The next firing clears every mark
	 * and, after a random 0.5 to 3.5 s delay, calls demo() again, so the demo loops until show()
	 * clears its timers and delays.
	 */
	private TimerHandler mReachDemoTimer = new TimerHandler(.5f, new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if (mReachCount < 15) {
				pTimerHandler.reset();
				reach(mReachCount);
				mReachCount++;
			} else {
				clear();
				Random rand = new Random();
				registerEntityModifier(new DelayModifier(rand.nextFloat() * 3 + .5f,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								demo();
							}
						}));
			}
		}
	});

	public MilestoneDialog(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, ALTPGameActivity.milestoneBgTR.getWidth(), ALTPGameActivity.milestoneBgTR.getHeight(),
				pVertexBufferObjectManager);
	}

	public MilestoneDialog(float pX, float pY, float width, float height,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, width, height, ALTPGameActivity.milestoneBgTR, pVertexBufferObjectManager);
		mOriginPosition[0] = pX;
		mOriginPosition[1] = pY;
		// indicator
		mIndicatorSprite = new Sprite(getWidth() / 2, 0, ALTPGameActivity.milestoneIndicatorTR,
				pVertexBufferObjectManager);
		// The indicator lives in its own full-size child, attached before the rows' container, so
		// the rows are drawn after it.
		Entity indicatorEntity = new Entity(width / 2, height / 2, width, height);
		indicatorEntity.attachChild(mIndicatorSprite);
		attachChild(indicatorEntity);
		mMilestoneList = new ArrayList<MilestoneDialog.Milestone>(15);
		Milestone mt;
		Entity entity = new Entity(width / 2, height / 2, width, height);
		for (int i = 0; i < 15; ++i) {
			// Rows are 14 px apart starting at y 9, so row 0 sits at 9 and row 14 at 205; rows 5,
			// 10 and 15 are highlighted.
			mt = new Milestone(getWidth() / 2, 9 + i * 14, pVertexBufferObjectManager);
			if ((i + 1) % 5 == 0) {
				mt.setImportantMilestone();
			}
			mt.updateNumber(i + 1);
			mMilestoneList.add(mt);
			entity.attachChild(mt);
		}
		attachChild(entity);
	}

	public void reach(int pQuestionIndex) {
		Logger.getInstance().info(this, "show reach to question: " + pQuestionIndex);
		// Clamps to the last row; any index below 0 leaves every row cleared. Example: reach(2)
		// clears all rows, then marks rows 0, 1 and 2.
		if (pQuestionIndex > 14)
			pQuestionIndex = 14;
		for (Milestone mt : mMilestoneList) {
			mt.clear();
		}
		for (int i = 0; i < pQuestionIndex + 1; i++) {
			mMilestoneList.get(i).reach();
		}
	}

	public void clear() {
		for (Milestone mt : mMilestoneList) {
			mt.clear();
		}
	}

	/**
	 * Each row shows its own multiplier times pMinCash.
	 */
	public void updateCash(long pMinCash) {
		for (Milestone mt : mMilestoneList) {
			mt.updateCash(pMinCash);
		}
	}

	public void demo() {
		this.sortChildren();
		mMilestoneCount = 0;
		mReachCount = 0;
		mMilestoneDemoTimer.reset();
		mReachDemoTimer.reset();
		clear();
		isShowing = true;
		// Drops timers and modifiers left by an earlier show() or demo run, including a pending
		// auto-hide.
		clearUpdateHandlers();
		clearEntityModifiers();
		mIndicatorSprite.setVisible(false);
		Random rand = new Random();
		// Random pacing: the indicator steps every 0.5 to 1.5 s, and rows are marked every 0.1 to
		// 0.9 s.
		mMilestoneDemoTimer.setTimerSeconds(.5f + rand.nextFloat());
		mReachDemoTimer.setTimerSeconds(.1F + rand.nextFloat() * .8F);
		// Slides in from the resting X over 0.3 to 1.3 s.
		registerEntityModifier(new MoveXModifier(.3f + rand.nextFloat(), mOriginPosition[0], mOriginPosition[0]
				- getWidth(), EaseCubicOut.getInstance()));
		// register show indicator
		registerEntityModifier(new SequenceEntityModifier(new DelayModifier(rand.nextFloat() + .5f, // rand.nextFloat()
																									 // +
																									 // .5f
																									 // is
																									 // Delay
																									 // after
																									 // dialog
																									 // opens
																									 // to
																									 // start
																									 // indicator
																									 // moving,
																									 // then
																									 // starts
																									 // mMilestoneDemoTimer
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (isShowing) {
							registerUpdateHandler(mMilestoneDemoTimer);
						}
					}
				})));
	}

	public void show(final int pQuestionIndex) {
		// Restarts the countdown, so repeated show() calls keep the panel up for 3 s after the
		// latest call.
		mAutoHideTimer.reset();
		// Removes demo timers, the demo's pending delays and any earlier auto-hide so only a fresh
		// 3 s auto-hide remains.
		clearUpdateHandlers();
		clearEntityModifiers();
		registerUpdateHandler(mAutoHideTimer);
		mIndicatorSprite.setVisible(true);
		// An index of 0 or below puts the indicator straight on the first row, with no animation.
		if (pQuestionIndex <= 0)
			mIndicatorSprite.setY(mMilestoneList.get(0).getY());
		if (!isShowing) {
			// Slides in over 0.5 s; only after the slide ends does the indicator wait 0.3 s and
			// then ease over 0.4 s from its current Y to the question's row.
			registerEntityModifier(new MoveXModifier(.5F, mOriginPosition[0], mOriginPosition[0] - getWidth(),
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if (pQuestionIndex > 0)
								mIndicatorSprite.registerEntityModifier(new SequenceEntityModifier(
										new DelayModifier(0.3f), new MoveYModifier(0.4f, mIndicatorSprite.getY(),
												mMilestoneList.get(pQuestionIndex).getY(), EaseCubicOut.getInstance())));
						}
					}, EaseCubicOut.getInstance()));

		} else {
			// Ends a demo slide-in that the cleared modifiers stopped part way.
			setX(mOriginPosition[0] - getWidth());
			if (pQuestionIndex > 0) {
				mIndicatorSprite.setVisible(true);
				mIndicatorSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.3f),
						new MoveYModifier(0.4f, mIndicatorSprite.getY(), mMilestoneList.get(pQuestionIndex).getY(),
								EaseCubicOut.getInstance())));
			}
		}
		isShowing = true;
	}

	/**
	 * Fires once, 3 s after show() registers it, sliding the panel back.
	 */
	private TimerHandler mAutoHideTimer = new TimerHandler(3, new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			hide();
		}
	});

	/**
	 * Stops the panel's own running slide before easing back over 0.5 s from the current X. Update
	 * handlers, including any demo timers, stay registered, and modifiers on the indicator are
	 * left running.
	 */
	public void hide() {
		isShowing = false;
		clearEntityModifiers();
		registerEntityModifier(new MoveXModifier(.5F, getX(), mOriginPosition[0], EaseCubicOut.getInstance()));
	}

	public boolean isShowing() {
		return isShowing;
	}

}
