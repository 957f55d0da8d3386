/*
 * An abstract action button whose label follows a button type. setType sets the type and the
 * enabled flag together. Each frame, onManagedUpdate rewrites the label from the type, so a type
 * change shows on the next frame without any other call.
 */
package com.tv.xeeng.game.elements.card.phom;

import com.tv.xeeng.game.elements.common.ActionButton;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public abstract class PhomButton extends ActionButton
{	
	public enum BUTTON_TYPE
	{
		FIGHT,HA_PHOM,GUI_BAI,DISABLE
	}  
	
	private BUTTON_TYPE mType;
	
	public PhomButton(float pX, float pY, ITextureRegion pTextureRegion)
	{
		super(pX, pY, pTextureRegion);
	}

	public PhomButton(float pX, float pY, ITextureRegion pTextureRegion, Font font, CharSequence text) 
	{
		super(pX, pY, pTextureRegion, font, text);
	}

	public PhomButton(float pX, float pY, ITiledTextureRegion pTileTR, Font font, CharSequence text)
	{
		super(pX, pY, pTileTR, font, text);
	}

	/**
	 * Only this constructor starts the type at FIGHT; the other three leave it unset until
	 * setType.
	 */
	public PhomButton(float pX, float pY, ITiledTextureRegion pTileTR) 
	{
		super(pX, pY, pTileTR);
		mType = BUTTON_TYPE.FIGHT;
	}
	
	public BUTTON_TYPE getType()
	{
		return mType;
	}
	
	public void setType(BUTTON_TYPE type)
	{
		mType = type;
		
		// DISABLE is the only type that turns the button off; every other type turns it back on.
		if(mType == BUTTON_TYPE.DISABLE)
		{
			mIsEnabled = false;
		}
		else
		{
			mIsEnabled = true;
		}
	}
//	--------------Override Methods-------------------------------------------------------------

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{		
		super.onManagedUpdate(pSecondsElapsed);
		
		// A disabled button always shows the first label, whatever its stored type. An enabled
		// button with any type not listed keeps whatever text it already had.
		if(mIsEnabled)
		{
			switch(mType)
			{
				case FIGHT:
					setText("Đánh");
					break;
					
				case HA_PHOM:
					setText("Hạ phỏm");
					break;
					
				case GUI_BAI:
					setText("Gửi bài");
					break;

				default:
					break;
			}
		}
		else
		{
			setText("Đánh");
		}
	}
}
