/*
 * Static navigation helpers that each build an explicit Intent for one screen, attach any extras
 * that screen reads, and start it from the given Context. The class holds no state of its own;
 * toFamily reads the current family from FamilyHelper before deciding whether to navigate. Some
 * methods do more than start a screen: toUserLogin finishes the calling activity afterwards, and
 * toMainTab calls ActivityManager's finishAllActivity after starting the main tab. Only toWebsite,
 * toJushaDetail, toSendMessage and toFamily add FLAG_ACTIVITY_NEW_TASK, so only these can be
 * called from a non-Activity Context such as the application. The other methods expect an Activity
 * context, as Android requires when that flag is missing.
 */
package com.torratix.mafia.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torratix.commonutils.ActivityManager;
import com.torratix.greendao.PReportBean;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.family.CheckAddFamilyActivity;
import com.torratix.mafia.module.family.CreateFamilyActivity;
import com.torratix.mafia.module.family.FamilyActivity;
import com.torratix.mafia.module.family.FamilyInfoActivity;
import com.torratix.mafia.module.family.FamilyManageActivity;
import com.torratix.mafia.module.family.FamilySettingActivity;
import com.torratix.mafia.module.family.FamilyUserActivity;
import com.torratix.mafia.module.game.PlayGameActivity;
import com.torratix.mafia.module.jusha.JushaCreateActivity;
import com.torratix.mafia.module.jusha.JushaDetailActivity;
import com.torratix.mafia.module.jusha.JushaJoinListActivity;
import com.torratix.mafia.module.jusha.MianshaListActivity;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.module.main.four.PersonalSettingActivity;
import com.torratix.mafia.module.main.four.PesonalDefineFacapicActivity;
import com.torratix.mafia.module.main.three.MyBlackActivity;
import com.torratix.mafia.module.moments.MomentShowPicActivity;
import com.torratix.mafia.module.moments.MomentsCommentListActivity;
import com.torratix.mafia.module.moments.MomentsListActivity;
import com.torratix.mafia.module.moments.MomentsPublishActivity;
import com.torratix.mafia.module.moments.MomentsRewardListActivity;
import com.torratix.mafia.module.other.ShowPicActivity;
import com.torratix.mafia.module.other.WebsiteActivity;
import com.torratix.mafia.module.sound.MySoundNavigationActivity;
import com.torratix.mafia.module.sound.SoundNavigationActivity;
import com.torratix.mafia.module.sound.SoundPublishActivity;
import com.torratix.mafia.module.users.edit.FindPasswordActivity;
import com.torratix.mafia.module.users.edit.UpdateHeaderActivity;
import com.torratix.mafia.module.users.edit.UpdatePWDActivity;
import com.torratix.mafia.module.users.login.LoginActivity;
import com.torratix.mafia.module.users.message.SendMessageActivity;
import com.torratix.mafia.module.users.product.ProductActivity;
import com.torratix.mafia.module.users.report.ReportCommentListActivity;
import com.torratix.mafia.module.users.report.ReportListActivity;
import com.torratix.mafia.module.users.report.ReportWebsiteActivity;
import com.torratix.mafia.module.users.search.SearchUserActivity;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.FamilyHelper;

import java.util.ArrayList;
import java.util.List;

public class JumpHelper {

    // 跳到登录
    public static void toUserLogin(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        // The login screen is requested first, and then the caller is cast to Activity and
        // finished. A Context that is not an Activity therefore throws ClassCastException after
        // the launch has already been requested.
        context.startActivity(i);
        ((Activity) context).finish();
    }

    // 跳到修改密码
    public static void toUserUpdatePWD(Context context) {
        Intent i = new Intent(context, UpdatePWDActivity.class);
        context.startActivity(i);
    }

    // 跳到修改头像
    public static void toUpdateHeader(Context context) {
        Intent i = new Intent(context, UpdateHeaderActivity.class);
        context.startActivity(i);
    }

    // 跳到申诉记录
    public static void toReportList(Context context) {
        Intent i = new Intent(context, ReportListActivity.class);
        context.startActivity(i);
    }

    // 跳到查看申诉
    public static void toReportWebsite(Context context, PReportBean reportBean) {
        Intent i = new Intent(context, ReportWebsiteActivity.class);
        // The report bean is passed inside a Bundle as a Serializable under
        // Constant.IntentReport.BEAN. PReportBean has to stay Serializable for this call to
        // compile.
        Bundle b = new Bundle();
        b.putSerializable(Constant.IntentReport.BEAN, reportBean);
        i.putExtras(b);
        context.startActivity(i);
    }

    // 跳到我发布的声音
    public static void toMySoundNavigation(Context context) {
        Intent i = new Intent(context, MySoundNavigationActivity.class);
        context.startActivity(i);
    }

