// Stand-in for the AndEngine engine (written from the project's callers): a scene over the camera's view.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
}
