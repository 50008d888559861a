/*
 * Two string fields with getters only. Nothing in the class sets them, so whatever builds the bean
 * fills them.
 */
package com.torratix.mafia.voice;

/**
 * One system voice from GetSystemVoiceService: the audio file's URL and the game message text
 * that triggers it.
 */
public class VoiceBean {

    private String voiceurl;

    private String msgtext;

    public String getVoiceurl() {
        return voiceurl;
    }

    public String getMsgtext() {
        return msgtext;
    }
}
