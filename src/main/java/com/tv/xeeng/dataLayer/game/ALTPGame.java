/*
 * Holds the client-side state of a multiplayer quiz game with four lettered answers. It turns
 * server messages into match, player, question, lifeline and result state, then calls the
 * ALTPGameActivity to show each change. Join, joined and end-match messages update the player list
 * at once, while question, help and answer messages go through processSpecificMessage and are
 * applied in runnables on BaseXeengGame's update thread. Answer indices arrive 1-based and are
 * kept 0-based, with -1 meaning none. prepareForNewGame resets per table, prepareForNewMatch per
 * match and prepareForNextAnswer per question, and events the screen cannot show yet are queued
 * with enqueue.
 */
package com.tv.xeeng.dataLayer.game;

import android.content.Intent;

import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerJoinedAction;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.ALTPGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.ALTPPlayer;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Vector;

public class ALTPGame extends BaseCardGame {
	/**
	 * Help type codes compared with the second field of a help message; HELP_STOP has no case in
	 * processHelpMessage, so for it only bonusTime changes and showHelp is called.
	 */
	public static final int HELP_50_50 = 1;
	public static final int HELP_YKKG = 2;
	public static final int HELP_CALL = 3;
	public static final int HELP_STOP = 4;
	/**
	 * Lifeline flags for the main player: each is set true by both prepare methods and cleared
	 * only when the server confirms that the main player used that help.
	 */
	private boolean is50Available;
	private boolean isAudiAvailable;
	private boolean isPhoneAvailable;
	private boolean isStopAvailable;
	/**
	 * Set in processAnswerMessage when the main player is still in and no other PLAYING player is;
	 * cleared by prepareForNewMatch but not by prepareForNewGame.
	 */
	private boolean isBigGame;
	private String mcurrentQuestion;
	private String[] mcurrentAnswerArray;
	/**
	 * Question number from the server, or -1 between questions; it is copied into
	 * correctedQuestion for players who answer right.
	 */
	private int mcurrentNumQuestion;
	private boolean isMainPlayerAnswered;
	/**
	 * 0-based index of the right answer, taken from answer and end-match messages; -1 after
	 * prepareForNextAnswer.
	 */
	private int mcorrectAnswerIndex;
	/**
	 * Four audience percentages indexed like the answers, filled only by HELP_YKKG; null
	 * otherwise.
	 */
	private int[] mpercentAnswers;
	private int mhelpedAnswerIndex;
	private int bonusTime;
	private int muserAnswerIndex;
	/**
	 * Set to 4 at the end of prepareForNewMatch and back to 0 by every other reset.
	 */
	private int mdelayNextQuestion = 0;
	public boolean isAcceptBigGame = false;

	public ALTPGame() {
		activityClass = ALTPGameActivity.class;
		gameName = "AI LÀ TRIỆU PHÚ ONLINE";
		isBigGame = false;
	}

	public boolean is50Available() {
		return is50Available;
	}

	public boolean isAudiAvailable() {
		return isAudiAvailable;
	}

	public boolean isPhoneAvailable() {
		return isPhoneAvailable;
	}

	public boolean isStopAvailable() {
		return isStopAvailable;
	}

	public boolean isBigGame() {
		return isBigGame;
	}

	public boolean isMainPlayerAnswered() {
		return isMainPlayerAnswered;
	}

	public void setMainPlayerAnswered(boolean isMainPlayerAnswered) {
		this.isMainPlayerAnswered = isMainPlayerAnswered;
	}

	public int getCurrentNumQuestion() {
		return mcurrentNumQuestion;
	}

	public String getCurrentQuestion() {
		return mcurrentQuestion;
	}

	public String[] getCurrentAnswerArray() {
		return mcurrentAnswerArray;
	}

	public int getHelpedAnswerIndex() {
		return mhelpedAnswerIndex;
	}

	public int getBonusTime() {
		return bonusTime;
	}

