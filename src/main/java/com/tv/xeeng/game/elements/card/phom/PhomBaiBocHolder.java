/*
 * Holds the face-down draw pile as one touchable card-back tile, 36.4 by 46.9, with a bobbing
 * arrow sprite at its top edge. show makes the holder visible with the arrow off, showIndicator
 * enables touch and starts the arrow, and resetIndicator turns both off again. hidden and update
 * with a count under one hide the holder. Each show or hide flips visibility and update-skipping
 * together, so hidden parts stop animating.
 */
package com.tv.xeeng.game.elements.card.phom;

import com.tv.xeeng.game.elements.card.TileCardSprite;
import com.tv.xeeng.game.elements.common.TouchableEntity;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PhomBaiBocHolder extends TouchableEntity
{
	private Sprite indicator;

	public PhomBaiBocHolder(float pX, float pY, ITiledTextureRegion pCardTTR, ITextureRegion pNumCardTR,
            ITextureRegion pIndicatorTR, VertexBufferObjectManager pVertexBufferObjectManager, int backPileIndex)
	{
		super(pX, pY, pVertexBufferObjectManager);
		setSize(36.399998f, 46.899998f);
		float indicatorX = getWidth()/2 + 1;
		TileCardSprite card = new TileCardSprite(getWidth()/2, getHeight()/2, pCardTTR, pVertexBufferObjectManager);
		card.setCurrentTileIndex(backPileIndex);
		card.setSize(getWidth(), getHeight());
		attachChild(card);

		// The arrow's y is the holder's full height, which puts it on the top edge; x sits one
		// unit right of centre.
		indicator = new Sprite(indicatorX, getHeight(), pIndicatorTR, pVertexBufferObjectManager);
		attachChild(indicator);

		indicator.setIgnoreUpdate(true);
		indicator.setVisible(false);
		// The loop moves the arrow from 5 above its rest y back down every 0.2 s. Since
		// update-skipping is set first, it stays frozen until showIndicator.
		indicator.registerEntityModifier(new LoopEntityModifier(
				new MoveYModifier(0.2f, indicator.getY() + 5f, indicator.getY())));
	}

	public void update(int pNumCard)
    {
		// Only an empty or negative count acts. A positive count never makes the holder visible
		// again; show must do that.
		if (pNumCard < 1)
		{
			setIgnoreUpdate(true);
			setVisible(false);
		}
	}

	public void show()
	{
		setIgnoreUpdate(false);
		setVisible(true);

		indicator.setIgnoreUpdate(true);
		indicator.setVisible(false);
	}

	public void hidden()
    {
	    setEnabled(false);
		setIgnoreUpdate(true);
		setVisible(false);
	}

	public void showIndicator()
	{
        setEnabled(true);
		indicator.setIgnoreUpdate(false);
		indicator.setVisible(true);
	}

	public void resetIndicator()
    {
        setEnabled(false);
		indicator.setIgnoreUpdate(true);
		indicator.setVisible(false);
	}
}
