/*
 * Lays out six bet icons in a two-by-three grid inside one entity, each with a small amount label,
 * plus a marker sprite that jumps to whichever icon is pressed. A press reports the icon's index
 * to the optional listener. Touch handling goes through the current scene: icons are registered on
 * attach and when made clickable, and unregistered on detach and when made unclickable. The
 * clickable flag remembers that choice across re-attachment. Hiding the entity also makes it
 * unclickable.
 */
package com.tv.xeeng.game.elements.baucua;

import android.util.Log;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.BauCuaGameActivity;
import com.tv.xeeng.manager.SoundManager;
import com.tv.xeeng.manager.UserPreference;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BauCuaIcons extends Entity {

	public static interface IOnBauCuaIconClickListener {
		public void onTouch(int index);
	}

	private class BauCuaIconSprite extends Sprite {

		private Sprite textBg;
		private Text betText;

		public BauCuaIconSprite(float pX, float pY,
				ITextureRegion pTextureRegion,
				VertexBufferObjectManager vbom) {
			super(pX, pY, pTextureRegion, vbom);
			// textBg is centred horizontally on the icon, and its y of half its own height places
			// it along the icon's bottom edge in the icon's local coordinates.
			textBg = new Sprite(0, 0, BauCuaGameActivity.iconBetTextBg, vbom);
			textBg.setPosition(getWidth() / 2f,
					textBg.getHeight() / 2f);
			// The 14-character placeholder is the label's glyph capacity for formatted amounts.
			betText = new Text(textBg.getWidth() / 2, textBg.getHeight() / 2,
					BaseXeengGame.mediumRegularFont, "0123456789KMB.", vbom);
			textBg.attachChild(betText);
			attachChild(textBg);
		}

		public void setText(String text) {
			betText.setText(text);
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private IOnBauCuaIconClickListener listener;

	private BauCuaIconSprite[] bauCuaIconSprites;
	private Sprite selectedIconSprite;

	private boolean clickable = true;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BauCuaIcons(final float pX, final float pY,
			IOnBauCuaIconClickListener pListener) {
		this(pX, pY, 180, 120, pListener);
	}

	public BauCuaIcons(final float pX, final float pY) {
		this(pX, pY, null);
	}

	public BauCuaIcons(final float pX, final float pY, final float width,
			final float height) {
		this(pX, pY, width, height, null);
	}

	public BauCuaIcons(final float pX, final float pY, final float width,
			final float height, IOnBauCuaIconClickListener pListener) {
		super(pX, pY, width, height);

		listener = pListener;

		final VertexBufferObjectManager vbom = BaseXeengGame.INSTANCE
				.getVertexBufferObjectManager();

		bauCuaIconSprites = new BauCuaIconSprite[6];
		final ITextureRegion[] bauCuaBetIconsRegions = { BauCuaGameActivity.mTomRg,
				BauCuaGameActivity.mCuaRg, BauCuaGameActivity.mCaRg,
				BauCuaGameActivity.mBauRg, BauCuaGameActivity.mGaRg,
				BauCuaGameActivity.mHuouRg };

		// This is icon 0's slot (width/6, 3/4 height), so the marker starts on the first icon.
		selectedIconSprite = new Sprite(getWidth() / 6, getHeight() * 3 / 4,
				BauCuaGameActivity.selectedIconTR, vbom);

		// Two rows of three icons: indices 0-2 on the top row, 3-5 below
		for (int i = 0; i < bauCuaIconSprites.length; i++) {
			// With the default 180x120, i=0 gives (30, 90) and i=4 gives (90, 30), because i/3
			// picks the row and i%3 picks the column.
			final float positionX = getWidth() * (2 * (i % 3) + 1) / 6;
			final float positionY = getHeight() * (2 * (1 - i / 3) + 1) / 4;
			final int index = i;

			bauCuaIconSprites[i] = new BauCuaIconSprite(positionX, positionY,
					bauCuaBetIconsRegions[i], vbom) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Only the down action moves the marker and notifies the listener. Returning
					// true for every action keeps moves and ups from reaching areas behind the
					// icon.
					if (pSceneTouchEvent.isActionDown()) {
						if (UserPreference.sharePreference().isSoundBgMusicOn())
							SoundManager.playIconSelect();
						selectedIconSprite.setPosition(positionX, positionY);
						if (listener != null)
							listener.onTouch(index);
					}
					return true;
				}
			};

			attachChild(bauCuaIconSprites[i]);
		}

		// The marker is attached last, so it draws above the icons.
		attachChild(selectedIconSprite);
		resetBetInfo();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onDetached() {
		super.onDetached();
		// The icons stay registered with the current scene until they are explicitly removed, so
		// detaching has to remove them.
		unregisterTouchAreas();
	}

	@Override
	public void onAttached() {
		super.onAttached();
		// A panel made unclickable before detaching stays unclickable when it is attached again.
		if (clickable)
			registerTouchAreas();
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);

		// Visibility and touch are tied together: showing re-registers the icons and shows the
		// marker.
		setClickable(pVisible);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		if (clickable)
			registerTouchAreas();
		else
			unregisterTouchAreas();
		// The marker is shown only while a selection can be made.
		selectedIconSprite.setVisible(clickable);
	}

	private void unregisterTouchAreas() {
		for (int i = 0; i < bauCuaIconSprites.length; i++) {
			BaseXeengGame.INSTANCE.getCurrentScene().unregisterTouchArea(
					bauCuaIconSprites[i]);
		}
	}

	private void registerTouchAreas() {
		// Unregistered first, so a second call still leaves each icon registered once.
		unregisterTouchAreas();
		for (int i = 0; i < bauCuaIconSprites.length; i++) {
			BaseXeengGame.INSTANCE.getCurrentScene().registerTouchArea(
					bauCuaIconSprites[i]);
		}
	}

	public void updateBetInfo(long[] bets) {
		// The warning only logs. The loop still runs over bets.length, so a short array updates
		// just the leading icons and leaves the rest as they were.
		if (bets.length < 6) {
			Log.e("BauCuaIcons", "Something is wrong...");
		}
		for (int i = 0; i < bets.length; i++) {
			bauCuaIconSprites[i].setText(CommonUtils.formatGold(bets[i]));
		}
	}

	public void resetBetInfo() {
		// A zero-filled array of six sets every icon to formatGold(0).
		updateBetInfo(new long[6]);
	}

}
