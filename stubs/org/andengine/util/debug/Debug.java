// Stand-in for the AndEngine engine (written from the project's callers): logs under the tag AndEngine.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
    public static void e(Throwable pThrowable) {
        Log.e("AndEngine", "AndEngine", pThrowable);
    }

    public static void e(String pMessage) {
        Log.e("AndEngine", pMessage);
    }
}
