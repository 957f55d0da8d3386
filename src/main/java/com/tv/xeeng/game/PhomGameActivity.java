/*
 * Draws and drives the table screen for the Phom card game on top of a shared card-game activity:
 * it loads textures, seats four player holders and turns changes in the PhomGame model (mGame,
 * read from GameData) into sprites. Server-driven entry points (showGetPocker, showTurn,
 * showAnBai, showDrawCard, showHaBai, showGuiCard, showEndMatch) update the main player's hand
 * sprites in mCardList and mCardMap, the draw pile mBaiBocHolder and each seat's holder. User taps
 * go back out through BusinessRequester. After a pause or reconnect, shouldRenderFastGame makes
 * resetScreen and then renderFastGame rebuild the table from the model, and redrawGameAction
 * replays queued actions only once that flag is cleared. Card sprites come from a shared pool and
 * are handed back through needRecycle or recyclePoolItem.
 */
package com.tv.xeeng.game;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.dataLayer.game.actions.BaseXECardGameAction;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowAnBaiAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowBocBaiAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowGuiCardAction;
import com.tv.xeeng.dataLayer.game.actions.XEPhomShowTurnAction;
import com.tv.xeeng.game.elements.card.TileCardSprite;
import com.tv.xeeng.game.elements.card.phom.PhomBaiBocHolder;
import com.tv.xeeng.game.elements.card.phom.PhomButton;
import com.tv.xeeng.game.elements.card.phom.PhomClickableCard;
import com.tv.xeeng.game.elements.card.phom.PhomClickableCardPool;
import com.tv.xeeng.game.elements.card.phom.PhomTurnedCardHolder;
import com.tv.xeeng.game.elements.common.ActionButton;
import com.tv.xeeng.game.elements.common.BaseGrowButton;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.common.StartGameButton;
import com.tv.xeeng.game.elements.common.TouchableEntity;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;
import com.tv.xeeng.game.elements.player.PhomPlayerHolder;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.gamedata.entity.PhomObj;
import com.tv.xeeng.gamedata.entity.PhomPlayer;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.Logger;
import com.tv.xeeng.manager.SoundManager;
import com.tv.xeeng.manager.UserPreference;
import com.prinonex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.list.LongArrayList;
import org.andengine.util.modifier.IModifier;

public class PhomGameActivity extends BaseCardGameActivity {
	/**
	 * resetScreen scans the scene for sprites with this tag and parks them off screen;
	 * addCardToList gives it to every hand card.
	 */
	public static final short CARD_TAG = 100;
	/**
	 * resetScreen hands scene children with this tag back to the pool, but only when they are
	 * PhomClickableCard instances.
	 */
	public static final short NEED_RECYCLE_TAG = 31;
	/**
	 * Z-index of the draw pile; a freshly drawn hand card gets Z_BAI_BOC + 1 so it flies over the
	 * pile instead of under it.
	 */
	public static final short Z_BAI_BOC = 100;
	private BuildableBitmapTextureAtlas phomBackgroundTextureAtlas;
	/**
	 * Paths are relative to the "gfx/card/" asset base path that both loaders set; each _HD
	 * variant below replaces its plain one when SCREEN_RATIO is above 1.5.
	 */
	private static final String CARD_INDICATOR_RES = "phom/indicator.png";
	private static final String CARD_FOCUS_RES = "phom/card_select.png";
	private static final String RESULT_NHAT_RES = "phom/icon_nhat.png";
	private static final String RESULT_NHI_RES = "phom/icon_nhi.png";
	private static final String RESULT_BA_RES = "phom/icon_ba.png";
	private static final String RESULT_BET_RES = "phom/icon_bet.png";
	private static final String RESULT_MOM_RES = "phom/icon_mom.png";
	private static final String RESULT_AN_CHOT_RES = "phom/icon_anchot.png";
	private static final String RESULT_MAT_CHOT_RES = "phom/icon_matchot.png";
	private static final String RESULT_U_RES = "phom/icon_u.png";

	private static final String RESULT_NHAT_RES_HD = "phom/icon_nhat_hd.png";
	private static final String RESULT_NHI_RES_HD = "phom/icon_nhi_hd.png";
	private static final String RESULT_BA_RES_HD = "phom/icon_ba_hd.png";
	private static final String RESULT_BET_RES_HD = "phom/icon_bet_hd.png";
	private static final String RESULT_AN_CHOT_RES_HD = "phom/icon_anchot_hd.png";
	private static final String RESULT_MAT_CHOT_RES_HD = "phom/icon_matchot_hd.png";
	private static final String RESULT_U_RES_HD = "phom/icon_u_hd.png";
	private static final String RESULT_MOM_RES_HD = "phom/icon_mom_hd.png";
	
	/**
	 * Static regions are reassigned on every onLoadSpecificGameResource call, so they always refer
	 * to the most recently loaded atlases.
	 */
	public static ITextureRegion mIndicatorTR;

	public static ITextureRegion resultNhatTR;
	public static ITextureRegion resultNhiTR;
	public static ITextureRegion resultBaTR;
	public static ITextureRegion resultBetTR;
	public static ITextureRegion resultAnChotTR;
	public static ITextureRegion resultMatChotTR;
	public static ITextureRegion resultUTR;
	private BitmapTextureAtlas resultUBmp;
	public static ITextureRegion resultMomTR;
	
	private BitmapTextureAtlas resultMomBmp;
	private BuildableBitmapTextureAtlas matchResultsTextureAtlas;

	private BitmapTextureAtlas mIndicatorBmp;
	private BitmapTextureAtlas mFocusCardBmp;

	/**
	 * Both are fixed in renderSpecificElements; hand card i is laid out at x = mXFirstCard + i *
	 * mSpacingCard by dealCard and updateCardList.
	 */
	public float mXFirstCard;
	public float mSpacingCard;
	public static ITextureRegion mFocusCardTR;
	/**
	 * Created at the end of onLoadSpecificGameResource; it supplies both the main player's hand
	 * sprites and the temporary face-down sprites of the deal animation.
	 */
	public static PhomClickableCardPool mClickableCardPool;

	/**
	 * Captured when the activity is constructed; startNewMatch reads it from GameData again so
	 * that later calls use the current game object.
	 */
	private PhomGame mGame = (PhomGame) GameData.shareData().getGame();
	private PhomButton btnPlayCard;
	private BaseGrowButton btnArrangeCard;
	private PhomBaiBocHolder mBaiBocHolder;
	/**
	 * mCardList holds the main player's hand sprites in on-screen order, and mCardMap maps each
	 * model card to its sprite so updateCardList can reorder sprites after the model is sorted.
	 * Both stay null until the first dealCard.
	 */
	private ArrayList<PhomClickableCard> mCardList;
	private Map<PhomCard, PhomClickableCard> mCardMap;
	private volatile boolean shouldStartNewMatch = false;
	/**
	 * Starts true so the first renderSpecificElements rebuilds from server state. renderFastGame
	 * clears it; onPauseGame and showReconnection set it again. While it is true, redrawGameAction
	 * ignores every action.
	 */
	private boolean shouldRenderFastGame = true;

