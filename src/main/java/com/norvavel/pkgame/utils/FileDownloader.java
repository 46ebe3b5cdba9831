package com.norvavel.pkgame.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvavel.pkgame.EntryTwoActivity;
import com.norvavel.pkgame.MsgPushInfoService;
import com.norvavel.pkgame.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载一个 apk 到 dir/name.apk，在通知栏显示进度，点击通知可放弃下载。
 * 完成时发 ACTION_DOWNLOAD_FINISH 和 CMD_DOWNLOAD_FINISH，放弃或失败时发 CMD_DOWNLOADCANCEL。
 */
public class FileDownloader {

	/**
	 * 正在下载的任务，以通知id为键
	 */
	public static Map<Integer, FileDownloader> DOWNLOADERS = new Hashtable<Integer, FileDownloader>();

	private Context mContext;
	private int mId;
	private String mUrl;
	private File mSaveFile;
	private String mName;
	private String mKey;// 下载地址中 .apk 前的文件名，进度以此记录
	private int mLength;
	private FileService mFileService;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private PendingIntent mPendingIntent;
	private volatile boolean isCancel = false;

	public FileDownloader(Context context, int id, String url, File dir,
			String name) {
		this(context, id, url, dir, name, 0);
	}

	public FileDownloader(Context context, int id, String url, File dir,
			String name, int length) {
		// The application context keeps the download thread from holding an activity.
		mContext = context.getApplicationContext();
		mId = id;
		mUrl = url;
		mName = name;
		mLength = length;
		mSaveFile = new File(dir, name + ".apk");
		// The URL must contain ".apk" after its last "/", or this throws; ".../game101.apk" gives
		// "game101".
		mKey = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"));
		mFileService = new FileService(mContext);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 开始下载，调用方都传 null
	 */
	public void download(Object listener) {
		Intent intent = new Intent(mContext, EntryTwoActivity.class);
		intent.putExtra(EntryTwoActivity.SHOWDIALOG, true);
		intent.putExtra("msgtype", MsgPushInfoService.MSGPUSH_MSGTYPE_DOWNLOAD_CANCEL);
		intent.putExtra("msgid", mId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using mId as the request code keeps one PendingIntent per download. FLAG_UPDATE_CURRENT
		// refreshes the extras for a reused id.
		mPendingIntent = PendingIntent.getActivity(mContext, mId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification = new Notification(Tool.getRes(Tool.RES_DRAWABLE,
				"pkgame_notify_icon"), "开始下载 " + mName,
				System.currentTimeMillis());
		// An ongoing notification cannot be swiped away while the download runs.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		// Registered before the thread starts, so a cancel for this id finds it at once.
		DOWNLOADERS.put(Integer.valueOf(mId), this);
		showProgress(0);
		new Thread() {
			@Override
			public void run() {
				doDownload();
			}
		}.start();
	}

	public void cancelDownload() {
		// The flag is read between chunks, so a read already under way finishes first.
		isCancel = true;
	}

	private void showProgress(int percent) {
		mNotification.setLatestEventInfo(mContext, mName, "已下载 " + percent
				+ "%", mPendingIntent);
		mNotificationManager.notify(mId, mNotification);
	}

	private void doDownload() {
		boolean finish = false;
		DefaultHttpClient client = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			client = HttpExecutor.getInst().buildClient(mContext, 0);
			HttpResponse rsp = client.execute(new HttpGet(mUrl));
			if (rsp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException(rsp.getStatusLine().toString());
			}
			HttpEntity entity = rsp.getEntity();
			// Zero means the size is taken from the server. An unknown length (-1) leaves the
			// progress at 0%.
			if (mLength <= 0) {
				mLength = (int) entity.getContentLength();
			}
			in = entity.getContent();
			out = new FileOutputStream(mSaveFile);
			byte[] buffer = new byte[8192];
			long downLength = 0;
			int percent = 0;
			int len;
			while (!isCancel && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downLength += len;
				// This is in memory only. Hashtable's put waits while another thread holds the
				// table's lock.
				mFileService.save(mKey, downLength, false);
				// The notification updates only after a gain of at least 5 points; with mLength
				// 100000, 5000 bytes show 5%. The product is a long, so it does not overflow.
				if (mLength > 0 && downLength * 100 / mLength >= percent + 5) {
					percent = (int) (downLength * 100 / mLength);
					showProgress(percent);
				}
			}
			// The file is closed before it is marked finished, so it is complete when the
			// broadcasts go out.
			out.close();
			out = null;
			if (!isCancel) {
				mFileService.save(mKey, downLength, true);
				finish = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// This runs after finish, cancel or failure alike.
		DOWNLOADERS.remove(Integer.valueOf(mId));
		mNotificationManager.cancel(mId);
		if (finish) {
			send("ACTION_DOWNLOAD_FINISH");
			send("CMD_DOWNLOAD_FINISH");
		} else {
			// A cancel or failure removes the partial file and its recorded progress.
			mSaveFile.delete();
			mFileService.delete(mKey);
			send("CMD_DOWNLOADCANCEL");
			// The toast is shown only for failures, not for a user cancel. It is posted to the
			// main looper because this is the download thread.
			if (!isCancel) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	}

	private void send(String action) {
		// The action is appended to the package name with no separator.
		Intent intent = new Intent(Tool.getPackageName() + action);
		intent.putExtra("downurl", mUrl);
		intent.putExtra("FileName_Key", mName);
		// Delivery is limited to receivers in this app.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
}
