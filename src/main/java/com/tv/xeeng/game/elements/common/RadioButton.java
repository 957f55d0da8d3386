/*
 * Keeps the checked flag, the checked tile index and the two label colours, and setChecked()
 * derives both the tile and the label colour from them. Each setter re-applies setChecked() with
 * the current flag, so a new tile or colour shows at once in either state. The constructor calls
 * setChecked(false) after attaching the label, so a new button starts on tile 0 with the normal
 * colour.
 */
package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A labelled tab or row that is checked or not: its tiles are the unchecked (0) and the checked
 * look, and its label takes the normal or the selected colour.
 */
public class RadioButton extends TiledSprite {
    private final XeengText mLabel;
    private boolean mIsChecked;
    /**
     * This defaults to tile 1, and setCheckedTileIndex() can pick another tile for the checked
     * look; the unchecked look is always tile 0.
     */
    private int mCheckedTileIndex = 1;
    /**
     * Both colours are packed ARGB ints from android.graphics.Color, and both start white, so
     * checked and unchecked labels look alike until a setter changes one.
     */
    private int mNormalColor = android.graphics.Color.WHITE;
    private int mSelectedColor = android.graphics.Color.WHITE;

    public RadioButton(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion,
            String pLabel, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
        mLabel = new XeengText(pWidth / 2, pHeight / 2, BaseXeengGame.smallRegularFont, pLabel,
                pVertexBufferObjectManager);
        attachChild(mLabel);
        setChecked(false);
    }

    public void setChecked(boolean pChecked) {
        mIsChecked = pChecked;
        setCurrentTileIndex(pChecked ? mCheckedTileIndex : 0);
        mLabel.setColor(pChecked ? mSelectedColor : mNormalColor);
    }

    public void setCheckedTileIndex(int pIndex) {
        mCheckedTileIndex = pIndex;
        setChecked(mIsChecked);
    }

    public void setNormalColor(int pARGB) {
        mNormalColor = pARGB;
        setChecked(mIsChecked);
    }

    public void setSelectedColor(int pARGB) {
        mSelectedColor = pARGB;
        setChecked(mIsChecked);
    }
}
