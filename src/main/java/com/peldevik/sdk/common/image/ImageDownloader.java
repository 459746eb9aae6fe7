/*
 * Fetches one image over HTTP on an AsyncTask for ImageLoader and reports it once through the
 * caller's callback. download stores the callback and context, then starts a DownloadTask and a
 * 3-second CountDownTimer. Whichever finishes first calls deliverResult, whose guard lets the
 * callback fire only once. On success the bitmap is written to the disk and memory caches before
 * the callback runs. download must be called on the main thread, where AsyncTask and the timer
 * deliver their results.
 */
package com.peldevik.sdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载器类
 */
public class ImageDownloader {

	private ImageLoader.LoadCallback callback = null;
	private DiskImageCache diskCache;
	private MemoryImageCache memoryCache;

	private Context appContext = null;

	/**
	 * Static and replaced on every download; each task keeps its own timer in taskTimer, and that
	 * copy is the one it cancels.
	 */
	private static CountDownTimer timeoutTimer = null;

	/**
	 * 图片下载器构造函数
	 */
	public ImageDownloader(DiskImageCache diskCache, MemoryImageCache memcache) {
		this.diskCache = diskCache;
		this.memoryCache = memcache;
	}

	/**
	 * 内部下载任务类
	 */
	class DownloadTask extends AsyncTask<Object, Integer, Bitmap> {
		private String tmpUrl;
		/**
		 * Captures the callback field when the task is constructed, so a later download that
		 * replaces the field does not redirect this task's result.
		 */
		private final ImageLoader.LoadCallback taskCallback = callback;
		private CountDownTimer taskTimer = null;
		private boolean delivered = false;

		/**
		 * 本任务的结果回调方法，只回调一次
		 */
		void deliverResult(ImageLoader.LoadResult result, Bitmap bitmap) {
			// Whichever of timeout, cancellation or completion arrives first wins, and later calls
			// return here. Cancelling a running task triggers onCancelled later, which also lands
			// on this guard.
			if (delivered) {
				return;
			}
			delivered = true;
			if (taskTimer != null) {
				taskTimer.cancel();
			}
			if (!isCancelled()) {
				cancel(true);
			}
			taskCallback.onLoaded(result, bitmap);
		}

		protected Bitmap downloadBitmap(Object... params) {
			tmpUrl=(String) params[0];
			return fetchBitmap(tmpUrl);
		}
		protected void handleResult(Bitmap bitmap) {
			if (bitmap != null) {
				if(tmpUrl!=null&&!tmpUrl.equals("")){
					System.out.println("从网络加载图片啦.....");
					diskCache.writeBitmap(appContext.getApplicationContext(),tmpUrl,bitmap);
					memoryCache.putBitmap(tmpUrl,bitmap);
					deliverResult(ImageLoader.LoadResult.DOWNLOAD_SUCCESS, bitmap);
				}
			
			} else {
				deliverResult(ImageLoader.LoadResult.DOWNLOAD_FAIL, null);
			}
		}
		protected void reportProgress(Integer... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {

			return downloadBitmap(params);
		}

		@Override
		protected void onCancelled() {

			// Runs instead of onPostExecute once the task is cancelled, including cancellation
			// from the timeout path through deliverResult.
			deliverResult(ImageLoader.LoadResult.DOWNLOAD_CANCEL, null);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			handleResult(result);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			reportProgress(values);

		}
	}

	/**
	 * 获取网络图片
	 */
	public Bitmap fetchBitmap(String net) {
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(net);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			int responseCode = -1;
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			responseCode = conn.getResponseCode();
			// Only HTTP 200 is decoded; any other status, or an exception, falls through to return
			// null.
			if (responseCode == 200) {
				InputStream in = conn.getInputStream();
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					return bitmap;
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 下载
	 */
	public void download(Context context, String url, ImageLoader.LoadCallback callback) {
		
		this.callback = callback;
		this.appContext = context;
		final DownloadTask task = new DownloadTask();
		
		// 3000 ms in total with unused 1000 ms ticks; onFinish reports DOWNLOAD_FAIL and cancels
		// the task through deliverResult.
		timeoutTimer = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				task.deliverResult(ImageLoader.LoadResult.DOWNLOAD_FAIL, null);
			}
		};
		task.taskTimer = timeoutTimer;
		task.execute(url);

		timeoutTimer.start();
	}
}
