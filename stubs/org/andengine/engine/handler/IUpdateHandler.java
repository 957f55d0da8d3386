// Stand-in for the AndEngine engine (written from the project's callers): something the update loop ticks.
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
