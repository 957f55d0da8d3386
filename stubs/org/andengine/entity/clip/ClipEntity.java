// Stand-in for the AndEngine engine (written from the project's callers): clips the drawing of its children
// to its bounds; nothing is drawn here, so it is a plain entity.
package org.andengine.entity.clip;

import org.andengine.entity.Entity;

public class ClipEntity extends Entity {
    public ClipEntity(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }
}
