package com.dorlavia.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dorlavia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Image view utilities for use with Picasso.
 */
public class ImageViewUtil {

    /**
     * Convenience wrapper method for showing an image from a URL within an image view, with a
     * placeholder image.
     * 
     * @param iv the image view to show the image within
     * @param url the URL to load image from
     */
    public static void showImage(ImageView iv, String url) {

        showImage(iv, url, true);

    }

    public static void showImage(ImageView iv, String url, boolean displayPlaceholder) {

        showImage(iv, url, displayPlaceholder, null);

    }

    /**
     * Convenience wrapper method for showing an image from a URL within an image view, with a
     * placeholder image.
     * 
     * @param iv the image view to show the image within
     * @param url the URL to load image from
     * @param callback the callback to call when image loading succeeds or fails
     */
    public static void showImage(ImageView iv, String url, boolean displayPlaceholder,
            Callback callback) {

        // Models without a photo give the default photo's resource id as text.
        if (TextUtils.isEmpty(url) || url.equals("" + R.drawable.img_user_photo_default)) {
            url = "android.resource://" + UIUtils.getContext().getPackageName() + "/" + R.drawable.img_user_photo_default;
        }
        Picasso picasso = Picasso.with(UIUtils.getContext());
        RequestCreator creator = picasso.load(url);
        if (displayPlaceholder) {
            creator.placeholder(R.drawable.img_user_photo_default);
        }
        if (callback != null) {
            creator.into(iv, callback);
        } else {
            creator.into(iv);
        }

    }

    public static void showImage(ImageView iv, String url, int placeholder, Callback callback) {

        if (TextUtils.isEmpty(url) || url.equals("" + R.drawable.img_user_photo_default)) {
            url = "android.resource://" + UIUtils.getContext().getPackageName() + "/" + R.drawable.img_user_photo_default;
        }
        Picasso picasso = Picasso.with(UIUtils.getContext());
        RequestCreator creator = picasso.load(url);
            creator.placeholder(placeholder);
        if (callback != null) {
            creator.into(iv, callback);
        } else {
            creator.into(iv);
        }

    }

    public static void showImage(ImageView iv, String url, int placeholder) {

        showImage(iv, url, placeholder,null);
    }
}
