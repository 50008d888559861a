/*
 * Holds the local player's game state in static fields and turns a player's role data into role
 * numbers, icons and labels. A role string has one digit per life: the first digit applies while
 * isfirstdead is 0 and the second once it is 1, while "-1" means no role yet. The per-player
 * readers take a player JSON object, catch every error and return a fallback such as -1 or the
 * unknown icon. The account methods work on one shared connection taken from XmppTool when this
 * class is first loaded, so that load waits until XmppTool has a connected connection.
 */
package com.torratix.mafia.openfire;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.logger.Logger;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;

/**
 * 用户助手类
 */
public class UserHelper {
    // 玩家身份--平民
    public static int FARMER = 0;
    // 玩家身份--警察
    public static int POLICE = 1;
    // 玩家身份--杀手
    public static int KILLER = 2;
    // 玩家身份--医生
    public static int DOCTOR = 3;
    // 玩家身份--狙击
    public static int GUNNER = 4;
    // 玩家身份--匪王
    public static int KILLERKING = 5;
    // 通用连接实例
    private static XMPPTCPConnection connection = XmppTool.getConnection();
    // 当前角色
    public static int role = -1;
    // 角色
    public static String playerrole = "-1";
    // 玩家座位号
    public static int seat = -2;
    // 是否先死亡
    public static int isfirstdead = -1;
    // 角色是否死亡
    public static int isdead = -1;
    //当前正在发言的人的座位号
    public static int speakseat = -1;
    // 是否是警察
    public static boolean myselfispolice = false;
    // 是否是杀手
    public static boolean myselfiskiller = false;
    // 是否是医生
    public static boolean myselfisdoctor = false;
    // 是否是狙击
    public static boolean myselfisgunner = false;
    // 是否是平民
    public static boolean myselfisperson = false;

    /**
     * 清空数据
     */
    public static void clearData() {
        // Resets every field to the same value as its initializer, so checks such as
        // isInterceptObserveAction, which reads seat -2 as "not seated", behave as they did before
        // any game.
        role = -1;
        playerrole = "-1";
        seat = -2;
        isfirstdead = -1;
        isdead = -1;
        speakseat = -1;
        myselfispolice = false;
        myselfiskiller = false;
        myselfisdoctor = false;
        myselfisgunner = false;
        myselfisperson = false;
    }

    /**
     * 根据当前角色串更新自己的身份标识
     */
    public static void updateRole() {

        // Nothing is changed while no role has been assigned, so the flags keep the values from
        // clearData or from the last valid role string.
        if (playerrole != null && !playerrole.equals("-1")) {
            // Each flag picks the digit for the current life. With "12" and isfirstdead 0 the
            // player is police, and with isfirstdead 1 the same string makes the player a killer.
            myselfispolice = (playerrole.startsWith("1") && isfirstdead == 0) || (playerrole.endsWith("1") && isfirstdead == 1);
            // A 5 (KILLERKING) counts as a killer. As the second digit it counts in either life:
            // "05" with isfirstdead 0 gives myselfiskiller true.
            myselfiskiller = (playerrole.startsWith("2") && isfirstdead == 0) || (playerrole.endsWith("2") && isfirstdead == 1) || (playerrole.startsWith("5") && isfirstdead == 0) || playerrole.endsWith("5");
            myselfisdoctor = (playerrole.startsWith("3") && isfirstdead == 0) || (playerrole.endsWith("3") && isfirstdead == 1);
            myselfisgunner = (playerrole.startsWith("4") && isfirstdead == 0) || (playerrole.endsWith("4") && isfirstdead == 1);
            // Any 5 in the string blocks the farmer flag in the first life, so "05" with
            // isfirstdead 0 leaves myselfisperson false even though its first digit is 0.
            myselfisperson = (playerrole.startsWith("0") && isfirstdead == 0 && !playerrole.contains("5")) || (playerrole.endsWith("0") && isfirstdead == 1);

            // Only the role string and the five flags are logged, not isfirstdead. Reading these
            // lines alone will not show which digit was used.
            Logger.d("UserHelper.playerrole： " + playerrole);
            Logger.d("UserHelper.myselfispolice： " + myselfispolice);
            Logger.d("UserHelper.myselfisdoctor： " + myselfisdoctor);
            Logger.d("UserHelper.myselfisgunner： " + myselfisgunner);
            Logger.d("UserHelper.myselfisperson： " + myselfisperson);
            Logger.d("UserHelper.myselfiskiller： " + myselfiskiller);
        }
    }

