// Stand-in for the AndEngine engine (written from the project's callers): what every scene node offers.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

public interface IEntity {
    IEntity getParent();

    boolean hasParent();

    void setParent(IEntity pParent);

    void attachChild(IEntity pEntity);

    boolean detachChild(IEntity pEntity);

    IEntity detachChild(int pTag);

    void detachChildren();

    boolean detachSelf();

    int getChildCount();

    IEntity getChildByIndex(int pIndex);

    IEntity getChildByTag(int pTag);

    void sortChildren();

    void onAttached();

    void onDetached();

    int getTag();

    void setTag(int pTag);

    int getZIndex();

    void setZIndex(int pZIndex);

    boolean isVisible();

    void setVisible(boolean pVisible);

    void setIgnoreUpdate(boolean pIgnoreUpdate);

    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    void setPosition(float pX, float pY);

    void setPosition(IEntity pOtherEntity);

    float getWidth();

    float getHeight();

    void setWidth(float pWidth);

    void setHeight(float pHeight);

    void setSize(float pWidth, float pHeight);

    void setAnchorCenter(float pAnchorCenterX, float pAnchorCenterY);

    void setAnchorCenterX(float pAnchorCenterX);

    void setAnchorCenterY(float pAnchorCenterY);

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScale(float pScaleX, float pScaleY);

    void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

    void setRotation(float pRotation);

    void setColor(Color pColor);

    void setColor(float pRed, float pGreen, float pBlue);

    void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

    void setColor(int pARGBPackedInt);

    void setAlpha(float pAlpha);

    float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY, float[] pReuse);

    float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY, float[] pReuse);

    boolean contains(float pX, float pY);

    boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);

    void registerUpdateHandler(IUpdateHandler pUpdateHandler);

    boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

    void clearUpdateHandlers();

    void registerEntityModifier(IEntityModifier pEntityModifier);

    boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

    void clearEntityModifiers();

    void onUpdate(float pSecondsElapsed);

    void reset();
}
