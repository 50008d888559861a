/*
 * Screen listing the comments on one game report, with pull-to-refresh, endless scrolling and an
 * input box for posting a comment. Pull-to-refresh asks the presenter for page 1, and scrolling to
 * the end asks for the page held in page. The presenter answers through showRefreshResult,
 * showMoreResult, showEmpty or showFailed, which update dataList, page and the loading footer.
 * Posting goes straight to the API and, on success, starts another refresh so the new comment
 * appears. The presenter is attached before the delayed first refresh can fire.
 */
package com.torratix.mafia.module.users.report;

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
import com.torratix.mafia.module.moments.CommentAdapter;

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

public class ReportCommentListActivity extends BaseActivity implements ListMvpView {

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
     * Game whose comments are listed and to which new comments are posted, read from the intent
     * extra.
     */
    String gameid;

    protected void initData() {
        gameid = getIntent().getStringExtra(Constant.IntentMoments.ID);
    }

    protected void initView() {
        setContentView(R.layout.activity_moments_list_comment);
    }

    protected void initViewVisible() {
        tvCenter.setText("战报评论");
    }

    ReportCommentListPresenter presenter;
    /**
     * Backing list handed to CommentAdapter; the show methods change it and then notify the
     * header/footer wrapper.
     */
    private List dataList = new ArrayList();
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Next page to request on scroll. It starts at 1 and becomes the loaded page plus one after
     * each successful load; for example, after page 2 arrives it is 3.
     */
    int page = 1; //页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back arrow closes the screen; aContext must be an Activity for this cast to work.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)aContext).finish();
            }
        });

        initRecyclerView();

        // header of the list support ultra ptr
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        // A refresh can start only when the content is scrolled to its top, using the library's
        // default check; each refresh reloads page 1, whatever the current page is.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                presenter.newsList(gameid,1);
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {


            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                // 设置底部加载中
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // A footer already in Loading means a request is pending, so this scroll event is
                // ignored rather than asking for the same page twice.
                if (state == LoadingFooter.State.Loading) {
                    // 加载中
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState((Activity)aContext, recyclerView, LoadingFooter.State.Loading, null);

                // page only moves forward when results arrive, so after a failed load the same
                // number is asked for again.
                presenter.newsList(gameid,page);

            }

        });


        // Created after the listeners are registered; they call presenter only when they fire
        // later, and the first trigger is the delayed autoRefresh below.
        presenter = new ReportCommentListPresenter();
        presenter.attachView(this);

        // After 150 ms the first refresh runs through the same path as a manual pull, which ends
        // in onRefreshBegin and a load of page 1.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);

        //发送
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

    }




    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showEmpty(int page) {
        // Records the page that came back empty and marks the footer as the end of the list.
        this.page = page;
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRefreshResult(int page, List list) {

        // Closes the pull header, then replaces all items with the first page; the presenter
        // passes page 1 here, so page becomes 2.
        ptrFrameLayout.refreshComplete();
        this.page = page+1;
        dataList.clear();
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showMoreResult(int page, List list) {
        // Appends without clearing; for example, loading page 3 sets page to 4.
        this.page = page+1;
        dataList.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void showFailed(String msg) {
        ToastUtils.showShortMessage(msg);
        // Serves refresh and load-more failures alike, so it both closes the pull header and turns
        // the footer into a NetWorkError footer that retries when tapped. An empty page from the
        // interactor also arrives here, with its "没有更多" message.
        ptrFrameLayout.refreshComplete();
        RecyclerViewStateUtils.setFooterViewState((Activity)aContext, recyclerView, LoadingFooter.State.NetWorkError, mFooterClick);
    }

    /**
     * Retry handler for the error footer: it shows Loading again and asks for the same page that
     * failed.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState((Activity)aContext, recyclerView, LoadingFooter.State.Loading, null);
            presenter.newsList(gameid,page);
        }
    };

    private void initRecyclerView() {

        recyclerView.setHasFixedSize(false);
        CommentAdapter mMultiAdapter = new CommentAdapter(aContext,dataList);
        recyclerView.setAdapter(mMultiAdapter);

        // The CommentAdapter set just above is replaced by this wrapper around it, which is the
        // adapter the list actually uses; data changes are therefore notified through the wrapper.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mMultiAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(aContext));

        // 设置列表间隔
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(aContext, 2));
        // Puts a 2 dp gap between items, converted to pixels for this device.
        recyclerView.addItemDecoration(decoration);

    }

    //添加评论
    private void addComment(){
        // Empty input only shows a prompt ("请输入评论") and sends nothing.
        if (TextUtils.isEmpty(etContent.getText().toString())){
            ToastUtils.showShortMessage("请输入评论");
        }else{
            // The text is read again here, untrimmed, and sent together with gameid.
            final Map<String, Object> params = MapParamsProxy.Builder().addParam("gameid", gameid).addParam("content", etContent.getText().toString()).builder();
            // The "sending" dialog stays up until the request completes or fails.
            final Dialog loadDialog = ViewTools.showHintDialog(aContext,"发送中...");
            ModelApiUtil.getInstance().getShiyuApi().postAddReportCommentService(params)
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
                            // The error's message is shown as-is.
                            ToastUtils.showShortMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Result "1" means sent: the input is cleared and a refresh runs
                                // after 150 ms, reloading page 1 so the new comment appears. "2"
                                // shows the server's message and "3" shows a server-error toast.
                                // Any other code shows nothing.
                                if ("1".equals(jsonObject.getString("result"))) {
                                    ToastUtils.showShortMessage("发送成功");
                                    etContent.setText("");
                                    //刷新
                                    ptrFrameLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ptrFrameLayout.autoRefresh(true);
                                        }
                                    }, 150);
                                } else if ("2".equals(jsonObject.getString("result"))){
                                    ToastUtils.showShortMessage(jsonObject.getString("message"));
                                }
                                else if ("3".equals(jsonObject.getString("result"))){
                                    ToastUtils.showShortMessage("服务器错误");
                                }
                            } catch (Exception e) {
                                // A reply that cannot be parsed, or lacks the keys, is only
                                // printed; the dialog is closed in onCompleted.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
