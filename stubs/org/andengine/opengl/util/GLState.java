// Stand-in for the AndEngine engine (written from the project's callers): no GL calls are made.
package org.andengine.opengl.util;

public class GLState {
    public void enableDither() {
        // no GL calls are made
    }
}
