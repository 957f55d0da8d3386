/*
 * Keeps the client-side state of a card game table for one player and turns server messages into
 * changes to that state. Each handler splits the message with the NetworkUtils separators and
 * updates the player list, the main player's hand, the turn pointers (currentPlayerId and
 * prevPlayerId) and the next allowed action (mTurnType). When BaseXeengGame.INSTANCE is ready to
 * show, the handler calls the game activity directly; otherwise it queues an action object to
 * replay later. Hand analysis, such as finding phoms, sorting, U checks and which cards can be
 * sent, goes to PhomGameLogic. prepareForNewGame runs on create, join and reconnect;
 * prepareForNewMatch runs when cards are dealt.
 */
package com.tv.xeeng.dataLayer.game;

import android.content.Intent;
import android.util.Log;

import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.actions.BaseXECardGameAction;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowAnBaiAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowBocBaiAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowGuiCardAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowTurnAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerJoinedAction;
import com.tv.xeeng.dataLayer.logic.PhomGameLogic;
import com.tv.xeeng.dataLayer.logic.UData;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PhomGameActivity;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.gamedata.entity.PhomObj;
import com.tv.xeeng.gamedata.entity.PhomPlayer;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.Logger;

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

/**
 * Message ids reach this class through processSpecificMessage and the overridden base handlers,
 * which read and write the public fields below.
 */
public class PhomGame extends BaseCardGame {

	/**
	 * Each constant carries an int read through getValue. U_THUONG and U_TRON both hold 1, so the
	 * value alone cannot tell them apart.
	 */
	public enum U_TYPE {
		U_KHAN(2), U_DEN(11), U_THUONG(1), U_TRON(1), KHONG_U(0);

		private int mValue;

