/*
 * Wraps android.util.Log with per-level switches and a master debug flag, and can append
 * timestamped lines to date-named files on external storage. Each level method logs only when msg
 * is non-null and both its level flag and LOG_OPEN_DEBUG are true. point extends a base path to
 * yyyy/MM/dd.log, creates the file through createDipPath if it is missing, and appends one line.
 * The PATH_LOG_* constants are the per-level base paths meant for point.
 */
package com.wp.lexun.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类
 */
public class LogUtils {

	/** 调试 */
	public static final boolean LOG_OPEN_DEBUG = true;

	/** 关键位置打点 */
	protected static final boolean LOG_OPEN_POINT = false;

	/** 不同类型日志打开设置 */
	public static boolean logOpeni = true;
	/**
	 * These level switches are mutable static fields, so any code can silence a level at runtime.
	 */
	protected static boolean logOpend = true;
	protected static boolean logOpenw = true;
	protected static boolean logOpene = true;

	/** 日志的跟路径 */
	protected static final String PATH_ROOT = Environment.getExternalStorageDirectory().getPath()
			+ "/lexun/log/";

	/** info日志路径 */
	protected static final String PATH_LOG_INFO = PATH_ROOT + "info/";

	/** warning日志路径 */
	protected static final String PATH_LOG_WARNING = PATH_ROOT + "warning/";

	/** error日志路径 */
	protected static final String PATH_LOG_ERROR = PATH_ROOT + "error/";

	/**
	 * 调试
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            消息
	 */
	public static void d(String tag, String msg) {
		if (msg != null && logOpend) {
			if (LOG_OPEN_DEBUG)
				Log.d(tag, msg);
		}
	}

	public static void i(String msg) {
		// Uses the fixed tag TEST. Because the prefix is added first, msg is never null at the
		// check, and a null argument is logged as the prefix followed by "null".
		msg = "乐讯 ==> " + msg;

		if (msg != null && logOpeni) {
			if (LOG_OPEN_DEBUG)
				Log.i("TEST", msg);
		}
	}

	/**
	 * 一般
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            消息
	 */
	public static void i(String tag, String msg) {
		if (msg != null && logOpeni) {
			if (LOG_OPEN_DEBUG)
				Log.i(tag, msg);
		}
	}

	/**
	 * 警告
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            消息
	 */
	public static void w(String tag, String msg) {
		if (msg != null && logOpenw) {
			if (LOG_OPEN_DEBUG)
				Log.w(tag, msg);
		}
	}

	/**
	 * 错误
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            消息
	 */
	public static void e(String tag, String msg) {
		if (msg != null && logOpene) {
			if (LOG_OPEN_DEBUG)
				Log.e(tag, msg);
		}
	}

	/**
	 * 日志打点
	 * 
	 * @param path
	 *            日志路径
	 * @param tag
	 *            标签
	 * @param msg
	 *            长消息
	 * 
	 */
	public static void point(String path, String tag, String msg) {
		// If external storage is not mounted, the call does nothing.
		if (PhoneUtil.sdcard()) // 检测sdcard是否可用
		{
			Date date = new Date();
			// One formatter is reused with different patterns, so PATH_LOG_ERROR becomes
			// PATH_LOG_ERROR + "yyyy/MM/dd.log" filled in from the current date.
			SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
			sdf.applyPattern("yyyy");
			path += sdf.format(date) + "/";// 年
			sdf.applyPattern("MM");
			path += sdf.format(date) + "/";// 月
			sdf.applyPattern("dd");
			path += sdf.format(date) + ".log";// 日
			// Each line starts with a bracketed timestamp taken from the same Date as the file
			// path.
			sdf.applyPattern("[yyyy-MM-dd HH:mm:ss]");
			String systime = sdf.format(date);
			File file = new File(path);
			if (!file.exists()) {
				createDipPath(path);
			}
			BufferedWriter bw = null;
			try {
				// The second argument true opens the file in append mode, so earlier entries are
				// kept.
				bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file, true)));
				bw.write(systime + ' ' + tag + ' ' + msg + "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally flushes the buffered text, and it still runs when the write
				// throws.
				if (bw != null)
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * 创建制定路径
	 * 
	 * @param filePath
	 */
	public static void createDipPath(String filePath) {
		String fileName = filePath;
		String pathName;
		// The parent directory is everything before the last slash; for ".../error/yyyy/MM/dd.log"
		// it is ".../error/yyyy/MM".
		pathName = filePath.substring(0, filePath.lastIndexOf("/"));
		File path = new File(pathName);
		File file = new File(fileName);
		if (!file.exists()) {
			// mkdirs creates any missing ancestors; if that fails, createNewFile throws and the
			// stack trace is printed.
			path.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
}
