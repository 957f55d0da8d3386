/*
 * Holds one player's cards in a Phom game and works out which phoms (sets of one value, or runs of
 * one type, of at least three cards) they can form. parsePlayerCards reads server strings, with
 * card numbers split by '#' and phoms split by ';', into haPhoms, turnedCardList, takenCardList
 * and cardList. The phom search runs in a fixed order: sortCardToProcess() sets myHands,
 * findEatableCard() builds eatableCards from the pairs findPairList finds, and findPhom fills
 * phomDict. findPhom first gives each taken card a pair through checkNotUsedPair, then greedily
 * matches the rest of the hand. checkEatableCard, checkU and buildHaPhomStr() then read that
 * shared state, and buildHaPhomStr joins the grown phoms with ';' in a form parsePhomFromPhomStr
 * reads back.
 */
package com.tv.xeeng.gamedata.entity;

import android.util.Log;

import com.tv.xeeng.dataLayer.game.BaseCardGame;
import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.dataLayer.logic.CardListType;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps its hand in the inherited cardList; getCardList hands it out as a Vector of PhomCard.
 */
public class PhomPlayer extends BaseCardGamePlayer {

	/**
	 * Phoms this player has laid down, rebuilt by parsePlayerCards from the server string.
	 * updatePhomId numbers them by position, and checkCanGuiPhom reports indexes into this list.
	 */
	public Vector<PhomObj> haPhoms;
	/**
	 * Filled by parsePlayedCardFromStr and replaced on each non-empty string.
	 */
	public Vector<PhomCard> turnedCardList;
	/**
	 * Filled by parseTakenCardFromStr. When findPairList is asked to skip taken cards, these never
	 * join a pair. checkNotUsedPair and checkEatableCard treat a phom whose completing card is in
	 * this list as locked.
	 */
	public Vector<Card> takenCardList;
	/**
	 * Null until sortCardToProcess() runs. After that it is the same Vector object as cardList,
	 * sorted in place, not a copy.
	 */
	public Vector<Card> myHands;
	
	/**
	 * Set to 1000 by parsePlayerCards when the phom string is empty, and back to 0 by reset.
	 */
	public int point;
	public int score;
	public int receiveGui;
	public long rewardCash;
	public int numPhom;
	
	public boolean isWin;
	public boolean haPhomFlag;
	/**
	 * Set by parsePlayerCards when the phom string is empty; cleared by reset.
	 */
	public boolean isMom;
	public boolean isTai;
	
	/**
	 * Reset to UN_RANK on every reset.
	 */
	public PhomGame.PHOM_RANK rank;
	/**
	 * Maps a card to the pairs it would complete into a phom. It is null until findEatableCard()
	 * runs. findEatableCard builds new Card keys, so lookups with other Card instances rely on
	 * Card's equals and hashCode.
	 */
	public HashMap<Card, Vector<PhomPair>> eatableCards;
	/**
	 * Found phoms, each stored as a pair mapped to the card that completes it. findPhom rebuilds
	 * it, checkEatableCard may move an entry to another pair, and checkU, checkACardInAnyPhom and
	 * buildHaPhomStr() read it. reset leaves it unchanged.
	 */
	public HashMap<PhomPair, Card> phomDict = new HashMap<PhomPair, Card>();
	public int numHand;
	
	/**
	 * init runs before reset so reset finds the lists it clears. reset then sets rank to UN_RANK,
	 * which the field default would leave null.
	 */
	public PhomPlayer()
	{
		init();
		reset();
	}
	
	public PhomPlayer(long _id, String _name, long _cash, boolean _isTabMaster)
	{
		super(_id, _name, _cash, _isTabMaster);
		
		init();
		reset();
	}
	
	/**
	 * Sets each laid phom's id to its index in haPhoms, so ids match positions 0 to size-1 after
	 * the list changes.
	 */
	public void updatePhomId()
	{
		if(this.haPhoms != null)
		{
			int t = this.haPhoms.size();
			for(int i = 0; i< t; i++)
			{
				this.haPhoms.get(i).setId(i);
			}
		}
	}
	
	/**
	 * Creates the four lists, including the inherited cardList. eatableCards and myHands stay null
	 * until the phom search sets them.
	 */
	private void init()
	{
		turnedCardList = new Vector<PhomCard>();
		takenCardList = new Vector<Card>();
		haPhoms = new Vector<PhomObj>();
		cardList = new Vector<Card>();
	}
	
	@Override
	public void resetForNewMatch() {
		reset();
	}
	
	/**
	 * Clears the four lists and resets the flags, score, point, receiveGui and rank. phomDict,
	 * eatableCards, myHands, rewardCash, numPhom and numHand keep their values. The null checks
	 * let it run before init has created the lists.
	 */
	@Override
	public void reset()
	{
		if(turnedCardList != null)
			turnedCardList.clear();
		if(takenCardList != null)
			takenCardList.clear();
		if(haPhoms != null)
			haPhoms.clear();
		if(cardList != null)
			cardList.clear();
		haPhomFlag = false;
		isMom = false;
		isTai = false;
		score = 0;
		point = 0;
		receiveGui = 0;
		isWin = false;
		rank = PhomGame.PHOM_RANK.UN_RANK;
	}
	
	/**
	 * Sorts the given list in place with DefaultCardComparator and returns that same list, so the
	 * caller's list is reordered.
	 */
	public List<Card> sortCardToProcess(List<Card> cards) {
		java.util.Collections
	    .sort(cards, new DefaultCardComparator());
		return cards;
	}
	
	public void sortCardToProcess() {
		// The cast holds because init makes cardList a Vector. After this line myHands and
		// cardList name one object, so later changes to cardList show up in myHands.
		this.myHands = (Vector)this.sortCardToProcess((List<Card>)this.cardList);
	}
	
	public void removeCardFromCardList(int cardId){
		// Removes every card whose serverValue matches, not just the first. Using iterator.remove
		// is what allows removal during the loop; removing through cardList here would throw
		// ConcurrentModificationException.
		Iterator<Card> iterator = (Iterator<Card>)this.cardList.iterator();
		while (iterator.hasNext()) {
			Card card = iterator.next();
			if(card.serverValue == cardId){
				iterator.remove();
			}
		}
	}
	