    /**
     * 获取6人 涉及 当前 角色
     *
     * @param user
     * @return
     */
    public static int getV6CurrentRole(JSONObject user) {
        // Returns -1 when the key is missing, the value is "-1", or the chosen character is not a
        // digit.
        int userrole = -1;
        try {
            String playerrole = user.getString("playerrole");
            // A '-' marks an unassigned role such as "-1". Without this check, substring(0, 1)
            // would yield "-" and fail to parse.
            if (!playerrole.contains("-")) {
                // 未先死亡取第一个角色
                if (user.getInt("isfirstdead") == 0) {
                    // For "34" with isfirstdead 0 this gives 3 (DOCTOR). With isfirstdead 1 the
                    // else branch gives 4 (GUNNER).
                    userrole = Integer.valueOf(playerrole.substring(0, 1));
                } else {// 否则取第二个角色
                    userrole = Integer.valueOf(playerrole.substring(1, 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userrole;
    }

    /**
     * 获取6人 涉及 角色 全
     *
     * @param user
     * @return
     */
    public static String getRoleAll(JSONObject user) {
        // Returns the raw role string unchanged, or "-1" if the key is missing or cannot be read
        // as a string.
        String userrole = "-1";
        try {
            userrole = user.getString("playerrole");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userrole;
    }

    /**
     * 获取2人涉及 当前 角色
     *
     * @param user
     * @return
     */
    public static int getV2CurrentRole(JSONObject user) {
        // Always reads the first digit, whatever isfirstdead holds, so "12" always gives 1.
        int userrole = -1;
        try {
            String playerrole = user.getString("playerrole");
            if (!playerrole.contains("-")) {
                userrole = Integer.valueOf(playerrole.substring(0, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userrole;
    }

    /**
     * 获取第一次出现的角色
     *
     * @param user
     * @return
     */
    public static int getFirstRole(JSONObject user) {
        int userrole = -1;
        try {
            // There is no '-' check here: for "-1" the first character "-" fails to parse and the
            // catch leaves -1.
            userrole = Integer.valueOf(user.getString("playerrole").substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userrole;
    }

    /**
     * 是否第一次死亡
     *
     * @param user
     * @return
     */
    public static boolean getIsfirstdead(JSONObject user) {
        boolean dead = false;
        try {
            // True only for exactly 1. Any other number, or a missing key, gives false.
            if (user.getInt("isfirstdead") == 1) {
                dead = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dead;
    }

    /**
     * 是否死亡
     *
     * @param user
     * @return
     */
    public static boolean getIsdead(JSONObject user) {
        boolean dead = false;
        try {
            // As with isfirstdead, only the value 1 counts as dead, and a missing or non-numeric
            // key gives false.
            if (user.getInt("isdead") == 1) {
                dead = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dead;
    }

    /**
     * 获取第二次出现的角色
     *
     * @param user
     * @return
     */
    public static int getSecondRole(JSONObject user) {
        int userrole = -1;
        try {
            // A one-character string makes substring(1, 2) throw, and the catch returns -1.
            userrole = Integer.valueOf(user.getString("playerrole").substring(1, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userrole;
    }

    /**
     * 获取玩家第一次角色icon
     *
     * @param user
     * @return
     */
    public static int getFirstRoleIcon(JSONObject user) {
        // The unknown-player icon is kept for "-1", for a missing key and for any digit outside 0
        // to 5.
        int resid = R.mipmap.index_room_player_unknown_2x;
        try {
            String playerrole = user.getString("playerrole");
            if (!playerrole.equals("-1")) {
                int userrole = Integer.valueOf(playerrole.substring(0, 1));
                if (userrole == FARMER) {
                    resid = R.mipmap.icon_person;
                } else if (userrole == POLICE) {
                    resid = R.mipmap.icon_police;
                } else if (userrole == KILLER) {
                    resid = R.mipmap.icon_killer;
                } else if (userrole == DOCTOR) {
                    resid = R.mipmap.icon_doctor;
                } else if (userrole == GUNNER) {
                    resid = R.mipmap.icon_gunner;
                } else if (userrole == KILLERKING) {
                    resid = R.mipmap.icon_killerking;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resid;
    }

    /**
     * 获取当前角色ICON
     *
     * @return
     */
    public static int getRoleIcon(int userrole) {
        // Maps the role numbers 0 to 5 to small icons. Any other value, such as -1 from a failed
        // read, gives the unknown-player icon.
        int resid = R.mipmap.index_room_player_unknown_2x;
        try {

            if (userrole == FARMER) {
                resid = R.mipmap.icon_person;
            } else if (userrole == POLICE) {
                resid = R.mipmap.icon_police;
            } else if (userrole == KILLER) {
                resid = R.mipmap.icon_killer;
            } else if (userrole == DOCTOR) {
                resid = R.mipmap.icon_doctor;
            } else if (userrole == GUNNER) {
                resid = R.mipmap.icon_gunner;
            } else if (userrole == KILLERKING) {
                resid = R.mipmap.icon_killerking;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resid;
    }

    /**
     * 获取当前角色大图ICON
     *
     * @return
     */
    public static int getRoleBigIcon(int userrole) {
        // Uses the same mapping as getRoleIcon but returns the large image for each role.
        // Unmatched values also fall back to the unknown-player icon.
        int resid = R.mipmap.index_room_player_unknown_2x;
        try {

            if (userrole == FARMER) {
                resid = R.mipmap.icon_person_big;
            } else if (userrole == POLICE) {
                resid = R.mipmap.icon_police_big;
            } else if (userrole == KILLER) {
                resid = R.mipmap.icon_killer_big;
            } else if (userrole == DOCTOR) {
                resid = R.mipmap.icon_doctor_big;
            } else if (userrole == GUNNER) {
                resid = R.mipmap.icon_gunner_big;
            } else if (userrole == KILLERKING) {
                resid = R.mipmap.icon_killerking_big;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resid;
    }

    /**
     * 获取当前角色text信息
     *
     * @return
     */
    public static String getRoleText(int userrole) {
        // The default is the farmer label, so -1 or any unknown number is shown as "平民" rather
        // than as an unknown role.
        String resid = "平民";
        try {

            if (userrole == FARMER) {
                resid = "平民";
            } else if (userrole == POLICE) {
                resid = "警察";
            } else if (userrole == KILLER) {
                resid = "杀手";
            } else if (userrole == DOCTOR) {
                resid = "医生";
            } else if (userrole == GUNNER) {
                resid = "狙击";
            } else if (userrole == KILLERKING) {
                resid = "匪王";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resid;
    }

    /**
     * 获取玩家第二次角色icon
     *
     * @param user
     * @return
     */
    public static int getSecondRoleIcon(JSONObject user) {
        // Uses the same mapping as getFirstRoleIcon, applied to the second digit.
        int resid = R.mipmap.index_room_player_unknown_2x;
        try {
            String playerrole = user.getString("playerrole");
            if (!playerrole.equals("-1")) {
                int userrole = Integer.valueOf(playerrole.substring(1, 2));
                if (userrole == FARMER) {
                    resid = R.mipmap.icon_person;
                } else if (userrole == POLICE) {
                    resid = R.mipmap.icon_police;
                } else if (userrole == KILLER) {
                    resid = R.mipmap.icon_killer;
                } else if (userrole == DOCTOR) {
                    resid = R.mipmap.icon_doctor;
                } else if (userrole == GUNNER) {
                    resid = R.mipmap.icon_gunner;
                } else if (userrole == KILLERKING) {
                    resid = R.mipmap.icon_killerking;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resid;
    }

    /**
     * 登录状态
     *
     * @return
     */
    public static boolean islogin() {

        // Only a non-null connection that has finished login counts as logged in.
        return connection == null ? false : connection.isAuthenticated();
    }

    /**
     * Regist
     *
     * @param account
     * @param password
     * @return
     */
    public static String regist(String account, String password) {
        // Return codes: "0" means no connection, "1" means already logged in or account created,
        // and "3" means one of the three caught Smack failures.
        if (connection == null) {
            return "0";
        } else if (connection.isAuthenticated()) {
            return "1";
        }
        try {
            // Registers the account over the unauthenticated connection, so this must run before
            // login.
            AccountManager.getInstance(connection).createAccount(account, password);
            Logger.d(connection.getHost());
            return "1";
        } catch (SmackException.NoResponseException e1) {
            e1.printStackTrace();
        } catch (XMPPException.XMPPErrorException e1) {
            e1.printStackTrace();
        } catch (SmackException.NotConnectedException e1) {
            e1.printStackTrace();
        }
        return "3";
    }

    /**
     * Login
     *
     * @param a
     * @param p
     * @return
     */
    public static boolean login(String a, String p) {
        boolean flag = false;
        try {
            if (connection != null) {
                // Any failure, including wrong credentials or a lost connection, is caught and
                // reported only as false.
                connection.login(a, p, "android");// 最后一个参数是resource，标识客户端
                Logger.d(connection.getHost());
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;// 成功与否
    }

    /**
     * Changepassword
     *
     * @param pwd
     */
    public static boolean changePassword(XMPPConnection connection, String pwd) {
        boolean iscg = false;
        try {
            // Uses the connection passed in rather than the shared field. Every exception is
            // swallowed and shows up only as false.
            AccountManager.getInstance(connection).changePassword(pwd);
            iscg = true;
        } catch (Exception e) {
        }
        return iscg;
    }

    /**
     * Deleteaccount
     *
     * @param connection
     * @return
     */
    public static boolean deleteAccount(XMPPConnection connection) {
        boolean deleteok = false;
        try {
            // Also uses the passed connection, and all errors are reduced to false.
            AccountManager.getInstance(connection).deleteAccount();
            deleteok = true;
        } catch (Exception e) {
        }

        return deleteok;
    }

    /**
     * 是否拦截房间操作
     *
     * @return
     */
    public static boolean isInterceptObserveAction() {
        // 未入座且房间状态已确定时拦截
        return seat == -2 && MyRoomHelper.roomState != -1;
    }
}
