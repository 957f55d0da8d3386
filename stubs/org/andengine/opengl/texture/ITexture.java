// Stand-in for the AndEngine engine (written from the project's callers): a texture's size; loading is only recorded.
package org.andengine.opengl.texture;

public interface ITexture {
    int getWidth();

    int getHeight();

    void load();

    void unload();
}
