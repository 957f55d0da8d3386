/*
 * Gives a Pikachu seat an in-game avatar overlay carrying a percentage text, shown in playing mode
 * and hidden in waiting mode or on reset. The table master icon is kept drawn above the overlay by
 * detaching and reattaching it after the overlay is added or moved. Chat bubbles are moved onto
 * the shared scene and placed near the top of the screen.
 */
package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PikachuGameActivity;
import com.tv.xeeng.game.elements.common.PlayerSprite.PlayerLocation;
import com.tv.xeeng.game.elements.common.XeengText;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class PikachuPlayerHolder extends BasePlayerHolder {

	private Sprite inGameAvatar;
	public AnimatedSprite loadingScore;
	public Sprite tableMasterSpritePika;
	public XeengText playerNameTxt;
	public Text textPercent;

	public static ArrayList<Sprite> removePlayerInfo = new ArrayList<Sprite>();
	public static ArrayList<Sprite> removePlayerMaster = new ArrayList<Sprite>();
	public static ArrayList<Sprite> removeLoadingScore = new ArrayList<Sprite>();
	public static ArrayList<XeengText> removeTextPercent = new ArrayList<XeengText>();
	public static ArrayList<XeengText> removePlayerNameTxt = new ArrayList<XeengText>();

	public PikachuPlayerHolder(float x, float y, PlayerLocation pPanelType) {
		super(x, y, pPanelType);
	}

	@Override
	public void onCreatePlayerSprite() {
			// The overlay and its text are centred on the player sprite.
			inGameAvatar = new Sprite(playerSprite.getWidth() / 2, playerSprite.getHeight() / 2,
					PikachuGameActivity.inGameAvatarTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
			// The initial text is eleven characters, so the Text has room for strings up to that
			// length, such as "100%".
			textPercent = new Text(playerSprite.getWidth() / 2, playerSprite.getHeight() / 2, BaseXeengGame.mediumRegularFont,
					"0123456789%", BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
			inGameAvatar.attachChild(textPercent);
			playerSprite.attachChild(inGameAvatar);
			// Re-adding the master icon puts it after the overlay in the child list, so it draws
			// on top.
			playerSprite.detachChild(playerSprite.sIconTableMaster);
			playerSprite.attachChild(playerSprite.sIconTableMaster);
			inGameAvatar.setVisible(false);
			
	}

	public void updateProcess(int score) {
		// Shows the score with a percent sign, e.g. 42 becomes "42%".
		textPercent.setText(score + "%");
	}
	
	public void showTableMasterInPikachu(){
		
	}

	@Override
	public void moveToPlayingMode() {
		super.moveToPlayingMode();
		// Moving the overlay to the end of the children only happens if it was attached, and the
		// master icon is then re-added after it to stay on top.
		if(playerSprite.detachChild(inGameAvatar)){
			playerSprite.attachChild(inGameAvatar);
			if(playerSprite.detachChild(playerSprite.sIconTableMaster)){
				playerSprite.attachChild(playerSprite.sIconTableMaster);
			}
		}
		inGameAvatar.setVisible(true);
	}

	@Override
	public void moveToWaitingMode() {
		super.moveToWaitingMode();
		inGameAvatar.setVisible(false);
	}
	
	@Override
	public void reset(boolean hasInvitingBtn) {
		super.reset(hasInvitingBtn);
		if(inGameAvatar != null){
			inGameAvatar.setVisible(false);
		}
	}

	@Override
	protected void updateChatBoxPosition(Entity pEntity) {
		// The bubble is placed below the top edge by the sprite height and half the bubble height;
		// with TOP 480, sprite 100 and bubble 60 that is 480 - 100 - 30 = 350.
		chatBox.setReversed(true);
		float x = defaultPosition[0];
		float y = BaseXeengGame.TOP - playerSprite.getHeight() - chatBox.getHeight() / 2;
		chatBox.setPosition(x, y);
	};
	
	@Override
	public void chat(String msg) {
		super.chat(msg);
		// After the base class shows the message, the bubble is moved from its current parent onto
		// the shared scene, which matches the screen-based position set in updateChatBoxPosition.
		chatBox.detachSelf();
		BaseXeengGame.mScene.attachChild(chatBox);
	}
}