	// shows the function buttons a moment after the cards are dealt
	private TimerHandler mShowFuncBtnTimer = new TimerHandler(1.5f, new ITimerCallback() {
		// One-shot timer: prepareForPlaying resets and registers it, and resetScreen resets and
		// unregisters it, so a pending reveal cannot fire after the table has been cleared.
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			showFunctionButtons();
		}
	});

	@Override
	protected synchronized void onCreateGame() {
		super.onCreateGame();
	}

	@Override
	protected void onLoadBackgroundResource() {
		// Packs only the table logo into a 256x256 buildable atlas. On a 16:9 screen (ratio about
		// 1.78) the asset becomes "ingame_logo_phom_hd.png", otherwise "ingame_logo_phom.png".
		super.onLoadBackgroundResource();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
		phomBackgroundTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 256, 256);

		String iconLogoRes = "ingame_logo_phom";
		if (SCREEN_RATIO > 1.5f) {
			iconLogoRes += "_hd";
		}
		iconLogoRes += ".png";

		iconLogoTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(phomBackgroundTextureAtlas, this, iconLogoRes);

		try {
			// The builder arguments are border spacing 0, spacing between sources 1 and source
			// padding 0. If the build fails, only the stack trace is printed and the atlas is
			// never loaded.
			phomBackgroundTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			phomBackgroundTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onLoadSpecificGameResource() {
		// Runs after the inherited loading, so tiledCardsTTR and mNormalTextureOption are ready
		// for use here. The indicator, focus, U and Mom images each get their own atlas, and the
		// six rank icons share one 1024x1024 atlas.
		super.onLoadSpecificGameResource();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
		String basePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();

		// The asset source is read first only to learn the image size, so the atlas is exactly as
		// large as the image and the region sits at (0, 0).
		IBitmapTextureAtlasSource bitmapDescription = AssetBitmapTextureAtlasSource.create(getAssets(), basePath + CARD_INDICATOR_RES);
		mIndicatorBmp = new BitmapTextureAtlas(getTextureManager(), bitmapDescription.getTextureWidth(), bitmapDescription.getTextureHeight(),
				mNormalTextureOption);
		mIndicatorTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mIndicatorBmp, this, CARD_INDICATOR_RES, 0, 0);
		mIndicatorBmp.load();

		bitmapDescription = AssetBitmapTextureAtlasSource.create(getAssets(), basePath + CARD_FOCUS_RES);
		mFocusCardBmp = new BitmapTextureAtlas(getTextureManager(), bitmapDescription.getTextureWidth(), bitmapDescription.getTextureHeight(),
				mNormalTextureOption);
		mFocusCardTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFocusCardBmp, this, CARD_FOCUS_RES, 0, 0);
		mFocusCardBmp.load();

		// The U and Mom icons are kept out of the shared result atlas and get their own exactly
		// sized atlases, using the same ratio test as the other icons.
		String resultURes = RESULT_U_RES;
		String resultMomRes = RESULT_MOM_RES;
		if (SCREEN_RATIO > 1.5f) {

			resultURes = RESULT_U_RES_HD;
			resultMomRes = RESULT_MOM_RES_HD;
		}
		bitmapDescription = AssetBitmapTextureAtlasSource.create(getAssets(), basePath + resultURes);
		resultUBmp = new BitmapTextureAtlas(getTextureManager(), bitmapDescription.getTextureWidth(), bitmapDescription.getTextureHeight(),
				mNormalTextureOption);
		resultUTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultUBmp, this, resultURes, 0, 0);
		resultUBmp.load();
		
		bitmapDescription = AssetBitmapTextureAtlasSource.create(getAssets(), basePath + resultMomRes);
		resultMomBmp = new BitmapTextureAtlas(getTextureManager(), bitmapDescription.getTextureWidth(), bitmapDescription.getTextureHeight(),
				mNormalTextureOption);
		resultMomTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(resultMomBmp, this, resultMomRes, 0, 0);
		resultMomBmp.load();

		// All six regions must be created before build(); the builder places them inside the
		// 1024x1024 atlas with one pixel between sources.
		matchResultsTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 1024);
		String resultNhatRes = RESULT_NHAT_RES;
		String resultNhiRes = RESULT_NHI_RES;
		String resultBaRes = RESULT_BA_RES;
		String resultBetRes = RESULT_BET_RES;
		String resultAnChotRes = RESULT_AN_CHOT_RES;
		String resultMatChotRes = RESULT_MAT_CHOT_RES;

		if (SCREEN_RATIO > 1.5f) {
			resultNhatRes = RESULT_NHAT_RES_HD;
			resultNhiRes = RESULT_NHI_RES_HD;
			resultBaRes = RESULT_BA_RES_HD;
			resultBetRes = RESULT_BET_RES_HD;
			resultAnChotRes = RESULT_AN_CHOT_RES_HD;
			resultMatChotRes = RESULT_MAT_CHOT_RES_HD;
		}

		resultNhatTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultsTextureAtlas, this, resultNhatRes);
		resultNhiTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultsTextureAtlas, this, resultNhiRes);
		resultBaTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultsTextureAtlas, this, resultBaRes);
		resultBetTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultsTextureAtlas, this, resultBetRes);
		resultAnChotTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultsTextureAtlas, this, resultAnChotRes);
		resultMatChotTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(matchResultsTextureAtlas, this, resultMatChotRes);

		try {
			matchResultsTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			matchResultsTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

		// The pool needs the tiled card region, so it is created last; because it is static, every
		// load replaces the previous pool.
		mClickableCardPool = new PhomClickableCardPool(tiledCardsTTR, getVertexBufferObjectManager());
	}

	@Override
	protected void onCreateBackground() {
		super.onCreateBackground();

		// One chair for each of the four seat locations used by onInitPlayer.
		mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.TOP));
		mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.RIGHT));
		mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.BOTTOM));
		mScene.attachChild(getChairSprite(PlayerSprite.PlayerLocation.LEFT));
	}

	@Override
	protected void onInitPlayer(BaseXeengGame.InitPlayerCallBack pInitPlayerCallBack) {
		// Holders are added in the order BOTTOM, RIGHT, TOP, LEFT. That is the iteration order of
		// every later per-player loop, and the bottom holder is always the main player's. The
		// callback is invoked only after all four sprites are attached.
		mPlayerHolderList = new ArrayList<>();
		PhomPlayerHolder playerHolder = new PhomPlayerHolder(PlayerSprite.PlayerLocation.BOTTOM);
		mScene.attachChild(playerHolder.playerSprite);
		
		getPlayerHolderList().add(playerHolder);
		mMainPlayerHolder = playerHolder;

		playerHolder = new PhomPlayerHolder(PlayerSprite.PlayerLocation.RIGHT);
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);

		playerHolder = new PhomPlayerHolder(PlayerSprite.PlayerLocation.TOP);
		
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);

		playerHolder = new PhomPlayerHolder(PlayerSprite.PlayerLocation.LEFT);
		mScene.attachChild(playerHolder.playerSprite);
		getPlayerHolderList().add(playerHolder);

		pInitPlayerCallBack.onInitPlayerComplete();
	}

	@Override
	protected void onCreateGameActionButtons(Sprite bottomBar) {
		// Can run more than once (renderFastGame calls loadGameActionButtons), so each button is
		// created only when its field is still null. Buttons always end up hidden until
		// showFunctionButtons.
		Log.d("PhomReconnect", "onCreateGameActionButtons");
		float y = 15f;
		if (btnPlayCard == null) {
			btnPlayCard = new PhomButton(0, 0, btnGameActionTR, mediumRegularFont, "xxxxxxxxxxx") {
				@Override
				public void onClick() {
					switch (mGame.mTurnType) {
					case DANH: {
						PhomClickableCard willTurnCard = null;
						for (PhomClickableCard pCard : mCardList) {
							if (pCard.isClicked()) {
								willTurnCard = pCard;
							}
						}
						if (willTurnCard != null) {
							if (mGame.delete(willTurnCard.getPhomCardData())) {
								mScene.unregisterTouchArea(willTurnCard);
								BusinessRequester.getInstance().phomTurn(willTurnCard.getPhomCardData());
							} else {
								toastOnUiThread("Quân bài chọn không thể đánh", 2);
							}
						} else {
							toastOnUiThread("Chưa chọn quân bài để đánh", 2);
						}
						break;
					}
					// Under HA_PHOM the model's userCardList is reused, filled with every clicked
					// card and checked by checkUserPhom; only on success is mGame.userPhomList
					// sent with KHONG_U.
					case HA_PHOM:
						if (mGame.userCardList == null) {
							mGame.userCardList = new Vector<>();
						} else {
							mGame.userCardList.clear();
						}
						for (PhomClickableCard pcc : mCardList) {
							if (pcc.isClicked()) {
								mGame.userCardList.add(pcc.getPhomCardData());
							}
						}
						if (mGame.checkUserPhom(PhomGameActivity.this)) {
							BusinessRequester.getInstance().haPhom(mGame.userPhomList, null, PhomGame.U_TYPE.KHONG_U);
						} else {
							toastOnUiThread("Bài hạ không hợp lệ", 2);
						}
						break;
					// Under GUI_BAI each clicked card is mapped to an empty LongArrayList, and
					// checkUserGuiBai decides whether sendBaiGui runs.
					case GUI_BAI:
						if (mGame.userGuiBaiCard == null) {
							mGame.userGuiBaiCard = new HashMap<>();
						} else {
							mGame.userGuiBaiCard.clear();
						}
						for (PhomClickableCard pcc : mCardList) {
							if (pcc.isClicked()) {
								mGame.userGuiBaiCard.put(pcc.getPhomCardData(), new LongArrayList());
							}
						}
						if (mGame.checkUserGuiBai()) {
							mGame.sendBaiGui();
						} else {
							toastOnUiThread("Bài gửi không hợp lệ", 2);
						}
						break;
					default:
						break;
					}
				}
			};
			// Places the button left of the emoticon button: its centre is the emoticon centre
			// minus both half widths minus SPACING. For example, emoticon x 700 and width 80 with
			// a play width of 120 and SPACING 10 gives 700 - 40 - 60 - 10 = 590.
			btnPlayCard.setPosition(btnEmoticon.getX() - btnEmoticon.getWidth() / 2 - btnPlayCard.getWidth() / 2 - SPACING, y);
			btnPlayCard.setZIndex(75);
			bottomBar.attachChild(btnPlayCard);
			mScene.registerTouchArea(btnPlayCard);
			btnPlayCard.setType(PhomButton.BUTTON_TYPE.FIGHT);
		}
		if (btnArrangeCard == null) {
			btnArrangeCard = new ActionButton(0, 0, btnGameActionTR, mediumRegularFont, "Xếp bài") {
				@Override
				public void onClick() {
					// xepbai sorts the model hand, and updateCardList then moves the existing
					// sprites to match the new model order.
					SoundManager.playFoldCardEffect();
					mGame.xepbai();
					updateCardList();
				}
			};
			// Same rule as the play button, one slot further left.
			btnArrangeCard.setPosition(btnPlayCard.getX() - btnPlayCard.getWidth() / 2 - btnArrangeCard.getWidth() / 2 - SPACING, y);
			btnArrangeCard.setZIndex(75);
			bottomBar.attachChild(btnArrangeCard);
			mScene.registerTouchArea(btnArrangeCard);
		}
		// sortChildren applies the z-index 75 set on both buttons.
		hideFunctionButtons();
		mScene.sortChildren();
	}

	@Override
	public ArrayList<PhomPlayerHolder> getPlayerHolderList() {
		// The unchecked cast holds because onInitPlayer adds only PhomPlayerHolder instances.
		return (ArrayList<PhomPlayerHolder>) super.getPlayerHolderList();
	}

	@Override
	protected void updateRuleGameDialog() {
		// Fixed rules text shown under the label_phom title; none of it depends on game state.
		StringBuilder content = new StringBuilder("- Chơi phỏm gồm từ 2 tới 4 người. Ban đầu mỗi người sẽ có 9 lá bài trên tay trừ người đánh đầu tiên sẽ có 10 lá, những lá bài còn lại sẽ để ở giữa bàn.\n\n");
		content.append("- Người kế tiếp có thể ăn lá bài đó nếu nó có thể kết hợp với bài trên tay thành một phỏm.\n\n");
		content.append("(Phỏm: Một nhóm bài được gọi là Phỏm nếu chúng gồm có: 3 hay nhiều hơn 3 lá bài với cùng một số hoặc 3 hoặc nhiều lá bài liên tục trong cùng 1 nước (cơ, rô, chuồn, bích). Rác: Những lá bài không nằm trong Phỏm gọi là ‘Rác’)\n\n");
		content.append("- Nếu người kế tiếp không thể ăn hay không muốn ăn lá bài rác người tay trên đánh xuống, người đó phải bốc thêm 1 lá bài.\n\n");
		content.append("- Ván bài kết thúc khi có một người ù.\n\n");
		content.append("- Nếu không có ai ù, ván bài sẽ kết thúc sau 4 vòng đánh.\n\n");
		content.append("- Trước khi vứt đi lá bài rác trong vòng 4, người chơi cần trình tất cả những phỏm mình có cho mọi người biết (gọi là Hạ phỏm).\n\n");
		content.append("- Đến khi kết thúc ván, hạ bài không có phỏm gọi là móm hoặc cháy.\n\n");

		content.append("• Ăn quân bài:\n\n");
		content.append("- Vòng 1 ăn quân bài bị trừ 1 lần tiền cược.\n\n");
		content.append("- Vòng 2 ăn quân bài bị trừ 2 lần tiền cược.\n\n");
		content.append("- Vòng 3 ăn quân bài bị trừ 3 lần tiền cược.\n\n");
		content.append("- Vòng chốt ăn quân bài bị trừ 4 lần tiền cược.\n\n");
		content.append("• Tổng kết, kết thúc ván chơi:\n\n");
		content.append("- Người về nhì bị trừ 1 lần tiền cược\n\n");
		content.append("- Người về ba bị trừ 2 lần tiền cược\n\n");
		content.append("- Người về bét bị trừ 3 lần tiền cược\n\n");
		content.append("- Người bị móm, cháy bị trừ 4 lần tiền cược.\n\n");
		content.append("• Ù , Ù khan: Những người chơi khác đền 5 lần tiền cược\n\n");
		content.append("• Ù đền: Người chơi nào đánh cả 3 cây để người sau ăn và tạo lập 3 phỏm để ù thì phải trả tiền cho 2 người còn lại. Và trường hợp ăn chốt, nhưng người sau được tái chốt Ù thì người ăn cây chốt đó phải đền.\n\n");
		content.append("• Thắng : Người thắng sẽ được tổng tiền của tất cả người thua trừ đi tiền xâu (bàn).");
		mRuleGameDialog.update(content.toString(), getResources().getString(R.string.label_phom));
	}

	@Override
	protected void onUpdateSettingDialog() {
		super.onUpdateSettingDialog();
	}

	@Override
	protected void onChangeSettingData() {

	}

	@Override
	protected void renderSpecificElements(BaseXeengGame.RenderElementCallBack pRenderElementCallBack) {
		// Width left for the hand: CAMERA_WIDTH - 2 * MARGIN_HORIZONTAL - 26 - SPACING - 200,
		// divided into ten steps and truncated to an int. For example, 1280 - 40 - 26 - 10 - 200 =
		// 1004 gives 100; that is wider than a 52-wide card tile, so the spacing is capped at 47.
		float maxCardArea = CAMERA_WIDTH - MARGIN_HORIZONTAL * 2 - (2 * 13f); // extra margin
		maxCardArea -= SPACING; // spacing between

		maxCardArea -= 200f;
		mSpacingCard = (int) (maxCardArea / 10);
		if (mSpacingCard > tiledCardsTTR.getWidth(0)) {
			mSpacingCard = 47f;
		}
		// The first card starts one card width (52) plus 5 to the right of the main seat's playing
		// position.
		mXFirstCard = getMainPlayerHolder().playingPosition[0] + 52f + 5; // extra margin

		// Every seat gets its sprites and the same listener for tapping a card in another player's
		// played pile to take it.
		for (PhomPlayerHolder pph : getPlayerHolderList()) {
			pph.onCreatePlayerSprite();
			pph.setOnTurnCardHolderListener(mTurnCardClickCardListener);
		}
		if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.OBSERVING) {
			showObservingView(true);
		} else {
			showObservingView(false);
		}

		Log.d("PhomGameActivity", "--- renderSpecificElement --- renderFastGame() called");
		// Runs under the activity lock, as showReconnection does, so that clearing the flag and
		// rebuilding happen together.
		synchronized (this) {
			renderFastGame();
		}
		pRenderElementCallBack.onRenderElementComplete();
	}

	@Override
	public PhomPlayerHolder getMainPlayerHolder() {
		return (PhomPlayerHolder) super.getMainPlayerHolder();
	}

	@Override
	protected void unloadSpecificResources() {
		super.unloadSpecificResources();
		// Unloads every atlas created by the two loaders; the pool and the static regions are left
		// as they are.
		resultUBmp.unload();
		resultMomBmp.unload();
		mIndicatorBmp.unload();
		mFocusCardBmp.unload();
		phomBackgroundTextureAtlas.unload();
		matchResultsTextureAtlas.unload();
	}

	/**
	 * Rebuilds the whole table from server state after a reconnect or resume, and only while the
	 * game is PLAYING. The flag makes it run once; onPauseGame and showReconnection set the flag
	 * again. The player list is copied so model changes during the rebuild cannot break the loop.
	 * For each player it restores, in order: hand, laid phom (or taken cards), turned cards, then
	 * the turned-card layout.
	 */
	private void renderFastGame() throws NullPointerException {
		if (shouldRenderFastGame) {
			shouldRenderFastGame = false;
			// if user reconnect at PLAYING mode, we must render data from
			// server
			if (mGame.getState() == BaseGame.GameState.PLAYING) {
				// The pile is shown first with the model's remaining card count, so deal and draw
				// positions below can read its coordinates.
				showBaiBocHolder(mGame.leftCard);
				ArrayList<PhomPlayer> temp = new ArrayList<PhomPlayer>(mGame.getPlayerList());
				for (final PhomPlayer player : temp) {
					if (player.state == Player.PlayerState.PLAYING) {
						final PhomPlayerHolder pc = (PhomPlayerHolder) getPlayer(player.id);
						if (pc != null) {
							// Other players get a face-down hand; for the main player,
							// loadGameActionButtons makes sure the buttons exist before
							// startNewMatch(false) lays out the hand without animation.
							if (pc.playerId != GameData.shareData().getMyself().id) {
								pc.showCardHolder();
								pc.addCardToHand();
							} else {
								loadGameActionButtons();
								pc.hideCardHolder();
								startNewMatch(false);
							}

							// update haPhom first
							if (player.haPhomFlag) {
								// Laid phom are drawn only for players who have laid down and are
								// not Mom; players who have not laid down have their taken cards
								// redrawn into the card holder, which is hidden during the update.
								if (!player.isMom) {
									if (player.haPhoms != null) {
										Vector<PhomObj> haphomList = new Vector<PhomObj>(player.haPhoms);
										pc.updateHaPhomHolder(haphomList, true);
									}
								}
							} else {
								Vector<Card> takenList = new Vector<Card>(player.takenCardList);
								if (takenList != null && takenList.size() > 0) {
									Log.d("PhomGameActivity", "TakenCardList renderfastgame size: " + takenList.size());
									pc.hideCardHolder();
									pc.addCardToHand();
									for (Card card : takenList) {
										pc.updateCardHolder(card, 1);
									}
									pc.showCardHolder();
								}
							}

							// restore the cards this player has turned
							Vector<PhomCard> turnedList = player.turnedCardList;
							if (turnedList != null && turnedList.size() > 0) {
								// The turned pile is cleared before it is refilled, so rebuilding
								// twice never shows a card twice.
								pc.hiddenTurnedCardHolder();
								pc.updateTurnedCardHolder(turnedList);
							}

							pc.moveToPlayingMode();

							// reposition all Card
							rebalanceTurnedCardList();
						}

						// indicate who is playing
						if (player.id == mGame.currentPlayerId) {
							final PhomPlayerHolder ppc = (PhomPlayerHolder) getPlayer(mGame.currentPlayerId);
							if (player.id == GameData.shareData().getMyself().id) {
								// When it is the main player's turn, the previous player's last
								// turned card is the one that may be taken; it is null when there
								// is no data or no turned card.
								final PhomPlayerHolder prevPc = (PhomPlayerHolder) getPlayer(mGame.prevPlayerId);
								final PhomPlayer prevPlayerData = (PhomPlayer) mGame.getPlayer(mGame.prevPlayerId);
								final PhomCard turned = prevPlayerData == null || prevPlayerData.turnedCardList.isEmpty() ? null
										: prevPlayerData.turnedCardList.lastElement();
								SoundManager.playTurnEffect();
								/** viber **/
								if (UserPreference.sharePreference().isVibrationOn()) {
									Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
									v.vibrate(800L);
								}
								// fewer than 10 cards: player still has to draw
								if (player.cardList.size() < 10) {
									// The pile indicator shows and the play button stays disabled
									// until the card has been drawn.
									mBaiBocHolder.showIndicator();
									btnPlayCard.setType(PhomButton.BUTTON_TYPE.DISABLE);
								}
								// check if this turn card is eatable
								if (turned != null && mGame.checkAnBai(turned) && prevPc != null) {
									// The previous player's pile may be rebuilt later in this loop,
									// so its card is taken once the loop is done.
									runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											PhomClickableCard pcc = prevPc.playedCardHolder.getEatableCard();
											// State is checked again when the runnable runs,
											// because the match may already have reached RESULT.
											if (mGame.state != BaseGame.GameState.RESULT) {
												showEatableCard(pcc);
											}
										}
									});
								}
							}
							if (ppc != null) {
								// Only the seat whose id matches currentPlayerId starts its
								// countdown; ppc is null when no seat is found for that id.
								ppc.playerSprite.startTimer();
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Holders whose isAvailable() is false are switched to playing mode on the UI thread. Buttons
	 * are hidden and reappear 1.5 s later through mShowFuncBtnTimer. A ten-card deal ends before
	 * that: the last card starts at 0.9 s and moves for 0.3 s, landing at 1.2 s.
	 */
	private void prepareForPlaying() {
		for (PhomPlayerHolder pph : getPlayerHolderList()) {
			Log.d("PhomGameActivity", "check if player is available or not");
			if (!pph.isAvailable()) {
				Log.d("PhomGameActivity", "player is not available");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pph.moveToPlayingMode();
					}
				});
			}
		}

		// hidden all button
		hideFunctionButtons();
		// reset and register show function button timer
		mShowFuncBtnTimer.reset();
		mScene.registerUpdateHandler(mShowFuncBtnTimer);

	}

	private void showFunctionButtons() {
		// show function button
		if (btnPlayCard != null && btnArrangeCard != null) {
			// setIgnoreUpdate(false) lets both buttons update again, and the arrange button is
			// re-enabled because showGuiCard may have disabled it. Nothing happens until both
			// buttons exist.
			btnPlayCard.setIgnoreUpdate(false);
			btnPlayCard.setVisible(true);

			btnArrangeCard.setIgnoreUpdate(false);
			btnArrangeCard.setVisible(true);
			btnArrangeCard.mIsEnabled = true;
		}
	}

	private void showBaiBocHolder(int pNumCard) {
		// Created, attached and made touchable only on the first call; later calls only raise it
		// back to Z_BAI_BOC (showEndMatch lowers it to 3), show it and set the remaining count.
		if (mBaiBocHolder == null) {
			mBaiBocHolder = new PhomBaiBocHolder(
					CENTER_X,
					CENTER_Y,
					tiledCardsTTR,
					cardPileNumberTR,
					mIndicatorTR,
					getVertexBufferObjectManager(),
					GameData.shareData().getMyself().vipId * 2 + 53);
			mScene.attachChild(mBaiBocHolder);
			mBaiBocHolder.setOnClickListener(mClickBaiBocHolderListener);
			mScene.registerTouchArea(mBaiBocHolder);
		}
		mBaiBocHolder.setZIndex(Z_BAI_BOC);
		mBaiBocHolder.show();
		mBaiBocHolder.update(pNumCard);
	}

	private void hideFunctionButtons() {
		// Each button is checked separately because onCreateGameActionButtons may not have run
		// yet.
		if (btnPlayCard != null) {
			btnPlayCard.setIgnoreUpdate(true);
			btnPlayCard.setVisible(false);
		}
		if (btnArrangeCard != null) {
			btnArrangeCard.setIgnoreUpdate(true);
			btnArrangeCard.setVisible(false);
		}
		
	}

	@Override
	protected void handleEventPlayerLeft(long leftPlayerId) {

	}

	@Override
	protected void unregisterBroadcastReceiver() {
		super.unregisterBroadcastReceiver();
	}

	private TouchableEntity.OnClickListener mClickBaiBocHolderListener = new TouchableEntity.OnClickListener() {

		@Override
		public void onClick(TouchableEntity pTouchableEntity) {
			// Only sends the draw request and clears the indicator; the drawn card itself arrives
			// later through showDrawCard.
			BusinessRequester.getInstance().bocbai();
			mBaiBocHolder.resetIndicator();
		}
	};

	private TouchableEntity.OnClickListener mClickCardListener = new TouchableEntity.OnClickListener() {

		@Override
		public void onClick(TouchableEntity pTouchableEntity) {
			// Under GUI_BAI the selection map is rebuilt from all clicked cards on every tap, and
			// the play button shows GUI_BAI while at least one card is selected and FIGHT when
			// none is.
			if (mGame.mTurnType == PhomGame.TURN_TYPE.GUI_BAI) {
				if (mGame.userGuiBaiCard == null) {
					mGame.userGuiBaiCard = new HashMap<>();
				} else {
					mGame.userGuiBaiCard.clear();
				}
				for (PhomClickableCard pcc : mCardList) {
					if (pcc.isClicked()) {
						mGame.userGuiBaiCard.put(pcc.getPhomCardData(), new LongArrayList());
					}
				}

				if (mGame.userGuiBaiCard.size() == 0) {
					btnPlayCard.setType(PhomButton.BUTTON_TYPE.FIGHT);
				} else {
					btnPlayCard.setType(PhomButton.BUTTON_TYPE.GUI_BAI);
				}
			} else if (mGame.mTurnType == PhomGame.TURN_TYPE.DANH) {
				// Under DANH only one card may be selected: every other card is reset, and the
				// tapped card gets turn() while it is still clicked.
				for (PhomClickableCard card : mCardList) {
					if (card != pTouchableEntity) {
						card.reset();
					}
				}
				PhomClickableCard clickedCard = (PhomClickableCard) pTouchableEntity;
				if (clickedCard.isClicked()) {
					clickedCard.turn();
				}
			}
		}
	};

	private TouchableEntity.OnClickListener mTurnCardClickCardListener = new TouchableEntity.OnClickListener() {

		@Override
		public void onClick(TouchableEntity pTouchableEntity) {
			// The sprite is disabled right after the request so that a second tap does not send
			// anPhom again.
			BusinessRequester.getInstance().anPhom();
			pTouchableEntity.setEnabled(false);
		}
	};

	private void resetScreen() {
		// Clears the table in this order: the pile, every seat's holders (the main player's card
		// holder is left alone), the hand sprites (handed to the pool and both collections
		// emptied), the button timer and buttons, and finally a scan over the scene's children.
		if (mBaiBocHolder != null) {
			mBaiBocHolder.hidden();
		}

		// reset all player
		for (PhomPlayerHolder pc : getPlayerHolderList()) {
			if (pc.playerId != GameData.shareData().getMyself().id) {
				pc.hideCardHolder();
			}
			pc.hideCardHand();
			pc.hideScoreBoard();
			pc.hiddenTurnedCardHolder();
			pc.hideHaPhomHolder();
			pc.hideFloatText();
			
		}

		// hidden all my playing card
		if (mCardList != null && mCardList.size() > 0) {
			for (PhomClickableCard pcc : mCardList) {
				removeCard(pcc);
			}
			mCardList.clear();
			mCardMap.clear();
		}

		// hidden all button
		mShowFuncBtnTimer.reset();
		mScene.unregisterUpdateHandler(mShowFuncBtnTimer);
		hideFunctionButtons();

		for (int i = 0; i < mScene.getChildCount(); i++) {
			IEntity entity = mScene.getChildByIndex(i);
			// Tagged children that are not hand cards are handed back to the pool. Hand cards are
			// hidden, moved to (-500, -500), made untouchable and stripped of their card data so
			// no stale card can be tapped.
			if (entity.getTag() == NEED_RECYCLE_TAG) {
				if (entity.getClass() == PhomClickableCard.class) {
					mClickableCardPool.recyclePoolItem((PhomClickableCard) entity);
				}
			} else if (entity.getTag() == CARD_TAG) {
				PhomClickableCard pcc = (PhomClickableCard) entity;
				pcc.setIgnoreUpdate(true);
				pcc.setVisible(false);
				pcc.setPosition(-500, -500);
				mScene.unregisterTouchArea(pcc);
				pcc.setPhomCard(null);
			}
		}
	}

	@Override
	protected boolean hiddenAllResultElement() {
		// Only when the base class has hidden the result elements: the table is cleared, every
		// seat returns to waiting mode and the main sprite returns to its default x before
		// waiting-mode input is enabled.
		if (super.hiddenAllResultElement()) {
			Log.d("PhomGameActivity", "Prepare to reset Screen");
			// reset all screen
			resetScreen();

			// move all players to waiting mode
			for (PhomPlayerHolder pc : getPlayerHolderList()) {
				pc.moveToWaitingMode();
			}
			mMainPlayerHolder.playerSprite.setX(mMainPlayerHolder.defaultPosition[0]);
			// enable tap anywhere for show start Button again
			prepareForWaitingMode();
			return true;
		}
		return true;
	}

	
	public void startResultTimer(boolean isAnimated) {
		super.startResultTimer();
		shouldStartNewMatch = false;
		Log.d("FuckPhom", "shouldStartNewMatch = " + shouldStartNewMatch);
		// A one-shot 3-second timer clears every seat's float text and then unregisters itself.
		mScene.registerUpdateHandler(new TimerHandler(3, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				for (PhomPlayerHolder pc : getPlayerHolderList()) {
					pc.hideFloatText();
				}
				mScene.unregisterUpdateHandler(pTimerHandler);
			}
		}));
	}

	
	@Override
	protected void runBannerComplete(String bannerStr) {

	}

	/**
	 * Builds the main player's hand from the model and deals to the other seats. It needs
	 * mBaiBocHolder to exist already, because the animated path starts each card at the pile.
	 */
	private void dealCard(boolean isAnimated) {
		Log.d("RedrawGame", "dealCard " + isAnimated);
		if (mCardList == null) {
			mCardList = new ArrayList<PhomClickableCard>();
		} else {
			mCardList.clear();
		}

		if (mCardMap == null) {
			mCardMap = new HashMap<PhomCard, PhomClickableCard>();
		} else {
			mCardMap.clear();
		}
		// add the main player's cards to the hand
		int i = 0;
		// Every model card gets a pooled sprite at mXFirstCard + i * mSpacingCard and y = BOTTOM +
		// 72. When animated it stays hidden until its flying card lands.
		Vector<PhomCard> cList = mGame.getMainPlayer().getCardList();
		Log.d("RedrawGame", "++ cardList:" + cList + " size:" + cList.size());
		for (PhomCard cd : cList) {
			Log.d("RedrawGame", "addCardToList ");
			PhomClickableCard cc = addCardToList(cd);
			
			cc.setPosition(mXFirstCard + i * mSpacingCard, BaseXeengGame.BOTTOM + 31 + 41);
			if (isAnimated) {
				cc.hide();
			} else {
				cc.show();
			}
			i++;
		}
		// deal 9 cards, or 10 cards if this player is the current player
		for (PhomPlayer pd : mGame.getPlayerList()) {
			Log.d("RedrawGame", "PhomPlayer pd " + pd.id + " " + (pd.state == Player.PlayerState.PLAYING));
			if (pd.state == Player.PlayerState.PLAYING) {
				final PhomPlayerHolder pc = (PhomPlayerHolder) getPlayer(pd.id);
				if (pc != null) {
					if (!pc.isAvailable()) {
						Log.d("RedrawGame", "pc is NOT AVAILABLE");
					}
					// A seat deals 9 cards, or 10 for the player who moves first
					// (currentPlayerId).
					int tmax = 9;
					if (pd.id == mGame.currentPlayerId) {
						tmax = 10;
					}
					if (pd.id != GameData.shareData().getMyself().id) {
						Log.d("RedrawGame", "11 PhomPlayer pd " + pd.id);
						for (int t = 0; t < tmax; t++) {
							if (isAnimated) {
								// Face-down cards start from the pile's top-left corner to match
								// the (0, 1) anchor of the flying sprite, with card t delayed by
								// 0.1 * t s; for ten cards the delays run from 0 to 0.9 s.
								animateCard(mBaiBocHolder.getX() - mBaiBocHolder.getWidth() / 2, mBaiBocHolder.getY() + mBaiBocHolder.getHeight() / 2, pc.playingPosition[0], pc.playingPosition[1], 0.1f * t, null,pc);
							} else {
								pc.addCardToHand();
							}
						}
					} else {
						Log.d("RedrawGame", "22 PhomPlayer pd " + pd.id);
						pc.hideCardHand();
						for (int t = 0; t < tmax; t++) {
							if (isAnimated) {
								// The animated path reads mCardList.get(t) for t below tmax, so
								// the main player's model hand must hold at least tmax cards.
								PhomClickableCard myCardSprite = mCardList.get(t);
								animateCard(mBaiBocHolder.getX() - mBaiBocHolder.getWidth() / 2, mBaiBocHolder.getY() + mBaiBocHolder.getHeight() / 2, myCardSprite.getX(), myCardSprite.getY(), 0.1f * t, myCardSprite);
							} else {
								// Without animation the hand is sorted and laid out in place;
								// every pass gives the same layout.
								mGame.xepbai();
								updateCardList();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Flies a pooled face-down card with the seat's back index, minimum scale and z 101, invisible
	 * until its move starts after pDelay. On landing it adds one card to the seat's hand, marks
	 * itself for recycling and reveals the matching real hand sprite, if one is given.
	 */
	private void animateCard(float pFromX, float pFromY, float pToX, float pToY, float pDelay, final PhomClickableCard pMyCardSprite,final PhomPlayerHolder playerHolder) {
		
		PhomClickableCard pClickableCard = mClickableCardPool.obtainPoolItem();
		pClickableCard.setScale(MIN_CARD_SCALE);
		pClickableCard.setTileIndex(playerHolder.getBackCardIndex());
		pClickableCard.setAnchorCenter(0, 1);
		pClickableCard.setVisible(false);
		pClickableCard.setIgnoreUpdate(false);
		pClickableCard.setZIndex(101);

		if (pClickableCard.getParent() != mScene) {
			mScene.attachChild(pClickableCard);
		}

		pClickableCard.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(pDelay), new MoveModifier(0.3f, pFromX, pFromY, pToX, pToY, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				pItem.setVisible(true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
				playerHolder.addCardToHand();
				Logger.getInstance().info(this, "[ANIMATE CARD] recycle pool item: " + pItem);
				mClickableCardPool.needRecycle((PhomClickableCard) pItem);
				if (pMyCardSprite != null) {
					pMyCardSprite.show();
					pMyCardSprite.setIgnoreUpdate(false);
					
				}
			}
		})));

	}

	/**
	 * Same flight for the main player's own hand, but with a back index taken from the player's
	 * own vipId, and without adding to a seat hand, because the real hand sprites are the target.
	 */
	private void animateCard(float pFromX, float pFromY, float pToX, float pToY,float pDelay ,final PhomClickableCard pMyCardSprite){
		PhomClickableCard pClickableCard = mClickableCardPool.obtainPoolItem();
		int backCackIndex = GameData.shareData().getMyself().vipId + 52;
		pClickableCard.setScale(MIN_CARD_SCALE);
		pClickableCard.setTileIndex(backCackIndex);
		pClickableCard.setAnchorCenter(0, 1);
		pClickableCard.setVisible(false);
		pClickableCard.setIgnoreUpdate(false);
		pClickableCard.setZIndex(101);

		if (pClickableCard.getParent() != mScene) {
			mScene.attachChild(pClickableCard);
		}

		pClickableCard.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(pDelay), new MoveModifier(0.3f, pFromX, pFromY, pToX, pToY, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				pItem.setVisible(true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
				Logger.getInstance().info(this, "[ANIMATE CARD] recycle pool item: " + pItem);
				mClickableCardPool.needRecycle((PhomClickableCard) pItem);
				if (pMyCardSprite != null) {
					pMyCardSprite.show();
					pMyCardSprite.setIgnoreUpdate(false);
				}
			}
		})));
	}
	
	/**
	 * Drops every hand touch area and rebuilds mCardList in model order. i advances even when a
	 * model card has no sprite: for [A, B, C] with no sprite for B, A sits at mXFirstCard and C at
	 * mXFirstCard + 2 * mSpacingCard. The z-index i + 60 draws each card over its left neighbour.
	 */
	private void updateCardList() {
		for (PhomClickableCard pcc : mCardList) {
			mScene.unregisterTouchArea(pcc);
		}
		int i = 0;

		mCardList.clear();
		for (PhomCard cd : mGame.getMainPlayer().getCardList()) {
			PhomClickableCard pcc = mCardMap.get(cd);
			if (pcc != null) {
				pcc.setX(mXFirstCard + i * mSpacingCard);
				pcc.setZIndex(i + 60);
				mCardList.add(pcc);
			}
			i++;
		}
		mScene.sortChildren();
		updateTouchPriority();
	}

	private void updateTouchPriority() {
		// Unregistering and registering again moves each area to the end of the scene's touch
		// list, so the list follows the hand from left to right with the two buttons after it.
		for (PhomCard cd : mGame.getMainPlayer().getCardList()) {
			PhomClickableCard pcc = mCardMap.get(cd);
			if (pcc != null) {
				mScene.unregisterTouchArea(pcc);
				mScene.registerTouchArea(pcc);
			}
		}

		mScene.unregisterTouchArea(btnArrangeCard);
		mScene.unregisterTouchArea(btnPlayCard);

		mScene.registerTouchArea(btnArrangeCard);
		mScene.registerTouchArea(btnPlayCard);

		// detachSelf returns true only if the dialog had a parent, so the dialog is re-attached
		// with z 1000 only when it was on screen, keeping it above the reordered cards.
		if (mEmotionDialog != null && mEmotionDialog.detachSelf()) {
			mEmotionDialog.setZIndex(1000);
			mScene.attachChild(mEmotionDialog);
		}

	}

	private PhomClickableCard addCardToList(PhomCard pCard) {
		PhomClickableCard pcc = mClickableCardPool.obtainPoolItem();
		addCardToList(pCard, pcc);
		return pcc;
	}

	/**
	 * A new sprite goes one spacing to the right of the last sprite in mCardList with z one
	 * higher; in an empty list it starts from mXFirstCard plus half its width. Callers such as
	 * dealCard may move it afterwards. Pooled sprites may still be attached, so attach only when
	 * needed.
	 */
	private void addCardToList(PhomCard pCard, PhomClickableCard pClickableCard) {
		float x = mXFirstCard + pClickableCard.getWidth() / 2;
		float y = pClickableCard.getHeight() / 2;
		int z = 60;
		if (mCardList.size() > 0) {
			PhomClickableCard last = mCardList.get(mCardList.size() - 1);
			x = last.getX();
			y = last.getY();
			z = last.getZIndex() + 1;
		}
		pClickableCard.setPosition(x + mSpacingCard, y);
		pClickableCard.setScale(1);
		pClickableCard.update(pCard);
		pClickableCard.setTag(CARD_TAG);
		pClickableCard.setOnClickListener(mClickCardListener);
		pClickableCard.setAutoTurn(true);
		pClickableCard.setEnabled(true);
		pClickableCard.setZIndex(z);

		mCardList.add(pClickableCard);
		mCardMap.put(pCard, pClickableCard);
		if (pClickableCard.getParent() != mScene) {
			mScene.attachChild(pClickableCard);
		}
		mScene.registerTouchArea(pClickableCard);
	}

	private void haPhom() {
		// Every hand card is reset first, so only the cards of mGame.maxPhomList end up turned.
		for (PhomClickableCard pcc : mCardList) {
			pcc.reset();
		}
		for (PhomObj phom : mGame.maxPhomList) {
			for (PhomCard card : phom.getCardList()) {
				PhomClickableCard pcc = mCardMap.get(card);
				if (pcc != null) {
					pcc.turn();
				}
			}
		}
	}

	private void showGuiBai() {
		// Turns the hand cards that are keys of mGame.maxGuibaiMap; nothing happens when the map
		// is null.
		if (mGame.maxGuibaiMap != null) {
			for (PhomCard card : mGame.maxGuibaiMap.keySet()) {
				PhomClickableCard pcc = mCardMap.get(card);
				if (pcc != null) {
					pcc.turn();
				}
			}
		}
	}

	
	/**
	 * Only marks the sprite for recycling and drops its touch area; callers must remove it from
	 * mCardList and mCardMap themselves.
	 */
	private void removeCard(PhomClickableCard pcc) {
		if (pcc.getPhomCardData() != null) {
			Logger.getInstance().info(this, "[removeCard method] RECYCLE POOL ITEM:" + pcc + " = " + pcc.getPhomCardData().value + "[" + pcc.getPhomCardData().type + "]");			
		} else {
			Logger.getInstance().info(this, "[removeCard method] RECYCLE POOL ITEM:" + pcc + " = null data" );			
		}
		mClickableCardPool.needRecycle(pcc);
		mScene.unregisterTouchArea(pcc);
	}

	// replace turned card
	private void rebalanceTurnedCardList() {
		// First pass: for each seat with model data, every sprite in its played pile whose card is
		// no longer in that player's turnedCardList is taken out of both the pile's map (through
		// the key iterator) and its list.
		Map<Card, PhomClickableCard> addedCardMap = new HashMap<Card, PhomClickableCard>();
		for (PhomPlayerHolder ppc : getPlayerHolderList()) {
			PhomPlayer pd = (PhomPlayer) mGame.getPlayer(ppc.playerId);
			if (pd != null) {
				Iterator<Card> iter = ppc.playedCardHolder.getCardMap().keySet().iterator();
				while (iter.hasNext()) {
					Card card = iter.next();
					if (!pd.turnedCardList.contains(card)) {
						PhomClickableCard cardsprite = ppc.playedCardHolder.getCardMap().get(card);
						ppc.playedCardHolder.getCardList().remove(cardsprite);
						iter.remove();
						addedCardMap.put(card, cardsprite);
					}
				}
			}
		}

		// Second pass: each collected sprite moves with a LINE animation to the first player whose
		// turnedCardList now holds the card; if no player holds it, the sprite stays out of every
		// pile.
		for (Card card : addedCardMap.keySet()) {
			PhomClickableCard cardsprite = addedCardMap.get(card);
			for (PhomPlayer meetPd : mGame.getPlayerList()) {
				if (meetPd.turnedCardList.contains(card)) {
					PhomPlayerHolder pc = (PhomPlayerHolder) getPlayer(meetPd.id);
					if (pc != null) {
						pc.updateTurnedCardHolder((PhomCard) card, cardsprite, PhomTurnedCardHolder.ANIMATION_TYPE.LINE);
					}
					break;
				}
			}
		}

	}

	private void showEatableCard(PhomClickableCard pClickableCard) {
		// The sprite from the previous player's pile gets the take listener, becomes touchable and
		// shows its indicator; pClickableCard must not be null.
		pClickableCard.setOnClickListener(mTurnCardClickCardListener);
		pClickableCard.setEnabled(true);
		mScene.registerTouchArea(pClickableCard);
		pClickableCard.showIndicator();
	}

	private void startNewMatch(boolean isAnimated) {
		hideReadyState();
		// Reads mGame again and shows the pile before dealing, because dealCard animates from the
		// pile's position.
		mGame = (PhomGame) GameData.shareData().getGame();
		// hidden startGame
		showStartGameIfNeed(false);

		// show baibocholder
		showBaiBocHolder(mGame.leftCard);

		// On a U khan hand the cards are laid out without animation, and after 2 s a copy of the
		// model hand is sent through uKhan instead of starting normal play.
		boolean isUKhan = mGame.checkUKhan();
		if (isUKhan) {
			// must update data hand card first
			dealCard(false);
		} else {
			dealCard(isAnimated);
		}
		prepareForPlaying();
		mScene.sortChildren();

		for (PhomPlayerHolder pc : getPlayerHolderList()) {
			if (!pc.isAvailable()) {
				if (pc.playerId != GameData.shareData().getMyself().id) {
					pc.showCardHolder();
				} else {
					pc.hideCardHolder();
				}
			}
		}

		if (!isUKhan) {
			for (Player pd : GameData.shareData().getGame().getPlayerList()) {
				// The table master's countdown is stopped; then the countdown of the player who
				// moves first is restarted.
				if (pd.isTableMaster) {

					BasePlayerHolder pc = getPlayer(pd.id);
					if (pc != null) {
						pc.playerSprite.stopTimer();
					}
				}
			}
			
			if (isAnimated) {
				SoundManager.playStartGameEffect();
			}
			PhomPlayerHolder currentPc = (PhomPlayerHolder) getPlayer(mGame.currentPlayerId);
			if (currentPc != null) {
				currentPc.playerSprite.stopTimer();
				currentPc.playerSprite.startTimer();
			}

			// Touch order is refreshed either way; the play button is FIGHT only when the main
			// player moves first, and DISABLE otherwise.
			if (mGame.currentPlayerId == GameData.shareData().getMyself().id) {
				updateTouchPriority();
				btnPlayCard.setType(PhomButton.BUTTON_TYPE.FIGHT);
			} else {
				updateTouchPriority();
				btnPlayCard.setType(PhomButton.BUTTON_TYPE.DISABLE);
			}

			if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.OBSERVING) {
				showObservingView(true);
			} else {
				showObservingView(false);
			}
		} else {
			mScene.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					BusinessRequester.getInstance().uKhan(new ArrayList<PhomCard>(mGame.getMainPlayer().getCardList()));
					mScene.unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}

	public void showGetPocker() {
		Log.d("PhomGameActivity", "showGetPocker ...");
		// Runs only once the screen is ready to show; hides the start button and starts an
		// animated match.
		if (isReadyShow) {
			startGameBtn.changeState(StartGameButton.StartGameState.HIDDEN);
			startNewMatch(true);
		}
	}

	public void showTurn(final PhomCard pCard, long prevPlayerId, final long currentPlayerId, PhomTurnedCardHolder.ANIMATION_TYPE animationType) {
		if (isReadyShow) {
			// The countdown passes from the previous seat to the current one before anything else.
			PhomPlayerHolder prevPc = (PhomPlayerHolder) getPlayer(prevPlayerId);
			PhomPlayerHolder currentPc = (PhomPlayerHolder) getPlayer(currentPlayerId);
			PhomCard turned = pCard;
			PhomPlayer prevPlayerData = (PhomPlayer) mGame.getPlayer(prevPlayerId);
			if (prevPc != null) {
				prevPc.playerSprite.stopTimer();
			}
			if (currentPc != null) {
				currentPc.playerSprite.startTimer();
			}
			// The model already lists the played card once, so a second entry with the same
			// serverValue means this turn was already shown. For example, [5, 12, 5] with a played
			// 5 reaches count 2 and returns.
			int count = 0;
			if (prevPlayerData != null && prevPlayerData.turnedCardList != null) {
				for (Card card : prevPlayerData.turnedCardList) {
					if (card.serverValue == turned.serverValue) {
						count++;
						if (count > 1) {
							// card already shown as turned
							return;
						}
					}
				}
			}
			if (prevPc != null) {
				float[] from = new float[2];
				// For the main player the card flies from its own hand sprite, which is removed
				// and the hand relaid. For others it flies from half a scaled 52x67 card off their
				// hand position (with scale 0.5: +13 in x, -16.75 in y), and one hand card is
				// removed.
				if (prevPc.playerId == GameData.shareData().getMyself().id) {
					btnPlayCard.setType(PhomButton.BUTTON_TYPE.DISABLE);
					if (turned != null) {
						Iterator<PhomClickableCard> iter = mCardList.iterator();
						while (iter.hasNext()) {
							PhomClickableCard pcc = iter.next();
							if (pcc.getPhomCardData().serverValue == turned.serverValue) {
								from[0] = pcc.getX();
								from[1] = pcc.getY();
								removeCard(pcc);
								iter.remove();
								mCardMap.remove(pcc.getPhomCardData());
								break;
							}
						}
						updateCardList();
					}
				} else {
					from[0] = prevPc.playingPosition[0] + 52f * MIN_CARD_SCALE / 2;
					from[1] = prevPc.playingPosition[1] - 67f * MIN_CARD_SCALE / 2;
					prevPc.removeCardFromHand();
					SoundManager.playDealCardEffect();
				}
				SoundManager.playFightEffect();
				prevPc.updateTurnedCardHolder(from, turned, animationType);

			}

			if (currentPc != null) {
				// When it becomes the main player's turn: turn sound, an 800 ms vibration if
				// enabled, the pile indicator, and the played card offered for taking if
				// checkAnBai allows it and the match is not in RESULT.
				if (currentPc.playerId == GameData.shareData().getMyself().id) {
					SoundManager.playTurnEffect();
					
					/* viber */
					if (UserPreference.sharePreference().isVibrationOn()) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(800L);
					}
					mBaiBocHolder.showIndicator();
					
					if (mGame.checkAnBai(turned) && prevPc != null) {
						PhomClickableCard pcc = prevPc.playedCardHolder.getEatableCard();
						if (mGame.state != BaseGame.GameState.RESULT) {
							showEatableCard(pcc);
						}
					}
				}
			}
			updateTouchPriority();
			
			// Every seat's open hand is hidden after each turn.
			for (PhomPlayerHolder playerHolder : getPlayerHolderList()) {
				playerHolder.hideCardHand();
			}
		}
	}

	public void showTurn(PhomCard pCard) {
		// Uses the model's previous and current player ids and the CURVE animation.
		showTurn(pCard, mGame.prevPlayerId, mGame.currentPlayerId, PhomTurnedCardHolder.ANIMATION_TYPE.CURVE);
	}

	public void showAnBai(final PhomCard takenCard, boolean isChot, boolean isAnimated, long prevPlayerId, long currentPlayerId) {
		if (isReadyShow) {
			// show message
			if (mBaiBocHolder != null) {
				mBaiBocHolder.resetIndicator();
			}
			PhomPlayer pd = (PhomPlayer) mGame.getPlayer(currentPlayerId);
			PhomPlayerHolder pc = (PhomPlayerHolder) getPlayer(currentPlayerId);
			PhomPlayer prevPd = (PhomPlayer) mGame.getPlayer(prevPlayerId);
			PhomPlayerHolder prevPc = (PhomPlayerHolder) getPlayer(prevPlayerId);
			// If any player or seat is missing, only the turned piles are brought back into line
			// with the model.
			if (prevPc == null || prevPd == null || pc == null || pd == null) {
				rebalanceTurnedCardList();
				return;
			}
			final PhomClickableCard takenCardSprite;
			int count = 0;
			// Same duplicate check as showTurn, against the taker's takenCardList.
			if (pd.takenCardList != null) {
				for (Card card : pd.takenCardList) {
					if (card.serverValue == takenCard.serverValue) {
						Log.d("PhomGameActivity", "Show An Bai: " + "takenCard count: " + count + " --- size: " + pd.takenCardList.size());
						count++;
						if (count > 1) {
							return;
						}
					}
				}
			}
			// The sprite is taken out of the previous player's pile; for the main player that same
			// sprite becomes the hand card.
			takenCardSprite = prevPc.playedCardHolder.getCardMap().get(takenCard);
			prevPc.playedCardHolder.delete(takenCard);

			// show indicator
			if (isChot) {
				// A take with isChot shows the two chot icons beside the reward; otherwise only
				// each side's rewardCash, flagged by its sign.
				prevPc.showFloatText(resultMatChotTR, prevPd.rewardCash, prevPd.rewardCash >= 0);
				pc.showFloatText(resultAnChotTR, pd.rewardCash, pd.rewardCash >= 0);
			} else {
				prevPc.showFloatText(prevPd.rewardCash, prevPd.rewardCash >= 0);
				pc.showFloatText(pd.rewardCash, pd.rewardCash >= 0);
			}

			// update card in hand
			if (pd.id == GameData.shareData().getMyself().id) {
				if (takenCard != null) {
					PhomCard bocCard = null;
					// The hand card is matched by serverValue in a copy of the model hand, and the
					// pile sprite is reused for it; with animation it moves for 0.5 s from its
					// pile spot, and the hand is sorted and relaid only when it lands.
					ArrayList<PhomCard> mainPlayerCardList = new ArrayList<PhomCard>(mGame.getMainPlayer().getCardList());
					for (PhomCard card : mainPlayerCardList) {
						if (takenCard.serverValue == card.serverValue) {
							bocCard = card;
							break;
						}
					}
					if (bocCard != null) {
						final float[] from = {takenCardSprite.getX(), takenCardSprite.getY()};
						addCardToList(bocCard, takenCardSprite);
						takenCardSprite.resetIndicator();
						takenCardSprite.focus();
						if (isAnimated) {
							takenCardSprite.setVisible(false);
							takenCardSprite.registerEntityModifier(new MoveModifier(0.5f, from[0], from[1], takenCardSprite.getX(), takenCardSprite.getY(), new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									pItem.setVisible(true);
								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									mGame.xepbai();
									updateCardList();
								}
							}));
						} else {
							takenCardSprite.setVisible(true);
							mGame.xepbai();
							updateCardList();
						}
					}
					// check to show u panel
					if (mGame.uData == null) {
						showFunctionButtons();
						if (mGame.mTurnType == PhomGame.TURN_TYPE.HA_PHOM) {
							// find all u data
							if (mGame.checkMom()) {
								BusinessRequester.getInstance().haPhom(null, null, PhomGame.U_TYPE.KHONG_U);
							} else {
								haPhom();
								btnPlayCard.setType(PhomButton.BUTTON_TYPE.HA_PHOM);
							}
						} else if (mGame.mTurnType == PhomGame.TURN_TYPE.DANH) {
							btnPlayCard.setType(PhomButton.BUTTON_TYPE.FIGHT);
						}
					} else {
						hideFunctionButtons();
						mScene.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								BusinessRequester.getInstance().haPhom(mGame.maxPhomList, mGame.uData.getCard(), mGame.uData.getUType());
								mScene.unregisterUpdateHandler(pTimerHandler);
							}
						}));
					}
				}
			} else {
				// For other takers the pile sprite is removed from the scene and their card holder
				// is rebuilt from takenCardList.
				mScene.unregisterTouchArea(takenCardSprite);
				mScene.detachChild(takenCardSprite);
				if (pd.takenCardList.size() > 0) {
					pc.hideCardHolder();
					pc.addCardToHand();
					for (Card card : pd.takenCardList) {
						pc.updateCardHolder(card, 1);
					}
				}
			}

			// The sound flag is whether the model's previous player is the main player.
			if (mGame.prevPlayerId == mGame.getMainPlayer().id) {
				if (isChot) {
					SoundManager.playPhomAnChotEffect(true);
				} else {
					SoundManager.playPhomAnGaEffect(true);
				}
			} else {
				if (isChot) {
					SoundManager.playPhomAnChotEffect(false);
				} else {
					SoundManager.playPhomAnGaEffect(false);
				}
			}
			// Runs after every take, so the taken card also leaves the model's turned list on
			// screen.
			rebalanceTurnedCardList();
		}
	}

	public void showAnBai(PhomCard takenCard, boolean isChot, boolean isAnimated) {
		showAnBai(takenCard, isChot, isAnimated, mGame.prevPlayerId, mGame.currentPlayerId);
	}

	public void showDrawCard(int cardValue, boolean isAnimated) {
		showDrawCard(cardValue, isAnimated, mGame.prevPlayerId, mGame.currentPlayerId);
	}

	public void showDrawCard(int cardValue, boolean isAnimated, long prevPlayerId, long currentPlayerId) {
		if (isReadyShow) {
			if (mBaiBocHolder != null) {
				mBaiBocHolder.resetIndicator();
			}
			
			PhomPlayerHolder prevPc = (PhomPlayerHolder) getPlayer(prevPlayerId);
			if (prevPc != null) {
				prevPc.playedCardHolder.resetIndicator();
			}

			SoundManager.playDealCardEffect();
			showBaiBocHolder(mGame.leftCard);

			// A positive cardValue is the server value of a card the main player drew; any other
			// value means another player drew face down.
			if (cardValue > 0) {
				PhomCard cardDrawed = null;
				ArrayList<PhomCard> mainPlayerCardList = new ArrayList<PhomCard>(mGame.getMainPlayer().getCardList());
				for (PhomCard card : mainPlayerCardList) {
					if (cardValue == card.serverValue) {
						cardDrawed = card;
						break;
					}
				}
				if (cardDrawed != null) {
					// The drawn sprite is appended at the right end with z above the pile; with
					// animation it flies from the pile and the hand is relaid on landing, and
					// without it the sprite keeps its appended position.
					PhomClickableCard pcc = addCardToList(cardDrawed);
					pcc.setZIndex(Z_BAI_BOC + 1);
					mScene.sortChildren();
					if (isAnimated) {
						pcc.setVisible(false);
						pcc.registerEntityModifier(new MoveModifier(0.3f, mBaiBocHolder.getX(), mBaiBocHolder.getY(), pcc.getX(), pcc.getY(), new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								pItem.setVisible(true);
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								updateCardList();
							}
						}));
					}
				}

				// check to show u panel
				if (mGame.uData == null) {
					showFunctionButtons();
					if (mGame.mTurnType == PhomGame.TURN_TYPE.HA_PHOM) {
						// find all u data
						if (mGame.checkMom()) {
							BusinessRequester.getInstance().haPhom(null, null, PhomGame.U_TYPE.KHONG_U);
						} else {
							haPhom();
							btnPlayCard.setType(PhomButton.BUTTON_TYPE.HA_PHOM);
						}
					} else if (mGame.mTurnType == PhomGame.TURN_TYPE.DANH) {
						btnPlayCard.setType(PhomButton.BUTTON_TYPE.FIGHT);
					} else if (mGame.mTurnType == PhomGame.TURN_TYPE.GUI_BAI) {
						btnPlayCard.setType(PhomButton.BUTTON_TYPE.GUI_BAI);
						showGuiBai();
					}
				} else {
					hideFunctionButtons();
					if (mGame.uData.getUType() == PhomGame.U_TYPE.U_DEN) {

						mScene.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {

							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {

								BusinessRequester.getInstance().haPhom(mGame.maxPhomList, mGame.uData.getCard(), mGame.uData.getUType());
								mScene.unregisterUpdateHandler(pTimerHandler);
							}
						}));
					} else if (mGame.uData.getUType() == PhomGame.U_TYPE.U_THUONG || mGame.uData.getUType() == PhomGame.U_TYPE.U_TRON) {
						mScene.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								BusinessRequester.getInstance().haPhom(mGame.maxPhomList, mGame.uData.getCard(), mGame.uData.getUType());
								mScene.unregisterUpdateHandler(pTimerHandler);
							}
						}));
					}
				}
			} else {
				// Another player's draw: a face-down card flies for 0.3 s from the pile's top-left
				// corner to the seat, adds one hand card on landing and is detached later on the
				// update thread; without animation the card is added at once.
				PhomPlayerHolder pc = (PhomPlayerHolder) getPlayer(currentPlayerId);
				if (pc != null) {
					if (isAnimated) {
						final TileCardSprite backCard = new TileCardSprite(mBaiBocHolder.getX() - mBaiBocHolder.getWidth() / 2, mBaiBocHolder.getY()
								+ mBaiBocHolder.getHeight() / 2, tiledCardsTTR, getVertexBufferObjectManager());
						backCard.setSize(52f, 67f);
						backCard.setCurrentTileIndex(pc.getBackCardIndex());
						backCard.setAnchorCenter(0, 1);
						backCard.setScale(MIN_CARD_SCALE);
						backCard.setZIndex(Z_BAI_BOC + 1);
						backCard.setVisible(false);
						mScene.attachChild(backCard);
						backCard.registerEntityModifier(new MoveModifier(0.3f, backCard.getX(), backCard.getY(), pc.playingPosition[0], pc.playingPosition[1],
								new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										backCard.setVisible(true);
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										pc.addCardToHand();
										runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												backCard.detachSelf();
											}
										});
									}
								}));
					} else {
						pc.addCardToHand();
					}
				}
			}
		}
	}

	public void showHaBai(boolean isAnimated) {
		showHaBai(isAnimated, mGame.prevPlayerId, mGame.currentPlayerId);
	}

	public void showHaBai(boolean isAnimated, long prevPlayerId, long currentPlayerId) {
		Log.d("PhomGameActivity", "showHaBai ######");
		if (isReadyShow) {
			SoundManager.playHaBaiEffect();
			PhomPlayer pd = (PhomPlayer) mGame.getPlayer(currentPlayerId);
			PhomPlayerHolder pc = (PhomPlayerHolder) getPlayer(currentPlayerId);
			if (pd == null || pc == null) {
				return;
			}

			// update haPhoms
			if (pd.haPhoms != null && pd.haPhoms.size() > 0) {
				pc.updateHaPhomHolder(pd.haPhoms, isAnimated);
			}
			if (pd.id == GameData.shareData().getMyself().id) {
				// remove laid-down cards from the hand
				PhomPlayer mainPlayer = mGame.getMainPlayer();
				// The main player's taken cards are cleared, and every hand sprite whose card is
				// no longer in the model hand is removed before the hand is relaid.
				if (mainPlayer.takenCardList != null) {
					mainPlayer.takenCardList.removeAllElements();
				}

				Iterator<PhomClickableCard> iter = mCardList.iterator();
				while (iter.hasNext()) {
					PhomClickableCard pcc = iter.next();
					if (mainPlayer.getCardList() != null) {
						if (!mainPlayer.getCardList().contains(pcc.getPhomCardData())) {
							removeCard(pcc);
							iter.remove();
							mCardMap.remove(pcc.getPhomCardData());
						}
					}

				}
				updateCardList();
				// After 1 s, the turn type at that moment decides the button: GUI_BAI also turns
				// the suggested cards, and DANH shows FIGHT.
				mScene.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (mGame.mTurnType == PhomGame.TURN_TYPE.GUI_BAI) {
							btnPlayCard.setType(PhomButton.BUTTON_TYPE.GUI_BAI);
							showGuiBai();
						} else if (mGame.mTurnType == PhomGame.TURN_TYPE.DANH) {
							btnPlayCard.setType(PhomButton.BUTTON_TYPE.FIGHT);
						}
						mScene.unregisterUpdateHandler(pTimerHandler);
					}
				}));
			}
		}
	}

	public void showGuiCard(final long receivedPlayerId, final int phomId, final PhomCard guibaiCard, boolean isAnimated) {
		showGuiCard(receivedPlayerId, phomId, guibaiCard, isAnimated, mGame.currentPlayerId);
	}

	public void showGuiCard(final long receivedPlayerId, final int phomId, final PhomCard guibaiCard, boolean isAnimated, long currentPlayerId) {
		if (isReadyShow) {
			PhomPlayer pd = (PhomPlayer) mGame.getPlayer(currentPlayerId);
			PhomPlayerHolder pc = (PhomPlayerHolder) getPlayer(currentPlayerId);

			PhomPlayer receivedPd = (PhomPlayer) mGame.getPlayer(receivedPlayerId);
			final PhomPlayerHolder receivedPc = (PhomPlayerHolder) getPlayer(receivedPlayerId);
			if (pd == null || pc == null || receivedPd == null || receivedPc == null) {
				return;
			}
			final float[] from = new float[2];

			// The arrange button stays disabled while mGame.guibaiCounter is below the number of
			// selected cards. For example, with 2 selected and a counter of 1 it stays disabled;
			// with a counter of 2 it is enabled again.
			if (pd.id == GameData.shareData().getMyself().id) {
				if (mGame.userGuiBaiCard != null && mGame.guibaiCounter < mGame.userGuiBaiCard.size()) {
					btnArrangeCard.mIsEnabled = false;
				} else {
					btnArrangeCard.mIsEnabled = true;
				}
				// The first hand sprite with the sent card's serverValue is removed and its
				// position kept as the start of the flight.
				Iterator<PhomClickableCard> iter = mCardList.iterator();
				while (iter.hasNext()) {
					PhomClickableCard pcc = iter.next();
					if (pcc.getPhomCardData().serverValue == guibaiCard.serverValue) {
						from[0] = pcc.getX();
						from[1] = pcc.getY();
						removeCard(pcc);
						iter.remove();
						mCardMap.remove(pcc.getPhomCardData());
						updateCardList();
						break;
					}
				}
				// update button guibai if Guibai is over
				if (mGame.mTurnType == PhomGame.TURN_TYPE.DANH) {
					btnPlayCard.setType(PhomButton.BUTTON_TYPE.FIGHT);
				}
			} else {
				// For other senders the card flies from their hand position and one hand card is
				// removed.
				from[0] = pc.playingPosition[0];
				from[1] = pc.playingPosition[1];
				pc.removeCardFromHand();
			}
			// A phomId of -1 or lower skips the receiving animation; otherwise the card joins phom
			// number phomId of the receiver.
			if (phomId > -1) {
				receivedPc.updateHaPhomHolder(from, guibaiCard, receivedPd.haPhoms.get(phomId), isAnimated);
			}
		}
	}

	@Override
	public boolean showEndMatch(boolean isAnimated) {
		// Runs only when the base class accepts the end of the match. Every countdown and
		// indicator is stopped, and the pile drops to z 3.
		if (super.showEndMatch(isAnimated)) {
			Log.d("RedrawGame", "Show End Match 1");
			if (mBaiBocHolder != null) {
				mBaiBocHolder.resetIndicator();
			}
			for (PhomPlayerHolder pc : getPlayerHolderList()) {
				pc.playerSprite.stopTimer();
				pc.playedCardHolder.resetIndicator();
			}

			if (mBaiBocHolder != null) {
				mBaiBocHolder.setZIndex(3);
			}

			for (final PhomPlayerHolder pc : getPlayerHolderList()) {
				if (!pc.isAvailable()) {
					final PhomPlayer pd = (PhomPlayer) mGame.getPlayer(pc.playerId);
					if (pd != null) {
						if (pd.state == Player.PlayerState.RESULT) {
							// For each seat in RESULT, 0.4 s later and on the update thread: its
							// turned pile is dimmed, its card holder hidden, a score board shown
							// when point is above 0, and other players' hands revealed.
							mScene.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {

								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									runOnUpdateThread(new Runnable() {

										@Override
										public void run() {
											pc.dimTurnedCardHolder();
											pc.hideCardHolder();
											if (pd.point > 0) {
												pc.showScoreBoard(pd.point);
											}

											if (pc.playerId != GameData.shareData().getMyself().id) {
												pc.showCardHand((Vector) pd.cardList);
											}
										}
									});
									mScene.unregisterUpdateHandler(pTimerHandler);
								}
							}));
						}
					}
				}
			}

			// show float text in all player holder. Check in the board.
			for (PhomPlayerHolder pc : getPlayerHolderList()) {
				if (!pc.isAvailable()) {
					final PhomPlayer pd = (PhomPlayer) mGame.getPlayer(pc.playerId);
					if (pd != null) {
						if (pd.state == Player.PlayerState.RESULT) {
							float scale = 0.6f;
							// The U ranks and MOM show a large entity for the main player and a
							// float text at scale 0.6 for others. NHAT shows a float text flagged
							// positive; NHI, BA and BET show float texts flagged negative.
							switch (pd.rank) {
							case U_DEN:
							case U_KHAN:
							case U:
								if (pc.playerId == GameData.shareData().getMyself().id) {
									SoundManager.playPhomUEffect();
									showSpecialEndMatchEntity(resultUTR, CommonUtils.formatRewardCash(pd.rewardCash), true);
								} else {
									pc.showFinalFloatText(resultUTR, pd.rewardCash, scale, true);
								}
								break;
							case NHAT:
								if (pc.playerId == GameData.shareData().getMyself().id) {
									SoundManager.playPhomWinEffect();
								}
								pc.showFinalFloatText(resultNhatTR, pd.rewardCash, true);
								break;

							case NHI:
								if (pc.playerId == GameData.shareData().getMyself().id) {
									SoundManager.playPhomLoseEffect();
								}
								pc.showFinalFloatText(resultNhiTR, pd.rewardCash, false);
								break;
							case BA:
								if (pc.playerId == GameData.shareData().getMyself().id) {
									SoundManager.playPhomLoseEffect();
								}
								pc.showFinalFloatText(resultBaTR, pd.rewardCash, false);
								break;
							case BET:
								if (pc.playerId == GameData.shareData().getMyself().id) {
									SoundManager.playPhomLoseEffect();
								}
								pc.showFinalFloatText(resultBetTR, pd.rewardCash, false);
								break;
							case MOM:
								if (pc.playerId == GameData.shareData().getMyself().id) {
									SoundManager.playPhomMomEffect();
									showSpecialEndMatchEntity(resultMomTR, CommonUtils.formatRewardCash(pd.rewardCash), false);
								} else {
									pc.showFinalFloatText(resultMomTR, pd.rewardCash, scale, false);
								}
								break;
							default:
								break;
							}
						}
					}
				}
			}

			if (GameData.shareData().getGame().getMainPlayer().state == Player.PlayerState.OBSERVING) {
				SoundManager.playEndMatchEffect();
			}
			showObservingView(false);
			// start result Timer

			if (INSTANCE != null) {
				startResultTimer(false);
			}

			return true;
		}
		return false;
	}

	public void showReconnection(boolean status) {
		if (isReadyShow) {
			// On success the flag is set, the table cleared and rebuilt under the lock; if the
			// game is already WAITING, result elements are hidden too. On failure the match is
			// left and the activity finishes.
			if (status) {
				// reset all screen
				synchronized (this) {
					shouldRenderFastGame = true;
					resetScreen();
					// rebuild all ui element
					renderFastGame();
				}

				if (mGame.getState() == BaseGame.GameState.WAITING) {
					hiddenAllResultElement();
				}
			} else {
				Logger.getInstance().warn(this, "Reconnect successfully but state of game is break");
				BusinessRequester.getInstance().leaveGame(GameData.shareData().getGame().getMatchId());
				finish();
			}

		}
	}

	

	@Override
	public void redrawGameAction(BaseXEGameAction action) throws Exception {
		super.redrawGameAction(action);
		// check don't run action when in reconnect stage
		if (!shouldRenderFastGame) {
			if (mGame.getQueueLength() > 0) {
				return;
			}
			switch (action.getType()) {
			case 102:
				final XEPhomShowGuiCardAction shGCAction = (XEPhomShowGuiCardAction) action;
				// For type 102 the action's previous player id is passed as the sender.
				showGuiCard(shGCAction.getReceiveUserId(), shGCAction.getPhomId(), shGCAction.getCard(), false, shGCAction.getPrevPlayerId());
				break;
			case 103:
				final XEPhomShowBocBaiAction shBBAction = (XEPhomShowBocBaiAction) action;
				showDrawCard(shBBAction.getCardValue(), false, shBBAction.getPrevPlayerId(), shBBAction.getCurrentPlayerId());
				break;
			case 100:
				final XEPhomShowAnBaiAction shABAction = (XEPhomShowAnBaiAction) action;
				Log.d("RedrawGame", "Show an bai");
				showAnBai(shABAction.getCard(), shABAction.isChot(), false, shABAction.getPrevPlayerId(), shABAction.getCurrentPlayerId());
				break;
			case 101:
				final BaseXECardGameAction phomAction = (BaseXECardGameAction) action;
				Log.d("RedrawGame", "Show ha bai");
				showHaBai(false, phomAction.getPrevPlayerId(), phomAction.getCurrentPlayerId());
				break;
			case 104:
				final XEPhomShowTurnAction shTAction = (XEPhomShowTurnAction) action;
				Log.d("RedrawGame", "Show turn in update thread");
				// The turn is redrawn on the update thread with no animation.
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						showTurn(shTAction.getPlayedCard(), shTAction.getPrevPlayerId(), shTAction.getCurrentPlayerId(), PhomTurnedCardHolder.ANIMATION_TYPE.NONE);
					}
				});
				break;
			case 105:
				// Type 105 hides results, marks every model player PLAYING and lays out a new
				// match without animation.
				hiddenAllResultElement();
				for (Player pd : mGame.getPlayerList()) {
					Log.d("RedrawGame", "Set player state to PLAYING " + pd.id);
					pd.state = Player.PlayerState.PLAYING;
				}
				startNewMatch(false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		// Makes the next resume clear and rebuild the table.
		shouldRenderFastGame = true;
	}

	@Override
	public void onResumeGame() {
		// The rebuild itself is posted to the update thread and runs only if the screen is ready
		// and the flag is still set at that time; an exception while posting is only logged.
		synchronized (this) {
			super.onResumeGame();
			try {
				synchronized (this) {
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							if (isReadyShow()) {
								if (shouldRenderFastGame) {
									Log.d("PhomGameActivity", "--- onResumeGame --- resetScreen() called");
									resetScreen();

									// rebuild all ui element
									Log.d("PhomGameActivity", "--- onResumeGame --- renderFastGame() called");
									renderFastGame();
								}
							}
						}
					});
				}
			} catch (Exception e) {
				Log.e("PhomGameActivity", "Error at onResumeGame");
				e.printStackTrace();
			}
		}
	}

}
