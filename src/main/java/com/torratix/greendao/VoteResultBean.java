/*
 * Turns one vote announcement line into the number of the player voted for and the list of voter
 * numbers. It splits on a full-width colon and strips fixed marker text, and parse never returns
 * null.
 */
package com.torratix.greendao;

import java.util.Arrays;

public class VoteResultBean {
    private String userNum;
    private String[] voteUsers;

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }


    public void setVoteUsers(String[] voteUsers) {
        this.voteUsers = voteUsers;
    }

    public String getUserNum() {
        return userNum;
    }


    public String[] getVoteUsers() {
        return voteUsers;
    }

    /**
     * Example: "投3号玩家：1号,5号" splits into "投3号玩家" and "1号,5号", giving userNum "3" and voteUsers
     * ["1","5"]. A null input, or one without the full-width colon "：", returns a bean whose
     * fields are both null, and any text after a second colon is ignored.
     */
    public static VoteResultBean parse(String str){
        VoteResultBean bean = new VoteResultBean();
        if(str!=null){
            String[] strStr = str.split("：");
            if(strStr!=null&&strStr.length>1){
                String userStr = strStr[0];
                String voterStr = strStr[1];
                bean.userNum = userStr.replace("投","").replace("号玩家","");
                if(voterStr!=null){
                    String[] voters =  voterStr.split(",");
                    if(voters!=null&&voters.length>0){
                        for (int i = 0;i<voters.length;i++){
                            voters[i] = voters[i].replace("号","");
                        }
                        bean.voteUsers = voters;
                    }
                }
            }
        }
        return bean;
    }

    @Override
    public String toString() {
        return "VoteResultBean [userNum=" + userNum + ", voteUsers=" + Arrays.toString(voteUsers) + "]";
    }
}
