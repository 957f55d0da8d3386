/*
 * Draws the dice-shaking scene across the whole camera: a translucent black backdrop, a centred
 * plate, three dice on the plate and a bowl covering them. A round goes close (bowl shown),
 * rollDice (plate shakes in a loop), stopRollDice (plate re-centred) and setDiceResult (faces
 * placed). Then open slides the bowl off, hides it and puts it back in the centre, ready for the
 * next close. Scaling below 0.5 hides the backdrop.
 */
package com.tv.xeeng.game.elements.baucua;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.BauCuaGameActivity;
import com.tv.xeeng.manager.SoundManager;
import com.tv.xeeng.manager.UserPreference;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class BauCuaPlate extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================

	private TiledSprite[] dice;
	private Rectangle background;
	private Sprite plate, bowl;

	private float[][] positions;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BauCuaPlate(final float x, final float y) {
		super(x, y, BaseXeengGame.CAMERA_WIDTH, BaseXeengGame.CAMERA_HEIGHT);
		final VertexBufferObjectManager vbom = BaseXeengGame.INSTANCE
				.getVertexBufferObjectManager();

		dice = new TiledSprite[3];
		for (int i = 0; i < dice.length; i++) {
			// The tile index of each die is the face it shows.
			dice[i] = new TiledSprite(0, 0, BauCuaGameActivity.diceTTR, vbom);
			dice[i].setSize(79, 79);
		}

		background = new Rectangle(getWidth()/2f, getHeight()/2f, BaseXeengGame.CAMERA_WIDTH, BaseXeengGame.CAMERA_HEIGHT, vbom);
		// The backdrop is black at 0.7 alpha, dimming whatever lies behind the plate.
		background.setColor(0, 0, 0, 0.7f);
		
		plate = new Sprite(getWidth() / 2, getHeight() / 2,
				BauCuaGameActivity.plateRg, vbom);
		bowl = new Sprite(plate.getWidth() / 2, plate.getHeight() / 2,
				BauCuaGameActivity.bowlRg, vbom);
		
		attachChild(background);
		attachChild(plate);
		for (int i = 0; i < dice.length; i++) {
			dice[i].setVisible(false);
			plate.attachChild(dice[i]);
		}
		// The bowl is attached after the dice, so it draws over them and hides the result until it
		// is moved or hidden.
		plate.attachChild(bowl);

		// The fixed die spots are offsets from half the bowl's size, given in the plate's local
		// coordinates because the dice are children of the plate.
		positions = new float[][] {
				{ bowl.getWidth() / 2 + 20, bowl.getHeight() / 2 + 40 },
				{ bowl.getWidth() / 2 - 35, bowl.getHeight() / 2 },
				{ bowl.getWidth() / 2 + 35, bowl.getHeight() / 2 - 30 } };
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void setScale(float pScale) {
		super.setScale(pScale);
		// For example, a scale of 0.3 hides the backdrop and 0.5 or more shows it.
		if (pScale < 0.5)
			background.setVisible(false);
		else
			background.setVisible(true);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	public void setDiceResult(int[] results) {

		// All dice are hidden first, so a result shorter than three leaves the unused dice hidden.
		for (int i = 0; i < dice.length; i++) {
			dice[i].setVisible(false);
		}

		for (int i = 0; i < results.length; i++) {
			dice[i].setVisible(true);
			dice[i].setPosition(positions[i][0], positions[i][1]);
			dice[i].setCurrentTileIndex(results[i]);
		}
	}

	public void rollDice() {
		if (UserPreference.sharePreference().isSoundBgMusicOn())
			SoundManager.playRollDice();
		// The eight offsets are drawn once, so the loop repeats the same two 0.1 s legs, each up
		// to 10 px either side of the start point, until stopRollDice clears it.
		Random randomize = new Random();
		plate.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new MoveModifier(0.1f,
						plate.getX() - randomize.nextFloat() * 10,
						plate.getY() - randomize.nextFloat() * 10,
						plate.getX() + randomize.nextFloat() * 10,
						plate.getY() + randomize.nextFloat() * 10),
						new MoveModifier(0.1f,
								plate.getX() + randomize.nextFloat() * 10,
								plate.getY() + randomize.nextFloat() * 10,
								plate.getX() - randomize.nextFloat() * 10,
								plate.getY() - randomize.nextFloat() * 10))));
	}

	public void stopRollDice() {
		// The sound is stopped even when the preference kept it from starting.
		SoundManager.stopRollDice();
		// The loop leaves the plate mid-shake, so it is put back at the centre before the
		// modifiers are cleared.
		plate.setPosition(getWidth() / 2, getHeight() / 2);
		plate.clearEntityModifiers();
	}

	public void open() {
		// The bowl slides 50 px on both axes over 0.5 s. Only when the slide finishes is it hidden
		// and returned to the plate's centre.
		bowl.registerEntityModifier(new MoveByModifier(0.5f, 50, 50,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						bowl.setVisible(false);
						bowl.setPosition(plate.getWidth() / 2,
								plate.getHeight() / 2);
					}
				}));
	}

	public void close() {
		// open already re-centred the bowl, so showing it is enough to cover the dice again.
		bowl.setVisible(true);
	}

}
