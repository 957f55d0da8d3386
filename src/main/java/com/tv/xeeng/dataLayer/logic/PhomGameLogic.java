/*
 * Groups a hand of PhomCard objects into phoms, which are runs of three or more consecutive values
 * in one type (SERIAL) or sets of three or more equal values (VALUE), and answers hand questions
 * built on that grouping. findPhom is the hub: it runs two greedy searches, one taking value sets
 * first and one taking runs first, and each search marks cards with isLock so that its second step
 * reuses only unlocked cards; it then splits long phoms, removes overlaps and chooses between the
 * two results. anBai and delete call findPhom on trial hands, checkU classifies a finished phom
 * list, sort orders a hand for display, and guiBai attaches loose cards to existing phoms. The
 * isLock and isTakenCard flags live on the card objects themselves, and several helpers sort the
 * caller's lists or phom card lists in place, so input vectors can come back reordered. isDebug
 * only decides whether the print helpers write to the console.
 */
package com.tv.xeeng.dataLayer.logic;

import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.gamedata.entity.PhomObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.andengine.util.adt.list.LongArrayList;

public class PhomGameLogic {

	/**
	 * Read only by the print helpers; it has no effect on any result.
	 */
	private boolean isDebug = false;

	public PhomGameLogic(boolean pDebug) {
		this.isDebug = pDebug;
	}

	/**
	 * Orders cards from high value to low, and equal values by ascending type; for example 7[1],
	 * 9[2], 7[0] becomes 9[2], 7[0], 7[1]. The empty branch keeps the preset -1.
	 */
	private Comparator<PhomCard> compareByDecreaseValue = new Comparator<PhomCard>() {
		@Override
		public int compare(PhomCard lhs, PhomCard rhs) {
			int result = -1;
			if (lhs.value > rhs.value) {
			
			} else if (lhs.value < rhs.value) {
				result = 1;
			} else {
				if(lhs.type < rhs.type) {
					result = -1;
				} else if(lhs.type > rhs.type) {
					result = 1;
				} else {
					result = 0;
				}
			}
			return result;
		}
	};
	
	/**
	 * Orders cards from low value to high, and equal values by ascending type; used for value
	 * grouping and for the leftover cards in sort.
	 */
	private Comparator<PhomCard> compareByIncreaseValue = new Comparator<PhomCard>() {
		
		@Override
		public int compare(PhomCard lhs, PhomCard rhs) {
			int result = -1;
			if (lhs.value < rhs.value) {
				
			} else if (lhs.value > rhs.value) {
				result = 1;
			} else {
				if(lhs.type < rhs.type) {
					result = -1;
				} else if(lhs.type > rhs.type) {
					result = 1;
				} else {
					result = 0;
				}
			}
			return result;
		}
	};
	
	/**
	 * Groups cards by ascending type and then orders them by ascending value inside each type, so
	 * a run in one type sits in adjacent positions, which findPhomByType and isSerialCardList
	 * depend on.
	 */
	private Comparator<PhomCard> compareByType = new Comparator<PhomCard>() {

		@Override
		public int compare(PhomCard o1, PhomCard o2) {
			int result = -1;
			if (o1.type < o2.type) {

			} else if (o1.type > o2.type) {
				result = 1;
			} else {
				if (o1.value < o2.value) {

				} else if (o1.value > o2.value) {
					result = 1;
				} else {
					result = 1;
				}
			}
			return result;
		}
	};
	
	public Vector<PhomObj> findPhom(Vector<PhomCard> pCardList) {
		// find phom by preferring value;
		resetLock(pCardList);
		Vector<PhomObj> vpList = findPhomValuePrefer(pCardList);
		// find phom by preferring type
		resetLock(pCardList);
		Vector<PhomObj> tpList = findPhomTypePrefer(pCardList);
		// split long phom
		vpList = splitLongPhom(vpList);
		// Once split, a list that had no phom at all becomes null, and filterPhom then returns
		// null for it.
		tpList = splitLongPhom(tpList);
		// filter phom

		Vector<PhomCard> takenCardList = getTakenCard(pCardList);
		vpList = filterPhom(vpList, takenCardList);
		tpList = filterPhom(tpList, takenCardList);
		// If either search found no phom, its list is null here and the method returns null.
		if (vpList != null && tpList != null) {
			boolean vpValid = validPhomList(vpList, takenCardList);
			boolean tpValid = validPhomList(tpList, takenCardList);
			Vector<PhomObj> result = null;
			if (vpValid && tpValid) {
				if (vpList.size() > tpList.size()) {
					result = vpList;
				} else if (vpList.size() < tpList.size()) {
					result = tpList;
				} else {
					// return the list having less rest card.
					int vpSize = 0;
					int tpSize = 0;
					for (PhomObj phom : vpList) {
						vpSize += phom.getCardList().size();
					}
					for (PhomObj phom : tpList) {
						tpSize += phom.getCardList().size();
					}
					// More cards inside phoms means fewer leftovers; for example two phoms of 3
					// and 4 cards (7) beat two phoms of 3 and 3 (6).
					if (vpSize > tpSize) {
						result = vpList;
					} else if (vpSize < tpSize) {
						result = tpList;
					} else {
						result = vpList;
					}
				}
			} else if (vpValid) {
				result = vpList;
			} else if (tpValid) {
				result = tpList;
			}
			printPhomList(result, "PRINT FINAL PHOM LIST");
			return result;
		}
		return null;
	}

