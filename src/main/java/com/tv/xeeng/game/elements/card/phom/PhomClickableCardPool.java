package com.tv.xeeng.game.elements.card.phom;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

/**
 * Pools cards so they are reused rather than rebuilt. A new card is parked off-screen at -500,
 * -500. Obtaining a card restores base size, scale 1 and auto-turn, and recycling parks and
 * silences it. needRecycle does a deeper reset of a card in use but does not hand it back to the
 * pool.
 */
public class PhomClickableCardPool extends GenericPool<PhomClickableCard>
{
	private ITiledTextureRegion mCardTTR;
	private VertexBufferObjectManager mVertexBufferObjectManager;

	public PhomClickableCardPool(ITiledTextureRegion pCardTTR, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		mCardTTR = pCardTTR;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void needRecycle(PhomClickableCard pItem)
	{
		// Tag 31 marks a card cleared by this method; pooled cards carry 100 instead.
		pItem.setTag(31);
		
		pItem.setIgnoreUpdate(true);
		pItem.setVisible(false);
		pItem.setEnabled(false);
		pItem.setPosition(-500, -500);
		pItem.setOnClickListener(null);
		pItem.setPhomCard(null);
		
		// Unlike recycling, this also puts the card back to rest and hides its arrow, marker and
		// focus overlay.
		pItem.reset();
		pItem.resetIndicator();
		pItem.resetFocus();
	}

	@Override
	protected PhomClickableCard onAllocatePoolItem()
	{
		return new PhomClickableCard(-500, -500, mCardTTR, mVertexBufferObjectManager);
	}

	@Override
	protected void onHandleRecycleItem(PhomClickableCard pItem)
	{
		super.onHandleRecycleItem(pItem);
		
		pItem.setIgnoreUpdate(true);
		pItem.setVisible(false);
		pItem.setEnabled(false);
		pItem.setPosition(-500, -500);
		pItem.setOnClickListener(null);
		pItem.setPhomCard(null);
		
		pItem.setTag(100);
	}

	@Override
	protected void onHandleObtainItem(PhomClickableCard pItem)
	{
		super.onHandleObtainItem(pItem);
		
		// Size is set directly because setScale(1) does nothing when the stored scale is already
		// 1, and a card recycled at 1 could otherwise keep an old size.
		pItem.setSize(52, 67);
		pItem.setIgnoreUpdate(false);
		pItem.setVisible(true);
		pItem.setAnchorCenter(0.5f, 0.5f);
		pItem.setAutoTurn(true);
		pItem.setScale(1f);
	}

}