	/**
	 * Parses ';'-separated phoms of '#'-separated card numbers into PhomObj entries tagged with
	 * pPlayerId. For example, "1#2#3;4#5#6" gives two phoms of three cards and "1#2#3" gives one.
	 * An empty string or "0" gives an empty vector. A null string throws, and so does a
	 * non-numeric part, through Integer.parseInt.
	 */
	public Vector<PhomObj> parsePhomFromPhomStr(String phomStr, long pPlayerId) {
        Vector<PhomObj> result = new Vector<PhomObj>();
        Logger.getInstance().info(this,"PARSE PHOM : " + phomStr + "with player id: " + pPlayerId);
        if((phomStr.length() > 0) && (!phomStr.equalsIgnoreCase("0"))) {
            if(phomStr.contains(";")) {
                String[] phoms = NetworkUtils.stringSplit(phomStr, ";");
                for(int i = 0; i < phoms.length; i++) {
                    String[] cardsStr = NetworkUtils.stringSplit(phoms[i], "#");
                    Vector<PhomCard> cards = new Vector<PhomCard>();
                    for (int j = 0; j < cardsStr.length; j++) {
                        PhomCard card = new PhomCard(Integer.parseInt(cardsStr[j]));
                        cards.add(card);
                    }
                    // The type stays INVALID; the cards are not checked here to form a real phom.
                    PhomObj phom = new PhomObj(cards, CardListType.INVALID);
                    phom.setPlayerId(pPlayerId);
                    result.add(phom);
                }
            }
            else {
                String[] phomArr = NetworkUtils.stringSplit(phomStr, "#");
                Vector<PhomCard> cards = new Vector<PhomCard>();
                for (int i = 0; i < phomArr.length; i++) {
                    PhomCard card = new PhomCard(Integer.parseInt(phomArr[i]));
                    cards.add(card);
                }
                PhomObj phom = new PhomObj(cards, CardListType.INVALID);
                phom.setPlayerId(pPlayerId);
                result.add(phom);
            }
        }
        return result;
    }
	
	/**
	 * Flattens the cards of all given phoms into one new vector, in phom order; an empty input
	 * gives an empty result.
	 */
	public Vector<PhomCard> getCardListFromHaPhomArray(Vector<PhomObj> haPhom) {
		Vector<PhomCard> result = new Vector<PhomCard>();
	    for (PhomObj phom : haPhom) {
	        for (PhomCard card : phom.getCardList()) {
	            result.add(card);
	        }
	    }
	    return result;
	}
	
	/**
	 * Replaces turnedCardList with the cards in the string, which may be '#'-separated or a single
	 * number. An empty string leaves the old list in place instead of clearing it.
	 */
	public void parsePlayedCardFromStr(String playedCardStr) {
	    if(playedCardStr.length() > 0) {
	        this.turnedCardList.clear();
	        if(playedCardStr.contains("#")) {
	            String[] cards = NetworkUtils.stringSplit(playedCardStr, "#");
	            for(int i = 0; i < cards.length; i++) {
	                PhomCard card = new PhomCard(Integer.parseInt(cards[i]));
	                this.turnedCardList.add(card);
	            }
	        }
	        else {
	            PhomCard card = new PhomCard(Integer.parseInt(playedCardStr));
	            this.turnedCardList.add(card);
	        }
	    }
	}
	
