/*
 * A mini-game seat that passes its position and location to BasePlayerHolder and creates no
 * sprite.
 */
package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.game.elements.common.PlayerSprite;

public class MiniGamePlayerHolder extends BasePlayerHolder {

	public MiniGamePlayerHolder(float x, float y, PlayerSprite.PlayerLocation pPanelType) {
		super(x, y, pPanelType);
	}

	@Override
	public void onCreatePlayerSprite() {

	}

}
