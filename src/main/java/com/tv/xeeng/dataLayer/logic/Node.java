/*
 * Models one grid cell at row y, column x that holds either a CardPika sprite or nothing. The card
 * constructor needs the static scene fields of PikachuGameActivity and BaseXeengGame to be set
 * already, since it attaches, registers and spins the sprite at once. The empty-cell constructor
 * leaves card null and value EMPTY_NODE.
 */
package com.tv.xeeng.dataLayer.logic;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PikachuGameActivity;
import com.tv.xeeng.game.pika.CardPika;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.opengl.util.GLState;

public class Node implements Cloneable {
    public static final int EMPTY_NODE = -1;
    public static final boolean isVisible = false;

    public Node parent;
    public int value;
    public int nodeId;
    public int numOfFold;
    public CardPika card;
    public boolean isEmpty;
    public int y, x;

    public Node(int value, int id, int y, int x) {
        // Cell centre on a 40-pixel grid
        float posX = ((float) x + 0.5f) * 40.0f;
        // For example, y = 3 gives posY = 3.5 * 40 = 140.
        float posY = ((float) y + 0.5f) * 40.0f;

        this.card = new CardPika(this, posX, posY, id, value, PikachuGameActivity.pikaRg.getTextureRegion(value),
                PikachuGameActivity.vbom) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                // Turns on dithering each time this card draws, after the default setup.
                pGLState.enableDither();
            }
        };
        this.value = value;
        this.nodeId = id;
        this.y = y;
        this.x = x;
        this.isEmpty = false;
        numOfFold = 0;
        PikachuGameActivity.pikaLayer.attachChild(card);
        PikachuGameActivity.scene.registerTouchArea(card);
        BaseXeengGame.mScene.sortChildren();

        // Spins the new card one full turn in 0.2 seconds.
        final IEntityModifier rotationModifier = new RotationModifier(0.2f, 0, 360);
        this.card.registerEntityModifier(rotationModifier);
    }

    /**
     * Empty cell with no card, so card stays null.
     */
    public Node(int id, int startY, int startX) {
        value = EMPTY_NODE;
        nodeId = id;
        y = startY;
        x = startX;
        isEmpty = true;
    }

    public Node() {
    }

    /**
     * Clears only the fold count; all other state stays.
     */
    public void reset() {
        numOfFold = 0;
    }

    public Node cloneNode() {
        // Copies only id, value and coordinates, so card, parent and numOfFold keep their
        // defaults.
        Node clone = new Node();
        clone.nodeId = this.nodeId;
        clone.value = this.value;
        clone.y = this.y;
        clone.x = this.x;
        return clone;
    }

    @Override
    protected Node clone() throws CloneNotSupportedException {
        // This is a shallow copy, so the clone shares the same card and parent objects.
        return (Node) super.clone();
    }
}
