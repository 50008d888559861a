/*
 * Holds app-wide constants and shared state as public static fields: broadcast action names, keys
 * for intent extras and stored values, short message keys, two flags and five JSON arrays. None is
 * final, so any code can reassign them, and the arrays stay null until something sets them.
 */
package com.torratix.mafia.openfire;

import org.json.JSONArray;

public class CommonData {

    public static boolean istest = true;
    public static String wechatFirstBroadcast = "com.ch.mafia.wechatpayfirst";
    public static String wechatBroadcast = "com.ch.mafia.wechatpay";
    public static String houseBroadcast = "com.ch.mafia.houseinfochange";
    public static String mucBroadcast = "com.ch.mafia.mucmsg";
    /**
     * FamilyHelper.setMuc sends each family chat message as a broadcast with this action.
     */
    public static String familyBroadcast = "com.ch.mafia.familymsg";
    public static String loudspeaker = "loudspeaker";
    public static String speakinfo = "speakinfo";
    public static String paimaispeak = "paimaispeak";
    public static String paimaistop = "paimaistop";
    public static String roompublishstart = "roompublishstart";
    public static String roompublishstop = "roompublishstop";
    public static String roomplaystart = "roomplaystart";
    public static String roomplaystop = "roomplaystop";
    public static String roomnightpublishstart = "roomnightpublishstart";
    public static String roomnightpublishstop = "roomnightpublishstop";
    public static String mucChangeSubjectBroadcast = "com.ch.mafia.mucchangesubject";
    public static String gamerBroadcast = "com.ch.mafia.getgamer";
    /**
     * This has the same value as gamerBroadcast, so a receiver for one action also gets intents
     * sent with the other.
     */
    public static String paimaiBroadcast = "com.ch.mafia.getgamer";
    public static String roominfoBroadcast = "com.ch.mafia.getroominfo";
    public static String reconnectSuccessBroadcast = "com.ch.mafia.reconnectSuccess";
    public static String SPuserinfo = "spuserinfo";
    public static String SPPhonenum = "spphonenum";
    public static JSONArray todaydead;
    public static JSONArray nowgamers;
    public static JSONArray knowroles;
    public static JSONArray obgamers;
    public static JSONArray pmgamers;

    //定位
    public static boolean isForBaidu = true;
    public static String INTENT_USER_ID = "INTENT_USER_ID";
    public static String INTENT_USER_NEWSID = "INTENT_USER_NEWSID";
    public static String INTENT_TO_ID = "INTENT_TO_ID";
    public static String INTENT_NICKNAME = "INTENT_NICKNAME";
    public static String INTENT_FAMILY_ID = "INTENT_FAMILY_ID";
    public static String SP_MESSAGE_ALL = "SP_MESSAGE_ALL";
    public static String SP_MESSAGE_TOID = "SP_MESSAGE_TOID";
    public static String SP_USERMESSAGETIME = "user_messagetime";
    public static String SPREFRESHTIME = "refreshtime";
}
