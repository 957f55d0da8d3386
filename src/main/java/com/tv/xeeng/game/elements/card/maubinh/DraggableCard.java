/*
 * A playing-card sprite that the player can drag around the scene. On touch down it moves itself,
 * on the engine's update thread, from its parent to the scene root while keeping the same
 * on-screen spot. Move events follow the finger once it is at least MIN_DRAG_DISTANCE from the
 * card. Touch up ends the drag and notifies the OnDragListener, or hands the event to
 * ClickableCard if no drag happened. A highlight tint is also kept and reapplied by reset.
 */
package com.tv.xeeng.game.elements.card.maubinh;

import android.graphics.Color;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.card.ClickableCard;

import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class DraggableCard extends ClickableCard {
    public interface OnDragListener {
        void onDragging(DraggableCard sprite, float x, float y);

        void onDraggingComplete(DraggableCard sprite, float x, float y);
    }

    /**
     * Minimum distance, in scene units, between the touch point and the card's position before a
     * drag starts. Below it, move events are ignored unless a drag is already under way.
     */
    private static final float MIN_DRAG_DISTANCE = 20f;

    /**
     * Position passed to the constructor and changeable through the setters. Dragging never
     * updates it, because the touch code moves the entity itself.
     */
    private float x;
    private float y;
    private OnDragListener listener;

    /**
     * isBeginDragging is set on touch down and isDragging latches on the first accepted move.
     * Touch up clears both.
     */
    private boolean isBeginDragging;
    private boolean isDragging;

    private boolean isHighlight;
    private int highlightColor;

    public DraggableCard(ClickType pType, float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pType, pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        this.x = pX;
        this.y = pY;
        // A no-op default, so the touch code can call the listener without a null check.
        listener = new OnDragListener() {
            @Override
            public void onDraggingComplete(DraggableCard sprite, float x, float y) {

            }

            @Override
            public void onDragging(DraggableCard sprite, float x, float y) {

            }
        };

        // Default grey tint used by the one-argument setHighlight until a caller supplies another
        // color.
        highlightColor = Color.parseColor("#808080");
    }

    public float getOriginalX() {
        return x;
    }

    public float getOriginalY() {
        return y;
    }

    public void setOriginalX(float x) {
        this.x = x;
    }

    public void setOriginalY(float y) {
        this.y = y;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.listener = listener;
    }

    public OnDragListener getOnDragListener() {
        if (listener == null) {
            listener = new OnDragListener() {
                @Override
                public void onDraggingComplete(DraggableCard sprite, float x, float y) {

                }

                @Override
                public void onDragging(DraggableCard sprite, float x, float y) {

                }
            };
        }
        return listener;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            isBeginDragging = true;

            // The scene graph is changed on the engine's update thread rather than inside the
            // touch callback. If the card has no parent, nothing happens.
            BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    // Attach to scene
                    IEntity parent = getParent();
                    if (parent != null) {
                        detachSelf();

                        float[] positionRelativeToScene = new float[2];
                        // The parent-local position is converted to scene coordinates before
                        // reattaching, so the card does not jump when it becomes a direct child of
                        // the scene.
                        parent.convertLocalCoordinatesToSceneCoordinates(getX(), getY(), positionRelativeToScene);
                        setPosition(positionRelativeToScene[0], positionRelativeToScene[1]);

                        BaseXeengGame.mScene.attachChild(DraggableCard.this);
                    }
                }
            });
        }

        if (pSceneTouchEvent.isActionMove()) {
            // A move only counts after a down event on this card, or during a drag already under
            // way.
            boolean isAllowMove = isBeginDragging || isDragging;
            if (!isDragging) {
                // Distance from the card to the touch point in scene coordinates. With the card at
                // (100,100), a touch at (110,115) gives sqrt(100+225)≈18 and is ignored, while
                // (112,116) gives exactly 20 and starts the drag.
                double distance = Math.sqrt(Math.pow(pSceneTouchEvent.getX() - this.getX(), 2) +
                        Math.pow(pSceneTouchEvent.getY() - this.getY(), 2));
                if (distance < MIN_DRAG_DISTANCE) {
                    isAllowMove = false;
                }
            }

            if (isAllowMove) {
                setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());

                // Once latched, later moves skip the distance check.
                if (isBeginDragging) {
                    isDragging = true;
                }

                getOnDragListener().onDragging(this, getX(), getY());
            }
        }

        if (pSceneTouchEvent.isActionUp()) {
            // A finished drag snaps the card to the release point, reports it, and returns true,
            // so ClickableCard never sees this up event. Without a drag, the flags are cleared and
            // the event falls through to the base handling.
            if (isDragging) {
                setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                getOnDragListener().onDraggingComplete(this, getX(), getY());
                isBeginDragging = false;
                isDragging = false;

                return true;
            } else {
                isBeginDragging = false;
                isDragging = false;
            }
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public void reset() {
        // Reapplies the tint chosen by setHighlight after the base reset: the stored color if
        // highlighted, white otherwise.
        super.reset();
        // Reset highlight state
        if (isHighlight) {
            setColor(highlightColor);
        } else {
            setColor(org.andengine.util.adt.color.Color.WHITE);
        }
    }

    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean isHighlight) {
        setHighlight(isHighlight, highlightColor);
    }

    /**
     * The color is stored even when turning the highlight off, so a later setHighlight(true)
     * reuses it.
     */
    public void setHighlight(boolean isHighlight, int color) {
        this.isHighlight = isHighlight;
        highlightColor = color;

        if (isHighlight) {
            setColor(color);
        } else {
            setColor(org.andengine.util.adt.color.Color.WHITE);
        }
    }
    
    /**
     * Parsed with Android's Color.parseColor, which throws IllegalArgumentException for a string
     * it cannot read.
     */
    public void setHighlight(boolean isHighlight, String color) {
        setHighlight(isHighlight, Color.parseColor(color));
    }
}
