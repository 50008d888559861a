/*
 * Shows the product list fetched from the server as a pull-to-refresh list. A pull, or the
 * automatic refresh 150 ms after onCreate, calls onRefreshData, which sends an empty parameter
 * map. A result of "1" replaces the data array and attaches a new ProductAdapter; "2" shows the
 * server's message, and any other result changes nothing. ProductAdapter reads rows straight from
 * data, and tapping a row opens the product's URL through JumpHelper.toWebsite with the current
 * user's id added.
 */
package com.torratix.mafia.module.users.product;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @InjectView(R.id.listviewContent)
    ListView listviewContent;

    /**
     * Product rows from the last successful load, null until then. The adapter is only created
     * after this is set, because getCount calls data.length().
     */
    private JSONArray data;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_product);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("道具中心");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefreshData();
            }
        });

        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    private void onRefreshData() {

        Map<String, Object> params = MapParamsProxy.Builder().
                builder();

        ModelApiUtil.getInstance().getShiyuApi().postGetGoldProductService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrFrameLayout.refreshComplete();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if ("1".equals(result.getString("result"))) {
                                // The "list" value is read as a string and parsed into a new
                                // array. A fresh adapter then replaces the old one instead of the
                                // old one being notified.
                                data = new JSONArray(result.getString("list"));
                                ProductAdapter productAdapter = new ProductAdapter();
                                listviewContent.setAdapter(productAdapter);
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the product; rows read their product from data directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a new row inflates item_list_product and keeps its child views in
            // a ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(aContext).inflate(R.layout.item_list_product, null);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                holder.tvProductDescription = (TextView) convertView.findViewById(R.id.tvProductDescription);
                holder.tvGold = (TextView) convertView.findViewById(R.id.tvGold);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any failure reading this product is printed, and the row is returned with whatever
            // was set before the failure; on a recycled row that can include the previous
            // product's text.
            try {
                final JSONObject product = data.getJSONObject(position);

                ImageLoadProxy.displayHeadIcon(product.getString("picurl"), holder.ivPic);

                holder.tvProductName.setText(product.getString("productname"));
                holder.tvProductDescription.setText(product.getString("productdes"));

                // A needgold of "0" shows the text 查看; otherwise the amount is followed by 金, so
                // for example "50" shows 50金.
                if ("0".equals(product.getString("needgold"))) {
                    holder.tvGold.setText("查看");
                } else {
                    holder.tvGold.setText(product.getString("needgold") + "金");
                }

                // The listener is set on each bind, so a recycled row opens the product now at
                // this position, not the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String userid = BaseApplication.getInstance().getUserInfoBean().getId();
                            // The link is producturl with "?userid=" and the signed-in user's id
                            // appended.
                            JumpHelper.toWebsite(aContext, product.getString("productname"), product.getString("producturl") + "?userid=" + userid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holds one row's child views so getView fills them without looking them up again.
         */
        private class ViewHolder {

            public ImageView ivPic;
            public TextView tvProductName;
            public TextView tvProductDescription;
            public TextView tvGold;
        }
    }
}
