/*
 * One playing card at a base size of 52 by 67, wrapped in a group that adds a bobbing arrow, a
 * pulsing marker and a focus overlay. update stores the card data and picks its tile, and enable,
 * turn and reset pass through to the inner card. setTextureExtension must come before
 * showIndicator or focus, because those sprites are built on first use from the regions it stores.
 * setScale resizes the group and scales the inner card rather than scaling the group itself. The
 * visibility and update overrides reach only the inner card.
 */
package com.tv.xeeng.game.elements.card.phom;

import com.tv.xeeng.game.elements.card.ClickableCard;
import com.tv.xeeng.game.elements.common.GroupEntity;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.manager.Logger;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class PhomClickableCard extends GroupEntity
{
	private PhomCard mPhomCard;
	private ClickableCard mClickableCard;

	private VertexBufferObjectManager mVertexBufferObjectManager;

	private float mCardHeight;
	private float mCardWidth;

	private ITextureRegion mIndicatorTR;
	private ITextureRegion mFocusTR;
	private ITiledTextureRegion mFocusTTR;
	private int[] focusindex = {1,2,3,4,5,6,7,8};
	private long[] focusduration = {200,200,200,200,200,200,200,200};
	private Sprite mFocusSprite;

	private Sprite mArrowSprite;
	private Sprite mIndicatorSprite;

	private float mScale;

	public PhomClickableCard(float pX, float pY, ITiledTextureRegion pITiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
    {
		super(pX, pY, pVertexBufferObjectManager);

		mVertexBufferObjectManager = pVertexBufferObjectManager;

		mCardHeight = 67f;
		mCardWidth = 52f;

		// The inner card sits at the group's centre and starts disabled, so it ignores clicks
		// until enable(true).
		mClickableCard = new ClickableCard(ClickableCard.ClickType.TURN, mCardWidth/2, mCardHeight/2, pITiledTextureRegion, mVertexBufferObjectManager);
		mClickableCard.setSize(52, 67);
		mClickableCard.setEnabled(false);
		
		mScale = 1f;
		setSize(mCardWidth, mCardHeight);
		setAnchorCenter(0.5f, 0.5f);
		attachChild(mClickableCard);
    }

	public void update(PhomCard pPhomCard)
    {
		mPhomCard = pPhomCard;

		if(mPhomCard != null)
        {
			Logger.getInstance().info(this, "holder phomcard: " + mPhomCard+ " : " + mPhomCard.value + "[" +mPhomCard.type+ "]");

			// Tiles are zero-based while the server value starts at one: server value 1 picks tile
			// 0. Null data keeps the current tile.
			mClickableCard.setCurrentTileIndex(mPhomCard.serverValue - 1);
		}
	}
	
	public void setTextureExtension(ITextureRegion pIndicatorTR, ITextureRegion pFocusTR)
	{
		// Stored regions are read only when the arrow, marker or focus sprite is first created. A
		// later call does not change sprites already built.
		mIndicatorTR = pIndicatorTR;
		mFocusTR = pFocusTR;
	}

	public void setTileIndex(int pIndex)
    {
		mClickableCard.setCurrentTileIndex(pIndex);
	}

	public void showIndicator()
	{
		// The arrow is built once. With its anchor at the bottom it rests on the card's top edge,
		// and it bobs from 3 above that spot back down every 0.2 s.
		if(mArrowSprite == null)
		{
			mArrowSprite = new Sprite(getWidth()/2, getHeight(), mIndicatorTR, mVertexBufferObjectManager);
			attachChild(mArrowSprite);

			mArrowSprite.setAnchorCenterY(0);

			mArrowSprite.registerEntityModifier(new LoopEntityModifier(
					new MoveYModifier(0.2f, mArrowSprite.getY() + 3f, mArrowSprite.getY())));
		}
		mArrowSprite.setIgnoreUpdate(false);
		mArrowSprite.setVisible(true);

		if(mIndicatorSprite == null)
		{
			mIndicatorSprite = new Sprite(getWidth()/2, getHeight()/2, mFocusTR, mVertexBufferObjectManager);
			attachChild(mIndicatorSprite);
			mIndicatorSprite.setScale(mScale);

			// Pulse the indicator by toggling its scale every 0.2 seconds
			mIndicatorSprite.registerEntityModifier(new LoopEntityModifier(
					new DelayModifier(0.2f, new IEntityModifier.IEntityModifierListener()
					{

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem)
						{
							// The scale in use is compared with the current mScale each time the
							// delay ends. At scale 0.8 the marker alternates 0.8 and 0.88, and
							// after any other scale change the next tick snaps it back to mScale.
							if(pItem.getScaleX() == mScale)
							{
								pItem.setScale(1.1f * mScale);
							}
							else
							{
								pItem.setScale(mScale);
							}
						}
					})));
		}
		
		mIndicatorSprite.setIgnoreUpdate(false);
		mIndicatorSprite.setVisible(true);
	}

	public void resetIndicator()
    {
		if(mArrowSprite != null)
		{
			mArrowSprite.setIgnoreUpdate(true);
			mArrowSprite.setVisible(false);
		}
		
		if(mIndicatorSprite != null)
		{
			mIndicatorSprite.setIgnoreUpdate(true);
			mIndicatorSprite.setVisible(false);
		}
	}

	public void focus()
	{
		initFocus();

		mFocusSprite.setIgnoreUpdate(false);
		mFocusSprite.setVisible(true);
	}
	
	private void initFocus()
	{
		// Built once at the full base size, then scaled to match the card.
		if(mFocusSprite == null)
		{
			mFocusSprite = new Sprite(getWidth()/2, getHeight()/2, mFocusTR, mVertexBufferObjectManager);
			mFocusSprite.setSize(52, 67);
			attachChild(mFocusSprite);
			mFocusSprite.setScale(mScale);
		}
	}

	public void resetFocus()
	{
		if(mFocusSprite != null)
		{
			mFocusSprite.setIgnoreUpdate(true);
			mFocusSprite.setVisible(false);
		}
	}
	
	@Override
	public void setScale(float pScale)
	{
		// An equal scale returns at once. For example, scale 0.5 makes the group 26 by 33.5 and
		// recentres the card at 13, 16.75. The marker and focus sprites are not moved here.
		if(mScale != pScale)
		{
			mScale = pScale;
			
			setSize(mCardWidth * mScale, mCardHeight * mScale);
			mClickableCard.setScale(mScale);
			mClickableCard.setPosition(getWidth()/2, getHeight()/2);

			if(mArrowSprite != null)
			{
				mArrowSprite.setPosition(getWidth()/2, getHeight());
				// The looping move starts again from the new height, or it would pull the arrow back.
				mArrowSprite.clearEntityModifiers();
				mArrowSprite.registerEntityModifier(new LoopEntityModifier(
						new MoveYModifier(0.2f, mArrowSprite.getY() + 3f, mArrowSprite.getY())));
			}
		}
	}
	
	public PhomCard getPhomCardData()
	{
		return mPhomCard;
	}
	
	public void setPhomCard(PhomCard phomCard)
	{
		mPhomCard = phomCard;
	}
	
	public void enable(boolean isEnabled)
	{
		mClickableCard.setEnabled(isEnabled);
	}
	
	@Override
	public void reset()
	{
		// The focus overlay follows the card back to its rest height.
		mClickableCard.reset();

		if(mFocusSprite != null)
		{
			mFocusSprite.setY(mClickableCard.getOriginY());
		}
	}

	public void dim()
	{
		// Lowers all three colour channels by the same amount, which tints the card grey.
		mClickableCard.setColor(0.7058824f, 0.7058824f, 0.7058824f);
	}

	public void show()
	{
		mClickableCard.show();
	}

	public void hide()
	{
		mClickableCard.disappear();
	}

	public void turn()
	{
		mClickableCard.turnCard();

		if(mFocusSprite != null)
		{
			// The focus overlay follows the card to its turned height.
			mFocusSprite.setY(mClickableCard.getTurnY());
		}
	}

	public void setAutoTurn(boolean isAutoTurned)
	{
		mClickableCard.setAutoTurn(isAutoTurned);
	}

	public boolean isClicked()
	{
		return mClickableCard.isClicked();
	}

	@Override
	protected void handleTouchEvent()
	{
		// With auto-turn on, a tap toggles the card: a card already clicked goes back down,
		// otherwise it turns. The toggle happens before the group's own touch handling runs.
		if(mClickableCard.isAutoTurn())
		{
			if(mClickableCard.isClicked())
			{
				reset();
			}
			else
			{
				turn();
			}
		}

		super.handleTouchEvent();
	}
	
//	--------------Override Methods-------------------------------------------------------------

	@Override
	public void setIgnoreUpdate(boolean pIgnoreUpdate)
	{
		// Only the inner card is affected. The group and its arrow, marker and focus sprites keep
		// their own update and visible flags.
		mClickableCard.setIgnoreUpdate(pIgnoreUpdate);
	}

	@Override
	public void setVisible(boolean pVisible)
	{
		mClickableCard.setVisible(pVisible);
	}

}
