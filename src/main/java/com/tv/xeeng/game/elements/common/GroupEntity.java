package com.tv.xeeng.game.elements.common;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A touchable entity that groups child sprites and is tapped as one.
 */
public class GroupEntity extends TouchableEntity {
    protected VertexBufferObjectManager mVertexBufferObjectManager;

    public GroupEntity(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pVertexBufferObjectManager);
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }
}
