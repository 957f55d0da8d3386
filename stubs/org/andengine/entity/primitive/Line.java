// Stand-in for the AndEngine engine (written from the project's callers): a line from (x1, y1) to (x2, y2)
// in the parent's space; its bounds are those of the two points.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
    public Line(float pX1, float pY1, float pX2, float pY2, VertexBufferObjectManager pVertexBufferObjectManager) {
        super((pX1 + pX2) / 2, (pY1 + pY2) / 2, Math.abs(pX2 - pX1), Math.abs(pY2 - pY1));
    }

    public void setLineWidth(float pLineWidth) {
        // nothing is drawn
    }
}
