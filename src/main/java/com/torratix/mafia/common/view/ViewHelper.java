/*
 * Builds or updates a list footer whose three child panels show the loading, normal and no-more
 * states. The caller keeps the returned footer and passes it back on each state change, so the
 * view is inflated once and later calls only toggle visibilities.
 */
package com.torratix.mafia.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ch.mafiaandroid.R;

public class ViewHelper {


    /**
     * With loadingFooter null a new footer is inflated; otherwise the given one is reused, so its
     * children must carry the loadingRun, loadingNormal and loadingOut ids.
     */
    public static RelativeLayout getMoreFooterView(Context context,MoreStatus footerViewState,RelativeLayout loadingFooter){
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (loadingFooter == null)
            loadingFooter = (RelativeLayout) mInflater.inflate(R.layout.loading_footer, null);

        RelativeLayout loadingRun = (RelativeLayout)loadingFooter.findViewById(R.id.loadingRun);
        RelativeLayout loadingNormal = (RelativeLayout)loadingFooter.findViewById(R.id.loadingNormal);
        RelativeLayout loadingOut = (RelativeLayout)loadingFooter.findViewById(R.id.loadingOut);

        // A null or unlisted state matches no branch, and the footer comes back with its
        // visibilities unchanged.
        if (footerViewState == MoreStatus.STATUS_NO)
        {
            loadingFooter.setVisibility(View.GONE);
            loadingRun.setVisibility(View.GONE);
            loadingNormal.setVisibility(View.GONE);
            loadingOut.setVisibility(View.GONE);
            loadingFooter.setVisibility(View.GONE);
        }
        else if (footerViewState == MoreStatus.STATUS_LOADING)
        {
            loadingFooter.setVisibility(View.VISIBLE);
            loadingRun.setVisibility(View.VISIBLE);
            loadingNormal.setVisibility(View.GONE);
            loadingOut.setVisibility(View.GONE);
        }
        else if (footerViewState == MoreStatus.STATUS_NORMAL) {
            loadingFooter.setVisibility(View.VISIBLE);
            loadingRun.setVisibility(View.GONE);
            loadingNormal.setVisibility(View.VISIBLE);
            loadingOut.setVisibility(View.GONE);
        }
        else if (footerViewState == MoreStatus.STATUS_NO_MORE)
        {
            loadingFooter.setVisibility(View.VISIBLE);
            loadingRun.setVisibility(View.GONE);
            loadingNormal.setVisibility(View.GONE);
            loadingOut.setVisibility(View.VISIBLE);
        }
        else if (footerViewState == MoreStatus.STATUS_NO_DATA)
        {
            loadingRun.setVisibility(View.GONE);
            loadingNormal.setVisibility(View.GONE);
            loadingOut.setVisibility(View.GONE);
            loadingFooter.setVisibility(View.GONE);

        }

        return loadingFooter;
    }

}
