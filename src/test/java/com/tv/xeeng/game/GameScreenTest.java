/*
 * Runs each game's real screen under Robolectric with AndEngine's scene. A game is joined through
 * processMessage as the lobby would do it, its activity is built with start, and time is advanced
 * with idle so that the screen's posted work and engine frames run. Assertions read the static
 * BaseXeengGame.mScene tree through small search helpers, and touch is driven through the scene
 * with tap. GameData is one shared object, so join resets the local player, the bet and the game,
 * and tearDown destroys the activity and clears the game. Payloads are built from the separators
 * E, A and D.
 */
package com.tv.xeeng.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

import com.prinonex.R;
import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.game.ALTPGame;
import com.tv.xeeng.dataLayer.game.BaCayGame;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.BauCuaGame;
import com.tv.xeeng.dataLayer.game.MauBinhGame;
import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.dataLayer.game.PikachuGame;
import com.tv.xeeng.dataLayer.game.SamGame;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.elements.altp.MilestoneDialog;
import com.tv.xeeng.game.elements.baucua.BauCuaIcons;
import com.tv.xeeng.game.elements.card.CardHolderSprite;
import com.tv.xeeng.game.elements.card.ClickableCard;
import com.tv.xeeng.game.elements.card.bacay.BaCayCardHolder;
import com.tv.xeeng.game.elements.card.maubinh.DraggableCard;
import com.tv.xeeng.game.elements.card.phom.PhomClickableCard;
import com.tv.xeeng.game.elements.card.phom.PhomTurnedCardHolder;
import com.tv.xeeng.game.elements.common.StartGameButton;
import com.tv.xeeng.game.elements.common.TickerText;
import com.tv.xeeng.game.elements.common.TimerText;
import com.tv.xeeng.game.elements.player.BaCayPlayerHolder;
import com.tv.xeeng.game.elements.player.FloatText;
import com.tv.xeeng.game.elements.player.PhomPlayerHolder;
import com.tv.xeeng.game.elements.player.SamPlayerHolder;
import com.tv.xeeng.game.hud.AudiHelpDialog;
import com.tv.xeeng.game.hud.BaseMiniGameMatchResult;
import com.tv.xeeng.game.hud.MauBinhCardArrangeDialog;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.PhomCard;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private static final String E = NetworkUtils.ELEMENT_SEPERATOR, A = NetworkUtils.ARRAY_SEPERATOR,
            D = NetworkUtils.DIFF_ARRAY_SEPERATOR;

    /**
     * Set by start and taken through pause, stop and destroy in tearDown; the Phom resume tests
     * also pause and resume it.
     */
    private ActivityController<? extends BaseXeengGame> mController;

    /**
     * As the lobby does it: the game is chosen, the table set and the server's join answer taken
     * by the game.
     */
    private static BaseGame join(BaseGame game) {
        // Not in play, and the trailing field names player 1, the local player.
        return join(game, "0", "1");
    }

    /**
     * playing is the header's flag, where 1 joins a match already in play; baCayMaster is the id
     * after the last D, which the Ba Cay tests use to name the master.
     */
    private static BaseGame join(BaseGame game, String playing, String baCayMaster) {
        // Id 1 matches the first player record, so that record becomes the main player holder that
        // assertSeated checks.
        GameData.shareData().getMyself().id = 1;
        GameData.shareData().minBetCash = 1000;
        GameData.shareData().setGame(game);
        CardGameTable table = new CardGameTable(3);
        table.update(0, 1, game.getMaxPlayers(), 0, 1000);
        game.setCurrentTable(table);
        // Match 7, bet 5000, playing or not; two players (me first, the master); Ba Cay names the
        // master last.
        game.processMessage(NetworkUtils.MSG_JOIN_MATCH, "7" + E + "5000" + E + playing + E + "0" + E + "0"
                + NetworkUtils.DIFF_ARRAY_SEPERATOR + "1" + E + "An" + E + "1000" + E + "1000" + E + "0" + E + "0" + E + "0"
                + NetworkUtils.ARRAY_SEPERATOR + "2" + E + "Binh" + E + "1000" + E + "1000" + E + "0" + E + "0" + E + "0"
                + NetworkUtils.DIFF_ARRAY_SEPERATOR + baCayMaster, true);
        return game;
    }

    /**
     * Then the lobby opens the game's screen.
     */
    private BaseXeengGame start(BaseGame game) {
        // setup() takes the activity through create, start and resume; asSubclass throws if the
        // game's activity class is not a BaseXeengGame.
        mController = Robolectric.buildActivity(game.activityClass.asSubclass(BaseXeengGame.class)).setup();
        // A second of engine frames runs what the screen posted to its update thread.
        idle(1);
        return mController.get();
    }

    @After
    public void tearDown() {
        // Null only when a test failed before start.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        // GameData outlives each test, so the game is cleared to keep the next test from
        // inheriting it.
        GameData.shareData().setGame(null);
    }

    private void assertSeated(BaseXeengGame screen) {
        // After one second the screen must be ready, show me in the main holder, seat player 2 and
        // leave id 3 unseated.
        assertTrue(screen.isReadyShow());
        assertEquals(1, screen.getMainPlayerHolder().playerId);
        assertNotNull(screen.getPlayer(2));
        assertNull(screen.getPlayer(3));
    }

    @Test
    public void phomScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new PhomGame())));
    }

    @Test
    public void baCayScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new BaCayGame())));
    }

    @Test
    public void bauCuaScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new BauCuaGame())));
    }

    @Test
    public void mauBinhScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new MauBinhGame())));
    }

    @Test
    public void samScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new SamGame())));
    }

    @Test
    public void altpScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new ALTPGame())));
    }

    @Test
    public void pikachuScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new PikachuGame())));
    }

    @Test
    public void kickQueuedBeforeTheScreenIsReadyClosesItOnceItIs() {
        BaseGame game = join(new BauCuaGame());
        // Sent before any screen exists, so the kick can only be queued.
        game.processMessage(NetworkUtils.MSG_KICK_OUT, "1" + E + "0" + E + "Chủ bàn mời bạn ra", true);
        assertEquals(1, game.getQueueLength());
        BaseXeengGame screen = start(game);
        // Starting the screen must drain the queue, and acting on the kick finishes the activity.
        assertEquals(0, game.getQueueLength());
        assertTrue(screen.isFinishing());
    }

    /**
     * Whether the scene shows an entity of that type.
     */
    private static boolean shows(Class<?> type) {
        // Looks only at the scene's direct children, unlike find, which descends.
        for (int i = 0; i < BaseXeengGame.mScene.getChildCount(); i++) {
            IEntity child = BaseXeengGame.mScene.getChildByIndex(i);
            if (type.isInstance(child) && child.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first visible entity of that type under the root, or null.
     */
    private static <T> T find(IEntity root, Class<T> type) {
        // Depth-first in child order; an invisible entity hides its whole subtree, and a matching
        // entity is returned without looking inside it.
        for (int i = 0; i < root.getChildCount(); i++) {
            IEntity child = root.getChildByIndex(i);
            if (child.isVisible()) {
                T found = type.isInstance(child) ? type.cast(child) : find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(float seconds) {
        // idleFor advances the paused main looper's clock and runs every task due by then;
        // idle(0.016f) is 16 ms, about one frame at 60 per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * ALTP's question n, shown for a few seconds; returns the question timer.
     */
    private static TimerText altpQuestion(BaseGame game, int number) {
        // The payload is the number, the question text and four answers joined by E; nine seconds
        // let the question settle before its timer is read.
        game.processMessage(60, number + D + "Câu hỏi" + D + "a" + E + "b" + E + "c" + E + "d", true);
        idle(9);
        return find(BaseXeengGame.mScene, TimerText.class);
    }

    private static Dialog dialog() {
        // A tenth of a second lets a posted show run before the latest dialog is read.
        idle(0.1f);
        return ShadowDialog.getLatestDialog();
    }

    private static int positiveButton() {
        TextView positive = (TextView) dialog().findViewById(R.id.dialog_positive);
        // An empty label counts as GONE, so a visible button with no text still fails a VISIBLE
        // assert.
        return positive.getText().length() > 0 ? positive.getVisibility() : View.GONE;
    }

    @Test
    public void altpDialogAfterThePhoneHelpOffersItsConfirmButtonAgain() {
        BaseGame game = join(new ALTPGame());
        start(game);
        altpQuestion(game, 1);
        game.isTrainingMode = true;
        game.processMessage(61, "1" + E + "3" + E + "0" + D + "2", true);
        idle(1);
        // The dialog shown for the help must offer no confirm button.
        assertEquals(View.GONE, positiveButton());
        // Dismissed through its negative button before the next dialog comes.
        dialog().findViewById(R.id.dialog_negative).performClick();
        // Someone joins the training table: stop training?
        game.processMessage(NetworkUtils.MSG_JOINED_MATCH, "3" + E + "Cuong" + E + "0" + E + "1000" + E + "0", true);
        assertTrue(dialog().isShowing());
        // The new dialog must show its confirm button again, with a label.
        assertEquals(View.VISIBLE, positiveButton());
    }

    /**
     * ALTP's audience help at question 1, its dialog closed with its button.
     */
    private AudiHelpDialog altpAudienceShownAndClosed() {
        BaseGame game = join(new ALTPGame());
        start(game);
        altpQuestion(game, 1);
        // The same message as in the phone help test, but with 2 as its second field.
        game.processMessage(61, "1" + E + "2" + E + "0" + D + "2", true);
        idle(3);
        AudiHelpDialog audience = find(BaseXeengGame.mScene, AudiHelpDialog.class);
        // Taps the first visible button sprite inside the dialog, found depth-first.
        tap(find(audience, ButtonSprite.class));
        idle(1);
        return audience;
    }

    @Test
    public void altpAudienceDialogClosesWithItsButton() {
        AudiHelpDialog audience = altpAudienceShownAndClosed();
        // Closing must detach the dialog and leave no child scene on the main scene.
        assertFalse(audience.hasParent());
        assertNull(BaseXeengGame.mScene.getChildScene());
    }

    /**
     * Whether a visible text under the entity shows a percentage.
     */
    private static boolean showsPercent(IEntity entity) {
        for (int i = 0; i < entity.getChildCount(); i++) {
            IEntity child = entity.getChildByIndex(i);
            // Recurses only into visible children, so a percentage under a hidden parent is not
            // counted.
            if (child.isVisible() && (child instanceof Text && ((Text) child).getText().toString().endsWith("%")
                    || showsPercent(child))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void altpAudienceDialogShownAgainWaitsForItsOwnResults() {
        AudiHelpDialog audience = altpAudienceShownAndClosed();
        // The closed dialog is put back and shown with its animation, with no new results given.
        BaseXeengGame.mScene.attachChild(audience);
        audience.showDialog(true, 5);
        idle(3);
        // Three seconds later no percentage may show, so the earlier results must not come back.
        assertFalse(showsPercent(audience));
    }

    @Test
    public void altpAudienceDialogShownWithoutItsAnimationShowsItsResultsAtOnce() {
        AudiHelpDialog audience = altpAudienceShownAndClosed();
        // The results are given before the dialog is shown; shown without animation, its first
        // sprite must be at full scale and the percentages visible within a second.
        audience.showResult(new int[] {10, 20, 30, 40}, 5);
        BaseXeengGame.mScene.attachChild(audience);
        audience.showDialog(false, 5);
        idle(1);
        assertEquals(1, find(audience, Sprite.class).getScaleX(), 0);
        assertTrue(showsPercent(audience));
    }

    @Test
    public void altpMilestonesShownWhileTheirDemoRunsHideAfterTheirTime() {
        BaseGame game = join(new ALTPGame());
        start(game);
        MilestoneDialog milestones = find(BaseXeengGame.mScene, MilestoneDialog.class);
        // The demo starts, the question then takes 9 s and 25 more pass; by then the milestones
        // must be hidden.
        milestones.demo();
        altpQuestion(game, 1);
        idle(25);
        assertFalse(milestones.isShowing());
    }

    @Test
    public void altpSecondQuestionTimerStartsAtItsFullTime() {
        BaseGame game = join(new ALTPGame());
        start(game);
        TimerText timer = altpQuestion(game, 1);
        // After nine seconds the first question's timer has counted below 25.
        assertTrue(Integer.parseInt(timer.getText().toString()) < 25);
        game.processMessage(60, "2" + D + "Câu hỏi" + D + "a" + E + "b" + E + "c" + E + "d", true);
        int highest = 0;
        // 300 steps of 16 ms cover 4.8 s; the highest value seen must be exactly 25, so the second
        // timer restarts at its full time and never shows more.
        for (int i = 0; i < 300; i++) {
            idle(0.016f);
            highest = Math.max(highest, Integer.parseInt(timer.getText().toString()));
        }
        assertEquals(25, highest);
    }

    @Test
    public void altpEndOfMatchFromTheReceiveThreadShowsTheResultsBoard() throws Exception {
        final BaseGame game = join(new ALTPGame());
        start(game);
        altpQuestion(game, 1);
        // The end message is processed off the main thread, as a network receive would do it.
        Thread receive = new Thread() {
            @Override
            public void run() {
                game.processMessage(NetworkUtils.MSG_END_MATCH, "0" + E + "1" + D
                        + "1" + E + "1000" + E + "2000" + E + "1" + E + "0" + E + "0" + E + "0" + E + "0" + NetworkUtils.ARRAY_SEPERATOR
                        + "2" + E + "-1000" + E + "0" + E + "0" + E + "0" + E + "0" + E + "0" + E + "0", true);
            }
        };
        receive.start();
        // The main looper keeps running while the thread works, so anything it posts to the main
        // thread runs; three more seconds then let the board appear.
        while (receive.isAlive()) {
            idle(0.016f);
        }
        idle(3);
        assertTrue(shows(BaseMiniGameMatchResult.class));
    }

    @Test
    public void baCayShowsAnotherPlayersTakeDealerMarkWithItsGain() {
        BaseGame game = join(new BaCayGame());
        start(game);
        game.processMessage(1108, "", true);
        game.processMessage(1112, "1#2#4" + D + "1" + E + "1000" + NetworkUtils.ARRAY_SEPERATOR + "2" + E + "1000", true);
        idle(1);
        // Binh takes the dealer's place with 10 points.
        game.processMessage(NetworkUtils.MSG_END_MATCH, "2" + D
                + "1" + E + "-1000" + E + "99000" + E + "7" + E + "1#2#4" + E + "0" + E + "0" + NetworkUtils.ARRAY_SEPERATOR
                + "2" + E + "1000" + E + "101000" + E + "10" + E + "11#12#20" + E + "0" + E + "0", true);
        idle(1);
        FloatText mark = null;
        // Keeps the last direct child that is a FloatText with a sprite inside; a FloatText with
        // no sprite does not count.
        for (int i = 0; i < BaseXeengGame.mScene.getChildCount(); i++) {
            IEntity child = BaseXeengGame.mScene.getChildByIndex(i);
            if (child instanceof FloatText && find(child, Sprite.class) != null) {
                mark = (FloatText) child;
            }
        }
        assertNotNull(mark);
    }

    @Test
    public void baCayEndNamingAMasterWhenNoneIsSeatedAppliesTheResults() {
        // The join names a master who is not at the table; Binh is the new master at the end.
        BaseGame game = join(new BaCayGame(), "0", "9");
        start(game);
        game.processMessage(NetworkUtils.MSG_END_MATCH, "2" + D
                + "1" + E + "500" + E + "100500" + E + "7" + E + "1#2#4" + E + "0" + E + "0" + A
                + "2" + E + "-500" + E + "99500" + E + "3" + E + "14#15#16" + E + "0" + E + "0", true);
        idle(1);
        // Although the master named at join was never seated, the end's results must apply: player
        // 2 holds the master flag and my cash is the 100500 from my record.
        assertTrue(game.getPlayer(2).isTableMaster);
        assertEquals(100500, game.getMainPlayer().cash);
    }

    @Test
    public void joiningAMatchInPlayShowsTheObserverBanner() {
        // Playing flag 1 joins a match already in play, so the observer banner must show.
        start(join(new PikachuGame(), "1", "1"));
        assertTrue(shows(TickerText.class));
    }

    @Test
    public void bauCuaStakesOfTheNextMatchWaitTheirWholeTime() {
        BaseGame game = join(new BauCuaGame());
        BauCuaGameActivity screen = (BauCuaGameActivity) start(game);
        game.processMessage(1108, "7", true);
        // Match 1 ends at once (dice 1 2 3, Binh the new master) and the table is cleaned.
        game.processMessage(NetworkUtils.MSG_END_MATCH, "2" + E + "1#2#3" + NetworkUtils.DIFF_ARRAY_SEPERATOR
                + "1" + E + "0" + E + "1000" + E + "0" + NetworkUtils.ARRAY_SEPERATOR + "2" + E + "0" + E + "1000" + E + "0", true);
        idle(15);
        game.processMessage(1108, "7", true);
        // 20 s after the second message the bet button must still show, and after 11 s more it
        // must be gone.
        idle(20);
        assertTrue(screen.betButton.isVisible());
        idle(11);
        assertFalse(screen.betButton.isVisible());
    }

    @Test
    public void bauCuaIconsShownTwiceTakeNoTouchOnceHidden() {
        BaseGame game = join(new BauCuaGame());
        start(game);
        game.processMessage(1108, "7", true);
        idle(2);
        BauCuaIcons icons = find(BaseXeengGame.mScene, BauCuaIcons.class);
        // The icons' last child is the entity watched for movement.
        IEntity marker = icons.getChildByIndex(icons.getChildCount() - 1);
        float[] unmoved = centre(marker);
        // Shown and hidden again before the tap, so the hidden icons must not take it.
        icons.setVisible(true);
        icons.setVisible(false);
        // Tapping the fifth child must leave the watched child's x where it was.
        tap(icons.getChildByIndex(4));
        assertEquals(unmoved[0], centre(marker)[0], 0.01f);
    }

    @Test
    public void resultsGoAwayAfterTheirTimerAndTheTableWaitsAgain() {
        BaseGame game = join(new BaCayGame());
        BaseXeengGame screen = start(game);
        // No new master; my 7 points win 500 from Binh's 3.
        game.processMessage(NetworkUtils.MSG_END_MATCH, "0" + NetworkUtils.DIFF_ARRAY_SEPERATOR
                + "1" + E + "500" + E + "100500" + E + "7" + E + "1#2#4" + E + "0" + E + "0" + NetworkUtils.ARRAY_SEPERATOR
                + "2" + E + "-500" + E + "99500" + E + "3" + E + "14#15#16" + E + "0" + E + "0", true);
        idle(1);
        // One second after the end the game is in RESULT and the start button is hidden.
        assertEquals(BaseGame.GameState.RESULT, game.getState());
        assertFalse(shows(StartGameButton.class));
        // Once RESULT_TIMEOUT has passed the game waits again, the start button returns, and my
        // holder shows the new cash as CommonUtils.formatCash writes it.
        idle(BaseXeengGame.RESULT_TIMEOUT);
        assertEquals(BaseGame.GameState.WAITING, game.getState());
        assertTrue(shows(StartGameButton.class));
        assertTrue(showsText(screen.getMainPlayerHolder().playerSprite, CommonUtils.formatCash(100500)));
    }

    @Test
    public void baCayDealShowsEachSeatsCardsOneAtATime() {
        BaseGame game = join(new BaCayGame());
        BaseXeengGame screen = start(game);
        game.processMessage(1108, "", true);
        game.processMessage(1112, "1#2#4" + D + "1" + E + "1000" + A + "2" + E + "1000", true);
        // Binh's first card has arrived, his second not yet.
        idle(1.1f);
        BaCayCardHolder cards = ((BaCayPlayerHolder) screen.getPlayer(2)).mCardHolderSprite;
        int shown = 0;
        // Counts every visible child of player 2's card holder; exactly one must show at 1.1 s.
        for (int i = 0; i < cards.getChildCount(); i++) {
            shown += cards.getChildByIndex(i).isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    private static boolean showsText(IEntity entity, String text) {
        // Only direct children, with an exact text match.
        for (int i = 0; i < entity.getChildCount(); i++) {
            IEntity child = entity.getChildByIndex(i);
            if (child instanceof Text && child.isVisible() && text.equals(((Text) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void samStartButtonShowsOnlyWhileTheTableWaits() {
        BaseGame game = join(new SamGame());
        start(game);
        assertTrue(shows(StartGameButton.class));
        // The draw for the first player (Binh's 5 beats my 3), then the deal.
        game.processMessage(1130, "2" + D + "1" + E + "3" + A + "2" + E + "5", true);
        idle(1);
        assertFalse(shows(StartGameButton.class));
        game.processMessage(1112, "2" + E + "1#2#3#4#5#6#7#8#9#10" + E + "4", true);
        idle(5);
        // I win at once with sảnh rồng, no new master.
        game.processMessage(NetworkUtils.MSG_END_MATCH, "1" + E + "4" + E + "0" + D + "1" + E + "500" + E + "1500" + E
                + "1#2#3" + E + "0" + E + "0" + A + "2" + E + "-500" + E + "500" + E + "4#5" + E + "0" + E + "0", true);
        idle(1);
        // Still hidden while the results show.
        assertFalse(shows(StartGameButton.class));
        idle(BaseXeengGame.RESULT_TIMEOUT);
        assertEquals(BaseGame.GameState.WAITING, game.getState());
        assertTrue(shows(StartGameButton.class));
    }

    @Test
    public void aNewTableMasterGetsTheSettingsButton() {
        BaseGame game = join(new BaCayGame(), "0", "2");
        BaseXeengGame screen = start(game);
        // With player 2 as master the settings button is hidden for me.
        assertFalse(screen.mSettingBtn.isVisible());
        // Player 2 leaves and names 1, the local player, as the new master.
        game.processMessage(NetworkUtils.MSG_LEAVE_MATCH, "2" + E + "1", true);
        idle(1);
        // A second later the settings button must show.
        assertTrue(screen.mSettingBtn.isVisible());
    }

    /**
     * The sprite in the scene's tree that shows the card of that server value.
     */
    private static IEntity card(IEntity parent, int serverValue) {
        // Searches every child depth-first, visible or not, unlike find; a Phom card is matched by
        // its PhomCard data and any other clickable card by its Card data, and since && binds
        // before || each half checks its own type.
        for (int i = 0; i < parent.getChildCount(); i++) {
            IEntity child = parent.getChildByIndex(i);
            if (child instanceof PhomClickableCard && ((PhomClickableCard) child).getPhomCardData() != null
                    && ((PhomClickableCard) child).getPhomCardData().serverValue == serverValue
                    || child instanceof ClickableCard && ((ClickableCard) child).getCardData() != null
                    && ((ClickableCard) child).getCardData().serverValue == serverValue) {
                return child;
            }
            IEntity found = card(child, serverValue);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static float[] centre(IEntity entity) {
        // Gives the entity's local midpoint in scene coordinates, written into a fresh two-element
        // array.
        return entity.convertLocalCoordinatesToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2, new float[2]);
    }

    /**
     * A finger's tap on the entity, through the scene's touch dispatch, and a second of frames.
     */
    private static void tap(IEntity entity) {
        float[] point = centre(entity);
        // Down and then up at the same point, so no move is seen; the touch reaches the entity
        // through the scene's own dispatch.
        BaseXeengGame.mScene.onSceneTouchEvent(TouchEvent.obtain(point[0], point[1], TouchEvent.ACTION_DOWN));
        BaseXeengGame.mScene.onSceneTouchEvent(TouchEvent.obtain(point[0], point[1], TouchEvent.ACTION_UP));
        idle(1);
    }

    /**
     * Phom dealt with Binh first, who plays his 7 of the first suit: it makes a phom with my 5
     * and 6.
     */
    private BaseXeengGame phomBinhPlaysSeven(BaseGame game) {
        BaseXeengGame screen = start(game);
        game.processMessage(1112, "2" + E + "5#6#22#15#29#37#43#51#13" + E + "1", true);
        idle(2);
        game.processMessage(1104, "7" + E + "1", true);
        idle(1);
        return screen;
    }

    @Test
    public void phomPlayerEatsTheCardThatBinhPlayedOnHisPile() {
        BaseGame game = join(new PhomGame());
        BaseXeengGame screen = phomBinhPlaysSeven(game);
        IEntity played = card(BaseXeengGame.mScene, 7);
        PhomTurnedCardHolder pile = ((PhomPlayerHolder) screen.getPlayer(2)).playedCardHolder;
        // The played 7 hangs directly on the scene, at the x of player 2's pile origin.
        assertSame(BaseXeengGame.mScene, played.getParent());
        assertEquals(pile.convertLocalCoordinatesToSceneCoordinates(0, 0, new float[2])[0], played.getX(), 0.01f);

        tap(played);
        // After the tap and message 1126, the same sprite must remain, carry CARD_TAG and sit
        // level with my 5.
        game.processMessage(1126, "7" + E + "0" + E + "1000" + E + "1000", true);
        idle(1);
        assertSame(played, card(BaseXeengGame.mScene, 7));
        assertEquals(PhomGameActivity.CARD_TAG, played.getTag());
        assertEquals(card(BaseXeengGame.mScene, 5).getY(), played.getY(), 0.01f);
    }

    /**
     * Whether the card of that server value is on the table and shown.
     */
    private static boolean showsCard(int serverValue) {
        IEntity card = card(BaseXeengGame.mScene, serverValue);
        // A card counts as shown by its first child's visibility, not its own, and it must exist
        // in the scene.
        return card != null && card.getChildByIndex(0).isVisible();
    }

    @Test
    public void phomTableComesBackOnMyFirstTurnBeforeAnyCardIsPlayed() {
        BaseGame game = join(new PhomGame());
        start(game);
        // I play first with ten cards; the screen goes to the background and comes back.
        game.processMessage(1112, "1" + E + "5#6#22#15#29#37#43#51#13#7" + E + "1", true);
        idle(2);
        // Pausing and resuming the activity rebuilds the table, and my 7 must still be on it.
        mController.pause().resume();
        idle(2);
        assertNotNull(card(BaseXeengGame.mScene, 7));
    }

    @Test
    public void phomTableComesBackOnMyTurnWithBinhsCardToEat() {
        phomBinhPlaysSeven(join(new PhomGame()));
        // After the resume, player 2's played 7 must still be enabled so that it can be eaten.
        mController.pause().resume();
        idle(2);
        IEntity played = card(BaseXeengGame.mScene, 7);
        assertTrue(((PhomClickableCard) played).isEnabled());
    }

    @Test
    public void phomPileShowsCardsPlayedWithoutFlightAndLetsGoOfTheOnesNoLongerOnIt() {
        BaseXeengGame screen = start(join(new PhomGame()));
        PhomTurnedCardHolder pile = ((PhomPlayerHolder) screen.getPlayer(2)).playedCardHolder;
        // The 7 is placed with no animation at the origin, and the 8 with a line animation and no
        // start point.
        pile.update(new float[2], new PhomCard(7), PhomTurnedCardHolder.ANIMATION_TYPE.NONE);
        pile.update(null, new PhomCard(8), PhomTurnedCardHolder.ANIMATION_TYPE.LINE);
        idle(1);
        assertTrue(showsCard(7));
        assertTrue(showsCard(8));

        // Refreshing with only the 8 must hide the 7 and leave one card in the pile's list.
        pile.refresh(new Vector<PhomCard>(Arrays.asList(new PhomCard(8))));
        idle(1);
        assertFalse(showsCard(7));
        assertEquals(1, pile.getCardList().size());
    }

    /**
     * A player's hand shown at the end of a match, hidden twice and shown again before the next
     * frame: the hand shown last stays on the table.
     */
    private static void assertHandShownAgainStays(Runnable show, Runnable hide) {
        // All four calls happen before any frame runs; the last one shows the hand, so a card
        // holder must be visible on the scene afterwards.
        show.run();
        hide.run();
        hide.run();
        show.run();
        idle(1);
        assertTrue(shows(CardHolderSprite.class));
    }

    /**
     * Two cards by server value, shared by both hand tests.
     */
    private static final Vector<Card> HAND = new Vector<Card>(Arrays.asList(new Card(8), new Card(9)));

    @Test
    public void phomHandHiddenTwiceThenShownAgainStaysShown() {
        PhomPlayerHolder binh = (PhomPlayerHolder) start(join(new PhomGame())).getPlayer(2);
        assertHandShownAgainStays(() -> binh.showCardHand(HAND), binh::hideCardHand);
    }

    @Test
    public void samHandHiddenTwiceThenShownAgainStaysShown() {
        SamPlayerHolder binh = (SamPlayerHolder) start(join(new SamGame())).getPlayer(2);
        assertHandShownAgainStays(() -> binh.showCardHand(HAND), binh::hideCardHand);
    }

    /**
     * Mau Binh's deal of my 13 cards, the board open.
     */
    private void mauBinhDeal() {
        BaseGame game = join(new MauBinhGame());
        start(game);
        // Server values 1 to 5, 14 to 18 and 27 to 29 make 13 cards; three seconds let the board
        // open.
        game.processMessage(1112, "1" + E + "1#2#3#4#5#14#15#16#17#18#27#28#29", true);
        idle(3);
    }

    @Test
    public void mauBinhTapsSwapTwoCardsBetweenTheirSlots() {
        mauBinhDeal();
        // Only the vertical centres are compared after the two taps, and each card must take the
        // other's.
        IEntity first = card(BaseXeengGame.mScene, 3);
        IEntity second = card(BaseXeengGame.mScene, 16);
        float[] firstSlot = centre(first);
        float[] secondSlot = centre(second);

        tap(first);
        tap(second);
        assertEquals(secondSlot[1], centre(first)[1], 0.01f);
        assertEquals(firstSlot[1], centre(second)[1], 0.01f);
    }

    @Test
    public void mauBinhCardSortedIntoANewSlotGoesBackThere() {
        mauBinhDeal();
        // arrangeCards(false) sorts the board, and a second of frames lets the cards settle.
        find(BaseXeengGame.mScene, MauBinhCardArrangeDialog.class).arrangeCards(false);
        idle(1);
        // The sort puts the 2 last in the first hand; a tap takes it up, a second puts it back.
        IEntity two = card(BaseXeengGame.mScene, 2);
        float[] slot = centre(two);
        tap(two);
        tap(two);
        // The 2 must end at the x of its sorted slot, not at the slot it held before the sort.
        assertEquals(slot[0], centre(two)[0], 0.01f);
    }

    @Test
    public void mauBinhCardWithoutADragListenerStillDrags() {
        mauBinhDeal();
        DraggableCard card = (DraggableCard) card(BaseXeengGame.mScene, 3);
        // Removing the listener must not stop the drag.
        card.setOnDragListener(null);
        float[] from = centre(card);
        BaseXeengGame.mScene.onSceneTouchEvent(TouchEvent.obtain(from[0], from[1], TouchEvent.ACTION_DOWN));
        // Down, a tenth of a second, a move 40 units lower, and up at that point.
        idle(0.1f);
        BaseXeengGame.mScene.onSceneTouchEvent(TouchEvent.obtain(from[0], from[1] + 40, TouchEvent.ACTION_MOVE));
        BaseXeengGame.mScene.onSceneTouchEvent(TouchEvent.obtain(from[0], from[1] + 40, TouchEvent.ACTION_UP));
        idle(1);
        // The card's centre must end exactly 40 units below where it began.
        assertEquals(from[1] + 40, centre(card)[1], 0.01f);
    }
}
