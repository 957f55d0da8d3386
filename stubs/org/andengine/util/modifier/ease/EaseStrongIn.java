// Stand-in for the AndEngine engine (written from the project's callers): an ease curve.
package org.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {
    private static final EaseStrongIn INSTANCE = new EaseStrongIn();

    public static EaseStrongIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        return EaseQuintIn.getInstance().getPercentage(pSecondsElapsed, pDuration);
    }
}
