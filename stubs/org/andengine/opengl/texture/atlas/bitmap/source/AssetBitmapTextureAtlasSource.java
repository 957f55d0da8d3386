// Stand-in for the AndEngine engine (written from the project's callers): an image in the assets; only its
// size is read (from the PNG header, else by decoding the bounds). A missing or unreadable asset is logged
// and has the size 0 x 0, so the screen still runs.
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;
    private static final int PNG_IHDR = 0x49484452;

    private final int mWidth;
    private final int mHeight;

    private AssetBitmapTextureAtlasSource(int pWidth, int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public static AssetBitmapTextureAtlasSource create(AssetManager pAssetManager, String pAssetPath) {
        int width = 0;
        int height = 0;
        try {
            DataInputStream in = new DataInputStream(pAssetManager.open(pAssetPath));
            try {
                if (in.readLong() == PNG_SIGNATURE && in.readInt() >= 0 && in.readInt() == PNG_IHDR) {
                    width = in.readInt();
                    height = in.readInt();
                }
            } finally {
                in.close();
            }
            if (width == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream image = pAssetManager.open(pAssetPath);
                try {
                    BitmapFactory.decodeStream(image, null, options);
                } finally {
                    image.close();
                }
                width = Math.max(0, options.outWidth);
                height = Math.max(0, options.outHeight);
            }
        } catch (IOException e) {
            Log.e("AndEngine", "Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + pAssetPath, e);
        }
        return new AssetBitmapTextureAtlasSource(width, height);
    }

    @Override
    public int getTextureWidth() {
        return mWidth;
    }

    @Override
    public int getTextureHeight() {
        return mHeight;
    }
}
