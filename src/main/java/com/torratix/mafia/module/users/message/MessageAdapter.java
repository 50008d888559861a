/*
 * Shows chat messages in a ListView with two row layouts, one for messages sent by the logged-in
 * user and one for everyone else. Rows run in reverse list order, so row 0 shows the last element
 * of the list. Each row reuses a ViewHolder kept in the view tag. A timestamp header appears above
 * a row only when its message is more than two whole minutes away from the row above, formatted as
 * a Chinese month, day, part-of-day and time label.
 */
package com.torratix.mafia.module.users.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.BaseBean;
import com.torratix.greendao.MessageBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Held by reference, not copied; entries are cast to MessageBean when rows are built, so every
     * entry must be one.
     */
    private List<BaseBean> list;

    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    final int TYPE_USER = 0;
    final int TYPE_TO = 1;

    public MessageAdapter(Activity context, List<BaseBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps row position to the reversed index, e.g. with 5 messages row 0 reads index 4. The
        // row is type 0 when the trimmed sender id equals the logged-in user's id, else type 1;
        // this needs a logged-in user bean.
        MessageBean bean = (MessageBean) list.get(list.size() - position - 1);
        return bean.getUserId().trim().equals(BaseApplication.getInstance().getUserInfoBean().getId()) ? 0 : 1;
    }

    @Override
    public int getCount() {
        return (list != null && list.size() > 0 ? list.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolderUser viewHolderUser = null;
        ViewHolderTo viewHolderTo = null;

        // Because getViewTypeCount is 2, the ListView only hands back a convertView built for the
        // same type, so the tag cast below matches the holder class made for that type.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_USER:
                    viewHolderUser = new ViewHolderUser();
                    convertView = context.getLayoutInflater().inflate(
                            R.layout.item_message_user, null, false);
                    viewHolderUser.ivFacePic = (ImageView) convertView
                            .findViewById(R.id.ivFacePic);
                    viewHolderUser.tvMessage = (TextView) convertView
                            .findViewById(R.id.tvMessage);
                    viewHolderUser.tvTime = (TextView) convertView
                            .findViewById(R.id.tvTime);
                    viewHolderUser.timeArea = convertView.findViewById(R.id.message_time);
                    convertView.setTag(viewHolderUser);
                    break;
                case TYPE_TO:
                    viewHolderTo = new ViewHolderTo();
                    convertView = context.getLayoutInflater().inflate(
                            R.layout.item_message_to, null, false);
                    viewHolderTo.ivFacePic = (ImageView) convertView
                            .findViewById(R.id.ivFacePic);
                    viewHolderTo.tvMessage = (TextView) convertView
                            .findViewById(R.id.tvMessage);
                    viewHolderTo.tvTime = (TextView) convertView
                            .findViewById(R.id.tvTime);
                    viewHolderTo.timeArea = convertView.findViewById(R.id.message_time);
                    convertView.setTag(viewHolderTo);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_USER:
                    viewHolderUser = (ViewHolderUser) convertView.getTag();
                    break;
                case TYPE_TO:
                    viewHolderTo = (ViewHolderTo) convertView.getTag();
                    break;
            }
        }

        if (list != null && list.size() > 0) {
            // The previous row's time: for row p the row above shows index size - p, e.g. with 5
            // messages row 2 (index 2) is compared with index 3. Row 0 has no row above, so
            // oldtime is null and neither type shows a header there.
            String oldtime = position > 0 ? ((MessageBean) list.get(list.size() - position)).getCreatetime() : null;
            switch (type) {
                case TYPE_USER:
                    MessageBean uBean = (MessageBean) list.get(list.size() - position - 1);
                    ImageLoadProxy.displayHeadIcon(uBean.getPicurl(), viewHolderUser.ivFacePic);
                    viewHolderUser.tvMessage.setText(uBean.getMessage());
                    String newtime = uBean.getCreatetime();
                    viewHolderUser.ivFacePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    if (Devlue(oldtime, newtime)) {
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        viewHolderUser.tvTime.setText(formatTime(uBean.getCreatetime()));
                        viewHolderUser.timeArea.setVisibility(View.VISIBLE);
                    } else {
                        // GONE must be set explicitly because a recycled row may still have its
                        // header visible.
                        viewHolderUser.timeArea.setVisibility(View.GONE);

                    }
                    break;
                case TYPE_TO:
                    MessageBean tBean = (MessageBean) list.get(list.size() - position - 1);
                    ImageLoadProxy.displayHeadIcon(tBean.getPicurl(), viewHolderTo.ivFacePic);
                    viewHolderTo.tvMessage.setText(tBean.getMessage());
                    newtime = tBean.getCreatetime();
                    viewHolderTo.ivFacePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    if (oldtime != null && Devlue(oldtime, newtime)) {
                        viewHolderTo.tvTime.setText(formatTime(tBean.getCreatetime()));
                        viewHolderTo.timeArea.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderTo.timeArea.setVisibility(View.GONE);
                    }
                    break;
            }

        }
        return convertView;
    }

    /**
     * Returns true when two yyyy-MM-dd HH:mm:ss times differ by more than two whole minutes in
     * either direction. The millisecond gap is cut down to whole minutes, so 150 seconds gives 2
     * and false, while 180 seconds gives 3 and true. Any parse failure, including a null time,
     * leaves the gap at 0 and returns false.
     */
    private boolean Devlue(String time1, String time2) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date oldtime = null, newtime = null;
        long dvalue = 0;
        try {
            oldtime = format.parse(time1);
            newtime = format.parse(time2);
            dvalue = Math.abs(newtime.getTime() - oldtime.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        long dmin = dvalue / (60 * 1000);
        if (dmin > 2) {
            return true;
        }
        return false;
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss time as month, day, a part-of-day word and the time. The
     * year is dropped by going through MM-dd HH:mm before loading the Calendar. Returns an empty
     * string when the input cannot be parsed.
     */
    private static String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat(
                "MM-dd HH:mm");
        try {
            String str = format2.format(format.parse(time));
            Calendar cal = Calendar.getInstance();
            cal.setTime(format2.parse(str));
            String show;
            // Parts of day by 24-hour hour: below 6, 6 to 10, 11 to 13, 14 to 18, and 19 upward.
            if (cal.get(Calendar.HOUR_OF_DAY) < 6) {
                show = "凌晨 ";
            } else if (cal.get(Calendar.HOUR_OF_DAY) < 11) {
                show = "上午 ";
            } else if (cal.get(Calendar.HOUR_OF_DAY) <= 13) {
                show = "中午 ";
            } else if (cal.get(Calendar.HOUR_OF_DAY) <= 18) {
                show = "下午 ";
            } else {
                show = "晚上 ";
            }

            // MONTH is zero-based, hence the +1. HOUR is the 12-hour field, so 14:05 prints as 下午
            // 2时5分 and 12:30 as 中午 0时30分, with no zero padding on minutes.
            return (cal.get(Calendar.MONTH) + 1) + "月"
                    + cal.get(Calendar.DAY_OF_MONTH) + "日 " + show
                    + cal.get(Calendar.HOUR) + "时"
                    + cal.get(Calendar.MINUTE) + "分";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Cached subviews for an own-message row, kept in the row's tag so findViewById runs only when
     * a row is inflated.
     */
    private class ViewHolderUser {
        ImageView ivFacePic = null;
        TextView tvMessage = null;
        TextView tvTime = null;
        View timeArea = null;
    }

    /**
     * The same cached subviews for a row from another sender, built from the item_message_to
     * layout.
     */
    private class ViewHolderTo {
        ImageView ivFacePic = null;
        TextView tvMessage = null;
        TextView tvTime = null;
        View timeArea = null;
    }
}
