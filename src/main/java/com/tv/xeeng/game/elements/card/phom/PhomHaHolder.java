/*
 * Lays out and animates the melds (phom) a player has laid down, each drawn as a row of
 * overlapping clickable card sprites taken from a shared pool. mPhomMap links each PhomObj to its
 * sprite list. Each update overload creates sprites through addCard, then calls updatePhomPosition
 * to recompute every sprite's position and z order, and then flies the sprites in from fromPoint
 * with MoveModifiers. reset hands every sprite back to the pool and empties the map, and show and
 * hidden switch the holder's visibility and updates.
 */
package com.tv.xeeng.game.elements.card.phom;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PhomGameActivity;
import com.tv.xeeng.game.elements.card.CardWrapper;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.gamedata.entity.PhomObj;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class PhomHaHolder extends CardWrapper{

    public PhomHaHolder(float pX, float pY, ITiledTextureRegion pCardTTR,
                        ITextureRegion pIndicatorTR, VertexBufferObjectManager pVertexBufferObjectManager) {
        // The float coordinates are truncated to int. The current scene passed here is the same
        // one kept in mScene, whose touch areas reset later unregisters.
        super((int) pX, (int) pY, pCardTTR, pVertexBufferObjectManager, BaseXeengGame.INSTANCE.getCurrentScene());
        // Sprites come from a static pool shared with the game activity, and reset returns them to
        // it.
        mPool = PhomGameActivity.mClickableCardPool;
        mScene = BaseXeengGame.INSTANCE.getCurrentScene();
        mCardTTR = pCardTTR;
        mIndicatorTR = pIndicatorTR;
        mPhomMap = new HashMap<PhomObj, ArrayList<PhomClickableCard>>();
    }

    /**
     * Each location sets the anchor on one axis only, leaving the other axis unchanged; for
     * example TOP pins the holder's top edge with an anchor Y of 1.
     */
    public void setLocation(PlayerSprite.PlayerLocation pLocation) {
        mPlayerLoc = pLocation;
        switch (mPlayerLoc) {
            case TOP:
                setAnchorCenterY(1);
                break;
            case RIGHT:
                setAnchorCenterX(1);
                break;
            case BOTTOM:
                setAnchorCenterY(0);
                break;
            case LEFT:
                setAnchorCenterX(0);
                break;
        }
    }

    private PlayerSprite.PlayerLocation mPlayerLoc;
    private PhomClickableCardPool mPool;
    /**
     * Every card added through addCard is drawn at half scale.
     */
    private final float MIN_CARD_SCALE = 0.5f;

    /**
     * A phom that is already a key in mPhomMap gets no new sprites, so calling this again with the
     * same list does not create duplicates.
     */
    public void update(float[] fromPoint, Vector<PhomObj> pList, boolean isAnmated) {
        int maxsize = 0;
        for (PhomObj phom : pList) {
            if(maxsize < phom.getCardList().size()) {
                maxsize = phom.getCardList().size();
            }
            if(!mPhomMap.containsKey(phom)) {
                ArrayList<PhomClickableCard> spriteList = new ArrayList<>();
                for (PhomCard cd : phom.getCardList()) {
                    final PhomClickableCard pcc = addCard(cd);
                    spriteList.add(pcc);
                }
                mPhomMap.put(phom, spriteList);
            }
        }

        updatePhomPosition();

        // When isAnmated is set, this loop re-animates every sprite in the map, not only the new
        // ones. The counter i restarts for each phom, so rows animate in parallel: the third card
        // of every row starts after 0.2 s.
        for(PhomObj phom : mPhomMap.keySet()) {
            int i = 0;
            for (final PhomClickableCard pcc : mPhomMap.get(phom)) {
                // The sprite stays hidden until its delay ends. It then moves for 0.3 s from
                // fromPoint to the position updatePhomPosition just gave it, which is why layout
                // must run before this loop.
                if(isAnmated) {
                    pcc.setVisible(false);
                    pcc.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(i * 0.1f, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            pItem.setVisible(true);
                        }
                    }), new MoveModifier(0.3f, fromPoint[0], fromPoint[1], pcc.getX(), pcc.getY(), EaseCubicOut.getInstance())));
                    i++;
                } else {
                    pcc.setVisible(true);
                }
            }
        }
    }

    /**
     * Builds a fresh sprite list for pPhom and stores it under that key. Only these new sprites
     * are animated.
     */
    public void update(float[] fromPoint, PhomObj pPhom) {
        ArrayList<PhomClickableCard> spriteList = new ArrayList<>();
        PhomClickableCard pcc = null;
        for (PhomCard cd : pPhom.getCardList()) {
            pcc = addCard(cd);
            spriteList.add(pcc);
        }
        mPhomMap.put(pPhom, spriteList);
        int maxsize = 0;
        for(PhomObj phom : mPhomMap.keySet()) {
            if(maxsize < phom.getCardList().size()) {
                maxsize = phom.getCardList().size();
            }
        }

        updatePhomPosition();

        int i = 0;
        for (PhomClickableCard pc : spriteList) {
            // Each new card waits a further 0.1 s. It becomes visible and resumes updates when its
            // move starts, not when the delay starts.
            pc.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(i*0.1f),new MoveModifier(0.3f, fromPoint[0], fromPoint[1], pc.getX(), pc.getY(), new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    pItem.setIgnoreUpdate(false);
                    pItem.setVisible(true);
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                }
            })));
            i++;
        }
    }

    /**
     * Adds a single card to a meld. The card is matched by serverValue against pPhom's own card
     * list, and if there is no match, or pCard is null, nothing is created.
     */
    public void update(float[] fromPoint, PhomCard pCard, PhomObj pPhom, boolean isAnimated) {
        if (pCard != null) {
            //find matching carddata
            PhomCard carddata = null;
            for (PhomCard cd : pPhom.getCardList()) {
                if(cd.serverValue == pCard.serverValue) {
                    carddata = cd;
                    break;
                }
            }

            if(carddata != null) {
                final PhomClickableCard pcc = addCard(carddata);
                pcc.setZIndex(150);
                // The new sprite is stored and sorted only when pPhom already has a row.
                if(mPhomMap.containsKey(pPhom)) {
                    ArrayList<PhomClickableCard> cardList  = mPhomMap.get(pPhom);
                    mPhomMap.get(pPhom).add(pcc);
                    // Sorts by value, then by type, ascending. For example, value 5 against value
                    // 7 gives -1, and equal values fall back to type. The comparator never returns
                    // 0.
                    Collections.sort(cardList, new Comparator<PhomClickableCard>() {
                        @Override
                        public int compare(PhomClickableCard lhs, PhomClickableCard rhs) {
                            int i = 1;
                            PhomCard lCard = lhs.getPhomCardData();
                            PhomCard rCard = rhs.getPhomCardData();
                            if(lCard.value <= rCard.value) {
                                if (lCard.value < rCard.value) {
                                    i = -1;
                                }  else {
                                    if (lCard.type <= rCard.type) {
                                        i = -1;
                                    }
                                }
                            }
                            return i;
                        }
                    });
                }
                int maxsize = 0;
                for(PhomObj phom : mPhomMap.keySet()) {
                    ArrayList<PhomClickableCard> list = mPhomMap.get(phom);
                    if(maxsize < list.size()) {
                        maxsize = list.size();
                    }
                }

                updatePhomPosition();
                if(isAnimated) {
                    // The new card moves for 0.3 s from fromPoint to its slot. Layout runs again
                    // when the move finishes.
                    pcc.registerEntityModifier(new MoveModifier(0.3f, fromPoint[0], fromPoint[1], pcc.getX(), pcc.getY(), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            pItem.setVisible(true);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            updatePhomPosition();
                        }
                    }));
                } else {
                    pcc.setVisible(true);
                }
            }
        }
    }

    /**
     * Takes a sprite from the pool, turns off auto turning, loads the card data, applies half
     * scale and the indicator texture, and leaves the sprite hidden for the caller to reveal.
     */
    private PhomClickableCard addCard(PhomCard pCard) {
        PhomClickableCard pcc = mPool.obtainPoolItem();
        pcc.setAutoTurn(false);
        pcc.update(pCard);
        pcc.setScale(MIN_CARD_SCALE);
        pcc.setTextureExtension(mIndicatorTR, null);
        // A pooled sprite may still have a parent, and attaching it twice is avoided.
        if(!pcc.hasParent())
            attachChild(pcc);
        pcc.setVisible(false);
        return pcc;
    }

    private Scene mScene;
    private ITextureRegion mIndicatorTR;
    private Map<PhomObj, ArrayList<PhomClickableCard>> mPhomMap;

    public void show() {
        setIgnoreUpdate(false);
        setVisible(true);
    }

    /**
     * Each sprite is handed to the pool for recycling and its touch area is unregistered, then the
     * lists and the map are cleared, so the next update builds every row from scratch.
     */
    public void reset() {
        for(PhomObj phom : mPhomMap.keySet()) {
            for (PhomClickableCard pcc : mPhomMap.get(phom)) {
                Logger.getInstance().info(this, "[HaPhomHolder] recycle card:" + pcc);
                mPool.needRecycle(pcc);
                mScene.unregisterTouchArea(pcc);
            }
            mPhomMap.get(phom).clear();
        }
        mPhomMap.clear();
    }

    /**
     * Ignoring updates also stops the sprites' modifiers from advancing while the holder is
     * hidden.
     */
    public void hidden() {
        setIgnoreUpdate(true);
        setVisible(false);
    }

    // Each phom is a row of overlapping cards; rows are stacked vertically, the first one highest.
    private synchronized void updatePhomPosition() {
        // z starts from the holder's own z index and grows by one for each card across all rows,
        // so later cards draw over earlier ones and give the overlap.
        int z = mZIndex;
        int maxphom = mPhomMap.size();
        for (PhomObj phom : mPhomMap.keySet()) {
            int i = 0;
            for (PhomClickableCard pcc : mPhomMap.get(phom)) {
                // x steps by half the card width plus 4 for each card in the row, so with a width
                // of 100 the cards sit at 0, 54 and 108. y is maxphom times a third of the card
                // height plus 3, so with two rows and a height of 90 the first row sits at 63 and
                // the next at 33.
                pcc.setPosition(mOffsetLocalX + (pcc.getWidth() / 2 + 4) * i, mOffsetLocalY + maxphom * pcc.getHeight() / 3 + 3);
                pcc.setZIndex(z);
                z++;
                i++;
            }
            maxphom--;
        }
        // Re-sorts the children of the holder's parent by z index after the new values are set.
        mParent.sortChildren();
    }
}
