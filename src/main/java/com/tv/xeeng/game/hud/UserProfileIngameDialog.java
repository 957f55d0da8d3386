/*
 * A subclass of UserProfileDialog in the game package that adds nothing and passes the context and
 * player straight to the parent constructor.
 */
package com.tv.xeeng.game.hud;

import android.content.Context;

import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.gui.customview.UserProfileDialog;

public class UserProfileIngameDialog extends UserProfileDialog {
    public UserProfileIngameDialog(Context context, Player player) {
        super(context, player);
    }
}
