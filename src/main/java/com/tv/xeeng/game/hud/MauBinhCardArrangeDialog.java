/*
 * Shows a 280x220 panel with 13 card slots in rows of 5, 5 and 3, and lets the player reorder
 * dealt cards by tapping two cards or by dragging one card onto another. addCard snaps a card to
 * the slot under its position, attaches it to foreLayer and wires its click and drag listeners.
 * Both gestures swap the card with targetCard, a shared field that holds either the tapped card or
 * the topmost card under a drag. draggableCardList keeps the cards in slot order, so arrangeCards,
 * the getHand variants and highlightCards read each hand by the index ranges 0-5, 5-10 and 10-13.
 * Every swap reorders that list and notifies the listener.
 */
package com.tv.xeeng.game.hud;

import android.graphics.Color;

import com.tv.xeeng.dataLayer.logic.MauBinhHandEvaluator.MauBinhRank;
import com.tv.xeeng.dataLayer.logic.PokerHandEvaluator.PokerRank;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.MauBinhGameActivity;
import com.tv.xeeng.game.elements.card.ClickableCard;
import com.tv.xeeng.game.elements.card.maubinh.DraggableCard;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class MauBinhCardArrangeDialog extends Entity {

    /**
     * Only set and returned by the accessors; nothing else in this class reads it.
     */
    private ArrayList<Card> cardList;
    /**
     * Invisible slot entities: slot i sits in row i / 5 and column i % 5, and its position and
     * z-index are where a card in that slot is placed.
     */
    private ArrayList<Entity> emptyCardBgs;
    /**
     * Cards in the order they were added; swapCard and arrangeCards reorder it so that index
     * ranges match the three hands.
     */
    private ArrayList<DraggableCard> draggableCardList;
    private MauBinhCardArrangeDialogListener listener;
    /**
     * The card a tap selected, or the topmost card under the card being dragged; the next tap on
     * another card or the end of a drag swaps with it. It is cleared on attach, after each swap
     * and at the start of every drag step.
     */
    private DraggableCard targetCard = null;

    /**
     * Layer at z-index 50 that holds every placed card, so cards draw above the slots (z at most
     * 19) and the row badges.
     */
    private Entity foreLayer;

    public MauBinhCardArrangeDialog(float pX, float pY) {
        // Listener that ignores swaps, for callers that don't need the notification.
        this(pX, pY, new MauBinhCardArrangeDialogListener() {
            @Override
            public void onCardSwapped() {
                //Do nothing
            }
        });
    }

    public MauBinhCardArrangeDialog(float pX, float pY, MauBinhCardArrangeDialogListener listener) {
        // Fixed size 280x220; the slot layout in generateEmptyCardBgs uses these dimensions.
        super(pX, pY, 280, 220);

        // Background
        Sprite bg = new Sprite(getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), MauBinhGameActivity.cardArrangeDialogBgTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        attachChild(bg);

        // For drag and drop
        foreLayer = new Entity(getWidth() / 2, getHeight() / 2, getWidth(), getHeight());

        // Init card list and card bg list
        cardList = new ArrayList<Card>();
        emptyCardBgs = new ArrayList<Entity>(13);
        draggableCardList = new ArrayList<DraggableCard>();
        // Must run before the badge loop, which reads the Y of slots 0, 5 and 10 (i * 5 for i =
        // 0..2) so each badge lines up with its row.
        generateEmptyCardBgs();

        // Front info
        for (int i = 0; i < 3; i++){
            Sprite handIndexSprite = new Sprite(15, emptyCardBgs.get(i * 5).getY(), MauBinhGameActivity.handIndexBgTR, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            // i + 1 is added as an int before the string is appended, so the labels read 1, 2 and
            // 3.
            Text text = new Text(handIndexSprite.getWidth() / 2, handIndexSprite.getHeight() / 2, BaseXeengGame.smallRegularFont, i + 1 + "", BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            handIndexSprite.attachChild(text);
            attachChild(handIndexSprite);
        }

        foreLayer.setZIndex(50);
        attachChild(foreLayer);
        this.listener = listener;
    }

    public ArrayList<Card> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<Card> cardList) {
        this.cardList = cardList;
    }

    public ArrayList<Entity> getEmptyCardBgs() {
        return emptyCardBgs;
    }

    public boolean addCard(DraggableCard cardSprite) {
        return addCardIfAvailable(0, 13, cardSprite);
    }

    // ===========================================================
    // Override Methods
    // ===========================================================
    @Override
    public void onAttached() {
        super.onAttached();
        // Re-attaching clears any selection and empties foreLayer; draggableCardList is emptied
        // later, when addCardIfAvailable sees it already holding 13 cards.
        targetCard = null;
        foreLayer.detachChildren();
    }

    // ===========================================================
    // Private Methods
    // ===========================================================
    private void generateEmptyCardBgs() {
        // Slot size is 52x67, startX = 26 + 40 = 66 and firstY = 220 / 4 = 55.
        final float width = 52, height = 67;
        final float startX = width / 2 + 40;
        final float firstY = getHeight() / 4;

        for (int i = 0; i < 13; i++) {
            int handIndex = i / 5;
            Entity entity = new Entity(0, 0, width, height);
            // Steps are 5/6 of the slot size, so neighbouring cards overlap. For example, i = 7
            // gives row 1, column 2: x = 66 + 2 * 43.33 = 152.67 and y = 55 + 55.83 = 110.83.
            entity.setPosition(startX + (i % 5) * width * 5 / 6, firstY + handIndex * height * 5 / 6);
            // Rows 0, 1 and 2 get z 15-19, 10-14 and 5-7, so earlier rows draw over later ones
            // and, within a row, each card overlaps the one to its left. For example, i = 7 gives
            // 2 * 5 + 2 = 12.
            entity.setZIndex((3 - handIndex) * 5 + i % 5);
            emptyCardBgs.add(entity);
            attachChild(entity);
        }
        sortChildren();
    }

    private boolean addCardIfAvailable(int from, int to, final DraggableCard cardSprite) {
        // Whether the card was placed in a slot
        boolean isAdded = false;

        // Search for the empty slot containing the card position
        for (int ii = from; ii < to; ii++) {
            Entity emptySprite = emptyCardBgs.get(ii);
            // Slots overlap, so a point inside two slots goes to the lower index, because the loop
            // stops at the first match.
            if (emptySprite.contains(cardSprite.getX(), cardSprite.getY())) {
                isAdded = true;

                // Replace cardSprite to new hand
                cardSprite.detachSelf();
                cardSprite.setPosition(emptySprite.getX(), emptySprite.getY());
                // The same +200 offset for every slot keeps the cards in the slot z order inside
                // foreLayer.
                cardSprite.setZIndex(emptySprite.getZIndex() + 200);
                // The original position is the card's resting spot, where taps and drag ends put
                // it back.
                cardSprite.setOriginalX(emptySprite.getX());
                cardSprite.setOriginalY(emptySprite.getY());
                cardSprite.setOnClickCardListener(new ClickableCard.onClickCardListener() {
                    @Override
                    public void onClick(final ClickableCard actorSpr) {
                    	// Scene-graph changes such as detach and attach are deferred to the
                    	// engine's update thread.
                    	BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {
                    	    
                    	    @Override
                    	    public void run() {
                		        // A tap on a different card while one is selected swaps the two
                		        // cards.
                		        if (MauBinhCardArrangeDialog.this.targetCard != null && MauBinhCardArrangeDialog.this.targetCard != cardSprite) {
            		                //Swap positon of two cards
            		                cardSprite.reset();
            		                MauBinhCardArrangeDialog.this.targetCard.reset();
            		                swapCard(cardSprite, MauBinhCardArrangeDialog.this.targetCard);
            		                foreLayer.sortChildren();
            		            } else {
            		                //Add to clicked pile or remove from clicked pile
            		                if (cardSprite.isClicked()) {
                		                cardSprite.turnCard();
                		                targetCard = cardSprite;
            		                } else {
            		                	cardSprite.reset();
            		                    targetCard = null;
            		                }
                		                
            		                // Puts the card back on foreLayer at its resting spot;
            		                // sortChildren then restores z order.
            		                cardSprite.detachSelf();
            		                cardSprite.setPosition(cardSprite.getOriginalX(), cardSprite.getOriginalY());
            		                foreLayer.attachChild(cardSprite);
            		                foreLayer.sortChildren();
            		            }
                    	    }
                    	});
                    }
                });

                cardSprite.setOnDragListener(new DraggableCard.OnDragListener() {
                    @Override
                    public void onDraggingComplete(final DraggableCard sprite, float pTouchX, float pTouchY) {
                    	BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {
                    	    
                    	    @Override
                    	    public void run() {
                		        // When a drag ends over another card the two swap. In either case
                		        // the dragged card then snaps to its stored original, which after
                		        // a swap is the target's former position.
                		        if (targetCard != null && targetCard != sprite) {
            		                //Swap positon of two cards
            		                sprite.reset();
            		                targetCard.reset();
            		                swapCard(sprite, targetCard);
            		                foreLayer.sortChildren();
            		            } 
                    	            
            		                sprite.detachSelf();
            		                sprite.setPosition(sprite.getOriginalX(), sprite.getOriginalY());
            		                foreLayer.attachChild(sprite);
            		                foreLayer.sortChildren();
            		            
                    	    }
                    	});
                    }

                    @Override
                    public void onDragging(final DraggableCard sprite, float pTouchX, float pTouchY) {
                        // Bound sprite in scene
                        final float point1[] = new float[2];
                        final float point2[] = new float[2];
                        convertLocalCoordinatesToSceneCoordinates(0, 0, point1);
                        convertLocalCoordinatesToSceneCoordinates(getWidth(), getHeight(), point2);
                        point1[0] += sprite.getWidth() / 2.0f;
                        point1[1] += sprite.getHeight() / 2.0f;
                        point2[0] -= sprite.getWidth() / 2.0f;
                        point2[1] -= sprite.getHeight() / 2.0f;
                        if (sprite.getX() > point2[0]) {
                            sprite.setX(point2[0]);
                        }
                        if (sprite.getY() > point2[1]) {
                            sprite.setY(point2[1]);
                        }
                        if (sprite.getX() < point1[0]) {
                            sprite.setX(point1[0]);
                        }
                        if (sprite.getY() < point1[1]) {
                            sprite.setY(point1[1]);
                        }
                        // The target is recomputed on each drag step, so moving off a card drops
                        // it.
                        targetCard = null;

                        // Find the topmost card under the dragged card
                        for (DraggableCard c : draggableCardList) {
                            if (c != sprite) {
                            	// Re-applies each other card's current highlight state before the
                            	// new target is tinted below.
                            	c.setHighlight(c.isHighlight());
                                if (c.contains(sprite.getX(), sprite.getY())) {
                                    // Among overlapping cards the highest z-index wins, which is
                                    // the one drawn on top.
                                    if (targetCard == null || c.getZIndex() > targetCard.getZIndex()) {
                                        targetCard = c;
                                    }
                                }
                            }
                        }
                        if (targetCard != null) {
                        	targetCard.setColor(Color.parseColor("#98FB98"));
                        }
                    }
                });

                foreLayer.attachChild(cardSprite);

                // Add to cardList data
                if (draggableCardList.size() == 13) {
                    draggableCardList.clear();
                }
                draggableCardList.add(cardSprite);

                // Draw new arrangement
                foreLayer.sortChildren();
                // A card occupies at most one slot, so the search ends at the first match.
                break;
            }
        }

        // False when the card's position lies in no slot; the card is then neither attached nor
        // listed.
        return isAdded;
    }


    /**
     * Moves the cards in the specified range onto their slots.
     * @param from
     * @param to
     * @param animated
     */
    private void redrawCardList(int from, int to, boolean animated) {
        // Re-offset the position of the hand, refresh the display the hand
        // cards
        for (int i = from; i < draggableCardList.size() && i < to; i++) {
            Entity spr = emptyCardBgs.get(i);
            DraggableCard c = draggableCardList.get(i);
            if (animated) {
                // A 0.5-second move from the card's current spot to its slot.
                c.registerEntityModifier(new MoveModifier(0.5f, c.getX(), c.getY(), spr.getX(), spr.getY()));
            } else {
                c.setPosition(emptyCardBgs.get(i));
            }
            // The slot becomes the card's stored position, to which clicks and swaps return it.
            c.setOriginalX(spr.getX());
            c.setOriginalY(spr.getY());
            c.setZIndex(emptyCardBgs.get(i).getZIndex() + 200);
        }

        // Sort children again when change pos of card
        foreLayer.sortChildren();
    }

    /**
     * Swap the position of one card sprite with a second card sprite
     * @param firstCardSpr First card sprite
     * @param secondCardSpr Second card sprite
     */
    private void swapCard(DraggableCard firstCardSpr, DraggableCard secondCardSpr) {

        // The second card's current position and z are saved before they are overwritten.
        float x = secondCardSpr.getX();
        float y = secondCardSpr.getY();
        int zIndex = secondCardSpr.getZIndex();
        // The second card goes to the first card's original spot rather than its current one,
        // since the first may be mid-drag. The first card takes the second card's current spot.
        secondCardSpr.setPosition(firstCardSpr.getOriginalX(), firstCardSpr.getOriginalY());
        secondCardSpr.setOriginalX(secondCardSpr.getX());
        secondCardSpr.setOriginalY(secondCardSpr.getY());
        secondCardSpr.setZIndex(firstCardSpr.getZIndex());

        firstCardSpr.setPosition(x, y);
        firstCardSpr.setOriginalX(firstCardSpr.getX());
        firstCardSpr.setOriginalY(firstCardSpr.getY());
        firstCardSpr.setZIndex(zIndex);

        firstCardSpr.detachSelf();
        secondCardSpr.detachSelf();
        foreLayer.attachChild(firstCardSpr);
        foreLayer.attachChild(secondCardSpr);
        foreLayer.sortChildren();

        // Swapping the list entries keeps the hand index ranges in line with the new slots.
        Collections.swap(draggableCardList, draggableCardList.indexOf(firstCardSpr), draggableCardList.indexOf(secondCardSpr));

        listener.onCardSwapped();
        // Clears the selection so the next tap starts fresh.
        targetCard = null;
    }


    /**
     * @param isAnimated
     * Sorts the cards of all three hands and updates the display
     */
    public void arrangeCards(boolean isAnimated) {
        // The three hand ranges: slots 0-4, 5-9 and 10-12.
        arrangeCards(0, 5, isAnimated);
        arrangeCards(5, 10, isAnimated);
        arrangeCards(10, 13, isAnimated);
    }

    /**
     * @param from
     * @param to
     * @param isAnimated
     * Sorts the cards of the specified hand by descending poker value and updates the display
     */
    public void arrangeCards(final int from, final int to, boolean isAnimated) {
        arrangeCards(from, to, new Comparator<DraggableCard>() {
            @Override
            public int compare(DraggableCard lhs, DraggableCard rhs) {
                // The negation turns compareInPoker's order into a descending one.
                return -lhs.getCardData().compareInPoker(rhs.getCardData());
            }
        }, isAnimated);
    }

    /**
     * @param from
     * @param to
     * @param comparator
     * @param isAnimated
     * Sorts the cards of the specified hand by frequency of their value, then by the specified comparator
     */
    public void arrangeCards(int from, int to, final Comparator<DraggableCard> comparator, boolean isAnimated) {
        // Ranges past the current card count are ignored, for example to = 13 while only 12 cards
        // are placed.
        if (to > draggableCardList.size() || to < from) return;

        // Get sublist
        List<DraggableCard> subList = draggableCardList.subList(from, to);

        // Count temp orders
        final List<Integer> tempCards = new ArrayList<Integer>();
        // A snapshot of the hand's values, used to count how often each value appears.
        for (DraggableCard c : subList) {
            tempCards.add(c.getCardData().getCardValueInPoker());
        }

        // Sort
        Collections.sort(subList, new Comparator<DraggableCard>() {
            @Override
            public int compare(DraggableCard lhs, DraggableCard rhs) {
                int l = Collections.frequency(tempCards, lhs.getCardData().getCardValueInPoker());
                int r = Collections.frequency(tempCards, rhs.getCardData().getCardValueInPoker());
                // Cards whose value appears more often come first, and ties fall back to the
                // comparator. For values [3, 7, 7, 2, 7], the three 7s lead, followed by 3 and 2
                // in comparator order.
                return l > r ? -1 : l < r ? 1 : comparator.compare(lhs, rhs);
            }
        });

        // Re-offset the position of the hand, refresh the display the hand
        // cards
        redrawCardList(from, to, isAnimated);
    }

    /**
     * @return: All cards
     */
    public List<DraggableCard> getHand() {
        return getHand(0, 13);
    }

    /**
     * @return: First hand
     */
    public List<DraggableCard> getFirstHand() {
        return getHand(0, 5);
    }

    /**
     * @return: Second hand
     */
    public List<DraggableCard> getSecondHand() {
        return getHand(5, 10);
    }

    /**
     * @return: Third hand
     */
    public List<DraggableCard> getThirdHand() {
        return getHand(10, 13);
    }

    /**
     * Highlights the cards of each hand according to its PokerRank
     * @param one: PokerRank of the first hand
     * @param two: PokerRank of the second hand
     * @param three: PokerRank of the third hand
     */
    public void highlightCards(PokerRank one, PokerRank two, PokerRank three) {
        highlightCards(getFirstHand(), one);
        highlightCards(getSecondHand(), two);
        highlightCards(getThirdHand(), three);
    }

    /**
     * Highlights all cards in gray
     * @param rank: MauBinhRank
     */
    public void highlightAllCards(MauBinhRank rank) {
        // Every card in draggableCardList gets the gray highlight.
        String color = "#808080";
        for (DraggableCard c : draggableCardList) {
        	c.setHighlight(true, color);
        }
    }

    /**
     * Add "PokerRank" of "hand" to highlight cards with that hand
     * @param cardList: Hand to highlight
     * @param pokerRank: PokerRank
     */
    private void highlightCards(List<DraggableCard> cardList, PokerRank pokerRank) {
        // Highlights are cleared first, so only this rank's cards stay marked.
        for (DraggableCard c : cardList) {
            c.setHighlight(false);
        }

        // For these patterns all of the hand's cards count, so all are highlighted.
        if (pokerRank == PokerRank.FLUSH ||
                pokerRank == PokerRank.STRAIGHT ||
                pokerRank == PokerRank.STRAIGHT_FLUSH ||
                pokerRank == PokerRank.FULL_HOUSE) {
            for (DraggableCard c : cardList) {
                c.setHighlight(true);
            }
        } else if (pokerRank == PokerRank.HIGH_CARD) {
            // High card: the highest value is highlighted; the strict comparison keeps the
            // earliest card on a tie.
            DraggableCard largestCard = cardList.get(0);
            for (int i = 1; i < cardList.size(); i++) {
                if (largestCard.getCardData().getCardValueInPoker() < cardList.get(i).getCardData().getCardValueInPoker()) {
                    largestCard = cardList.get(i);
                }
            }
            largestCard.setHighlight(true);
        } else {
            // Other ranks highlight cards whose value repeats in the hand; for example, values 4,
            // 4, 9, 9, 12 highlight the four paired cards.
            List<Integer> tempCards = new ArrayList<Integer>();
            for (DraggableCard c : cardList) {
                tempCards.add(c.getCardData().getCardValueInPoker());
            }

            for (DraggableCard c : cardList) {
                if (Collections.frequency(tempCards, c.getCardData().getCardValueInPoker()) > 1) {
                    c.setHighlight(true);
                }
            }
        }
    }

    /**
     * Called at the end of every swapCard.
     */
    public interface MauBinhCardArrangeDialogListener {
        public void onCardSwapped();
    }
    
	//===========================================================
	// Methods
	//===========================================================
    
    private List<DraggableCard> getHand(int from, int to) {
        // subList view over the shared list; List.subList throws when to exceeds the number of
        // cards held, so the hand getters need all 13 cards placed.
        return draggableCardList.subList(from, to);
    }
}
