// Stand-in for the AndEngine engine (written from the project's callers): the game activity. onCreate makes
// the engine; the first onResume creates the game (resources, scene, population) and every onResume starts
// the update loop; onPause stops it; onDestroy stops it and frees the resources. Screen touches reach the
// engine in camera coordinates (y up).
package org.andengine.ui.activity;

import java.io.IOException;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public abstract class BaseGameActivity extends Activity {
    protected Engine mEngine;
    private boolean mGameCreated;

    public abstract EngineOptions onCreateEngineOptions();

    public abstract void onCreateResources() throws IOException;

    public abstract Scene onCreateScene() throws IOException;

    public void onPopulateScene(Scene pScene) throws IOException {
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = new Engine(onCreateEngineOptions());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mGameCreated) {
            mGameCreated = true;
            onCreateGame();
        }
        onResumeGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.stop();
        try {
            onDestroyResources();
        } catch (IOException e) {
            Debug.e(e);
        }
    }

    protected synchronized void onCreateGame() {
        try {
            onCreateResources();
            Scene scene = onCreateScene();
            mEngine.setScene(scene);
            onPopulateScene(scene);
        } catch (IOException e) {
            Debug.e(e);
        }
    }

    public synchronized void onResumeGame() {
        mEngine.start();
    }

    public synchronized void onPauseGame() {
        mEngine.stop();
    }

    public void onDestroyResources() throws IOException {
    }

    public Engine getEngine() {
        return mEngine;
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    public FontManager getFontManager() {
        return mEngine.getFontManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    public void runOnUpdateThread(Runnable pRunnable) {
        mEngine.runOnUpdateThread(pRunnable);
    }

    public void toastOnUiThread(final CharSequence pText, final int pDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseGameActivity.this, pText, pDuration).show();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent pMotionEvent) {
        View view = getWindow().getDecorView();
        Camera camera = mEngine.getCamera();
        if (view.getWidth() == 0 || view.getHeight() == 0 || camera == null) {
            return false;
        }
        float x = camera.getXMin() + pMotionEvent.getX() / view.getWidth() * camera.getWidth();
        float y = camera.getYMin() + (1 - pMotionEvent.getY() / view.getHeight()) * camera.getHeight();
        return mEngine.onTouchEvent(TouchEvent.obtain(x, y, pMotionEvent.getActionMasked()));
    }
}
