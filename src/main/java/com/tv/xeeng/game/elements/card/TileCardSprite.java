package com.tv.xeeng.game.elements.card;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A card drawn from the card sheet: the tile is a face (serverValue - 1) or a back (52 and up).
 */
public class TileCardSprite extends TiledSprite {

    public TileCardSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }
}
