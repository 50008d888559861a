/*
 * Holds one enum naming three phone flows: login, registration and forgotten password.
 */
package com.torratix.mafia.common;

/**
 * ==============================================
 * 枚举占位
 * ==============================================
 */
public class EnumConstant {

    public enum FROM_TYPE_PHONE {
        LOGIN, REGIST, FORGETPWD;
    }

}
