/*
 * Feeds a RecyclerView with moment entries, picking one of three row layouts per entry and wiring
 * the row's taps to navigation and deletion. getItemViewType sorts each PMomentBean by whether it
 * has a url and how many picture URLs its picture field yields once split on "{$}".
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills the holder
 * according to its runtime class. The list given to the constructor is kept by reference, so the
 * caller shares it, and removeMoment removes from it once the server confirms a delete.
 * Multi-picture rows nest a MomentPicAdapter inside a GridView.
 */
package com.torratix.mafia.module.moments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.NStringTools;
import com.torratix.commonutils.ScreenSizeUtil;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.TimeUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.PMomentBean;
import com.torratix.greendao.PReportBean;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every element of list is cast to PMomentBean, both in getItemViewType and in onBindViewHolder,
 * so the list must hold only such beans.
 */
public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, dialogs and navigation; the single-picture branch also casts it to
     * Activity, so an Activity context is needed there.
     */
    private Context context;

    /**
     * Raw list held by reference, not copied, so removals here are visible to whoever passed it
     * in.
     */
    private List list;

    public MomentsAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only each constant's ordinal travels as the view type; getItemViewType and
     * onCreateViewHolder both use ordinal(), which keeps them in step.
     */
    public enum ITEM_TYPE {
        MULTIPLE,
        SINGLE,
        LINK
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than MULTIPLE or SINGLE falls through to the link layout. Rows are
        // inflated with attachToRoot false so the RecyclerView attaches them itself.
        if (viewType == ITEM_TYPE.MULTIPLE.ordinal()) {
            return new MomentsAdapter.ItemMultipleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_recylerview_moments_mutiple, parent,
                            false));
        } else if (viewType == ITEM_TYPE.SINGLE.ordinal()) {
            return new ItemSingleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_recylerview_moments_single, parent,
                            false));
        } else {
            return new ItemLinkViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_recylerview_moments_link, parent,
                            false));
        }
    }

    /**
     * Sends the moment's actionid to the remove service while a hint dialog shows. The request
     * runs on the io scheduler and its results are observed on the main thread, so the dialog,
     * toasts and list change all happen on the UI thread.
     */
    private void removeMoment(final PMomentBean bean, final int position) {
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("actionid", bean.getActionid())
                .builder();

        final Dialog loadDialog = ViewTools.showHintDialog(context, "删除动态...");

        ModelApiUtil.getInstance().getShiyuApi().postRemoveActionService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava calls either onCompleted or onError, never both, so the dialog is
                        // dismissed on this path as well.
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Result "1" removes the row locally, "2" shows the server's own
                            // message, and "3" shows a generic server-error toast; any other code
                            // does nothing visible.
                            if ("1".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("删除成功");

                                // With an int argument this removes by index. position is the
                                // value captured when the row was bound, and notifyDataSetChanged
                                // rebinds every row so later rows capture their shifted positions.
                                list.remove(position);
                                notifyDataSetChanged();
                            } else if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            } else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // All three branches set the same avatar, delete, time, nickname and count bindings before
        // adding their own content; listeners are set on every bind, replacing those left on a
        // recycled holder.
        final PMomentBean bean = (PMomentBean) list.get(position);
        if (holder instanceof ItemMultipleViewHolder) {
            ItemMultipleViewHolder viewHolder = (ItemMultipleViewHolder) holder;

            viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsCommentList(context, bean.getActionid());
                }
            });
            viewHolder.tvReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsRewardList(context, bean.getActionid());
                }
            });
            viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsList(context, bean.getUserid());
                }
            });

            ImageLoadProxy.displayHeadIcon(bean.getPicurl(), viewHolder.ivHeader);
            // Delete shows only when the bean has a userid equal to the current user's id. The
            // else branch hides it again, because a recycled holder may still show a previous
            // row's visible delete control.
            if (bean.getUserid() != null && BaseApplication.getInstance().getUserInfoBean().getId().equals(bean.getUserid())){
                viewHolder.tvDelete.setVisibility(View.VISIBLE);
                viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeMoment(bean, position);
                    }
                });
            }else {
                viewHolder.tvDelete.setVisibility(View.GONE);
            }
            viewHolder.tvTime.setText(TimeUtils.cntTimeDifference(bean.getCreatetime(), "前"));
            viewHolder.tvNickname.setText(StringUtils.getString(bean.getNickname(), ""));
            viewHolder.tvContent.setText(StringUtils.getString(bean.getTitle(), ""));
            viewHolder.tvComment.setText(StringUtils.getString(bean.getCommentnum(), ""));
            viewHolder.tvReward.setText(StringUtils.getString(bean.getSupportnum(), ""));

            // Picture URLs are packed into one string with "{$}" separators; each bind builds a
            // new MomentPicAdapter over the split list.
            final List<String> photoList = NStringTools.nSplit(bean.getActionpicurl(), "{$}");
            MomentPicAdapter adapter = new MomentPicAdapter(context, photoList);
            viewHolder.gvPics.setAdapter(adapter);

            // Grid height grows by one 80dp row per three pictures
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(context, 240),
                    (int) Math.ceil(photoList.size() / 3.0) * DensityUtil.dip2px(context, 80));
            // Example: 4 pictures give ceil(4/3.0) = 2 rows, so the grid is 240dp wide and 160dp
            // tall; an empty list gives height 0.
            viewHolder.gvPics.setLayoutParams(rParams);

            viewHolder.tvNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsList(context, bean.getUserid());
                }
            });
        } else if (holder instanceof ItemSingleViewHolder) {
            ItemSingleViewHolder viewHolder = (ItemSingleViewHolder) holder;

            viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsCommentList(context, bean.getActionid());
                }
            });
            viewHolder.tvReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsRewardList(context, bean.getActionid());
                }
            });
            viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsList(context, bean.getUserid());
                }
            });

            ImageLoadProxy.displayHeadIcon(bean.getPicurl(), viewHolder.ivHeader);
            // Same ownership rule as in the multi-picture branch: only the current user's own
            // moments get a visible delete control.
            if (bean.getUserid() != null && BaseApplication.getInstance().getUserInfoBean().getId().equals(bean.getUserid())) {
                viewHolder.tvDelete.setVisibility(View.VISIBLE);
                viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeMoment(bean, position);
                    }
                });
            } else {
                viewHolder.tvDelete.setVisibility(View.GONE);
            }
            viewHolder.tvTime.setText(TimeUtils.cntTimeDifference(bean.getCreatetime(), "前"));
            viewHolder.tvNickname.setText(StringUtils.getString(bean.getNickname(), ""));
            viewHolder.tvContent.setText(StringUtils.getString(bean.getTitle(), ""));
            viewHolder.tvComment.setText(StringUtils.getString(bean.getCommentnum(), ""));
            viewHolder.tvReward.setText(StringUtils.getString(bean.getSupportnum(), ""));

            final List<String> photoList = NStringTools.nSplit(bean.getActionpicurl(), "{$}");
            // getItemViewType sends only one-picture entries here, so this guard passes whenever
            // the types agree.
            if(photoList.size() > 0) {
                ImageLoadProxy.displayListItem(photoList.get(0), viewHolder.ivContent, R.mipmap.ic_loading_400x400);

                // Keep the picture's aspect ratio when the URL carries its size, otherwise show it square
                List<Integer> array = NStringTools.getImageAttrFromUrl(photoList.get(0));
                if(array != null) {
                    // The width is the screen width minus 128dp, and the height scales by the
                    // second value over the first. Example: on a 1080px screen at density 3, width
                    // = 1080 - 384 = 696, and values 600 and 400 give 696 * 400 / 600 = 464
                    // (integer division). The cast needs context to be an Activity.
                    int imgWidth = ScreenSizeUtil.getScreenWidth((Activity)context) - DensityUtil.dip2px(context, 128);
                    int imgHeight = imgWidth * array.get(1) / array.get(0);

                    ViewGroup.LayoutParams params = viewHolder.ivContent.getLayoutParams();
                    params.width = imgWidth;
                    params.height = imgHeight;
                    viewHolder.ivContent.setLayoutParams(params);
                } else {
                    // With no size in the URL, the image is shown square at the same width, e.g.
                    // 696 by 696 on that screen.
                    int imgWidth = (ScreenSizeUtil.getScreenWidth((Activity)context)-DensityUtil.dip2px(context, 128));
                    int imgHeight = imgWidth;

                    ViewGroup.LayoutParams params = viewHolder.ivContent.getLayoutParams();
                    params.width = imgWidth;
                    params.height = imgHeight;
                    viewHolder.ivContent.setLayoutParams(params);
                }

                // A tap opens only this first picture in the viewer.
                viewHolder.ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpHelper.toShowPic(context, photoList.get(0));
                    }
                });
            }

            viewHolder.tvNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsList(context, bean.getUserid());
                }
            });
        } else if (holder instanceof ItemLinkViewHolder) {
            ItemLinkViewHolder viewHolder = (ItemLinkViewHolder) holder;

            viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsCommentList(context, bean.getActionid());
                }
            });
            viewHolder.tvReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsRewardList(context, bean.getActionid());
                }
            });
            viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsList(context, bean.getUserid());
                }
            });

            ImageLoadProxy.displayHeadIcon(bean.getPicurl(), viewHolder.ivHeader);
            if (bean.getUserid() != null && BaseApplication.getInstance().getUserInfoBean().getId().equals(bean.getUserid())){
                viewHolder.tvDelete.setVisibility(View.VISIBLE);
                viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeMoment(bean, position);
                    }
                });
            }else {
                viewHolder.tvDelete.setVisibility(View.GONE);
            }
            viewHolder.tvTime.setText(TimeUtils.cntTimeDifference(bean.getCreatetime(), "前"));
            viewHolder.tvNickname.setText(StringUtils.getString(bean.getNickname(), ""));
            viewHolder.tvContent.setText(StringUtils.getString(bean.getTitle(), ""));
            viewHolder.tvComment.setText(StringUtils.getString(bean.getCommentnum(), ""));
            viewHolder.tvReward.setText(StringUtils.getString(bean.getSupportnum(), ""));

            viewHolder.tvNewsTitle.setText(StringUtils.getString(bean.getUrltitle(), ""));
            // In link rows actionpicurl is passed whole as one image URL and is not split on
            // "{$}".
            ImageLoadProxy.displayListItem(bean.getActionpicurl(), viewHolder.ivNewsPic, R.mipmap.ic_loading_400x400);

            // A tap on the link area builds a PReportBean from the moment's gameid, url and
            // urltitle and passes it to JumpHelper to open the page.
            viewHolder.reLayoutLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PReportBean pReportBean = new PReportBean();
                    pReportBean.setGameid(bean.getGameid());
                    pReportBean.setUrl(bean.getUrl());
                    pReportBean.setReporttitle(bean.getUrltitle());
                    JumpHelper.toReportWebsite(context, pReportBean);
                }
            });

            // A tap on the nickname leads to the same user's moments list as a tap on the avatar.
            viewHolder.tvNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toMomentsList(context, bean.getUserid());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        PMomentBean bean = (PMomentBean) list.get(position);
        if (bean.getUrl() != null && !bean.getUrl().equals("")) {
            itemType = ITEM_TYPE.LINK.ordinal();
        } else {
            final List<String> photoList = NStringTools.nSplit(bean.getActionpicurl(), "{$}");
            if (photoList.size() == 1) {
                itemType = ITEM_TYPE.SINGLE.ordinal();
            } else {
                itemType = ITEM_TYPE.MULTIPLE.ordinal();
            }
        }
        return itemType;
    }

    /**
     * Fields have no access modifier so the injector classes in this package can assign them;
     * ButterKnife.inject in the constructor fills them once per holder.
     */
    public static class ItemMultipleViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ivHeader)
        ImageView ivHeader;
        @InjectView(R.id.tvNickname)
        TextView tvNickname;
        @InjectView(R.id.tvContent)
        TextView tvContent;
        @InjectView(R.id.gvPics)
        GridView gvPics;
        @InjectView(R.id.tvComment)
        TextView tvComment;
        @InjectView(R.id.tvReward)
        TextView tvReward;
        @InjectView(R.id.tvDelete)
        TextView tvDelete;
        @InjectView(R.id.tvTime)
        TextView tvTime;

        public ItemMultipleViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Like the multi-picture holder, but with one ImageView for the picture instead of a grid.
     */
    public static class ItemSingleViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ivHeader)
        ImageView ivHeader;
        @InjectView(R.id.tvNickname)
        TextView tvNickname;
        @InjectView(R.id.tvContent)
        TextView tvContent;
        @InjectView(R.id.ivContent)
        ImageView ivContent;
        @InjectView(R.id.tvComment)
        TextView tvComment;
        @InjectView(R.id.tvReward)
        TextView tvReward;
        @InjectView(R.id.tvDelete)
        TextView tvDelete;
        @InjectView(R.id.tvTime)
        TextView tvTime;

        public ItemSingleViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Adds the link preview views, ivNewsPic, tvNewsTitle and the tappable reLayoutLink area, to
     * the common row fields.
     */
    public static class ItemLinkViewHolder extends RecyclerView.ViewHolder{
        @InjectView(R.id.ivHeader)
        ImageView ivHeader;
        @InjectView(R.id.tvNickname)
        TextView tvNickname;
        @InjectView(R.id.tvContent)
        TextView tvContent;
        @InjectView(R.id.ivNewsPic)
        ImageView ivNewsPic;
        @InjectView(R.id.tvNewsTitle)
        TextView tvNewsTitle;
        @InjectView(R.id.tvComment)
        TextView tvComment;
        @InjectView(R.id.tvReward)
        TextView tvReward;
        @InjectView(R.id.tvTime)
        TextView tvTime;
        @InjectView(R.id.tvDelete)
        TextView tvDelete;
        @InjectView(R.id.reLayoutLink)
        View reLayoutLink;

        public ItemLinkViewHolder(View view){
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Non-static inner class backing the GridView of a multi-picture row, with one cell per
     * picture URL; its list and context shadow the outer adapter's fields.
     */
    public class MomentPicAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;
        LayoutInflater mInflater;

        public MomentPicAdapter(Context context, List list) {
            this.context = context;
            this.list = list;
            init();
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells instead of throwing.
            return list != null ? list.size() : 0;
        }

        private void init() {
            // The inflater is fetched once at construction and reused for every cell.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Cells have no ids of their own, so the position stands in as the id.
            return position;
        }

        /**
         * Reuses convertView when the grid hands one back, keeping the ImageView in a tag holder
         * so findViewById runs only once per cell view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_moment_pic, null, false);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Called on each getView, so a reused cell always shows the image for its current
            // position.
            ImageLoadProxy.displayListItem(list.get(position).toString(), holder.ivPhoto, R.mipmap.ic_loading_400x400);

            // The listener is replaced on every call because cell views are reused. A tap opens
            // the viewer with the whole list and this cell's index.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toShowPic(context, list, position);
                }
            });

            return convertView;
        }

        /**
         * Caches the cell's ImageView and is stored as the cell view's tag.
         */
        private class ViewHolder {
            private ImageView ivPhoto;
        }
    }
}
