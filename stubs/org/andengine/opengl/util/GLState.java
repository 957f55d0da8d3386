// Stand-in for the AndEngine engine (written from the project's callers): no GL calls are made.
package org.andengine.opengl.util;

public class GLState {
    private boolean mDitherEnabled;

    public void enableDither() {
        mDitherEnabled = true;
    }

    public boolean isDitherEnabled() {
        return mDitherEnabled;
    }
}
