package com.wp.lexun.util;

import android.os.Environment;

public class PhoneUtil {
	/**
	 * SD卡是否可用
	 */
	public static boolean sdcard() {
		boolean check = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			check = true;
		return check;
	}
}
