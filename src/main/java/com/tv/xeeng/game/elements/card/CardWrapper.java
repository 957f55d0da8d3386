package com.tv.xeeng.game.elements.card;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A holder of card sprites that puts itself on the given scene. Its cards stay on that scene
 * beside it, not under it: attachChild hands them to the scene, and subclasses lay them out from
 * (mOffsetLocalX, mOffsetLocalY), the holder's own lower-left corner in scene coordinates.
 * mChildList is the list of its own children.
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
        updateOffsets();
    }

    @Override
    public void attachChild(IEntity pEntity) {
        mParent.attachChild(pEntity);
    }

    @Override
    public void setSize(float pWidth, float pHeight) {
        super.setSize(pWidth, pHeight);
        updateOffsets();
    }

    private void updateOffsets() {
        float[] corner = convertLocalCoordinatesToSceneCoordinates(0, 0, new float[2]);
        mOffsetLocalX = corner[0];
        mOffsetLocalY = corner[1];
    }
}
