package com.tv.xeeng.game.elements.card;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A holder of card sprites that puts itself on the given scene. Subclasses lay their cards out
 * from (mOffsetLocalX, mOffsetLocalY) in local space, and mChildList is the list of its children.
 */
public class CardWrapper extends Entity {
    protected ITiledTextureRegion mCardTTR;
    protected float mOffsetLocalX;
    protected float mOffsetLocalY;
    protected final List<IEntity> mChildList = mChildren;

    public CardWrapper(float pX, float pY, ITiledTextureRegion pCardTTR,
            VertexBufferObjectManager pVertexBufferObjectManager, Scene pScene) {
        super(pX, pY);
        mCardTTR = pCardTTR;
        pScene.attachChild(this);
    }
}
