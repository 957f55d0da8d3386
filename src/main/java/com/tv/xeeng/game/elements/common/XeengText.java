/*
 * Each of the four constructors passes its arguments straight to the matching AndEngine Text
 * constructor and adds nothing else. The forms differ only in whether a character maximum and
 * TextOptions are given.
 */
package com.tv.xeeng.game.elements.common;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The game's text entity. Without a length, the first text sets how many characters it can hold.
 */
public class XeengText extends Text {

    public XeengText(float pX, float pY, Font pFont, CharSequence pText,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pVertexBufferObjectManager);
    }

    public XeengText(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager);
    }

    public XeengText(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        // pCharactersMaximum sizes the text buffer, so callers choose it for the longest text they
        // will later set.
        super(pX, pY, pFont, pText, pCharactersMaximum, pVertexBufferObjectManager);
    }

    public XeengText(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum,
            TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, pVertexBufferObjectManager);
    }
}
