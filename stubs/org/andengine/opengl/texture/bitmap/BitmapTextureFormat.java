// Stand-in for the AndEngine engine (written from the project's callers).
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
    RGBA_4444
}
