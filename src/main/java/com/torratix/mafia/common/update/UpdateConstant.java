/*
 * Integer codes for update states: none, hint, cancelled optional update, and mandatory update.
 */
package com.torratix.mafia.common.update;

public class UpdateConstant {
    //缺省
    public static final int UPDDATE_NO=0;
    //更新提示
    public static final int UPDDATE_HINT=1;
    //不更新的选择取消
    public static final int UPDDATE_CANCLE=2;
    //必须更新的选择
    public static final int UPDDATE_MUST=3;
}
