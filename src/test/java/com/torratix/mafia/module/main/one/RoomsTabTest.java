/*
 * Robolectric tests of the rooms tab: the room grid and user header, pull to refresh, buying VIP
 * or gold through product popups and a payment choice, the props centre, and the loudspeaker
 * dialog and banner. The popups and the banner are separate windows, so popup and banner search
 * the window manager's attached views. find walks the activity's view tree by text. Payment
 * results are switched by static setters on PayTask and WXAPIFactory, which the tests reset in
 * finally blocks so later tests start unpaid. Server answers are shaped beforehand by editing
 * server.state, and a test only checks after the request it depends on has been recorded.
 */
package com.torratix.mafia.module.main.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.ch.mafiaandroid.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.module.game.content.LoudSpeakerDialogFragment;
import com.torratix.mafia.module.main.MainTabActivity;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.module.other.WebsiteActivity;
import com.torratix.mafia.module.users.product.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.alipay.sdk.app.PayTask;


import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomsTabTest extends AppHarness {

    @Test
    public void roomListFillsThreeColumnsAndHeaderShowsTheUser() throws Exception {
        MainTabActivity main = startLoggedIn();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        // The rooms load in the background, so the test waits for a room's title to appear in the
        // grid.
        waitFor("the rooms", () -> find(list, "一起来玩") != null);
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The title's parent is taken as the room's cell, and the name, head count, state and lock
        // views are read from it.
        View first = (View) find(list, "一起来玩").getParent();
        assertEquals("语音 2.0", ((TextView) first.findViewById(R.id.textview_room_name)).getText().toString());
        assertEquals("7/8", ((TextView) first.findViewById(R.id.textview_room_people_number)).getText().toString());
        assertEquals("等待开始", ((TextView) first.findViewById(R.id.textview_room_state)).getText().toString());
        // The lock icon is hidden for an open room and shown for the room 熟人局.
        assertEquals(View.GONE, first.findViewById(R.id.iamge_room_lock).getVisibility());
        View locked = (View) find(list, "熟人局").getParent();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iamge_room_lock).getVisibility());
        assertEquals("小明", ((TextView) main.findViewById(R.id.text_user_nick_name)).getText().toString());
        assertEquals("100", ((TextView) main.findViewById(R.id.image_user_gold)).getText().toString());

        // a pull asks again and shows a room opened since
        com.google.gson.JsonObject room = new com.google.gson.JsonParser().parse(server.state.getAsJsonArray("game_rooms").get(0).toString()).getAsJsonObject();
        // The room was copied by parsing its JSON text again, so these edits change only the copy;
        // it gets a new room name, a new title and no list.
        room.addProperty("roomname", "r7@conference.localhost");
        room.addProperty("title", "新开的房间");
        room.remove("list");
        server.state.getAsJsonArray("game_rooms").add(room);
        pass(2);
        ((in.srain.cube.views.ptr.PtrFrameLayout) main.findViewById(R.id.main_fragment_one_refresh)).autoRefresh();
        // The refresh asks the server again and shows the room added to server.state.
        waitFor("the new room", () -> find(list, "新开的房间") != null);
    }

    @Test
    public void buyVipListsTheProductsAndPaysWithAlipayUnpaidThenPaid() throws Exception {
        MainTabActivity main = startLoggedIn();
        waitFor("the header", () -> main.findViewById(R.id.reLayout_buy_vip) != null);
        click(main.getWindow().getDecorView(), R.id.reLayout_buy_vip);
        waitFor("the products", () -> popup(main) != null);
        // VIP products are requested with type 1; the gold test below asserts type 2.
        assertEquals("1", server.last("GetAndroidProductService").params.get("type"));
        View popup = popup(main);
        assertEquals("请选择要购买VIP的时长", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        ListView products = (ListView) popup.findViewById(R.id.lvsGetGold);
        assertEquals(2, products.getAdapter().getCount());
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("VIP一个月", ((TextView) row.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("20元", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());

        // Alipay's stand-in answers unpaid
        choose(main, products, 0, DialogInterface.BUTTON_NEGATIVE);
        waitFor("the failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid result never leads to the VIP check.
        assertNull(server.last("IsVIPService"));

        // paid: the server has had Alipay's notice, the app asks whether the user is VIP now
        PayTask.setResultStatus("9000");
        try {
            // The server's user is marked VIP first, so the app's check after payment finds the
            // VIP status.
            server.state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("isvip", "1");
            click(main.getWindow().getDecorView(), R.id.reLayout_buy_vip);
            waitFor("the products", () -> popup(main) != null);
            choose(main, (ListView) popup(main).findViewById(R.id.lvsGetGold), 1, DialogInterface.BUTTON_NEGATIVE);
            waitFor("the VIP check", () -> server.last("IsVIPService") != null);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, main.findViewById(R.id.image_user_vip).getVisibility());
        } finally {
            // Runs even if an assertion fails, so later tests get 6001 again.
            PayTask.setResultStatus("6001");
        }
    }

    @Test
    public void buyGoldWithWeChatStaysUnpaidUntilPaid() throws Exception {
        MainTabActivity main = startLoggedIn();
        waitFor("the header", () -> main.findViewById(R.id.reLayout_buy_gold) != null);
        click(main.getWindow().getDecorView(), R.id.reLayout_buy_gold);
        waitFor("the products", () -> popup(main) != null);
        assertEquals("2", server.last("GetAndroidProductService").params.get("type"));
        assertEquals("请选择要购买的金币数", ((TextView) popup(main).findViewById(R.id.tvTitle)).getText().toString());
        // The positive button of the payment choice is the WeChat path, and it first asks the
        // server for a WeChat order.
        choose(main, (ListView) popup(main).findViewById(R.id.lvsGetGold), 0, DialogInterface.BUTTON_POSITIVE);
        waitFor("the order", () -> server.last("GetWXpayService") != null);
        // The first gold product has product id 3.
        assertEquals("3", server.last("GetWXpayService").params.get("productid"));
        pass(1);
        // Without payment nothing was started and no VIP check followed.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(server.last("IsVIPService"));

        // paid: WeChat hands the result to the app, whose screens then refresh the user's gold
        main.findViewById(R.id.tvMainTabFour).performClick();
        // Changing tabs and coming back gives the first tab a fresh header before the paid
        // purchase.
        main.findViewById(R.id.tvMainTabOne).performClick();
        server.state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("gold", "500");
        WXAPIFactory.setPaid(true);
        try {
            click(main.getWindow().getDecorView(), R.id.reLayout_buy_gold);
            waitFor("the products", () -> popup(main) != null);
            choose(main, (ListView) popup(main).findViewById(R.id.lvsGetGold), 0, DialogInterface.BUTTON_POSITIVE);
            // peekNextStartedActivity leaves the intent in the queue, so next can still take
            // WXPayEntryActivity below.
            waitFor("WeChat's result", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } finally {
            WXAPIFactory.setPaid(false);
        }
        next(WXPayEntryActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The gold shown changes to 500, the value set on the server before paying.
        waitFor("the new gold", () -> "500".equals(((TextView) main.findViewById(R.id.image_user_gold)).getText().toString()));
    }

    @Test
    public void aVipBuyingVipIsRefused() throws Exception {
        server.state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("isvip", "1");
        MainTabActivity main = startLoggedIn();
        waitFor("the header", () -> main.findViewById(R.id.reLayout_buy_vip) != null);
        click(main.getWindow().getDecorView(), R.id.reLayout_buy_vip);
        waitFor("the products", () -> popup(main) != null);
        // After the reset, a null latest alert means choosing a product opened no payment dialog.
        ShadowAlertDialog.reset();
        ListView products = (ListView) popup(main).findViewById(R.id.lvsGetGold);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        assertEquals("你的会员还未过期", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void propsCentreListsProductsAndOpensTheirPage() throws Exception {
        MainTabActivity main = startLoggedIn();
        waitFor("the header", () -> main.findViewById(R.id.reLayout_daoju_center) != null);
        pass(2); // the list's pull header settles (its animation would hold the next screen's start)
        click(main.getWindow().getDecorView(), R.id.reLayout_daoju_center);
        ProductActivity props = next(ProductActivity.class);
        assertEquals("道具中心", ((TextView) props.findViewById(R.id.tvCenter)).getText().toString());
        ListView list = (ListView) props.findViewById(R.id.listviewContent);
        // The props list fills asynchronously with the single seeded product.
        waitFor("the products", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertNotNull(server.last("GetGoldProductService"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("改名卡", ((TextView) row.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("修改一次昵称", ((TextView) row.findViewById(R.id.tvProductDescription)).getText().toString());
        assertEquals("500金", ((TextView) row.findViewById(R.id.tvGold)).getText().toString());
        pass(2);
        row.performClick();

        WebsiteActivity web = next(WebsiteActivity.class);
        assertEquals("改名卡", ((TextView) web.findViewById(R.id.tvWebsiteTitle)).getText().toString());
        // The product page URL has the user id added, 10001 for the logged-in user.
        assertEquals("http://127.0.0.1/product/rename?userid=10001",
                shadowOf((WebView) web.findViewById(R.id.wvWebsite)).getLastLoadedUrl());
        // The back view finishes the web screen.
        click(web.getWindow().getDecorView(), R.id.tvWebsiteBack);
        assertTrue(web.isFinishing());
    }

    @Test
    public void loudspeakerRefusesEmptySendsAMessageAndShowsOneReceivedForFiveSeconds() throws Exception {
        MainTabActivity main = startLoggedIn();
        click(main.getWindow().getDecorView(), R.id.imageButton_laba);
        waitFor("the dialog", () -> main.getSupportFragmentManager().findFragmentByTag(LoudSpeakerDialogFragment.TAG) != null);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(LoudSpeakerDialogFragment.TAG)).getDialog();
        // An empty message is refused locally with a toast.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入小喇叭的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etLoudspeaker)).setText("今晚八点开局");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor("the success", () -> "发送小喇叭成功".equals(ShadowToast.getTextOfLatestToast()));
        // The typed message is sent to AddLoudspeakerService as message.
        assertEquals("今晚八点开局", server.last("AddLoudspeakerService").params.get("message"));

        // the room master may send it to this user too: any banner runs its 5 s first
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of step with a 20 ms sleep give background work about one second of
            // real time before the scheduler moves on.
            step();
            Thread.sleep(20);
        }
        // Six seconds passes the five seconds a banner from the test's own message stays up, so it
        // cannot be taken for the one sent next.
        pass(6);

        // what XmppTool sends on for the room master's loudspeaker message
        Intent heard = new Intent(CommonData.loudspeaker);
        heard.putExtra("msg", "{\"type\":\"loudspeaker\",\"nickname\":\"小红\",\"msg\":\"来玩\",\"picurl\":\"\",\"color\":\"#ee4682B4\",\"isvip\":\"1\"}");
        // The broadcast uses the CommonData.loudspeaker action and carries the message JSON under
        // msg.
        BaseApplication.getContext().sendBroadcast(heard);
        waitFor("the banner", () -> banner(main) != null);
        assertEquals("小红", ((TextView) banner(main).findViewById(R.id.tvNickname)).getText().toString());
        // The banner is still attached after four seconds and gone two seconds later, which bounds
        // its five-second life.
        pass(4);
        assertNotNull(banner(main));
        pass(2);
        assertNull(banner(main));
    }

    /** The loudspeaker banner on screen, or null. */
    static View banner(MainTabActivity main) {
        // Banners are matched by the text 来玩, so a banner for the test's own message is never
        // returned.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            TextView msg = (TextView) v.findViewById(R.id.tvloudspeakermsg);
            if (msg != null && "来玩".equals(msg.getText().toString()) && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    /** Takes a product in the popup and a payment way in the dialog that follows. */
    private static void choose(MainTabActivity main, ListView products, int position, int button) throws Exception {
        // The position is also given as the item id.
        products.performItemClick(products.getAdapter().getView(position, null, products), position, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Every product choice must open the same payment dialog before a button is pressed.
        assertEquals("请选择支付方式", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Once a payment way is picked, the product popup must be closed.
        assertNull(popup(main));
    }

    /** The product popup on screen, or null. */
    static View popup(MainTabActivity main) {
        // A view counts only if it contains the product list and is still attached, so an earlier
        // dismissed popup is skipped.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.lvsGetGold) != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    /** The first text view under root showing this text, or null. */
    static TextView find(View root, String text) {
        // The search is depth first and checks the root before its children, returning the first
        // exact match or null if nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
