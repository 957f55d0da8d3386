// Stand-in for the AndEngine engine (written from the project's callers).
package org.andengine.entity.text;

public enum AutoWrap {
    NONE, WORDS
}
