/*
 * Feeds a grid from a JSON array of players, with one TextView per cell built in code rather than
 * inflated. Count, item and view all read the same array, held by reference, so a change to it
 * shows after notifyDataSetChanged.
 */
package com.torratix.mafia.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid cells for PopupWindowHelper's player list: each cell shows the player's nickname. A null
 * array gives an empty grid; an entry that is not an object shows an empty cell.
 */
public class ListPlayerAdapter extends BaseAdapter {

    private Context context;
    private JSONArray playerList;

    public ListPlayerAdapter(Context context, JSONArray playerList) {
        this.context = context;
        this.playerList = playerList;
    }

    @Override
    public int getCount() {
        return playerList == null ? 0 : playerList.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null for an entry that is not an object or is out of range, so
        // callers get null instead of an exception.
        return playerList.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it comes, since every cell this adapter makes is a
        // TextView; only new cells get the styling below.
        TextView tvNickname = (TextView) convertView;
        if (tvNickname == null) {
            // 8 dp is converted for the screen and truncated to whole pixels, giving 16 px at
            // density 2.0 or 12 px at 1.5.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            tvNickname = new TextView(context);
            tvNickname.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvNickname.setGravity(Gravity.CENTER);
            tvNickname.setSingleLine();
            tvNickname.setEllipsize(TextUtils.TruncateAt.END);
            tvNickname.setTextColor(Color.parseColor("#333333"));
            tvNickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvNickname.setPadding(padding, padding, padding, padding);
        }
        JSONObject player = playerList.optJSONObject(position);
        tvNickname.setText(player == null ? "" : player.optString("nickname"));
        return tvNickname;
    }
}
