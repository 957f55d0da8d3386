package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.game.elements.common.PlayerSprite;

/**
 * A seat of the tiến lên family (Sâm): the seat whose turn comes next is found as one of these.
 */
public abstract class TLMNPlayerHolder extends CardGamePlayerHolder {

    public TLMNPlayerHolder(PlayerSprite.PlayerLocation pLocation) {
        super(pLocation);
    }
}
