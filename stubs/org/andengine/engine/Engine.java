// Stand-in for the AndEngine engine (written from the project's callers): owns the scene and runs the update
// loop. Each frame runs what runOnUpdateThread queued, then updates the scene and the camera's HUD. On
// Android the frames are posted to the main looper, so advancing the looper's clock runs the game forward.
package org.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    /** About 60 frames a second. */
    public static final long FRAME_MILLIS = 16;

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final ArrayList<Runnable> mUpdateThreadQueue = new ArrayList<Runnable>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMillis;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            float secondsElapsed = (now - mLastTickMillis) / 1000f;
            mLastTickMillis = now;
            mHandler.postDelayed(this, FRAME_MILLIS);
            onUpdate(secondsElapsed);
        }
    };

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public Camera getCamera() {
        return mEngineOptions.getCamera();
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTickMillis = SystemClock.uptimeMillis();
            mHandler.postDelayed(mFrame, FRAME_MILLIS);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    /** Queues the work for the next update; any thread may call it. */
    public void runOnUpdateThread(Runnable pRunnable) {
        synchronized (mUpdateThreadQueue) {
            mUpdateThreadQueue.add(pRunnable);
        }
    }

    /** One tick: the queued work, then the scene and the HUD. */
    public void onUpdate(float pSecondsElapsed) {
        ArrayList<Runnable> queued;
        synchronized (mUpdateThreadQueue) {
            queued = new ArrayList<Runnable>(mUpdateThreadQueue);
            mUpdateThreadQueue.clear();
        }
        for (Runnable runnable : queued) {
            runnable.run();
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
        Camera camera = getCamera();
        if (camera != null && camera.getHUD() != null) {
            camera.getHUD().onUpdate(pSecondsElapsed);
        }
    }

    /** A touch in scene coordinates: the HUD first, then the scene. */
    public boolean onTouchEvent(TouchEvent pSceneTouchEvent) {
        Camera camera = getCamera();
        if (camera != null && camera.getHUD() != null && camera.getHUD().onSceneTouchEvent(pSceneTouchEvent)) {
            return true;
        }
        return mScene != null && mScene.onSceneTouchEvent(pSceneTouchEvent);
    }
}
