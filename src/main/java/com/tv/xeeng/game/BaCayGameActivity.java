/*
 * Runs the table screen of a three-card betting game on AndEngine: it loads the game's textures
 * and timer font, seats two or six BaCayPlayerHolder views, and drives each round through public
 * phase methods. showMatchStart opens betting with a countdown and the "Đặt cược" button, whose
 * slider sends the bet. showGetPocker closes betting, shows each stake and animates the deal.
 * showCardFlip reveals one player's cards, and showEndMatch shows results until
 * hiddenAllResultElement resets the table. These methods share the ticker list, the centre timer,
 * the bet controls and oldTableMasterId, which prepareForNewMatch records so showEndMatch can spot
 * a change of table master.
 */
package com.tv.xeeng.game;

import android.graphics.Color;
import android.graphics.Typeface;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.game.BaCayGame;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.game.elements.card.CardSprite;
import com.tv.xeeng.game.elements.common.ActionButton;
import com.tv.xeeng.game.elements.common.BetSlider;
import com.tv.xeeng.game.elements.common.CustomeTickerTextOptions;
import com.tv.xeeng.game.elements.common.PlayerSprite.PlayerLocation;
import com.tv.xeeng.game.elements.common.TickerText;
import com.tv.xeeng.game.elements.common.TimerText;
import com.tv.xeeng.game.elements.player.BaCayPlayerHolder;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.BaCayPlayer;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.SoundManager;
import com.tv.xeeng.manager.UserPreference;
import com.prinonex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class BaCayGameActivity extends BaseCardGameActivity{
	/**
	 * Each icon has a plain and an "_hd" asset; onLoadSpecificGameResource picks the HD name when
	 * SCREEN_RATIO exceeds 1.5.
	 */
	private static final String STRAIGHT_RES_HD = "icon_day_hd.png";
	private static final String STRAIGHT_RES = "icon_day.png";
	private static final String THREE_OF_A_KIND_RES_HD = "icon_sap_hd.png";
	private static final String THREE_OF_A_KIND_RES = "icon_sap.png";
	private static final String TAKE_DEALER_RES_HD = "icon_cuop_chuong_hd.png";
	private static final String TAKE_DEALER_RES = "icon_cuop_chuong.png";
	private static final String BET_CASH_BG = "money_bet_bg.png";
	/**
	 * Both timeouts are seconds passed to startTimer; when one expires only the centre timer is
	 * hidden, and nothing is sent.
	 */
	private static final int PLAYER_BET_TIMEOUT = 20;
	private static final int PLAYER_FLIP_TIMEOUT = 20;	
	public static final short Z_REWARD_CASH = 81;
	public static final float BA_CAY_CARD_SCALE = 0.7f;
	
	/**
	 * These regions are static, so they outlive any one activity instance and are reassigned on
	 * every resource load.
	 */
	public static BitmapTextureAtlas mNumberBmp;
	public static ITextureRegion betCashBgTR, takeDealerPositionTR, threeOfAKindTR, straightTR;
	
	private BuildableBitmapTextureAtlas bacayBackgroundTextureAtlas;
	private BuildableBitmapTextureAtlas playerStatusTextureAtlas;
	public static ITiledTextureRegion mNumberTTR;
		
	private Font timerTextFont;
	private TimerText mTimerText;
	
	private ActionButton betButton;
	private BetSlider betSlider;
	/**
	 * The bet range above minBetCash of the current tap on "Đặt cược", for the slider text and
	 * the amount sent alike.
	 */
	private long betDif;
	public static float MIN_CARD_SCALE = 0.6f;
			
	private BaCayGame mGame;	
	/**
	 * SHADOW_WIDTH and ACTUAL_CARD_WIDTH are derived from CARD_WIDTH in
	 * onLoadSpecificGameResource, so they follow whatever CARD_WIDTH holds at that moment.
	 */
	public static float CARD_WIDTH, ACTUAL_CARD_WIDTH, CARD_HEIGHT, SHADOW_WIDTH;
	private ArrayList<TickerText> mTickerTxtList;
	/**
	 * Id of the table master captured at the start of each match; showEndMatch compares against it
	 * to detect a player who took over the table master seat.
	 */
	private long oldTableMasterId;
	
	public BaCayGameActivity() {
		// The shared game object is cast once here, so this screen must only be opened while the
		// current game is a BaCayGame, or the cast throws.
		mGame = (BaCayGame) GameData.shareData().getGame();
	}
	
	@Override
   	protected void onLoadBackgroundResource() {
		super.onLoadBackgroundResource();	
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
		bacayBackgroundTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 256, 256);
		
		String iconLogoRes = "ingame_logo_3cay";		
		// Example: a 1920x1080 screen gives a ratio of about 1.78, so "ingame_logo_3cay_hd.png" is
		// loaded; a ratio of exactly 1.5 keeps the plain asset.
		iconLogoRes += (SCREEN_RATIO > 1.5f ? "_hd" : "");
		iconLogoRes += ".png";
		iconLogoTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bacayBackgroundTextureAtlas, this,  iconLogoRes);		
		
		try {
           // The builder packs the sources with 1 pixel of spacing between them; if packing fails
           // the exception is only printed and loading goes on.
           this.bacayBackgroundTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
           this.bacayBackgroundTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
           e.printStackTrace();
        }
    }
	
	@Override
	protected void onLoadSpecificGameResource() {
		super.onLoadSpecificGameResource();
		
		// Slider textures are loaded here and released in unloadSpecificResources, so the two
		// calls must stay paired.
		loadBetSliderResources();
		
		// The asset base path is global to the region factory, so it is set again before this
		// atlas is filled; the three icons below resolve inside this folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/ba_cay/");
		playerStatusTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 512, 512);
		betCashBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerStatusTextureAtlas, this,  BET_CASH_BG);
		String takeDealerRes = TAKE_DEALER_RES;
		String threeOfAKindRes = THREE_OF_A_KIND_RES;
		String straightRes = STRAIGHT_RES;
		
		if (SCREEN_RATIO > 1.5f) {
			takeDealerRes = TAKE_DEALER_RES_HD;
			threeOfAKindRes = THREE_OF_A_KIND_RES_HD;
			straightRes = STRAIGHT_RES_HD;
		}
		
		takeDealerPositionTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerStatusTextureAtlas, this,  takeDealerRes);
		threeOfAKindTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerStatusTextureAtlas, this,  threeOfAKindRes);
		straightTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerStatusTextureAtlas, this,  straightRes);
		
		try {
           this.playerStatusTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
           this.playerStatusTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
           e.printStackTrace();
        }
		
		/*
		 * Create font object for timer.
		 */
		timerTextFont = FontFactory.create(getFontManager(), getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 24, true, -1);
		timerTextFont.load();
		
		// Example: with CARD_WIDTH 100, SHADOW_WIDTH is 10 and ACTUAL_CARD_WIDTH 90, the visible
		// card face without its shadow.
		SHADOW_WIDTH = CARD_WIDTH * 0.1f;
		ACTUAL_CARD_WIDTH = CARD_WIDTH - SHADOW_WIDTH;
	}
	
	@Override
	protected void updateRuleGameDialog() {
		String content = "Bộ bài 52 quân bỏ đi các cây 10, J, Q, K . Trò chơi có thể tham gia tối đa là 6 người."
				+ " Mỗi ván, người chơi được chia 3 quân bài."
				+ " Ở ván đầu tiên người cầm chương là chủ bàn, nếu người đâu tiên thoát ra ngoài thì người thứ 2 sẽ cầm chương . \n\n"
				+ "- Trước mỗi ván chơi người chơi có quyền đặt cược với một số tiền nhất định( số cược tối thiểu là số tiền cược của bàn và tối đa là 8 lần tiền bàn ). Khi hạ bài số điểm của người chơi được so sánh với chủ bàn hay người cầm chương. Ai cao điểm hơn sẽ được ăn tiền của đối phương. Người chơi nào được 10 sẽ cướp chương của người trước."
				+ "\n\n- Nguyên tắc tính điểm như sau : Quân A tính 1 điểm, các quân 2, 3…9 có giá trị tương ứng với số. Điểm của người chơi là điểm 3 quân cộng lại. Nếu số lớn hơn 10 thì chỉ lấy phần dư như tổng 3 cây 11 điểm tính 1 điểm."
				+ "\n\n- Nếu người chơi có số điểm bằng nhau thì so về chất tính theo thứ tự từ cao tới thấp là rô, cơ, tép, bích."
				+ "\n\nMỗi người được chia 3 quân bài. Tổng điểm của 3 quân bài mang so sánh với người cầm chương."
				+ " - Đạt được 10 điểm: sẽ được gấp 2 số tiền cược."
				+ " - Đạt được sáp ( 3 quân bài có số điểm = nhau ): sẽ được gấp 3 số tiền cược."
				+ " - Đạt được dây đồng chất ( 3 quân bài liên tiếp cùng chất ): sẽ được gấp 3 số tiền cược."
				+ " Người nào thắng mà được 10 điểm thì cướp chương của người trước đó.";
		
		// Fills the rule dialog with the fixed rule text, titled with the label_bacay string
		// resource.
		mRuleGameDialog.update(content, getResources().getString(R.string.label_bacay));
	}	
		
	@Override
	protected void onUpdateSettingDialog() {											
		super.onUpdateSettingDialog();		
	}
	
	@Override
	protected void onCreateGameActionButtons(final Sprite bottomBar) {				
		// Create bet cash button
		betButton.setPosition(RIGHT - btnEmoticon.getWidth() - SPACING - betButton.getWidth() / 2, betButton.getHeight() / 2);
		bottomBar.attachChild(betButton);
		betButton.setVisible(false);		
	}

	@Override
	protected void renderSpecificElements(BaseXeengGame.RenderElementCallBack pRenderElementCallBack) {
		// Update player UI.
		for (final BaCayPlayerHolder player : getPlayerHolderList()) {
			// Each holder builds its sprite here, after onInitPlayer has created and seated all
			// holders.
			player.onCreatePlayerSprite();
		}
		
		// Create button and show status game
		showTickerText();
		
		// The button toggles: the first tap opens the slider and relabels itself "OK", and the
		// next tap reads the slider, sends the bet and restores the label.
		betButton = new ActionButton(0, 0, btnGameActionTR, mediumRegularFont, "Đặt cược") {
			
			@Override
			public void onClick() {
				// Max bet cash of main player.
				long maxBet = 0;
				final Vector<? extends Player> playerList = GameData.shareData().getGame().getPlayerList();
				for (final Player player : playerList) {
					if (player.isTableMaster) {						
						// The cap is the table master's cash split by (players × 2 − 2). Example:
						// 4 players and 12000 cash give 12000 / 6 = 2000 per player.
						maxBet = player.cash / (playerList.size() * 2 - 2);// Share of table master cash
						break;
					}
				}
				// Check player can bet until maximum 8 time cash of table
				maxBet = Math.min(Math.min(maxBet, GameData.shareData().getMyself().cash), GameData.shareData().minBetCash * 8);
				betDif = maxBet - GameData.shareData().minBetCash;
				
				// The slider is built on the first click and reused after that. Its listener reads
				// the current betDif, as the amount sent does.
				if (betSlider == null) {
					betSlider = new BetSlider(0, 0, 120, 290, largeBoldFont, sliderBackgroundTR, thumbTR, indicatorTR, getVertexBufferObjectManager(), new BetSlider.IOnProgressChangeListener() {							
						@Override
						public void onProgressChange(float progress) {
							// Integer division by 100, then multiplying back, floors the shown
							// amount to hundreds. Example: betDif 700 at progress 0.5 gives 350 +
							// 100 = 450, shown as 400.
							betSlider.setCurrentBetText(CommonUtils.formatGold(((long)(betDif * progress + GameData.shareData().minBetCash)) / 100 * 100));
						}
					});
					hud.attachChild(betSlider);					
					// The slider is placed above the button, using the button position read at the
					// moment of the first tap.
					betSlider.setPosition(betButton.getX(), betButton.getHeight() + betSlider.getHeight() / 2);
					betSlider.setVisible(false);
				}
				
				if (betSlider.isVisible()) {	
					final float progress = betSlider.getProgress();
					betButton.setText("Đặt cược");
					hud.unregisterTouchArea(betSlider);
					betSlider.setVisible(false);
					// The amount uses the same formula and flooring as the slider text, so what is
					// sent matches what was shown, before CommonUtils.roundNumber is applied.
					BusinessRequester.getInstance().betCashBaCay(CommonUtils.roundNumber((((long)(betDif * progress + GameData.shareData().minBetCash)) / 100 * 100)));						
					// Once the bet is sent, the ticker switches straight away from the betting
					// text to the GET_POCKER entry.
					showStatusGame(BaCayTickerText.GET_POCKER);
					if (UserPreference.sharePreference().isSoundBgMusicOn()) {										
						// Only the exact ends of the slider pick the min or max bet sound; any
						// progress in between plays the normal one.
						if (progress == 0) {
							SoundManager.playMinBetEffect();
						} else if (progress == 1.0f) {
							SoundManager.playMaxBetEffect();
						} else {
							SoundManager.playNormalBetEffect();
						}
					}
				} else {
					betSlider.setMaxBetText(CommonUtils.formatGold(maxBet));
					// On opening, this text is not floored to hundreds, unlike the listener text
					// and the amount sent.
					betSlider.setCurrentBetText(CommonUtils.formatGold((long)(betSlider.getProgress() * betDif + GameData.shareData().minBetCash)));
					betButton.setText("OK");
					hud.registerTouchArea(betSlider);
					betSlider.setVisible(true);
				}							
			}
		};
			
		// The countdown sits just below the table centre and stays hidden until startTimer shows
		// it; its z-index 3 matches the tickers.
		mTimerText = new TimerText(CENTER_X, CENTER_Y - 25f, timerTextFont, "30", 2, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mTimerText.setZIndex(3);
		mTimerText.setVisible(false);
		mTimerText.setScale(1.2f);
		mTimerText.setColor(Color.WHITE);
		mScene.attachChild(mTimerText);
		
		// The callback is signalled before showStartGameIfNeed runs, so code reacting to the
		// completion sees the elements already attached.
		pRenderElementCallBack.onRenderElementComplete();
		
		showStartGameIfNeed(false);
	}

	@Override
	protected void unloadSpecificResources() {
		// Releases everything this class loaded in its two load methods; the base class resources
		// are not touched here.
		unloadBetSliderResources();
		playerStatusTextureAtlas.unload();
		timerTextFont.unload();
		bacayBackgroundTextureAtlas.unload();
	}

	@Override
	protected void handleEventPlayerLeft(long leftPlayerId) {
		// The ticker is hidden only when the main player is table master; other players keep their
		// current status line.
		if (mGame.getMainPlayer().isTableMaster) {
			hideTickerText();
		}
	}
	
	@Override
	protected void onInitPlayer(BaseXeengGame.InitPlayerCallBack pInitPlayerCallBack) {
		// Attach view server for player
		mPlayerHolderList = new ArrayList<>();
		
		// Tables allowing more than two players get six seats; any other table gets two opposite
		// seats. Either way the first holder, BOTTOM_LEFT, becomes the main player's holder.
		if (GameData.shareData().getGame().getCurrentTable().getMaxPlayer() > 2) {
			// Chair sprites are attached before the player sprites, so the players draw on top of
			// their chairs.
			mScene.attachChild(getChairSprite(PlayerLocation.BOTTOM_LEFT));
			mScene.attachChild(getChairSprite(PlayerLocation.LEFT_BOTTOM));
			mScene.attachChild(getChairSprite(PlayerLocation.LEFT_TOP));		
			mScene.attachChild(getChairSprite(PlayerLocation.TOP_RIGHT));
			mScene.attachChild(getChairSprite(PlayerLocation.RIGHT_TOP));
			mScene.attachChild(getChairSprite(PlayerLocation.RIGHT_BOTTOM));
						
			BaCayPlayerHolder player = new BaCayPlayerHolder(PlayerLocation.BOTTOM_LEFT);
			getPlayerHolderList().add(player);												
			mScene.attachChild(player.playerSprite);
			
			// Set main to bottom left
			mMainPlayerHolder = player;
			
			player = new BaCayPlayerHolder(PlayerLocation.LEFT_BOTTOM);
			getPlayerHolderList().add(player);
			mScene.attachChild(player.playerSprite);							
			
			player = new BaCayPlayerHolder(PlayerLocation.LEFT_TOP);
			getPlayerHolderList().add(player);
			mScene.attachChild(player.playerSprite);				
			
			player = new BaCayPlayerHolder(PlayerLocation.TOP_RIGHT);
			getPlayerHolderList().add(player);
			mScene.attachChild(player.playerSprite);
									
			player = new BaCayPlayerHolder(PlayerLocation.RIGHT_TOP);
			getPlayerHolderList().add(player);
			mScene.attachChild(player.playerSprite);		
						
			player = new BaCayPlayerHolder(PlayerLocation.RIGHT_BOTTOM);
			getPlayerHolderList().add(player);
			mScene.attachChild(player.playerSprite);
		} else {
			mScene.attachChild(getChairSprite(PlayerLocation.BOTTOM_LEFT));
			mScene.attachChild(getChairSprite(PlayerLocation.TOP_RIGHT));			
			
			BaCayPlayerHolder player = new BaCayPlayerHolder(PlayerLocation.BOTTOM_LEFT);
			getPlayerHolderList().add(player);												
			mScene.attachChild(player.playerSprite);
			
			// Set main to bottom left
			mMainPlayerHolder = player;
			
			player = new BaCayPlayerHolder(PlayerLocation.TOP_RIGHT);
			getPlayerHolderList().add(player);
			mScene.attachChild(player.playerSprite);
		}
		
		pInitPlayerCallBack.onInitPlayerComplete();
	}

	@Override
	public ArrayList<BaCayPlayerHolder> getPlayerHolderList() {					
		// This unchecked cast holds because onInitPlayer fills the list only with
		// BaCayPlayerHolder instances.
		return (ArrayList<BaCayPlayerHolder>) super.getPlayerHolderList();
	}
	
	@Override
	public BaCayPlayerHolder getMainPlayerHolder() {		
		return (BaCayPlayerHolder) super.getMainPlayerHolder();
	}
			
	/**
	 * Tickers are built lazily and once. The loop index must equal each enum constant's index(),
	 * since showStatusGame looks a ticker up by that index.
	 */
	private void initTickerText() {
		if (mTickerTxtList == null) {
			mTickerTxtList = new ArrayList<TickerText>();
			for (int i = 0; i < 5; i++) {
				BaCayTickerText type = BaCayTickerText.NEXT_MATCH;
				switch (i) {
				case 0:
					type = BaCayTickerText.NEXT_MATCH;
					break;
				case 1:
					type = BaCayTickerText.START_MATCH;
					break;
				case 2:
					type = BaCayTickerText.PLAYER_BET;
					break;
				case 3:
					type = BaCayTickerText.GET_POCKER;
					break;
				case 4:
					type = BaCayTickerText.PLAYER_FLIP;
					break;
				default:
					break;
				}
				// Every ticker shares one spot near the bottom edge; the enum's description is the
				// text and its visible() value goes to the ticker options.
				final TickerText ticker = new TickerText(CENTER_X, BOTTOM + (mediumRegularFont.getLineHeight()) / 2 + SPACING, mediumRegularFont, type.toString(), 100, new CustomeTickerTextOptions(0.1f, type.visible()), getVertexBufferObjectManager());
				ticker.setAutoReset(true);
				mScene.attachChild(ticker);
				ticker.setZIndex(3);
				ticker.setColor(Color.WHITE);
				mTickerTxtList.add(ticker);
			}
		}
	}
	
	private void hideTickerText() {
		if (mTickerTxtList != null) {
			for (final TickerText ticker : mTickerTxtList) {
				ticker.setVisible(false);
			}
		}
	}
	
	/**
	 * Calling this again reuses the single TimerText, replacing both its duration and its
	 * listener.
	 */
	private void startTimer(final int timeOut, final TimerText.OnTimerTextListener listener) {
		mTimerText.setupTimer(timeOut);
		mTimerText.setOnTimerListener(listener);
		mTimerText.setVisible(true);
		mTimerText.start();		
	}
	
	private void showTickerText() {
		// A match already in play tells a joining player to wait. Otherwise the table master sees
		// no ticker, and everyone else waits for the master to start.
		if (mGame.getState() == BaseGame.GameState.PLAYING) {
			showStatusGame(BaCayTickerText.NEXT_MATCH);
		} else {
			if (mGame.getMainPlayer().isTableMaster) {
				hideTickerText();
			} else {
				showStatusGame(BaCayTickerText.START_MATCH);
			}
		}
	}
	
	/**
	 * Stops the countdown, if it has been created yet, and resets every holder's display from the
	 * last match.
	 */
	private void forceStopTimer() {
		if (mTimerText != null) {
			mTimerText.stop();
		}
		
		for (final BaCayPlayerHolder pc : getPlayerHolderList()) {						
			// Reset ui of player match before						
			pc.prepareForNextMatch();
		}
	}
	
	private void prepareForNewMatch() {				
		// Hide start btn if needed
		showStartGameIfNeed(false);
		
		hideTickerText();
		
		// Update current id of table master
		oldTableMasterId = GameData.shareData().getGame().getTableMaster().id;
	}
	
	private void dealCard() {
		SoundManager.playDealCardEffect();
		
		// Show flip card holder for main player
		getMainPlayerHolder().updateFlipCardHolder(mGame.getMainPlayer().getCardList());
		
		float delay = 0;
		boolean isLast = false;
		
		// Three rounds of one card each. The round delay grows by 0.4 s, and each playing player
		// adds 0.1 s more within a round. Example: two players start at 0.5 and 0.6 s in round one
		// and at 0.9 and 1.0 s in round two.
		for (int i = 0; i < 3; i++) {
			delay += 0.4f;			
			float delayPlayer = 0;
			
			if (i == 2) {
				isLast = true;
			}
			
			// Check to show card holder for card list of player
			final boolean last = isLast;
						
			// Create a temp list and sort
			final ArrayList<BaCayPlayerHolder> temp = new ArrayList<BaCayPlayerHolder>(getPlayerHolderList());
			Collections.sort(temp, new Comparator<BaCayPlayerHolder>() {
				@Override
				public int compare(BaCayPlayerHolder lhs, BaCayPlayerHolder rhs) {					
					return lhs.playerLoc.toValue() < rhs.playerLoc.toValue() ? -1 : 1;
				}
			});
			
			for (final BaCayPlayerHolder pc : temp) {
				if (!pc.isAvailable()) {
					// Create a temp card
					final Player pd = mGame.getPlayer(pc.playerId);
					// Holders with no player data, or whose player is not PLAYING (observers, for
					// instance), get no cards animated.
					if (pd != null && pd.state == Player.PlayerState.PLAYING) {
						delayPlayer += 0.1f;
						// Temporary back-of-card sprites start from the table centre and
						// are removed once they arrive.
						final CardSprite cardSprite = new CardSprite(CENTER_X, CENTER_Y, tiledCardsTTR.getTextureRegion(pc.getBackCardIndex()), getVertexBufferObjectManager());
						mScene.attachChild(cardSprite);
						cardSprite.setSize(52, 67);
						cardSprite.setScale(0.8f);
						cardSprite.registerEntityModifier(
								new SequenceEntityModifier(
										new DelayModifier(delay + delayPlayer), 
										new MoveModifier(0.4f, cardSprite.getX(), cardSprite.getY(), pc.mCardHolderSprite.getX(), pc.mCardHolderSprite.getY(), new IEntityModifier.IEntityModifierListener() {										
											
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
											}
											
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												// Detaching is queued on the update thread instead
												// of done inside the modifier's own callback, while
												// the entity is still being updated.
												runOnUpdateThread(new Runnable() {							
													@Override
													public void run() {					
														pItem.detachSelf();
													}
												});
																							
												// Each landing card advances the holder's card
												// display. After the third card, the main player's
												// holder swaps to the flip holder so they can reveal
												// their cards.
												pc.nextCardHolder();	
												if (last && pd.id == GameData.shareData().getMyself().id) {
													pc.hiddenCardHolder();
													pc.showFlipCardHolder();
												}
											}
										})												
								));
					}
				}
			}
		}				
	}
	
	/**
	 * Only one status line is visible at a time: every ticker is hidden before the requested one
	 * is shown.
	 */
	private void showStatusGame(BaCayTickerText pType) {
		initTickerText();
		
		hideTickerText();
		
		if (mTickerTxtList != null) {
			mTickerTxtList.get(pType.index()).setVisible(true);
		}				
	}
	
	public void showMatchStart() {
		// Each phase method does nothing until isReadyShow is set, so events that arrive before
		// the screen is ready are dropped, not queued.
		if (!isReadyShow) {
			return;
		}
		
		// This order matters: the old match's views are cleared and the table master id captured
		// before the betting phase starts.
		forceStopTimer();
		
		prepareForNewMatch();		
			
		for (final BaCayPlayerHolder playerHolder : getPlayerHolderList()) {			
			playerHolder.playerSprite.stopTimer();
		}
			
		showStatusGame(BaCayTickerText.PLAYER_BET);		
		startTimer(PLAYER_BET_TIMEOUT, new TimerText.OnTimerTextListener() {							
			@Override
			public void onTimeOut() {								
				mTimerText.setVisible(false);
			}
		});
		
		// The table master takes the other players' bets and does not place one, so only other
		// players get the bet button and its touch area.
		if (!mGame.getMainPlayer().isTableMaster) {
			betButton.setVisible(true);
			betButton.setText("Đặt cược");
			hud.registerTouchArea(betButton);
		}
		
		// Hide state ready for all player
		hideReadyState();		
	}
	
	public void showGetPocker() {
		if (!isReadyShow) {
			return;
		}
		
		// Null checks are needed because the slider is only built on the first bet tap, and the
		// button may not exist yet either.
		if (betSlider != null) {
			betSlider.setVisible(false);
			hud.unregisterTouchArea(betSlider);
		}
		
		if (betButton != null) {
			betButton.setVisible(false);
			hud.unregisterTouchArea(betButton);
		}
		
		for (final BaCayPlayerHolder pc : getPlayerHolderList()) {
			if (!pc.isAvailable()) {
				final BaCayPlayer pd = (BaCayPlayer) mGame.getPlayer(pc.playerId);
				if (pd != null) {
					pc.playerSprite.setIconReadyVisible(false);
					// A stake is shown only for non-master players who bet a positive amount and
					// are not observing.
					if (!pd.isTableMaster && pd.betCash > 0) {
						if (pd.state != Player.PlayerState.OBSERVING) {
							pc.showBetCashHolder(pd.betCash, mGame.getCurrentTable().getCurrentBet());
						}						
					}
				}
			}
		}
		
		dealCard();
		showStatusGame(BaCayTickerText.PLAYER_FLIP);
		// Start timer time out flip card for player
		startTimer(PLAYER_FLIP_TIMEOUT, new TimerText.OnTimerTextListener() {							
			@Override
			public void onTimeOut() {								
				mTimerText.setVisible(false);
			}
		});
	}
	
	public void showCardFlip(final long flipedPlayerId) {
		if (!isReadyShow) {
			return;
		}
		
		// An id of -1 is ignored, as is any id that has no holder or no player data.
		if (flipedPlayerId == -1) {
			return;
		}
		
		final BaCayPlayerHolder pc = (BaCayPlayerHolder) getPlayer(flipedPlayerId);		
		final BaCayPlayer pd = (BaCayPlayer) mGame.getPlayer(flipedPlayerId);
		
		if (pc == null || pd == null) {
			return;
		}						
		
		// Show card holder with card list fliped
		pc.showCardHolder(pd.getCardList());
	}
	
	@Override
	public boolean showEndMatch(boolean isAnimated) {
		// Everything below runs only when the base class accepts the end of match; the returned
		// flag passes that result back to the caller.
		if (super.showEndMatch(isAnimated)) {
			if (UserPreference.sharePreference().isSoundBgMusicOn()) {				
				SoundManager.playEndMatchEffect();
				SoundManager.playCardOpen();
			}
			
			hideTickerText();
			
			for (final BaCayPlayerHolder pc : getPlayerHolderList()) {
				// Holders for which isAvailable() is true only lose their float text; all others
				// have their stake hidden and their result shown.
				if (pc.isAvailable()) {					
					pc.hideFloatText();					
				} else {
					pc.hiddenBetCashHolder();
					final BaCayPlayer pd = (BaCayPlayer) mGame.getPlayer(pc.playerId);
					if (pd == null) {
						pc.prepareForNextMatch();
					} else {						
						// The take-over icon appears only for a table master who differs from the
						// recorded one and has point 10. Updating oldTableMasterId stops a second
						// call in the same match from repeating it.
						if (pd.isTableMaster && pd.id != oldTableMasterId && pd.point == 10) {
							oldTableMasterId = pd.id;
							if (pd.id == GameData.shareData().getMyself().id) {
								// The main player's own special result is shown as a centre
								// entity; other players get a float text at their seat.
								showSpecialEndMatchEntity(takeDealerPositionTR, CommonUtils.formatRewardCash(pd.rewardCash), true);
							} else {
								pc.showFloatText(takeDealerPositionTR, pd.rewardCash, true);
							}
							if (UserPreference.sharePreference().isSoundBgMusicOn()) {								
								SoundManager.playTakeDealer();
							}
						} else if (pd.point == 11) {
							if (pd.id == GameData.shareData().getMyself().id) {
								showSpecialEndMatchEntity(straightTR, CommonUtils.formatRewardCash(pd.rewardCash), true);
							} else {
								pc.showFloatText(straightTR, pd.rewardCash, true);
							}
							if (UserPreference.sharePreference().isSoundBgMusicOn()) {								
								SoundManager.playWinEffect();
							}
						} else {							
							if (pd.id == GameData.shareData().getMyself().id) {
								pc.faceUpFlipCardHolder(pd.getCardList());								
							} else {
								if (pd.getCardList() == null || pd.getCardList().size() == 0) {
									// A player with no cards is skipped entirely, which also skips
									// the point and reward display below.
									continue;
								}
								pc.showCardHolder(pd.getCardList());								
							}
						}
																			
						// Point and reward are shown only for players in BET state; a reward of
						// zero or more is flagged as a win.
						if (pd.state == Player.PlayerState.BET) {
							pc.showNumber(pd.point);
							pc.showFloatText(pd.rewardCash, pd.rewardCash >= 0);							
							
							// With a single active player left, any open bet controls are hidden
							// and their touch areas removed.
							if (GameData.shareData().getGame().getCurrentTable().getActivePlayer() == 1) {
								// Hide bet button and slider		
								if (betSlider != null) {
									betSlider.setVisible(false);
									hud.unregisterTouchArea(betSlider);
								}
								
								if (betButton != null) {
									betButton.setVisible(false);
									hud.unregisterTouchArea(betButton);
								}
							}
						}
					}
				}
			}										
			
			mTimerText.setVisible(false);
			
			// Refresh state of table master
			refreshTableMaster();
			
			refreshReadyState();						
						
			// Start timer for next match, when time out hide all element result.
			startResultTimer();
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean hiddenAllResultElement() {
		// Cleanup runs only if the base class hides its own result elements. prepareForNewMatch
		// then takes a fresh table master snapshot for the next match.
		if (super.hiddenAllResultElement()) {						
			// Prepare for waiting mode
			prepareForWaitingMode();
			
			for (final BaCayPlayerHolder pc : getPlayerHolderList()) {
				pc.hideFloatText();
				if (!pc.isAvailable()) {
					pc.prepareForNextMatch();
				}
			}
			
			prepareForNewMatch();
			
			mTimerText.setVisible(false);
			return true;
		}
		return false;
	}	

	public void showReconnection(final boolean status) {		
		// A failed reconnection leaves the match and closes the screen; a successful one changes
		// nothing here.
		if (!status) {
			BusinessRequester.getInstance().leaveGame(GameData.shareData().getGame().getMatchId());
			finish();
		}													
	}
	
	/**
	 * Each constant holds the ticker text, a value passed to CustomeTickerTextOptions and the
	 * ticker's position in mTickerTxtList. PLAYER_BET and GET_POCKER share the same text but use
	 * separate tickers.
	 */
	public static enum BaCayTickerText {
		NEXT_MATCH ("Bàn đang chơi. Vui lòng đợi...", 27, 0),
		START_MATCH("Đợi chủ bàn bắt đầu...", 19, 1),
		PLAYER_BET ("Đang đặt cược", 23, 2),
		GET_POCKER ("Đang đặt cược", 18, 3),
		PLAYER_FLIP("Đang nặn bài", 22, 4);
		
		private String mDescription;
		private int mVisible, mIndex;
		
		private BaCayTickerText(String pDescription, int pVisible, int pIndex) {
			mDescription = pDescription;
			mVisible = pVisible;
			mIndex = pIndex;
		}

		@Override
		public String toString() {
			return mDescription;
		}
		
		public int visible() {
			return mVisible;
		}
		
		public int index() {
			return mIndex;
		}
	}
}
