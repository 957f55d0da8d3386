/*
 * Shows one player's row of turned cards in the Phom game as overlapping pooled card sprites, and
 * keeps that row in step with the game's card data. Each sprite is held twice: mCardList keeps the
 * on-screen left-to-right order, and mCardMap finds a sprite from its card by serverValue, and
 * each method that adds or removes a card changes both. Positions come from the setSize override:
 * updatePosition widens the holder to fit the card count, and setSize lays each card half a card
 * width past the one before. New sprites come from the shared pool, reset and refresh return them
 * and drop their touch areas, and setEnabled makes only the last card clickable.
 */
package com.tv.xeeng.game.elements.card.phom;

import android.util.Log;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PhomGameActivity;
import com.tv.xeeng.game.elements.card.CardWrapper;
import com.tv.xeeng.game.elements.common.TouchableEntity;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuintIn;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class PhomTurnedCardHolder extends CardWrapper {
    /**
     * How a newly placed card reaches its slot: a straight move, a move combined with a brief
     * scale pulse, or no animation.
     */
    public static enum ANIMATION_TYPE {
        LINE, CURVE, NONE
    }
    private ITextureRegion mIndicatorTR, mFocusTR;

    /**
     * Display order of the sprites; the last entry is the card that can be eaten, enabled or
     * deleted by delete().
     */
    private ArrayList<PhomClickableCard> mCardList;
    /**
     * Key lookups go through the serverValue comparator, so two cards with equal serverValue count
     * as the same key.
     */
    private Map<Card, PhomClickableCard> mCardMap;
    private float mCardWidth, mCardHeight;
    /**
     * The one card currently registered as a touch area, or null while the row is disabled;
     * isEnabled reads this.
     */
    private PhomClickableCard mClickableCardSprite;
    private PhomClickableCardPool mPool;
    private Scene mScene;
    private final float MIN_CARD_SCALE = PhomGameActivity.MIN_CARD_SCALE;

    private TouchableEntity.OnClickListener mClickCardListener;

    @SuppressWarnings("deprecation")
    public PhomTurnedCardHolder(float pX, float pY, ITiledTextureRegion pCardTTR, ITextureRegion pIndicatorTR, ITextureRegion pFocusTR, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pCardTTR, pVertexBufferObjectManager, BaseXeengGame.INSTANCE.getCurrentScene());
        mCardList = new ArrayList<PhomClickableCard>();
        mCardMap = new TreeMap<Card, PhomClickableCard>(new Comparator<Card>() {

            @Override
            public int compare(Card lhs, Card rhs) {

                // Orders keys by serverValue alone, e.g. 3 against 7 gives -1, and 7 against 7
                // gives 0, so they share an entry.
                return lhs.serverValue < rhs.serverValue? -1 : (lhs.serverValue > rhs.serverValue) ? 1 : 0;
            }
        });
        mCardTTR = pCardTTR;
        mIndicatorTR = pIndicatorTR;
        mFocusTR = pFocusTR;

        mPool = PhomGameActivity.mClickableCardPool;
        mScene = BaseXeengGame.INSTANCE.getCurrentScene();

        // Scaled footprint of one card; the width sets both the holder size and the half-width
        // step between cards.
        mCardWidth = 52 * MIN_CARD_SCALE;
        mCardHeight = 67 * MIN_CARD_SCALE;

        mClickableCardSprite = null;
    }

    /**
     * Update all turned cards. This is not called to update a new drawn card.
     */
    public synchronized void update(Vector<PhomCard> pDataList) {
        // Appends to whatever is already held and does not clear the row first, so calling it
        // twice doubles the sprites.
        Iterator<PhomCard> iter = pDataList.iterator();
        while (iter.hasNext()) {
            add(iter.next());
        }
        // Lays out all cards first, then packs their z-indices into consecutive values starting at
        // the holder's own.
        updatePosition();
        updateZIndex();
    }

    public synchronized void refresh(Vector<PhomCard> pDataList){
        if(pDataList != null){
            // first, remove cards that are no longer in the data list
            Map<Card, PhomClickableCard> temp = new HashMap<Card, PhomClickableCard>();
            // Iterates a copy because delete(card) removes entries from mCardMap during the loop.
            temp.putAll(mCardMap);
            boolean needArrange = false;
            for(Card card : temp.keySet())
            {
            	// Uses Card equality on the incoming list, while mCardMap itself matches keys by
            	// serverValue.
            	if(!pDataList.contains(card))
            	{
            		// the sprite goes back to the pool, as reset does
            		mPool.needRecycle(temp.get(card));
            		mScene.unregisterTouchArea(temp.get(card));
            		// Only drops the card from the list and map; the pool and touch steps above
            		// are what release the sprite.
            		delete(card);
            		needArrange = true;
            	}
            	
            }
            
            // then, check if any card is new (not found in mCardMap)
            for(PhomCard card : pDataList)
            {
            	// New cards are appended at the end of mCardList for now; the rebuild below puts
            	// them in data order.
            	if(!mCardMap.containsKey(card))
            	{
            		add(card);	           	
            		needArrange = true;
            	}
            		
            }
            
            if(needArrange)
            {
            	// Rebuilds the display order to match pDataList exactly, looking each sprite up by
            	// serverValue, then re-lays out the row.
            	mCardList.clear();
            	for(PhomCard card : pDataList)
            	{
            		mCardList.add(mCardMap.get(card));
            	}
            	updatePosition();
            }
        }

    }

    @SuppressWarnings("deprecation")
    public void updatePosition() {
        // Width for n cards is one full card plus n-1 half cards, e.g. 3 cards give 2 *
        // mCardWidth; setSize then positions every card.
        setSize(mCardWidth + (mCardList.size() - 1) * mCardWidth / 2, mCardHeight);
    }

    /**
     * Obtain a card sprite from the pool for the given card and append it to the row.
     *
     * @param pCard
     *            card data
     */
    private PhomClickableCard add(PhomCard pCard){
        // Takes a sprite from the shared pool and sets it up in place, so it may carry state from
        // its earlier use.
        PhomClickableCard cs = mPool.obtainPoolItem();
        if(mCardList.size() > 0){
            // Stacks the new card 70 above the current last card, or at 70 for the first card, so
            // it draws on top until updateZIndex packs the values.
            cs.setZIndex(mCardList.get(mCardList.size() - 1).getZIndex() + 60 + 10);
        } else {
            cs.setZIndex(70);
        }
        // Re-sorts the parent's children so the z-index set above takes effect for drawing.
        mParent.sortChildren();
        cs.setAutoTurn(false);
        cs.setScale(MIN_CARD_SCALE);
        cs. update(pCard);
        cs.setTextureExtension(mIndicatorTR, mFocusTR);

        // A pooled sprite may still be attached from earlier use, so it is attached only when it
        // has no parent.
        if (!cs.hasParent())
            attachChild(cs);

        mCardList.add(cs);
        mCardMap.put(pCard, cs);
        return cs;
    }
    /**
     * Adds a new card from the pool and flies it in from pFromPoint, which must hold at least x
     * and y when not null; pCard must be a PhomCard or the cast throws.
     */
    public void update(float[] pFromPoint, Card pCard, ANIMATION_TYPE pType) {
        final PhomClickableCard cs = add((PhomCard)pCard);
        // hide the new drawn card until its animation starts; without one it shows at once
        cs.setVisible(false);
        // Sets the card's final slot through setSize, so the cs.getX and cs.getY values below are
        // its target.
        updatePosition();
        // With no start point the card appears in its slot at once, and z-indices are left as add
        // set them.
        if(pFromPoint == null) {
            cs.setVisible(true);
            return;
        }
        // drawing relax animation
        switch(pType){
            case LINE:
                cs.registerEntityModifier(new MoveModifier(0.3f, pFromPoint[0], pFromPoint[1], cs.getX(), cs.getY(), new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        cs.setVisible(true);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                    }
                }));
                break;

            case CURVE:
                // The card grows to 1.4 over 0.1 s and shrinks back to 1.0 over 0.2 s, matching
                // the 0.3 s move that runs in parallel.
                ScaleModifier scaleIn = new ScaleModifier(0.1f, 1.0f, 1.4f, EaseStrongOut.getInstance());
                ScaleModifier scaleOut = new ScaleModifier(0.2f, 1.4f, 1.0f, EaseStrongIn.getInstance());
                cs.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(scaleIn, scaleOut),
                        new MoveModifier(0.3f, pFromPoint[0], pFromPoint[1], cs.getX(), cs.getY(),
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        cs.setVisible(true);
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        updateZIndex();
                                    }
                                }, EaseQuintIn.getInstance())));
                break;
            // NONE shows the card in place straight away and packs the z-indices immediately.
            default:
                cs.setVisible(true);
                updateZIndex();
                break;
        }
    }
    /**
     * Move an existing card sprite into this row.
     *
     * @param pCardData
     *            card data
     * @param pClickableCard
     *            card sprite, animated from its current position
     * @param pType
     *            animation type
     */
    public void update(PhomCard pCardData, PhomClickableCard pClickableCard, ANIMATION_TYPE pType) {
        // capture the current position before adding the card

        final float[] from = new float[] { pClickableCard.getX(), pClickableCard.getY() };

        final PhomClickableCard cs = pClickableCard;

        // Unlike add, this takes no sprite from the pool, does not attach it and does not set its
        // z-index; the caller supplies a sprite that is already on screen.
        mCardList.add(cs);
        mCardMap.put(pCardData, cs);
        // Moves every card, the new one included, into its slot; the start position has to be read
        // before this call.
        updatePosition();

        // drawing relax animation
        switch (pType) {
            case LINE:

                cs.registerEntityModifier(new MoveModifier(0.3f, from[0], from[1], cs.getX(), cs.getY(),
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                updateZIndex();
                            }
                        }));
                break;

            case CURVE:

                cs.registerEntityModifier(new MoveModifier(0.3f, from[0], from[1], cs.getX(), cs.getY(),
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                updateZIndex();
                            }
                        }));
                break;
            // With NONE the sprite jumps to its slot and z-indices are not packed.
            default:
                break;
        }
    }

    /**
     * Eat a &quot;card&quot; from me if it has
     */
    public PhomClickableCard delete() {
        // Removes the last card and returns it, or returns null on an empty row; it is not
        // recycled or unregistered and the row is not re-laid out, so the caller takes over the
        // sprite.
        PhomClickableCard result = null;
        if (mCardList.size() > 0) { // has at least one to eat
            result = mCardList.get(mCardList.size() - 1);
            mCardList.remove(result);
            // Finds the map entry by sprite identity, since the card key is not known here, and
            // removes only the first match.
            Iterator<Card> iter = mCardMap.keySet().iterator();
            while(iter.hasNext())
            {
            	if (result == mCardMap.get(iter.next()))
            	{
            		iter.remove();
            		Log.d("PhomTurnedCardHolder", "Removing mCardMap data");
            		break;
            	}
            		
            }
            
        }

        return result;
    }
    /**
     *  delete a specific card
     */
    public boolean delete(Card pCard)
    {
    	boolean found = false;
    	// Looks the card up by serverValue; the sprite is neither recycled nor unregistered here,
    	// and the row is not re-laid out.
    	PhomClickableCard cs = mCardMap.get(pCard);
    	if (cs != null) {
        	Logger.getInstance().info(this, "[PHOMTURNEDCARDHOLDER - delete method] recycle card:" + cs);
            if (mCardList.contains(cs))
            {
            	Log.d("PhomTurnedCardHolder", "mCardList contains PhomClickableCard");
                mCardList.remove(cs);

            }
            // Returns true only if a sprite was mapped to this card.
            mCardMap.remove(pCard);

            found = true;
        }
    	else
    	{
    		Log.d("PhomTurnedCardHolder", "cs is null");
    		found = false;
    	}

    	return found;
    }

    public void show() {
        setIgnoreUpdate(false);
        setVisible(true);
    }

    /**
     * Stops updates, hides the holder and returns every card to the pool through reset.
     */
    public void hidden() {
        setIgnoreUpdate(true);
        setVisible(false);
        reset();

    }

    public void dim() {
        Iterator<PhomClickableCard> ran = mCardList.iterator();
        while (ran.hasNext()) {
            PhomClickableCard child = ran.next();
            child.dim();
        }
    }

    public PhomClickableCard getEatableCard() {
        if (mCardList.size() > 0)
            return mCardList.get(mCardList.size() - 1);
        return null;
    }

    public void resetIndicator() {
        for (PhomClickableCard pcc : mCardList) {
            pcc.resetIndicator();
            pcc.setOnClickListener(null);
        }
    }

    public float[] getEatCardPosition() {
        float[] pos = new float[2];

        if (mCardList.size() > 0) {
            pos[0] = mCardList.get(mCardList.size() - 1).getX();
            pos[1] = mCardList.get(mCardList.size() - 1).getY();
        }
        return pos;
    }

    /**
     * Recycles each sprite and drops its touch area, then empties the list, the map and the
     * inherited child list; mClickableCardSprite is left as it was.
     */
    public void reset() {

        for (PhomClickableCard cs : mCardList) {
        	Logger.getInstance().info(this, "[PHOMTURNEDCARDHOLDER - reset method] recycle card:" + cs);
            mPool.needRecycle(cs);
            mScene.unregisterTouchArea(cs);
        }
        mCardList.clear();
        mCardMap.clear();
        mChildList.clear();
    }

    public void setEnabled(boolean pEnabled) {
        if (pEnabled) {
            // The row must hold at least one card here, or get with index -1 throws; only the last
            // card becomes clickable.
            mClickableCardSprite = mCardList.get(mCardList.size() - 1);
            mScene.registerTouchArea(mClickableCardSprite);
            mClickableCardSprite.setOnClickListener(mClickCardListener);

        } else {
            if (mClickableCardSprite != null) {
                mScene.unregisterTouchArea(mClickableCardSprite);
                mClickableCardSprite.setOnClickListener(null);
            }
            mClickableCardSprite = null;
        }
    }

    public boolean isEnabled() {
        return mClickableCardSprite != null;
    }

    /**
     * Returns the live collection, so changes by a caller affect this holder directly.
     */
    public Map<Card, PhomClickableCard> getCardMap() {
        return mCardMap;
    }

    public ArrayList<PhomClickableCard> getCardList() {
        return mCardList;
    }

    public void setOnClickCardListener(TouchableEntity.OnClickListener pClickCardListener) {
        this.mClickCardListener = pClickCardListener;
    }

    @Override
    public void setSize(float pWidth, float pHeight) {
        super.setSize(pWidth, pHeight);
        int i = 0;
        for (PhomClickableCard pcc : mCardList) {
            // Card i sits at offset + i * mCardWidth / 2 across and vertically at the middle of
            // the holder, e.g. the third card is one full card width from the first.
            pcc.setPosition(mOffsetLocalX + (mCardWidth / 2.0f) * i, mOffsetLocalY + mHeight / 2.0f);
            i++;
        }
    }

    private void updateZIndex(){
        // Packs z-indices upward from the holder's own, e.g. holder z 5 with three cards gives 5,
        // 6 and 7, so later cards draw over earlier ones.
        int z = mZIndex;
        for (PhomClickableCard pcc : mCardList) {
            pcc.setZIndex(z);
            z++;
        }
        mParent.sortChildren();
    }
}
