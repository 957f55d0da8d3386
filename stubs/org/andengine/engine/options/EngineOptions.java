// Stand-in for the AndEngine engine (written from the project's callers): what the engine is made with.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;

public class EngineOptions {
    private final Camera mCamera;

    public EngineOptions(Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }
}
