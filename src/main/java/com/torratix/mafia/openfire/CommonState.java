/*
 * Keeps two global audio settings; only btChangeHF goes through a setter, which also tells
 * VoiceHelper that the stream type changed.
 */
package com.torratix.mafia.openfire;

import com.torratix.mafia.voice.VoiceHelper;

public class CommonState {
    private static int btChangeHF = 1;
    public static int soundOnOff = 1;//开着

    public static int getBtChangeHF() {
        return btChangeHF;
    }

    public static void setBtChangeHF(int BT_CHANGE_HF) {
        CommonState.btChangeHF = BT_CHANGE_HF;
        VoiceHelper.audioStreamTypeChanged();
    }
}