		U_TYPE(int pValue) {
			mValue = pValue;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * Values of mTurnType. prepareForNewGame sets INVALID, prepareForNewMatch sets DANH, and the
	 * message handlers switch between DANH, HA_PHOM and GUI_BAI.
	 */
	public enum TURN_TYPE {
		DANH, HA_PHOM, GUI_BAI, INVALID
	}

	/**
	 * Ranks are assigned in processEndMatchMessage. The ints do not follow declaration order:
	 * U_KHAN is 1 and U_DEN is 2. UN_RANK holds -1.
	 */
	public enum PHOM_RANK {
		TAI(0), U_DEN(2), U_KHAN(1), U(3), NHAT(4), NHI(5),
		BA(6), BET(7), MOM(8), UN_RANK(-1);

		private int mValue;

		PHOM_RANK(int pValue) {
			mValue = pValue;
		}

		public int getValue() {
			return mValue;
		}
	}

	public static final int PERFECT_WIN = 1;

	public static final int PERFECT_WIN_KHAN = 2;

	/**
	 * getType matches the code that setDutyDescription switches on, from 1 to 9 in declaration
	 * order. The multiplier is kept as a string because it is only joined into the description
	 * text.
	 */
	public enum DUTY_TYPE {
		WIN_X2("Win", "2", 1), G_A_X2("Gửi 1 cây", "2", 2), G_AA_X2("Gửi 2 cây", "2", 3), G_ABC_X2("Gửi 3 cây",
				"2", 4), AAA_X2("Phỏm AAA", "2", 5), ABC_X2("Phỏm ABC", "2", 6), ABCD_X3("Phỏm ABCD", "3", 7), AAAA_X4(
				"Phỏm AAAA", "4", 8), ABCDE_X4("Phỏm ABCDE", "4", 9);

		private String mName;

		private String mMulti;

		private int mType;

		private String mDescription;

		private DUTY_TYPE(String pName, String pMulti, int pType) {
			mName = pName;
			mMulti = pMulti;
			mType = pType;
			// Only the constant whose name equals "win", ignoring case, gets the fixed text. Every
			// other constant builds PRE_DUTY + name + MID_DUTY + multiplier + SUF_DUTY, so ABCD_X3
			// reads PRE_DUTY, "Phỏm ABCD", MID_DUTY, "3", SUF_DUTY.
			if (mName.equalsIgnoreCase("win")) {
				mDescription = "Nhân 2 số tiền khi thắng";
			} else {
				mDescription = PhomGame.PRE_DUTY + mName + PhomGame.MID_DUTY + mMulti + PhomGame.SUF_DUTY;
			}
		}

		public String getName() {
			return mName;
		}

		public String getMulti() {
			return mMulti;
		}

		public int getType() {
			return mType;
		}

		public String getDescription() {
			return mDescription;
		}
	}

	public static final String CARD = "card";

	public static final String TAI_PLAYER_ID = "tai.player.id";

	/**
	 * These three are compile-time constant strings, so the compiler inlines them and the enum
	 * constructor above can use them while the enum is still being initialised.
	 */
	private static final String PRE_DUTY = "Hoàn thành nhiệm vụ \"";

	private static final String MID_DUTY = "\" để được nhân ";

	private static final String SUF_DUTY = " số tiền khi thắng";

	/**
	 * Built with true in the constructor and reused for every analysis of the main player's hand.
	 */
	private PhomGameLogic mLogic;

	public ArrayList<PhomPlayer> cloneRemoveList = new ArrayList<>();

	/**
	 * Gates findBaiGui and the isTai marking in processAnPhomMessage. It comes from the join,
	 * setting and reconnection messages and is reset to true for each new game.
	 */
	public boolean isTaiGui;

	/**
	 * When false, a non-chot eat sets both players' rewardCash to 0 instead of the amounts in the
	 * message.
	 */
	public boolean isAn;

	public boolean isUKhan;

	public int dutyType;

	public DUTY_TYPE duty;

	/**
	 * Starts at 52. The deal sets it to 52 minus nine cards per player minus one, and every draw
	 * message lowers it by one, whoever drew.
	 */
	public int leftCard;

	public TURN_TYPE mTurnType;

	/**
	 * Set by checkU after the main player draws or eats a card; null means mLogic found no U.
	 */
	public UData uData;

	/**
	 * Holds -1 until a lay message carries a positive U flag.
	 */
	public long uPlayerId;

	public PhomCard maxGuibaiCard = null;

	/**
	 * Maps each sendable card to a LongArrayList whose index 0 is the target player id and index 1
	 * is the index of the phom in that player's haPhoms, as sendBaiGui reads it.
	 */
	public Map<PhomCard, LongArrayList> maxGuibaiMap = null;

	/**
	 * Flattened cards of the phoms found by findPhom; checkUserPhom checks this selection again.
	 */
	public Vector<PhomCard> userCardList;

	public Vector<PhomObj> userPhomList;

	/**
	 * The phoms found in the main player's hand; null or empty means none, which checkMom reports.
	 */
	public Vector<PhomObj> maxPhomList;

	/**
	 * Cards the user picked to send, as keys. checkUserGuiBai requires every key to also be in
	 * maxGuibaiMap.
	 */
	public Map<PhomCard, LongArrayList> userGuiBaiCard;

	/**
	 * receiveTurn moves the old currentPlayerId here before it advances; eat and send handlers use
	 * the pair to find who gives and who takes.
	 */
	public long prevPlayerId;

	public long currentPlayerId;

	/**
	 * Counts the cards the main player sent this match and is reset by both prepare methods.
	 */
	public int guibaiCounter;

	public static final String eat_player = "eat_player";

	public static final String eaten_player = "eaten_player";

	/**
	 * isUKhan starts false here but createNewTable sets it to true.
	 */
	public PhomGame() {
		activityClass = PhomGameActivity.class;
		gameName = "PHỎM ONLINE";
		isUKhan = false;
		dutyType = 0;
		leftCard = 52;
		mLogic = new PhomGameLogic(true);
	}

	@Override
	public void processSpecificMessage(int mId, String msg, boolean status) {
		// The base class handles the message first; ids not listed are left to it alone.
		super.processSpecificMessage(mId, msg, status);
		switch (mId) {
			case 1104:
				processMatchTurnMessage(msg, status);
				break;
			case 1112:
				processGetPokerMessage(msg, status);
				break;
			case 1125:
				processBocBaiMessage(msg, status);
				break;
			case 1126:
				processAnPhomMessage(msg, status);
				break;
			case 1127:
				processHaBaiMessage(msg, status);
				break;
			case 1128:
				processGuiPhomMessage(msg, status);
				break;
			default:
				break;
		}
	}

	@Override
	protected void createNewTable(String msg) {
		// Clearing first leaves the creator as the only player in a fresh list.
		prepareForNewGame();
		String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
		// The last element of the message is taken as the player's own cash, whatever comes before
		// it.
		GameData.shareData().getMyself().cash = Long.parseLong(params[params.length - 1]);
		mainPlayer = addPlayerToList(GameData.shareData().getMyself().id,
				GameData.shareData().getMyself().character, GameData.shareData()
						.getMyself().cash, true);
		state = GameState.WAITING;
		isTaiGui = true;
		isAn = true;
		isUKhan = true;
		logPlayerList();
	}

	@Override
	public void processJoinMatchMessage(String msg, boolean status) {
		super.processJoinMatchMessage(msg, status);
		Intent intent = new Intent(MessageService.INTENT_JOIN_MATCH);
		intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);
		if (status) {
			prepareForNewGame();
			String[] infos = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
			String[] gameInfo = NetworkUtils.stringSplit(infos[0], NetworkUtils.ELEMENT_SEPERATOR);
			matchId = Long.parseLong(gameInfo[0]);
			currentBetCash = Long.parseLong(gameInfo[1]);
			CardGameTable table = new CardGameTable(GameData.shareData().currentTableNumber);
			table.update(matchId, 1, 4, currentBetCash,
					GameData.shareData().minBetCash);
			setCurrentTable(table);

			boolean isPlaying = "1".equalsIgnoreCase(gameInfo[2]);
			if (isPlaying) {
				state = GameState.PLAYING;
			} else {
				state = GameState.WAITING;
			}
			isAn = "1".equalsIgnoreCase(gameInfo[3]);
			isTaiGui = "1".equalsIgnoreCase(gameInfo[4]);
			String[] playersStr = NetworkUtils
					.stringSplit(infos[1], NetworkUtils.ARRAY_SEPERATOR);
			for (int i = 0; i < playersStr.length; i++) {
				String[] playerParams = NetworkUtils.stringSplit(playersStr[i], NetworkUtils.ELEMENT_SEPERATOR);
				PhomPlayer player = new PhomPlayer();
				player.id = Long.parseLong(playerParams[0]);
				player.character = playerParams[1];
				player.avatarId = Integer.parseInt(playerParams[2]);
				player.cash = Long.parseLong(playerParams[3]);
				player.isReady = "1".equalsIgnoreCase(playerParams[4]);
				boolean isObserver = "1".equalsIgnoreCase(playerParams[5]);
				player.vipId = Integer.parseInt(playerParams[6]);

				// The first listed player is the table master and is forced to not ready, whatever
				// its flag says.
				if (i == 0) {
					player.isTableMaster = true;
					player.isReady = false;
				} else {
					player.isTableMaster = false;
				}
				if (isPlaying) {
					if (isObserver) {
						player.state = Player.PlayerState.OBSERVING;
					} else {
						player.state = Player.PlayerState.PLAYING;
					}
				} else {
					player.state = Player.PlayerState.WAITING;
				}

				// Card lists are parsed only when the entry has more than seven fields and the
				// match is in play.
				if (playerParams.length > 7 && state == GameState.PLAYING) {
					player.parsePlayerCards(playerParams[7], playerParams[8], playerParams[9]);
					Log.d("PhomGame", "Join match taken card list size: " + player.takenCardList.size());
				}
				getPlayerList().add(player);
				// The main player reference points at the freshly parsed object from the new list.
				if (player.id == GameData.shareData().getMyself().id) {
					this.mainPlayer = player;
				}
			}
			logPlayerList();
			if (gameInfo.length > 6) {
				currentPlayerId = Long.parseLong(gameInfo[6]);
				int currentPlayerIndex = getPlayerIndex(currentPlayerId);
				// Adding the list size before subtracting one keeps the modulo from going
				// negative. With 4 players, index 0 gives (4+0-1)%4 = 3 and index 2 gives 1.
				// Unlike getPrevPlayerId, this does not skip players who are not playing.
				int prevPlayerIndex = getPlayerList().size() + currentPlayerIndex - 1;
				prevPlayerIndex = prevPlayerIndex % getPlayerList().size();
				if (prevPlayerIndex > -1) {
					prevPlayerId = getPlayerList().get(prevPlayerIndex).id;
				}
			}
			if (gameInfo.length > 7) {
				leftCard = Integer.parseInt(gameInfo[7]);
			}
		} else {
			intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
		}
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void processJoinedMatchMessage(final String msg, boolean status) {
		Log.d("PhomGame", "Process Joined Match message");
		if (status) {
			PhomGameActivity gAct = getGameActivity();
			if (gAct == null) {
				Log.d("PhomeGame", "Unexpected ---- CHECK CHECK CHECK");
			}
			String[] joinedUsers = NetworkUtils
					.stringSplit(msg, NetworkUtils.ARRAY_SEPERATOR);
			for (int i = 0; i < joinedUsers.length; i++) {
				String[] params = NetworkUtils.stringSplit(joinedUsers[i], NetworkUtils.ELEMENT_SEPERATOR);
				PhomPlayer player = new PhomPlayer();
				player.isTableMaster = false;
				player.id = Long.parseLong(params[0]);
				player.character = params[1];
				player.avatarId = Integer.parseInt(params[2]);
				player.cash = Long.parseLong(params[3]);
				player.vipId = Integer.parseInt(params[4]);
				player.state = Player.PlayerState.WAITING;
				player.isReady = false;
				getPlayerList().add(player);
				Log.d("PhomGame", "PlayerJoined");
				if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
					Log.d("PhomGame", "PlayerJoined processed");
					BaseXeengGame.INSTANCE.showPlayerJoined(player.id);
				} else {
					Log.d("PhomGame", "PlayerJoined enqueued");
					enqueue(new XEShowPlayerJoinedAction(player.id));
				}
			}
			logPlayerList();
		}
	}

