/*
 * A board tile sprite and the static helpers that drive the tile-matching game around it. Each
 * card builds its own spinning background sprite on the background layer. Its touch handler runs a
 * two-click selection, shown by the select1/select2 markers in ResourcesManager, with the first
 * pick kept in Info. When two different nodes share a value, the game finds and removes the path
 * between them. The static methods draw that path, place the hint markers, reposition cards and
 * report the end of a level. The shared static flag finishTouch decides whether taps may start or
 * extend a selection: ResourcesManager.addLine clears it, and Hint, CompleteLevel and notCompleted
 * set it again.
 */
package com.tv.xeeng.game.pika;

import com.tv.xeeng.dataLayer.logic.Node;
import com.tv.xeeng.dataLayer.logic.PikachuGameLogic;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PikachuGameActivity;
import com.tv.xeeng.manager.SoundManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CardPika extends Sprite
{
	public static int countNode = 0;
	public int ID;
	
	public int value;
	public static int valueClick1;

	public Node node;

	
	public static int idClick1;
	public static Sprite spriteClick1;
	public static Sprite spriteClick2;
	
	public static Sprite bgIdCard1;
	public static Sprite bgIdCard2;
	/**
	 * nodePosX/nodePosY are a pixel offset added to cell centres when drawing lines, hints and
	 * shuffled cards; every constructor resets them to 0, so one value is shared by all cards.
	 */
	public static int enddrawx , enddrawy , nodePosX , nodePosY;
	/**
	 * While false, taps only play the click sound and change no selection; the path animation in
	 * ResourcesManager.addLine sets it false.
	 */
	static public boolean finishTouch = true;
	
	/**
	 * Background tile under this card; it is moved with the card on reposition and hidden with it
	 * when the pair is matched.
	 */
	public Sprite bgCard;
	
	public CardPika(Node _node,float pX, float pY,int id ,int _value, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) 
	{
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.ID = id;
		this.value = _value;
		this.node = _node;
		nodePosX = 0;
		nodePosY = 0;
		// A BASE_SIZE square at the card's position whose preDraw turns on dithering each frame.
		bgCard = new Sprite(pX, pY, Constants.BASE_SIZE, Constants.BASE_SIZE, PikachuGameActivity.bgPikaRegion, PikachuGameActivity.vbom)
	
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) 
			{
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};

		PikachuGameActivity.bgPikaLayer.attachChild(bgCard);
		// Re-sorts the scene's children after the new attachment so layer draw order is kept.
		BaseXeengGame.mScene.sortChildren();
		// Spins the background one full turn over 0.4 seconds when the card appears.
		bgCard.registerEntityModifier(new RotationModifier(0.4f, 0, 360));

	}

	/**
	 * Only touch-down events act, and every path returns true, so touches on a card are always
	 * consumed.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
	{
		if(pSceneTouchEvent.isActionDown())
		{
			SoundManager.playClickPikaEffect();
//			1st click
			if(!ResourcesManager.select1.isVisible() && !ResourcesManager.select2.isVisible() && finishTouch )
			{
				// First pick: neither marker is shown and taps are allowed; the marker goes over
				// this card, its node becomes Info's start node, and the card and its background
				// become selection 1.
				ResourcesManager.select1.setVisible(true);
				ResourcesManager.select1.setPosition(this);
				ResourcesManager.select1.setVisible(true);
				ResourcesManager.select1.setPosition(this);
				final long[] PATTERN = new long[3];
				for (byte i = 0; i < (byte) 3; i++)
				{
					PATTERN[i] = 140;
				}
//				end 1st touch
				Info.setStartNode(node);
//				Start ChooseCardMode
				ResourcesManager.instance.cardpikaSelect1 = this.node.card;
				ResourcesManager.instance.cardBgSelect1 = bgCard;
				return true;
			}
//			if did not click 2nd
			else if(ResourcesManager.select1.isVisible() && !ResourcesManager.select2.isVisible() && finishTouch )
			{
				// Second pick: select1 is shown, select2 is not.
				ResourcesManager.select2.setVisible(true);
				ResourcesManager.select2.setPosition(this);
				
				final long[] PATTERN = new long[3];
				for (byte i = 0; i < (byte) 3; i++)
				{
					PATTERN[i] = 140;
				}
//				end 2nd touch
//				Chooose Card
				ResourcesManager.instance.cardpikaSelect2 = this.node.card;
				ResourcesManager.instance.cardBgSelect2 = bgCard;
//				end ChooseCardMode				
				if(node.nodeId != Info.startNode.nodeId)
				{
//					Neu nhu cac node trung value
					if(this.node.value == Info.startNode.value)
					{
						// Same value on a different node: the path from the start node to this one
						// is passed for removal, and both markers are cleared.
						Info.setEndNode(node);
						PikachuGameActivity.game.removeNodePairFromPath(PikachuGameActivity.game.findPath(Info.startNode, node));
						ResourcesManager.select1.setVisible(false);
						ResourcesManager.select2.setVisible(false);
						return true;
					}
					else
					{
						// Values differ: after the fail sound, this card replaces the first pick,
						// so a third tap is compared with it instead of the old start node.
						SoundManager.playNotEatePikaEffect();
						ResourcesManager.select1.setVisible(false);
						ResourcesManager.select2.setVisible(true);
//						Khi click 2 the ma value khac nhau
						ResourcesManager.select1.setVisible(true);
						ResourcesManager.select1.setPosition(this);
						ResourcesManager.select2.setVisible(false);
						Info.setStartNode(node);
						
//						select1 lai la this;
						ResourcesManager.instance.cardpikaSelect1 = this.node.card;
						ResourcesManager.instance.cardBgSelect1 = bgCard;
						return true;
					}
				}
				else
				{
					// Tapping the already selected card again clears both markers; Info.startNode
					// keeps pointing at it.
					ResourcesManager.select2.setVisible(false);
					ResourcesManager.select1.setVisible(false);
					return true;
				}
			}
			else
			{
//				if finish touch 2 and setting click 1;
				if(finishTouch)
				{
					// Reached when select2 is still shown or taps are blocked; with taps allowed
					// this card starts a fresh selection, otherwise the tap does nothing.
					ResourcesManager.select1.setVisible(true);
					ResourcesManager.select2.setVisible(false);
					ResourcesManager.select1.setPosition(this);
					ResourcesManager.select1.setVisible(true);
					ResourcesManager.select1.setPosition(this);
					final long[] PATTERN = new long[3];
					for (byte i = 0; i < (byte) 3; i++)
					{
						PATTERN[i] = 140;
					}
					Info.setStartNode(node);
					ResourcesManager.instance.cardpikaSelect1 = this.node.card;
					ResourcesManager.instance.cardBgSelect1 = bgCard;
					return true;	
				}
			}
		}
		return true;
	}
	
	/**
	 * Draws the matched path as one segment per neighbouring pair of points in list_line, so n
	 * points give n-1 segments and an empty list draws none. Cell (2,3) maps to (2.5*40, 3.5*40) =
	 * (100, 140) plus the offset; each segment's animation later hides the selected pair.
	 */
	public static void removeCard()
	{
			SoundManager.playEatePikaEffect();
			for (int i = 0; i < PikachuGameActivity.game.list_line.size()-1; i++)
			{
				float x0 = (PikachuGameActivity.game.list_line.get(i).x+0.5f) * Constants.BASE_SIZE + nodePosX;
				float y0 = (PikachuGameActivity.game.list_line.get(i).y+0.5f) * Constants.BASE_SIZE + nodePosY;
				float x1 = (PikachuGameActivity.game.list_line.get(i + 1).x+0.5f) * Constants.BASE_SIZE + nodePosX;
				float y1 = (PikachuGameActivity.game.list_line.get(i + 1).y+0.5f) * Constants.BASE_SIZE + nodePosY;
				ResourcesManager.addLine(x0, y0, x1, y1);
			}
			PikachuGameActivity.sendProgress();
	}
	/**
	 * Puts every built node's card and background on its cell centre; unlike the other helpers it
	 * adds no nodePosX/nodePosY offset.
	 */
	public  static void printPikachuBoard() {
		for(int i = 0; i < PikachuGameLogic.nodeBuild.size();i++){
			
			float x = (PikachuGameLogic.nodeBuild.get(i).x+0.5f)*Constants.BASE_SIZE;
			float y = (PikachuGameLogic.nodeBuild.get(i).y+0.5f)*Constants.BASE_SIZE;
			PikachuGameLogic.getNodeBuild().get(i).card.setX(x);
			PikachuGameLogic.nodeBuild.get(i).card.setY(y);
			PikachuGameLogic.nodeBuild.get(i).card.bgCard.setX(x);
			PikachuGameLogic.nodeBuild.get(i).card.bgCard.setY(y);
		}

	}
	public static void Hint()
	{
		finishTouch = true;
		PikachuGameActivity.game.hint();
		// Uses cell centres, as the cards do: cell (2,3) maps to (100, 140) plus the offset.
		// hint_result must be non-empty after hint(), or get(0) throws.
		float x0 = (PikachuGameLogic.hint_result.get(0).x+0.5f) * Constants.BASE_SIZE + nodePosX;
		float y0 = (PikachuGameLogic.hint_result.get(0).y+0.5f) * Constants.BASE_SIZE + nodePosY;
		float x1 = (PikachuGameLogic.hint_result.get(PikachuGameLogic.hint_result.size()-1).x+0.5f) * Constants.BASE_SIZE + nodePosX;
		float y1 = (PikachuGameLogic.hint_result.get(PikachuGameLogic.hint_result.size()-1).y+0.5f) * Constants.BASE_SIZE + nodePosY;
		// The markers go on the first and last points of the hint path, which are the two cards of
		// the hinted pair.
		ResourcesManager.select1.setVisible(true);
		final long[] PATTERN = new long[3];
		for (byte i = 0; i < (byte) 3; i++)
		{
			PATTERN[i] = 140;
		}
		ResourcesManager.select1.setPosition(x0, y0);
		ResourcesManager.select2.setVisible(true);
		ResourcesManager.select2.setPosition(x1, y1);
		
		// clear() empties the list on the first pass, after which size() is 0 and the loop ends,
		// so each Hint needs hint() to fill hint_result again.
		for (int i = 0; i < PikachuGameLogic.hint_result.size(); i++) {
			PikachuGameLogic.hint_result.clear();
		}
	}
	
	/**
	 * Moves the shuffled cards to their cell centres plus the offset, then empties nodeShuffle.
	 */
	public static void makeSureResolvePika()
	{
		for (int i = 0; i < PikachuGameLogic.nodeShuffle.size(); i++) {
			float x = (PikachuGameLogic.nodeShuffle.get(i).x+0.5f) * Constants.BASE_SIZE + nodePosX;
			float y = (PikachuGameLogic.nodeShuffle.get(i).y+0.5f) * Constants.BASE_SIZE + nodePosY;
			PikachuGameLogic.nodeShuffle.get(i).card.setX(x);
			PikachuGameLogic.nodeShuffle.get(i).card.setY(y);
			PikachuGameLogic.nodeShuffle.get(i).card.bgCard.setX(x);
			PikachuGameLogic.nodeShuffle.get(i).card.bgCard.setY(y);
		}
		
		// As with hint_result, the first clear() empties nodeShuffle and ends the loop.
		for (int i = 0; i < PikachuGameLogic.nodeShuffle.size(); i++)
		{
			PikachuGameLogic.nodeShuffle.clear();
		}
	}
	
	/**
	 * Re-enables taps and reports the win.
	 */
	public static void CompleteLevel()
	{
		finishTouch = true;
		PikachuGameActivity.sendIWin();
	}
	
	public static void gameOver()
	{
		// Game over sends the same win report as a completed level.
		CompleteLevel(); 
	}
	/**
	 * Only re-enables taps.
	 */
	public static void notCompleted()
	{
		finishTouch = true;
	}
	
}
