/*
 * Lays out three touchable FlipableCard sprites for the local player and reports when all three
 * have been turned. Each card notifies a shared listener when tapped. Once every card is flipped,
 * the holder sends a single flip request to the server and disables the cards. update() loads card
 * data and re-enables the cards. faceUp() turns all of them without sending a request, and reset()
 * turns them back.
 */
package com.tv.xeeng.game.elements.card.bacay;

import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;
import java.util.Vector;

import org.andengine.entity.Entity;

public class FlipCardHolder extends Entity {

	private ArrayList<FlipableCard> cardSpriteList = new ArrayList<FlipableCard>();
	
	private FlipableCard.OnFlipCardListener mListener = new FlipableCard.OnFlipCardListener() {
		
		@Override
		public void onFlip() {
			boolean request = true;
			for(FlipableCard fc : cardSpriteList){
				if(!fc.isFlip()){
					request = false;
					break;
				}
			}
			if(request) {
				// Disabling right after the request stops later touches from pressing a card, so
				// the request goes out once until update() enables the cards again.
				BusinessRequester.getInstance().flipBaCay();
				for(FlipableCard fc : cardSpriteList) {
					fc.setEnabled(false);
				}
			}
		}
	};
	
	public FlipCardHolder(float pX, float pY, int backCardIndex) {
		super(pX, pY, 153, 67);
		for(int i=0; i<3; ++i){
			FlipableCard cardSprite = new FlipableCard(getWidth()/6*(i*2+1) , 33, 52, 67, BaseCardGameActivity.tiledCardsTTR
	    			, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
			cardSprite.setCurrentTileIndex(backCardIndex);
			cardSprite.setBackCardIndex(backCardIndex);
	    	this.attachChild(cardSprite);
	    	cardSpriteList.add(cardSprite);
	    	cardSprite.setOnFlipCardListener(mListener);
	    	// Touch areas go to whichever scene is current at construction, so the holder must be
	    	// built after that scene is set.
	    	BaseXeengGame.INSTANCE.getCurrentScene().registerTouchArea(cardSprite);
		}
    
	}
	
	public void update(Vector<Card> pData) {
		if(pData == null || pData.size() == 0)
			return;
		// Expects at least three cards; a null or empty vector leaves the cards untouched.
		for(int i=0; i<3; ++i){
			Card cd = pData.get(i);
			Logger.getInstance().info(this, "update card data: "+cd.value + "[" + cd.type+"]");
			FlipableCard fc = cardSpriteList.get(i);
			fc.update(cd);
			fc.setEnabled(true);
		}
	}
	
	public void faceUp(){
		for(int i=0; i<3; ++i) {
			FlipableCard fc = cardSpriteList.get(i);
			// Flips directly rather than through the listener, so no request is sent.
			fc.flip(true);
			fc.setEnabled(false);
		}
	}
	
	@Override
	public void reset() {
		for(FlipableCard fc : cardSpriteList) {
			fc.reset();
		}
	}

}
