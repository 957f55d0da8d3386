// Stand-in for the AndEngine engine (written from the project's callers): a scene laid over a camera's view.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;

public class CameraScene extends Scene {
    private Camera mCamera;

    public CameraScene() {
    }

    public CameraScene(Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera pCamera) {
        mCamera = pCamera;
    }
}
