package com.tv.xeeng.game.hud;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

/**
 * A dialog over the whole table, in the camera's coordinates. It is attached to the game scene as
 * a child, and while it is there it is also that scene's child scene, so it gets the touches first.
 * Its touch areas are tried front to back, so a button registered after the overlay under it takes
 * its touches.
 */
public class BaseGameDialog extends Scene {
    private Scene mParentScene;

    public BaseGameDialog(Scene pParentScene, Camera pCamera) {
        mParentScene = pParentScene;
        setOnAreaTouchTraversalFrontToBack();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (getParent() instanceof Scene) {
            mParentScene = (Scene) getParent();
        }
        mParentScene.setChildScene(this, false, false, false);
    }

    @Override
    public void onDetached() {
        if (mParentScene.getChildScene() == this) {
            mParentScene.clearChildScene();
        }
        super.onDetached();
    }
}
