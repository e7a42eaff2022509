/*
 * Enumerates how a player's start position is chosen; each constant carries an int code, which
 * converts to and from numbers and picks the display string.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;

public enum PlayerStartPositionTypes {

    // Game start position
    EnterPosition(0),
    Random(1),
    EnterOnBRC(2);

    public int getValue() {
        return value;
    }

    // Get the string for displaying description
    public String getDisplayStr(Context context) {
        Context appContext = context.getApplicationContext();
        // Switches on the int code, not the constant, so the case numbers here must match the
        // constructor arguments above.
        switch (value) {
            case 0:
                return appContext.getString(R.string.entry_on_website_entry_position);
            case 1:
                return appContext.getString(R.string.entry_on_website_random);
            case 2:
                return appContext.getString(R.string.entry_member_no_on_brc);
            default:
                return "";
        }
    }

    private int value;

    private PlayerStartPositionTypes(int value) {
        this.value = value;
    }

    /**
     * Reverse of getValue, e.g. 1 gives Random; any code other than 0, 1 or 2 gives null, so
     * callers must check the result before use.
     */
    public static PlayerStartPositionTypes getPlayerStartPositionTypes(int value) {
        PlayerStartPositionTypes playerStartPositionType;
        switch (value) {
            case 0:
                playerStartPositionType = PlayerStartPositionTypes.EnterPosition;
                break;
            case 1:
                playerStartPositionType = PlayerStartPositionTypes.Random;
                break;
            case 2:
                playerStartPositionType = PlayerStartPositionTypes.EnterOnBRC;
                break;
            default:
                playerStartPositionType = null;
        }
        return playerStartPositionType;
    }
}
