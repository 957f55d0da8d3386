/*
 * Shows three label-and-amount rows on a fixed 92x55 background sprite, with white titles at one
 * fifth of the width and green amounts at 3.5/5, each amount sharing its title's y. Titles are
 * filled by setTitles, and amounts by setValues through CommonUtils.formatGold, while clearValues
 * writes a literal "0". Both setters read indices 0 to 2 of the given array.
 */
package com.tv.xeeng.game.elements.baucua;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.BauCuaGameActivity;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class BauCuaBetInfoPanel extends Sprite {

	private Text[] titleTexts;
	private Text[] valueTexts;

	public BauCuaBetInfoPanel(float pX, float pY) {
		this(pX, pY, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
	}

	private BauCuaBetInfoPanel(float pX, float pY,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 92, 55, BauCuaGameActivity.bauCuaBetInfoBgTR,
				pVertexBufferObjectManager);

		titleTexts = new Text[3];
		valueTexts = new Text[3];

		for (int i = 0; i < titleTexts.length; i++) {
			// y is height/6*(5-2i), so with height 55 the rows sit at about 45.8, 27.5 and 9.2.
			// The 26-letter placeholder sets the Text's glyph capacity, so a longer title will not
			// fit.
			titleTexts[i] = new Text(getWidth() / 5, getHeight() / 6
					* (5 - i * 2), BaseXeengGame.smallRegularFont,
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ", new TextOptions(
							HorizontalAlign.CENTER),
					pVertexBufferObjectManager);
			titleTexts[i].setColor(Color.WHITE);
			attachChild(titleTexts[i]);
		}
		for (int i = 0; i < valueTexts.length; i++) {
			// The 13-character placeholder caps how long a formatted amount can be.
			valueTexts[i] = new Text(getWidth() * 3.5f / 5,
					titleTexts[i].getY(), BaseXeengGame.smallRegularFont,
					"0123456789KMB", new TextOptions(HorizontalAlign.CENTER),
					pVertexBufferObjectManager);
			valueTexts[i].setColor(Color.GREEN);
			attachChild(valueTexts[i]);
		}
		
		// Starts every row at formatGold(0).
		setValues(new long[3]);
	}

	public void setTitles(String[] titles) {
		for (int i = 0; i < titleTexts.length; i++) {
			titleTexts[i].setText(titles[i]);
		}
	}

	public void setValues(long[] values) {
		for (int i = 0; i < valueTexts.length; i++) {
			valueTexts[i].setText(CommonUtils.formatGold(values[i]));
		}
	}
	
	public void clearValues() {
		for (int i = 0; i < valueTexts.length; i++) {
			valueTexts[i].setText("0");
		}
	}

}
