/*
 * Stand-in for the Umeng update SDK (the SDK and its service are not served by any registry):
 * forceUpdate asks the stand-in school server's update/ for the newest version code, compares it
 * with the app's versionCode and calls the listener on the main thread with 0 (newer), 1 (none)
 * or 3 (no answer). It shows no dialog and downloads nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UmengUpdateAgent {

	private static final String UPDATE_URL = "http://update.example:8000/APIS/V1/update/";
	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void forceUpdate(final Context context) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				UpdateResponse response = null;
				try {
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					int newest = new JSONObject(read(UPDATE_URL)).getJSONObject("result").getInt("version_code");
					status = newest > current ? 0 : 1;
					response = new UpdateResponse();
				} catch (Exception e) {
					status = 3;
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = response;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (updateListener != null) {
							updateListener.onUpdateReturned(updateStatus, updateInfo);
						}
					}
				});
			}
		}).start();
	}

	private static String read(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