	/**
	 * Fields are [0] the first player to act, [1] the main player's cards joined by '#', and [2]
	 * the duty code.
	 */
	public void processGetPokerMessage(String msg, boolean status) {
		if (status) {
			// prepareForNewMatch must run before the hand is replaced, because it resets every
			// player, including their card lists, through resetForNewMatch.
			prepareForNewMatch();
			getMainPlayer().isReady = true;
			changeStatePlaying();
			String[] values = NetworkUtils
					.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
			currentPlayerId = Long.parseLong(values[0]);
			if (currentPlayerId == GameData.shareData().getMyself().id) {
				mTurnType = TURN_TYPE.DANH;
			}
			setDutyDescription(Integer.parseInt(values[2]));
			getMainPlayer().cardList = parseCardsArray(values[1]);
			Log.d("RedrawGame",
					"-- cardList:" + getMainPlayer().cardList
							+ " size:"
							+ getMainPlayer().cardList.size());
			// For example, 4 players give 52 - 36 - 1 = 15 and 2 players give 52 - 18 - 1 = 33.
			leftCard = 52 - getPlayerList().size() * 9 - 1;
			if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
				getGameActivity().showGetPocker();
			} else {
				BaseXEGameAction action = new BaseXEGameAction(105);
				Log.d("RedrawGame", "end queue get pocker");
				enqueue(action);
			}
		}
	}

	/**
	 * The card is credited to currentPlayerId, the player whose turn is ending. For the main
	 * player, only the first hand card with the same serverValue is removed before the card goes
	 * to turnedCardList.
	 */
	public void receiveTurn(PhomCard playedCard, long nextUserId) {
		PhomPlayer player = (PhomPlayer) getPlayer(currentPlayerId);
		if (player != null) {
			if (player.id == getMainPlayer().id) {
				Iterator<PhomCard> iter = player.getCardList().iterator();
				while (iter.hasNext()) {
					PhomCard card = iter.next();
					if (playedCard.serverValue == card.serverValue) {
						iter.remove();
						break;
					}
				}
				player.turnedCardList.add(playedCard);
			} else {
				player.turnedCardList.add(playedCard);
			}
		}
		// Order matters: prevPlayerId must take the old current id before it is overwritten. The
		// ids advance even when the player is not found.
		prevPlayerId = currentPlayerId;
		currentPlayerId = nextUserId;
	}

