/*
 * A screen with a fixed list of four type entries under a header image carousel. The carousel is
 * filled from news loaded by NewsListPresenter. onActivityCreated builds the RecyclerView and its
 * header first, then installs the pull-to-refresh handler, then creates the presenter and posts an
 * automatic refresh. Every refresh asks for page 1, and the presenter answers through the
 * ListMvpView callbacks. showRefreshResult hands the returned list to bindTopViewPager, which
 * rebuilds the pager adapter and the dot indicator; the type list itself never takes presenter
 * data.
 */
package com.torratix.mafia.module.main.two;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.ListUtils;
import com.torratix.commonutils.ScreenSizeUtil;
import com.torratix.commonutils.StringUtils;
import com.torratix.commonutils.view.RecyclingPagerAdapter;
import com.torratix.commonutils.view.TopPicViewPager;
import com.torratix.greendao.JSTypeBean;
import com.torratix.greendao.PNewsBean;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemTopBottomDecoration;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentJusha extends BaseFragment implements ListMvpView {

    /**
     * Wraps the JushaTypeAdapter so a header view can sit above the entries; change notifications
     * go through this wrapper.
     */
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    NewsListPresenter presenter;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    /**
     * viewPager and llIndicator live inside the header view and stay null until initRecyclerView
     * has run.
     */
    TopPicViewPager viewPager;
    LinearLayout llIndicator;
    /**
     * The next page number to request, which starts at 1; each result callback sets it to the
     * received page plus one.
     */
    int page = 1;


    @Override
    protected void initData() {


    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jusha, container, false);
        return view;
    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Stores the page it is given unchanged and switches the list footer to its end state.
     */
    @Override
    public void showEmpty(int page) {
        this.page = page;
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);

    }

    /**
     * Stops the pull indicator and advances page, so a page-1 result leaves page at 2. The list
     * feeds only the header carousel.
     */
    @Override
    public void showRefreshResult(int page, List list) {
        ptrFrameLayout.refreshComplete();
        this.page = page + 1;
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        bindTopViewPager(list);

    }


    /**
     * Only advances the page counter and redraws; the received list is not stored here.
     */
    @Override
    public void showMoreResult(int page, List list) {
        this.page = page + 1;
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the message and ends the refresh so the pull header collapses after a failed load.
     */
    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        ptrFrameLayout.refreshComplete();
    }

    /**
     * Switches the footer back to Loading before asking again for the current value of page.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(aContext, recyclerView, LoadingFooter.State.Loading, null);
            presenter.newsList(page);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        // Keeps sideways swipes, such as those in the header carousel, from being taken as a
        // pull-down gesture.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                presenter.newsList(1);
            }
        });

        // The presenter is created after the handler is installed; the handler reads the field
        // only when a refresh begins, and the first refresh is posted below.
        presenter = new NewsListPresenter();
        presenter.attachView(this);
        // The 150 ms delay lets the layout settle before the refresh header animates open and page
        // 1 is requested.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Builds four fixed entries, each with a label, the ids 1 to 4 and an icon. It then wraps
     * their adapter, sets a vertical layout and attaches the carousel header.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);

        List dataList = new ArrayList();
        dataList.add(new JSTypeBean("杀友圈", 1, R.mipmap.jusha_friend));
        dataList.add(new JSTypeBean("配音圈", 2, R.mipmap.jusha_music));
        dataList.add(new JSTypeBean("我的家族", 3, R.mipmap.jusha_family));
        dataList.add(new JSTypeBean("我的战报", 4, R.mipmap.jusha_zhanji));
        JushaTypeAdapter adapter = new JushaTypeAdapter(aContext, dataList);

        recyclerView.setAdapter(adapter);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // This second setAdapter replaces the first, so the header-capable wrapper is the adapter
        // the RecyclerView really uses.
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));

        // Zero dp spacing, so the decoration leaves no gap between entries.
        SpacesItemTopBottomDecoration decoration = new SpacesItemTopBottomDecoration(DensityUtil.dip2px(aContext, 0));
        recyclerView.addItemDecoration(decoration);


        View headerView = aContext.getLayoutInflater().inflate(R.layout.layout_jusha_header, null, false);
        viewPager = (TopPicViewPager) headerView.findViewById(R.id.topViewPager);
        // Gives the pager the full screen width and a 16:9 height with integer division; for
        // example, width 1080 gives height 1080 * 9 / 16 = 607.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSizeUtil.getScreenWidth(aContext), ScreenSizeUtil.getScreenWidth(aContext) * 9 / 16);
        viewPager.setLayoutParams(params);
        llIndicator = (LinearLayout) headerView.findViewById(R.id.llIndicator);
        // The header is registered through the wrapper set above, so it scrolls with the list.
        RecyclerViewUtils.setHeaderView(recyclerView, headerView);
    }


    /**
     * Does nothing for a null or empty list, so a failed or empty load keeps the old carousel.
     */
    private void bindTopViewPager(final List essenceList) {
        if (essenceList != null && essenceList.size() > 0) {
            // With infinite looping off, the page count equals the list size, and positions match
            // list indexes.
            viewPager.setAdapter(new ImagePagerAdapter(aContext, essenceList).setInfiniteLoop(false));

            // Old dots are removed first, so a second refresh does not append a second row of
            // them.
            llIndicator.removeAllViews();
            for (int i = 0; i < essenceList.size(); i++) {
                LinearLayout.LayoutParams llLayou;
                // Each dot is a 5 dp square with 5 dp margins on every side.
                int width = DensityUtil.dip2px(aContext, 5);
                int margin = DensityUtil.dip2px(aContext, 5);
                llLayou = new LinearLayout.LayoutParams(width, width);
                View dotview = getActivity().getLayoutInflater().inflate(
                        R.layout.dot, null);
                // Each dot's id and tag are both its index in the list.
                dotview.setId(i);
                dotview.setTag(Integer.valueOf(i));
                llLayou.setMargins(margin, margin, margin, margin);
                dotview.setLayoutParams(llLayou);
                // Only the first dot starts with the focused drawable, matching the pager's
                // initial page 0.
                if (i == 0) {
                    dotview.setBackgroundResource(R.drawable.dot_focused);
                }
                llIndicator.addView(dotview);

            }
            viewPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // Resets every dot to normal, then highlights the one at position modulo
                        // the list size; with 3 items, position 4 would light dot 1.
                        @Override
                        public void onPageSelected(int position) {
                            for (int i = 0; i < llIndicator
                                    .getChildCount(); i++) {
                                llIndicator.getChildAt(i)
                                        .setBackgroundResource(
                                                R.drawable.dot_normal);
                            }
                            // Guards getChildAt against an indicator with no dots.
                            if (llIndicator.getChildCount()
                                    > 0) {
                                llIndicator.getChildAt(
                                        position
                                                % essenceList
                                                .size())
                                        .setBackgroundResource(
                                                R.drawable.dot_focused);

                            }
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1,
                                                   int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
        }


    }

    /**
     * Pager adapter that shows one picture and one title per PNewsBean, and opens the item's news
     * link when the picture is tapped.
     */
    private class ImagePagerAdapter extends RecyclingPagerAdapter {

        private Context context;
        private List list;
        /**
         * The list size is cached at construction, for getPosition's modulo.
         */
        private int size;
        private boolean isInfiniteLoop;

        public ImagePagerAdapter(Context context, List list) {
            this.context = context;
            this.list = list;
            this.size = ListUtils.getSize(list);
            isInfiniteLoop = false;
        }

        @Override
        public int getCount() {
            // Infinite loop
            return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(list);
        }

        /**
         * get really position
         */
        private int getPosition(int position) {
            // In loop mode this folds the large position back into the list; for example, size 5
            // and position 12 give index 2.
            return isInfiniteLoop ? position % size : position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            final ViewHolder holder;
            // A fresh page view gets a ViewHolder stored in its tag; a recycled view reuses the
            // holder from its tag, so the views are not looked up again.
            if (view == null) {
                holder = new ViewHolder();
                // The context must be an Activity, because its layout inflater is used.
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_viewpage_pic, null, false);
                holder.imageView = (ImageView) view.findViewById(R.id.ivPic);
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every list element must be a PNewsBean, or this cast throws ClassCastException.
            final PNewsBean bean = (PNewsBean) list.get(getPosition(position));
            String url = bean.getPicurl();
            ImageLoadProxy.displayListItem(url, holder.imageView, R.mipmap.ic_loading_400x400);
            // A new listener is set on every bind, so a recycled view opens the news URL of the
            // bean it now shows.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.toWebsite(context, "手杀资讯", bean.getNewsurl());
                }
            });

            // Passes an empty string as the fallback for the title.
            holder.tvTitle.setText(StringUtils.getString(bean.getNewstitle(),""));
            return view;
        }


        /**
         * @return the isInfiniteLoop
         */
        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        /**
         * @param isInfiniteLoop the isInfiniteLoop to set
         */
        public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView tvTitle;
        }

    }
}
