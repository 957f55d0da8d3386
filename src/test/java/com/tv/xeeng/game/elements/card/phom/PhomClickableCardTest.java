/*
 * Plain JUnit tests of PhomClickableCard taps. A card at (100, 50) with a 52×67 texture region
 * gets a listener that counts clicks. tap sends a down and an up event at local point (26, 33),
 * the centre of the region (52/2, 67/2 rounded down), and succeeds only if both events are
 * handled.
 */
package com.tv.xeeng.game.elements.card.phom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tv.xeeng.game.elements.common.TouchableEntity;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Before;
import org.junit.Test;

public class PhomClickableCardTest {
    private PhomClickableCard mCard;
    private int mClicks;

    @Before
    public void setUp() {
        mCard = new PhomClickableCard(100, 50, new TiledTextureRegion(null, new TextureRegion(null, 0, 0, 52, 67)),
                null);
        // Auto-turn is set so each tap toggles the card's clicked state.
        mCard.setAutoTurn(true);
        mCard.setOnClickListener(new TouchableEntity.OnClickListener() {
            @Override
            public void onClick(TouchableEntity pTouchableEntity) {
                mClicks++;
            }
        });
    }

    private boolean tap() {
        boolean down = mCard.onAreaTouched(TouchEvent.obtain(100, 50, TouchEvent.ACTION_DOWN), 26, 33);
        boolean up = mCard.onAreaTouched(TouchEvent.obtain(100, 50, TouchEvent.ACTION_UP), 26, 33);
        // Both events are sent before the results are combined, so the up is delivered even when
        // the down is refused.
        return down && up;
    }

    @Test
    public void tapsSelectAndDeselectTheCardAndTellTheListener() {
        mCard.setEnabled(true);

        assertTrue(tap());
        assertTrue(mCard.isClicked());
        assertTrue(tap());
        assertFalse(mCard.isClicked());
        // One listener call per tap, whether selecting or deselecting.
        assertEquals(2, mClicks);
    }

    @Test
    public void aDisabledCardLetsTheTouchThrough() {
        mCard.setEnabled(false);

        // A disabled card handles neither event, so the touch passes on to whatever lies beneath.
        assertFalse(tap());
        assertFalse(mCard.isClicked());
        assertEquals(0, mClicks);
    }
}
