// Stand-in for the AndEngine engine (written from the project's callers): an ease curve.
package org.andengine.util.modifier.ease;

public class EaseCircularIn implements IEaseFunction {
    private static EaseCircularIn INSTANCE;

    public static EaseCircularIn getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EaseCircularIn();
        }
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return (float) -(Math.sqrt(1 - t * t) - 1);
    }
}
