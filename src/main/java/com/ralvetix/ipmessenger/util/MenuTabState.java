/*
 * Holds three process-wide boolean options in static fields, each setter mirroring its value into
 * a private 1 or 0 integer, and maps numeric tab identifiers to menu action resource ids.
 */
package com.ralvetix.ipmessenger.util;

import com.att.businessmessaging.R;

public class MenuTabState {
    public static boolean optionA;
    public static boolean optionB;
    public static boolean optionC;

    private static int optionAState;
    private static int optionBState;
    private static int optionCState;

    public static void setOptionA(boolean option) {
        optionA = option;
        if (optionA)
            optionAState = 1;
        else
            optionAState = 0;
    }

    public static void setOptionB(boolean option) {
        optionB = option;
        if (optionB)
            optionBState = 1;
        else
            optionBState = 0;
    }

    public static void setOptionC(boolean option) {
        optionC = option;
        if (optionC)
            optionCState = 1;
        else
            optionCState = 0;
    }

    /**
     * Tabs 3 and 4 share the contacts action, and any number outside 2 to 5 falls through to the
     * messages action.
     */
    public static int getTabActionId(int tabId) {
        switch (tabId) {
            case 2:
                return R.id.action_messages_scheduled;
            case 3:
            case 4:
                return R.id.action_contacts;
            case 5:
                return R.id.action_prefs;
            default:
                return R.id.action_messages;
        }
    }


}