    // 跳到声音导航台
    public static void toSoundNavigation(Context context) {
        Intent i = new Intent(context, SoundNavigationActivity.class);
        context.startActivity(i);
    }

    // 跳到声音发布
    public static void toSoundPublish(Context context) {
        Intent i = new Intent(context, SoundPublishActivity.class);
        context.startActivity(i);
    }

    // 跳到通用网页
    public static void toWebsite(Context context, String name, String url) {
        // A null url makes the method return without navigating and without any message. A null
        // name is replaced by an empty string, so the web name extra is always a non-null String.
        if (null != url) {
            if (null == name) {
                name = "";
            }
            Intent i = new Intent(context, WebsiteActivity.class);
            i.putExtra("intent_web_name", name);
            i.putExtra(
                    "intent_web_url",
                    url);
            // NEW_TASK lets this helper start the web screen from a Context that is not an
            // Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    // 跳到图片
    public static void toShowPic(Context context, List<String> list) {
        Intent i = new Intent(context, ShowPicActivity.class);
        // The cast requires the caller to pass an ArrayList; any other List implementation, such
        // as one from Arrays.asList, throws ClassCastException here. This overload sends no
        // POSITION extra.
        i.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, (ArrayList<String>) list);
        context.startActivity(i);
    }

    // 跳到图片
    public static void toShowPic(Context context, List<String> list, int position) {
        Intent i = new Intent(context, ShowPicActivity.class);
        i.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, (ArrayList<String>) list);
        // This overload adds the position under POSITION next to the same picture list.
        i.putExtra(Constant.IntentKey.POSITION, position);
        context.startActivity(i);
    }

