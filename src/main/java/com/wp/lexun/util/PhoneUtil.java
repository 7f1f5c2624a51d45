/*
 * Reports whether external storage is mounted, which LogUtils.point checks before writing.
 */
package com.wp.lexun.util;

import android.os.Environment;

public class PhoneUtil {
	/**
	 * SD卡是否可用
	 */
	public static boolean sdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