	/**
	 * True only for hands of 9 or more cards in which no two cards share a value and no two cards
	 * of one type lie within 2 values of each other; for example 3[0] with 5[0] makes it false.
	 */
	public boolean checkUKhan(Vector<PhomCard> pCardList) {
		boolean result = false;
		if (pCardList.size() >= 9) {
			int t = pCardList.size();
			for (int i = 0; i < t; i++) {
				Card first = pCardList.get(i);
				for (int j = 0; j < t; j++) {
					Card second = pCardList.get(j);
					if (i != j && first.value == second.value) {
						return result;
					}
					if (i != j && Math.abs(first.value - second.value) < 3
							&& first.type == second.type) {
						return result;
					}
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Returns null for a null phom list, and also when none of the cases below applies.
	 */
	public UData checkU(Vector<PhomObj> pPhomList,
			Vector<PhomCard> pCardList, Vector<PhomObj> pDaHaPhomList,
			int numTakenCard) {
		if (pPhomList == null) {
			return null;
		}
		UData result = null;
		// Removing phom cards from this copy leaves the caller's hand unchanged, so what remains
		// is the leftover cards.
		Vector<PhomCard> tempCard = new Vector<PhomCard>(pCardList);
		if (pDaHaPhomList == null || pDaHaPhomList.size() < 1) {
			// With three phoms, numTakenCard above 2 always gives U_DEN; otherwise the first
			// leftover card, if any, gives U_THUONG and no leftover gives U_TRON with a null card.
			if (pPhomList.size() == 3) {
				PhomCard card = null;
				for (PhomObj phom : pPhomList) {
					tempCard.removeAll(phom.getCardList());
				}
				if (tempCard.size() > 0) {
					card = tempCard.get(0);
					if (numTakenCard > 2) {
						result = new UData(PhomGame.U_TYPE.U_DEN, card);
					} else {
						result = new UData(PhomGame.U_TYPE.U_THUONG, card);
					}
				} else {
					if (numTakenCard > 2) {
						result = new UData(PhomGame.U_TYPE.U_DEN, card);
					} else {
						result = new UData(PhomGame.U_TYPE.U_TRON, card);
					}
				}
			} else {
				// Without three phoms: 10 cards with one leftover give U_THUONG with that card, 10
				// with none give U_TRON, and 9 with none give U_THUONG with a null card.
				int total = tempCard.size();
				for (PhomObj phom : pPhomList) {
					tempCard.removeAll(phom.getCardList());
				}
				if (total == 10) {
					if (tempCard.size() == 1) {
						result = new UData(PhomGame.U_TYPE.U_THUONG,
								tempCard.get(0));
					} else if (tempCard.size() == 0) {
						result = new UData(PhomGame.U_TYPE.U_TRON, null);
					}
				} else if (total == 9 && tempCard.size() == 0) {
					result = new UData(PhomGame.U_TYPE.U_THUONG, null);
				}
			}
		} else {
			// already have 2 phoms.
			if (pDaHaPhomList.size() == 2) {
				PhomCard card = null;
				// Phom cards are removed only when exactly one new phom is given; with any other
				// count the whole hand counts as leftover.
				if (pPhomList.size() == 1) {
					for (PhomObj phom : pPhomList) {
						tempCard.removeAll(phom.getCardList());
					}
				}
				if (tempCard.size() > 0) {
					card = tempCard.get(0);
					if (numTakenCard > 2) {
						result = new UData(PhomGame.U_TYPE.U_DEN, card);
					} else {
						result = new UData(PhomGame.U_TYPE.U_THUONG, card);
					}
				} else {
					if (numTakenCard > 2) {
						result = new UData(PhomGame.U_TYPE.U_DEN, card);
					} else {
						result = new UData(PhomGame.U_TYPE.U_TRON, card);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds a display order: phom cards first, in list order, then equal-value pairs from high to
	 * low with their near same-type cards placed around them, then chains of near same-type cards,
	 * then the rest by ascending value.
	 */
	public Vector<PhomCard> sort(Vector<PhomCard> pCardList,
			Vector<PhomObj> pPhomList) {
		ArrayList<PhomCard> tempList = new ArrayList<PhomCard>(pCardList);
		if (pPhomList != null) {
			for (PhomObj phom : pPhomList) {
				tempList.removeAll(phom.getCardList());
			}
		}
		Vector<PhomCard> result = new Vector<PhomCard>();
		if (pPhomList != null) {
			for (PhomObj phom : pPhomList) {
				result.addAll(phom.getCardList());
			}
		}
		// Also sorts tempList from high to low in place; only the map keys (the pairs) are read
		// here.
		Map<ArrayList<PhomCard>, PhomCard> sameValuePairMap = buildSameValuePairCardMap(tempList);
		if (sameValuePairMap != null && sameValuePairMap.size() > 0) {
			// remove all pair cards from temp card list;
			for (ArrayList<PhomCard> key : sameValuePairMap.keySet()) {
				tempList.removeAll(key);
			}
			printCardList(tempList,
					"temp card list after remove same value pair");
			// sort all key list
			ArrayList<ArrayList<PhomCard>> keyList = new ArrayList<ArrayList<PhomCard>>(
					sameValuePairMap.keySet());
			// HashMap keys come back in no fixed order, so the pairs are sorted by their first
			// card's value, highest first.
			Collections.sort(keyList, new Comparator<ArrayList<PhomCard>>() {

				@Override
				public int compare(ArrayList<PhomCard> lhs,
						ArrayList<PhomCard> rhs) {
					return lhs.get(0).value > rhs.get(0).value ? -1 : 1;
				}
			});
			// build the result list
			for (ArrayList<PhomCard> aPair : keyList) {
				// Same-type cards 1 or 2 away from a pair card that have no other near same-type
				// partner among the remaining cards.
				ArrayList<PhomCard> relativantList = getRelativantCardOfPair(
						aPair, tempList);
				if (relativantList != null && relativantList.size() > 0) {
					// Removed so that these cards are not placed again among the same-type chains
					// or the rest.
					tempList.removeAll(relativantList);
					if (relativantList.size() == 2) {
						// place the relativant cards around the pair
						ArrayList<PhomCard> list = new ArrayList<PhomCard>(
								aPair);
						int insertIndex = 0;
						for (int i = 0; i < aPair.size(); i++) {
							if (relativantList.get(0).type == aPair.get(i).type) {

								insertIndex = 0;
							}
						}
						// insertIndex stays 0 here, so the first relativant card goes before the
						// pair and the second after it.
						if (insertIndex == 0) {
							list.add(0, relativantList.get(0));
							list.add(relativantList.get(1));
						}
						result.addAll(list);
					} else if (relativantList.size() == 1) {
						// sort the relativant card list
						if (relativantList.get(0).type == aPair.get(0).type) {
							result.addAll(relativantList);
							result.addAll(aPair);
						} else {
							result.addAll(aPair);
							result.addAll(relativantList);
						}
					} else {
						result.addAll(aPair);
						result.addAll(relativantList);
					}
				} else {
					result.addAll(aPair);
				}
			}
			printCardList(tempList,
					"temp card list after remove relativant card");
		}
		// sort same type pair
		ArrayList<PhomCard> serialPairList = buildSameTypePairList(tempList);
		if (serialPairList != null && serialPairList.size() > 0) {
			tempList.removeAll(serialPairList);
			result.addAll(serialPairList);
		}
		printCardList(tempList, "temp card list after remove same type pair");
		// sort the rest card
		Collections.sort(tempList, compareByIncreaseValue);
		result.addAll(tempList);
		printCardList(result, "PRINT FINAL CARD LIST");
		return result;
	}

	/**
	 * Returns a sorted copy: runs ordered by type and value, sets by value and type, and any other
	 * list left in its current order.
	 */
	public Vector<PhomCard> sortPhom(Vector<PhomCard> pList) {
		Vector<PhomCard> result = new Vector<PhomCard>(pList);
		// getCardListType sorts pList itself by type as a side effect, after result has been
		// copied from it.
		CardListType type = getCardListType(pList);
		if (type == CardListType.SERIAL) {
			Collections.sort(result, compareByType);
		} else if (type == CardListType.VALUE) {
			Collections.sort(result, compareByIncreaseValue);
		}
		return result;
	}

	public void add(PhomCard pAddedCard, Vector<PhomCard> pCardList) {
		pCardList.add(pAddedCard);
	}

	/**
	 * Adds the card to a copy of the hand and reports whether findPhom places it in a chosen phom.
	 * Because the card is marked taken first, validPhomList rejects any list that leaves it out or
	 * puts it in a phom with another taken card, so an unusable card makes findPhom return null
	 * and the result false. The flag stays set on the card object after the call.
	 */
	public boolean anBai(PhomCard pCheckedCard, Vector<PhomCard> pCardList) {
		boolean result = false;
		Vector<PhomCard> temp = new Vector<PhomCard>(pCardList);
		temp.add(pCheckedCard);
		pCheckedCard.isTakenCard = true;
		Vector<PhomObj> phomList = findPhom(temp);
		if (phomList != null) {
			for (PhomObj phom : phomList) {
				if (phom.getCardList().contains(pCheckedCard)) {
					result = true;
					break;
				}
			}
		}
		printCheckCard(pCheckedCard, result);
		return result;
	}

	/**
	 * Returns false for a taken card. Otherwise it returns true when the hand holds no taken
	 * cards, or when, with the card removed, findPhom still puts taken cards into phoms as many
	 * times as there are taken cards.
	 */
	public boolean delete(PhomCard pCheckedCard, Vector<PhomCard> pCardList) {
		boolean result = false;
		if (pCheckedCard.isTakenCard) {
			// tra bai an khong thanh
		} else {
			Vector<PhomCard> temp = new Vector<PhomCard>(pCardList);
			Vector<PhomCard> takenList = getTakenCard(temp);
			if (takenList != null && takenList.size() > 0) {
				temp.remove(pCheckedCard);
				Vector<PhomObj> phomList = findPhom(temp);
				if (phomList != null) {
					int count = 0;
					for (PhomCard card : takenList) {
						for (PhomObj phom : phomList) {
							if (phom.getCardList().contains(card)) {
								count++;
							}
						}
					}
					if (count >= takenList.size()) {
						result = true;
					}
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	private void printString(String pString) {
		if (isDebug) {
			System.out.println(pString);
		}
	}

	/**
	 * Sorts the caller's pPhomList in two orders, runs checkGuiBai for each and returns the map
	 * with more attached cards, the first order winning ties. Each entry maps a card to [playerId,
	 * phomId] of the phom it joins. If either order attaches nothing, the result is null.
	 */
	public Map<PhomCard, LongArrayList> guiBai(List<PhomObj> pPhomList,
			List<PhomCard> pCardList) {
		if (pPhomList == null || pCardList == null) {
			printString("PRINT GUIBAI FINAL");
			return null;
		}
		Map<PhomCard, LongArrayList> result = null;
		printString("PRINT INPUT PHOMLIST");
		for (PhomObj phom : pPhomList) {
			StringBuffer buffer = new StringBuffer();
			for (PhomCard card : phom.getCardList()) {
				buffer.append(card.value + "[" + card.type + "]" + ", ");
			}
			printString(buffer.toString());
		}
		printString("PRINT INPUT CARD LIST");
		StringBuffer buffer = new StringBuffer();
		for (PhomCard card : pCardList) {
			buffer.append(card.value + "[" + card.type + "]" + ", ");
		}
		printString(buffer.toString());
		// sort by value
		Collections.sort(pPhomList, new Comparator<PhomObj>() {

			@Override
			public int compare(PhomObj lhs, PhomObj rhs) {
				int result = -1;
				lhs.setType(getCardListType(lhs.getCardList()));
				rhs.setType(getCardListType(rhs.getCardList()));
				if (lhs.getType() == CardListType.VALUE
						&& rhs.getType() == CardListType.SERIAL) {

				} else if (lhs.getType() == CardListType.SERIAL
						&& rhs.getType() == CardListType.VALUE) {
					result = 1;
				} else if (lhs.getType() == rhs.getType()) {
					if (lhs.getType() == CardListType.VALUE) {
						if (lhs.getMaxCard().value > rhs.getMaxCard().value) {

						} else {
							result = 1;
						}
					} else {
						if (lhs.getMinCard().value > rhs.getMaxCard().value) {
							result = 1;
						}
					}
				} else {
					result = 0;
				}
				return result;
			}
		});

		printString("PRINT VALUE SORTED PHOMLIST");
		for (PhomObj phom : pPhomList) {
			buffer = new StringBuffer();
			for (PhomCard card : phom.getCardList()) {
				buffer.append(card.value + "[" + card.type + "]" + ", ");
			}
			printString(buffer.toString());
		}

		Map<PhomCard, LongArrayList> valuePreferResult = checkGuiBai(pPhomList,
				pCardList);
		
		printString("PRINT GUIBAI ");
		if(valuePreferResult != null) {
			buffer = new StringBuffer();
			for (PhomCard card : valuePreferResult.keySet()) {
				buffer.append(card.value + "[" + card.type + "]" + ", ");
			}
			printString(buffer.toString());
		}
		// sort by type
		Collections.sort(pPhomList, new Comparator<PhomObj>() {

			@Override
			public int compare(PhomObj lhs, PhomObj rhs) {
				int result = 1;
				lhs.setType(getCardListType(lhs.getCardList()));
				rhs.setType(getCardListType(rhs.getCardList()));
				if (lhs.getType() == CardListType.VALUE
						&& rhs.getType() == CardListType.SERIAL) {

				} else if (lhs.getType() == CardListType.SERIAL
						&& rhs.getType() == CardListType.VALUE) {
					result = -1;
				} else if (lhs.getType() == rhs.getType()) {
					if (lhs.getType() == CardListType.VALUE) {
						if (lhs.getMaxCard().value > rhs.getMaxCard().value) {
							result = -1;
						}
					} else {
						if (lhs.getMinCard().value > rhs.getMaxCard().value) {

						} else {
							result = -1;
						}
					}
				} else {
					result = 0;
				}
				return result;
			}
		});
		printString("PRINT TYPE SORTED PHOMLIST");
		for (PhomObj phom : pPhomList) {
			buffer = new StringBuffer();
			for (PhomCard card : phom.getCardList()) {
				buffer.append(card.value + "[" + card.type + "]" + ", ");
			}
			printString(buffer.toString());
		}
		Map<PhomCard, LongArrayList> typePreferResult = checkGuiBai(pPhomList, pCardList);
		printString("PRINT GUIBAI ");
		if(typePreferResult != null) {
			buffer = new StringBuffer();
			for (PhomCard card : typePreferResult.keySet()) {
				buffer.append(card.value + "[" + card.type + "]" + ", ");
			}
		}
		if(typePreferResult != null && valuePreferResult != null) {
			if(valuePreferResult.size() > typePreferResult.size()) {
				result = valuePreferResult;
			} else if(valuePreferResult.size() < typePreferResult.size()) {
				result = typePreferResult;
			} else {
				result = valuePreferResult;
			}
		} 		
		printString("PRINT GUIBAI FINAL");
		if(result != null) {
			for(PhomCard card : result.keySet()) {
				LongArrayList lst = result.get(card);
				// Index 0 holds the player id and index 1 the phom id, in the order checkGuiBai
				// adds them.
				printString(card.value+"["+card.type+"]"+" playerid: "+lst.get(0)+" phomid: "+lst.get(1));
			}
		}
		return result;
	}

	/**
	 * Works on a copy of the card list and on a new PhomObj built from each input phom; a card
	 * removed on attaching cannot join a later phom, so the order of pPhomList decides ties.
	 */
	private Map<PhomCard, LongArrayList> checkGuiBai(List<PhomObj> pPhomList,
			List<PhomCard> pCardList) {
		Map<PhomCard, LongArrayList> result = null;
		ArrayList<PhomCard> list = new ArrayList<PhomCard>(pCardList);
		List<PhomObj> phomlist = new ArrayList<PhomObj>();
		for (PhomObj phom : pPhomList) {
			phomlist.add(new PhomObj(phom));
		}
		for (PhomObj phom : phomlist) {
			phom.setType(getCardListType(phom.getCardList()));
		}
		for (PhomObj phom : phomlist) {
			boolean isloop = true;
			while(isloop) {
				isloop = false;
				for (Iterator<PhomCard> iter = list.iterator(); iter.hasNext();) {
					PhomCard card = iter.next();
					if (phom.getType() == CardListType.VALUE) {
						// A set takes the first card of its value, and the break leaves isloop
						// false, so each set takes at most one card per call.
						if (card.value == phom.getMaxCard().value) {
							iter.remove();
							if (result == null) {
								result = new HashMap<PhomCard, LongArrayList>();
							}
							LongArrayList longList = new LongArrayList();
							longList.add(phom.getPlayerId());
							longList.add(phom.getId());
							result.put(card, longList);
							break;
						}
					} else if (phom.getType() == CardListType.SERIAL) {
						if (card.type == phom.getMinCard().type) {
							// A run takes a same-type card just above its maximum or just below
							// its minimum; re-sorting updates the ends and isloop forces another
							// pass. For example with run 4-5-6 and loose cards ordered 8 then 7,
							// the first pass attaches 7 and the second attaches 8.
							if (card.value == phom.getMaxCard().value + 1
									|| (card.value + 1) == phom.getMinCard().value) {
								isloop = true;
								phom.getCardList().add(card);
								phom.setCardList(sortPhom(phom.getCardList()));
								iter.remove();
								if (result == null) {
									result = new HashMap<PhomCard, LongArrayList>();
								}
								LongArrayList longList = new LongArrayList();
								longList.add(phom.getPlayerId());
								longList.add(phom.getId());
								result.put(card, longList);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sets are fixed first; their locked cards are withheld and runs are sought among unlocked set
	 * cards plus cards in no set.
	 */
	private Vector<PhomObj> findPhomValuePrefer(Vector<PhomCard> pCardList) {
		Vector<PhomObj> phomList = findPhomByValue(pCardList);
		// lock cards
		for (PhomObj phom : phomList) {
			lockCard(phom);
		}
		// get rest cards
		Vector<PhomCard> cardList = getRestCard(phomList, pCardList);
		Vector<PhomObj> plist = findPhomByType(cardList);
		if (plist != null) {
			phomList.addAll(plist);
		}
		printPhomList(phomList, "PRINT PHOM BY VALUE PREFER");
		return phomList;
	}

	/**
	 * The mirror of findPhomValuePrefer: runs are fixed and locked first, then sets are sought
	 * among the remaining cards.
	 */
	private Vector<PhomObj> findPhomTypePrefer(Vector<PhomCard> pCardList) {
		Vector<PhomObj> phomList = findPhomByType(pCardList);
		// lock cards
		for (PhomObj phom : phomList) {
			lockCard(phom);
		}
		Vector<PhomCard> cardList = getRestCard(phomList, pCardList);
		Vector<PhomObj> plist = findPhomByValue(cardList);
		if (plist != null) {
			phomList.addAll(plist);
		}
		printPhomList(phomList, "PRINT PHOM BY type PREFER");
		return phomList;
	}

	/**
	 * Sorts a copy by value and collects each group of equal values with three or more cards; for
	 * example 5, 5, 5, 7 gives one phom of the three 5s. An empty or null input gives an empty
	 * list.
	 */
	private Vector<PhomObj> findPhomByValue(Vector<PhomCard> pCardList) {
		Vector<PhomObj> result = new Vector<PhomObj>();
		if (pCardList != null && pCardList.size() > 0) {
			Vector<PhomCard> tempCardList = new Vector<PhomCard>(pCardList);
			Collections.sort(tempCardList, compareByIncreaseValue);
			printCardList(tempCardList, "PRINT FIND PHOM BY VALUE");
			Vector<PhomCard> aPhomList = new Vector<PhomCard>();
			for (Iterator<PhomCard> iter = tempCardList.iterator(); iter
					.hasNext();) {
				PhomCard card = iter.next();
				PhomCard last = null;
				try {
					// lastElement throws on an empty vector; catching it lets the first card start
					// a group.
					last = aPhomList.lastElement();
				} catch (NoSuchElementException e) {
				}
				if (last != null) {
					if (last.value == card.value) {
						aPhomList.add(card);
					} else {
						if (aPhomList.size() > 2) {
							result.add(new PhomObj(aPhomList,
									CardListType.VALUE));
						}
						aPhomList = new Vector<PhomCard>();
						aPhomList.add(card);
					}
				} else {
					// xop dau tien.
					aPhomList.add(card);
				}
				iter.remove();
			}
			// Flushes the final group, which the loop never closes itself.
			if (aPhomList != null && aPhomList.size() > 2) {
				result.add(new PhomObj(aPhomList, CardListType.VALUE));
			}
			return result;
		}
		return result;
	}

	/**
	 * Sorts a copy by type and value and collects each chain where every card is one value above
	 * the previous in the same type, keeping chains of three or more; for example 3[1], 4[1],
	 * 5[1], 6[2] gives the run 3-4-5.
	 */
	private Vector<PhomObj> findPhomByType(Vector<PhomCard> pCardList) {
		Vector<PhomObj> result = new Vector<PhomObj>();
		if (pCardList != null && pCardList.size() > 0) {
			Vector<PhomCard> tempCardList = new Vector<PhomCard>(pCardList);
			Collections.sort(tempCardList, compareByType);
			printCardList(tempCardList, "PRINT FIND PHOM BY TYPE");
			Vector<PhomCard> aPhomList = new Vector<PhomCard>();
			for (Iterator<PhomCard> iter = tempCardList.iterator(); iter
					.hasNext();) {
				PhomCard card = iter.next();
				PhomCard last = null;
				try {
					last = aPhomList.lastElement();
				} catch (NoSuchElementException e) {
				}
				if (last != null) {
					if (last.value + 1 == card.value
							&& last.type == card.type) {
						aPhomList.add(card);
					} else {
						if (aPhomList.size() > 2) {
							result.add(new PhomObj(aPhomList,
									CardListType.SERIAL));
						}
						aPhomList = new Vector<PhomCard>();
						aPhomList.add(card);
					}
				} else {
					// xop dau tien.
					aPhomList.add(card);
				}
				iter.remove();
			}
			if (aPhomList != null && aPhomList.size() > 2) {
				result.add(new PhomObj(aPhomList, CardListType.SERIAL));
			}
			return result;
		}
		return result;
	}

	private Vector<PhomObj> filterPhom(Vector<PhomObj> pPhomList,
			Vector<PhomCard> pTakenList) {
		// Null input yields null; any other input yields a new list of phoms, some of whose card
		// lists are changed in place.
		Vector<PhomObj> result = null;
		if (pPhomList != null) {
			result = new Vector<PhomObj>();
			// With fewer than 3 phoms the first is kept. A shared card is taken from the first
			// only while it stays a valid phom; otherwise the card is put back and taken from the
			// second, which is dropped if that leaves it invalid.
			if (pPhomList.size() < 3) {
				result.add(pPhomList.get(0));
				PhomObj preferPhom = result.get(0);
				int t = pPhomList.size();
				for (int i = 1; i < t; i++) {
					PhomObj phom = pPhomList.get(i);
					// Only one shared card is handled per pair of phoms.
					PhomCard shared = getSharedCard(preferPhom, phom);
					if (shared != null) {
						preferPhom.getCardList().remove(shared);
						if (!checkValidPhom(preferPhom)) {
							preferPhom.getCardList().add(shared);
							Collections.sort(preferPhom.getCardList(),
									compareByIncreaseValue);
							phom.getCardList().remove(shared);
							if (!checkValidPhom(phom)) {
								// The card stays removed from the second phom, which is left out
								// of the result.
								break;
							}
						}
						result.add(phom);
					} else {
						result.add(phom);
					}
				}
			} else {
				// A phom is kept if it is valid when reached; one that is not takes no card from
				// later phoms. A shared card leaves the earlier phom if that phom stays valid, and
				// otherwise leaves the later one.
				for (int i = 0; i < pPhomList.size(); i++) {
					PhomObj preferPhom = pPhomList.get(i);
					if (checkValidPhom(preferPhom)) {
						result.add(preferPhom);
					} else {
						continue;
					}
					for (int j = i + 1; j < pPhomList.size(); j++) {
						PhomObj comparePhom = pPhomList.get(j);
						PhomCard shared = getSharedCard(preferPhom, comparePhom);
						if (shared != null) {
							preferPhom.getCardList().remove(shared);
							if (!checkValidPhom(preferPhom)) {
								preferPhom.getCardList().add(shared);
								Collections.sort(preferPhom.getCardList(),
										compareByIncreaseValue);
								comparePhom.getCardList().remove(shared);
							}
						}
					}
				}
			}
		}
		printPhomList(result, "PRINT FILTER PHOM LIST");
		return result;
	}

	/**
	 * Returns the last card of pPhom2 that pPhom1 also contains, or null when they share none.
	 */
	private PhomCard getSharedCard(PhomObj pPhom1, PhomObj pPhom2) {
		PhomCard shared = null;
		for (PhomCard card : pPhom2.getCardList()) {
			if (pPhom1.getCardList().contains(card)) {
				shared = card;
			}
		}
		return shared;
	}

	/**
	 * A VALUE phom needs three or more cards; any other type needs three or more cards whose
	 * values rise by one in type-then-value order. The serial check sorts the phom's list in
	 * place.
	 */
	private boolean checkValidPhom(PhomObj pPhom) {
		boolean result = true;
		if (pPhom.getType() == CardListType.VALUE) {
			if (pPhom.getCardList().size() < 3) {
				result = false;
			} else {
				result = true;
			}
		} else {
			if (pPhom.getCardList().size() > 2) {
				result = isSerialCardList(pPhom.getCardList());
			} else {
				result = false;
			}
		}
		return result;
	}

	private void resetLock(Vector<PhomCard> pCardList) {
		Iterator<PhomCard> iterator = pCardList.iterator();
		while (iterator.hasNext()) {
			PhomCard card = iterator.next();
			card.isLock = false;
		}
	}

	/**
	 * Lists of six or more cards are split into the first three cards and the rest, both tagged
	 * SERIAL; for example a 7-card run becomes 3 and 4. A null or empty list gives null.
	 */
	private Vector<PhomObj> splitLongPhom(Vector<PhomObj> pPhomList) {
		Vector<PhomObj> result = null;
		if (pPhomList != null && pPhomList.size() > 0) {
			result = new Vector<PhomObj>();
			for (PhomObj phom : pPhomList) {
				int size = phom.getCardList().size();
				if (size > 5) {
					result.add(new PhomObj(new Vector<PhomCard>(phom
							.getCardList().subList(0, 3)), CardListType.SERIAL));
					result.add(new PhomObj(new Vector<PhomCard>(phom
							.getCardList().subList(3, size)),
							CardListType.SERIAL));
				} else {
					result.add(phom);
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * True when no phom holds more than one taken card and every taken card lies in some phom;
	 * with no taken cards it is always true.
	 */
	private boolean validPhomList(Vector<PhomObj> pPhomList,
			Vector<PhomCard> pTakenCardList) {
		boolean result = true;
		if (pTakenCardList == null) {
			return result;
		}
		for (PhomObj phom : pPhomList) {
			int numOfTakenCardInPhom = 0;
			for (PhomCard card : phom.getCardList()) {
				if (card.isTakenCard) {
					numOfTakenCardInPhom++;
				}
			}
			if (numOfTakenCardInPhom > 1) {
				result = false;
				return result;
			}
		}

		int num = 0;
		for (PhomCard taken : pTakenCardList) {
			for (PhomObj phom : pPhomList) {
				if (phom.getCardList().contains(taken)) {
					num++;
					break;
				}
			}
		}
		if (num < pTakenCardList.size()) {
			result = false;
		}
		return result;
	}

	/**
	 * Locks the cards a phom needs to keep a three-card core and leaves the others free for the
	 * second search. Phoms of fewer than four cards lock every card.
	 */
	private void lockCard(PhomObj pPhom) {
		if (pPhom.getCardList().size() < 4) {
			for (PhomCard card : pPhom.getCardList()) {
				card.isLock = true;
			}
			return;
		}
		PhomCard takenCard = null;
		// When several cards are taken, the last one found is used.
		for (PhomCard card : pPhom.getCardList()) {
			if (card.isTakenCard) {
				takenCard = card;
			}
		}
		// In a 4- or 5-card run the taken card's neighbours are locked so that it keeps a 3-run.
		// At an end, the two cards next to it are locked, e.g. taken at index 3 of 4 gives 1-2
		// and index 4 of 5 gives 2-3 locked. The taken card itself stays unlocked.
		if (takenCard != null) {
			if (pPhom.getType() == CardListType.SERIAL) {
				if (pPhom.getCardList().size() == 4) {
					int index = pPhom.getCardList().indexOf(takenCard);
					if (index == 0 || index == 3) {
						pPhom.getCardList().get(1).isLock = true;
						pPhom.getCardList().get(2).isLock = true;
					} else {
						pPhom.getCardList().get(index - 1).isLock = true;
						pPhom.getCardList().get(index + 1).isLock = true;
					}
				} else if (pPhom.getCardList().size() == 5) {
					int index = pPhom.getCardList().indexOf(takenCard);
					if (index == 0 || index == 4) {
						pPhom.getCardList().get(index == 0 ? 1 : 2).isLock = true;
						pPhom.getCardList().get(index == 0 ? 2 : 3).isLock = true;
					} else {
						pPhom.getCardList().get(index - 1).isLock = true;
						pPhom.getCardList().get(index + 1).isLock = true;
					}
				}
			}
		} else {
			// Without a taken card, a 4-card run locks its middle two, a 4-card set locks nothing,
			// and any 5-card phom locks only index 2.
			if (pPhom.getCardList().size() == 4) {
				if (pPhom.getType() == CardListType.SERIAL) {
					pPhom.getCardList().get(1).isLock = true;
					pPhom.getCardList().get(2).isLock = true;
				}
			} else if (pPhom.getCardList().size() == 5) {
				pPhom.getCardList().get(2).isLock = true;
			}
		}
	}

	/**
	 * Collects unlocked phom cards plus cards in no phom; returns null when there are none.
	 */
	private Vector<PhomCard> getRestCard(Vector<PhomObj> pPhomList,
			Vector<PhomCard> pCardList) {
		Vector<PhomCard> result = null;
		Vector<PhomCard> temp = new Vector<PhomCard>(pCardList);
		for (PhomObj phom : pPhomList) {
			for (PhomCard card : phom.getCardList()) {
				if (!card.isLock) {
					if (result == null) {
						result = new Vector<PhomCard>();
					}
					result.add(card);
				}
				temp.remove(card);
			}
		}
		if (temp.size() > 0) {
			if (result == null) {
				result = new Vector<PhomCard>();
			}
			result.addAll(temp);
		}
		return result;
	}

	/**
	 * Returns null rather than an empty vector when no card is marked taken.
	 */
	public Vector<PhomCard> getTakenCard(Vector<PhomCard> pCardList) {
		Vector<PhomCard> result = null;
		for (PhomCard card : pCardList) {
			if (card.isTakenCard) {
				if (result == null) {
					result = new Vector<PhomCard>();
				}
				result.add(card);
			}
		}
		return result;
	}

	/**
	 * The serial test runs first, so a single-card list counts as SERIAL. pList is sorted by type
	 * in place.
	 */
	private CardListType getCardListType(Vector<PhomCard> pList) {
		CardListType result = CardListType.INVALID;
		if (isSerialCardList(pList)) {
			result = CardListType.SERIAL;
		} else if (isValueCardList(pList)) {
			result = CardListType.VALUE;
		}
		return result;
	}

	private boolean isSerialCardList(Vector<PhomCard> pList) {
		boolean result = true;
		// get(0) below throws on an empty list, so callers must pass at least one card.
		Collections.sort(pList, compareByType);
		PhomCard first = pList.get(0);
		int t = pList.size();
		for (int i = 1; i < t; i++) {
			PhomCard second = pList.get(i);
			if (second.value == first.value + 1) {
				first = second;
			} else {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * True when every card has the first card's value; the list is not reordered.
	 */
	private boolean isValueCardList(Vector<PhomCard> pList) {
		boolean result = true;
		PhomCard first = pList.get(0);
		int t = pList.size();
		for (int i = 1; i < t; i++) {
			PhomCard second = pList.get(i);
			if (second.value == first.value) {
				first = second;
			} else {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Each card not yet paired pairs with the next equal-valued card after it, so three of a value
	 * give one pair and a single card, and no card is in two pairs. Also sorts pCardList in place,
	 * high to low.
	 */
	private Map<ArrayList<PhomCard>, PhomCard> buildSameValuePairCardMap(
			ArrayList<PhomCard> pCardList) {
		if (pCardList == null) {
			return null;
		}
		Map<ArrayList<PhomCard>, PhomCard> result = new HashMap<ArrayList<PhomCard>, PhomCard>();
		Collections.sort(pCardList, compareByDecreaseValue);
		for (int i = 0; i < pCardList.size(); i++) {
			PhomCard first = pCardList.get(i);
			for (int j = i + 1; j < pCardList.size(); j++) {
				PhomCard second = pCardList.get(j);
				if (first.value == second.value) {
					ArrayList<PhomCard> aPair = new ArrayList<PhomCard>();
					aPair.add(first);
					aPair.add(second);
					result.put(aPair, new PhomCard(-1, -1));
					i = j;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * For each pair card, collects same-type cards 1 or 2 values away that have no other near
	 * same-type card in pCardList; returns null when none are found.
	 */
	private ArrayList<PhomCard> getRelativantCardOfPair(
			ArrayList<PhomCard> pPair, ArrayList<PhomCard> pCardList) {
		ArrayList<PhomCard> relativantCardList = null;
		for (PhomCard cardInPair : pPair) {
			ArrayList<PhomCard> list = null;
			for (PhomCard cardInList : pCardList) {
				if (cardInList.type != cardInPair.type) {

				} else {
					int delta = Math.abs(cardInList.value - cardInPair.value);
					if (delta == 1 || delta == 2) {
						// A card with its own same-type partner is left to the same-type chain
						// step of sort.
						if (hasSameTypePair(cardInList, pCardList)) {

						} else {
							if (list == null) {
								list = new ArrayList<PhomCard>();
							}
							list.add(cardInList);
						}
					}
				}
			}
			if (list != null && list.size() > 0) {
				if (relativantCardList == null) {
					relativantCardList = new ArrayList<PhomCard>();
				}
				relativantCardList.addAll(list);
			}
		}
		return relativantCardList;
	}

	private ArrayList<PhomCard> buildSameTypePairList(
			ArrayList<PhomCard> pCardList) {
		if (pCardList == null) {
			return null;
		}
		ArrayList<PhomCard> tempList = new ArrayList<PhomCard>(pCardList);
		Collections.sort(tempList, compareByType);
		ArrayList<PhomCard> pList = new ArrayList<PhomCard>();
		int t = pCardList.size();
		// Scans pCardList in its given order. After a match, first moves to the matched card, so a
		// chain extends from its last card; for example 6[0], 5[0], 3[0] gives 6, 5, then 3
		// through the gap of 2.
		for (int i = 0; i < t; i++) {
			PhomCard first = pCardList.get(i);
			for (int j = i + 1; j < t; j++) {
				PhomCard second = pCardList.get(j);
				if (first.type != second.type) {
					continue;
				}
				int delta = Math.abs(first.value - second.value);
				if (delta == 1 || delta == 2) {
					if (!pList.contains(first)) {
						pList.add(first);
					}

					if (!pList.contains(second)) {
						pList.add(second);
					}
					first = second;
				}
			}
		}
		return pList;
	}

	/**
	 * True when another card of the same type lies 1 or 2 values away; the identity check skips
	 * the card itself.
	 */
	private boolean hasSameTypePair(PhomCard pCard,
			ArrayList<PhomCard> pCardList) {
		boolean has = false;
		for (PhomCard cardInList : pCardList) {
			if (pCard == cardInList) {
				continue;
			}
			if (pCard.type != cardInList.type) {
				continue;
			}
			int delta = Math.abs(cardInList.value - pCard.value);
			if (delta == 1 || delta == 2) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Prints the checked card and whether it can be taken, only in debug mode.
	 */
	private void printCheckCard(PhomCard pCard, boolean isEatable) {
		if (isDebug) {
			System.out.println("-------------CHECK CARD : " + pCard.value + "["
					+ pCard.type + "]--------------");
			System.out.println(isEatable);
			System.out.println("---------------------------------------");
		}
	}

	/**
	 * Prints each phom's cards on one line under the title, only in debug mode.
	 */
	private void printPhomList(Vector<PhomObj> pPhomList, String title) {
		if (isDebug) {
			if (pPhomList == null || pPhomList.size() == 0) {
				System.out.println("---------EMPTY PHOM LIST-------");
				return;
			}
			System.out.println();
			if (title != null) {
				System.out.println(title);
			}
			int t = pPhomList.size();
			for (int i = 0; i < t; i++) {
				printCardList(pPhomList.get(i).getCardList(), null);
			}
			System.out.println("------------------------------");
		}
	}

	/**
	 * Prints cards on one line as value[type], only in debug mode.
	 */
	private void printCardList(List<PhomCard> pCardList, String title) {
		if (isDebug) {
			if (pCardList == null || pCardList.size() == 0) {
				System.out.println("EMPTY CARD LIST");
				return;
			}
			if (title != null) {
				System.out.println(title);
			}
			int t = pCardList.size();
			for (int i = 0; i < t; i++) {
				PhomCard card = pCardList.get(i);
				System.out.print("  ");
				printCard(card);
			}
			System.out.println();
		}
	}

	private void printCard(PhomCard pCard) {
		if (pCard != null && isDebug) {
			System.out.print(pCard.value + "[" + pCard.type + "]");
		}
	}
}
