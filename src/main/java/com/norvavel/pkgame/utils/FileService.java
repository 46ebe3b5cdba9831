package com.norvavel.pkgame.utils;

import android.content.Context;

import java.util.Hashtable;

/**
 * 记录下载进度：文件名（下载地址中 .apk 前的部分）对应已下载的字节数。
 */
public class FileService {

	static final String PREFS = "filedownlog";
	/**
	 * This is shared by every instance in the process.
	 */
	public static Hashtable<String, Long> table = new Hashtable<String, Long>();

	private Context mContext;

	public FileService(Context context) {
		mContext = context;
	}

	/**
	 * 已下载的字节数，没有记录时为0
	 */
	public long getData(String name) {
		// The in-memory count wins, because only finished downloads reach the saved preferences.
		Long len = table.get(name);
		if (len != null) {
			return len.longValue();
		}
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(name, 0);
	}

	/**
	 * 下载中只记在 table 里，下载完成时（finish 为 true）再保存
	 */
	void save(String name, long length, boolean finish) {
		table.put(name, Long.valueOf(length));
		if (finish) {
			// commit writes synchronously before returning.
			mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(name, length).commit();
		}
	}

	void delete(String name) {
		table.remove(name);
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(name).commit();
	}
}
