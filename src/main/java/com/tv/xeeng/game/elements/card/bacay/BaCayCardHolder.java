/*
 * Shows one player's three cards as tiles of a shared card texture at 0.7 scale. Cards start
 * hidden and ignore updates until next() reveals them left to right. faceUp() switches the tiles
 * to face values, optionally with a staggered flip. faceDown() and reset() put the back tile on
 * every card. reset() runs from the constructor and must run again before a new round so that
 * next() counts from the first card.
 */
package com.tv.xeeng.game.elements.card.bacay;

import android.util.Log;

import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;
import java.util.Vector;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.modifier.IModifier;

/**
 * Row of three card sprites for one player, shown at SCALE; its cards start hidden with updates
 * ignored until next() reveals them one at a time.
 */
public class BaCayCardHolder extends Entity {

	public static final float SCALE = 0.7f;
	
	private ArrayList<TiledSprite> cardSpriteList = new ArrayList<TiledSprite>();
	/**
	 * Back tile index; changing it affects only later faceDown, reset and animated flips, not
	 * tiles already drawn.
	 */
	private int backCardIndex = 52;
	private short showCount;

	public BaCayCardHolder(float pX, float pY, int backCardIndex) {
		super(pX, pY, 153, 67);
		
		this.backCardIndex = backCardIndex;
		
		for(int i=0; i<3; ++i){
			// Each card is centred in its own third of the 153-wide holder, at x = 25.5, 76.5 and
			// 127.5.
			TiledSprite cardSprite = new TiledSprite(getWidth()/6*(i*2+1) , 33, 52, 67, BaseCardGameActivity.tiledCardsTTR
	    			, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
			cardSprite.setCurrentTileIndex(backCardIndex);
	    	this.attachChild(cardSprite);
	    	cardSpriteList.add(cardSprite);	
		}
		
    	this.setScale(SCALE);
    	// Leaves every card hidden, ignoring updates, on the back tile.
    	reset();
	}
	
	public void setBackCardIndex(int backCardIndex){
		this.backCardIndex = backCardIndex;
	}

	public void faceUp(Vector<Card> pData) {
		faceUp(pData, false);
	}
	
	public void faceUp(Vector<Card> pData, boolean isAnimated) {
		// More than three cards is ignored outright; otherwise each sprite takes the card at its
		// own index.
		if(pData.size() > 3)
			return;
		for(int i=0; i<cardSpriteList.size(); ++i){
			final Card data = pData.get(i);
			final TiledSprite sprite = cardSpriteList.get(i);
			// A serverValue of zero or less hides the slot, and a positive value maps to tile
			// serverValue-1, so 1 gives tile 0.
			if(data.serverValue <= 0) {
				sprite.setVisible(false);
			} else if(!isAnimated) {
				sprite.setCurrentTileIndex(data.serverValue - 1);
			} else {
				// Card i waits 0.05*i s (0, 0.05, 0.1), squashes to zero width in 0.1 s, then
				// regrows, showing the back until fully open.
				sprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.05f*i), 
						new ScaleModifier(0.1f, 1, 0, 1, 1), new ScaleModifier(0.1f, 0, 1, 1, 1,
								new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,
											IEntity pItem) {
										sprite.setCurrentTileIndex(backCardIndex);
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem) {
										if(data.serverValue > 0) {
											sprite.setCurrentTileIndex(data.serverValue-1);
										} else {
											sprite.setVisible(false);
										}
									}
								})));
			}
		}
	}
	
	public void next() {
		Logger.getInstance().info(this, "show next card : "+showCount);
		// Calls after the third card is shown do nothing.
		if(showCount >= cardSpriteList.size())
			return;
		cardSpriteList.get(showCount).setIgnoreUpdate(false);
		cardSpriteList.get(showCount).setVisible(true);
		showCount++;
	}
	
	public void faceDown(){
		
		Log.e("checking face down data" , "......");
		for(TiledSprite ts : cardSpriteList){
			ts.setCurrentTileIndex(backCardIndex);
		}
	}
	
	@Override
	public void reset() {
		// faceDown runs before hiding so that a card shown later by next() starts on the back
		// tile.
		showCount = 0;
		faceDown();
		for(TiledSprite ts : cardSpriteList){
			ts.setIgnoreUpdate(true);
			ts.setVisible(false);
		}
	}

}
