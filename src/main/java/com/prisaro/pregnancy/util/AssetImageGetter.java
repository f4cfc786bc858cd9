/*
 * Loads images named in HTML from the app's assets and sizes each one to fit, aspect ratio kept,
 * inside a box of 97% of the screen's width and height. The constructor stores the context and the
 * box in static fields, so all instances share them and the latest construction wins.
 */
package com.prisaro.pregnancy.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import timber.log.Timber;

public class AssetImageGetter implements Html.ImageGetter {

    private static Context context;
    private static int maxHeight, maxWidth;

    public AssetImageGetter(final Context context) {
        AssetImageGetter.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        AssetImageGetter.maxHeight = (int) Math.round(metrics.heightPixels * 0.97);
        AssetImageGetter.maxWidth = (int) Math.round(metrics.widthPixels * 0.97);
    }

    @Override
    public Drawable getDrawable(String source) {
        try {
            InputStream is = context.getAssets().open(URLDecoder.decode(source, "UTF-8"));
            BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromStream(is, null);
            is.close();

            float imageRatio = (float)drawable.getIntrinsicWidth()/ (float)drawable.getIntrinsicHeight();
            float boundsRatio = (float)maxWidth/ (float)maxHeight;

            // An image relatively wider than the box is pinned to maxWidth, any other to
            // maxHeight. For example, a 1000x2000 box (ratio 0.5) and an 800x400 image (ratio 2)
            // give bounds of 1000x500, so small images are scaled up too.
            if (imageRatio >= boundsRatio) {
                drawable.setBounds(0, 0, maxWidth, (int)(maxWidth / imageRatio));
            } else {
                drawable.setBounds(0, 0, (int)(maxHeight * imageRatio), maxHeight);
            }

            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset is logged and null is returned.
            Timber.e(e);
        }

        return null;
    }

}
