package com.torratix.mafia.module.main.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.AppHarness;
import com.torratix.mafia.module.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomsTabTest extends AppHarness {

    @Test
    public void roomListFillsThreeColumnsAndHeaderShowsTheUser() throws Exception {
        MainTabActivity main = startLoggedIn();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitFor("the rooms", () -> find(list, "3/12") != null);
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View first = (View) find(list, "3/12").getParent().getParent();
        assertEquals("语音 2.0", ((TextView) first.findViewById(R.id.textview_room_name)).getText().toString());
        assertEquals("新手来玩", ((TextView) first.findViewById(R.id.textview_room_jianjie)).getText().toString());
        assertEquals("等待开始", ((TextView) first.findViewById(R.id.textview_room_state)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.iamge_room_lock).getVisibility());
        View locked = (View) find(list, "12/12").getParent().getParent();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iamge_room_lock).getVisibility());
        assertEquals("小明", ((TextView) main.findViewById(R.id.text_user_nick_name)).getText().toString());
        assertEquals("100", ((TextView) main.findViewById(R.id.image_user_gold)).getText().toString());

        // a pull asks again and shows a room opened since
        com.google.gson.JsonObject room = new com.google.gson.JsonParser().parse(server.state.getAsJsonArray("rooms").get(0).toString()).getAsJsonObject();
        room.addProperty("nownum", 5);
        server.state.getAsJsonArray("rooms").add(room);
        pass(2);
        ((in.srain.cube.views.ptr.PtrFrameLayout) main.findViewById(R.id.main_fragment_one_refresh)).autoRefresh();
        waitFor("the new room", () -> find(list, "5/12") != null);
    }

    /** The first text view under root showing this text, or null. */
    static TextView find(View root, String text) {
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
