/*
 * Builds a Bau Cua player slot that, at the bottom seat, places two three-title bet panels beside
 * the player sprite on the current scene. setBet splits six bet values between the panels.
 */
package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.baucua.BauCuaBetInfoPanel;
import com.tv.xeeng.game.elements.common.PlayerSprite;

public class BauCuaPlayerHolder extends CardGamePlayerHolder {
	private  BauCuaBetInfoPanel leftPanel;
	private  BauCuaBetInfoPanel rightPanel;

	public BauCuaPlayerHolder(PlayerSprite.PlayerLocation pPanelType) {
		super( pPanelType);
		playerSprite.setTimeOut(25);
	}
	public BauCuaPlayerHolder(float x, float y,PlayerSprite.PlayerLocation pPanelType) {
		super( pPanelType);
		playerSprite.setTimeOut(25);
	}
	
	@Override
	public void onCreatePlayerSprite() {
		// Panels exist only for the bottom seat, so setBet works only there.
		if(playerLoc == PlayerSprite.PlayerLocation.BOTTOM){
			leftPanel = new BauCuaBetInfoPanel(0, 0);
			rightPanel = new BauCuaBetInfoPanel(0, 0);

			leftPanel.setTitles(new String[]{"Tôm","Cua","Cá"});
			rightPanel.setTitles(new String[]{"Bầu","Gà","Hươu"});
			// Each panel's centre sits half its width, plus half the sprite width, plus 10 out
			// from the sprite's centre.
			leftPanel.setPosition(defaultPosition[0]-leftPanel.getWidth()/2-playerSprite.getWidth()/2-10.f,
					defaultPosition[1]-playerSprite.getHeight()/2+leftPanel.getHeight()/2);
			rightPanel.setPosition(defaultPosition[0]+rightPanel.getWidth()/2+playerSprite.getWidth()/2+10 ,
					defaultPosition[1]-playerSprite.getHeight()/2+rightPanel.getHeight()/2);

			leftPanel.setZIndex(47);
			rightPanel.setZIndex(47);

			BaseXeengGame.INSTANCE.getCurrentScene().attachChild(leftPanel);
			BaseXeengGame.INSTANCE.getCurrentScene().attachChild(rightPanel);
		}
	}

	/**
	 * Needs at least six entries: {1,2,3,4,5,6} gives left {1,2,3} and right {4,5,6}.
	 */
	public void setBet(long[] bet){
		long[] leftBet = new long[3];
		long[] rightBet = new long[3];
		for(int i=0;i<3;i++){
			leftBet[i] = bet[i];
			rightBet[i] = bet[i+3];
		}
		leftPanel.setValues(leftBet);
		rightPanel.setValues(rightBet);
	}
	@Override
	public void chat(String msg) {
		super.chat(msg);
		// Detaching first lets the box be attached to mScene instead.
		chatBox.detachSelf();
		BaseXeengGame.mScene.attachChild(chatBox);
	}
}
