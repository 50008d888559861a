/*
 * Shows one report's web page inside a WebView and lets the user share it, open its comment list
 * or post a comment. initData reads the report bean from the launching intent and builds the page
 * URL and game id. The click handlers set up in onCreate then use these values. The WebView client
 * keeps navigation in the view and toggles a loading overlay and a reload panel as pages start,
 * finish or fail. Comments are posted on an IO thread, and the reply is handled on the main thread
 * while a hint dialog is shown.
 */
package com.torratix.mafia.module.users.report;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.greendao.PReportBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.helper.ShareSDKHelper;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.JumpHelper;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportWebsiteActivity extends BaseActivity {
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.tvRightSecond)
    TextView tvRightSecond;

    @InjectView(R.id.etContent)
    EditText etContent;
    @InjectView(R.id.btSend)
    Button btSend;

    @InjectView(R.id.webView)
    WebView webView;
    @InjectView(R.id.reLayoutReload)
    RelativeLayout reLayoutReload;
    @InjectView(R.id.reLayoutLoading)
    RelativeLayout reLayoutLoading;

    public String websiteName;
    public String websiteURL;
    public String gameid;

    /**
     * Report passed in by the launching intent; it supplies the page URL and the game id, and it
     * is what the share button hands to ShareSDKHelper.
     */
    PReportBean bean;

    @Override
    protected void initData() {
        // Requires the intent to carry the bean under Constant.IntentReport.BEAN and a logged-in
        // user's info; without either, the lines below dereference null.
        bean = (PReportBean) getIntent().getSerializableExtra(Constant.IntentReport.BEAN);
        // The user id is appended with an ampersand, so the bean's URL is expected to already
        // carry a query string, e.g. a URL ending ?id=5 with user 42 becomes ...?id=5&userid=42.
        websiteURL = bean.getUrl() + "&userid=" + BaseApplication.getInstance().getUserInfoBean().getId();
        gameid = bean.getGameid();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report_website);
    }


    @Override
    protected void initViewVisible() {
        tvCenter.setText("战报详情");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("分享");
        tvRightSecond.setVisibility(View.VISIBLE);
        tvRightSecond.setText("讨论");

        // Pages load at their declared viewport width, with JavaScript and DOM storage on and
        // zooming off.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持打开新窗口
        webView.getSettings().setAllowFileAccess(true);             //设置运行出入文件
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every load, including the one from the reload panel, fetch the page
        // from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * True until the first page finishes or the activity pauses; while it is true, page starts
     * show the loading overlay, so later in-page navigations load without it.
     */
    private boolean show = true;


    @Override
    public void onPause() {
        super.onPause();
        show = false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before the base class tears down the rest of the
        // activity.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSDKHelper.showShare(aContext, bean);
            }
        });

        tvRightSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpHelper.toReportCommentList(aContext, gameid);
            }
        });

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells the WebView the
                // load was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the overlay however it was shown, and clears show so that later page
                // starts do not bring it back.
                reLayoutLoading.setVisibility(View.GONE);
                show = false;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the reload panel on a load error; its click handler below hides it again.
                reLayoutReload.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (show)
                    reLayoutLoading.setVisibility(View.VISIBLE);
            }

        });


        webView.setWebChromeClient(new WebChromeClient());
        // Starts the first load; onPageStarted still sees show as true and shows the loading
        // overlay.
        webView.loadUrl(websiteURL);

        reLayoutReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reload goes back to websiteURL, not to whichever page failed, and shows the
                // overlay directly because show may already be false.
                reLayoutLoading.setVisibility(View.VISIBLE);
                reLayoutReload.setVisibility(View.GONE);
                try {
                    webView.loadUrl(websiteURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    //提交战报评论
    private void addComment() {

        // Empty input only shows a hint and sends nothing; whitespace-only text is not empty to
        // TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            ToastUtils.showShortMessage("请输入评论");
        } else {
            Map<String, Object> params = MapParamsProxy.Builder()
                    .addParam("gameid", gameid)
                    .addParam("content", etContent.getText().toString())
                    .builder();
            // Both terminal callbacks, onCompleted and onError, dismiss this dialog.
            final Dialog loadDialog = ViewTools.showHintDialog(aContext, "发送中...");
            ModelApiUtil.getInstance().getShiyuApi().postAddReportCommentService(params)
                    .subscribeOn(Schedulers.io()) //请求在新的线程中执行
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
                                // The reply is JSON whose result field picks the outcome: 1 means
                                // sent and clears the input, 2 shows the server's message, 3 shows
                                // a server-error toast, and any other value shows nothing.
                                if ("1".equals(jsonObject.getString("result"))) {


                                    ToastUtils.showShortMessage("发送成功");
                                    etContent.setText("");
                                } else if ("2".equals(jsonObject.getString("result"))) {
                                    ToastUtils.showShortMessage(jsonObject.getString("message"));
                                } else if ("3".equals(jsonObject.getString("result"))) {

                                    ToastUtils.showShortMessage("服务器错误");
                                }

                            } catch (Exception e) {
                                // A reply that is not valid JSON or lacks the result field is only
                                // logged; the dialog still closes in onCompleted.
                                e.printStackTrace();
                            }


                        }

                    });
        }


    }


}
