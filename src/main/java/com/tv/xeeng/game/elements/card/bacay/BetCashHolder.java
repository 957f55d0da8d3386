/*
 * Shows a bet amount as green text centred over a background sprite in a 125x22 entity, updated
 * through betCash(). Visibility and update-ignoring are pushed down to each child, so the label
 * and background follow the holder.
 */
package com.tv.xeeng.game.elements.card.bacay;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.BaCayGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.common.XeengText;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class BetCashHolder extends Entity{
	
	/**
	 * Field initializers run after the Entity constructor has set the 125x22 size, so both
	 * children are centred at (62.5, 11).
	 */
	private Sprite background = new Sprite(getWidth()/2, getHeight()/2, BaCayGameActivity.betCashBgTR, BaCayGameActivity.INSTANCE.getVertexBufferObjectManager());
	/**
	 * The text buffer holds as many characters as the sample string's length, 13.
	 */
	private XeengText mbetCashTxt = new XeengText(getWidth()/2, getHeight()/2, BaseXeengGame.largeRegularFont, "", "0123456789.Xu".length()
			, new TextOptions(HorizontalAlign.CENTER), BaseXeengGame.INSTANCE.getVertexBufferObjectManager());

	public BetCashHolder(float pX, float pY) {
		this(pX, pY, 1.0f);
	}
	
	public BetCashHolder(float pX, float pY, float scale) {
		super(pX, pY, 125, 22);
		
		this.setScale(scale);
		// The text's own scale multiplies with the holder's, so a scale of 0.8 draws the text at
		// 0.64.
		mbetCashTxt.setScale(scale);
		mbetCashTxt.setColor(Color.GREEN);
		
		this.attachChild(background);
		this.attachChild(mbetCashTxt);
		
		updatePosition();
	}
	
	private void updatePosition() {
		// Re-centres the text horizontally on the background after each text change.
		mbetCashTxt.setPosition(background.getX(), getHeight()/2);
	}
	
	public void betCash(long pCash, long pMinBet) {
		mbetCashTxt.setText(CommonUtils.formatCash(pCash));
		updatePosition();
	}
	
	@Override
	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		for(int i=0; i<getChildCount(); ++i) {
			getChildByIndex(i).setIgnoreUpdate(pIgnoreUpdate);
		}
		super.setIgnoreUpdate(pIgnoreUpdate);
	}
	
	@Override
	public void setVisible(boolean pVisible) {
		for(int i=0; i<getChildCount(); ++i) {
			getChildByIndex(i).setVisible(pVisible);
		}
		super.setVisible(pVisible);
	}
}
