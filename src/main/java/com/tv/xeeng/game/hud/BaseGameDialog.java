package com.tv.xeeng.game.hud;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * A dialog over the whole table. It is attached to the game scene as a child, and while it is
 * there the scene hands it the touches, which it passes to its own touch areas.
 */
public class BaseGameDialog extends CameraScene {
    private Scene mParentScene;

    public BaseGameDialog(Scene pParentScene, Camera pCamera) {
        super(pCamera);
        mParentScene = pParentScene;
        setBackgroundEnabled(false);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (getParent() instanceof Scene) {
            mParentScene = (Scene) getParent();
        }
        if (mParentScene != null) {
            mParentScene.registerTouchArea(this);
        }
    }

    @Override
    public void onDetached() {
        if (mParentScene != null) {
            mParentScene.unregisterTouchArea(this);
        }
        super.onDetached();
    }

    @Override
    public boolean contains(float pX, float pY) {
        return true;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return onSceneTouchEvent(pSceneTouchEvent);
    }
}
