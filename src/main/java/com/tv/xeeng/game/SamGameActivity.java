/*
 * Drives the table screen of a five-seat card game on AndEngine. It loads the result and fight
 * textures, seats five holders, and turns server-driven events into animations and button states.
 * A round passes through drawStartedCard, showGetPocker and dealCard, then the baoSam or baoTrang
 * button phase, sam and begin, repeated showTurn calls, and finally showEndMatch.
 * mCardListMainPlayer and mCardMap mirror the main player's cardList in mGameData,
 * fightingCardList holds the sets lying on the table, and beginPlayerId marks the player who
 * leads. The loading callbacks must run before renderSpecificElements, and
 * onCreateGameActionButtons must run before any button phase.
 */
package com.tv.xeeng.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.game.BaseCardGame;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.SamGame;
import com.tv.xeeng.dataLayer.game.SamGame.WinType;
import com.tv.xeeng.dataLayer.game.TLMNGame;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XETLMNShowTurnAction;
import com.tv.xeeng.game.elements.card.CardSprite;
import com.tv.xeeng.game.elements.card.ClickableCard;
import com.tv.xeeng.game.elements.card.tlmn.FightingCardHolder;
import com.tv.xeeng.game.elements.common.ActionButton;
import com.tv.xeeng.game.elements.common.PlayerSprite.PlayerLocation;
import com.tv.xeeng.game.elements.common.ProgressTimer;
import com.tv.xeeng.game.elements.common.RoundedRectProgressTimer;
import com.tv.xeeng.game.elements.common.StartGameButton;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;
import com.tv.xeeng.game.elements.player.SamPlayerHolder;
import com.tv.xeeng.game.elements.player.TLMNPlayerHolder;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.gamedata.entity.TLMNPlayer;
import com.tv.xeeng.gamedata.entity.XamPlayer;
import com.tv.xeeng.manager.Logger;
import com.tv.xeeng.manager.SoundManager;
import com.tv.xeeng.manager.UserPreference;
import com.prinonex.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;

public class SamGameActivity extends BaseCardGameActivity {
	/**
	 * Indexes chosen by showRewardCashForAllPlayer: TOI_TRANG_INDEX for every special win type and
	 * LOSE_INDEX for WinType.NORMAL.
	 */
	public static final short 			WIN_INDEX = 0;
	public static final short 			TOI_TRANG_INDEX = 1;
	public static final short 			LOSE_INDEX = 2;

	private static final String TAG = "SamGameActivity";
	
	/**
	 * Each asset comes as a normal and an _hd pair. The loaders pick the _hd path when
	 * SCREEN_RATIO exceeds 1.5. Paths are relative to the gfx/card/ base path set just before
	 * loading.
	 */
	private static final String ICON_WIN_RES = "tlmn/icon_thang.png";
	private static final String ICON_WIN_RES_HD = "tlmn/icon_thang_hd.png";
	
	private static final String ICON_LOSE_RES = "tlmn/icon_thua.png";
	private static final String ICON_LOSE_RES_HD = "tlmn/icon_thua_hd.png";
	
	private static final String ICON_TRA_LAI_RES = "tlmn/icon_tralai.png";
	private static final String ICON_TRA_LAI_RES_HD = "tlmn/icon_tralai_hd.png";
	
	private static final String ICON_CHATJ_RES = "tlmn/icon_chatj.png";
	private static final String ICON_CHATJ_RES_HD = "tlmn/icon_chatj_hd.png";
	
	private static final String RESULT_TOI_TRANG_RES = "tlmn/icon_thang_trang.png";
	private static final String RESULT_TOI_TRANG_RES_HD = "tlmn/icon_thang_trang_hd.png";
	
	private static final String RESULT_TOI_TRANG_5_DOI_THONG_RES = "tlmn/icon_thang_trang_5doithong.png";
	private static final String RESULT_TOI_TRANG_5_DOI_THONG_RES_HD = "tlmn/icon_thang_trang_5doithong_hd.png";
	
	private static final String RESULT_TOI_TRANG_TU_QUY_RES = "tlmn/icon_sam_tuquyheo.png";
	private static final String RESULT_TOI_TRANG_TU_QUY_RES_HD = "tlmn/icon_sam_tuquyheo_hd.png";
	
	private static final String RESULT_TOI_TRANG_SANH_RONG_RES = "tlmn/icon_sam_samdinh.png";
	private static final String RESULT_TOI_TRANG_SANH_RONG_RES_HD = "tlmn/icon_sam_samdinh_hd.png";

	private static final String RESULT_TOI_TRANG_BA_SAM_RES = "tlmn/icon_sam_3sam.png";
	private static final String RESULT_TOI_TRANG_BA_SAM_RES_HD = "tlmn/icon_sam_3sam_hd.png";
	
	private static final String RESULT_TOI_TRANG_DONG_HOA_RES = "tlmn/icon_sam_dongmau.png";
	private static final String RESULT_TOI_TRANG_DONG_HOA_RES_HD = "tlmn/icon_sam_dongmau_hd.png";
	
	
	private static final String ICON_SAM_THANH_CONG_RES = "tlmn/icon_sam_samthanhcong.png";
	private static final String ICON_SAM_THANH_CONG_RES_HD = "tlmn/icon_sam_samthanhcong_hd.png";
	
	private static final String ICON_SAM_THAT_BAI_RES = "tlmn/icon_sam_samthatbai.png";
	private static final String ICON_SAM_THAT_BAI_RES_HD = "tlmn/icon_sam_samthatbai_hd.png";
	
	private static final String ICON_CHAT_SAM = "tlmn/icon_sam_chatsam.png";
	private static final String ICON_CHAT_SAM_HD = "tlmn/icon_sam_chatsam_hd.png";

	/**
	 * Only one path exists for this button background, so it is loaded unchanged on every screen
	 * ratio.
	 */
	private static final String BTN_BAO_SAM_BG = "sam/btn_sam_bao_bg.png";
	                     
	/**
	 * Regions filled by onLoadSpecificGameResource and read when a match ends or a fight is shown.
	 * They stay null until that callback has run.
	 */
	private ITextureRegion						iconWinTR;
	private ITextureRegion						iconLoseTR;
	private ITextureRegion						iconTraLaiTR;
	private ITextureRegion						iconChatjTR;
	
	private ITextureRegion						resultSanh;
	private ITextureRegion						resultTuQuyHai;
	private ITextureRegion						resultBaSam;
	private ITextureRegion						resultDoiThong5;
	private ITextureRegion						resultToiTrangTR;
	private ITextureRegion						resultDongHoa;
	
	private ITextureRegion						successfulSam;
	private ITextureRegion						unsuccessfulSam;
	private ITextureRegion						brokenSam;
	
	private ITextureRegion						btnBaoSamTR;
	
	/**
	 * Built once by onCreateGameActionButtons. setBaoSamFunc, setBaoTrangFunc and
	 * updateTouchPriority use these fields without a null check, so that method must have run
	 * before them.
	 */
	private ActionButton						btnArrangeHand;
	private ActionButton						btnPlayCard;
	private ActionButton						btnSkip;
	private ActionButton						btnBao;
	private ActionButton						btnKhongBao;
	private ActionButton						btnBaoTrang;
	private ActionButton						btnKhongBaoTrang;
	
	/**
	 * Kept as fields so unloadSpecificResources can unload each atlas when the screen is torn
	 * down.
	 */
	private BuildableBitmapTextureAtlas mFightInfoTextureAtlas;
	private BuildableBitmapTextureAtlas matchResultIconsTextureAtlas;
	private BuildableBitmapTextureAtlas resultToiTrangTextureAtlas;
	private BuildableBitmapTextureAtlas samBackgroundTextureAtlas;

	/**
	 * Holds the hand cards, started cards and table sets, all drawn from tiledCardsTTR's texture,
	 * with a capacity of 100 sprites.
	 */
	private SpriteBatch 				mCardBatch;

	/**
	 * Read once at construction, so the shared game must already be a SamGame when this activity
	 * is created; otherwise the cast fails.
	 */
	protected SamGame 		mGameData = (SamGame)GameData.shareData().getGame();
	
