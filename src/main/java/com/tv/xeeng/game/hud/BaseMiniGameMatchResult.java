package com.tv.xeeng.game.hud;

import org.andengine.engine.camera.Camera;

/**
 * The result board of the mini games: the players ranked with their progress and the money won
 * or lost, closed by its button or after its countdown.
 */
public abstract class BaseMiniGameMatchResult extends PikachuMatchResult {

    public BaseMiniGameMatchResult(Camera pCamera) {
        super(pCamera);
    }
}
