/*
 * Loads an image into an ImageView through Picasso, from a URL or a drawable resource. The call
 * returns at once, and the view is filled when the image arrives.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    public static void loadImageFromURL(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(url).into(imageView);
    }

    public static void loadImageFromRes(Context context, ImageView imageView, int resId) {
        Picasso.with(context).load(resId).into(imageView);
    }
}
