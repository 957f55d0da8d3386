/*
 * A card sprite that shows a back tile until flipped, then shows the tile for its held card's
 * serverValue. A press must start on the card. Leaving the bounds cancels it, returning re-arms
 * it, and releasing while pressed flips the card with animation and calls the listener. Disabled
 * cards ignore new presses and do not consume touch events.
 */
package com.tv.xeeng.game.elements.card.bacay;

import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.manager.Logger;
import com.tv.xeeng.manager.SoundManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class FlipableCard extends TiledSprite{
	
	
	private boolean mIsTouched;
	private Card mData;
	/**
	 * True when the current gesture's ACTION_DOWN landed inside the sprite; a release counts only
	 * after such a start.
	 */
	private boolean mTouchStartedOnThis;
	private boolean mIsClicked;
	/**
	 * Only reset() clears this, so repeat flips do nothing beyond the sound.
	 */
	private boolean mIsFlip = false;
	private OnFlipCardListener mListener;
	private int backCardIndex = 52;
	private boolean mAutoTurn = true;
	private boolean mIsEnabled = true;
	
	public FlipableCard(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public FlipableCard(float pX, float pY, float width, float height, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.setSize(width, height);
	}
	
	public void setBackCardIndex(int backCardIndex){
		this.backCardIndex = backCardIndex;
	}
	
	public void update(Card pData){
		mData = pData;
		Logger.getInstance().info(this, "hold data: "+mData.value + "[" + mData.type+"]");
	}

	@Override
	public void reset() {
		if(mData != null){
			Logger.getInstance().info(this, "reset data : "+mData.value + "[" + mData.type+"]");
		}
		mData = null;
		mIsFlip = false;
		// Returns to the back tile without changing mIsEnabled; the holder re-enables the card
		// through update().
		setCurrentTileIndex(backCardIndex);
	}
	
	public void flip() {
		flip(false);
	}
	
	public void flip(boolean isAnimated) {
		Logger.getInstance().info(this, "card flippppppppp");
		// The sound plays on every call, including calls on a card that is already flipped.
		SoundManager.playCardOpen();
		if(!mIsFlip){
			// The card is marked flipped even with no data held, and then its tile stays
			// unchanged.
			mIsFlip = true;
			if(mData != null){
				Logger.getInstance().info(this, "card flippppppppp: "+mData.value + "[" + mData.type+"]");
				if(isAnimated){
					// Width shrinks from 1 to 0 in 0.1 s, then grows back in 0.1 s, showing the
					// back and switching to tile serverValue-1 at the end, so serverValue 5 ends
					// on tile 4.
					this.registerEntityModifier(new SequenceEntityModifier(
					//Swap image
							new ScaleModifier(0.1f, 1, 0, 1, 1), new ScaleModifier(0.1f, 0, 1, 1, 1, new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,
									IEntity pItem) {
								FlipableCard.this.setCurrentTileIndex(backCardIndex);
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,
									IEntity pItem) {
								FlipableCard.this.setCurrentTileIndex(mData.serverValue-1);
							}
						})
							));
				} else {
					setCurrentTileIndex(mData.serverValue - 1);
				}
			}
		}
	}
	
	public boolean isFlip(){
		return mIsFlip;
	}
	
	public boolean isEnabled() {
		return mIsEnabled;
	}
	
	public void setEnabled(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
	
	public void setOnFlipCardListener(OnFlipCardListener pListener){
		mListener = pListener;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			if(pTouchAreaLocalX > getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > getHeight() || pTouchAreaLocalY < 0){	//touch event started outside sprite
				mTouchStartedOnThis = false;
			}else{ //Touch event started on.
				mTouchStartedOnThis = true;
			}
			// A press starts only on an enabled card, but mTouchStartedOnThis is recorded either
			// way.
			if(mIsEnabled) {
				mIsTouched = true;
			}
		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			if(pTouchAreaLocalX > getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > getHeight() || pTouchAreaLocalY < 0){	//moved outside sprite
				if(mIsTouched){
					mIsTouched = false;
				}
			}else{
				if(mTouchStartedOnThis){
					if(!mIsTouched && mIsEnabled){
						mIsTouched = true;
					}
				}
			}
		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			// A release counts only if the press is still active and began here; the listener
			// fires even when the card was already flipped.
			if(mIsTouched){
				if(mTouchStartedOnThis){
					mIsTouched = false;
					mIsClicked = !mIsClicked;
					mTouchStartedOnThis = false;
					if(mAutoTurn){
						flip(true);
					}
					if(mListener != null){
						mListener.onFlip();
					}
				}
			}
		}
		// Reports the event as handled only while the card is enabled.
		return mIsEnabled;
	}

	public interface OnFlipCardListener{
		public void onFlip();
	}
}
