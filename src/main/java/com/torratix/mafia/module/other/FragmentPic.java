/*
 * Shows one picture per fragment in an ImageView built in code. setAsset supplies the source
 * before the view exists, and onSaveInstanceState with onCreate keep it across re-creation.
 * display is the hook a subclass overrides to load from another source.
 */
package com.torratix.mafia.module.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;

/**
 * One page of ShowPicActivity: a single picture loaded from its URL.
 */
public class FragmentPic extends Fragment {

    /**
     * Bundle key under which asset survives re-creation.
     */
    private static final String STATE_ASSET = "asset";

    /**
     * Protected so a subclass's display can read the same source string.
     */
    protected String asset;

    /**
     * Must be called before onCreateView, which reads asset through display; otherwise the image
     * is loaded from null.
     */
    public void setAsset(String asset) {
        this.asset = asset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page re-created by the pager after a configuration change gets its URL back here.
        if (savedInstanceState != null) {
            asset = savedInstanceState.getString(STATE_ASSET);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout file, filling the page and scaled to fit whole inside it.
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        display(imageView);
        return imageView;
    }

    /**
     * Loads asset as a URL with the loading mipmap as placeholder; subclasses override this to
     * change the source.
     */
    protected void display(ImageView imageView) {
        ImageLoadProxy.displayListItem(asset, imageView, R.mipmap.ic_loading_400x400);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_ASSET, asset);
    }
}
