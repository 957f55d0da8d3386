/*
 * Builds the profile dialog on BasicDialog from the player's character and formatted cash, with
 * one close label, then makes the dialog's avatar view visible.
 */
package com.tv.xeeng.gui.customview;

import android.content.Context;
import android.view.View;

import com.prinonex.R;
import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.gamedata.entity.Player;

/**
 * A player's profile: avatar, name and cash.
 */
public class UserProfileDialog extends BasicDialog {

    public UserProfileDialog(Context context, Player player) {
        super(context, player.character, "Tiền: " + CommonUtils.formatCash(player.cash), "Đóng", null);
        findViewById(R.id.dialog_avatar).setVisibility(View.VISIBLE);
    }
}
