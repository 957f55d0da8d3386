// Stand-in for the AndEngine engine (written from the project's callers): an ease curve.
package org.andengine.util.modifier.ease;

public class EaseQuintIn implements IEaseFunction {
    private static final EaseQuintIn INSTANCE = new EaseQuintIn();

    public static EaseQuintIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return t * t * t * t * t;
    }
}
