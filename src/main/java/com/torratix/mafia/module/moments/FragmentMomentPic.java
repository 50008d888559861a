/*
 * Reuses FragmentPic's full-screen ImageView and saved asset, changing only how the image loads:
 * asset is a local file path rather than a URL.
 */
package com.torratix.mafia.module.moments;

import android.widget.ImageView;

import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.other.FragmentPic;

/**
 * One page of MomentShowPicActivity: a single picture the user picked, loaded from its path on the
 * SD card.
 */
public class FragmentMomentPic extends FragmentPic {

    @Override
    protected void display(ImageView imageView) {
        ImageLoadProxy.displayFromSDCard(asset, imageView);
    }
}