	public int getCorrectAnswerIndex() {
		return mcorrectAnswerIndex;
	}

	public int[] getPercentAnswers() {
		return mpercentAnswers;
	}

	public int getDelayNextQuestion() {
		return mdelayNextQuestion;
	}

	public int getUserAnswerIndex() {
		return muserAnswerIndex;
	}

	public void setUserAnswerIndex(int userAnswerIndex) {
		Logger.getInstance().info(this,
				"user answer question with index: " + userAnswerIndex);
		this.muserAnswerIndex = userAnswerIndex;
	}

	/**
	 * Maps an answer position to its letter: 0 to 3 give "A" to "D", and any other value,
	 * including -1 for no answer, gives "X".
	 */
	public String convertAnswerIndex(int index) {
		String result = "X";
		switch (index) {
		case 0:
			result = "A";
			break;
		case 1:
			result = "B";
			break;
		case 2:
			result = "C";
			break;
		case 3:
			result = "D";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Starts a table owned by this client: clears state and then adds the local user as its only
	 * player and table master.
	 */
	protected void createNewTable(String msg) {
		prepareForNewGame();
		mainPlayer = addPlayerToList(GameData.shareData().getMyself().id,
				GameData.shareData().getMyself().character,
				GameData.shareData().getMyself().cash, true);
		Logger.getInstance().info(this,
				"NEW GAME WITH ID: " + matchId + " MIN_BET: " + currentBetCash);
		logPlayerList();
	}

	/**
	 * Builds the table from a join reply whose two parts are match info (id, bet, playing flag)
	 * and a player array, then broadcasts the result and pauses the calling thread for 500 ms.
	 */
	@Override
	public void processJoinMatchMessage(String msg, boolean status) {
		super.processJoinMatchMessage(msg, status);
		Intent joinMatch = new Intent(MessageService.INTENT_JOIN_MATCH);
		joinMatch.putExtra(NetworkUtils.MESSAGE_STATUS, status);
		if (status) {
			// The player list is replaced here, so the server's list fully defines the table.
			prepareForNewGame();
			String[] value = NetworkUtils.stringSplit(msg,
					NetworkUtils.DIFF_ARRAY_SEPERATOR);
			String[] matchInfo = NetworkUtils.stringSplit(value[0],
					NetworkUtils.ELEMENT_SEPERATOR);

			boolean isPlaying = ("1".equalsIgnoreCase(matchInfo[2]));
			if (isPlaying)
				state = BaseGame.GameState.PLAYING;
			else
				state = BaseGame.GameState.WAITING;
			this.matchId = Long.parseLong(matchInfo[0]);
			this.currentBetCash = Long.parseLong(matchInfo[1]);
			String[] playerArr = NetworkUtils.stringSplit(value[1],
					NetworkUtils.ARRAY_SEPERATOR);

			// update table informations
			CardGameTable table = (CardGameTable) GameData.shareData()
					.getGame().getCurrentTable();
			// The table gets the parsed match id and bet plus its own current max player count.
			table.update(matchId, 1, table.getMaxPlayer(), currentBetCash,
					GameData.shareData().minBetCash);

			for (int i = 0; i < playerArr.length; i++) {
				String playerStr = playerArr[i];
				String[] playerInfo = NetworkUtils.stringSplit(playerStr,
						NetworkUtils.ELEMENT_SEPERATOR);
				// Each player entry holds id, name, avatar, cash, ready flag, observe flag and vip
				// id in that order.
				long id = Long.parseLong(playerInfo[0]);
				long cash = Long.parseLong(playerInfo[3]);
				long avatar = Long.parseLong(playerInfo[2]);
				boolean isReady = "1".equalsIgnoreCase(playerInfo[4]);
				boolean isObserve = "1".equalsIgnoreCase(playerInfo[5]);
				int vipId = Integer.parseInt(playerInfo[6]);
				String name = playerInfo[1];

				ALTPPlayer player;
				// The first entry of the array is taken as the table master.
				if (i == 0) {
					player = addPlayerToList(id, name, cash, true);
				} else {
					player = addPlayerToList(id, name, cash, false);
				}
				player.vipId = vipId;
				if (id == GameData.shareData().getMyself().id)
					mainPlayer = player;
				if (avatar > 0) {
					Logger.getInstance().info(
							this,
							"Player " + name + " with id: " + id
									+ "have avatar with id:" + avatar);
					player.avatarId = avatar;
				}
				// Ready and observe flags are read by state: in a running match only observe
				// matters, while waiting only the ready flag is used.
				if (isPlaying) {
					if (isObserve) {
						player.state = Player.PlayerState.OBSERVING;
					} else {
						player.state = Player.PlayerState.PLAYING;
					}
				} else {
					player.isReady = isReady;
					player.state = Player.PlayerState.WAITING;
				}
			}
			logPlayerList();
		} else {
			// On failure the raw message is passed on as the error text.
			joinMatch.putExtra(NetworkUtils.MESSAGE_INFO, msg);
		}
		mLocalBroadcastManager.sendBroadcast(joinMatch);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void processJoinedMatchMessage(String msg, boolean status) {
		if (status) {
			String[] value = NetworkUtils.stringSplit(msg,
					NetworkUtils.ELEMENT_SEPERATOR);
			long joinedUserId = Long.parseLong(value[0]);

			if (joinedUserId != GameData.shareData().getMyself().id) {
				long cash = Long.parseLong(value[3]);
				long avatarid = Long.parseLong(value[2]);
				String name = value[1];
				ALTPPlayer player = addPlayerToList(joinedUserId, name, cash,
						false);
				player.isReady = false;
				player.avatarId = avatarid;
				player.vipId = Integer.parseInt(value[4]);
				logPlayerList();
				// If the screen is not ready to show it, the join is queued as an action so it can
				// be replayed later.
				if (BaseXeengGame.INSTANCE != null
						&& BaseXeengGame.INSTANCE.isReadyShow())
					BaseXeengGame.INSTANCE.showPlayerJoined(player.id);
				else{
					enqueue(new XEShowPlayerJoinedAction(player.id));
				}
			}
		}
	}

	/**
	 * Applies final results; the state moves to RESULT and training mode ends even when status is
	 * false.
	 */
	public void processEndMatchMessage(String msg, boolean status) {
		isTrainingMode = false;
		state = BaseGame.GameState.RESULT;
		if (status) {
			String[] value = NetworkUtils.stringSplit(msg,
					NetworkUtils.DIFF_ARRAY_SEPERATOR);
			String[] matchInfo = NetworkUtils.stringSplit(value[0],
					NetworkUtils.ELEMENT_SEPERATOR);
			long newTableMasterId = Long.parseLong(matchInfo[0]);
			// A master id of 0 or less leaves the table master unchanged.
			if (newTableMasterId > 0)
				updateTableMaster(newTableMasterId);
			// Server index is 1-based: "3" becomes 2, which convertAnswerIndex shows as "C".
			mcorrectAnswerIndex = Integer.parseInt(matchInfo[1]) - 1;
			String[] playerArr = NetworkUtils.stringSplit(value[1],
					NetworkUtils.ARRAY_SEPERATOR);
			for (String playerStr : playerArr) {
				String[] playerInfo = NetworkUtils.stringSplit(playerStr,
						NetworkUtils.ELEMENT_SEPERATOR);
				// Player fields read are id, reward, cash, corrected count, out flag and bankrupt
				// flag at positions 0, 1, 2, 3, 6 and 7.
				long id = Long.parseLong(playerInfo[0]);
				ALTPPlayer player = getPlayer(id);
				player.rewardCash = Long.parseLong(playerInfo[1]);
				player.correctedQuestion = Integer.parseInt(playerInfo[3]);
				player.cash = Long.parseLong(playerInfo[2]);
				
				player.isReady = false;
				player.isOut = "1".equalsIgnoreCase(playerInfo[6]);
				player.isBankrupt = "1".equalsIgnoreCase(playerInfo[7]);
				if (id == GameData.shareData().getMyself().id)
					updateMainPlayer();
			}
			if (BaseXeengGame.INSTANCE != null
					&& BaseXeengGame.INSTANCE.isReadyShow()) {
				getGameActivity().showEndMatch(true);				
			} else {
				enqueue(new BaseXEGameAction(202));
			}
		}
	}

	/**
	 * Routes game-specific message ids: 60 is a new question, 61 a help result and 62 an answer
	 * result; other ids are dropped.
	 */
	public void processSpecificMessage(int mId, String msg, boolean status) {
		switch (mId) {
		case 60:
			processQuestionMessage(msg, status);
			break;
		case 61:
			processHelpMessage(msg, status);
			break;
		case 62:
			processAnswerMessage(msg, status);
			break;
		default:
			break;
		}
	}

	public void processReconnectionMessage(String msg, boolean status) {
		getGameActivity().showReconnection(status);
	}
	
	/**
	 * Unchecked cast of the inherited list; element types are only checked when an entry is read
	 * as an ALTPPlayer.
	 */
	@SuppressWarnings("unchecked")
	public Vector<ALTPPlayer> getPlayerList() {
		return (Vector<ALTPPlayer>) playerList;
	}

	@Override
	public ALTPPlayer getMainPlayer() {
		return (ALTPPlayer) mainPlayer;
	}

	@Override
	public ALTPPlayer getPlayer(long id) {
		return (ALTPPlayer) super.getPlayer(id);
	}

	@Override
	public ALTPPlayer addPlayerToList(long id, String name, long cash,
			boolean istablemaster) {
		Logger.getInstance().info(
				this,
				"add Player with id: " + id + " with name: " + name
						+ " has cash: " + cash + " is table master: "
						+ istablemaster);
		// Each call adds a new entry, so callers decide whether a player is added twice.
		ALTPPlayer player = new ALTPPlayer(id, name, cash, istablemaster);
		getPlayerList().add(player);
		return player;
	}

	@Override
	public void prepareForNewGame() {
		super.prepareForNewGame();
		// Unlike prepareForNewMatch, this discards every player, so it fits a fresh table or a
		// full reload from a join reply.
		playerList = new Vector<Player>();
		is50Available = true;
		isAudiAvailable = true;
		isPhoneAvailable = true;
		isStopAvailable = true;
		mcurrentAnswerArray = null;
		mcurrentNumQuestion = -1;
		mcurrentQuestion = null;
		isMainPlayerAnswered = false;
		muserAnswerIndex = -1;
		mdelayNextQuestion = 0;
	}

	/**
	 * Returns the PLAYING and FAIL players with the highest correctedQuestion first: it sorts
	 * ascending and then reverses. Counts 3, 5, 3 sort to 3, 3, 5 and reverse to 5, 3, 3, so
	 * players with equal counts end up in reverse list order.
	 */
	public ArrayList<ALTPPlayer> rankingPlayer() {
		ArrayList<ALTPPlayer> rankedPlayerList = new ArrayList<ALTPPlayer>();
		for (ALTPPlayer pd : getPlayerList()) {
			if (pd.state == Player.PlayerState.PLAYING
					|| pd.state == Player.PlayerState.FAIL) {
				rankedPlayerList.add(pd);
			}
		}

		Collections.sort(rankedPlayerList, new Comparator<ALTPPlayer>() {
			@Override
			public int compare(ALTPPlayer lhs, ALTPPlayer rhs) {
				return Double.compare(lhs.correctedQuestion, rhs.correctedQuestion);
			}
		});

		Collections.reverse(rankedPlayerList);
		return rankedPlayerList;
	}

	@Override
	protected void prepareForNewMatch() {
		is50Available = true;
		isAudiAvailable = true;
		isPhoneAvailable = true;
		isStopAvailable = true;
		mcurrentAnswerArray = null;
		mcurrentNumQuestion = -1;
		mcurrentQuestion = null;
		isAcceptBigGame = false;
		isBigGame = false;
		isMainPlayerAnswered = false;
		muserAnswerIndex = -1;
		mdelayNextQuestion = 0;
		for (ALTPPlayer apd : getPlayerList()) {
			apd.reset();
		}
		getGameActivity().showMatchStart();
		// Set after showMatchStart, so the activity call sees a delay of 0 and later readers see
		// 4.
		mdelayNextQuestion = 4;
	}

	@Override
	public ALTPGameActivity getGameActivity() {
		return (ALTPGameActivity) super.getGameActivity();
	}

	/**
	 * Clears every per-question value, including each player's current answer, before the next
	 * question is stored.
	 */
	private void prepareForNextAnswer() {
		mcurrentAnswerArray = null;
		mcurrentNumQuestion = -1;
		mcurrentQuestion = null;
		mhelpedAnswerIndex = -1;
		mpercentAnswers = null;
		bonusTime = -1;
		mcorrectAnswerIndex = -1;
		isMainPlayerAnswered = false;
		muserAnswerIndex = -1;
		mdelayNextQuestion = 0;
		for (ALTPPlayer pd : getPlayerList()) {
			pd.currentAnswerIndex = -1;
		}
	}

	private void processQuestionMessage(final String msg, final boolean status) {
		if (BaseXeengGame.INSTANCE != null) {
			BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					// The previous question is only cleared when changeStatePlaying returns false.
					if (!changeStatePlaying())
						prepareForNextAnswer();
					if (status) {
						String[] questInfo = NetworkUtils.stringSplit(msg,
								NetworkUtils.DIFF_ARRAY_SEPERATOR);
						// The message is number, text and answer list; for number 5 the shown text
						// becomes "Câu 5 : " plus the text.
						mcurrentNumQuestion = Integer.parseInt(questInfo[0]);
						mcurrentQuestion = new StringBuffer("Câu ")
								.append(mcurrentNumQuestion).append(' ')
								.append(':').append(' ').append(questInfo[1])
								.toString();
						mcurrentAnswerArray = NetworkUtils.stringSplit(
								questInfo[2], NetworkUtils.ELEMENT_SEPERATOR);
						// Must follow the split so each answer is prefixed once with its letter.
						formAnswerArray();
						getGameActivity().showQuestion();
					}
				}
			});
		}
	}

