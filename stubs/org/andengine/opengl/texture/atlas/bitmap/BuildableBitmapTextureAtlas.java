// Stand-in for the AndEngine engine (written from the project's callers): an atlas whose regions are
// placed when it is built; nothing is packed here, building only checks that the regions fit.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

public class BuildableBitmapTextureAtlas extends Texture {
    private int mSourceArea;

    public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight) {
        super(pTextureManager, pWidth, pHeight);
    }

    public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight,
            TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight);
    }

    public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight,
            BitmapTextureFormat pBitmapTextureFormat, TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight);
    }

    void addSource(int pWidth, int pHeight) {
        mSourceArea += pWidth * pHeight;
    }

    public BuildableBitmapTextureAtlas build(
            ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureAtlasBuilder)
            throws TextureAtlasBuilderException {
        // AndEngine packs each region with the builder and its spacings, and fails when one cannot
        // be placed; this stub only compares the summed area with the atlas's area, so two 60 x 60
        // images pass in a 100 x 100 atlas (7200 <= 10000) although they could not be packed side
        // by side.
        if (mSourceArea > getWidth() * getHeight()) {
            throw new TextureAtlasBuilderException("The regions do not fit into the atlas.");
        }
        return this;
    }
}
