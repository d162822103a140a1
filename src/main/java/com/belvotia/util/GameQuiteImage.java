/*
 * Loads an image from a URL on an AsyncTask worker and sets it on the ImageView on the main
 * thread.
 */
package com.belvotia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** 退出框的游戏图片，在后台加载 */
public class GameQuiteImage {

	public void showImageByAsyncTask(final ImageView imageView, String url) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				try {
					InputStream in = new URL(params[0]).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A null bitmap, from a failed load or an undecodable stream, leaves the view's
				// current image unchanged.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute(url);
	}
}
