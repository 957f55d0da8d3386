// Stand-in for the AndEngine engine (written from the project's callers): shapes a modifier's path.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
    /** The share of the way done, for the seconds elapsed out of the duration. */
    float getPercentage(float pSecondsElapsed, float pDuration);
}
