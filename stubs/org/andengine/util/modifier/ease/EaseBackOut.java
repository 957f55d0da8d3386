// Stand-in for the AndEngine engine (written from the project's callers): an ease curve.
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
    private static final EaseBackOut INSTANCE = new EaseBackOut();

    public static EaseBackOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        t = t - 1;
        return t * t * (2.70158f * t + 1.70158f) + 1;
    }
}
