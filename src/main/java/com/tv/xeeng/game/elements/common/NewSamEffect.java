package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;

/**
 * The "sâm" badge beside the seat of a player who declared sâm; it pulses while it is shown.
 */
public class NewSamEffect extends Sprite {

    public NewSamEffect(float pX, float pY) {
        super(pX, pY, BaseXeengGame.iconSamTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new ScaleModifier(0.4f, 1, 1.2f), new ScaleModifier(0.4f, 1.2f, 1))));
    }
}