	/**
	 * Two-second timer. showGetPocker1 resets and registers it once cards are dealt, and
	 * hiddenAllResultElement resets and unregisters it.
	 */
	protected TimerHandler				mShowFuncBtnTimer = new TimerHandler(2, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
		}
	});
	
	/**
	 * Left edge of the first hand card and the step between cards. showCardMainPlayer and
	 * showCardWinnerPlayer overwrite the step with 30.
	 */
	public float						mXFirstCard;
	public float						mSpacingCard;
	/**
	 * Cards per player. It sets the number of deal rounds in dealCard and the divisor for the
	 * first spacing estimate.
	 */
	public int							numCardPlayer = 10;
	
	/**
	 * Toggles a hand card's selection: when isClicked() reports true the card's turnCard() runs,
	 * otherwise reset(). btnPlayCard later gathers every card whose isClicked() is true.
	 */
	private ClickableCard.onClickCardListener mClickCardHandler = new ClickableCard.onClickCardListener() {
		
		@Override
		public void onClick(ClickableCard pCardSprite) {
			if (pCardSprite.isClicked())
				pCardSprite.turnCard();
			else pCardSprite.reset();
		}
	};
	
	
	/**
	 * Hand sprites in creation order, and the same sprites keyed by card. The map's comparator
	 * looks only at serverValue, so any Card object with the same serverValue finds the sprite.
	 * This is what lets showTurn look up cards taken from the server's lastCard vector.
	 */
	private ArrayList<ClickableCard> mCardListMainPlayer;
	private Map<Card, ClickableCard> mCardMap;
	
	/**
	 * Played sets currently on the table, oldest first. Its size picks the next landing slot
	 * through generateFighingCardEndPoint.
	 */
	private ArrayList<FightingCardHolder> fightingCardList;

	/**
	 * Set while updatePositionCard relays the hand; reArrangeCardListData returns early while it
	 * is set.
	 */
	private boolean isSortingCard;
	/**
	 * Id of the leading player, written by setBeginner and handleEventPlayerLeft. begin starts
	 * this player's timer, and showRewardCashForAllPlayer compares the winner to it.
	 */
	private long beginPlayerId;

	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	}
	
	/**
	 * Loads the table logo into its own 256x256 atlas, using the _hd file above a 1.5 screen
	 * ratio. A build failure is caught and printed, so loading goes on.
	 */
	@Override
	protected void onLoadBackgroundResource() {
		super.onLoadBackgroundResource();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
		samBackgroundTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 256, 256);

		String iconLogoRes = "ingame_logo_sam";
		if(SCREEN_RATIO > 1.5f ) {
			iconLogoRes += "_hd";
		}
		
		iconLogoRes += ".png";
		
		iconLogoTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(samBackgroundTextureAtlas, this, iconLogoRes);
		try {
			this.samBackgroundTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			this.samBackgroundTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds four atlases in turn: result icons at 512x512, special-win banners at 1024x1024 with
	 * mNormalTextureOption, and fight icons at 1024x1024. Regions are created before each build
	 * because the BlackPawn builder packs only the sources already added. The (0, 1, 0) arguments
	 * give no border, one pixel between sources and no padding. Build failures are printed and
	 * loading continues.
	 */
	@Override
	protected void onLoadSpecificGameResource() {
		super.onLoadSpecificGameResource();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
		matchResultIconsTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 512, 512);
		
		String iconWinRes = ICON_WIN_RES;
		String iconLoseRes = ICON_LOSE_RES;
		
		String iconSamThanhCongRes = ICON_SAM_THANH_CONG_RES;
		String iconSamThatBaiRes = ICON_SAM_THAT_BAI_RES;
		
		String iconChatSamRes = ICON_CHAT_SAM;
		String btnBaoSamRes = BTN_BAO_SAM_BG;
		
		if(SCREEN_RATIO > 1.5f ) {
			iconWinRes = ICON_WIN_RES_HD;
			iconLoseRes = ICON_LOSE_RES_HD;
			
			iconSamThanhCongRes = ICON_SAM_THANH_CONG_RES_HD;
			iconSamThatBaiRes = ICON_SAM_THAT_BAI_RES_HD;
			iconChatSamRes = ICON_CHAT_SAM_HD;
		}
		
		iconWinTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultIconsTextureAtlas, this, iconWinRes);
		iconLoseTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultIconsTextureAtlas, this, iconLoseRes);
		
		successfulSam = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultIconsTextureAtlas, this, iconSamThanhCongRes);
		unsuccessfulSam = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultIconsTextureAtlas, this, iconSamThatBaiRes);
		
		brokenSam = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultIconsTextureAtlas, this, iconChatSamRes);
		
		btnBaoSamTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultIconsTextureAtlas, this, btnBaoSamRes);

		Log.v(TAG, " "+iconWinRes+" "+iconLoseRes);
		Log.v(TAG, " "+iconWinTR+" "+iconLoseTR);
		try {
			this.matchResultIconsTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			this.matchResultIconsTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		resultToiTrangTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 1024, 1024, mNormalTextureOption);
		
		String toiTrangRes, toiTrang5DoiThongRes, toiTrangTuQuyRes, toiTrangSanhRongRes, toiTrangBaSamRes, toiTrangDongHoaRes;
		
		if(SCREEN_RATIO > 1.5f ) {
			toiTrangRes = RESULT_TOI_TRANG_RES_HD;
			toiTrang5DoiThongRes = RESULT_TOI_TRANG_5_DOI_THONG_RES_HD;
			toiTrangTuQuyRes = RESULT_TOI_TRANG_TU_QUY_RES_HD;
			toiTrangSanhRongRes = RESULT_TOI_TRANG_SANH_RONG_RES_HD;
			toiTrangBaSamRes = RESULT_TOI_TRANG_BA_SAM_RES_HD;
			toiTrangDongHoaRes = RESULT_TOI_TRANG_DONG_HOA_RES_HD;
		}else {
			toiTrangRes = RESULT_TOI_TRANG_RES;
			toiTrang5DoiThongRes = RESULT_TOI_TRANG_5_DOI_THONG_RES;
			toiTrangTuQuyRes = RESULT_TOI_TRANG_TU_QUY_RES;
			toiTrangSanhRongRes = RESULT_TOI_TRANG_SANH_RONG_RES;
			toiTrangBaSamRes = RESULT_TOI_TRANG_BA_SAM_RES;
			toiTrangDongHoaRes = RESULT_TOI_TRANG_DONG_HOA_RES;
		}
		
		resultToiTrangTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultToiTrangTextureAtlas, this, toiTrangRes);
		resultTuQuyHai = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultToiTrangTextureAtlas, this, toiTrangTuQuyRes);
		resultSanh = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultToiTrangTextureAtlas, this, toiTrangSanhRongRes);
		resultDoiThong5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultToiTrangTextureAtlas, this, toiTrang5DoiThongRes);
		resultBaSam = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultToiTrangTextureAtlas, this, toiTrangBaSamRes);
		resultDongHoa = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultToiTrangTextureAtlas, this, toiTrangDongHoaRes);

		try {
			this.resultToiTrangTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			this.resultToiTrangTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		String iconChat3DoiThongRes, iconChat4DoiThongRes, iconChatTuQuyRes, iconChatRes, iconTraLaiRes;
		if(SCREEN_RATIO > 1.5f ) {
			iconChat3DoiThongRes = "tlmn/icon_3doithong_hd.png";
			iconChat4DoiThongRes = "tlmn/icon_4doithong_hd.png";
			iconChatTuQuyRes = "tlmn/icon_tuquy_hd.png";
			iconChatRes = ICON_CHATJ_RES_HD;
			iconTraLaiRes = ICON_TRA_LAI_RES_HD;
		}else {
			iconChat3DoiThongRes = "tlmn/icon_3doithong.png";
			iconChat4DoiThongRes = "tlmn/icon_4doithong.png";
			iconChatTuQuyRes = "tlmn/icon_tuquy.png";
			iconChatRes = ICON_CHATJ_RES;
			iconTraLaiRes = ICON_TRA_LAI_RES;
		}
		
		mFightInfoTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
		ITextureRegion iconChat3DoiThong = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFightInfoTextureAtlas , this, iconChat3DoiThongRes);
		ITextureRegion iconChat4DoiThong = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFightInfoTextureAtlas , this, iconChat4DoiThongRes);
		ITextureRegion iconChatTuQuy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFightInfoTextureAtlas , this, iconChatTuQuyRes);
		iconChatjTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFightInfoTextureAtlas , this, iconChatRes);
		iconTraLaiTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFightInfoTextureAtlas, this, iconTraLaiRes);
		// Wraps the three fight regions in one tiled region, so tiles 0, 1 and 2 are these regions
		// in this order. FightInfoEntity.show picks tiles by these indexes.
		mFightInfoTTR = new TiledTextureRegion(iconChat3DoiThong.getTexture(), iconChat3DoiThong, iconChat4DoiThong, iconChatTuQuy);
		try {
			mFightInfoTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			mFightInfoTextureAtlas.load();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Builds the table once the scene exists: player sprites, the card batch and, when the game is
	 * already PLAYING, the running state. That state covers the next player's timer, the leader
	 * mark, the main hand and buttons, opponents' counters and the newest set on the table. It
	 * ends with the callback the caller waits on.
	 */
	@Override
	protected void renderSpecificElements(final RenderElementCallBack pRenderElementCallBack) {

		for (SamPlayerHolder pc : getPlayerHolderList()) {
			pc.onCreatePlayerSprite();
		}
		
		mScene.sortChildren();
		// Fits numCardPlayer cards into the width left after the margins and 120 more pixels. With
		// a 640-pixel area the step is 64, which is then capped at one card tile's width. The int
		// cast truncates the area before the division.
		float maxCardArea = CAMERA_WIDTH - 2 * MARGIN_HORIZONTAL - 120;
		mSpacingCard = (int)maxCardArea / numCardPlayer;
		if(mSpacingCard > tiledCardsTTR.getWidth(0)) 
			mSpacingCard = tiledCardsTTR.getWidth(0);
		// The hand starts one card width (52) plus 5 pixels right of the main seat's playing
		// position.
		mXFirstCard = getMainPlayerHolder().playingPosition[0] + 52 + 5;
		mCardBatch = new SpriteBatch(tiledCardsTTR.getTexture(), 100, this.getVertexBufferObjectManager());
		mCardBatch.setZIndex(55);
		
		mScene.attachChild(mCardBatch);

		
		// Rebuilds a match already in progress, such as one joined while others are playing.
		if ( GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING) {
			
			prepareForNewMatch();
			hideReadyState();
			
			if(mGameData.mNextPlayerId > -1) {
				final BasePlayerHolder pc = getPlayer(mGameData.mNextPlayerId);
				if (pc != null) {
					pc.playerSprite.startTimer();
				}
			}
			
			for (final XamPlayer pd : mGameData.getPlayerList()) {
				
				if (pd.state == Player.PlayerState.PLAYING) {
					if(pd.isStartedPlayer) {
						setBeginner(pd.id);
					}
					
					if (pd.id == GameData.shareData().getMyself().id) {
						
						loadGameActionButtons();
						getMainPlayerHolder().moveToPlayingMode();
						showCardMainPlayer();
						showFuncPanel();		
						
					} else {
						SamPlayerHolder pc = (SamPlayerHolder) getPlayer(pd.id);
						pc.moveToPlayingMode();
						Log.d("TLMNGameActivity", "player data numhand " + pd.numHand);
						if (pd.numHand > 0) { 
							pc.updateNumHand(13);
							pc.updateNumHand(pd.numHand);
						}
					}
				}
			}
			
			// Only the newest set is restored, shown at once without a flight. When the list was
			// empty its size becomes 1, so the set lands in slot 1.
			if(mGameData.lastCards.size() > 0) {
				final FightingCardHolder fch = new FightingCardHolder(mGameData.lastCards.get(mGameData.lastCards.size() -1), null, null, null);
				if (fightingCardList == null) fightingCardList = new ArrayList<FightingCardHolder>();
				fightingCardList.add(fch);
				mCardBatch.attachChild(fch);
				fch.showNow(generateFighingCardEndPoint(fightingCardList.size()));				
			}
			
		}

		
		// The observer view depends only on the main player's state and is set whether or not a
		// match is running.
		if ((GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.OBSERVING)) {
			showObservingView(true);

		} else {
			showObservingView(false);
		}

		pRenderElementCallBack.onRenderElementComplete();
	}
	
	/**
	 * Shows or hides the play, skip and arrange buttons together. setIgnoreUpdate(!show) stops
	 * hidden buttons from updating. Touch registration is not changed here.
	 */
	protected void showFuncPanel() {
		showFuncPanel(true);
	}
	
	private void showFuncPanel(boolean show) {
		if (btnPlayCard != null) {
			btnPlayCard.setVisible(show);
			btnPlayCard.setIgnoreUpdate(!show);
		}

		if (btnSkip != null) {
			btnSkip.setVisible(show);
			btnSkip.setIgnoreUpdate(!show);
		}
		if (btnArrangeHand != null) {
			btnArrangeHand.setVisible(show);
			btnArrangeHand.setIgnoreUpdate(!show);
		}
	}
	
	/**
	 * Sets the enabled flag on the same three buttons after re-registering touch areas through
	 * updateTouchPriority. Visibility is left as it is.
	 */
	private void enableFuncPanel(boolean isEnable) {
		
		updateTouchPriority();
		
		if (btnPlayCard != null) {
			btnPlayCard.mIsEnabled = isEnable;
		}

		if (btnSkip != null) {
			btnSkip.mIsEnabled = isEnable;
		}
		if (btnArrangeHand != null) {
			btnArrangeHand.mIsEnabled = isEnable;
		}
	}
	
	/**
	 * Used at the start of a round and in begin. The leader must play, so play is enabled and skip
	 * disabled. The arrange button keeps its current flag.
	 */
	public void enableFight() {
		updateTouchPriority();
		
		showFuncPanel();
		
		if (btnPlayCard != null) {
			btnPlayCard.mIsEnabled = true;
		}

		if (btnSkip != null) {
			btnSkip.mIsEnabled = false;
		}
	}
	
	/**
	 * Disables only play and skip, so the hand can still be arranged while others move.
	 */
	private void disableTurnFunc() {
		if (btnPlayCard != null) {
			btnPlayCard.mIsEnabled = false;
		}
		if (btnSkip != null) {
			btnSkip.mIsEnabled = false;
		}
	}
	
	/**
	 * Hides and unregisters both baoSam buttons. The work is posted with runOnUpdateThread, so it
	 * runs on the engine's update thread whatever thread calls it. Exceptions are caught and
	 * printed.
	 */
	private void disableBaoSamFunc() {
		runOnUpdateThread(new Runnable(){

			@Override
			public void run() {
				try{
					if(btnBao != null) {
						btnBao.mIsEnabled = false;
						btnBao.setVisible(false);
						mScene.unregisterTouchArea(btnBao);
					}
					if(btnKhongBao != null) {
						btnKhongBao.mIsEnabled = false;
						btnKhongBao.setVisible(false);
						mScene.unregisterTouchArea(btnKhongBao);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		
		});

	}
	
	/**
	 * Same as disableBaoSamFunc but for the baoTrang pair, and without the exception guard.
	 */
	private void disableBaoTrangFunc() {
		
		runOnUpdateThread(new Runnable(){

			@Override
			public void run() {
				if(btnBaoTrang != null) {
					btnBaoTrang.setVisible(false);
					btnBaoTrang.mIsEnabled = false;
					mScene.unregisterTouchArea(btnBaoTrang);
				}
				if(btnKhongBaoTrang != null) {
					btnKhongBaoTrang.setVisible(false);
					btnKhongBaoTrang.mIsEnabled = false;
					mScene.unregisterTouchArea(btnKhongBaoTrang);
				}
			}
		
		});

	}
	
	
	/**
	 * Returns one of three landing points near the table centre, chosen by the count modulo 3.
	 * Sets cycle through the centre, a point offset by half a scaled card on both axes, and a
	 * point offset by a full scaled card plus 10 on y. Every point is also shifted by dYCenter
	 * (25) on y. Example: count 4 gives 4 % 3 = 1, the point (CENTER_X - MIN_CARD_SCALE*26,
	 * CENTER_Y - MIN_CARD_SCALE*26 + 25).
	 */
	private float[] generateFighingCardEndPoint(int turnedCardCount) {
		float[][] possibleResuls = new float[3][2];
		
		float dYCenter = 25;
		possibleResuls[0][0] = CENTER_X;
		possibleResuls[0][1] = CENTER_Y + dYCenter;
		
		possibleResuls[1][0] = CENTER_X -  MIN_CARD_SCALE * 52/2;
		possibleResuls[1][1] = CENTER_Y - MIN_CARD_SCALE * 52/2 + dYCenter;
		
		possibleResuls[2][0] = CENTER_X;
		possibleResuls[2][1] = CENTER_Y - MIN_CARD_SCALE * 52 - 10 + dYCenter;
		
		return possibleResuls[turnedCardCount%3];
	}

	@Override
	public SamPlayerHolder getMainPlayerHolder() {
		return (SamPlayerHolder) super.getMainPlayerHolder();
	}
	
	
	
	/**
	 * Creates each button only when its field is null, so repeated calls keep the existing ones.
	 * Play, skip and arrange sit on bottomBar around its centre. The four baoSam/baoTrang buttons
	 * hang on the scene so the phase methods can move them to the table centre. Only arrange is
	 * registered for touch here; play and skip wait for updateTouchPriority.
	 */
	@Override
	protected void onCreateGameActionButtons(Sprite bottomBar) {
		float lyActionBtn = 15;
		
		if (btnArrangeHand == null) {
			btnArrangeHand = new ActionButton(bottomBar.getWidth()/2, lyActionBtn, btnGameActionTR, mediumRegularFont, getString(R.string.game_action_arrange_hand)) {
				public void onClick() {
					updateCardSpritePosition(true);
				}
			};
			btnArrangeHand.setZIndex(75);
			btnArrangeHand.setVisible(false);
			mScene.registerTouchArea(btnArrangeHand);
			bottomBar.attachChild(btnArrangeHand);
		}
		
		if (btnPlayCard == null) {
			btnPlayCard = new ActionButton(0, lyActionBtn, btnGameActionTR, mediumRegularFont, getString(R.string.game_action_play_card)) {
				public void onClick() {

					// Collects the selected cards in hand order. The list stays null when nothing
					// is selected, and then every card is just reset.
					ArrayList<ClickableCard> fightedCardSpriteList = null;
					for (ClickableCard cc : mCardListMainPlayer) {
						if(cc.isClicked()) {
							if(fightedCardSpriteList == null) {
								fightedCardSpriteList = new ArrayList<ClickableCard>();
							}
							fightedCardSpriteList.add(cc);
						}
					}
					
					if(fightedCardSpriteList != null && fightedCardSpriteList.size() > 0) {
						List<Card> list = getDataCardFightedList(fightedCardSpriteList);
						Logger.getInstance().warn(this, "PRINT fighted card list");
						mGameData.printCardList(list);
						
						boolean isFighted = false;
						
						// With no set on the table, any valid combination may lead; otherwise the
						// selection must beat the newest set in lastCards.
						if(mGameData.lastCards.size() < 1) {
							if(mGameData.isValidTurn(list)) {
								isFighted = true;
							}
						}else {
							Logger.getInstance().warn(this, "PRINT LAST CARD LIST");
							mGameData.printCardList(mGameData.lastCards.get(mGameData.lastCards.size() -1));
							Logger.getInstance().info(this, "Will check valid fighted card list");

							if(mGameData.isValidFight(list, mGameData.lastCards.get(mGameData.lastCards.size() -1))) {
								Logger.getInstance().info(this, "fight card is valid to fight");
								isFighted = true;
							}
						}
						
						
						if(isFighted) {
							
							// refuse a play that would leave only 2s in hand
							final ArrayList<Card> tempCardList = new ArrayList<Card>(mGameData.getMainPlayer().getCardList());
							// Works on a copy of the hand minus the selection. Example: from a
							// hand of a 5 plus two cards of TLMN value 12, playing the 5 leaves
							// two cards that are both counted. Count then equals size, so the play
							// is refused. If removeAll removes nothing, count stays 0 and any
							// non-empty remainder passes.
							int count = 0;
							if(tempCardList.removeAll(list)) {
								for (Card card : tempCardList) {
									if(card.getCardValueInTLMN() == 12) {
										count++;
									}
								}
							}
							
							// The server receives the selection sorted and encoded by
							// buildCardStr; the hand itself changes only when showTurn later
							// reports the move. A refused play keeps the selection, while an
							// invalid one resets every card.
							if(tempCardList.size() == 0 || count != tempCardList.size()) {
							BusinessRequester.getInstance().playSam(GameData.shareData().getGame().getMatchId(), BaseCardGame.buildCardStr(mGameData.sortCardList(list)));
							}else {
								BaseXeengGame.INSTANCE.toastOnUiThread("Bạn không thể đánh sẽ thối 2", Toast.LENGTH_SHORT);	
							}
						}else {
							BaseXeengGame.INSTANCE.toastOnUiThread("Bài không hợp lệ", Toast.LENGTH_SHORT);;
							for (ClickableCard cc : mCardListMainPlayer) {
								cc.reset();
							}
						}	
						
					}else {
						for (ClickableCard cc : mCardListMainPlayer) {
							cc.reset();
						}
					}
				}
			};
			// Placed right of the arrange button with a 12-pixel gap. It reads btnArrangeHand,
			// which is created above in this method.
			btnPlayCard.setPosition(bottomBar.getWidth()/2  + btnArrangeHand.getWidth() + 12,  lyActionBtn);
			btnPlayCard.setZIndex(75);
			btnPlayCard.setVisible(false);
			bottomBar.attachChild(btnPlayCard);
		}
		
		if (btnSkip == null) {
			btnSkip = new ActionButton(0, lyActionBtn , btnGameActionTR, mediumRegularFont, getString(R.string.game_action_skip_turn)) {
				// Clears the selection and sends playSam with a null card string as the pass. It
				// disables play and skip at once rather than waiting for showTurn.
				public void onClick() {
					for (ClickableCard cc : mCardListMainPlayer) {
						cc.reset();
					}
					
					BusinessRequester.getInstance().playSam(GameData.shareData().getGame().getMatchId(),null);
					disableTurnFunc();
				}
			};
			btnSkip.setPosition(btnArrangeHand.getX() - btnArrangeHand.getWidth() - 12,  lyActionBtn);
			btnSkip.setZIndex(75);
			btnSkip.setVisible(false);	
			bottomBar.attachChild(btnSkip);
		}
		
		if(btnBao == null){
			btnBao = new ActionButton(0, lyActionBtn , btnBaoSamTR, mediumRegularFont, getString(R.string.game_action_bao_sam)) {
				// Sends the request only and leaves the buttons showing. They are hidden when the
				// server's answer reaches sam or drawSamIcon.
				public void onClick() {
					baoSam(true);
				}
			};
			btnBao.setZIndex(75);
			btnBao.setVisible(false);
			mScene.attachChild(btnBao);
		}
		
		if(btnKhongBao == null){
			btnKhongBao = new ActionButton(0, lyActionBtn , btnBaoSamTR, mediumRegularFont, getString(R.string.game_action_khong_bao)) {
				public void onClick() {
					// Declining also stops the main player's timer and hides both buttons right
					// away.
					getMainPlayerHolder().playerSprite.stopTimer();
					
					baoSam(false);
					disableBaoSamFunc();
				}
			};
			btnKhongBao.setZIndex(75);
			btnKhongBao.setVisible(false);
			mScene.attachChild(btnKhongBao);
		}
		
		if(btnBaoTrang == null) {
			btnBaoTrang = new ActionButton(0, lyActionBtn , btnBaoSamTR, mediumRegularFont, getString(R.string.game_action_bao_trang)) {
				// Either button of the baoTrang pair sends baoSam with its flag and hides the pair
				// at once.
				public void onClick() {
					baoSam(true);
					disableBaoTrangFunc();
				}
			};
			btnBaoTrang.setZIndex(75);
			btnBaoTrang.setVisible(false);
			mScene.attachChild(btnBaoTrang);
		}
		
		if(btnKhongBaoTrang == null) {
			btnKhongBaoTrang = new ActionButton(0, lyActionBtn , btnBaoSamTR, mediumRegularFont, getString(R.string.game_action_khong_bao_trang)) {
				public void onClick() {
					Log.v("", " ----> khong bao trang dau ");
					
					baoSam(false);
					disableBaoTrangFunc();
				}
			};
			btnKhongBaoTrang.setZIndex(75);
			btnKhongBaoTrang.setVisible(false);
			mScene.attachChild(btnKhongBaoTrang);
		}
		
		mScene.sortChildren();
	}
	
	
	
	/**
	 * Resyncs after a reconnect. With status true and a match PLAYING, hand sprites are dropped
	 * and rebuilt from mGameData, table sets are removed, opponents' counters are refreshed and
	 * the next player's timer restarts. Outside PLAYING only the results are cleared. With status
	 * false the match is left and the activity finishes.
	 */
	public void showReconnection( boolean status){
		if(status) {
			Logger.getInstance().info(this, "reconnection successfully");
			if ( mGameData.getState() == BaseGame.GameState.PLAYING) {
				if(mCardListMainPlayer != null) {
					for (ClickableCard cc : mCardListMainPlayer) {
						mScene.unregisterTouchArea(cc);
						cc.setIgnoreUpdate(true);
						cc.setVisible(false);
					}
					mCardListMainPlayer.clear();
					mCardMap.clear();
				}
				
				if(fightingCardList != null) {
					for (final FightingCardHolder fch : fightingCardList) {
						// Hiding the set and ignoring its updates takes it off screen at once; the
						// detach itself is deferred to the update thread.
						fch.setIgnoreUpdate(true);
						fch.setVisible(false);
						runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								fch.detachSelf();
							}
						});
					}
					fightingCardList.clear();
				}

				for (SamPlayerHolder pc : getPlayerHolderList()) {
					if (!pc.isAvailable()) {
						if(pc.playerId != GameData.shareData().getMyself().id) {
							pc.playerSprite.stopTimer();
							TLMNPlayer pd = (TLMNPlayer) mGameData.getPlayer(pc.playerId);
							if (pd != null) {
								pc.updateNumHand(pd.numHand);
							}
						}

					}
					
				}
				
				showCardMainPlayer();
				
				long nextPlayerId = mGameData.mNextPlayerId;
				if(nextPlayerId != -1) {
					TLMNPlayerHolder pc = (TLMNPlayerHolder) getPlayer(nextPlayerId);
					if (pc != null) {
						pc.playerSprite.startTimer();
					}
				}
			}else {
				Log.d("TLMNGameActivity", "Reconnection case");
				hiddenAllResultElement();
			}
		}else {
			Logger.getInstance().warn(this, "Reconnect successfully but state of game is break");
			BusinessRequester.getInstance().leaveGame(GameData.shareData().getGame().getMatchId());
			finish();
		}

	}
	

	
	/**
	 * Sends the choice for the current match id; no local state changes here.
	 */
	public void baoSam(boolean isBao) {
		BusinessRequester.getInstance().baoSam(GameData.shareData().getGame().getMatchId(), isBao);
	}
	

	/**
	 * Returns null for a null or empty selection, otherwise a Vector of the cards' data in
	 * selection order.
	 */
	private List<Card> getDataCardFightedList(ArrayList<ClickableCard> fightedCardSpriteList) {
		List<Card> result = null;
		if(fightedCardSpriteList != null && fightedCardSpriteList.size() >= 1) {
			result = new Vector<Card>();
			for (ClickableCard cc : fightedCardSpriteList) {
				result.add(cc.getCardData());
			}
		}
		
		return result;
	}
	
	/**
	 * Opens the baoSam phase: starts the centre progress timer and shows the arrange, baoSam and
	 * decline buttons. Unregistering before registering keeps each button listed once for touch
	 * however often the phase opens. Example: with btnBao 100 wide and SPACING 10, btnBao goes to
	 * CENTER_X - 60 and btnKhongBao to CENTER_X + 60, both on CENTER_Y.
	 */
	public void setBaoSamFunc(){
		startBaoSamTimer();
		btnArrangeHand.setIgnoreUpdate(false);
		btnArrangeHand.setVisible(true);
		btnArrangeHand.mIsEnabled = true;
		
		btnBao.setIgnoreUpdate(false);
		btnBao.setVisible(true);
		btnBao.mIsEnabled = true;
		
		btnKhongBao.setIgnoreUpdate(false);
		btnKhongBao.setVisible(true);
		btnKhongBao.mIsEnabled = true;
 
		mScene.unregisterTouchArea(btnArrangeHand);
		mScene.unregisterTouchArea(btnBao);
		mScene.unregisterTouchArea(btnKhongBao);
		
		mScene.registerTouchArea(btnArrangeHand);
		mScene.registerTouchArea(btnBao);
		mScene.registerTouchArea(btnKhongBao);

		
	 	btnKhongBao.setPosition(CENTER_X + btnBao.getWidth() / 2  + SPACING, CENTER_Y);
	 	btnArrangeHand.setPosition(bottomBar.getWidth()/2, 15);
	 	btnBao.setPosition(CENTER_X - btnBao.getWidth() / 2 - SPACING, CENTER_Y);
 	
	}
	
	/**
	 * Same layout for the baoTrang pair, offered by showGetPocker1 when mWinType is not NORMAL; no
	 * progress timer is started. Offsets use btnBao's width, so btnBao must exist as well.
	 */
	public void setBaoTrangFunc() {
		
		btnArrangeHand.setIgnoreUpdate(false);
		btnArrangeHand.setVisible(true);
		btnArrangeHand.mIsEnabled = true;
		
		btnBaoTrang.setIgnoreUpdate(false);
		btnBaoTrang.setVisible(true);
		btnBaoTrang.mIsEnabled = true;
		
		btnKhongBaoTrang.setIgnoreUpdate(false);
		btnKhongBaoTrang.setVisible(true);
		btnKhongBaoTrang.mIsEnabled = true;
		
		mScene.unregisterTouchArea(btnArrangeHand);
		mScene.unregisterTouchArea(btnBaoTrang);
		mScene.unregisterTouchArea(btnKhongBaoTrang);
		
		mScene.registerTouchArea(btnArrangeHand);
		mScene.registerTouchArea(btnBaoTrang);
		mScene.registerTouchArea(btnKhongBaoTrang);
		
		btnBaoTrang.setPosition(CENTER_X - btnBao.getWidth() / 2 - SPACING,  CENTER_Y);
		btnArrangeHand.setPosition(bottomBar.getWidth()/2, 15);
		btnKhongBaoTrang.setPosition(CENTER_X + btnBao.getWidth() / 2 + SPACING,  CENTER_Y);


	 	
	}
	
	/**
	 * For each of the five seats, removes the child tagged for that seat from the chair sprite and
	 * attaches the chair to the scene.
	 */
	@Override
	protected void onCreateBackground() {
		super.onCreateBackground();
		
		Sprite chair = getChairSprite(PlayerLocation.TOP_LEFT);
		chair.detachChild(CHAIR_TAG.TOP_LEFT_CHAIR);
		mScene.attachChild(chair);
		
		chair = getChairSprite(PlayerLocation.TOP_RIGHT);
		chair.detachChild(CHAIR_TAG.TOP_RIGHT_CHAIR);
		mScene.attachChild(chair);
		
		chair = getChairSprite(PlayerLocation.LEFT);
		chair.detachChild(CHAIR_TAG.LEFT_CHAIR);
		mScene.attachChild(chair);
		
		chair = getChairSprite(PlayerLocation.RIGHT);
		chair.detachChild(CHAIR_TAG.RIGHT_CHAIR);
		mScene.attachChild(chair);
		
		chair = getChairSprite(PlayerLocation.BOTTOM);
		chair.detachChild(CHAIR_TAG.BOTTOM_CHAIR);
		mScene.attachChild(chair);
	}

	/**
	 * Maps a seat to its chair tag and detaches the scene child carrying that tag. Any location
	 * not listed falls back to the bottom tag.
	 */
	public void eraseChair(PlayerLocation location) {
		int tag = CHAIR_TAG.BOTTOM_CHAIR;
		if(location == PlayerLocation.LEFT) {
			tag = CHAIR_TAG.LEFT_CHAIR;
		}else if(location == PlayerLocation.RIGHT) {
			tag = CHAIR_TAG.RIGHT_CHAIR;
		}else if(location == PlayerLocation.TOP_LEFT) {
			tag = CHAIR_TAG.TOP_LEFT_CHAIR;
		}else if(location == PlayerLocation.TOP_RIGHT) {
			tag = CHAIR_TAG.TOP_RIGHT_CHAIR;
		}
		
		mScene.detachChild(tag);
	}
	
	/**
	 * Returns the table to waiting. It resets every holder, clears baoSam flags in the player
	 * data, empties the card batch, stops the button timer, hides the buttons, and clears the hand
	 * list and map before prepareForWaitingMode. The list and map are cleared rather than nulled,
	 * so addCardSpriteToList reuses them.
	 */
	@Override
	protected boolean hiddenAllResultElement() {

		for (SamPlayerHolder pc : getPlayerHolderList()) {
			pc.moveToWaitingMode();
			pc.setAlert(false);
			pc.clearSamIcon();
			pc.hideFloatText();
			pc.hideScoreBoard();
			pc.hideCardHand();
		}
		
		for (XamPlayer pc : mGameData.getPlayerList()) {
			pc.baoSam = false;
		}
		
		for(int i = 0; i < mCardBatch.getChildCount(); ++i) {
			IEntity entity = mCardBatch.getChildByIndex(i);
			entity.setIgnoreUpdate(true);
			entity.setVisible(false);
			entity.detachSelf();
		}
		
		mCardBatch.detachChildren();

		
		mShowFuncBtnTimer.reset();
		mScene.unregisterUpdateHandler(mShowFuncBtnTimer);

		showFuncPanel(false);

		if (mCardListMainPlayer != null) {
			mCardListMainPlayer.clear();
		}
		
		if(mCardMap != null) {
			mCardMap.clear();
		}
	
		prepareForWaitingMode();

		return true;
	}
	

	
	/**
	 * After the base layout, re-applies the leader mark from the data. If several players carry
	 * isStartedPlayer, the last in list order wins, since setBeginner clears the others.
	 */
	@Override
	protected void organizePlayer(boolean isReorganize) {
		super.organizePlayer(isReorganize);
		
		for (Player player : GameData.shareData().getGame().getPlayerList()) {
			XamPlayer xp = (XamPlayer)player;
			
			if(xp.isStartedPlayer) {
				setBeginner(xp.id);
			}
		}
	}

	/**
	 * Replays actions after the base class. Type 106 is cast to XETLMNShowTurnAction and replayed
	 * as a turn, and 107 redraws the deal state. Other types reach only super.
	 */
	@Override
	protected void redrawGameAction(BaseXEGameAction action) throws Exception {
		super.redrawGameAction(action);
		switch (action.getType()) {
		case 106:
			XETLMNShowTurnAction tlmnShowTurnAction = (XETLMNShowTurnAction)action;
		
			showTurn(
					tlmnShowTurnAction.isNewRound(), 
					tlmnShowTurnAction.isSkip(), 
					tlmnShowTurnAction.getFightMaps(), 
					tlmnShowTurnAction.getFightType(),
					tlmnShowTurnAction.getPrevPlayerId(),
					tlmnShowTurnAction.getCurrentPlayerId(),
					tlmnShowTurnAction.getLastCard()
					);

			break;
		case 107:
			redrawGetPocker();
			break;
		}
	}
	

	/**
	 * Starts a new deal. While the auto-hide result timer is still showing, it only clears results
	 * through redrawGetPocker. Otherwise it hides hands, empties the card batch, removes the
	 * started cards on the update thread and deals through showGetPocker1.
	 */
	public void showGetPocker() {
		
		
		if(mAutoHiddenResultTimer != null && mAutoHiddenResultTimer.isVisible()) {
			Log.d("TLMNGameActivity", "ReDraw get Pocker");
			redrawGetPocker();
		}else {
			for (final SamPlayerHolder pc : getPlayerHolderList()) {
				pc.hideFloatText();
				pc.hideCardHand1();
			}
			
			if(mCardBatch != null) {
				// Walks from the last child down, so detaching a child does not shift the indexes
				// still to visit.
				for (int i = mCardBatch.getChildCount() - 1; i >= 0; i--) {
					IEntity entity = mCardBatch.getChildByIndex(i);
					entity.setIgnoreUpdate(true);
					entity.setVisible(false);
					entity.detachSelf();
				}
			}

			runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					clearStartedCard();
				}
			});
			
		
			showGetPocker1();
		}
	}	
	
	/**
	 * Does nothing until isReadyShow. A seated main player gets the button timer, the deal and,
	 * two seconds later, either the baoSam or the baoTrang buttons depending on mWinType. An
	 * observer sees the other seats dealt and the baoSam timer run, with no buttons.
	 */
	private void showGetPocker1() {

		if (!isReadyShow) {
			return;
		}
		
		if(iconLogo != null) {
			iconLogo.setVisible(false);
			iconLogo.setIgnoreUpdate(true);
		}
		
		prepareForNewMatch();
		
		for (Player pd : GameData.shareData().getGame().getPlayerList()) {
			if(pd.isTableMaster) {
				BasePlayerHolder pc = getPlayer(pd.id);
				if(pc != null) {
					pc.playerSprite.stopTimer();
				}
			}
		}
		
		if (mGameData.getMainPlayer().state == Player.PlayerState.PLAYING) {
			moveAllPlayerToPlayingPosition();
			mShowFuncBtnTimer.reset();
			mScene.registerUpdateHandler(mShowFuncBtnTimer);
			
			dealCard(52);
			if ((GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.OBSERVING)) {
				showObservingView(true);
			} else {
				showObservingView(false);
			}
			
			mScene.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					runOnUpdateThread(new Runnable() {
						
						@Override
						public void run() {
							// mWinType is read when the timer fires, two seconds after dealing,
							// not when dealing began.
							if(mGameData.mWinType == WinType.NORMAL) {
								setBaoSamFunc();
								toastOnUiThread("Bắt đầu báo sâm", Toast.LENGTH_SHORT);	
							}else {
								setBaoTrangFunc();
								toastOnUiThread("Chúc mừng bạn đã giành được " + mGameData.mWinType.toString()+".\n" +
									"Chọn Báo trắng để thắng ngay hoặc Hủy báo để chơi tiếp", Toast.LENGTH_LONG);
							}
						}
					});
				
				}
			}));

		} else {
			for (SamPlayerHolder holder : getPlayerHolderList()) {
				if(holder != getMainPlayerHolder()) {
					holder.moveToPlayingMode();
				}
			}

			dealCard(52);
			startBaoSamTimer();
			toastOnUiThread("Bắt đầu báo sâm", Toast.LENGTH_SHORT);	

		}

	}
	
	/**
	 * Created lazily by startBaoSamTimer and dropped by begin, so each round gets a fresh timer.
	 */
	private ProgressTimer baoSamTimer;

	
	private void startBaoSamTimer() {
		if(baoSamTimer == null) {
			// The timer sits 40 pixels off the centre on y. A timer kept from an earlier call is
			// restarted rather than rebuilt.
			baoSamTimer = new RoundedRectProgressTimer(CENTER_X, CENTER_Y + 40, 120, 10, 15, this);
			mScene.attachChild(baoSamTimer);
		}
		
		baoSamTimer.setIgnoreUpdate(false);
		baoSamTimer.setVisible(true);
		baoSamTimer.start();
	}
	
	/**
	 * Clears the leaving player's leader icon; if that player led, every seat's icon is cleared.
	 * beginPlayerId itself is left unchanged.
	 */
	public void clearAPlayer(long uId) {
		final SamPlayerHolder xpl = (SamPlayerHolder)getPlayer(uId);
		xpl.setStartedPlayerIcon(false);
		if(xpl.getPlayerData().id == beginPlayerId) {
			ArrayList<SamPlayerHolder> holderList = getPlayerHolderList();
			for (int i = 0; i < holderList.size(); i++) {
				holderList.get(i).setStartedPlayerIcon(false);
			}
		}
	}
	
	/**
	 * Ends the baoSam phase. It draws the icon for playerId when isBaoSam is set, hides both
	 * button pairs, makes playerId the leader and stops every seat timer, then begin starts play.
	 */
	public void sam(int playerId, boolean isBaoSam) {
		
		if(isBaoSam) {
			final SamPlayerHolder playerHolder = (SamPlayerHolder) getPlayer(playerId);
			playerHolder.createSamIcon(this);
		}
		try {
			disableBaoSamFunc();
			disableBaoTrangFunc();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		setBeginner(playerId);
		final ArrayList<SamPlayerHolder> holderList = getPlayerHolderList();
		for (int i = 0; i < holderList.size(); i++) {
			holderList.get(i).playerSprite.stopTimer();
		}
		
		begin();
	}
	
	/**
	 * Marks a seat with the sam icon. The baoSam buttons are hidden only when that seat is the
	 * main player's.
	 */
	public void drawSamIcon(int playerId) {
		
		final SamPlayerHolder playerHolder = (SamPlayerHolder) getPlayer(playerId);
		
		playerHolder.createSamIcon(this);
		
		if(GameData.shareData().getGame().getMainPlayer().id == playerId) {
			disableBaoSamFunc();
		}
		
		
	}
	

	
	/**
	 * Starts the leader's timer and removes the baoSam buttons and timer. For a seated main
	 * player, play is enabled and skip stays disabled; play is disabled again unless the main
	 * player leads.
	 */
	public void begin() {
		
		SamPlayerHolder player = (SamPlayerHolder)getPlayer(beginPlayerId);
		player.playerSprite.startTimer();
		disableBaoSamFunc();
		

		if ((mGameData.getMainPlayer().state == Player.PlayerState.PLAYING)) {
			enableFight();
			
			if(beginPlayerId != GameData.shareData().getMyself().id) {
				disableTurnFunc();
			}

		}
		
		runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				if(baoSamTimer != null){
					baoSamTimer.stop();
					baoSamTimer.detachSelf();
					baoSamTimer = null;
				}
				
			}
		});
		
		BaseXeengGame.INSTANCE.toastOnUiThread("Bắt đầu đánh bài", Toast.LENGTH_SHORT);;
	}
	
	
	/**
	 * Animates numCardPlayer rounds of face-down cards from the centre, one per PLAYING player per
	 * round. Each round starts 0.1 s after the last, and each flight lasts 0.5 s. pTotalCard only
	 * sets zIndex: with 52, round 0 gets 112 and round 9 gets 103. The main hand is built and
	 * hidden first, and each flying sprite reveals its hand card on arrival, so the hand must hold
	 * at least numCardPlayer cards.
	 */
	private void dealCard(int pTotalCard) {
		SoundManager.playStartGameEffect();
		float delay = 0;
		float startX = CENTER_X;
		float startY = CENTER_Y;
		
		updateNumHandPlayer();
		
	
		if(mGameData.getMainPlayer().state == Player.PlayerState.PLAYING) {
			showCardMainPlayer();
			for (ClickableCard card : mCardListMainPlayer) {
				card.setVisible(false);
			}
		}
	
		for (int i = 0; i < numCardPlayer; i++) {
			delay += 0.1f;
		
			for (final Player pd : mGameData.getPlayerList()) {
				Log.d("SamGameActivity", "Player name: " + pd.character + " --- state: " + pd.state);
				if (pd.state == Player.PlayerState.PLAYING) {
					final SamPlayerHolder pc = (SamPlayerHolder)getPlayer(pd.id);
					if(pc != null) {
						final CardSprite cardSprite = new CardSprite(startX, startY, tiledCardsTTR.getTextureRegion(pc.getBackCardIndex()), this.getVertexBufferObjectManager());
						cardSprite.setSize(52, 67);
						mScene.attachChild(cardSprite);
						cardSprite.setZIndex(60 + pTotalCard - i);
						cardSprite.setScale(MIN_CARD_SCALE);
						cardSprite.setVisible(false);
						float endX, endY;
						if (pd.id == GameData.shareData().getMyself().id) {
							final ClickableCard maincard = mCardListMainPlayer.get(i);
							endX = maincard.getX();
							endY = maincard.getY();
							cardSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay), new MoveModifier(0.5f, cardSprite.getX(), cardSprite.getY(), endX, endY, new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									pItem.setVisible(true);
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
									maincard.setVisible(true);
									pItem.setVisible(false);
									pItem.setIgnoreUpdate(true);
									
									runOnUpdateThread(new Runnable(){

										@Override
										public void run() {
											pItem.detachSelf();
										}
										
									});
									
								}
							})));
							
						} else {
							endX = pc.playingPosition[0];
							endY = pc.playingPosition[1];
							final int ii = i+1;
							// An opponent's first card only flies. From the second round on, the
							// counter is zeroed when the sprite is made and set to i+1 on arrival.
							// Example: round i = 4 starts at 0.5 s, lands at 1.0 s and sets the
							// counter to 5.
							if(i == 0) {
								cardSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay), new MoveModifier(0.5f, cardSprite.getX(), cardSprite.getY(), endX, endY , new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										pItem.setVisible(true);
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
										pItem.setVisible(false);
										pItem.setIgnoreUpdate(true);
										runOnUpdateThread( new Runnable() {

											@Override
											public void run() {
												pItem.detachSelf();
												
											}
											
										});
									}
								})));
								continue ;
							}
							pc.updateNumHand(0);
							cardSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay), new MoveModifier(0.5f, cardSprite.getX(), cardSprite.getY(), endX, endY , new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									pItem.setVisible(true);
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
									pItem.setVisible(false);
									pItem.setIgnoreUpdate(true);
									runOnUpdateThread( new Runnable() {
										
										@Override
										public void run() {
											pc.updateNumHand(ii);
											pItem.detachSelf();
										}
									});
								}
							})));
						
						}
					}
				}
			}
			
			
		}
		
		
	}
	
	/**
	 * Started cards of the current draw, one per player in list order; clearStartedCard detaches
	 * them.
	 */
	public ClickableCard[] cai;
	
	/**
	 * Deals one face-down card per player to a spot beside the seat, then reveals each player's
	 * cai value and names the leader. Player k moves at 0.4k s for 0.2 s, then waits 0.4n + 0.6 s
	 * before the card turns. With n = 4 the last card turns at 3.6 s, and the leader timer fires
	 * at 0.8n + 0.6 = 3.8 s, just after.
	 */
	public void drawStartedCard() {

		showStartGameIfNeed(false);
		
		hideLeaveMatchConfirmDialog();
		cai = new ClickableCard[mGameData.getPlayerList().size()];
		int count = 0;
		Player startedPlayerData = null;
		// Fallback name for the toast when no player carries isStartedPlayer; setBeginner is then
		// skipped.
		String startedPlayer = "Chủ bàn";
		for (final XamPlayer player : mGameData.getPlayerList()) {
			SamPlayerHolder playerHolder = (SamPlayerHolder)getPlayer(player.id);
			
			playerHolder.playerSprite.stopTimer();
		
			// Cards are shown at 70% size. Offsets place them 67*0.7+10 = 56.9 away on y for top
			// and bottom seats, and 52*0.7+10 = 46.4 away on x for side seats. A seat location not
			// in the switch leaves the position at 0,0.
			float rationScale = 0.7f ;
			float[] position = new float[2];
			float padding = 10;
			switch(playerHolder.playerLoc) {
			case TOP_LEFT:
			case TOP_RIGHT:
				position[0] = playerHolder.playingPosition[0];
				position[1] = playerHolder.playingPosition[1] - 67 * rationScale - padding;
				break;
			case RIGHT:
				// tinh toa do theo diem neo o giua la ben phai
				position[0] = playerHolder.playingPosition[0] - 52 *rationScale -  padding;
				position[1] = playerHolder.playingPosition[1];
				break;
			case BOTTOM:
				position[0] = playerHolder.showHandPosition[0];
				position[1] = playerHolder.showHandPosition[1] + 67 * rationScale + padding;
				break;
			case LEFT:
				position[0] = playerHolder.playingPosition[0]  + 52 * rationScale +  padding;
				position[1] = playerHolder.playingPosition[1];
				break;
				
			}
			
			final ClickableCard cs = new ClickableCard(ClickableCard.ClickType.TURN, CENTER_X, CENTER_Y, this.tiledCardsTTR, this.getVertexBufferObjectManager());
			cs.setCurrentTileIndex(playerHolder.getBackCardIndex());
			cs.setSize(52 * rationScale, 67 * rationScale);
			cs.setTag((int)player.id);
			cs.setAutoTurn(false);
			cs.setZIndex(1050);
			
			cai[count] = cs;
			mCardBatch.attachChild(cs);
			cs.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.4f * count), 
				new MoveModifier(0.2f, CENTER_X, CENTER_Y, position[0], position[1]), 
				new DelayModifier(0.4f * mGameData.getPlayerList().size() + 0.6f, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					cs.setData(player.cai);
					cs.faceUp(true);

				}
			})));
			
			count++;
			
			if(player.isStartedPlayer) {
				startedPlayerData = player;
				startedPlayer = player.character;
			}
		}
		
		final String finalStartPlayer = startedPlayer;
		final Player finalStartedPlayerData = startedPlayerData;
		mScene.registerUpdateHandler(new TimerHandler(0.8f * mGameData.getPlayerList().size() + 0.6f,  new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				
				BaseXeengGame.INSTANCE.toastOnUiThread(finalStartPlayer + " được cầm cái.", Toast.LENGTH_LONG);	

				runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						if (finalStartedPlayerData != null) {
							setBeginner(finalStartedPlayerData.id);
						}
					}
				});
				
			}
		}));
		
	}
	
	/**
	 * Detaches every started card, guarding each detach separately so one failure does not stop
	 * the rest. The array is kept, so a second call detaches the same sprites again.
	 */
	private void clearStartedCard() {
		Log.v(TAG, " clear started card");
		if (cai == null) return;
		for (int i = 0; i < cai.length; i++) {
			try {
				cai[i].detachSelf();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Appends one sprite per card of the main hand, 30 pixels apart from mXFirstCard at BOTTOM +
	 * 72; with 10 cards the last sits 270 pixels right of the first. Callers clear
	 * mCardListMainPlayer and mCardMap first, or the old sprites stay listed. Ends by refreshing
	 * the touch order.
	 */
	private void showCardMainPlayer() {
		mSpacingCard = 30;
		int i = 0;
		Log.d("SamGame", "Some how this was changed???? WTF???? MainPlayerCardList size: "+ mGameData.getMainPlayer().cardList.size() + " - id: "+ mGameData.getMainPlayer().id);
		for (Card card : mGameData.getMainPlayer().cardList) {
			ClickableCard cs = new ClickableCard(ClickableCard.ClickType.TURN, mXFirstCard + i * mSpacingCard,
					BaseXeengGame.BOTTOM + 31 + 41, tiledCardsTTR,
					this.getVertexBufferObjectManager());
			cs.setSize(52, 67);
			mCardBatch.attachChild(cs);
			cs.setData(card);
			cs.setAutoTurn(false);
			cs.setOnClickCardListener(mClickCardHandler);
			addCardSpriteToList(cs, card);
		
			i++;
			Log.d("SamGameActivity", "Current card count: "+i);
		}
		updateTouchPriority();
	}
	
	
	/**
	 * Lays the main hand out like showCardMainPlayer but adds no sprite to mCardListMainPlayer or
	 * mCardMap, and registers no touch areas.
	 */
	private void showCardWinnerPlayer() {
		mSpacingCard = 30;
		int i = 0;
		for (Card card : mGameData.getMainPlayer().cardList) {
			ClickableCard cs = new ClickableCard(ClickableCard.ClickType.TURN, mXFirstCard + i * mSpacingCard,
					BaseXeengGame.BOTTOM + 31 + 41, tiledCardsTTR,
					this.getVertexBufferObjectManager());
			cs.setSize(52, 67);
			mCardBatch.attachChild(cs);
			cs.setData(card);
			cs.setAutoTurn(false);
			cs.setOnClickCardListener(mClickCardHandler);
			i++;
		}
	}
	
	/**
	 * Registers each hand card's area in hand order. It then unregisters and re-registers skip,
	 * arrange and play, which moves them to the end of the scene's touch list, after the cards.
	 * The button fields must be set before this runs.
	 */
	private void updateTouchPriority() {
		if(mCardMap != null) {
			for (int i = 0; i < mGameData.getMainPlayer().cardList.size(); i++) {
				Card cd = mGameData.getMainPlayer().cardList.get(i);
				ClickableCard cc = mCardMap.get(cd);
				mScene.registerTouchArea(cc);
			}
		}

		mScene.unregisterTouchArea(btnSkip);
		mScene.unregisterTouchArea(btnArrangeHand);
		mScene.unregisterTouchArea(btnPlayCard);
		
		mScene.registerTouchArea(btnSkip);
		mScene.registerTouchArea(btnArrangeHand);
		mScene.registerTouchArea(btnPlayCard);

	}
	
	/**
	 * Creates the list and map on first use. Because the map is keyed on serverValue alone, a
	 * second card with the same serverValue replaces the first entry while the list keeps both
	 * sprites.
	 */
	private void addCardSpriteToList(ClickableCard pCardSprite, Card pCardData) {
		if(mCardListMainPlayer == null) {
			mCardListMainPlayer = new ArrayList<ClickableCard>();
		}
		
		if(mCardMap == null) {
			mCardMap = new TreeMap<Card, ClickableCard>(new Comparator<Card>() {
	
				@Override
				public int compare(Card lhs, Card rhs) {
					return lhs.serverValue < rhs.serverValue ? -1 : (lhs.serverValue > rhs.serverValue ? 1 :0);
				}
			});	
		}

		 mCardListMainPlayer.add(pCardSprite);
		 mCardMap.put(pCardData, pCardSprite);
	
	}
	
	/**
	 * Refreshes opponents' counters from numHand for PLAYING players whose holder's isAvailable()
	 * is false. The main player's hand is drawn as sprites instead.
	 */
	private void updateNumHandPlayer() {
		for (XamPlayer player : mGameData.getPlayerList()) {
			if(player.state == Player.PlayerState.PLAYING) {
				SamPlayerHolder playerHolder = (SamPlayerHolder) getPlayer(player.id);
				if (!playerHolder.isAvailable()) {

					if (player.id != GameData.shareData().getMyself().id) {
						playerHolder.updateNumHand(player.numHand);
						Log.d("SamGameActivity", "Updated player numHand: " + player.numHand);
					}
				}
			}
		}
	}

	private void moveAllPlayerToPlayingPosition() {
		for (SamPlayerHolder ph : getPlayerHolderList()) {
			ph.moveToPlayingMode();
		}
	}
	
	private void prepareForNewMatch() {
		hideReadyState();
		showStartGameIfNeed(false);
	}
	
	
	@Override
	protected void showStartGameIfNeed(boolean animated) {
		super.showStartGameIfNeed(animated);
		
		Log.v(TAG, " goi hang nay ra day ");
	}
	
	
	/**
	 * Clears results, sets every player's state to PLAYING, and removes the auto-hide result timer
	 * if it is still showing.
	 */
	private void redrawGetPocker() {
		hiddenAllResultElement();
		
		for (Player pd : mGameData.getPlayerList()) {
			Log.d("RedrawGame", "Set player state to PLAYING " + pd.id);
			pd.state = Player.PlayerState.PLAYING;
		}
		if (mAutoHiddenResultTimer != null && mAutoHiddenResultTimer.isVisible()) {
			mAutoHiddenResultTimer.stop();
			mAutoHiddenResultTimer.setVisible(false);
			mAutoHiddenResultTimer.setIgnoreUpdate(true);
			mAutoHiddenResultTimer.detachSelf();
		}
		
	}
	
	/**
	 * Seats five holders in this order: BOTTOM as the main holder, then RIGHT, TOP_RIGHT, TOP_LEFT
	 * and LEFT. Loops over getPlayerHolderList follow this order. The callback runs last.
	 */
	@Override
	protected void onInitPlayer(InitPlayerCallBack pInitPlayerCallBack) {
		mPlayerHolderList = new ArrayList<>();
		
		SamPlayerHolder playerHolder = new SamPlayerHolder(PlayerLocation.BOTTOM);
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);
		mMainPlayerHolder = playerHolder;		
		
		playerHolder = new SamPlayerHolder(PlayerLocation.RIGHT);
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);
		
		playerHolder = new SamPlayerHolder(PlayerLocation.TOP_RIGHT);
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);
		
		playerHolder = new SamPlayerHolder(PlayerLocation.TOP_LEFT);
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);
		
		playerHolder = new SamPlayerHolder(PlayerLocation.LEFT);
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);
		
		pInitPlayerCallBack.onInitPlayerComplete();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void updateRuleGameDialog() {
		// Html.fromHtml turns the rule markup into styled text, and toString keeps only its
		// characters, so the dialog receives plain text. The one-argument fromHtml is the
		// deprecated form, hence the suppression.
		String content = Html.fromHtml("LUẬT CHƠI GAME SÂM<br><br></br>\n" + 
				"<b>1.	Giới thiệu</b><br>\n" + 
				"Trò chơi sử dụng bộ bài tú lơ khơ bỏ đi 2 quân phăng teo, còn lại 52 lá bài. Mỗi lá bài gồm 2 phần là số và chất (vd, lá 5 có số là 5 và chất là bích)<br>\n" + 
				"•	Giá trị (độ mạnh) của các lá bài vào số ( không phân biệt chất )<br>\n" + 
				"•	Xếp hạng độ mạnh như sau:<br>\n" + 
				"    2 (heo)> A (xì)> K (già)> Q (đầm)> J (bồi)> 10> 9> 8> 7> 6> 5> 4> 3.<br>\n" + 
				"•	Vậy:<br>\n" + 
				"	Lá 2 (heo) là lá bài chiếm ưu thế tuyệt đối<br>\n" + 
				"	Lá 3 (ba) là lá bài yếu nhất trong trò chơi<br>\n" + 
				"	Lá 10 (mười) lớn hơn lá 9(chín)<br>\n" + 
				"	<br>\n" + 
				"	<br>\n" + 
				"\n" + 
				"<b>2.	Luật chơi</b><br>\n" + 
				"- Đây là kiểu chơi giải phóng bài, nghĩa là ai hết bài trước thì thắng (tới).<br>\n" + 
				"- Người chia bài sẽ bắt cái, chia 5 bộ, mỗi bộ gồm 10 lá. Ai có cái thì người đó sẽ được quyền đánh trước.<br>\n" + 
				"- Bắt đầu ván chơi, người chia bài sẽ mời sâm cả làng, lần lượt ngược chiều kim đồng hồ, tính từ người có cái mỗi người sẽ có thể báo sâm hoặc bỏ qua. Trong trường hợp nhiều người báo sâm sẽ tính từ người có cái theo chiều ngược chiều kim đồng hồ.<br>\n" + 
				"- Người có cái sẽ là người đánh trước<br>\n" + 
				"- Người chơi nào giải phóng hết bài trên tay đầu tiên sẽ là người thắng tại ván chơi đó.<br>\n" + 
				"- Tuỳ vào số bài còn lại trên tay các người cùng chơi để tính số tiền thắng cho người về nhất.<br>\n" + 
				"• Báo sâm: \n" + 
				"- Nhiệm vụ của người báo sâm là phải giải phóng toàn bộ bài trên tay (trên tay không còn lá bài nào) mà không bị ai chặn lại.<br>\n" + 
				"- Trong trường hợp sâm thành công sẽ được thắng lớn (xem chi tiết ở phần sau).<br>\n" + 
				"- Nếu sâm thất bại, sẽ phải đền cho người bắt được sâm (chặn được bài).<br>\n" + 
				"<br>\n" + 
				"<br>\n" + 
				"<b>3.	Các khái niệm</b><br>\n" + 
				"•	Nhóm bài:<br>\n" + 
				"-	Một lá hoặc một bộ các lá bài được phép ra trong 1 lần đánh được gọi chung là nhóm bài.<br>\n" + 
				"-	Đôi: 2 quân bài cùng số. ví dụ: đôi 4 4 hoặc đôi AA.<br>\n" + 
				"-	Ba lá: 3 quân bài cùng số. ví dụ: 444 || KKK || 222.<br>\n" + 
				"-	Sảnh dọc: 3 hoặc nhiều hơn 3 quân có số liên tiếp. Ví dụ: 456, A23456. Sảnh dọc tính cả trường hợp A 2 3 và Q K A, nhưng không tính K A 2.<br>\n" + 
				"-	Tứ quý: 4 lá bài cùng số (hiếm). Ví dụ: JJJJ.<br>\n" + 
				"-	Khả năng đặc biệt của tứ quý: có khả năng đánh chặt 2 (heo). Khi đó người chặt sẽ được thưởng, người bị chặt sẽ bị phạt. Một tứ quý chỉ chặt được 1 con 2.<br>\n" + 
				"- 	Sở hữu 2 tứ quý có thể chặt được đôi heo trong 1 nước bài<br>\n" + 
				"- 	Tứ quý nhỏ hơn sẽ bị chặt bởi tứ quý lớn hơn<br>\n" + 
				"•	Bài rác:<br>\n" + 
				"-	Là quân bài lẻ, không nằm trong nhóm bài.<br>\n" + 
				"•	Chặt:<br>\n" + 
				"-	Trong game Sâm, chặt chỉ có 2 trường hợp: tứ quý chặt heo và tứ quý lớn chặt tứ quý nhỏ.<br>\n" + 
				"•	Đè:<br>\n" + 
				"-	Chặt lần 2 trong 1 vòng chơi thì được gọi là đè. Ví dụ Tứ quý 3 chặt 2-cơ. Tứ quý 4 lại chặt tứ quý 3. Như vậy người chơi tứ quý 3 bị đè và phải trả tiền cho người chơi chặt đè. Trong trường hợp bị đè, người chơi ra lá 2 sẽ không mất tiền. Người bị chặt đè sẽ phải trả gấp 2 lần số tiền phạt trước đó cho người chặt.<br>\n" + 
				"	Ví dụ : chặt 2 bị phạt 10 lá thì tứ quý 3 chặt 2 mà bị tứ quý 4 chặt đè thì tứ quý 3 phái mất 20 lá cho tứ quý 4.<br>\n" + 
				"•	Thắng trắng:<br>\n" + 
				"-	Là kiểu thắng tới đặc biệt, thắng ngay khi chia bài xong (không cần đánh), xảy ra khi người chơi sở hữu bộ bài đặc biệt nằm trong các trường hợp sau<br>\n" + 
				"	Sảnh 10 Lá (Sâm đỉnh)<br>\n" + 
				"	5 Đôi(không cần thông)<br>\n" + 
				"	Tứ quý heo (2222)<br>\n" + 
				"	10 Lá cùng màu (10 đen hoặc 10 đỏ).<br>\n" + 
				"- 	Nếu 2 người chơi cùng sở hữu bộ bài đặc biệt như trên, người nào ngồi gần nhất với người đánh trước (ở ván hiện tại) theo chiều ngược kim đồng hồ (chiều đánh bài) thì người đó được ưu tiên thắng.<br>\n" + 
				"- 	Thắng trắng vẫn có thể thua nếu người ngồi trước báo sâm, như vậy sau khi hết thời gian báo sâm mà không có ai báo thì người thắng trắng mới được mở bài.<br>\n" + 
				"- 	Người tới trắng có thể không cần báo tới trắng để đánh ván bài một cách bình thường.<br>\n" + 
				"	Ví dụ : trong 1 ván 3 người , người tới trắng có 5 đôi nhưng đều là từ 10 tới Át thì họ có thể đánh 1 cách bình thường ra 2 cái sảnh tới Át để bắt treo 2 người còn lại, bắt treo cộng thối 2 có thể thắng nhiều tiền hơn là thắng trắng.<br>\n" + 
				"•	Treo:<br>\n" + 
				"- 	Một người chơi chưa giải phóng được lá bài nào trong khi đã có người giải phóng hết thì sẽ gọi là thua treo.<br>\n" + 
				"•	Thối:<br>\n" + 
				"- 	Đây là trường hợp xảy ra cuối một ván bài. Người chơi còn duy nhất 1, 2 hoặc 3 lá heo thì sẽ bị phạt thối.<br>\n" + 
				"- 	Trong trường hợp người chơi chỉ còn 2 lá bài, hoặc 1 bộ và 1 lá 2 và có lượt đánh thì người chơi không thể đánh lá bài lẻ hoặc bộ  và sẽ hiện thông báo: “Bạn không thể đánh thối 2”<br>\n" + 
				"•	Báo bài:<br>\n" + 
				"- 	Khi bộ bài còn 1 cây thì sẽ phải thông báo cho người chơi khác được biết.<br>\n" + 
				"	Trong Game khi còn 1 lá thì sẽ hiển thị thông báo: “Báo 1” ở trên avatar cho người chơi khác được biết.<br>\n" + 
				"<br>\n" + 
				"<b>4.	Quy tắc thắng thua</b><br>\n" + 
				"- 	Nhóm bài khi ra phải lớn hơn ( đánh thắng ) nhóm bài trước (trong cùng vòng chơi)<br>\n" + 
				"- 	Trừ trường hợp chặt, còn lại 2 nhóm bài phải cùng kiểu (đôi, sảnh cùng lá ...) mới có thể đánh thắng nhau<br>\n" + 
				"- 	Khi so sánh 2 nhóm cùng kiểu, giá trị của nhóm bài được định đoạt bởi lá bài mạnh nhất trong nhóm<br>\n" + 
				"	Ví dụ:<br>\n" + 
				"	Bộ ba 555 thắng Bộ ba 444<br>\n" + 
				"	Sảnh JQK thắng sảnh 678 (K thắng 8)<br>\n" + 
				"	Chú ý: độ mạnh của các lá bài chỉ tính trên giá trị số của lá bài đó, không tính chất. Nên A-cơ và A-bích đều bằng nhau<br>\n" + 
				"-	Trong sâm thì bộ sảnh tới Át là bộ lớn nhất không thể chặt.<br>\n" + 
				"<b>5.	Quy tắc thưởng phạt</b><br>\n" + 
				"- 	Nhất ăn tất = tổng số bài còn lại trên tay người chơi * số tiền cược (nếu thối heo thì riêng lá heo đó sẽ tính riêng)<br> \n" + 
				"- 	Thắng trắng sẽ thu được của mỗi người chơi bằng 30 lá * số tiền cược (thắng trắng không bị tính thối 2 và tứ quý), riêng trường hợp sâm đỉnh (sảnh 10 lá) sẽ thắng bằng 40 lá * số tiền cược.<br>\n" + 
				"- 	Sâm trôi (báo sâm thành công): thu được mỗi người chơi bằng 30 lá * số tiền cược<br>\n" + 
				"- 	Tứ quý chặt heo: thu được 20 lá * số tiền cược<br>\n" + 
				"- 	Hai tứ quý chặt heo: thu được 40 lá * số tiền cược<br>\n" + 
				"- 	Bài treo: phạt 20 lá * số tiền cược. Nếu bộ bài treo thối 2 sẽ bị phạt = bài treo + thối 2, ví dụ thối 2 con 2 thì sẽ bị phạt = 20 + 2 x 10 = 40 lá.<br>\n" + 
				"- 	Để heo cuối phạt 10 lá * số tiền cược, ví dụ còn 8 cây có 1 con 2 thì sẽ bị tính là 8 + 10 = 18 lá.<br>\n" + 
				"- 	Khi chặt đè, người bị chặt sau cùng sẽ phải chịu toàn bộ số tiền chặt.<br> \n" + 
				"- 	Thối tứ quý : phạt 20 lá<br>\n" + 
				"- 	Số cây thối được tính bằng số lá thối + số lá phạt, ví dụ: thối tứ quý tổng tiền phạt = 4+20=24 lá.<br>\n" + 
				"•	Quy tắc phạt khi có bài báo:<br>\n" + 
				"-	Trong trường hợp phòng từ 3 người trở lên có người báo còn 1 lá, nếu người kế bên tay trái đánh quân bài lẻ không phải to nhất và bị người báo còn 1 lá bắt được thì người đó sẽ phải đền toàn bộ số cây của cả làng, người chơi khác sẽ không bị mất tiền.<br>\n" + 
				"	Ví dụ 4 người A B C D ngồi theo vòng tròn ngược chiều kim đồng hồ, người C báo còn 1 lá còn cây K, người B đánh cây 10 mà trong tay còn cây Q thì người B phải đền tiền của A B D cho người.<br>\n" + 
				"<b>6.	Mô tả cách chơi</b><br>\n" + 
				"-	Khi tạo phòng chơi, người chủ bàn bấm bắt đầu, trên màn hình sẽ xuất hiện ngẫu nhiên 8 cây bài trong 13 cây từ 2 cơ tới Át cơ.<br>\n" + 
				"-	Xuất hiện thời gian đếm ngược trong 10s, mỗi người trong bàn sẽ click chọn 1 quân bài, nếu ai không click chọn thì hệ thống sẽ hiển thị ngẫu nhiên cho người đó.<br>\n" + 
				"-	Người nào bốc được quân bài lớn nhất sẽ được quyền đi trước, giá trị độ mạnh quân bài xem ở phần giới thiệu.<br>\n" + 
				"-	Từ ván tiếp theo, người chiến thắng ở vòng trước đó sẽ là người có quyền đánh đầu tiên, nếu có người mới nhảy vào thì vẫn không xảy ra quá trình bốc thăm (trường hợp bốc thăm nhiều lần chỉ xảy ra với phòng 2 người, người thua cuộc nhảy ra nhảy vào để kiếm quyền đánh trước).<br>\n" + 
				"-	Sau khi phân biệt được người đánh trước, hệ thống bắt đầu chia bài mỗi người 10 quân.<br>\n" + 
				"-	Trong vòng 10s đếm ngược, ở giữa bàn xuất hiện nút “Báo Sâm“, trong thời gian này tất cả người chơi đều có quyền click vào nút “Báo Sâm“ để được quyền Sâm qua cả làng (thắng toàn bộ tiền cược hoặc đền cho người chặt được ). Trong trường hợp có nhiều người báo sâm cùng lúc, thì phân định theo chiều ngược chiều kim đồng hồ tính từ người cầm cái (là người chọn được lá bài to nhất trong vòng bốc thăm, hay thắng cuộc trước đó).<br>\n" + 
				"-	Trong trường hợp không có ai báo sâm thì người cầm cái sẽ đi trước, ván đấu tiếp diễn cho tới khi có người đánh được hết cả bộ bài.<br>\n" + 
				"-	Bộ sảnh tới Át là bộ sảnh lớn nhất không thể chặt được, nên khi có người chơi tung ra bộ sảnh tới Át thì lần lượt hệ thống tự động bỏ lượt cho các người chơi còn lại, người chơi không bị mất thời gian chờ người chơi khác bấm bỏ lượt.<br>").toString();
		mRuleGameDialog.update(content, getResources().getString(R.string.label_sam));
	}
	
	/**
	 * Unchecked cast; it holds because onInitPlayer fills the list with SamPlayerHolder only.
	 */
	@Override
	public ArrayList<SamPlayerHolder> getPlayerHolderList() {
		return (ArrayList<SamPlayerHolder>) super.getPlayerHolderList();
	}
	
	/**
	 * Does nothing until a hand exists. true toggles the sort order and relays the cards; false
	 * only relays them.
	 */
	protected void updateCardSpritePosition(boolean rearrange) {
		if (mCardListMainPlayer == null || mCardMap == null) {
			return;
		}

		if (rearrange) {
			reArrangeCardListData();
		} else {
			updatePositionCard();
		}

	
	}
	
	/**
	 * Flips sortType: a HORIZONTAL hand is re-sorted with the vertical sort and marked VERTICAL,
	 * and a VERTICAL hand the reverse way. Any other sortType keeps the order but still plays the
	 * sound and relays. The sorted list replaces cardList, so later index lookups use the new
	 * order.
	 */
	protected void reArrangeCardListData() {
		if(isSortingCard) return;
		mGameData.printCardListMainPlayer();
		
		if(mGameData.getMainPlayer().sortType == XamPlayer.SortType.HORIZONTAL) {
			mGameData.getMainPlayer().cardList = (Vector<Card>)mGameData.sortCardListWithVerticalType(mGameData.getMainPlayer().getCardList());
			mGameData.getMainPlayer().sortType = XamPlayer.SortType.VERTICAL;
		}else if(mGameData.getMainPlayer().sortType == XamPlayer.SortType.VERTICAL){
			mGameData.getMainPlayer().cardList = (Vector<Card>) mGameData.sortCardListWithHorizontalType(mGameData.getMainPlayer().getCardList());
			mGameData.getMainPlayer().sortType = XamPlayer.SortType.HORIZONTAL;			
		}
		mGameData.printCardListMainPlayer();
		SoundManager.playFoldCardEffect();
		updatePositionCard();
	}
	
	/**
	 * Places each card at mXFirstCard + i * mSpacingCard with zIndex 60 + i, so later cards draw
	 * over earlier ones after the batch sort. Example: i = 3 with spacing 30 gives x = mXFirstCard
	 * + 90 and zIndex 63. Touch areas are dropped here and re-added in hand order by
	 * updateTouchPriority.
	 */
	protected void updatePositionCard() {
		isSortingCard = true;
		float spacing = mSpacingCard;
		for (int i = 0; i < mGameData.getMainPlayer().cardList.size(); i++) {
			Card cd = mGameData.getMainPlayer().cardList.get(i);
			ClickableCard cc = mCardMap.get(cd);
			if (cc != null) {
				cc.setX(mXFirstCard + i * spacing);
				cc.setZIndex(60 + i);
				mScene.unregisterTouchArea(cc);

			}
			
		}
		mCardBatch.sortChildren();
		isSortingCard = false;
		updateTouchPriority();
	}
	
	/**
	 * Variant that takes the previous and next player ids from mGameData.
	 */
	public void showTurn(boolean pIsNewRound, boolean pIsSkip, HashMap<String, Long> fightCase, TLMNGame.FightCardType pType, Vector<Card> lastCard) {
		showTurn(pIsNewRound, pIsSkip, fightCase, pType, mGameData.prevPlayerId , mGameData.mNextPlayerId, lastCard);
	}
	
	/**
	 * Applies one turn report, and does nothing until isReadyShow. A new round clears the table
	 * and lets the next player lead. A played turn flies lastCard from the mover to the next slot,
	 * removing the cards from the main hand when the main player moved. A skip only moves the
	 * turn, vibrating for 800 ms when the main player is next and vibration is on. Every branch
	 * then shows the fight case, starts the next timer and hides card hands.
	 */
	public void showTurn(boolean pIsNewRound, boolean pIsSkip, HashMap<String, Long> fightCase, TLMNGame.FightCardType pType, long prevPlayerId, long nextPlayerId, Vector<Card> lastCard) {
		if(isReadyShow) {
			final SamPlayerHolder pc = (SamPlayerHolder)getPlayer(prevPlayerId);
			SamPlayerHolder nextPc = (SamPlayerHolder)getPlayer(nextPlayerId);
			XamPlayer tlmnpd = (XamPlayer) mGameData.getPlayer(prevPlayerId);
			XamPlayer nextpd = (XamPlayer) mGameData.getPlayer(nextPlayerId);
			
			if (nextPc != null) {
				if ((!nextPc.isShowingCardHand()) && nextPc.playerId!= mGameData.getMainPlayer().id) {
					nextPc.showCardHolder(nextpd.getCardList());
				}
			}

			
			if (pc != null) {
				pc.playerSprite.stopTimer();
			}

			if (pIsNewRound) {
				clearTurnedCardList();
				
				if (nextPlayerId == GameData.shareData().getMyself().id) {
					SoundManager.playTurnEffect();
					enableFight();
				} else {
					disableTurnFunc();
				}
			} else {

				if (!pIsSkip) {
					if (nextPlayerId == GameData.shareData().getMyself().id) {
						SoundManager.playTurnEffect();
						enableFuncPanel(true);
					} else {
						disableTurnFunc();
					}

					if (fightingCardList != null && fightingCardList.size() > 0) {
						fightingCardList.get(fightingCardList.size() - 1).blurry();
					}
					
					float[] startPoint = new float[2];

					SoundManager.playFightEffect();
					
					if (prevPlayerId == GameData.shareData().getMyself().id) {

						// The start point's x is the mean x of the played sprites: cards at 100,
						// 130 and 160 start the flight at 130. Each card is then removed from
						// cardList and mCardMap, and the hand is relaid.
						Vector<Card> list = mGameData.getMainPlayer().getCardFromList(lastCard);
						if (list != null) {
							float total = 0;
							for (Card cd : list) {
								total += mCardMap.get(cd).getX();
							}
							startPoint[0] = total/list.size();
							startPoint[1] = getMainPlayerHolder().defaultPosition[1];

							for (Card cd : list) {
								mCardMap.get(cd).disappear();
								mCardMap.get(cd).reset();
								mGameData.getMainPlayer().cardList.remove(cd);
								mCardMap.remove(cd);
							}
							disableTurnFunc();
							updateCardSpritePosition(false);
						
						}
						
					
					} else {
						// An opponent's set starts at that player's seat, and the counter takes
						// the numHand already updated in the data.
						startPoint[0] = pc.playingPosition[0];
						startPoint[1] = pc.playingPosition[1];
						
						if(tlmnpd != null) {
							SoundManager.playDealCardEffect();
							pc.updateNumHand(tlmnpd.numHand);
						}
					}

					// The landing slot follows the count before this set is added: with two sets
					// on the table it goes to slot 2.
					float[] fs = fightingCardList != null ? generateFighingCardEndPoint(fightingCardList.size())
							: generateFighingCardEndPoint(0);
					
					flyFightCard( new FightingCardHolder(lastCard, startPoint, fs, pc.playerLoc));	
					
					
				} else {
					
					
					if (prevPlayerId == GameData.shareData().getMyself().id) {
						disableTurnFunc();
					}
					
					if (nextPlayerId == GameData.shareData().getMyself().id) {
						SoundManager.playTurnEffect();
						
						if(UserPreference.sharePreference().isVibrationOn()) {
							Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vib.vibrate(800);
						}
						enableFuncPanel(true);
					} else {
						disableTurnFunc();
					}
				}

			}

			showFightCase(fightCase, pType);
			
			if(nextPc != null) {
				nextPc.playerSprite.startTimer();
			}
			
			for (SamPlayerHolder playerHolder : getPlayerHolderList()) {
				playerHolder.hideCardHand();
			}
		}
	}
	
	/**
	 * Runs disappear on each set and empties the list; the holders are not detached here.
	 */
	private void clearTurnedCardList() {
		if(fightingCardList != null) {
			for (FightingCardHolder ch : fightingCardList) {
				ch.disappear();
			}
			fightingCardList.clear();
		}
	}
	
	/**
	 * Adds the set, attaches it to the card batch and starts its flight. Start and end points come
	 * from the holder's constructor.
	 */
	private void flyFightCard(FightingCardHolder pFightCardList) {
		if (fightingCardList == null) {
			fightingCardList = new ArrayList<FightingCardHolder>();
		}
		fightingCardList.add(pFightCardList);
		mCardBatch.attachChild(pFightCardList);
		pFightCardList.fly();
	}
	
	/**
	 * Marks only the matching player as isStartedPlayer and syncs every seated icon; an id that
	 * matches nobody clears all marks.
	 */
	public void setBeginner(long id) {
		beginPlayerId = id;
		for (XamPlayer xamPlayer : mGameData.getPlayerList()) {
			xamPlayer.isStartedPlayer = xamPlayer.id == beginPlayerId;
			
			SamPlayerHolder samPlayerHolder = (SamPlayerHolder)getPlayer(xamPlayer.id);
			if(samPlayerHolder != null) {
				samPlayerHolder.setStartedPlayerIcon(xamPlayer.isStartedPlayer);
				
			}
		}
	}
	
	/**
	 * Ends the match once the base class agrees, first putting the winner's last set on the table.
	 * Then, per mWinType, it shows win or lose labels with sounds for NORMAL, or the special-win
	 * banner and sorted hand otherwise. Afterwards it shows other players' remaining cards and
	 * score boards, starts the result timer and makes the winner the leader.
	 */
	@Override
	public boolean showEndMatch(boolean isAnimated) {
		if (!super.showEndMatch(isAnimated)) {
			return false;
		}

		showFuncPanel(false);
		
		SamPlayerHolder winPlayerConf = (SamPlayerHolder) getPlayer(mGameData.mWinPlayerId);

		if(winPlayerConf != null) {
			Logger.getInstance().info(this, "SHOW LAST CARD OF WIN PLAYER");
			winPlayerConf.playerSprite.stopTimer();
			float[] startPoint = new float[2];
			
			if (fightingCardList != null && fightingCardList.size()>0) 	fightingCardList.get(fightingCardList.size() -1).blurry();

			
			// A NORMAL win by the main player drops the remaining sprites and shows the final set
			// at once in slot 0. An opponent's final set flies from that player's seat instead.
			if(mGameData.mWinPlayerId == GameData.shareData().getMyself().id) {
				
				if(mGameData.mWinType == WinType.NORMAL) {
					
					if(mCardListMainPlayer != null && mCardListMainPlayer.size() > 0) {
					for (ClickableCard cc : mCardListMainPlayer) {
						cc.disappear();
					}
					}
					
					if(mGameData.lastCards != null && mGameData.lastCards.size() > 0) {
					
						
						final FightingCardHolder fch = new FightingCardHolder(mGameData.lastCards.get(mGameData.lastCards.size() -1), null, null, null);
						if(fightingCardList == null){
							fightingCardList = new ArrayList<FightingCardHolder>();
						}
						fch.blurry();
						fightingCardList.add(fch);
						mCardBatch.attachChild(fch);
						fch.showNow(generateFighingCardEndPoint(0));	
					}
				}



			} else {

				if (mGameData.lastCards != null && mGameData.lastCards.size() > 0) {
					
					if(!winPlayerConf.isAvailable()) {
					startPoint[0] = winPlayerConf.playingPosition[0];
					startPoint[1] = winPlayerConf.playingPosition[1];
					
					float[] fs = fightingCardList != null ? generateFighingCardEndPoint(fightingCardList.size())
							: generateFighingCardEndPoint(0);
					
					final FightingCardHolder fch = new FightingCardHolder(mGameData.lastCards.get(mGameData.lastCards.size() -1), startPoint, fs, winPlayerConf.playerLoc);
					fch.blurry();
					flyFightCard(fch);
					}
				}
			}	
		}
		
		
		switch (mGameData.mWinType) {
		case NORMAL:
			
			if(mGameData.mWinPlayerId == GameData.shareData().getMyself().id) {
				SoundManager.playWinEffect();
			} else {
				SoundManager.playLoseEffect();
			}
			
			showRewardCashForAllPlayer(mGameData.mWinType);

			break;

		case DONG_HOA:
		case TU_QUY_HAI:
		case DOI_THONG_5:
		case SANH_RONG:
		case BA_SAM:
			
			// Special wins close the baoTrang buttons and the start control, and force the main
			// holder into playing mode before the results are shown.
			disableBaoTrangFunc();
			hideReadyState();
			startGameBtn.changeState(StartGameButton.StartGameState.HIDDEN);
			showStartGameIfNeed(false);
			getMainPlayerHolder().moveToPlayingMode();

			ITextureRegion resultSpecialWinTR;
			switch (mGameData.mWinType) {
			case DONG_HOA:
				resultSpecialWinTR = resultDongHoa;
				break;
			case TU_QUY_HAI:
				resultSpecialWinTR = resultTuQuyHai;
				break;
			case DOI_THONG_5:
				resultSpecialWinTR = resultDoiThong5;
				break;
			case SANH_RONG:
				resultSpecialWinTR = resultSanh;
				break;
			case BA_SAM:
				resultSpecialWinTR = resultBaSam;
				break;
			default:
				resultSpecialWinTR = null;
				break;

			}
			

			if (resultSpecialWinTR != null) {
				if (mGameData.mWinPlayerId == GameData.shareData().getMyself().id) {
					final XamPlayer pd = mGameData.getMainPlayer();
					showSpecialEndMatchEntity(resultSpecialWinTR, resultToiTrangTR, CommonUtils.formatRewardCash(pd.rewardCash), true);
					
					showRewardCashForAllPlayer(mGameData.mWinType);
				
				} else {
					for (XamPlayer player : mGameData.getPlayerList()) {
						SamPlayerHolder playerHolder = (SamPlayerHolder)getPlayer(player.id);
						if (!playerHolder.isAvailable() && player.state == Player.PlayerState.RESULT) {
							if (mGameData.mWinPlayerId == player.id) {
								playerHolder.showFloatText(resultSpecialWinTR, player.rewardCash, true);
								playerHolder.hideCardHand();
								List<Card> sortedCardList = mGameData.sortCardList(player.getCardList());
								// The winner's full hand is sorted and flown to slot 1000 % 3 = 1.
								flyFightCard(new FightingCardHolder(
										sortedCardList,
										playerHolder.playingPosition,
										generateFighingCardEndPoint(1000),
										playerHolder.playerLoc
										));
							} else {
								playerHolder.showFloatText(iconLoseTR, player.rewardCash, false);
							}
						}
					}
				}

			}
	
			SoundManager.playTLMNPerfectWinEffect();
			showCardMainPlayer();	
			break;

		}
		
		// true skips the winner, whose cards are already on the table.
		showRestCardForAllPlayer(true);
		
		if(mGameData.mWinPlayerId == GameData.shareData().getMyself().id) {
			try{
				setBeginner(mGameData.mWinPlayerId);
			} catch(Exception e) {
				e.printStackTrace();
			}
		
		}

		if (getPlayerHolderList() != null) {
			// Each seated holder gets its card holder filled and then hidden; players in RESULT
			// state also get a score board with numHand.
			for (SamPlayerHolder pc : getPlayerHolderList()) {
				if (pc.isAvailable()) {
					continue;
				}
				XamPlayer pd = (XamPlayer) mGameData.getPlayer(pc.playerId);
				pc.showCardHolder(pd.getCardList());
				pc.hideCardHolder();
				if (pd.state == Player.PlayerState.RESULT) {
					pc.showScoreBoard(pd.numHand);
				}
				
			}
		}
		
		startResultTimer();
		
		showObservingView(false);
		setBeginner(mGameData.mWinPlayerId);

		return true;
	}
	
	/**
	 * Adds a one-shot three-second timer after the base one. It hides float texts, calls
	 * resetForNewXamGame and unregisters itself.
	 */
	@Override
	public void startResultTimer() {
		super.startResultTimer();
		mScene.registerUpdateHandler(new TimerHandler(3, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				for (SamPlayerHolder pc : getPlayerHolderList()) {
					pc.hideFloatText();
				}
				resetForNewXamGame();
				mScene.unregisterUpdateHandler(pTimerHandler);
			}
		}));
	}

	public void resetForNewXamGame() {

	}
	
	private FightInfoEntity mFightInfoEntity;
	
	/**
	 * Static tiled region of the three fight icons. It is set in onLoadSpecificGameResource and
	 * read by every FightInfoEntity constructor, so loading must come first.
	 */
	public static ITiledTextureRegion 	mFightInfoTTR;
	
	/**
	 * Reads fight results from pData by key and shows the fight-type banner and float texts. The
	 * earlier victim gets the return icon with oldMoney, and the fighter the chatj icon with
	 * lost_money, styled positive when it is zero or more. The victim gets a blank label with
	 * gain_money negated. A null map does nothing, and the entity is created once and reused.
	 */
	private void showFightCase(Map<String, Long> pData, TLMNGame.FightCardType pFightType) {
		if (pData != null) {
			Long fightenPlayerId = pData.get("fight_id");
			Long beFightenPlayerId = pData.get("be_Fighten_Id");
			Long preBeFightenPlayerId = pData.get("pre_be_fighten_id");
			Long lostMoney = pData.get("lost_money");
			Long gainMoney = pData.get("gain_money");
			final Long pre_money = pData.get("oldMoney");
			if (mFightInfoEntity == null) {
				mFightInfoEntity = new FightInfoEntity(CENTER_X, CENTER_Y);
				mFightInfoEntity.setFightInfoListener(new OnFightInfoEntityListener() {
					
					@Override
					public void onHide() {
						// Float texts are cleared on hide only while the game is still PLAYING, so
						// result labels shown after a match stay.
						if (GameData.shareData().getGame().getState() == BaseGame.GameState.PLAYING) {
							for (SamPlayerHolder cardPc : getPlayerHolderList()) {
								cardPc.hideFloatText();
							}
						}
					}
				});
				mScene.attachChild(mFightInfoEntity);
				mFightInfoEntity.setZIndex(75);
				mScene.sortChildren();
			}
			
			mFightInfoEntity.show(pFightType);
			
			
			final SamPlayerHolder fighten = (SamPlayerHolder) getPlayer(fightenPlayerId);
			final SamPlayerHolder befighten = (SamPlayerHolder) getPlayer(beFightenPlayerId);
		
			if (preBeFightenPlayerId != null) {
				final SamPlayerHolder prefighten = (SamPlayerHolder) getPlayer(preBeFightenPlayerId);
				if (prefighten != null) {
					prefighten.showFloatText(iconTraLaiTR, pre_money.longValue(), true);
				}
			}
			
			if (fighten != null) {
				fighten.showFloatText(iconChatjTR, lostMoney.longValue(), lostMoney.longValue() >= 0);
			}

			if (befighten != null) {
				befighten.showFloatText("", -gainMoney.longValue(), false);
					// The sound depends on whether the main player is the one who lost the fight.
					if(beFightenPlayerId.longValue() == GameData.shareData().getMyself().id) {
						SoundManager.playTLMNBiChatEffect();
					} else {
						SoundManager.playTLMNChatEffect();
					}
			}
		}
		
	}
	

	
	/**
	 * Shows the hand of every other seated player in RESULT state that has a card list. It skips
	 * the main player and, when isIgnoreWinner is set, the winner.
	 */
	private void showRestCardForAllPlayer(boolean isIgnoreWinner) {
		for (SamPlayerHolder pc : getPlayerHolderList()) {
			// hien cac la con lai tren tay cac user
			if (!pc.isAvailable()) {

				if ((pc.playerId != GameData.shareData().getMyself().id)
						&& (!(isIgnoreWinner && (pc.playerId == mGameData.mWinPlayerId)))) {
					XamPlayer pd = (XamPlayer) mGameData.getPlayer(pc.playerId);
					if(pd != null) {
						Log.v(TAG, " ---> show rest card for all player ");
						if(pd.state == Player.PlayerState.RESULT) {
							if ( pd.cardList != null) {
								pc.showCardHand(pd.getCardList());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Labels each RESULT player's reward. For special types the main player is skipped, since
	 * showSpecialEndMatchEntity already showed it. When any player had baoSam, the winner gets
	 * successfulSam if the winner is beginPlayerId (which sam sets to its playerId), otherwise
	 * brokenSam. A losing baoSam player gets unsuccessfulSam for a negative reward and a blank
	 * label otherwise; everyone else gets the plain win or lose icon.
	 */
	private void showRewardCashForAllPlayer( WinType pType) {

		short index = (pType == WinType.NORMAL ? LOSE_INDEX: TOI_TRANG_INDEX);
		
		// true when any player declared sam
		boolean samTable = false;
		for(XamPlayer player : mGameData.getPlayerList()) {
			if(samTable || player.baoSam) {
				samTable = true;
			}else {
				samTable = false;
			}
		}

		for (XamPlayer player : mGameData.getPlayerList()) {
			final SamPlayerHolder playerHolder = (SamPlayerHolder) getPlayer(player.id);
			if (!playerHolder.isAvailable() && player.state == Player.PlayerState.RESULT) {
				if (index == TOI_TRANG_INDEX
						&& player.id == GameData.shareData().getMyself().id) {
				} else {

					if (mGameData.mWinPlayerId == player.id) {
						// winners
						if(samTable) {
							if(mGameData.mWinPlayerId == beginPlayerId) {
								
								Log.v(TAG," -----> nguoi bao sam ");
								playerHolder.showFloatText(successfulSam,  player.rewardCash, true);
							}else {
								Log.v(TAG," -----> nguoi khong bao sam ");
								playerHolder.showFloatText(brokenSam,  player.rewardCash, true);
							}
							
						} else {
							playerHolder.showFloatText(
									iconWinTR,
									player.rewardCash,
									true);
						}
						
						
					} else {
						
						if(player.baoSam) {
							if (player.rewardCash < 0) {
								playerHolder.showFloatText(unsuccessfulSam, player.rewardCash, false);
							} else {
								playerHolder.showFloatText("", player.rewardCash, false);
							}
							
						} else {
							playerHolder.showFloatText(
									iconLoseTR,
									player.rewardCash,
									false);
						}
					}
				}

			}
		}
	}
	
	
	
	
	/**
	 * Unloads the four atlases built here, after the base class has unloaded its own.
	 */
	@Override
	protected void unloadSpecificResources() {
		super.unloadSpecificResources();
		resultToiTrangTextureAtlas.unload();
		samBackgroundTextureAtlas.unload();
		mFightInfoTextureAtlas.unload();
		matchResultIconsTextureAtlas.unload();
	}
	
	/**
	 * When another player leaves and only one remains, the leader is reset to 0 and the main icon
	 * cleared. setBeginner then re-applies the mark in every case.
	 */
	@Override
	protected void handleEventPlayerLeft(long leftPlayerId) {
		if(leftPlayerId != GameData.shareData().getMyself().id ) {
			
			if(mGameData.getPlayerList().size() == 1){
				getMainPlayerHolder().setStartedPlayerIcon(false);
				beginPlayerId = 0;
			}
		}


		setBeginner(beginPlayerId);
	}
	
	/**
	 * Centre banner for a fight type. It is hidden at creation, shown by show, scaled from 2 to 1
	 * over 0.5 s, then hidden by a three-second timer that also calls the listener.
	 */
	private class FightInfoEntity extends Entity {
		private OnFightInfoEntityListener mListener;
		private TimerHandler mAutoHideTimer;
		private TiledSprite mFightCardTypeSprite;
		
		private FightInfoEntity(float pX,float pY) {
			super(pX, pY);
			// The timer is registered only after the scale animation ends, so the banner hides 3.5
			// s after show.
			mAutoHideTimer = new TimerHandler(3, new ITimerCallback() {
				
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					setIgnoreUpdate(true);
					setVisible(false);
					if (mListener != null) {
						mListener.onHide();
					}
				}
			});
			mFightCardTypeSprite = new TiledSprite(0, 0, mFightInfoTTR, getVertexBufferObjectManager());
			// HD assets are drawn at half their region size above a 1.5 screen ratio.
			if (SCREEN_RATIO > 1.5f) {
				mFightCardTypeSprite.setSize(mFightInfoTTR.getWidth()/2, mFightInfoTTR.getHeight()/2);
			}
			attachChild(mFightCardTypeSprite);
			setIgnoreUpdate(true);
			setVisible(false);
		}
		
		/**
		 * Negative type values do nothing. clearUpdateHandlers drops a pending auto-hide timer, so
		 * a new show restarts the countdown. Tiles 0, 1 and 2 go to DOI_THONG_3, DOI_THONG_4 and
		 * TU_QUY. DOI_THONG_5 and DOI_THONG_6 play the sound but keep the last tile, and values of
		 * 5 or more skip the switch entirely.
		 */
		private void show(final TLMNGame.FightCardType pType) {
			if (pType.toValue() >= 0) {
				mAutoHideTimer.reset();
				clearUpdateHandlers();
				setIgnoreUpdate(false);
				setVisible(true);
				
				if (pType.toValue() > -1 && pType.toValue()<5) {
					
					switch (pType) {
					case DOI_THONG_3:
					case DOI_THONG_4:
					case DOI_THONG_5:
					case DOI_THONG_6:
						
						SoundManager.playTLMNChatDoiThongEffect();
						
						switch (pType) {
						case DOI_THONG_3:
							
							mFightCardTypeSprite.setCurrentTileIndex(0);
							break;
						case DOI_THONG_4:
							mFightCardTypeSprite.setCurrentTileIndex(1);
							break;
					
						}
						
						break;
					case TU_QUY:
						mFightCardTypeSprite.setCurrentTileIndex(2);
						SoundManager.playTLMNChatTuQuyEffect();
						
						break;
					}
				}
				
				mFightCardTypeSprite.setScale(2);
				mFightCardTypeSprite.registerEntityModifier(new ScaleModifier(0.5f, 2, 1, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						registerUpdateHandler(mAutoHideTimer);
					}		
				}, EaseCircularIn.getInstance()));
				
			}
		}
		
		private void setFightInfoListener(OnFightInfoEntityListener pListener) {
			mListener = pListener;
		}
		
		/**
		 * Pushes visibility and update-ignoring to every child before the entity itself, so the
		 * tiled sprite follows the entity.
		 */
		@Override
		public void setVisible(boolean pVisible) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildByIndex(i).setVisible(pVisible);
			}
			super.setVisible(pVisible);
		}
		
		@Override
		public void setIgnoreUpdate(boolean pIgnoreUpdate) {
			for (int i = 0; i < getChildCount(); ++i) {
				getChildByIndex(i).setIgnoreUpdate(pIgnoreUpdate);
			}
			super.setIgnoreUpdate(pIgnoreUpdate);
		}
	}
	
	/**
	 * Callback run when the fight banner hides itself.
	 */
	public interface OnFightInfoEntityListener {
		void onHide();
	}
	
	public static class InitXamPlayerCallBack implements BaseXeengGame.InitPlayerCallBack {

		@Override
		public void onInitPlayerComplete() {
		}
		
	}
	
}
