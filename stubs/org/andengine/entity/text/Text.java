// Stand-in for the AndEngine engine (written from the project's callers): a text whose size follows its
// string, font and options; nothing is drawn.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private final Font mFont;
    private final TextOptions mTextOptions;
    private CharSequence mText;

    public Text(float pX, float pY, Font pFont, CharSequence pText,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager);
    }

    public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
    }

    public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager);
    }

    /**
     * pCharactersMaximum is ignored in this stub, so a text of any length is taken here and later
     * by setText; AndEngine's Text throws OutOfCharactersException when a text needs more
     * characters than that maximum.
     */
    public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
        mFont = pFont;
        mTextOptions = pTextOptions;
        setText(pText);
    }

    public CharSequence getText() {
        return mText;
    }

    /** Takes the new string; wrapped texts are as wide as the wrap width, others as their longest line. */
    public void setText(CharSequence pText) {
        mText = pText;
        float width = 0;
        int lines = 0;
        for (String line : pText.toString().split("\n", -1)) {
            lines += wrappedLineCount(line);
            width = Math.max(width, mFont.measureText(line));
        }
        if (mTextOptions.getAutoWrap() != AutoWrap.NONE) {
            width = mTextOptions.getAutoWrapWidth();
        }
        setSize(width, lines * mFont.getLineHeight());
    }

    private int wrappedLineCount(String pLine) {
        if (mTextOptions.getAutoWrap() == AutoWrap.NONE) {
            return 1;
        }
        int lines = 1;
        String current = "";
        String[] parts = mTextOptions.getAutoWrap() == AutoWrap.WORDS ? pLine.split(" ") : pLine.split("");
        for (String part : parts) {
            String next = current.isEmpty() ? part
                    : current + (mTextOptions.getAutoWrap() == AutoWrap.WORDS ? " " : "") + part;
            if (!current.isEmpty() && mFont.measureText(next) > mTextOptions.getAutoWrapWidth()) {
                lines++;
                current = part;
            } else {
                current = next;
            }
        }
        return lines;
    }
}
