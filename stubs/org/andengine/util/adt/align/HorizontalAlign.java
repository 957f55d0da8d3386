// Stand-in for the AndEngine engine (written from the project's callers).
package org.andengine.util.adt.align;

public enum HorizontalAlign {
    LEFT, CENTER, RIGHT
}
