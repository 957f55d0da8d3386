// Stand-in for the AndEngine engine (written from the project's callers): the root of an entity tree, with
// its background, an optional child scene, and the touch areas that scene touches are handed to.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final ArrayList<IEntity> mTouchAreas = new ArrayList<IEntity>();
    private IBackground mBackground;
    private IOnSceneTouchListener mOnSceneTouchListener;
    private Scene mChildScene;
    private boolean mChildSceneModalTouch;
    private boolean mOnAreaTouchTraversalBackToFront = true;
    private boolean mTouchAreaBindingOnActionDownEnabled;
    private boolean mTouchAreaBindingOnActionMoveEnabled;
    private IEntity mBoundTouchArea;

    public IBackground getBackground() {
        return mBackground;
    }

    public void setBackground(IBackground pBackground) {
        mBackground = pBackground;
    }

    public void setBackgroundEnabled(boolean pEnabled) {
        // nothing is drawn
    }

    public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    /** The child scene gets touches first; with modal touch, none pass on to this scene. */
    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        mChildScene = pChildScene;
        mChildSceneModalTouch = pModalTouch;
    }

    public Scene getChildScene() {
        return mChildScene;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    public void registerTouchArea(IEntity pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(IEntity pTouchArea) {
        if (mBoundTouchArea == pTouchArea) {
            mBoundTouchArea = null;
        }
        return mTouchAreas.remove(pTouchArea);
    }

    /** Last registered first, instead of first registered first. */
    public void setOnAreaTouchTraversalFrontToBack() {
        mOnAreaTouchTraversalBackToFront = false;
    }

    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
        mTouchAreaBindingOnActionDownEnabled = pEnabled;
    }

    public void setTouchAreaBindingOnActionMoveEnabled(boolean pEnabled) {
        mTouchAreaBindingOnActionMoveEnabled = pEnabled;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // a child scene that is also attached as a child is updated as a child already
        if (mChildScene != null && !mChildScene.hasParent()) {
            mChildScene.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * Hands a scene touch to the child scene, then to this scene's touch areas that contain the
     * point (in registration order, or the reverse), until one of them takes it, then to the scene
     * touch listener. With binding on, the moves and the up after a taken down (or move) go to the
     * area that took it.
     */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (mChildScene != null) {
            if (mChildScene.onSceneTouchEvent(pSceneTouchEvent) || mChildSceneModalTouch) {
                return true;
            }
        }
        if (mBoundTouchArea != null && !pSceneTouchEvent.isActionDown()) {
            IEntity bound = mBoundTouchArea;
            if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
                mBoundTouchArea = null;
            }
            return dispatch(bound, pSceneTouchEvent);
        }
        mBoundTouchArea = null;
        ArrayList<IEntity> areas = new ArrayList<IEntity>(mTouchAreas);
        int count = areas.size();
        for (int i = 0; i < count; i++) {
            IEntity area = areas.get(mOnAreaTouchTraversalBackToFront ? i : count - 1 - i);
            if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
                    && dispatch(area, pSceneTouchEvent)) {
                if ((pSceneTouchEvent.isActionDown() && mTouchAreaBindingOnActionDownEnabled)
                        || (pSceneTouchEvent.isActionMove() && mTouchAreaBindingOnActionMoveEnabled)) {
                    mBoundTouchArea = area;
                }
                return true;
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    private static boolean dispatch(IEntity pArea, TouchEvent pSceneTouchEvent) {
        float[] local = pArea.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(),
                pSceneTouchEvent.getY(), new float[2]);
        return pArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }
}