    // 跳到图片
    public static void toMomentShowPic(Context context, List<String> list, int position) {
        // Sends the same two extras as the positioned toShowPic, but opens MomentShowPicActivity
        // instead of ShowPicActivity. The same ArrayList cast requirement applies.
        Intent i = new Intent(context, MomentShowPicActivity.class);
        i.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, (ArrayList<String>) list);
        i.putExtra(Constant.IntentKey.POSITION, position);
        context.startActivity(i);
    }

    // 跳到图片
    public static void toShowPic(Context context, String url) {
        // A single URL is wrapped in a one-element list, so ShowPicActivity receives the same
        // SHOW_PIC extra as it does from the list overloads. For example, "a.jpg" becomes
        // ["a.jpg"]. A null url does nothing.
        if (null != url) {
            Intent i = new Intent(context, ShowPicActivity.class);
            ArrayList<String> list = new ArrayList<String>();
            list.add(url);
            i.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, (ArrayList<String>) list);
            context.startActivity(i);
        }
    }

    // 跳到主页
    public static void toMainTab(Context context) {
        Intent i = new Intent(context, MainTabActivity.class);
        context.startActivity(i);
        // Runs after MainTabActivity has been requested. Unlike toUserLogin, which finishes only
        // the caller, this goes through ActivityManager's finishAllActivity.
        ActivityManager.getAppManager().finishAllActivity();
    }

    // 跳到玩游戏
    public static void toPlayGame(Context context) {
        Intent i = new Intent(context, PlayGameActivity.class);
        context.startActivity(i);
    }

    // 跳到创建家族
    public static void toCreateFamily(Context context) {
        Intent i = new Intent(context, CreateFamilyActivity.class);
        context.startActivity(i);
    }

    // 跳到名杀列表
    public static void toMianshaList(Context context) {
        Intent i = new Intent(context, MianshaListActivity.class);
        context.startActivity(i);
    }

    // 跳到聚杀创建
    public static void toJushaCreate(Context context) {
        Intent i = new Intent(context, JushaCreateActivity.class);
        context.startActivity(i);
    }

    // 跳到聚杀详情
    public static void toJushaDetail(Context context, String jushaid) {
        Intent i = new Intent(context, JushaDetailActivity.class);
        // toJushaDetail and toJushaJoinList both write the id under the literal key
        // "intent_jusha_id". That key string has to match what the receiving activities read.
        i.putExtra(
                "intent_jusha_id",
                jushaid);
        // Only the detail screen gets NEW_TASK; toJushaJoinList does not. That means only the
        // detail screen can be opened from a non-Activity Context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    // 跳到聚杀报名列表
    public static void toJushaJoinList(Context context, String jushaid) {
        Intent i = new Intent(context, JushaJoinListActivity.class);
        i.putExtra(
                "intent_jusha_id",
                jushaid);
        context.startActivity(i);
    }

    // 跳到发短信
    public static void toSendMessage(Context context, String userid, String toid, String nickname) {
        Intent i = new Intent(context, SendMessageActivity.class);
        // Each of the three String extras is keyed by a CommonData constant. Null values are
        // passed through unchecked.
        i.putExtra(CommonData.INTENT_USER_ID, userid);
        i.putExtra(CommonData.INTENT_TO_ID, toid);
        i.putExtra(CommonData.INTENT_NICKNAME, nickname);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    // 跳到我的家族
    public static void toFamily(Context context) {
        // Reads the current family id from FamilyHelper. If it is null, a short toast telling the
        // user they have not joined a family is shown instead of navigating. getFamily() itself
        // must not return null, or this line throws.
        if (null == FamilyHelper.getFamily().getFamilyId()) {
            ToastUtils.showShortMessage("您还没有加入任何家族");
        } else {
            Intent i = new Intent(context, FamilyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    // 跳到家族资料
    public static void toFamilyInfo(Context context, String familyid) {
        Intent i = new Intent(context, FamilyInfoActivity.class);
        i.putExtra(CommonData.INTENT_FAMILY_ID, familyid);
        // isinvited is always sent as the String "0", not as an int or boolean, so a receiver has
        // to read it with getStringExtra.
        i.putExtra("isinvited", "0");
        context.startActivity(i);
    }

    // 跳到家族成员
    public static void toFamilyUser(Context context) {
        Intent i = new Intent(context, FamilyUserActivity.class);
        context.startActivity(i);
    }

    // 跳到用户搜索
    public static void toUserSearch(Context context) {
        Intent i = new Intent(context, SearchUserActivity.class);
        context.startActivity(i);
    }

    // 跳到黑名单列表
    public static void toUserBlackList(Context context) {
        Intent i = new Intent(context, MyBlackActivity.class);
        context.startActivity(i);
    }

    // 跳到礼品兑换
    public static void toUserProduct(Context context) {
        Intent i = new Intent(context, ProductActivity.class);
        context.startActivity(i);
    }

    // 跳到家族管理
    public static void toFamilyManage(Context context, String familyid) {
        Intent i = new Intent(context, FamilyManageActivity.class);
        // Uses the same CommonData.INTENT_FAMILY_ID key as toFamilyInfo, but sends no isinvited
        // extra.
        i.putExtra(CommonData.INTENT_FAMILY_ID, familyid);
        context.startActivity(i);
    }

    // 跳到家族设置
    public static void toFamilySetting(Context context, String familyid) {
        Intent i = new Intent(context, FamilySettingActivity.class);
        // Takes the same single family id extra as toFamilyManage.
        i.putExtra(CommonData.INTENT_FAMILY_ID, familyid);
        context.startActivity(i);
    }

    // 跳到朋友圈
    public static void toMomentsList(Context context) {
        Intent i = new Intent(context, MomentsListActivity.class);
        context.startActivity(i);
    }

    // 跳到朋友圈
    public static void toMomentsList(Context context, String userid) {
        Intent i = new Intent(context, MomentsListActivity.class);
        // This overload adds the user id under MYUSERID. The no-argument toMomentsList sends no
        // user id at all.
        i.putExtra(Constant.IntentMoments.MYUSERID, userid);
        context.startActivity(i);
    }

    // 跳到朋友圈发布
    public static void toMomentsPublish(Context context) {
        Intent i = new Intent(context, MomentsPublishActivity.class);
        context.startActivity(i);
    }

    // 跳到朋友圈评论列表
    public static void toMomentsCommentList(Context context, String id) {
        Intent i = new Intent(context, MomentsCommentListActivity.class);
        // The moment id goes under Constant.IntentMoments.ID.
        i.putExtra(Constant.IntentMoments.ID, id);
        context.startActivity(i);
    }

    // 跳到申诉评论列表
    public static void toReportCommentList(Context context, String id) {
        Intent i = new Intent(context, ReportCommentListActivity.class);
        // Reuses the moments ID key for a report id, so the report and moments comment lists read
        // their id under the same key.
        i.putExtra(Constant.IntentMoments.ID, id);
        context.startActivity(i);
    }

    // 跳到打赏列表
    public static void toMomentsRewardList(Context context, String id) {
        Intent i = new Intent(context, MomentsRewardListActivity.class);
        // The moments ID key is used again here, for the reward list.
        i.putExtra(Constant.IntentMoments.ID, id);
        context.startActivity(i);
    }

    // 跳到找回密码
    public static void toFindPassword(Context context) {
        Intent i = new Intent(context, FindPasswordActivity.class);
        context.startActivity(i);
    }

    // 跳到个性设置
    public static void toPersonalSettig(Context context) {
        Intent i = new Intent(context, PersonalSettingActivity.class);
        context.startActivity(i);
    }

    // 跳到自定义头像
    public static void toPersonalDefineFacepic(Context context) {
        Intent i = new Intent(context, PesonalDefineFacapicActivity.class);
        context.startActivity(i);
    }

    // 跳到添加家族
    public static void toCheckAddFamily(Context context) {
        Intent i = new Intent(context, CheckAddFamilyActivity.class);
        context.startActivity(i);
    }

}
