// Stand-in for the AndEngine engine (written from the project's callers): something that changes an item over time.
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Advances by up to the given seconds; returns the seconds it used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    void reset();

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
