/*
 * Fetches remote images for image views, reading the network on a new thread for each call and
 * handing the bitmap back to the UI thread.
 */
package cn.ralrotra.client998984.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Func {
	/**
	 * Loads the image at url off the main thread and sets it on view on the main thread. On
	 * failure the view keeps the image it has.
	 */
	public static void setViewImage(final Context context, final ImageView view, final String url) {
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// decodeStream gives null for data it cannot decode, and returning here leaves
					// the view unchanged.
					if (bitmap == null)
						return;
					// Views may only be touched on the main thread, so the bitmap is posted
					// through a Handler on the context's main looper.
					new Handler(context.getMainLooper()).post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any failure, including a malformed URL, is only logged under the tag Func.
					LogPrint.d("Func", "setViewImage:" + url + ":" + e.getMessage());
				}
			}
		}.start();
	}
}
