/*
 * Shows the paged comments of one moment, reloads them on pull-down, appends more on scroll, and
 * posts a new comment. The moment ID comes from the launching intent. Pull-to-refresh asks
 * MomentCommentListPresenter for page 1, while the scroll listener and the footer retry ask for
 * page. The presenter answers through the ListMvpView callbacks, which rewrite page and the footer
 * state. Sending a comment calls the API directly, and a result of "1" triggers the same delayed
 * auto-refresh used at start-up.
 */
package com.torratix.mafia.module.moments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.RecyclerViewStateUtils;
import com.torratix.mafia.common.view.SpacesItemDecoration;
import com.torratix.mafia.common.view.weight.LoadingFooter;
import com.torratix.mafia.module.base.ListMvpView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MomentsCommentListActivity extends BaseActivity implements ListMvpView {
    /**
     * Backing list handed to CommentAdapter. The result callbacks change it in place and then
     * notify the header/footer wrapper, so the field must keep pointing at this same list object.
     */
    private List dataList = new ArrayList<>();
    /**
     * Read once in initData. It is used both as the list key for the presenter and as the actionid
     * of a new comment.
     */
    String momentID;
    /**
     * Next page to request on scroll or on footer retry. The result callbacks set it to one past
     * the page received.
     */
    int page = 1;
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.etContent)
    EditText etContent;
    @InjectView(R.id.btSend)
    Button btSend;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    /**
     * The adapter that stays attached to recyclerView; the result callbacks notify through it.
     */
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Assigned in onCreate after the listeners that use it are registered. That works because the
     * listeners read the field when they fire, not when they are created.
     */
    MomentCommentListPresenter presenter;

    @Override
    protected void initData() {
        // getStringExtra gives null when the extra is absent, and the value is passed on
        // unchecked.
        momentID=getIntent().getStringExtra(Constant.IntentMoments.ID);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_moments_list_comment);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("评论");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below uses the injected view fields, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) aContext).finish();
            }
        });
        // This has to run before the first refresh, because the result callbacks notify
        // mHeaderAndFooterRecyclerViewAdapter.
        initRecyclerView();
        //设置下拉刷新
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, and showRefreshResult then replaces the
                // whole list.
                presenter.newsList(momentID,1);
            }
        });
        //设置上拉加载
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Skips the request while the footer already shows Loading, so repeated scroll
                // events at the bottom do not ask for the same page twice.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if(state==LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState((Activity)aContext, recyclerView, LoadingFooter.State.Loading, null);
                presenter.newsList(momentID,page);
            }
        });
        presenter = new MomentCommentListPresenter();
        presenter.attachView(this);
        // The 150 ms delay runs the first refresh after onCreate has returned, when presenter is
        // already assigned and onRefreshBegin can use it.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });
    }

    /**
     * Left empty because loading is shown by the pull-down header and the list footer instead.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showEmpty(int current) {
        // Keeps page on the page that came back empty instead of moving past it. For example,
        // after pages 1 and 2 have loaded, page is 3; showEmpty(3) leaves it at 3 and marks the
        // footer TheEnd.
        page = current;
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int current, List list) {
        // Ends the pull-down animation before the list is replaced.
        ptrFrameLayout.refreshComplete();
        // For example, a refresh answer with current = 1 sets page to 2, so the next scroll asks
        // for page 2.
        page = current + 1;
        // Clearing first makes a refresh replace the old comments instead of appending duplicates.
        dataList.clear();
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showMoreResult(int current, List list) {
        // Appends without clearing. With current = 2, page 2 is added and page moves to 3.
        page = current + 1;
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        // refreshComplete is called whether the failure came from a refresh or from a page load.
        ptrFrameLayout.refreshComplete();
        // The footer shows a network error and, through mFooterClick, turns into a retry for the
        // same page.
        RecyclerViewStateUtils.setFooterViewState((Activity)aContext,recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }

    /**
     * showFailed does not advance page, so this retry requests the page that failed.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState((Activity)aContext,recyclerView, LoadingFooter.State.Loading, null);
            presenter.newsList(momentID,page);
        }
    };

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        CommentAdapter adapter = new CommentAdapter(aContext, dataList);
        // The wrapper built around this adapter replaces it two lines later, and only the wrapper
        // stays attached.
        recyclerView.setAdapter(adapter);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));
        // Converts 2 dp to pixels for the screen density and uses that as the item spacing.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext, 2));
        recyclerView.addItemDecoration(decoration);
    }

    private void addComment() {
        // Only zero-length input is rejected, so text made of spaces alone is still sent.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            ToastUtils.showShortMessage("请输入评论");
        } else {
            Map<String, Object> params = MapParamsProxy.Builder()
                    .addParam("actionid",momentID)
                    .addParam("content", etContent.getText().toString())
                    .builder();
            // The dialog stays up until the request ends; both onCompleted and onError dismiss it.
            final Dialog loadDialog = ViewTools.showHintDialog(aContext, "发送中...");
            // The request runs on the io scheduler and the callbacks run on the main thread,
            // because they touch views and toasts.
            ModelApiUtil.getInstance().getShiyuApi().postAddActionCommentService(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            loadDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadDialog.dismiss();
                            ToastUtils.showShortMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Result "1" means the comment was sent. The input is cleared, and
                                // the list reloads from page 1 through the delayed auto-refresh.
                                if ("1".equals(jsonObject.getString("result"))) {
                                    ToastUtils.showShortMessage("发送成功");
                                    etContent.setText("");
                                    ptrFrameLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ptrFrameLayout.autoRefresh(true);
                                        }
                                    }, 150);
                                } else if ("2".equals(jsonObject.getString("result"))) {
                                    // Result "2" shows the server's own message. A result other
                                    // than 1, 2 or 3 gets no feedback at all.
                                    ToastUtils.showShortMessage(jsonObject.getString("message"));
                                } else if ("3".equals(jsonObject.getString("result"))) {
                                    ToastUtils.showShortMessage("服务器错误");
                                }
                            } catch (Exception e) {
                                // A response that is not JSON, or has no result field, is only
                                // logged, and the user sees nothing more.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
