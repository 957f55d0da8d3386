/*
 * Plays WAV assets named by the play methods, each through a new MediaPlayer, and only while
 * UserPreference reports sound on. A call that passes a channel key keeps its player in sChannels,
 * so the next call on that key, or a stop method, stops and releases it. A call without a channel
 * attaches RELEASE, so that player frees itself when playback ends. play and stop are synchronized
 * on the class, which also guards sChannels.
 */
package com.tv.xeeng.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.tv.xeeng.CustomApplication;

import java.util.HashMap;

/**
 * Plays the game's sounds, assets/sounds/NAME.wav, while the user has sound on. The background
 * music, the dice and the timer each play on a channel of their own, where a new sound replaces the
 * old one and can be stopped; the other effects release themselves when done.
 */
public class SoundManager {
    /**
     * The channel keys for sChannels; the altp and pika backgrounds share MUSIC, so starting one
     * stops the other.
     */
    private static final String MUSIC = "music";
    private static final String DICE = "dice";
    private static final String TIMER = "timer";

    /**
     * Holds at most one player per channel key; play adds to it and stop removes from it, both
     * under the class lock.
     */
    private static HashMap<String, MediaPlayer> sChannels = new HashMap<String, MediaPlayer>();

    /**
     * Used only for one-shot effects, whose player is a local with no other reference, so it must
     * free itself once playback ends.
     */
    private static final MediaPlayer.OnCompletionListener RELEASE = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    /**
     * A null channel makes stop(null) find nothing, since a null key is never stored, so the
     * effect overlaps whatever is already playing.
     */
    private static void play(String name) {
        play(null, name, false);
    }

    private static synchronized void play(String channel, String name, boolean loop) {
        // The old player on the channel is stopped before the preference check, so a channel call
        // made with sound off still silences that channel.
        stop(channel);
        // Read on every call, so a change applies from the next sound; a missing setting counts as
        // on.
        if (!UserPreference.sharePreference().isSoundBgMusicOn()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            // e.g. name "turn" opens assets/sounds/turn.wav; openFd throws on an asset stored
            // compressed, and the catch below logs that.
            AssetFileDescriptor afd = CustomApplication.shareApplication().getAssets().openFd("sounds/" + name + ".wav");
            try {
                // Offset and length pick the asset's bytes out of the package file that the
                // descriptor refers to.
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // MediaPlayer's contract lets the caller close the descriptor once setDataSource
                // returns.
                afd.close();
            }
            player.setLooping(loop);
            // prepare is synchronous, so it blocks the calling thread while the class lock is
            // held.
            player.prepare();
            // Channel players are stored so that stop can reach them later; the others get RELEASE
            // because nothing else can release them.
            if (channel != null) {
                sChannels.put(channel, player);
            } else {
                player.setOnCompletionListener(RELEASE);
            }
            player.start();
        } catch (Exception e) {
            // Any failure, from a missing asset to prepare, releases the new player; the old
            // player on that channel was already stopped, so the channel falls silent.
            player.release();
            // The String source makes the tag "SoundManager", so this warning shows in debug
            // builds or once that name is registered.
            Logger.getInstance().warn("SoundManager", "Cannot play " + name + ": " + e);
        }
    }