	public void processMatchTurnMessage(String msg, boolean status) {
		if (status) {
			// values[0] is the played card's server value and values[1] is the next player.
			String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
			long nextUserId = Long.parseLong(values[1]);
			int cardValue = Integer.parseInt(values[0]);
			final PhomCard playedCard = new PhomCard(cardValue);
			receiveTurn(playedCard, nextUserId);
			if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
				Log.d("PhomGame", "ShowTurn called");
				((PhomGameActivity) BaseXeengGame.INSTANCE).showTurn(playedCard);
			} else {
				Log.d("PhomGame", "ShowTurn enqueued");
				// The queued action captures the ids after receiveTurn has advanced them, so
				// prevPlayerId is the player who played the card.
				BaseXEGameAction action = new XEPhomShowTurnAction(playedCard,
						prevPlayerId, currentPlayerId);
				enqueue(action);
			}
		}
	}

	@Override
	public void processSettingMatchMessage(String msg, boolean status) {
		if (status) {
			// Field [2] is the eat flag and [3] the send flag, the reverse of their order on the
			// lines below.
			String[] settingInfo = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
			long minCash = Long.parseLong(settingInfo[0]);
			int max = Integer.parseInt(settingInfo[1]);
			isTaiGui = "1".equalsIgnoreCase(settingInfo[3]);
			isAn = "1".equalsIgnoreCase(settingInfo[2]);
			((CardGameTable) currentTable).changeSetting(minCash, max);
			setWaitForAllPlayer();
		}
		// The activity is told about the result even when status is false.
		getGameActivity().showSettingChanged(status, msg);
	}

	@Override
	public void processEndMatchMessage(String msg, boolean status) {
		// The state changes to RESULT before status is checked.
		state = GameState.RESULT;
		if (status) {
			// values[0] holds winner id, U type and new master id (updated only when positive).
			// Each entry in values[1] holds id, point, cards, reward, cash, bankrupt flag and out
			// flag. Entries for unknown ids are skipped.
			String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
			String[] first = NetworkUtils.stringSplit(values[0], NetworkUtils.ELEMENT_SEPERATOR);
			long winnerId = Long.parseLong(first[0]);
			int u_type = Integer.parseInt(first[1]);
			long newTableMasterId = Long.parseLong(first[2]);
			if (newTableMasterId > 0) {
				updateTableMaster(newTableMasterId);
			}
			String[] params = NetworkUtils.stringSplit(values[1], NetworkUtils.ARRAY_SEPERATOR);
			ArrayList<PhomPlayer> temp = new ArrayList<PhomPlayer>();
			int i = 0;
			while (i < params.length) {
				String[] resultParams = NetworkUtils.stringSplit(params[i], NetworkUtils.ELEMENT_SEPERATOR);
				long userId = Long.parseLong(resultParams[0]);
				PhomPlayer player = (PhomPlayer) getPlayer(userId);
				if (player != null) {
					temp.add(player);
					player.rewardCash = Long.parseLong(resultParams[3]);
					player.cash = Long.parseLong(resultParams[4]);
					player.isReady = false;
					player.state = Player.PlayerState.RESULT;
					player.point = Integer.parseInt(resultParams[1]);
					if (player.id == winnerId) {
						player.isWin = true;
						// With a U finish, the winner's cards are parsed so that checkUKhan can
						// run on them. For U_DEN (more than two taken cards) and plain U, other
						// players' parsed cards are cleared again, while the main player's own
						// hand is never touched.
						if (u_type > 0) {
							if (player.id != GameData.shareData().getMyself().id) {
								player.cardList = parseCardsArray(resultParams[2]);
							}
							if (player.checkUKhan()) {
								player.rank = PHOM_RANK.U_KHAN;
							} else if (player.takenCardList.size() > 2) {
								player.rank = PHOM_RANK.U_DEN;
								if (player.id != GameData.shareData().getMyself().id) {
									player.cardList = null;
								}
							} else {
								player.rank = PHOM_RANK.U;
								if (player.id != GameData.shareData().getMyself().id) {
									player.cardList = null;
								}
							}
						} else {
							if (player.id != GameData.shareData().getMyself().id) {
								player.cardList = parseCardsArray(resultParams[2]);
							}
						}
					} else {
						player.isWin = false;
						if (player.id != GameData.shareData().getMyself().id) {
							player.cardList = parseCardsArray(resultParams[2]);
						}
						// After a U finish every loser ranks BET; otherwise the point stays for
						// the sort below.
						if (u_type > 0) {
							player.rank = PHOM_RANK.BET;
						} else {
							player.point = Integer.parseInt(resultParams[1]);
						}
					}

					player.isBankrupt = "1".equalsIgnoreCase(resultParams[5]);
					player.isOut = "1".equalsIgnoreCase(resultParams[6]);
					// Either flag ends with isOut set to true.
					if (player.isBankrupt || player.isOut) {
						// a bankrupt player is treated as out too
						player.isOut = true;
					}
				}
				i++;
			}
			// Without a U the order sets the rank: the winner first, then lower point, then lower
			// rewardCash.
			if (u_type <= 0) {
				Collections.sort(temp, new Comparator<PhomPlayer>() {
					@Override
					public int compare(PhomPlayer lhs, PhomPlayer rhs) {
						int result = -1;
						if (lhs.isWin) {
							result = -1;
						} else if (rhs.isWin) {
							result = 1;
						} else if (lhs.point < rhs.point) {
							result = -1;
						} else if (lhs.point > rhs.point) {
							result = 1;
						} else if (lhs.rewardCash < rhs.rewardCash) {
							result = -1;
						} else {
							result = 1;
						}
						return result;
					}
				});
				i = 0;
				while (i < temp.size()) {
					PhomPlayer playerdata = temp.get(i);
					// A point of exactly 1000 gives MOM whatever the position; other players get a
					// rank by index in the sorted list.
					if (playerdata.point == 1000) {
						playerdata.rank = PHOM_RANK.MOM;
					} else {
						switch (i) {
							case 0:
								playerdata.rank = PHOM_RANK.NHAT;
								break;
							case 1:
								// At a two-player table, second place is BET rather than NHI. With
								// four players the order is NHAT, NHI, BA, BET.
								if (playerList.size() != 2) {
									playerdata.rank = PHOM_RANK.NHI;
								}
								if (playerList.size() == 2) {
									playerdata.rank = PHOM_RANK.BET;
								}
								break;
							case 2:
								playerdata.rank = PHOM_RANK.BA;
								break;
							case 3:
								playerdata.rank = PHOM_RANK.BET;
								break;
							default:
								break;
						}
					}
					i++;
				}
			}
			updateMainPlayer();
			if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
				getGameActivity().showEndMatch(true);
			} else {
				Log.d("RedrawGame", "Enqueue End match");
				// Both queues are emptied before the end action (id 202) is queued, so pending
				// actions are dropped and not replayed ahead of the result.
				resetActionQueue();
				runnableQueue.clear();
				enqueue(new BaseXEGameAction(202));
			}

		}
	}

	public void processBocBaiMessage(String msg, boolean status) {
		if (status) {
			// values[0] is the drawn card, positive only when the card is visible to this client.
			// values[1] of "1" marks a draw by the main player's side that may lead to laying
			// down.
			String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
			int cardValue = Integer.parseInt(values[0]);
			leftCard--;
			// After adding the card the phoms and the U state are computed again, so the turn
			// choice below sees the new hand.
			if (cardValue > 0) {
				PhomPlayer player = getMainPlayer();
				PhomCard drawedCard = new PhomCard(cardValue);
				player.getCardList().add(drawedCard);
				findPhom();
				uData = checkU();
			}
			if ("1".equalsIgnoreCase(values[1])) {
				// A player who has not laid down gets HA_PHOM if a phom exists, or else DANH with
				// isTai cleared. A player who has laid down and isTai gets HA_PHOM with phoms, or
				// else the send check. A player who has laid down but is not tai keeps the current
				// mTurnType.
				if (cardValue > 0) {
					if (getMainPlayer().haPhomFlag) {
						if (getMainPlayer().isTai) {
							if (maxPhomList != null) {
								mTurnType = TURN_TYPE.HA_PHOM;
							} else {
								findBaiGui();
							}
						}
					} else {
						if (maxPhomList == null) {
							mTurnType = TURN_TYPE.DANH;
							getMainPlayer().isTai = false;
						} else {
							mTurnType = TURN_TYPE.HA_PHOM;
						}
					}
				} else {
					mTurnType = TURN_TYPE.HA_PHOM;
				}
			} else {
				mTurnType = TURN_TYPE.DANH;
			}
			if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
				getGameActivity().showDrawCard(cardValue, true);
			} else {
				BaseXEGameAction action = new XEPhomShowBocBaiAction(
						cardValue, prevPlayerId, currentPlayerId);
				enqueue(action);
			}
		}

	}

	public void processGuiPhomMessage(String msg, boolean status) {
		if (status) {
			// Fields are [0] the player receiving the card, [1] the cards (only the first is used)
			// and [2] the index of the target phom in that player's haPhoms.
			String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
			long receiveUserId = Long.parseLong(values[0]);
			PhomPlayer received_player = (PhomPlayer) getPlayer(receiveUserId);
			if (received_player != null) {
				PhomPlayer currentPlayer = (PhomPlayer) getPlayer(currentPlayerId);
				int phomId = Integer.parseInt(values[2]);
				Vector<PhomCard> receiveCards = parseCardsArray(values[1]);
				PhomCard guibaiCard = receiveCards.get(0);
				PhomObj phomobj = received_player.haPhoms.get(phomId);
				Vector<PhomCard> phom = phomobj.getCardList();
				phom.add(guibaiCard);
				// The card is appended and then the phom is sorted again, so a sent card at either
				// end lands in sequence.
				phom = mLogic.sortPhom(phom);
				phomobj.setCardList(phom);
				if (currentPlayer != null) {
					// currentPlayerId is the sender. Only when the sender is the main player does
					// the counter go up, the turn go back to DANH and the card leave the hand.
					if (currentPlayer.id == GameData.shareData().getMyself().id) {
						guibaiCounter++;
						mTurnType = TURN_TYPE.DANH;
						Iterator<PhomCard> iter = currentPlayer.getCardList().iterator();
						PhomCard cd;
						while (iter.hasNext()) {
							cd = iter.next();
							if (guibaiCard.serverValue == cd.serverValue) {
								iter.remove();
								break;
							}
						}
					}
				}
				if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
					getGameActivity().showGuiCard(receiveUserId,
							phomId, guibaiCard, true);
				} else {
					BaseXEGameAction action = new XEPhomShowGuiCardAction(
							receiveUserId, phomId,
							guibaiCard, prevPlayerId, currentPlayerId);
					enqueue(action);
				}

			}
		}
	}

	/**
	 * Walks backwards with wraparound from currentTurn - 1 and returns the first PLAYING index.
	 * With 4 players and currentTurn 0, it checks 3, then 2, and so on. If no one is playing after
	 * a full lap, it returns the index it started from.
	 */
	public int getPrevTurn(int currentTurn) {
		int prev = currentTurn - 1;
		prev = (prev < 0) ? (getPlayerList().size() - 1) : prev;
		int counter = 0;
		PhomPlayer prevPlayer;
		while (counter != getPlayerList().size()) {
			prevPlayer = getPlayerList().get(prev);
			if (prevPlayer.state == Player.PlayerState.PLAYING) {
				return prev;
			} else {
				prev--;
				counter++;
				prev = (prev < 0) ? (getPlayerList().size() - 1) : prev;
			}
		}
		return prev;
	}

	/**
	 * After an eat, moves turned cards back around the table so that no player ends up with fewer
	 * turned cards than the next one. The lists are logged before and after.
	 */
	public void rebalancePlayedCardIfNeeded() {

		Logger.getInstance().warn(this, "----------PRINT ORIGIN---------");
		for (PhomPlayer ppd : getPlayerList()) {
			StringBuffer turnCardListStrBuffer = new StringBuffer();

			for (PhomCard card : ppd.turnedCardList) {

				if (turnCardListStrBuffer.length() > 0) {
					turnCardListStrBuffer.append(" # ");
				}
				turnCardListStrBuffer.append(card.value);
				turnCardListStrBuffer.append('[');
				turnCardListStrBuffer.append(card.type);
				turnCardListStrBuffer.append(']');
			}

			Logger.getInstance().info(this, "Player: " + ppd.character + " with id: " + ppd.id + " has: " + turnCardListStrBuffer);
		}
		Logger.getInstance().warn(this, "----------------------------------------");

		PhomPlayer eatenPlayer = (PhomPlayer) getPlayer(prevPlayerId);

		if (eatenPlayer != null) {

			int index = getPlayerList().indexOf(eatenPlayer);

			ArrayList<PhomPlayer> temp = new ArrayList<PhomPlayer>();

			temp.add(eatenPlayer);

			// temp lists the eaten player, then playing players backwards from its index to 0 (the
			// eaten player again if playing), then from the end down to index+1. This is the
			// reverse of seat order starting at the eaten player.
			for (int i = index; i > -1; i--) {
				PhomPlayer pd = getPlayerList().get(i);
				if (pd.state == Player.PlayerState.PLAYING) {
					temp.add(pd);
				}
			}

			for (int i = getPlayerList().size() - 1; i > index; i--) {
				PhomPlayer pd = getPlayerList().get(i);
				if (pd.state == Player.PlayerState.PLAYING) {
					temp.add(pd);
				}
			}

			PhomPlayer addedPlayer = temp.get(0);
			// Example: after an eat P2 has 2 cards and temp is [P2, P2, P1, P0, P3] with 3 cards
			// each for the others. P2 against itself moves nothing. P1's last card goes to P2,
			// P0's to P1 and P3's to P0, which leaves 3, 3, 3 and 2.
			for (int i = 1; i < temp.size(); i++) {

				PhomPlayer removedPlayer = temp.get(i);
				if (removedPlayer.turnedCardList.size() > addedPlayer.turnedCardList.size()) {
					PhomCard last = removedPlayer.turnedCardList.lastElement();
					removedPlayer.turnedCardList.remove(last);
					addedPlayer.turnedCardList.add(last);
					addedPlayer = removedPlayer;
				}
			}

			Logger.getInstance().warn(this, "----------PRINT REBLANCE RESULT---------");
			for (PhomPlayer ppd : getPlayerList()) {
				StringBuffer turnCardListStrBuffer = new StringBuffer();

				for (PhomCard card : ppd.turnedCardList) {

					if (turnCardListStrBuffer.length() > 0) {
						turnCardListStrBuffer.append(" # ");
					}
					turnCardListStrBuffer.append(card.value);
					turnCardListStrBuffer.append('[');
					turnCardListStrBuffer.append(card.type);
					turnCardListStrBuffer.append(']');
				}

				Logger.getInstance().info(this, "Player: " + ppd.character + " with id: " + ppd.id + " has: " + turnCardListStrBuffer);
			}
			Logger.getInstance().warn(this, "----------------------------------------");

		}
	}

	public void processAnPhomMessage(String msg, boolean status) {
		if (status) {
			// values[1] is the chot flag, [2] the eater's gain and [3] the eaten player's loss.
			String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
			boolean isChot = "1".equalsIgnoreCase(values[1]);
			Log.d("PhomGame", "Prev player id: " + prevPlayerId + ", current player id: " + currentPlayerId);
			// The ids are copied into finals so that the deferred Runnable and the queued action
			// use the players of this eat even if the fields change later.
			final long tempPrevPlayerId = prevPlayerId;
			final long tempCurrentPlayerId = currentPlayerId;
			PhomPlayer eatenPlayer = (PhomPlayer) getPlayer(tempPrevPlayerId);
			PhomPlayer eatPlayer = (PhomPlayer) getPlayer(tempCurrentPlayerId);
			if (eatenPlayer != null && eatPlayer != null) {
				try {
					// The eaten player's last turned card moves out, and a copy marked as taken
					// goes to the eater. An empty list makes lastElement throw
					// NoSuchElementException, which the catch below logs.
					PhomCard eatenCard = eatenPlayer.turnedCardList.lastElement();
					eatenPlayer.turnedCardList.remove(eatenCard);
					final PhomCard addedCard = new PhomCard(eatenCard);
					addedCard.isTakenCard = true;
					eatPlayer.takenCardList.add(addedCard);
					Log.d("PhomGame", "TakenCardList: " + eatPlayer.takenCardList.size());

					// rebalance
					rebalancePlayedCardIfNeeded();

					Logger.getInstance().warn(this, "----------CHECK TAI---------");
					for (PhomPlayer pd : getPlayerList()) {
						Logger.getInstance().info(this, "player: " + pd.character + " ha phom: " + pd.haPhomFlag);
						// With the send rule on, any player who has laid down with fewer than four
						// turned cards left is marked isTai.
						if (pd.haPhomFlag && pd.turnedCardList.size() < 4 && isTaiGui) {
							Logger.getInstance().error(this, "taiiiiii");
							pd.isTai = true;
						}
					}
					Logger.getInstance().warn(this, "-----------------------------");

					// A chot eat always applies the amounts; otherwise they apply only when isAn
					// is set.
					if (isChot) {
						eatPlayer.rewardCash = Integer.parseInt(values[2]);
						eatenPlayer.rewardCash = -Integer.parseInt(values[3]);
					} else {
						if (isAn) {
							eatPlayer.rewardCash = Integer.parseInt(values[2]);
							eatenPlayer.rewardCash = -Integer.parseInt(values[3]);
						} else {
							eatPlayer.rewardCash = 0;
							eatenPlayer.rewardCash = 0;
						}

					}
					if (eatPlayer.id == getMainPlayer().id) {
						getMainPlayer().getCardList().add(addedCard);
						findPhom();
						uData = checkU();
						// If the main player eats after already turning three or more cards, they
						// must lay down next; otherwise they play a card.
						if (getMainPlayer().turnedCardList.size() >= 3) {
							mTurnType = TURN_TYPE.HA_PHOM;
						} else {
							mTurnType = TURN_TYPE.DANH;
						}
					}
					final boolean finalIsChot = isChot;
					if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
						Log.d("PhomGame", "ShowAnBai called");
						BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								getGameActivity().showAnBai(addedCard,
										finalIsChot, true, tempPrevPlayerId,
										tempCurrentPlayerId);
							}
						});
					} else {
						Log.d("PhomGame", "ShowAnBai enqueue");
						BaseXEGameAction action = new XEPhomShowAnBaiAction(
								addedCard, isChot, tempPrevPlayerId,
								tempCurrentPlayerId);
						enqueue(action);
					}
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				} catch (NoSuchElementException ex) {
					ex.printStackTrace();
				}
			}

		}
	}

	/**
	 * Fields are [0] the U player, [1] the phom string and [2] the U flag. The phoms belong to
	 * currentPlayerId, the player laying down.
	 */
	private void processHaBaiMessage(String msg, boolean status) {
		if (status) {
			String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
			int isU = Integer.parseInt(values[2]);
			if (isU > 0) {
				uPlayerId = Long.parseLong(values[0]);
			}
			receiveHaBai(values[1]);
			// Without a U, the main player looks for sendable cards right after their own lay.
			if (isU <= 0) {
				if (currentPlayerId == GameData.shareData().getMyself().id) {
					findBaiGui();
				}
			}
		}
		if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
			getGameActivity().showHaBai(true);
		} else {
			BaseXEGameAction action = new BaseXECardGameAction(
					101, prevPlayerId,
					currentPlayerId);
			enqueue(action);
		}
	}

	/**
	 * Does nothing when isTaiGui is off. A mom player, or a hand with nothing to send, gets DANH;
	 * otherwise GUI_BAI and maxGuibaiMap are set.
	 */
	private void findBaiGui() {
		if (isTaiGui) {
			if (!getMainPlayer().isMom) {
				maxGuibaiMap = guibai();
				Logger.getInstance().warn(this, "PRINT GUI BAI CARD");
				if (maxGuibaiMap != null) {
					for (PhomCard card : maxGuibaiMap.keySet()) {
						Logger.getInstance().info(this, "print card: (" + card.value + "[" + card.type + "]");
					}
				} else {
					Logger.getInstance().error(this, "NO GUI BAI CARD");
				}
				Logger.getInstance().warn(this, "####################");
				if (maxGuibaiMap != null) {
					mTurnType = TURN_TYPE.GUI_BAI;
				} else {
					mTurnType = TURN_TYPE.DANH;
				}
			} else {
				mTurnType = TURN_TYPE.DANH;
			}
		}
	}

	private void receiveHaBai(String phomStr) {
		PhomPlayer player = (PhomPlayer) getPlayer(currentPlayerId);
		if (player != null) {
			player.haPhomFlag = true;
			// A non-empty phom string, or phoms laid earlier, clears isMom. Only an empty lay with
			// no earlier phoms sets it.
			if ((phomStr != null && phomStr.length() != 0) || (player.haPhoms != null && player.haPhoms.size() != 0)) {
				player.isMom = false;
				if (player.id == getMainPlayer().id) {
					// For the main player, every hand card whose serverValue matches a card in any
					// laid phom, old or new, is removed.
					player.haPhoms.addAll(player.parsePhomFromPhomStr(phomStr, player.id));
					player.updatePhomId();
					for (PhomObj phom : player.haPhoms) {
						for (PhomCard card : phom.getCardList()) {
							Iterator<PhomCard> iter = player.getCardList().iterator();
							while (iter.hasNext()) {
								PhomCard acard = iter.next();
								if (card.serverValue == acard.serverValue) {
									iter.remove();
								}
							}
						}
					}
				} else {
					player.haPhoms.addAll(player.parsePhomFromPhomStr(phomStr, player.id));
					player.updatePhomId();
				}
			} else {
				player.isMom = true;
			}
		}
	}

	@Override
	public void processReconnectionMessage(final String msg, boolean status) {
		// first holds [0] bet, [1] playing flag, [2] eat flag, [3] send flag, [4] current player,
		// [5] cards left, [6] the main player's cards, [7] an optional played card and [8] match
		// id.
		if (status) {
			prepareForNewGame();
			String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
			String[] first = NetworkUtils.stringSplit(values[0], NetworkUtils.ELEMENT_SEPERATOR);
			this.isAn = "1".equalsIgnoreCase(first[2]);
			this.isTaiGui = "1".equalsIgnoreCase(first[3]);
			currentBetCash = Long.parseLong(first[0]);
			this.matchId = Long.parseLong(first[8]);
			GameData.shareData().currentTableNumber = (int) matchId;
			CardGameTable table = new CardGameTable(GameData.shareData().currentTableNumber);
			int maxPlayers;
			if (currentTable == null) {
				maxPlayers = getMaxPlayers();
			} else {
				maxPlayers = currentTable.getMaxPlayer();
			}
			// After the new table is built with the match id, GameData takes its number and min
			// bet from the table held before this call, or 0 when there was none.
			GameData.shareData().currentTableNumber = currentTable == null ? 0
					: (int) currentTable.getId();
			GameData.shareData().minBetCash = currentTable == null ? 0
					: currentTable.getMinBetCash();
			table.update(matchId, 1, maxPlayers, currentBetCash,
					GameData.shareData().minBetCash);
			setCurrentTable(table);
			if ("1".equalsIgnoreCase(first[1])) {
				state = GameState.PLAYING;
			} else {
				state = GameState.WAITING;
			}

			String[] roomParams = NetworkUtils.stringSplit(values[1], NetworkUtils.ARRAY_SEPERATOR);
			for (int i = 0; i < roomParams.length; i++) {
				String[] userParams = NetworkUtils.stringSplit(roomParams[i], NetworkUtils.ELEMENT_SEPERATOR);
				PhomPlayer player = new PhomPlayer();
				player.id = Long.parseLong(userParams[0]);
				player.character = userParams[1];
				player.avatarId = Long.parseLong(userParams[2]);
				player.cash = Long.parseLong(userParams[3]);
				player.isReady = "1".equalsIgnoreCase(userParams[4]);
				player.vipId = Integer.parseInt(userParams[6]);
				// The first listed player is master and ready.
				if (i == 0) {
					player.isTableMaster = true;
					player.isReady = true;
				}
				if (state == GameState.PLAYING) {
					player.state = Player.PlayerState.PLAYING;
				} else {
					player.state = Player.PlayerState.WAITING;
				}
				// A "1" in field 5 forces WAITING even while the match is in play.
				if ("1".equalsIgnoreCase(userParams[5])) {
					player.state = Player.PlayerState.WAITING;
				}
				if (userParams.length > 7) {
					player.parsePlayerCards(userParams[7], userParams[8],
							userParams[9]);
				}
				if (player.id == GameData.shareData().getMyself().id) {
					this.mainPlayer = player;
					// The main player's hand comes from first[6] and replaces whatever the
					// per-player fields gave.
					player.cardList = parseCardsArray(first[6]);
				}
				getPlayerList().add(player);
			}
			logPlayerList();
			if (state == GameState.PLAYING) {
				leftCard = Integer.parseInt(first[5]);
				currentPlayerId = Long.parseLong(first[4]);
				// If it is the main player's turn and a card is given, receiveTurn with the same
				// id moves that card from the hand to turnedCardList and sets prevPlayerId equal
				// to currentPlayerId.
				if (currentPlayerId == getMainPlayer().id && first.length > 7 && first[7].length() > 0) {
					PhomCard playedCard = new PhomCard(Integer.parseInt(first[7]));
					receiveTurn(playedCard, currentPlayerId);
				}
			}
		}
		// Shows on the activity whenever a game instance exists, without checking isReadyShow;
		// otherwise it broadcasts status and message.
		if (BaseXeengGame.INSTANCE != null) {
			getGameActivity().showReconnection(status);
		} else {
			Intent intent = new Intent(MessageService.INTENT_RECONNECTION);
			intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);
			intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
			mLocalBroadcastManager.sendBroadcast(intent);
		}
	}

	public void xepbai() {
		// Computes the phoms again and replaces the hand with mLogic's ordering of it around those
		// phoms.
		maxPhomList = mLogic.findPhom(getMainPlayer().getCardList());
		getMainPlayer().cardList = mLogic.sort(getMainPlayer().getCardList(), maxPhomList);
	}

	/**
	 * Sends each selected card to its target phom. Two cards for the same phom of the same player,
	 * with the same type and adjacent values, go as a pair in an order that extends the phom.
	 * Every selected card must be a key in maxGuibaiMap, which checkUserGuiBai checks.
	 */
	public void sendBaiGui() {
		ArrayList<PhomCard> orderBaiGuiList = new ArrayList<PhomCard>();
		ArrayList<PhomCard> keyList = new ArrayList<PhomCard>(userGuiBaiCard.keySet());
		Map<PhomCard, PhomCard> cardPairMap = new HashMap<PhomCard, PhomCard>();
		ArrayList<PhomCard> cardInPairList = new ArrayList<PhomCard>();

		int t = keyList.size();
		for (int i = 0; i < t; i++) {
			PhomCard first = keyList.get(i);
			LongArrayList firstValue = maxGuibaiMap.get(first);
			if (cardInPairList.size() > 0) {
				boolean isAdded = true;
				for (PhomCard cardInPair : cardInPairList) {
					// Identity comparison: a card already recorded as the second of a pair does
					// not get its own single entry.
					if (cardInPair == first) {
						isAdded = false;
						break;
					}
				}
				if (isAdded) {
					// A PhomCard(-1) marks a card that is sent alone.
					cardPairMap.put(first, new PhomCard(-1));
				}
			} else {
				cardPairMap.put(first, new PhomCard(-1));
			}
			for (int j = i + 1; j < t; j++) {
				PhomCard second = keyList.get(j);
				LongArrayList secondValue = maxGuibaiMap.get(second);
				//check cung phom
				if (firstValue.get(0) == secondValue.get(0)) {
					if (firstValue.get(1) == secondValue.get(1)) {
						if (first.value != second.value) {
							//check dong chat-la
							if (first.type == second.type) {
								//check lien quan
								if ((first.value + 1 == second.value) || (first.value - 1 == second.value)) {
									cardPairMap.put(first, second);
									cardInPairList.add(first);
									cardInPairList.add(second);
									break;
								}
							}
						}
					}
				}
			}
		}
		// Keys come from a HashMap, so the order among separate pairs and single cards does not
		// follow the selection order.
		for (PhomCard card : cardPairMap.keySet()) {
			if (cardPairMap.get(card).serverValue == -1) {
				orderBaiGuiList.add(card);
			} else {
				PhomCard second = cardPairMap.get(card);
				LongArrayList valueCard = maxGuibaiMap.get(second);
				PhomObj phom = ((PhomPlayer) getPlayer(valueCard.get(0))).haPhoms.get((int) valueCard.get(1));
				// The first card goes first when it joins the phom directly. For phom 5-6-7 and
				// picked cards 3 and 4, 3+1 is not 5 and 3-1 is not 7, so 4 is sent before 3.
				if (card.value + 1 == phom.getMinCard().value || card.value - 1 == phom.getMaxCard().value) {
					orderBaiGuiList.add(card);
					orderBaiGuiList.add(second);
				} else {
					orderBaiGuiList.add(second);
					orderBaiGuiList.add(card);
				}
			}
		}
		for (PhomCard card : orderBaiGuiList) {
			LongArrayList value = maxGuibaiMap.get(card);
			BusinessRequester.getInstance().guiBai(card, value.get(0),
					(int) value.get(1));
		}
	}

	/**
	 * Returns false when either map is null or empty, and true only when every selected card is a
	 * key of maxGuibaiMap under PhomCard's equals and hashCode.
	 */
	public boolean checkUserGuiBai() {
		if (maxGuibaiMap == null || maxGuibaiMap.size() == 0 || userGuiBaiCard == null
				|| userGuiBaiCard.size() <= 0) {
			return false;
		}
		for (PhomCard card : userGuiBaiCard.keySet()) {
			if (!maxGuibaiMap.containsKey(card)) {
				return false;
			}
		}

		return true;
	}

	public boolean checkUserPhom(PhomGameActivity context) {
		if (userCardList != null && userCardList.size() > 0) {
			// Every taken card must be in the selection. The selection is valid when the phoms
			// found there cover at least as many cards as were selected; only then is userPhomList
			// replaced with sorted copies.
			if ((getMainPlayer().takenCardList == null)
					|| (userCardList.containsAll(getMainPlayer().takenCardList))) {
				userPhomList = mLogic.findPhom(userCardList);
				if (userPhomList != null) {
					Vector<PhomObj> sortedPhomList = new Vector<PhomObj>();
					int count = 0;
					for (PhomObj phom : userPhomList) {
						count += phom.getCardList().size();
						sortedPhomList.add(new PhomObj(mLogic
								.sortPhom(phom.getCardList()), phom.getType()));
					}
					if (count >= userCardList.size()) {
						userPhomList.clear();
						userPhomList.addAll(sortedPhomList);
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	public boolean checkMom() {
		return (maxPhomList == null || maxPhomList.size() <= 0);
	}

	public UData checkU() {
		// Passes the found phoms, the current hand, the already laid phoms and the number of taken
		// cards; the result is only logged here.
		UData data = mLogic.checkU(maxPhomList, getMainPlayer().getCardList(),
				getMainPlayer().haPhoms, getMainPlayer().takenCardList.size());
		if (data != null) {
			Logger.getInstance().warn(this, "uuuuu");
		} else {
			Logger.getInstance().warn(this, "KHONG U");
		}
		return data;
	}

	public boolean checkUKhan() {
		return mLogic.checkUKhan(getMainPlayer().getCardList());
	}

	public boolean checkAnBai(PhomCard pCard) {
		return mLogic.anBai(pCard, getMainPlayer().getCardList());
	}

	/**
	 * Goes through mLogic; reallyDelete below instead removes the first element equal to pCard
	 * straight from the hand.
	 */
	public boolean delete(PhomCard pCard) {
		return mLogic.delete(pCard, getMainPlayer().getCardList());
	}

	public void reallyDelete(PhomCard pCard) {
		getMainPlayer().getCardList().remove(pCard);
	}

	public void add(PhomCard pCard) {
		mLogic.add(pCard, getMainPlayer().getCardList());
	}

	/**
	 * Collects the laid phoms of other players who have laid down, plus the main player's own
	 * phoms only while the main player isTai. If no one qualifies, null is passed to
	 * mLogic.guiBai.
	 */
	public Map<PhomCard, LongArrayList> guibai() {
		List<PhomObj> phomList = null;
		for (PhomPlayer pd : getPlayerList()) {
			if ((!(pd.id == GameData.shareData().getMyself().id) || getMainPlayer().isTai)) {
				if (pd.haPhomFlag || (pd.id == GameData.shareData().getMyself().id && getMainPlayer().isTai)) {
					if (phomList == null) {
						phomList = new ArrayList<PhomObj>();
					}
					phomList.addAll(pd.haPhoms);
				}
			}
		}
		return mLogic.guiBai(phomList, getMainPlayer().getCardList());
	}

	/**
	 * Walks backwards with wraparound from the seat before the given player and returns the first
	 * PLAYING id. It stops on returning to the given player, so it never returns that player. It
	 * returns -1 when the player is unknown or no one else is playing.
	 */
	public long getPrevPlayerId(long currentPlayerId) {
		PhomPlayer pd = (PhomPlayer) getPlayer(currentPlayerId);
		if (pd != null) {
			int currentIndex = getPlayerList().indexOf(pd);
			Logger.getInstance().warn(this, "CURRENT_PLAYER INDEX: " + currentIndex + " name: " + pd.character);
			if (currentIndex != -1) {
				int prevIndex = currentIndex - 1;
				if (prevIndex < 0) {
					prevIndex = getPlayerList().size() - 1;
				}
				Logger.getInstance().info(this, "previndex: " + prevIndex);
				do {
					Player prevPlayer = getPlayerList().get(prevIndex);
					Logger.getInstance().info(this, "PREV_PLAYER: " + prevPlayer.character);
					if (prevPlayer.state == Player.PlayerState.PLAYING) {
						return prevPlayer.id;
					}
					prevIndex--;
					if (prevIndex < 0) {
						prevIndex = getPlayerList().size() - 1;
					}
				} while (prevIndex != currentIndex);
				return -1;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	@Override
	public PhomGameActivity getGameActivity() {
		return (PhomGameActivity) super.getGameActivity();
	}

	@Override
	public Player addPlayerToList(long id, String name, long cash,
			boolean istablemaster) {
		// Creating a PhomPlayer keeps the casts in getPlayerList and getMainPlayer valid.
		PhomPlayer player = new PhomPlayer(id, name, cash, istablemaster);
		getPlayerList().add(player);
		return player;
	}

	@Override
	public PhomPlayer getMainPlayer() {
		return (PhomPlayer) mainPlayer;
	}

	@Override
	public Vector<PhomPlayer> getPlayerList() {
		// The unchecked cast holds because prepareForNewGame assigns a Vector<PhomPlayer>.
		return (Vector<PhomPlayer>) playerList;
	}

	@Override
	public void prepareForNewGame() {
		super.prepareForNewGame();
		// Replaces the whole player list; the create, join and reconnect handlers then add players
		// again.
		playerList = new Vector<PhomPlayer>();

		isTaiGui = true;
		isAn = true;
		isUKhan = false;
		dutyType = 0;
		duty = null;
		leftCard = 52;
		uData = null;
		mTurnType = TURN_TYPE.INVALID;
		uPlayerId = -1;
		maxGuibaiCard = null;
		maxGuibaiMap = null;
		maxPhomList = null;
		userPhomList = null;
		userCardList = null;
		userGuiBaiCard = null;
		guibaiCounter = 0;
	}

	@Override
	protected void prepareForNewMatch() {
		dutyType = 0;
		duty = null;
		leftCard = 52;
		uData = null;
		mTurnType = TURN_TYPE.DANH;
		uPlayerId = -1;
		maxGuibaiCard = null;
		maxGuibaiMap = null;
		maxPhomList = null;
		userPhomList = null;
		userCardList = null;
		userGuiBaiCard = null;
		guibaiCounter = 0;
		for (PhomPlayer pd : getPlayerList()) {
			pd.resetForNewMatch();
		}
	}

	@Override
	public Vector<PhomCard> parseCardsArray(String cardStr) {
		// Splits on '#' and makes one card per integer, so "3#17#40" gives three cards. A
		// non-numeric piece throws NumberFormatException.
		String[] cardValues = NetworkUtils.stringSplit(cardStr, "#");
		Vector<PhomCard> result = new Vector<PhomCard>();
		for (int i = 0; i < cardValues.length; i++) {
			PhomCard card = new PhomCard(Integer.parseInt(cardValues[i]));
			result.add(card);
		}
		return result;
	}

	private void findPhom() {
		maxPhomList = mLogic.findPhom(getMainPlayer().getCardList());
		// The user selection lists are rebuilt only when phoms are found; with no phoms they keep
		// their previous contents.
		if (maxPhomList != null) {
			userPhomList = new Vector<PhomObj>(maxPhomList);
			userCardList = new Vector<PhomCard>();
			for (PhomObj phom : userPhomList) {
				userCardList.addAll(phom.getCardList());
			}
		}
	}

	private void setDutyDescription(int pType) {
		// Codes 1 to 9 map to DUTY_TYPE in declaration order; any other code leaves duty
		// unchanged, which is null after prepareForNewMatch.
		switch (pType) {
			case 1:
				duty = DUTY_TYPE.WIN_X2;
				break;
			case 2:
				duty = DUTY_TYPE.G_A_X2;
				break;
			case 3:
				duty = DUTY_TYPE.G_AA_X2;
				break;
			case 4:
				duty = DUTY_TYPE.G_ABC_X2;
				break;
			case 5:
				duty = DUTY_TYPE.AAA_X2;
				break;
			case 6:
				duty = DUTY_TYPE.ABC_X2;
				break;
			case 7:
				duty = DUTY_TYPE.ABCD_X3;
				break;
			case 8:
				duty = DUTY_TYPE.AAAA_X4;
				break;
			case 9:
				duty = DUTY_TYPE.ABCDE_X4;
				break;
		}
	}

	@Override
	public int getMaxPlayers() {
		return 4;
	}
}
