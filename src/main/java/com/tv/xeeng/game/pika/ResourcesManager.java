/*
 * Owns the two selection markers, the drawn path segments and the current matched pair of cards
 * and backgrounds. ini must run before any card is touched, since CardPika reads select1 and
 * select2 on every tap. addLine draws one yellow segment. After a 0.1-second delay starts, it
 * makes the pair pulse, fades the line and blocks taps. When the delay ends, it removes every
 * segment, hides and disables the pair, redraws the board and checks for a win. CardPika writes
 * the pair into the instance fields on each selection, and the animation reads them.
 */
package com.tv.xeeng.game.pika;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PikachuGameActivity;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class ResourcesManager
{
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------

	public static Sprite select1;
	/**
	 * Second selection marker; both markers are BASE_SIZE squares on the select layer.
	 */
	public static Sprite select2;
	/**
	 * Collects the card sprites hidden after each match; nodeInVisible1 collects their
	 * backgrounds, two per match in each list.
	 */
	public static ArrayList<Sprite> nodeInVisible = new ArrayList<Sprite>();
	public static ArrayList<Sprite> nodeInVisible1 = new ArrayList<Sprite>();
	
	/**
	 * Stroke width in pixels of every path segment.
	 */
	public static int widthLine = 6;
	/**
	 * Segments of the path being shown; they are all detached together when the first segment's
	 * delay ends.
	 */
	public static ArrayList<Line> allLine = new ArrayList<Line>();
	/**
	 * Creates both markers hidden at the origin and attaches them to the select layer.
	 */
	public static void ini()
	{
		select1 = new Sprite(0,0,Constants.BASE_SIZE, Constants.BASE_SIZE ,PikachuGameActivity.selectRg,PikachuGameActivity.vbom);
		select1.setVisible(false);
		PikachuGameActivity.selectLayer.attachChild(select1);
		
		select2 = new Sprite(0,0,Constants.BASE_SIZE, Constants.BASE_SIZE ,PikachuGameActivity.selectRg,PikachuGameActivity.vbom);
		select2.setVisible(false);
		PikachuGameActivity.selectLayer.attachChild(select2);
		
	}
	public static void addLine(float x1, float y1, float x2, float y2)	
	{
		final Line line = new Line(x1, y1, x2, y2, PikachuGameActivity.vbom);
		// A freshly created Line has no parent, so it is always attached here.
		if (!line.hasParent())
		PikachuGameActivity.selectLayer.attachChild(line);

		allLine.add(line);
		
		line.setLineWidth(widthLine);
		line.setColor(Color.YELLOW);
		
		// The delay's start and finish callbacks carry the match animation; the finish fires 0.1
		// seconds after the start.
		line.registerEntityModifier(new DelayModifier(0.1F, 
	
				new IEntityModifier.IEntityModifierListener()
		{

			// One loop instance is registered on all four sprites and removed later by the same
			// reference.
			LoopEntityModifier loopModifier;

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {
				
				// Entity changes are posted to the engine's update thread instead of being made
				// inside the modifier callback.
				BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						
						// Pulse: scale 1.0 to 0.8 and back in 0.2 seconds, repeated until
						// unregistered.
						loopModifier = new LoopEntityModifier(new SequenceEntityModifier
								(new ScaleModifier(0.1F, 1.0f, 0.8f), 
										new ScaleModifier(0.1F, 0.8f, 1.0f)

										));
						

							ResourcesManager.instance.cardpikaSelect1.registerEntityModifier(loopModifier);
							ResourcesManager.instance.cardpikaSelect2.registerEntityModifier(loopModifier);
							ResourcesManager.instance.cardBgSelect1.registerEntityModifier(loopModifier);
							ResourcesManager.instance.cardBgSelect2.registerEntityModifier(loopModifier);
						
						line.registerEntityModifier(new AlphaModifier(0.3f, 1.0f, 0.1f));
						// Blocks new selections until the level code sets finishTouch true again.
						CardPika.finishTouch=false;
					}
				});
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				
				BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// Every segment of the path runs this; the first one, whose line is still
						// attached, removes all the lines and ends the match.
						boolean first = line.hasParent();
						line.setVisible(false);
						line.clearEntityModifiers();

						// Detaches segments added by the other addLine calls too, so their later
						// finish callbacks see a detached line and take the early return below.
						for (int i = 0; i < allLine.size(); i++)
						{

							allLine.get(i).detachSelf();
							allLine.get(i).clearEntityModifiers();
	
						}
						allLine.clear();
						if (first) {
							CardPika.finishTouch=false;
						}
						// Stops the pulse on both cards and backgrounds before they are hidden.
						instance.cardBgSelect1.clearUpdateHandlers();
						instance.cardBgSelect2.clearUpdateHandlers();
						instance.cardpikaSelect1.clearUpdateHandlers();
						instance.cardpikaSelect2.clearUpdateHandlers();

						instance.cardBgSelect1.unregisterEntityModifier(loopModifier);
						instance.cardBgSelect2.unregisterEntityModifier(loopModifier);
						instance.cardpikaSelect1.unregisterEntityModifier(loopModifier);
						instance.cardpikaSelect2.unregisterEntityModifier(loopModifier);
						// Only the first finishing segment hides the pair and checks for a win, so
						// this happens once per match rather than once per segment.
						if (!first) {
							return;
						}

						nodeInVisible.add(instance.cardpikaSelect1);
						nodeInVisible.add(instance.cardpikaSelect2);
						nodeInVisible1.add(instance.cardBgSelect1);
						nodeInVisible1.add(instance.cardBgSelect2);

						PikachuGameActivity.isPlaying = true;

						// Hidden cards stop taking touches, so a removed card cannot be selected
						// again.
						BaseXeengGame.mScene.unregisterTouchArea(instance.cardpikaSelect1);
						BaseXeengGame.mScene.unregisterTouchArea(instance.cardpikaSelect2);
						instance.cardpikaSelect1.setVisible(false);
						instance.cardpikaSelect2.setVisible(false);
						instance.cardBgSelect1.setVisible(false);
						instance.cardBgSelect2.setVisible(false);
						
						select1.setVisible(false);
						select2.setVisible(false);
						
						// The board is redrawn before checkWin runs.
						PikachuGameActivity.game.printNodesBoard();

						PikachuGameActivity.game.checkWin();

					
					}
					
				});
				

			}
	
		}));
				
	}
	
	
	
	/**
	 * Single instance whose fields hold the current pair; CardPika overwrites them on each pick,
	 * so they must still name the matched pair when the animation callbacks run.
	 */
	public static ResourcesManager instance = new ResourcesManager();


		
		public Sprite cardpikaSelect1;
		public Sprite cardpikaSelect2;
		
		public Sprite cardBgSelect1;
		public Sprite cardBgSelect2;
	
}