    private static synchronized void stop(String channel) {
        MediaPlayer player = sChannels.remove(channel);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * Pauses without releasing and leaves the player in sChannels; the next background call stops
     * it and starts a new player from the beginning.
     */
    public static synchronized void pauseBackgroundMusic() {
        MediaPlayer player = sChannels.get(MUSIC);
        if (player != null) {
            player.pause();
        }
    }

    public static void playBackgroundMusic() {
        play(MUSIC, "altp_background", true);
    }

    /**
     * The music under question number index + 1.
     */
    public static void playBackgroundMusicQuestion(int index) {
        // e.g. index 0 plays altp_question_music_0, the music for the first question.
        play(MUSIC, "altp_question_music_" + index, true);
    }

    public static void playQuestion(int index) {
        play("altp_question_" + index);
    }

    /**
     * The voice naming answer index (0 = A .. 3 = D) as right, or as wrong.
     */
    public static void playTrue(int index) {
        // e.g. playTrue(2) plays altp_true_2, the voice for answer C.
        play("altp_true_" + index);
    }

    public static void playFalse(int index) {
        play("altp_false_" + index);
    }

    public static void playRightAnswerEffect() {
        play("altp_right_answer");
    }

    public static void playWrongAnswerEffect() {
        play("altp_wrong_answer");
    }

    public static void playWaitingResultEffect() {
        play("altp_waiting_result");
    }

    public static void playHalfHelpEffect() {
        play("altp_half_help");
    }

    public static void playLetGoFindEffect() {
        play("altp_let_go_find");
    }

    public static void playBgPika() {
        play(MUSIC, "pika_background", true);
    }

    public static void stopPlayBgPika() {
        // Stops whatever holds the music channel, so it also stops the altp background music.
        stop(MUSIC);
    }

    public static void playClickPikaEffect() {
        play("pika_click");
    }

    public static void playEatePikaEffect() {
        play("pika_eat");
    }

    public static void playNotEatePikaEffect() {
        play("pika_not_eat");
    }

    public static void playRollDice() {
        // Looped on its own channel, so the roll sound runs until stopRollDice; a second roll
        // restarts it from the beginning.
        play(DICE, "baucua_roll_dice", true);
    }

    public static void stopRollDice() {
        stop(DICE);
    }

    public static void playIconSelect() {
        play("baucua_icon_select");
    }

    public static void playMinBetEffect() {
        play("min_bet");
    }

    public static void playMaxBetEffect() {
        play("max_bet");
    }

    public static void playNormalBetEffect() {
        play("normal_bet");
    }

    public static void playTakeDealer() {
        play("bacay_take_dealer");
    }

    public static void playCardOpen() {
        play("card_open");
    }

    public static void playDealCardEffect() {
        play("deal_card");
    }

    public static void playFoldCardEffect() {
        play("fold_card");
    }

    public static void playFightEffect() {
        play("fight");
    }

    public static void playTurnEffect() {
        play("turn");
    }

    public static void playStartGameEffect() {
        play("start_game");
    }

    public static void playEndMatchEffect() {
        play("end_match");
    }

    public static void playWinEffect() {
        play("win");
    }

    public static void playLoseEffect() {
        play("lose");
    }

    public static void playTimerEffect(boolean loop) {
        // The caller chooses looping; a non-looping timer stays in sChannels after it ends, until
        // stopTimerEffect or the next timer call releases it.
        play(TIMER, "timer", loop);
    }

    public static void stopTimerEffect() {
        stop(TIMER);
    }

    public static void playMauBinhBrokenEffect() {
        play("maubinh_broken");
    }

    public static void playMauBinhPerfectWinEffect() {
        play("maubinh_perfect_win");
    }

    public static void playMauBinhPerfectWinEffect2() {
        play("maubinh_perfect_win_2");
    }

    public static void playHaBaiEffect() {
        play("phom_ha_bai");
    }

    /**
     * isEaten: the local player's discard was taken, rather than the local player taking one.
     */
    public static void playPhomAnChotEffect(boolean isEaten) {
        // e.g. false plays phom_an_chot and true plays phom_bi_an_chot.
        play(isEaten ? "phom_bi_an_chot" : "phom_an_chot");
    }

    public static void playPhomAnGaEffect(boolean isEaten) {
        play(isEaten ? "phom_bi_an_ga" : "phom_an_ga");
    }

    public static void playPhomUEffect() {
        play("phom_u");
    }

    public static void playPhomWinEffect() {
        play("phom_win");
    }

    public static void playPhomLoseEffect() {
        play("phom_lose");
    }

    public static void playPhomMomEffect() {
        play("phom_mom");
    }

    public static void playTLMNChatEffect() {
        play("tlmn_chat");
    }

    public static void playTLMNBiChatEffect() {
        play("tlmn_bi_chat");
    }

    public static void playTLMNChatDoiThongEffect() {
        play("tlmn_chat_doi_thong");
    }

    public static void playTLMNChatTuQuyEffect() {
        play("tlmn_chat_tu_quy");
    }

    public static void playTLMNPerfectWinEffect() {
        play("tlmn_perfect_win");
    }
}
