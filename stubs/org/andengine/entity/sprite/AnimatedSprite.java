// Stand-in for the AndEngine engine (written from the project's callers): steps through tiles as the update
// loop runs; a loop count of n plays the frames n + 1 times, then the listener hears the end.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
    public static final int LOOP_CONTINUOUS = -1;

    private boolean mAnimationRunning;
    private long[] mFrameDurations;
    private int[] mFrames;
    private int mInitialLoopCount;
    private int mRemainingLoopCount;
    private int mCurrentFrame;
    private float mFrameSecondsElapsed;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    /** pFrames may be null: then the tiles in order. */
    public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pAnimationListener) {
        // The lengths of the durations and frames are not checked in this stub, so arrays of
        // different lengths are taken; AndEngine throws IllegalArgumentException when they differ.
        mFrameDurations = pFrameDurations;
        mFrames = pFrames;
        mInitialLoopCount = pLoopCount;
        mRemainingLoopCount = pLoopCount;
        mAnimationListener = pAnimationListener;
        mCurrentFrame = 0;
        mFrameSecondsElapsed = 0;
        mAnimationRunning = true;
        setCurrentTileIndex(tileOf(0));
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationStarted(this, pLoopCount);
        }
    }

    public void stopAnimation(int pTileIndex) {
        mAnimationRunning = false;
        setCurrentTileIndex(pTileIndex);
    }

    private int tileOf(int pFrame) {
        return mFrames == null ? pFrame : mFrames[pFrame];
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!mAnimationRunning) {
            return;
        }
        mFrameSecondsElapsed += pSecondsElapsed;
        while (mAnimationRunning && mFrameSecondsElapsed * 1000 >= mFrameDurations[mCurrentFrame]) {
            mFrameSecondsElapsed -= mFrameDurations[mCurrentFrame] / 1000f;
            int oldFrame = mCurrentFrame;
            mCurrentFrame++;
            if (mCurrentFrame == mFrameDurations.length) {
                mCurrentFrame = 0;
                if (mRemainingLoopCount == 0) {
                    mAnimationRunning = false;
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationFinished(this);
                    }
                    return;
                }
                if (mRemainingLoopCount != LOOP_CONTINUOUS) {
                    mRemainingLoopCount--;
                }
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationLoopFinished(this, mRemainingLoopCount, mInitialLoopCount);
                }
            }
            setCurrentTileIndex(tileOf(mCurrentFrame));
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationFrameChanged(this, oldFrame, mCurrentFrame);
            }
            if (mFrameDurations[oldFrame] <= 0) {
                // frames that take no time advance one a tick
                break;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        mAnimationRunning = false;
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
