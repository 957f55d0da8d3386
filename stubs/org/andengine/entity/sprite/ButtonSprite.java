// Stand-in for the AndEngine engine (written from the project's callers): a tiled sprite whose tiles are
// its normal, pressed and disabled looks; a touch that goes down and comes up on it is a click.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    private static final int TILE_NORMAL = 0;
    private static final int TILE_PRESSED = 1;
    private static final int TILE_DISABLED = 2;

    private final OnClickListener mOnClickListener;
    private boolean mEnabled = true;
    private boolean mPressed;

    public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
        this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion),
                pVertexBufferObjectManager, pOnClickListener);
    }

    public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
        this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion,
                pPressedTextureRegion), pVertexBufferObjectManager, pOnClickListener);
    }

    private ButtonSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mOnClickListener = pOnClickListener;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        mPressed = false;
        showTile(pEnabled ? TILE_NORMAL : TILE_DISABLED);
    }

    private void showTile(int pTile) {
        setCurrentTileIndex(pTile < getTileCount() ? pTile : TILE_NORMAL);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!mEnabled) {
            return true;
        }
        boolean inside = pTouchAreaLocalX >= 0 && pTouchAreaLocalX <= getWidth() && pTouchAreaLocalY >= 0
                && pTouchAreaLocalY <= getHeight();
        if (pSceneTouchEvent.isActionDown()) {
            mPressed = true;
        } else if (pSceneTouchEvent.isActionUp() && mPressed && inside) {
            mPressed = false;
            showTile(TILE_NORMAL);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
            return true;
        } else if (!inside || pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
            mPressed = false;
        }
        // The tile is only handed to setCurrentTileIndex, which keeps nothing in this stub, so
        // unlike AndEngine no pressed or disabled look is ever shown.
        showTile(mPressed ? TILE_PRESSED : TILE_NORMAL);
        return true;
    }

    public interface OnClickListener {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