	/**
	 * Replaces takenCardList with the parsed cards. Each card is also added to cardList unless it
	 * is already there or sits in one of haPhoms, so haPhoms must be parsed first. An empty string
	 * changes nothing.
	 */
	public void parseTakenCardFromStr(String takenCardStr) {
	    if(takenCardStr.length() > 0) {
	        this.takenCardList.clear();
	        // This is a new flattened vector, so the containment tests below read the laid phoms
	        // without touching them.
	        Vector<PhomCard> phomCards = this.getCardListFromHaPhomArray(this.haPhoms);
	        if(takenCardStr.contains("#")) {
	            String[] cards = NetworkUtils.stringSplit(takenCardStr, "#");
	            for(int i = 0; i < cards.length; i++) {
	                PhomCard card = new PhomCard(Integer.parseInt(cards[i]));
	                this.takenCardList.add(card);
	                // Both tests use contains, so matching goes by the card's equals, not by
	                // object identity.
	                if((phomCards != null) && !phomCards.contains(card)) {
	                    if((this.cardList != null) && !this.cardList.contains(card)) {
	                        this.getCardList().add(card);
	                    }
	                }
	            }
	        }
	        else {
	            PhomCard card = new PhomCard(Integer.parseInt(takenCardStr));
	            this.takenCardList.add(card);
	            if((phomCards != null) && !phomCards.contains(card)) {
	                if((this.cardList != null) && !this.cardList.contains(card)) {
	                    this.getCardList().add(card);
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Fills this player's card state from three server strings. A phom string of "0" clears
	 * haPhomFlag and leaves haPhoms as it was. An empty one sets haPhomFlag, isMom and point 1000.
	 * Anything else is parsed into haPhoms with player id 0.
	 */
	public void parsePlayerCards(String playedCardsStr, String takenCardsStr, String phomCardsStr) {
	    if (phomCardsStr.equalsIgnoreCase("0")) {
	        this.haPhomFlag = false;
	    }
	    else {
	        this.haPhomFlag = true;
	        if (phomCardsStr.length() == 0) {
	            this.isMom = true;
	            this.point = 1000;
	        }
	        else {
	            this.haPhoms = this.parsePhomFromPhomStr(phomCardsStr, 0);
	        }
	    }

	    // Played cards are parsed before taken cards. The taken-card parse checks haPhoms, which
	    // must already hold the phoms parsed above.
	    this.parsePlayedCardFromStr(playedCardsStr);
	    this.parseTakenCardFromStr(takenCardsStr);
	}
	
	/**
	 * Adds the pair to the card's list in the given map, creating the list on first use. A pair
	 * the list already holds, by PhomPair's equals, is skipped.
	 */
	public void addEatableCard(Card key, PhomPair object,HashMap<Card, Vector<PhomPair>> map) {
        
        if(!map.containsKey(key)) {
            Vector<PhomPair> pairs = new Vector<PhomPair>();
            pairs.add(object);
            map.put(key, pairs);
        }
        else {
            Vector<PhomPair> pairs = map.get(key);
            if(!pairs.contains(object)) {
                pairs.add(object);
            }
            map.put(key, pairs);
        }

    }
	/**
	 * Same as addEatableCard but writes to this.eatableCards, which must be non-null, so
	 * findEatableCard() has to have run first.
	 */
	public void addEatbleCard(Card key, PhomPair object) {
        
        if(!this.eatableCards.containsKey(key)) {
            Vector<PhomPair> pairs = new Vector<PhomPair>();
            pairs.add(object);
            this.eatableCards.put(key, pairs);
        }
        else {
            Vector<PhomPair> pairs = this.eatableCards.get(key);
            if(!pairs.contains(object)) {
                pairs.add(object);
            }
            this.eatableCards.put(key, pairs);
        }

    }
	
	/**
	 * Sorts the caller's list in place. Two cards form a pair when their serverValues differ by a
	 * multiple of 13 (for example 5 and 18), or by 1 or 2 with the same type (for example 5 and 6,
	 * or 5 and 7).
	 * With shouldSkipTakenCard set, taken cards never become pair members.
	 */
	public Vector<PhomPair> findPairList(List<Card> cards, boolean shouldSkipTakenCard){
	    Vector<PhomPair> listPairs = new Vector<PhomPair>();
	    // sorted is the caller's list itself. The pair order below follows the sort order, and the
	    // caller sees its list reordered.
	    List<Card> sorted = this.sortCardToProcess(cards);
	    for (int i = 0; i < sorted.size(); i++) {
	        Card first = sorted.get(i);
	        if(shouldSkipTakenCard && this.takenCardList.contains(first)) {
	            continue;
	        }
	        // Only j greater than i is tried, so each unordered pair is tested once, and the first
	        // card of a pair is always the earlier one in sorted order.
	        for(int j = i+1; j < sorted.size(); j++) {
	            Card second = sorted.get(j);
	            if(shouldSkipTakenCard && this.takenCardList.contains(second)) {
	                continue;
	            }
	            // A difference of 0 also passes the modulo test, so two entries with the same
	            // serverValue form a pair too. The same-type checks in the next two branches keep
	            // runs within one type.
	            if(Math.abs(second.serverValue - first.serverValue) % 13 == 0) {
	                PhomPair pair = new PhomPair(first.serverValue, second.serverValue);
	                if(!listPairs.contains(pair))
	                    listPairs.add(pair);
	            }else if(Math.abs(second.serverValue - first.serverValue) == 1 && second.type == first.type) {
	                PhomPair pair = new PhomPair(first.serverValue, second.serverValue);
	                if(!listPairs.contains(pair))
	                    listPairs.add(pair);
	            }else if(Math.abs(second.serverValue - first.serverValue) == 2 && second.type == first.type) {
	                PhomPair pair = new PhomPair(first.serverValue, second.serverValue);
	                if(!listPairs.contains(pair))
	                    listPairs.add(pair);
	            }
	        }
	    }
	    Logger.getInstance().info(this,new StringBuffer("ListPairs count from card array: ").append(listPairs.size()).toString());
	    for(PhomPair dPair : listPairs) {
			Logger.getInstance().info(this,new StringBuffer("Pair: {").append(dPair.firstValue.serverValue).append(", ").append(dPair.secondValue.serverValue).append("}").toString());
	    }

	    return listPairs;
	}
	
	/**
	 * Builds the map from each possible third card to the pairs it would complete. For a
	 * same-value pair, each j from 1 to 4 that matches neither type gives serverValue
	 * (j-1)*13+value; for example, value 5 with types 1 and 2 gives j=3 and 4, cards 31 and 44.
	 * A pair one apart gets both ends, for example {10,11} gives 12 and 9, with the bounds keeping
	 * serverValue within 1..52. A pair two apart gets its middle, for example {10,12} gives 11.
	 */
	public HashMap<Card, Vector<PhomPair>> findEatableCard(Vector<PhomPair> pairsList) {
		HashMap<Card, Vector<PhomPair>> eatableCards = new HashMap<Card, Vector<PhomPair>>();
	    int t = pairsList.size();
	    for(int i = 0; i< t; i++) {
	        PhomPair pair = pairsList.get(i);
	        if(pair.firstValue.value == pair.secondValue.value) {
	            for (int j = 1; j < 5; j++) {
	                if((j != pair.firstValue.type) && (j != pair.secondValue.type)) {
	                    Card card = new Card((j-1) * 13 + pair.firstValue.value);
	                    this.addEatableCard(card, pair, eatableCards);
	                }
	            }
	        }
	        else{
				
	            // Uses the signed difference second minus first, so this branch and the next add
	            // cards only for pairs whose second card has the larger serverValue.
	            if((pair.secondValue.serverValue - pair.firstValue.serverValue) == 1) {
	                // consecutive pair: can be extended on both ends
	                if((pair.secondValue.serverValue + 1) < 53) {
	                    Card card = new Card(pair.secondValue.serverValue+1);
	                    this.addEatableCard(card, pair, eatableCards);
	                }
	                if((pair.firstValue.serverValue - 1) > 0) {
	                    Card card = new Card(pair.firstValue.serverValue-1);
	                    this.addEatableCard(card, pair, eatableCards);
	                }
	            }
	            else if((pair.secondValue.serverValue - pair.firstValue.serverValue) == 2) {
	                if((pair.firstValue.serverValue + 1) < 53) {
	                    Card card = new Card(pair.firstValue.serverValue+1);
	                    this.addEatableCard(card, pair, eatableCards);
	                }
	            }
	        }
	    }
	    return eatableCards;
	}
	
	public void findEatableCard() {
		
		// Needs myHands from sortCardToProcess(). Taken cards are skipped, so eatableCards lists
		// only pairs of untaken hand cards, though a taken card can still be a key as a completing
		// card.
		this.eatableCards = this.findEatableCard(this.findPairList(this.myHands, true));
		
	}
	
	/**
	 * Works like findPhom's second phase, but on a given list and without touching phomDict. For
	 * each card, in the order findPairList leaves cards, it takes the first pair in the card's
	 * eatable list whose two cards and the card itself are all unused, then marks all three. For
	 * example, with value 5 in types 1, 2 and 3, the first of them met completes the pair of the
	 * other two, and the later ones only log.
	 */
	public HashMap<PhomPair, Card> findPhomFromCards(List<Card> cards){
		
		Vector<PhomPair> pairs = this.findPairList(cards, true);
	    HashMap<Card, Vector<PhomPair>> eatable = this.findEatableCard(pairs);
	    HashMap<PhomPair, Card> result = new HashMap<PhomPair, Card>();
	    HashMap<Card, Integer> temp = new HashMap<Card, Integer>();
	    // result is still empty here, so this loop adds nothing; every card enters temp as 0 in
	    // the next loop.
	    for(PhomPair _pair: result.keySet()){
	        temp.put(_pair.firstValue, 1);
	        temp.put(_pair.secondValue, 1);
	        temp.put(result.get(_pair), 1);
	    }
	    for(Card card: cards){
	        if(!temp.containsKey(card)){
	            temp.put(card, 0);
	        }
	    }
	    for (Card card: cards) {
	        if(eatable.containsKey(card)){
				for (PhomPair phomPair : eatable.get(card)) {
					if (!result.containsKey(phomPair)) {
						// A value of 1 marks a card already used by a phom in result. A pair is
						// taken only when none of its three cards is marked, so no card serves two
						// phoms.
						if (temp.get(phomPair.firstValue) != 1
								&& temp.get(phomPair.secondValue) != 1
								&& temp.get(card) != 1) {
							result.put(phomPair, card);
							temp.put(phomPair.firstValue, 1);
							temp.put(phomPair.secondValue, 1);
							temp.put(card, 1);
						} else {
							Log.d("PhomPlayer", new StringBuffer("Phom using card {").append(phomPair.firstValue.serverValue).append(", ").append(phomPair.secondValue.serverValue).append(", ").append(card.serverValue).append("}").toString());
						}
					}
				}
	        }
	    }
	    
	    if (Logger.getInstance().isEnable()) {
	    	// Debug purpose
		    Log.d("PhomPlayer", "+++++++++PhomDict result+++++++++++");
		    for(Map.Entry<PhomPair, Card> entry: result.entrySet()){
		    	Log.d("PhomPlayer", new StringBuffer("key: {").append(entry.getKey().firstValue.serverValue).append(", ").append(entry.getKey().secondValue.serverValue).append("} - value: ").append(entry.getValue().serverValue).toString());
		    }
	    }

	    return result;
	    
	}
	
	/**
	 * Counts one for each key in sourceMap with the same serverValue, plus one for each pair in
	 * every value list that contains the card. A pair stored under two keys counts twice. For
	 * example, card 6 in pair {5,6}, listed under keys 4 and 7, adds 2, plus 1 more if 6 is itself
	 * a key.
	 */
	public int numberOfAppearences(Card card, HashMap<Card, Vector<PhomPair>> sourceMap){

	    int result = 0;
	    for(Card _card : sourceMap.keySet()){
	        if(card.serverValue == _card.serverValue)
	            result++;
	    }
	    for(List<PhomPair> pairsArray : sourceMap.values()){
	        for(PhomPair phomPair : pairsArray){
	            if(phomPair.containCard(card))
	                result++;
	        }
	    }
	    if (Logger.getInstance().isEnable()) {
	    	Log.d("PhomPlayer", new StringBuffer("Card ").append(card.serverValue).append(" append ").append(result).append(" times").toString());
	    }
	    return result;
	    
	}
	
	/**
	 * Scores each pair as the sum of numberOfAppearences for its two cards in this.eatableCards
	 * and orders pairs smallest score first, so eatableCards must be set. The result is a new
	 * Vector. Duplicate pairs in the input collapse to one because they pass through a HashMap's
	 * keys, and a null list throws.
	 */
	public List<PhomPair> sortListPairsInOccuranceOrder(List<PhomPair> pairs){
	    final HashMap<PhomPair, Integer> occurencesDict = new HashMap<PhomPair, Integer>();
	    for (final PhomPair phomPair : pairs) {
			int total = this.numberOfAppearences(phomPair.firstValue, this.eatableCards) + this.numberOfAppearences(phomPair.secondValue, this.eatableCards);
			occurencesDict.put(phomPair, total);
		}
	    Vector<PhomPair> occurencesArray = new Vector<PhomPair>();
	    occurencesArray.addAll(occurencesDict.keySet());
	    java.util.Collections
	    .sort(occurencesArray, new Comparator<PhomPair>() {
				@Override
				public int compare(PhomPair lhs, PhomPair rhs) {
					int firstAppear = occurencesDict.get(lhs);
					int secondAppear = occurencesDict.get(rhs);
					// Equal scores fall back to the smaller serverValue sum; for example, {3,4}
					// with sum 7 comes before {2,9} with sum 11.
					return (firstAppear < secondAppear? -1 : (firstAppear > secondAppear ? 1 : (lhs.firstValue.serverValue + lhs.secondValue.serverValue < rhs.firstValue.serverValue + rhs.secondValue.serverValue ? -1 : (lhs.firstValue.serverValue + lhs.secondValue.serverValue > rhs.firstValue.serverValue + rhs.secondValue.serverValue ? 1 : 0))));
				}
	    	});

	    if (Logger.getInstance().isEnable()) {
	    	// Debug purpose
		    for (PhomPair phomPair : occurencesArray) {
		        Log.d("PhomPlayer", new StringBuffer("{").append(phomPair.firstValue.serverValue).append(", ").append(phomPair.secondValue.serverValue).append("} has total appearences: ").append(occurencesDict.get(phomPair)).toString());
		    }
	    }
	    
	    return occurencesArray;
	    
	}
	
	/**
	 * Rebuilds phomDict in two phases. First, each taken card gets a pair from checkNotUsedPair,
	 * with the taken cards that have the fewest candidate pairs choosing first. Then the remaining
	 * hand cards greedily complete any pair whose three cards are all still unused.
	 */
	public void findPhom(){
	    HashMap<Card, Integer> temp = new HashMap<Card, Integer>();
	    // myHands is refreshed first because eatableCards is built from it, and both are read by
	    // everything below.
	    this.sortCardToProcess();
	    this.findEatableCard();
	    this.phomDict.clear();
	    HashMap<Vector<PhomPair>, Card> takenCardListPairs = new HashMap<Vector<PhomPair>, Card>();
	    Vector<PhomPair> listPairs = new Vector<PhomPair>();
	    for (Card takenCard : this.takenCardList) {
	        // Each taken card must be a key of eatableCards, meaning it completes some pair of
	        // untaken hand cards.
	        listPairs = this.eatableCards.get(takenCard);
	        listPairs = (Vector<PhomPair>) this.sortListPairsInOccuranceOrder(listPairs);
	        // The Vector is the map key, and Vector's equals and hashCode go by content. Two taken
	        // cards with identical sorted pair lists therefore share one entry, and only the later
	        // card is kept.
	        takenCardListPairs.put(listPairs, takenCard);
	    }
	    // Sorted by the number of candidate pairs, fewest first. Collections.sort is stable, so
	    // lists of equal size keep the key set's order.
	    Vector<Vector<PhomPair>> sortListPairs = new Vector<Vector<PhomPair>>(takenCardListPairs.keySet());
	    java.util.Collections
	    .sort(sortListPairs, new Comparator<Vector<PhomPair>>() {
			@Override
			public int compare(Vector<PhomPair> lhs, Vector<PhomPair> rhs) {
				return lhs.size() < rhs.size() ? -1 : (lhs.size() > rhs.size() ? 1 : 0);
			}
		});

	    PhomPair tempPair;
	    Card tempTakenCard;
	    for (List<PhomPair> arrayList : sortListPairs) {
	        tempTakenCard = takenCardListPairs.get(arrayList);
	        // checkNotUsedPair reads phomDict while it grows here, so each taken card sees the
	        // phoms already chosen for the ones before it.
	        tempPair = this.checkNotUsedPair(tempTakenCard);
	        this.phomDict.put(tempPair, tempTakenCard);
	    }
	    sortListPairs.clear();
	    sortListPairs = null;
	    // listPairs is the last fresh Vector from sortListPairsInOccuranceOrder, or the empty one
	    // made above, not a list inside eatableCards, so clearing it leaves eatableCards intact.
	    listPairs.clear();
	    listPairs = null;
	    takenCardListPairs.clear();
	    takenCardListPairs = null;
	    PhomPair _pair;
	    // Marks every card of the taken-card phoms as used with 1; the next loop adds the other
	    // hand cards as unused with 0.
	    for (Map.Entry<PhomPair, Card> _entry : this.phomDict.entrySet()) {
	    	_pair = _entry.getKey();
	    	temp.put(_pair.firstValue, 1);
	        temp.put(_pair.secondValue, 1);
	        temp.put(_entry.getValue(), 1);
		}
	    for(Card _card: this.myHands){
	        if(!temp.containsKey(_card)){
	            temp.put(_card, 0);
	        }
	    }
	    
	    Logger.getInstance().info(this, new StringBuffer("temp dict size: ").append(temp.size()).toString());
	    Logger.getInstance().info(this, new StringBuffer("myHand size: ").append(this.myHands.size()).toString());

	    // Uses the same greedy rule as findPhomFromCards. A pair already in phomDict is skipped,
	    // and a pair is added only if neither of its cards nor the completing hand card is marked.
	    for (Card card : this.myHands) {
	        if(this.eatableCards.containsKey(card)){
	            listPairs = this.eatableCards.get(card);
	            for (PhomPair _phPair : listPairs) {
					if(!this.phomDict.containsKey(_phPair)){
					    if((temp.get(_phPair.firstValue) == 1) || (temp.get(_phPair.secondValue) == 1)
					        || (temp.get(card) == 1)){
					        	Logger.getInstance().info(this, new StringBuffer("Phom using card {").append(_phPair.firstValue.serverValue).append(", ").append(_phPair.secondValue.serverValue).append(", ").append(card.serverValue).append("}").toString());
					    }
					    else{
					        this.phomDict.put(_phPair, card);
					        temp.put(_phPair.firstValue, 1);
					        temp.put(_phPair.secondValue, 1);
					        temp.put(card, 1);
					    }
					}
				}
	        }
	    }


	   Logger.getInstance().info(this, new StringBuffer("phomDict count: ").append(this.phomDict.size()).toString());
	   for (PhomPair _phPair : this.phomDict.keySet()) {
		   Logger.getInstance().info(this, new StringBuffer("key: {").append(_phPair.firstValue.serverValue).append(", ").append(_phPair.secondValue.serverValue).append("} - value: ").append(this.phomDict.get(_phPair).serverValue).toString());
		}
	    
	}
	
	/**
	 * Builds the laid-phom string for a given list of cards without touching phomDict. Phoms come
	 * from findPhomFromCards, each is grown with further fitting cards, and the grown phoms are
	 * joined with ';'. The search reorders cards in place, and no phom found gives an empty
	 * string.
	 */
	public String buildHaPhomStr(ArrayList<Card> cards){
		
		HashMap<PhomPair, Card> _phomDict = this.findPhomFromCards(cards);
		ArrayList<ArrayList<Card>> phoms =  new ArrayList<ArrayList<Card>>();
		ArrayList<Card> phomCardsArray = new ArrayList<Card>(); // cards already used by a phom, so no card appears in two phoms
		for (PhomPair _pair: _phomDict.keySet()){
	        Card _card = _phomDict.get(_pair);
	        ArrayList<Card> phom = new ArrayList<Card>();
	        phom.add(_card);
	        phom.add(_pair.firstValue);
	        phom.add(_pair.secondValue);
	        // order by value, then by type
	        java.util.Collections
	        .sort(phom, new Comparator<Card>() {
				@Override
				public int compare(Card lhs, Card rhs) {
					return (lhs.value >= rhs.value ? (lhs.value > rhs.value ? 1 : (lhs.type < rhs.type ? -1 : (lhs.type > rhs.type ? 1 : 0))) : -1);
				}
	    		});
	        // Every card of every base phom goes into phomCardsArray before any growing, so no
	        // phom can grow with a card that another base phom uses.
	        for (Card card: phom){
	            phomCardsArray.add(card);
	        }
	        phoms.add(phom);
	    }
	    
	    Card first, second, _card;
		ArrayList<ArrayList<Card>> resultArray = new ArrayList<ArrayList<Card>>();
	    for(final ArrayList<Card> phom: phoms){
	        ArrayList<Card> bigger = new ArrayList<Card>();
	        for (Card _cardTemp: phom){
	            bigger.add(_cardTemp);
	        }

	        // Each remaining card is tried once, in the order of cards, so a card that would fit
	        // only after a later card joins stays out. For example, with a run 4-5-6 of one type,
	        // 8 is not added if it comes before 7.
	        for (Card _cardTemp : cards) {
	            if(!bigger.contains(_cardTemp) && !phomCardsArray.contains(_cardTemp)){
	                // The last two cards decide the kind of phom. Same value with different types
	                // means a set, which can take a card of that value in a third type.
	                // Consecutive values of one type mean a run, which can take the next value of
	                // that type at the top.
	                first = bigger.get(bigger.size()-2);
	                second = bigger.get(bigger.size()-1);
	                
	                if((second.value == first.value) && (second.type != first.type)){
	                    if((_cardTemp.value == second.value) && (_cardTemp.type != second.type) && (_cardTemp.type != first.type) && (!bigger.contains(_cardTemp))){
	                        bigger.add(_cardTemp);
	                    }
	                }else if( (((second.value - first.value) == 1) & (second.type == first.type))){
	                    _card = _cardTemp;
	                    if(((_card.value - second.value) == 1) && (_card.type == first.type) && (!bigger.contains(_card))){
	                        bigger.add(_card);
	                    }
	                }

	                // A run can also grow at the bottom by the value just below its first card.
	                // For a set the first two cards share a value, so this test fails and nothing
	                // is added.
	                first = bigger.get(0);
	                second = bigger.get(1);
	                if((((second.value - first.value) == 1) & (second.type == first.type))){
	                    _card = _cardTemp;
	                    if(((first.value - _card.value) == 1) && (first.type == _card.type) && (!bigger.contains(_card))){
	                        bigger.add(_card);
	                    }
	                }
	                // Re-sorting by value, then type, keeps the smallest card at index 0 and the
	                // largest at the end, which the checks above rely on for the next candidate.
	                java.util.Collections
	                .sort(bigger, new Comparator<Card>() {
						@Override
						public int compare(Card lhs, Card rhs) {
							return (lhs.value >= rhs.value ? (lhs.value > rhs.value ? 1 : (lhs.type < rhs.type ? -1 : (lhs.type > rhs.type ? 1 : 0))) : -1);
						}
		        		});
	            }
	        }
	        
	        // Recording the grown phom's cards stops later phoms from taking them.
	        for (Card _biggerCard: bigger){
	            if(!phomCardsArray.contains(_biggerCard))
	                phomCardsArray.add(_biggerCard);
	        }
	        
	        resultArray.add(bigger);
	    }

	    
	    // join the phoms with ';'
	    StringBuffer resultStr = new StringBuffer();
	    ArrayList<Card> _biggerPhom = new ArrayList<Card>();
	    // Only the phoms after the first get a leading ';'; the card format inside each part comes
	    // from BaseCardGame.buildCardStr.
	    for (int i = 0; i < resultArray.size(); i++) {
	    	_biggerPhom = resultArray.get(i);
	    	 if(i == 0)
	    	 {
		    	 resultStr.append(BaseCardGame.buildCardStr(_biggerPhom));
	    	 }
	    	 else
	    	 {
	    		 resultStr.append(";").append(BaseCardGame.buildCardStr(_biggerPhom));
	    	 }
		}
	 
	    return resultStr.toString();
    }
	
	/**
	 * Grows and joins the phoms the same way as buildHaPhomStr(ArrayList), but uses the phoms
	 * already in phomDict, as findPhom left them, and grows them with cards from myHands. An empty
	 * phomDict gives an empty string.
	 */
	public String buildHaPhomStr()
	{
	    
	    // find other card have pair in phomDict
	    //map phom
	    this.sortCardToProcess();
	    // The sortCardToProcess() call above refreshes myHands from cardList before it is scanned
	    // below.
	    ArrayList<ArrayList<Card>> phoms =  new ArrayList<ArrayList<Card>>();
		ArrayList<Card> phomCardsArray = new ArrayList<Card>(); 
	    for (PhomPair _pair: this.phomDict.keySet()){
	        Card _card = this.phomDict.get(_pair);
	        ArrayList<Card> phom = new ArrayList<Card>();
	        phom.add(_card);
	        phom.add(_pair.firstValue);
	        phom.add(_pair.secondValue);

	        // order by value, then by type
	        java.util.Collections
	        .sort(phom, new Comparator<Card>() {
				@Override
				public int compare(Card lhs, Card rhs) {
					return (lhs.value >= rhs.value ? (lhs.value > rhs.value ? 1 : (lhs.type < rhs.type ? -1 : (lhs.type > rhs.type ? 1 : 0))) : -1);
				}
	    		});
	        for (Card card: phom){
	            phomCardsArray.add(card);
	        }
	        phoms.add(phom);
	    }
	    
	    Card first, second, _card;
		ArrayList<ArrayList<Card>> resultArray = new ArrayList<ArrayList<Card>>();
	    for(final ArrayList<Card> phom: phoms){
	        ArrayList<Card> bigger = new ArrayList<Card>();
	        for (Card _cardTemp: phom){
	            bigger.add(_cardTemp);
	        }

	        for (Card _cardTemp : this.myHands) {
	            if(!bigger.contains(_cardTemp) && !phomCardsArray.contains(_cardTemp)){
	                first = bigger.get(bigger.size()-2);
	                second = bigger.get(bigger.size()-1);
	                
	                if((second.value == first.value) && (second.type != first.type)){
	                    if((_cardTemp.value == second.value) && (_cardTemp.type != second.type) && (_cardTemp.type != first.type) && (!bigger.contains(_cardTemp))){
	                        bigger.add(_cardTemp);
	                    }
	                }else if( (((second.value - first.value) == 1) & (second.type == first.type))){
	                    _card = _cardTemp;
	                    if(((_card.value - second.value) == 1) && (_card.type == first.type) && (!bigger.contains(_card))){
	                        bigger.add(_card);
	                    }
	                }

	                first = bigger.get(0);
	                second = bigger.get(1);
	                if((((second.value - first.value) == 1) & (second.type == first.type))){
	                    _card = _cardTemp;
	                    if(((first.value - _card.value) == 1) && (first.type == _card.type) && (!bigger.contains(_card))){
	                        bigger.add(_card);
	                    }
	                }
	                java.util.Collections
	                .sort(bigger, new Comparator<Card>() {
						@Override
						public int compare(Card lhs, Card rhs) {
							return (lhs.value >= rhs.value ? (lhs.value > rhs.value ? 1 : (lhs.type < rhs.type ? -1 : (lhs.type > rhs.type ? 1 : 0))) : -1);
						}
		        		});
	            }
	        }
	        
	        for (Card _biggerCard: bigger){
	            if(!phomCardsArray.contains(_biggerCard))
	                phomCardsArray.add(_biggerCard);
	        }
	        
	        resultArray.add(bigger);
	    }

	    
	    // join the phoms with ';'
	    StringBuffer resultStr = new StringBuffer();
	    ArrayList<Card> _biggerPhom = new ArrayList<Card>();
	    for (int i = 0; i < resultArray.size(); i++) {
	    	_biggerPhom = resultArray.get(i);
	    	 if(i == 0)
	    	 {
		    	 resultStr.append(BaseCardGame.buildCardStr(_biggerPhom));
	    	 }
	    	 else
	    	 {
	    		 resultStr.append(";").append(BaseCardGame.buildCardStr(_biggerPhom));
	    	 }
		}
	    
	    resultArray.clear();
	    resultArray = null;
	    phoms.clear();
	    phoms = null;
	    phomCardsArray.clear();
	    phomCardsArray = null;
	    return resultStr.toString();
	}
	/**
	 * Returns the pair to use for eating this card, or null, which a card completing no pair in
	 * the hand always gets. A card with no free pair tries to move the completing card of a phom
	 * that overlaps one of its pairs to another pair. temp marks cards of phoms that were
	 * completed by a taken card.
	 */
	public PhomPair checkEatableCard(Card card){
		HashMap<Card, Integer> temp = new HashMap<Card, Integer>();
	    for (PhomPair _pair: this.phomDict.keySet()){
	        Card _card = this.phomDict.get(_pair);
	        if(this.takenCardList.contains(_card)){
	            temp.put(_pair.firstValue, 1);
	            temp.put(_pair.secondValue, 1);
	            temp.put(_card, 1);
	        }
	    }

	    // Every other hand card gets 0, so temp.get below finds an entry for each hand card.
	    for (Card _card: this.myHands){
	        if(!temp.containsKey(_card)){
	            temp.put(_card, 0);
	        }
	    }
	    
	    // A card that completes no pair stops here, before checkNotUsedPair, which needs the card
	    // as a key of eatableCards.
	    if(!(this.eatableCards.containsKey(card))) {
	        return null;
	    }
	    // checkNotUsedPair runs again in the else branch with the same phomDict, so both calls
	    // give the same pair.
	    if(this.checkNotUsedPair(card) == null) {
	        Vector<PhomPair> listPairs = this.eatableCards.get(card);
	        PhomPair _pair;
	        Card _card;
	        for(PhomPair eatPair : listPairs) {
	            for (PhomPair _phPair: this.phomDict.keySet()){
	            	// Looks for a phom sharing a card with the candidate pair. If that phom's
	            	// completing card can move to another pair, phomDict is changed in place and
	            	// the candidate pair is returned. Otherwise, a phom not completed by a taken
	            	// card is returned itself, telling the caller to break that phom to eat the
	            	// card.
	            	if(_phPair.containCard(eatPair.firstValue) || _phPair.containCard(eatPair.secondValue)){
	                    _card = this.phomDict.get(_phPair);
	                    _pair = this.checkNotUsedPair(_card);
	                    if(_pair != null) {
	                        // Returning right after remove and put keeps the keySet loop from
	                        // running on the changed map, which would throw
	                        // ConcurrentModificationException.
	                        this.phomDict.remove(_phPair);
	                        this.phomDict.put(_pair, _card);
	                        return eatPair;
	                    } else {
	                    	Logger.getInstance().info("PhomPlayer", "We cannot find any not used pair");
	                    	if(!this.takenCardList.contains(_card)) {
	                    		Logger.getInstance().info("PhomPlayer", new StringBuffer("This phom {").append(_phPair.firstValue.serverValue).append(", ").append(_phPair.secondValue.serverValue).append(", ").append(_card.serverValue).append("}").append(" is not taken phom, we can break it to eat this card").toString());
	                    		return _phPair;
	                    	}
	                    	
	                    }
	                }
	            }
	        }
	        return null;
	    } else{
	        PhomPair _pair = this.checkNotUsedPair(card);
	        if(_pair != null) {
	            // Reached when a card of the chosen pair sits in a phom completed by a taken card.
	            // Only the first phom in phomDict sharing one of the pair's cards is checked. The
	            // pair is returned if that phom's completing card has another unused pair;
	            // otherwise the break leads to null.
	            if((temp.get(_pair.firstValue) == 1 || temp.get(_pair.secondValue) == 1)) {
	                Card t;
	                PhomPair t1;
	                for (PhomPair phomPairtemp : this.phomDict.keySet()) {
						if (phomPairtemp.containCard(_pair.firstValue) || phomPairtemp.containCard(_pair.secondValue)) {
		                    t = this.phomDict.get(phomPairtemp); 
		                    if(!this.takenCardList.contains(t)){
		                        Log.e("PhomPlayer", "ERROR>>>>?????");
		                    }
		                    t1 = this.checkNotUsedPair(t);
		                    if(t1 != null) {
		                        return _pair;
		                    }
		                    break;
		                }
					}
	            }
	            else{
	                return _pair;
	            }
	        }
	        return null;
	    }
	
	}
	
	/**
	 * Chooses a pair for card from eatableCards.get(card), so card must be a key there, trying
	 * candidates in the order of sortListPairsInOccuranceOrder. It returns null when every
	 * candidate is either a phom completed by a taken card or shares cards only with such phoms.
	 * It only reads phomDict.
	 */
	public PhomPair checkNotUsedPair(Card card){
	    Logger.getInstance().info(this, new StringBuffer("Check not used pair of card: ").append(card.serverValue).toString());
	    // Holds the cards of phoms completed by taken cards, which both passes below treat as
	    // locked.
	    HashMap<Card, Integer> temp = new HashMap<Card, Integer>();
	    Card _card;
	    for (PhomPair _phPair: this.phomDict.keySet()){
	        _card = this.phomDict.get(_phPair);
	        if(this.takenCardList.contains(_card)){
	            temp.put(_phPair.firstValue, 1);
	            temp.put(_phPair.secondValue, 1);
	            temp.put(_card, 1);
	        }
	    }
	    
	    Vector<PhomPair> listPairs = (Vector<PhomPair>) this.sortListPairsInOccuranceOrder(this.eatableCards.get(card));
	    // first look for a pair that is completely free
	    for (PhomPair phomPair : listPairs) {
	        if(this.phomDict.containsKey(phomPair) || temp.containsKey(phomPair.firstValue) || temp.containsKey(phomPair.secondValue)){
	            continue;
	        }
	        return phomPair;
	    }
	    
	    // Second pass. A pair that is not yet a key and reaches this point has a card inside a
	    // taken-card phom, since the free case returned in the first pass. It is still returned
	    // when some phom holding one of its cards is completed by an untaken card. A pair that is
	    // already a key is returned when its completing card is not taken.
	    for (PhomPair phomPair : listPairs) {
	        if(!(this.phomDict.containsKey(phomPair))){
	            if(!(temp.containsKey(phomPair.firstValue)) && !(temp.containsKey(phomPair.secondValue))){
	                return phomPair;
	            }
	            
	            Logger.getInstance().info("PhomPlayer", "1 trong 2 quan bai cua pair da dc su dung");
	            
	            for(PhomPair _phPair : this.phomDict.keySet()){
	                if(_phPair.containCard(phomPair.firstValue) || _phPair.containCard(phomPair.secondValue)){
	                    
	                    _card = this.phomDict.get(_phPair); 
	                    if(!(this.takenCardList.contains(_card))){
	                        return phomPair;
	                    }
	                }
	            }
	            continue;
	        }
	        else{
	            _card = this.phomDict.get(phomPair);
	            if(!(this.takenCardList.contains(_card))){
	                return phomPair;
	            }
	        }
	    }
	    
	    Logger.getInstance().info("PhomPlayer", new StringBuffer("Cannot find eatable pair. Cannot eat: ").append(card.serverValue).toString());

	    
	    return null;
	}
	
	/**
	 * Returns true when phomDict holds three phoms, or when the phoms hold at least nine cards
	 * after growing. Otherwise it is true only when every card in myHands completes some pair in
	 * eatableCards, which also holds for an empty hand. It relies on state left by findPhom.
	 */
	public boolean checkU(){
	    if(phomDict.size() == 3)
			return true;
		// The round trip through buildHaPhomStr() and parsePhomFromPhomStr counts cards after each
		// phom has grown. For example, a five-card run and a four-card set give 9 with only two
		// phoms.
		String strCheckU = this.buildHaPhomStr();
		Vector<PhomObj> phomsArray = this.parsePhomFromPhomStr(strCheckU, 0);
		
		Vector<Card> cardsToMakePhom = new Vector<Card>();
	    for (PhomObj phom : phomsArray) {
	    	for (Card card : phom.getCardList()) {
	    		cardsToMakePhom.add(card);
			}
		}
	    if(cardsToMakePhom.size() >= 9)
	        return true;
	    for (Card card : this.myHands) {
	        if(!this.eatableCards.containsKey(card)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Returns true only for at least nine cards in which no two share a value and no two of one
	 * type lie fewer than 3 values apart, so no card can pair with another. For example, values 5
	 * and 7 of one type differ by 2 and make it false. Fewer than nine cards is also false.
	 */
	public boolean checkUKhan(){
		
		if(cardList.size() >= 9){
			Card card1, card2;
			for (int i = 0; i < cardList.size(); i++) {
				card1 = cardList.get(i);
				// Both index orders are compared, and i != j keeps a card from being matched
				// against itself.
				for (int j = 0; j < cardList.size(); j++) {
					card2 = cardList.get(j);
					if(
						(i != j && card1.value == card2.value) ||
						(i != j && Math.abs(card1.value-card2.value) < 3 && card1.type == card2.type)
						) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * For the given card, maps each other player's id to the indexes of their laid phoms the card
	 * could join, omitting players with no match. A phom matches when the card completes any pair
	 * of two of its cards, which covers extending a run at either end or filling a missing type of
	 * a set. The main player of GameData's game is skipped.
	 */
	public HashMap<Long, ArrayList<Integer>> checkCanGuiPhom(Card card) {
		HashMap<Long, ArrayList<Integer>> result = new HashMap<Long, ArrayList<Integer>>();
		PhomGame game = (PhomGame) GameData.shareData().getGame();
		for (PhomPlayer player : game.getPlayerList()) {
			if(player.haPhoms.size() > 0 && player.id != game.getMainPlayer().id){
				ArrayList<Integer> phomIds = new ArrayList<Integer>();
				for (int i = 0; i < player.haPhoms.size(); i++) {
					PhomObj phom = player.haPhoms.get(i);
					// findPairList sorts its argument in place, so sorting this copy leaves the
					// phom's own card list order alone.
					Vector<Card> cardsList= new Vector<Card>();
					for (Card _card : phom.getCardList()) {
						cardsList.add(_card);
					}
					// Passing false keeps this player's takenCardList from excluding cards of
					// another player's phom.
					Vector<PhomPair> pairs = this.findPairList(cardsList, false);
				    HashMap<Card, Vector<PhomPair>> eatable = this.findEatableCard(pairs);
				    if (eatable.containsKey(card)) {
						Vector<PhomPair> vector = eatable.get(card);
						phomIds.add(i);
					}
				}
				if(phomIds != null && phomIds.size() > 0)
				{
					result.put(player.id, phomIds);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * True when card is one of the two cards of any pair in phomDict or any completing card; the
	 * values test uses the card's equals.
	 */
	public boolean checkACardInAnyPhom(Card card){
	
	    for (PhomPair _pair : this.phomDict.keySet()) {
	        if(_pair.containCard(card))
	            return true;
	    }
	    
	    if(this.phomDict.values().contains(card))
	        return true;
	    
	    return false;
	    
	}
	
	/**
	 * Returns true for at least three cards that all share one value, checked between neighbours;
	 * types are not compared for a set. The first neighbour with a different value hands the list
	 * to isValidSerialPhom instead, which sorts it in place. For example, values 7,7,7 pass here,
	 * while 3,4,5 go to the run check.
	 */
	public boolean isValidPhom(ArrayList<Card> cards){
	    
	    if((cards == null) || (cards.size() < 3)){
	        return false;
	    }

	    
	    Card first, second;
	    for (int i = 0; i < cards.size() -1; i++) {
	        first = cards.get(i);
	        second = cards.get(i+1);
	        if(first.value != second.value){
	            return isValidSerialPhom(cards);
	        }
	    }

	    
	    return true;
	}
	
	/**
	 * Accepts at least three cards forming a run of consecutive values of one type, for example
	 * 3,4,5 of type 2; 3,4,6 or a mix of types fails. The caller's list is sorted in place by
	 * value, then type.
	 */
	public boolean isValidSerialPhom(ArrayList<Card> cards){
	    
	    if((cards == null) || (cards.size() < 3))
	        return false;
	    
	    java.util.Collections
	    .sort(cards, new Comparator<Card>() {
			@Override
			public int compare(Card lhs, Card rhs) {
				return (lhs.value >= rhs.value ? (lhs.value > rhs.value ? 1 : (lhs.type < rhs.type ? -1 : (lhs.type > rhs.type ? 1 : 0))) : -1);
			}
		});
	    
	    Card first, second;
	    for (int i = 0; i < cards.size()-1; i++) {
	        first = cards.get(i);
	        second = cards.get(i + 1);
	        // After sorting, each card must be exactly one value above the one before and of the
	        // same type, so a repeated value also fails.
	        if((first.value + 1 != second.value) || (first.type != second.type))
	            return false;
	    }
	    
	    return true;
	    
	}
	
	
	/**
	 * Sorts the given list in place by value, then type, and returns the same list.
	 */
	@Deprecated
	public List<Card> sortCardListWithHorizontalType(List<Card> cards)
	{
	    List<Card> result = cards;
	    java.util.Collections
	    .sort(result, new Comparator<Card>() {
			@Override
			public int compare(Card lhs, Card rhs) {
				return (lhs.value >= rhs.value ? (lhs.value > rhs.value ? 1 : (lhs.type < rhs.type ? -1 : (lhs.type > rhs.type ? 1 : 0))) : -1);
			}
		});
	    
	    return result;
	}
	
	/**
	 * Sorts cards in place, then moves them into runs. Each run starts with the smallest remaining
	 * card and keeps taking the next value of the same type until none is left, then a new run
	 * starts. For example, (value,type) cards (3,1),(3,2),(4,1),(5,2) give
	 * (3,1),(4,1),(3,2),(5,2). The removals empty cards, and an empty list throws at get(0).
	 */
	@Deprecated
	public List<Card> sortCardListWithVerticalType(ArrayList<Card> cards)
	{
	    
	    List<Card> valueSorted = this.sortCardListWithHorizontalType(cards);
	    Card minCard = valueSorted.get(0);
	    ArrayList<Card> result = new ArrayList<Card>();
	    result.add(minCard);
	    valueSorted.remove(0);
	    int i = 0;
	    while((valueSorted.size() > 0) && (valueSorted.size() != 0)){
	        
	        // The scan ran past the end without finding the next card of the run, so the smallest
	        // remaining card starts a new run and the scan restarts at 0.
	        if(i >= valueSorted.size())
	        {
	            i = 0;
	            minCard = valueSorted.get(0);
	            result.add(minCard);
	            valueSorted.remove(0);
	        }
	        
	        if(valueSorted.size() == 0)
	            break;
	        
	        Card card = valueSorted.get(i);
	        
	        // After a card joins, the scan restarts at 0 because the removal shifted the later
	        // cards down.
	        if((card.value == minCard.value + 1) && (card.type == minCard.type)){
	            result.add(card);
	            valueSorted.remove(card);
	            minCard = result.get(result.size() - 1);
	            i = 0;
	        }else{
	            // next card
	            i++;
	        }
	        
	        
	    }

	    return result;
	}
	
	/**
	 * Sorts the given list in place by type, then value, and returns the same list.
	 */
	@Deprecated
	public ArrayList<Card> sortCardListWithCardTypePriority(ArrayList<Card> cards)
	{
	    ArrayList<Card> result = cards;
	    java.util.Collections
	    .sort(result, new Comparator<Card>() {
			@Override
			public int compare(Card lhs, Card rhs) {
				return (lhs.type >= rhs.type ? (lhs.type > rhs.type ? 1 : (lhs.value < rhs.value ? -1 : (lhs.value > rhs.value ? 1 : 0))) : -1);
			}
		});
	    return result;
	}
	
	/**
	 * The cast is unchecked, since element types are not checked at runtime. It holds because init
	 * makes cardList a Vector.
	 */
	@Override
	public Vector<PhomCard> getCardList() {
		return (Vector<PhomCard>)this.cardList;
	}
}
