// Stand-in for the AndEngine engine (written from the project's callers): nothing is packed, so the
// spacings are not used.
package org.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureAtlasBuilder<S, T> implements ITextureAtlasBuilder<S, T> {
    public BlackPawnTextureAtlasBuilder(int pTextureAtlasBorderSpacing, int pTextureAtlasSourceSpacing,
            int pTextureAtlasSourcePadding) {
    }
}
