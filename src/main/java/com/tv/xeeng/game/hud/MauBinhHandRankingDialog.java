/*
 * Shows a 150x220 panel with two tabs, each listing one enum's rank names as stacked radio-button
 * rows. Touching a tab button shows that tab's content, checks that button and reports the tab id
 * to the listener. The highlight methods clear every row of one tab, then check the rows for the
 * given ranks. The tab buttons are registered as scene touch areas on attach and unregistered on
 * detach.
 */
package com.tv.xeeng.game.hud;

import android.graphics.Color;
import android.util.Log;

import com.tv.xeeng.dataLayer.logic.MauBinhHandEvaluator.MauBinhRank;
import com.tv.xeeng.dataLayer.logic.PokerHandEvaluator.PokerRank;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.MauBinhGameActivity;
import com.tv.xeeng.game.elements.common.RadioButton;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class MauBinhHandRankingDialog extends Entity {
    /**
     * Tab ids used by setCurrentTab, onTabSelected and the listener.
     */
    public static final int TAB_POKER_RANK = 0;
    public static final int TAB_MAU_BINH_RANK = 1;

    private MauBinhHandRankingListener listener;

    private RadioButton pokerRankTabButton, mauBinhRankTabButton;
    private Entity pokerRankTab, mauBinhRankTab;

    /**
     * Rank-to-row maps filled by initTabContent; ranks that get no row have no entry.
     */
    private Map<PokerRank, RadioButton> pokerRankMap;
    private Map<MauBinhRank, RadioButton> mauBinhRankMap;

    public MauBinhHandRankingDialog(float pX, float pY, MauBinhHandRankingListener listener) {
        super(pX, pY, 150, 220);
        this.listener = listener;

        pokerRankTabButton = new RadioButton(
                getWidth() / 4,
                getHeight() - 10,
                getWidth() / 2 - 4,
                20,
                MauBinhGameActivity.handRankingDialogTabTR,
                "BỘ BÀI",
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Any touch event on the button selects its tab, and returning true consumes the
                // event.
                MauBinhHandRankingDialog.this.onTabSelected(TAB_POKER_RANK);
                return true;
            }
        };

        mauBinhRankTabButton = new RadioButton(
                getWidth() * 3 / 4,
                getHeight() - 10,
                getWidth() / 2 - 4,
                20,
                MauBinhGameActivity.handRankingDialogTabTR,
                "MẬU BINH",
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                MauBinhHandRankingDialog.this.onTabSelected(TAB_MAU_BINH_RANK);
                return true;
            }
        };

        // With zero padding the two 71-wide buttons (150 / 2 - 4) sit flush with the left and
        // right edges, centred at 35.5 and 114.5.
        float layoutPadding = 0;
        pokerRankTabButton.setX(layoutPadding + pokerRankTabButton.getWidth() / 2);
        mauBinhRankTabButton.setX(getWidth() - mauBinhRankTabButton.getWidth() / 2 - layoutPadding);

        int contentPaddingBottom;
        // On wider screens the content gets 3 extra pixels of height instead of 1.
        if (BaseXeengGame.SCREEN_RATIO > 1.5f) {
            contentPaddingBottom = 3;
        } else {
            contentPaddingBottom = 1;
        }

        // Both tab panels fill the area below the 20-high buttons: height 200 plus padding,
        // centred at y = 100.
        pokerRankTab = new Sprite(
                getWidth() / 2,
                getHeight() / 2 - pokerRankTabButton.getHeight() / 2,
                getWidth(),
                getHeight() - pokerRankTabButton.getHeight() + contentPaddingBottom,
                MauBinhGameActivity.handRankingDialogBgTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());

        mauBinhRankTab = new Sprite(
                getWidth() / 2,
                getHeight() / 2 - pokerRankTabButton.getHeight() / 2,
                getWidth(),
                getHeight() - pokerRankTabButton.getHeight() + contentPaddingBottom,
                MauBinhGameActivity.handRankingDialogBgTR,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());

        pokerRankMap = new EnumMap<PokerRank, RadioButton>(PokerRank.class);
        mauBinhRankMap = new EnumMap<MauBinhRank, RadioButton>(MauBinhRank.class);

        initTabContent(pokerRankTab, PokerRank.class, pokerRankMap);
        initTabContent(mauBinhRankTab, MauBinhRank.class, mauBinhRankMap);

        // The poker tab is the one visible at first.
        mauBinhRankTab.setVisible(false);

        // Children attached later draw on top, so the tab buttons sit over the content panels.
        attachChild(mauBinhRankTab);
        attachChild(pokerRankTab);
        attachChild(mauBinhRankTabButton);
        attachChild(pokerRankTabButton);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Only the two tab buttons receive touches; the rank rows are not registered.
        BaseXeengGame.mScene.registerTouchArea(mauBinhRankTabButton);
        BaseXeengGame.mScene.registerTouchArea(pokerRankTabButton);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        BaseXeengGame.mScene.unregisterTouchArea(mauBinhRankTabButton);
        BaseXeengGame.mScene.unregisterTouchArea(pokerRankTabButton);
    }

    public void highlightPokerRank(List<PokerRank> ranks) {
        highlight(ranks, pokerRankMap);
    }

    public void highlightMauBinhRank(List<MauBinhRank> ranks) {
        highlight(ranks, mauBinhRankMap);
    }

    public void setCurrentTab(int id) {
        onTabSelected(id);
    }

    private <E extends Enum<E>> void highlight(List<E> ranks, Map<E, RadioButton> map) {
        // Every row is unchecked first; ranks without a row are skipped by the null check.
        for (RadioButton button : map.values()) {
            button.setChecked(false);
        }

        for (E rank : ranks) {
            if (map.get(rank) != null) {
                map.get(rank).setChecked(true);
            }
        }
    }

    /**
     * Shared with setCurrentTab. An id other than 0 or 1 hides both tabs and unchecks both
     * buttons, and the listener is still told.
     */
    private void onTabSelected(int id) {
        Log.d("MauBinhHankRankingDialog", "On Tab Selected");
        pokerRankTab.setVisible(id == TAB_POKER_RANK);
        mauBinhRankTab.setVisible(id == TAB_MAU_BINH_RANK);

        pokerRankTabButton.setChecked(id == TAB_POKER_RANK);
        mauBinhRankTabButton.setChecked(id == TAB_MAU_BINH_RANK);

        listener.onTabSelected(id);
    }

    private <E extends Enum<E>> void initTabContent(Entity root, Class<E> enumType, Map<E, RadioButton> map) {
        int rankIndex = 0;
        E[] enumList = enumType.getEnumConstants();
        float padding = 3;
        // Both tabs use one row height: the root height minus 6, divided by the number of
        // MauBinhRank constants minus 4.
        float rankHeight = (root.getHeight() - padding * 2) / (MauBinhRank.values().length - 4);

        for (E pokerRank : enumList) {
            // Constants with an empty label and MauBinhRank.BROKEN get no row; for the PokerRank
            // tab the BROKEN test never matches.
            if (!pokerRank.toString().equals("")) {
                if (pokerRank == MauBinhRank.BROKEN) {
                    continue;
                }
                rankIndex++;
                RadioButton btn = new RadioButton(
                        root.getWidth() / 2,
                        root.getHeight() - padding - ((rankIndex - 1) * 2 + 1) * rankHeight / 2,
                        root.getWidth() - 10,
                        rankHeight - 4,
                        MauBinhGameActivity.handRankingDialogRowTR,
                        pokerRank.toString(),
                        BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
                btn.setSelectedColor(Color.parseColor("#490000"));
                btn.setNormalColor(Color.parseColor("#fffec0"));
                // Checked rows show the second tile of the row texture.
                btn.setCheckedTileIndex(1);
                root.attachChild(btn);
                map.put(pokerRank, btn);
            }
        }
    }

    /**
     * Receives the id of each tab selection, including those made through setCurrentTab.
     */
    public interface MauBinhHandRankingListener {
        public void onTabSelected(int id);
    }
}