	/**
	 * Handles two message shapes: with two parts, the correct index and every player's answer;
	 * with one part, only the id of a player who has answered, which is passed to showAnswer
	 * (otherwise -1).
	 */
	private void processAnswerMessage(final String msg, final boolean status) {
		if (BaseXeengGame.INSTANCE != null) {
			BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					if (status) {
						String[] value = NetworkUtils.stringSplit(msg,
								NetworkUtils.DIFF_ARRAY_SEPERATOR);
						long answeredPlayerId = -1;
						if (value.length > 1) {
							mcorrectAnswerIndex = Integer.parseInt(value[0]) - 1;
							String[] playerArray = NetworkUtils.stringSplit(
									value[1], NetworkUtils.ARRAY_SEPERATOR);
							for (String playerRaw : playerArray) {
								String[] playerInfo = NetworkUtils.stringSplit(
										playerRaw,
										NetworkUtils.ELEMENT_SEPERATOR);
								long playerId = Long.parseLong(playerInfo[0]);
								int answerIndex = Integer
										.parseInt(playerInfo[1]) - 1;
								ALTPPlayer pd = getPlayer(playerId);
								pd.currentAnswerIndex = answerIndex;
								// A wrong answer marks the player out of this match; a right one
								// records the current question number as reached.
								if (answerIndex != mcorrectAnswerIndex) {
									pd.isOutCurrentMatch = true;
								} else {
									pd.correctedQuestion = mcurrentNumQuestion;
								}
							}
						} else {
							answeredPlayerId = Long.parseLong(value[0]);
						}
						// Big game is checked after every answer message while the main player is
						// still in, outside training mode.
						if (!isTrainingMode
								&& !((ALTPPlayer) mainPlayer).isOutCurrentMatch) {
							boolean isAllFalse = true;
							for (ALTPPlayer pd : getPlayerList()) {
								if (pd != mainPlayer) {
									if (pd.state == Player.PlayerState.PLAYING
											&& !pd.isOutCurrentMatch) {
										isAllFalse = false;
										break;
									}
								}
							}
							if (isAllFalse) {
								Logger.getInstance().info(this,
										"Big Game !!!!!!!!!!!");
								isBigGame = true;
							}
						}
						getGameActivity().showAnswer(answeredPlayerId);
					}
				}
			});
		}
		
		// The message is parsed again on the calling thread, which then sleeps before returning,
		// holding back the next message handled on that thread.
		String[] value = NetworkUtils.stringSplit(msg,
				NetworkUtils.DIFF_ARRAY_SEPERATOR);
		if (value.length > 1) {
			if (!getMainPlayer().isOutCurrentMatch) {
				int correctAnswerIndex = Integer.parseInt(value[0]) - 1;
				String[] playerArray = NetworkUtils.stringSplit(
						value[1], NetworkUtils.ARRAY_SEPERATOR);
				for (String playerRaw : playerArray) {
					String[] playerInfo = NetworkUtils.stringSplit(
							playerRaw,
							NetworkUtils.ELEMENT_SEPERATOR);
					long playerId = Long.parseLong(playerInfo[0]);
					int answerIndex = Integer
							.parseInt(playerInfo[1]) - 1;
					if(playerId == getMainPlayer().id && answerIndex == correctAnswerIndex){
						// When the main player answered right, the pause depends on the right
						// answer's index: 2 s for A, 4 s for B and 3 s for C or D.
						switch (correctAnswerIndex) {
						case 0:
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
							break;
						case 1:
							try {
								Thread.sleep(4000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
							break;
						case 2:
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
							break;
						case 3:
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
							break;
						default:
							break;
						}
					}
				}
			} else {
				// A main player who is out but still PLAYING gets a 7 s pause instead.
				if(getMainPlayer().state == Player.PlayerState.PLAYING){
					try {
						Thread.sleep(7000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	/**
	 * Applies a help result whose first part is player id, help type and bonus time; local
	 * lifeline state changes only when the helper is the local user, but showHelp runs for any
	 * player.
	 */
	private void processHelpMessage(final String msg, final boolean status) {
		if (BaseXeengGame.INSTANCE != null) {
			BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					if (status) {
						String[] value = NetworkUtils.stringSplit(msg,
								NetworkUtils.DIFF_ARRAY_SEPERATOR);
						String[] helpInfo = NetworkUtils.stringSplit(value[0],
								NetworkUtils.ELEMENT_SEPERATOR);
						long playerId = Long.parseLong(helpInfo[0]);
						int helpType = Integer.parseInt(helpInfo[1]);
						bonusTime = Integer.parseInt(helpInfo[2]);
						Logger.getInstance().info(this,
								"BONUS TIME: " + bonusTime);
						if (playerId == GameData.shareData().getMyself().id) { // updated
																				// help
																				// used
							boolean isDrop = false;
							int restPercent = 0, numRestAnswer = 0;
							int[] restAnswer;
							switch (helpType) {
							// The second part lists the two 1-based answers kept; "2" and "4" keep
							// indices 1 and 3, and entries 0 and 2 become null.
							case HELP_50_50:
								restAnswer = new int[2];
								String[] answerInfo = NetworkUtils.stringSplit(
										value[1],
										NetworkUtils.ELEMENT_SEPERATOR);
								restAnswer[0] = Integer.parseInt(answerInfo[0]) - 1;
								restAnswer[1] = Integer.parseInt(answerInfo[1]) - 1;
								for (int i = 0; i < mcurrentAnswerArray.length; i++) {
									isDrop = true;
									// check current answer array index is in
									// rest answer array index or not
									for (int j = 0; j < restAnswer.length; j++) {
										if (i == restAnswer[j]) {
											isDrop = false;
											break;
										}
									}
									if (isDrop)
										mcurrentAnswerArray[i] = null;
								}
								is50Available = false;
								break;
							case HELP_YKKG:
								// The server names the most likely answer; it gets a random 40 to
								// 99 percent, and the rest is shared among the other answers.
								int highestRateAnswerIndex = Integer
										.parseInt(value[1]) - 1;
								Random rand = new Random();
								restPercent = 60;
								mpercentAnswers = new int[4];
								for (int i = 0; i < mpercentAnswers.length; i++) {
									mpercentAnswers[i] = 0;
								}
								mpercentAnswers[highestRateAnswerIndex] = rand
										.nextInt(restPercent) + 40;
								numRestAnswer = 0;
								for (int i = 0; i < mcurrentAnswerArray.length; i++) {
									if (mcurrentAnswerArray[i] != null)
										numRestAnswer++;
								}
								restPercent = 100
										- mpercentAnswers[highestRateAnswerIndex];
								// With more than two answers left, the rest is cut in three random
								// parts that always add up to it: with 70 given to the top answer,
								// 30 could split into 12, then 5 of the remaining 18, then 13.
								if (numRestAnswer > 2) {
									int[] randPercents = new int[3];
									for (int i = 0; i < randPercents.length; i++) {
										if (i >= 2) {
											randPercents[i] = restPercent;
											break;
										}
										randPercents[i] = rand
												.nextInt(restPercent);
										restPercent -= randPercents[i];
									}
									// The three parts fill the non-top indices in order, using all
									// four slots of the array.
									for (int i = 0, j = 0; i < mpercentAnswers.length; i++) {
										if (i != highestRateAnswerIndex) {
											mpercentAnswers[i] = randPercents[j];
											j++;
										}
									}
								} else {
									// After a 50/50 only one other answer is non-null, so it gets
									// the whole rest and the total stays 100.
									for (int i = 0; i < mcurrentAnswerArray.length; i++) {
										if (mcurrentAnswerArray[i] != null) {
											if (i != highestRateAnswerIndex)
												mpercentAnswers[i] = restPercent;
										}
									}
								}
								isAudiAvailable = false;
								break;
							case HELP_CALL:
								int correctAnswerIndex = Integer.parseInt(value[1]) - 1;
								// Stored for the activity through getHelpedAnswerIndex.
								mhelpedAnswerIndex = correctAnswerIndex;
								isPhoneAvailable = false;
								break;
							default:
								break;
							}
						}
						getGameActivity().showHelp(playerId, helpType);
					}
				}
			});
		}
	}

	/**
	 * Prefixes each answer with its letter: "Paris" at index 0 becomes "A. Paris"; a null array is
	 * left as is.
	 */
	private void formAnswerArray() {
		Logger.getInstance().info(this, "form answer arrray");
		if (mcurrentAnswerArray != null) {
			for (int i = 0; i < mcurrentAnswerArray.length; i++) {
				mcurrentAnswerArray[i] = convertAnswerIndex(i) + ". "
						+ mcurrentAnswerArray[i];
				Logger.getInstance().info(this,
						"i = " + i + " - " + mcurrentAnswerArray[i]);
			}
		}
	}

	@Override
	public int getMaxPlayers() {
		return 4;
	}
}
