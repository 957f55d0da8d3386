/*
 * A face-down 13-card hand laid out as two rows of five over a centred row of three. Each sprite's
 * index in cardList fixes its slot: 0–4, 5–9 and 10–12. flipUp reveals one row, or all rows, from
 * a list of Card data and can dim the other rows through setCardHighlight. A repeating timer can
 * run an idle animation that slides random pairs of cards toward each other's slots. Each slid
 * card snaps back to its own slot at the end, so the slot-to-index mapping that flipUp and
 * setCardHighlight rely on never changes.
 */
package com.tv.xeeng.game.elements.card.maubinh;

import com.tv.xeeng.game.BaseCardGameActivity;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class MauBinhCardHolder extends Entity {
    private Random random = new Random();

    /**
     * Repeating idle timer with a first period of 5 or 6 s. Each tick picks 6 distinct slots out
     * of 13, pairs them as (0,1), (2,3), (4,5), schedules the three swaps, and then picks the next
     * period.
     */
    private TimerHandler loopCardSwapEffect = new TimerHandler(random.nextInt(2) + 5.0f, true, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler timerHandler) {
            List<Integer> allIndexes = new ArrayList<>();
            for (int i = 0; i < 13; i++) {
                allIndexes.add(i);
            }
            Collections.shuffle(allIndexes);
            final List<Integer> swappableIndexes = allIndexes.subList(0, 6);

            for (int i = 0; i < swappableIndexes.size() / 2; i++) {
                final int pairIndex = i;
                // The swaps start at 0.3, 1.1 and 1.9 s (i*0.8+0.3), and each lasts 0.5 s, so one
                // finishes before the next starts. Every slot appears in at most one pair per
                // tick.
                registerUpdateHandler(new TimerHandler(i * 0.8f + 0.3f, new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler timerHandler) {
                        swapCard(cardList.get(swappableIndexes.get(pairIndex * 2)), cardList.get(swappableIndexes.get(pairIndex * 2 + 1)));
                        // A one-shot timer: it removes itself after its swap starts.
                        unregisterUpdateHandler(timerHandler);
                    }
                }));
            }

            // random.nextInt(3) makes the next period 5, 6 or 7 s.
            loopCardSwapEffect.setTimerSeconds(5 + random.nextInt(3));
        }
    });

    /**
     * Tile index of the card back in the shared card texture, shown whenever a card is face down.
     */
    private int backCardIndex;
    private ArrayList<TiledSprite> cardList;

    public MauBinhCardHolder(float x, float y, int backCardIndex) {
        super(x, y, 162, 104.5f);
        this.backCardIndex = backCardIndex;

        cardList = new ArrayList<>();
        float w = 52;
        float h = 67;
        float startX = w / 2;
        float startY = h / 2;

        for (int i = 0; i < 13; i++) {
            TiledSprite sprite = new TiledSprite(0, 0, 52, 67, BaseCardGameActivity.tiledCardsTTR,
                    BaseCardGameActivity.INSTANCE.getVertexBufferObjectManager());
            sprite.setCurrentTileIndex(backCardIndex);
            // Half-card steps of 26 by 33.5. For rows 0 and 1, x is 52, 78, 104, 130, 156. Row 2
            // (i=10..12) gets the extra +1 from i/10, so x is 78, 104, 130, centred under the
            // five. y is 67, 100.5 and 134 for rows 0, 1 and 2.
            sprite.setPosition(startX + w / 2 * ((i % 5) + (i / 10) + 1), startY + h / 2 * (i / 5 + 1));
            // z = (3-row)*10+column gives 30–34, 20–24 and 10–12. So row 0 draws over row 1, row 1
            // over row 2, and within a row the right card over the left. The z values only take
            // effect after sortChildren.
            sprite.setZIndex((3 - i / 5) * 10 + i % 5);
            cardList.add(sprite);

            attachChild(sprite);
        }

        sortChildren();
    }

    /**
     * Returns the holder's own list, so callers can reach the sprites the layout depends on.
     */
    public ArrayList<TiledSprite> getCardList() {
        return cardList;
    }

    /**
     * Every card shows the new back, including cards that were face up.
     */
    public void setBackCardIndex(int backCardIndex) {
        this.backCardIndex = backCardIndex;
        for (TiledSprite card : cardList) {
            card.setCurrentTileIndex(backCardIndex);
        }
    }

    /**
     * Restores backs, visibility and white tint on all cards, but leaves z-order as it is.
     */
    public void flipDown() {
        for (TiledSprite card : cardList) {
            card.setCurrentTileIndex(backCardIndex);
            card.setVisible(true);
            card.setColor(org.andengine.util.adt.color.Color.WHITE);
        }
    }

    /**
     * handIndex 1, 2 or 3 selects slots 0–4, 5–9 or 10–12 and highlights that row. Any other value
     * reveals all 13 without a highlight. list[0] goes to the first slot of the range, and a
     * shorter list leaves the remaining slots unchanged. A serverValue of n>0 shows tile n-1, for
     * example 1 shows tile 0. Zero or less hides the card.
     */
    public void flipUp(List<? extends Card> list, boolean isAnimated, int handIndex) {
        int startIndex = 0;
        int endIndex = 13;
        boolean shouldHighlight = true;

        switch (handIndex) {
            case 1: {
                startIndex = 0;
                endIndex = 5;
                break;
            }
            case 2: {
                startIndex = 5;
                endIndex = 10;
                break;
            }
            case 3: {
                startIndex = 10;
                endIndex = 13;
                break;
            }
            default: {
                shouldHighlight = false;
            }
        }

        // The highlight runs first because setCardHighlight makes every card visible. Running it
        // after the faces would unhide cards that flipUp hides.
        if (shouldHighlight) {
            highlightCard(startIndex, endIndex);
        }

        sortChildren();

        for (int i = startIndex; i < endIndex; i++) {
            if (i - startIndex >= list.size()) {
                break;
            }

            int cardIndex = i - startIndex;
            final TiledSprite showCard = cardList.get(i);
            final Card cardData = list.get(cardIndex);

            // Each card waits i*0.05 s, using its slot index, so slot 10 starts after 0.5 s. It
            // then scales its width 1→0 and 0→1 over 0.1 s each. The face is set when the second
            // scale step finishes.
            if (isAnimated) {
                showCard.registerEntityModifier(
                        new SequenceEntityModifier(
                                new DelayModifier(i * 0.05f),
                                new ScaleModifier(0.1f, 1, 0, 1, 1),
                                new ScaleModifier(0.1f, 0, 1, 1, 1,
                                        new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                                if (cardData.serverValue > 0) {
                                                    showCard.setCurrentTileIndex(cardData.serverValue - 1);
                                                    showCard.setVisible(true);
                                                } else {
                                                    // Unknown card value, hide the card
                                                    showCard.setVisible(false);
                                                }
                                            }
                                        })
                        )
                );
            } else {
                if (cardData.serverValue > 0) {
                    showCard.setCurrentTileIndex(cardData.serverValue - 1);
                    showCard.setVisible(true);
                } else {
                    // Unknown card value, hide the card
                    showCard.setVisible(false);
                }
            }
        }

        // Makes the holder itself visible, whichever handIndex was given.
        setVisible(true);
    }

    public void startCardArrangeEffect() {
        registerUpdateHandler(loopCardSwapEffect);
    }

    public void stopCardArrangeEffect() {
        unregisterUpdateHandler(loopCardSwapEffect);
    }

    /**
     * Both cards slide to each other's slot over 0.5 s, raised above the rest. When each finishes,
     * it returns to its own starting slot and z-index, so cardList order and the layout stay
     * unchanged.
     */
    private void swapCard(TiledSprite card, TiledSprite otherCard) {
        final float cardOriginalX = card.getX();
        final float cardOriginalY = card.getY();
        final int cardOriginalZ = card.getZIndex();

        final float otherCardOriginalX = otherCard.getX();
        final float otherCardOriginalY = otherCard.getY();
        final int otherCardOriginalZ = otherCard.getZIndex();

        card.registerEntityModifier(new MoveModifier(0.5f, cardOriginalX, cardOriginalY,
                otherCardOriginalX, otherCardOriginalY, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                // 5000 is above every z-index the layout (up to 34) or highlighting (up to 52)
                // assigns.
                iEntity.setZIndex(5000);
                sortChildren();
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                iEntity.setX(cardOriginalX);
                iEntity.setY(cardOriginalY);
                iEntity.setZIndex(cardOriginalZ);
                sortChildren();
            }
        }));

        otherCard.registerEntityModifier(new MoveModifier(0.5f, otherCardOriginalX, otherCardOriginalY,
                cardOriginalX, cardOriginalY, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                iEntity.setZIndex(5000);
                sortChildren();
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                iEntity.setX(otherCardOriginalX);
                iEntity.setY(otherCardOriginalY);
                iEntity.setZIndex(otherCardOriginalZ);
                sortChildren();
            }
        }));
    }

    public void hideHighlightRect() {
    }

    public void highlightCard(int startIndex, int endIndex) {
        setCardHighlight(startIndex, endIndex, true);
    }

    public void unHighlightCard() {
        setCardHighlight(0, 0, false);
        hideHighlightRect();
    }

    /**
     * Each card first goes back to white and its layout z-index. When highlighting, all cards are
     * dimmed except slots startIndex to endIndex-1, which stay white and get z = i+40 (40–52),
     * above every layout z-index. unHighlightCard passes (0,0,false), which leaves all cards white
     * in layout order. Every card is made visible either way.
     */
    private void setCardHighlight(int startIndex, int endIndex, boolean isHighlight) {
        for (int i = 0; i < 13; i++) {
            TiledSprite showCard = cardList.get(i);

            showCard.setColor(org.andengine.util.adt.color.Color.WHITE);
            showCard.setZIndex((3 - i / 5) * 10 + i % 5);

            if (isHighlight) {
                showCard.setColor(android.graphics.Color.parseColor("#696969"));
                if (i < endIndex && i >= startIndex) {
                    showCard.setColor(org.andengine.util.adt.color.Color.WHITE);
                    showCard.setZIndex(i + 40);
                }
            }

            showCard.setVisible(true);
        }
        sortChildren();
    }
}
