/*
 * Lists the three event kinds, with codes 0 to 2. GetEventTypes builds a kind from a code, and
 * getDisplayStr turns a kind into a localized label.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;

public enum EventTypes {
    Team(0),
    Pair(1),
    Individual(2)
    ;

    private int value;
    public int getValue() {
        return value;
    }

    /**
     * Reads the label through the application context's resources, and starts from an empty string
     * that is returned unchanged if no case matches.
     */
    public String getDisplayStr(Context context) {
        String displayStr = "";
        switch (value) {
            case 0:
                displayStr = context.getApplicationContext().getString(R.string.event_types_team);
                break;
            case 1:
                displayStr = context.getApplicationContext().getString(R.string.event_types_pair);
                break;
            case 2:
                displayStr = context.getApplicationContext().getString(R.string.event_types_individual);
                break;
        }

        return displayStr;
    }

    private EventTypes(int value){
        this.value = value;
    }

    /**
     * Codes outside 0 to 2 return null rather than a default kind, and Event.getEventType passes
     * that null on to its caller.
     */
    public static EventTypes GetEventTypes(int value) {
        switch(value){
            case 0:
                return Team;
            case 1:
                return Pair;
            case 2:
                return Individual;
            default:
                return null;
        }
    }
}
