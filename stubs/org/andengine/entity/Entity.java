// Stand-in for the AndEngine engine (written from the project's callers): a node of the scene tree,
// anchor-center geometry (position = anchor point in the parent's space, y up), update handlers,
// modifiers and children updated each tick. Nothing is drawn. The lists of children, handlers and
// modifiers take changes from any thread, and during a tick, without losing any.
package org.andengine.entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity {
    protected IEntity mParent;
    /**
     * Copy-on-write, so any thread may attach or detach children, even during a tick. AndEngine
     * keeps its children in a plain list, and changes to it belong on the update thread.
     */
    protected final CopyOnWriteArrayList<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
    protected float mX;
    protected float mY;
    protected float mWidth;
    protected float mHeight;
    protected int mZIndex;
    protected boolean mVisible = true;
    protected boolean mIgnoreUpdate;
    private int mTag;
    private float mAnchorCenterX = 0.5f;
    private float mAnchorCenterY = 0.5f;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private float mScaleCenterX = 0.5f;
    private float mScaleCenterY = 0.5f;
    private float mRotation;
    private final Color mColor = new Color(1, 1, 1, 1);
    private final CopyOnWriteArrayList<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final CopyOnWriteArrayList<IEntityModifier> mEntityModifiers = new CopyOnWriteArrayList<IEntityModifier>();

    public Entity() {
        this(0, 0);
    }

    public Entity(float pX, float pY) {
        this(pX, pY, 0, 0);
    }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    // ---- tree ----

    public IEntity getParent() {
        return mParent;
    }

    public boolean hasParent() {
        return mParent != null;
    }

    public void setParent(IEntity pParent) {
        mParent = pParent;
    }

    public void attachChild(IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("pEntity already has a parent!");
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
        pEntity.onAttached();
    }

    public boolean detachChild(IEntity pEntity) {
        if (mChildren.remove(pEntity)) {
            pEntity.setParent(null);
            pEntity.onDetached();
            return true;
        }
        return false;
    }

    public IEntity detachChild(int pTag) {
        IEntity child = getChildByTag(pTag);
        if (child != null) {
            detachChild(child);
        }
        return child;
    }

    public void detachChildren() {
        for (IEntity child : mChildren) {
            detachChild(child);
        }
    }

    public boolean detachSelf() {
        IEntity parent = mParent;
        return parent != null && parent.detachChild(this);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public IEntity getChildByIndex(int pIndex) {
        return mChildren.get(pIndex);
    }

    public IEntity getChildByTag(int pTag) {
        for (IEntity child : mChildren) {
            if (child.getTag() == pTag) {
                return child;
            }
        }
        return null;
    }

    public void sortChildren() {
        Collections.sort(mChildren, new Comparator<IEntity>() {
            @Override
            public int compare(IEntity pA, IEntity pB) {
                return Integer.compare(pA.getZIndex(), pB.getZIndex());
            }
        });
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int pTag) {
        mTag = pTag;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int pZIndex) {
        mZIndex = pZIndex;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean pVisible) {
        mVisible = pVisible;
    }

    public void setIgnoreUpdate(boolean pIgnoreUpdate) {
        mIgnoreUpdate = pIgnoreUpdate;
    }

    // ---- geometry ----

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setX(float pX) {
        mX = pX;
    }

    public void setY(float pY) {
        mY = pY;
    }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public void setPosition(IEntity pOtherEntity) {
        setPosition(pOtherEntity.getX(), pOtherEntity.getY());
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setWidth(float pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(float pHeight) {
        mHeight = pHeight;
    }

    public void setSize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public void setAnchorCenter(float pAnchorCenterX, float pAnchorCenterY) {
        mAnchorCenterX = pAnchorCenterX;
        mAnchorCenterY = pAnchorCenterY;
    }

    public void setAnchorCenterX(float pAnchorCenterX) {
        mAnchorCenterX = pAnchorCenterX;
    }

    public void setAnchorCenterY(float pAnchorCenterY) {
        mAnchorCenterY = pAnchorCenterY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScale(float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    public void setScale(float pScaleX, float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    public void setRotation(float pRotation) {
        mRotation = pRotation;
    }

    // ---- colour ----

    public void setColor(Color pColor) {
        mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
    }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mColor.set(pRed, pGreen, pBlue, mColor.getAlpha());
    }

    public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
        mColor.set(pRed, pGreen, pBlue, pAlpha);
    }

    /** An ARGB packed int, as android.graphics.Color makes it. */
    public void setColor(int pARGBPackedInt) {
        mColor.set(((pARGBPackedInt >> 16) & 0xFF) / 255f, ((pARGBPackedInt >> 8) & 0xFF) / 255f,
                (pARGBPackedInt & 0xFF) / 255f, ((pARGBPackedInt >>> 24) & 0xFF) / 255f);
    }

    public void setAlpha(float pAlpha) {
        mColor.set(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), pAlpha);
    }

    // ---- coordinates and touch ----

    /** From this entity's local space (origin bottom-left, unscaled) to its parent's. */
    private void localToParent(float[] pPoint) {
        float x = mScaleCenterX * mWidth + (pPoint[0] - mScaleCenterX * mWidth) * mScaleX;
        float y = mScaleCenterY * mHeight + (pPoint[1] - mScaleCenterY * mHeight) * mScaleY;
        // The rotation always turns about the entity's centre here. AndEngine has a settable
        // rotation centre, which defaults to the centre.
        if (mRotation != 0) {
            // clockwise, about the centre
            double radians = Math.toRadians(mRotation);
            float dx = x - 0.5f * mWidth;
            float dy = y - 0.5f * mHeight;
            x = 0.5f * mWidth + (float) (dx * Math.cos(radians) + dy * Math.sin(radians));
            y = 0.5f * mHeight + (float) (-dx * Math.sin(radians) + dy * Math.cos(radians));
        }
        pPoint[0] = x + mX - mAnchorCenterX * mWidth;
        pPoint[1] = y + mY - mAnchorCenterY * mHeight;
    }

    private void parentToLocal(float[] pPoint) {
        float x = pPoint[0] - mX + mAnchorCenterX * mWidth;
        float y = pPoint[1] - mY + mAnchorCenterY * mHeight;
        if (mRotation != 0) {
            double radians = Math.toRadians(-mRotation);
            float dx = x - 0.5f * mWidth;
            float dy = y - 0.5f * mHeight;
            x = 0.5f * mWidth + (float) (dx * Math.cos(radians) + dy * Math.sin(radians));
            y = 0.5f * mHeight + (float) (-dx * Math.sin(radians) + dy * Math.cos(radians));
        }
        pPoint[0] = mScaleCenterX * mWidth + (x - mScaleCenterX * mWidth) / mScaleX;
        pPoint[1] = mScaleCenterY * mHeight + (y - mScaleCenterY * mHeight) / mScaleY;
    }

    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY, float[] pReuse) {
        pReuse[0] = pX;
        pReuse[1] = pY;
        for (IEntity entity = this; entity != null; entity = entity.getParent()) {
            ((Entity) entity).localToParent(pReuse);
        }
        return pReuse;
    }

    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY, float[] pReuse) {
        if (mParent != null) {
            mParent.convertSceneCoordinatesToLocalCoordinates(pX, pY, pReuse);
        } else {
            pReuse[0] = pX;
            pReuse[1] = pY;
        }
        parentToLocal(pReuse);
        return pReuse;
    }

    /** Whether the scene point lies on this entity. */
    public boolean contains(float pX, float pY) {
        float[] local = convertSceneCoordinatesToLocalCoordinates(pX, pY, new float[2]);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }

    // ---- update ----

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    public void registerEntityModifier(IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) {
        return mEntityModifiers.remove(pEntityModifier);
    }

    public void clearEntityModifiers() {
        mEntityModifiers.clear();
    }

    /** One tick of the update loop: nothing happens while updates are ignored. */
    public final void onUpdate(float pSecondsElapsed) {
        if (!mIgnoreUpdate) {
            onManagedUpdate(pSecondsElapsed);
        }
    }

    /**
     * Handlers, then modifiers, then children; what a callback unregisters or detaches during the
     * tick is skipped, a finished modifier is unregistered.
     */
    protected void onManagedUpdate(float pSecondsElapsed) {
        // Update handlers run before modifiers here. AndEngine's entity runs its modifiers first,
        // then its update handlers, then its children.
        for (IUpdateHandler handler : mUpdateHandlers) {
            if (mUpdateHandlers.contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        for (IEntityModifier modifier : mEntityModifiers) {
            if (mEntityModifiers.contains(modifier)) {
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished()) {
                    mEntityModifiers.remove(modifier);
                }
            }
        }
        for (IEntity child : mChildren) {
            if (child.getParent() == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    public void reset() {
        mVisible = true;
        mIgnoreUpdate = false;
        mScaleX = 1;
        mScaleY = 1;
        mRotation = 0;
        mColor.set(1, 1, 1, 1);
        for (IEntityModifier modifier : mEntityModifiers) {
            modifier.reset();
        }
        for (IUpdateHandler handler : mUpdateHandlers) {
            handler.reset();
        }
    }

    /** Drawing hook: nothing is drawn here. */
    protected void preDraw(GLState pGLState, Camera pCamera) {
    }
}
