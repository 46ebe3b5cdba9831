package com.norvavel.pkgame.utils;

import android.content.Context;

import com.norvavel.pkgame.Tool;

import java.io.File;

/**
 * 下载文件的存储位置：有SD卡时存到 Tool.DOWNLOAD_DIR，否则存到程序的 files 目录。
 */
public class DownFileMediumStoreManager {

	private Context mContext;
	private String mName;

	public DownFileMediumStoreManager(Context context, String name) {
		mContext = context;
		mName = name;
	}

	/**
	 * 保存目录，不存在时创建
	 */
	public File getSaveDir() {
		File dir;
		if (Tool.checkSDCard()) {
			dir = new File(Tool.DOWNLOAD_DIR);
		} else {
			dir = mContext.getFilesDir();
		}
		if (!dir.exists()) {
			// This also creates missing parent directories.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 保存文件：保存目录下的 name.apk
	 */
	public File getSaveFileByMediumStatus() {
		// The same directory and name always give the same file, so a later save of that name
		// overwrites it.
		return new File(getSaveDir(), mName + ".apk");
	}
}
