/*
 * Polls a push server on a repeating schedule, turns the returned messages into status-bar
 * notifications, and runs game and update downloads on request. onCreate registers the receivers
 * and loads ids from an asset properties file. When the push switch is "1", it posts updateThread
 * on the main-thread Handler. updateThread reposts itself and hands each poll to msgTimer, where
 * runGetMessageList finds or fetches a uid, builds a version string from SharedPreferences, sends
 * the request and passes the reply to ShowMsgAysncTask. That task stores each message's version
 * back to prefs and publishes it to the main thread, which builds the notification.
 * CommandReceiver starts, finishes, cancels and installs downloads, sharing the static downingList
 * and updateurl with the helper methods.
 */
package com.norvavel.pkgame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.ErrorMsg;
import com.norvavel.pkgame.apis.cmds.GetMsgPushInfo;
import com.norvavel.pkgame.apis.cmds.GetUid;
import com.norvavel.pkgame.model.OtherGameValue;
import com.norvavel.pkgame.model.PushMsgTypes;
import com.norvavel.pkgame.model.PushMsgValue;
import com.norvavel.pkgame.ui.Global;
import com.norvavel.pkgame.utils.AndroidUtil;
import com.norvavel.pkgame.utils.DownFileMediumStoreManager;
import com.norvavel.pkgame.utils.FileDownloader;
import com.norvavel.pkgame.utils.FileService;
import com.norvavel.pkgame.utils.HttpExecutor;
import com.norvavel.pkgame.utils.NewInstallReceiver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class MsgPushInfoService extends Service {

	public final static String ACTION_DOWNLOAD_FINISH = "ACTION_DOWNLOAD_FINISH";
	public final static String ACTION_DOWNLOAD_ING = "ACTION_DOWNLOAD_ING";
	public final static String ACTION_DOWNLOAD_PAUSE = "ACTION_DOWNLOAD_PAUSE";
	public final static String ACTION_DOWNLOAD_ERROR = "ACTION_DOWNLOAD_ERROR";

	/**
	 * Codes compared against PushMsgValue.msgType. Types 1 to 7 choose a notification branch or a
	 * dedicated prefs key. Any other code a message carries is kept as a "normal" type in
	 * normalType.
	 */
	public static final int MSGPUSH_MSGTYPE_UPDATE = 1;
	public static final int MSGPUSH_MSGTYPE_MESSAGE_PUBLIC = 2;
	public static final int MSGPUSH_MSGTYPE_PK = 3;
	public static final int MSGPUSH_MSGTYPE_PRIZES = 4;
	public static final int MSGPUSH_MSGTYPE_ACTIVITY = 5;
	public static final int MSGPUSH_MSGTYPE_MESSAGE_PRIVATE = 6;
	public static final int MSGPUSH_MSGTYPE_OTHERGAME = 7;
	public static final int MSGPUSH_MSGTYPE_DOWNLOAD_CANCEL = 11;
	public static final int MSGPUSH_MSGTYPE_RUNGAME = 12;// 运行“运行游戏”

	static final int MSGPUSH_EXECUTESUCCESS = 0x97009703;
	static final int MSGPUSH_MSGINFOERROR = 0x97009702;
	static final int MSGPUSH_UIDERROR = 0x97009701;

	/**
	 * Prefs file and keys that hold the last version seen for each message type. The "normal" key
	 * holds other type codes joined by ':', such as "9:15". Each such type's version is stored
	 * under "normal" plus its code, for example "normal9".
	 */
	static final String MSGPUSHINFO_PREFS = "msgpushinfo";
	static final String MSGPUSHINFO_PREFS_PRIZE = "prizeinfovsn";
	static final String MSGPUSHINFO_PREFS_UPDATE = "updatevsn";
	static final String MSGPUSHINFO_PREFS_PK = "pkvsn";
	static final String MSGPUSHINFO_PREFS_ACTIVITY = "activityvsn";
	static final String MSGPUSHINFO_PREFS_MESSAGE_PRIVATE = "messageprivatevsn";
	static final String MSGPUSHINFO_PREFS_MESSAGE_PUBLIC = "messagepublicvsn";
	static final String MSGPUSHINFO_PREFS_OTHERGAME = "othergamevsn";
	static final String MSGPUSHINFO_PREFS_NORMAL = "normal";

	public static final int CMD_START_DOWNLOAD_TASK = 9;

	public static final int CMD_INSTALLED_APK = 19;
	public static final int CMD_INTENT_ACTIVITY = 20;
	public static final int CMD_DOWNLOAD_PAUSE = 21;
	public static final int CMD_DOWNLOADING = 22;
	public static final int CMD_DOWNLOAD_FINISH = 48;
	public static final int CMD_DOWNLOAD_ING = 49;
	public static final int CMD_DOWNLOADCANCEL = 51;
	public static final int CMD_DOWNLOADERROR = 50;
	public static final int CMD_START_UPDATE_TASK = 8;

	public static final int CMD_START_SEARCH_SDCARD = 16;
	public static final int CMD_SEARCH_SDCARD_FINISH = 17;
	public static final int CMD_TASKQUENE_FILL = 18;

	public final static String ACTION_SEARCH_COMPLETE = "ACTION_SEARCH_COMPLETE";

	boolean isShowPrizesView = false;
	/**
	 * In-memory copy of the "normal" prefs entry, split on ':'. It is rebuilt from prefs in
	 * onCreate, at the start of every poll, and before each unknown type is recorded by the
	 * background task.
	 */
	ArrayList<String> normalType = new ArrayList<String>();
	
	/**
	 * 更新版本地址 update url
	 */
	public static String updateurl = "";
	/**
	 * 正在下载应用的地址集合 downing apps back up
	 */
	public static ArrayList<String> downingList = new ArrayList<String>();

	/**
	 * Runs on the main thread. It reposts itself first, so polling continues even when a request
	 * fails. postDelayed reads getMsgDelay before this poll has updated it, so a new delay takes
	 * effect one cycle late. For example, if a poll sets 1800000, the repost already queued still
	 * fires after 8800 ms, and only the post after that waits 30 minutes.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			myHandler.postDelayed(updateThread, getMsgDelay);
			// the requests block until answered, so they run on the timer's thread, one poll at a time
			msgTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runGetMessageList();
				}
			}, 0);
		}
	};
	/**
	 * Counter shared by domsg and onProgressUpdate. onProgressUpdate resets it to 1 and domsg
	 * increments it, so after each published message domsg can re-show a notification once: 1
	 * becomes 2 and it shows, then 2 becomes 3 and it returns.
	 */
	int time = 1;
	private Handler myHandler;
	private Context mContext;

	String reqMsgVsn;
	private Timer msgTimer;
	PushMsgValue[] pushmsg;// pushmst 为消息内容的对象，是一个数组，在ShowMsgAysncTask类中通过publishProgress（）传值。

	/**
	 * Milliseconds between polls. It is 8800 after onCreate, then the server's reqTime, or 1800000
	 * (30 minutes) when the uid or the request is unavailable.
	 */
	private long getMsgDelay;
	
	/**
	 * Ten-digit timestamp (month, day, hour 01–24, minute, second) used only to tag the start and
	 * destroy log lines.
	 */
	String tag;
	String uid;
	/**
	 * Read from the properties asset in onCreate, with defaults "00", "1", "00" and "3". They are
	 * used for Apis init and the GetUid request.
	 */
	String cpId, gameId, channelId, version;

	NotificationManager notificationManager;

	private CommandReceiver mCommandReceiver;
	private NewInstallReceiver mNewInstallReceiver;
	private NetCheckReceiver netReceiver;

	public final int NOTIFI_TYPE_DOWN = 7;
	public final int NOTIFI_TYPE_UPDATE = 1;
	public final int NOTIFI_TYPE_RECOMMEND = 2;
	public final int NOTIFI_TYPE_NOTICE = 144;
	public final int NOTIFI_TYPE_HTML = 4;
	public final int NOTIFI_TYPE_BATTLE = 3;
	public final int NOTIFI_TYPE_DOWNING = 5;
	public final int NOTIFI_TYPE_DOWN_FINISH = 6;

	@Override
	public void onCreate() {
		super.onCreate();
		// Tool.init must run before the Tool.getPackageName calls below, which build the
		// package-prefixed action names.
		mContext = getApplicationContext();
		Tool.init(mContext);
		myHandler = new Handler();
		msgTimer = new Timer();
		mCommandReceiver = new CommandReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Tool.getPackageName() + "CMD_START_DOWNLOAD_TASK");

		intentFilter.addAction(Tool.getPackageName() + "CMD_INSTALLED_APK");

		intentFilter.addAction(Tool.getPackageName() + "CMD_DOWNLOADING");

		intentFilter.addAction(Tool.getPackageName() + "CMD_DOWNLOADCANCEL");
		intentFilter.addAction(Tool.getPackageName() + "CMD_DOWNLOAD_FINISH");
		intentFilter
				.addAction(Tool.getPackageName() + "CMD_START_UPDATE_TASK");
		intentFilter.addAction(Tool.getPackageName()
				+ "CMD_START_PUSHDOWNLOADERR_TASK");
		intentFilter.addAction(Tool.getPackageName()
				+ "CMD_START_PUSHDOWNLOAD_TASK");

		// Only senders holding the package's ".permission.CMD" permission can deliver these
		// commands. The action names are prefixed with the package name, so several host apps do
		// not collide.
		registerReceiver(mCommandReceiver, intentFilter, Tool.getPackageName() + ".permission.CMD", null);

		mNewInstallReceiver = new NewInstallReceiver();
		IntentFilter installfilter = new IntentFilter();
		// Package broadcasts carry a "package:" data URI, and a filter without that scheme would
		// not match them.
		installfilter.addAction("android.intent.action.PACKAGE_ADDED");
		installfilter.addDataScheme("package");
		registerReceiver(mNewInstallReceiver, installfilter);

		// Fills the shared Global.metric with the default display's metrics for use elsewhere.
		Global.metric = new DisplayMetrics();
		WindowManager w = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		d.getMetrics(Global.metric);

		try {
			SimpleDateFormat sd = new SimpleDateFormat("MMddkkmmss");
			tag = sd.format(new Date());
			AndroidUtil.log("MsgPushInfoService start!" + "\nThe tag is " + tag
					+ "\nThe environment is http://push.example/cogame/v04/op.jsp");

			// Restores the list of extra message types recorded by earlier runs.
			String normal = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
					.getString(MSGPUSHINFO_PREFS_NORMAL, "");

			if (!normal.equals("")) {
				String[] types = normal.split(":");
				for (int i = 0; i < types.length; i++) {
					normalType.add(types[i]);
				}

			}

		} catch (Exception exx) {
			exx.printStackTrace();
		}

		// If the asset cannot be read, the ids stay null, Apis is not initialised here,
		// notificationManager stays null and getMsgDelay stays 0.
		Properties prop = new Properties();
		try {
			InputStream in = getAssets().open("tompkgame.properties");
			prop.load(in);
			in.close();
			cpId = prop.getProperty("tompkgamecpid", "00");
			gameId = prop.getProperty("tompkgamegameid", "1");
			channelId = prop.getProperty("tompkgamechannelid", "00");
			version = prop.getProperty("tompkgameversion", "3");
			Apis.getInstance().init(this, -1, cpId, gameId, channelId, version,
					false);
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			getMsgDelay = 8800;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 推送开关
		if (Apis.switch_push.equals("1")) {
			// Polling starts only when the switch is "1". The same flag decides in onDestroy
			// whether MsgPushInfoReceiver is notified.
			myHandler.post(updateThread);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {

	}

	/**
	 * Re-shows the first message of the given array, using the same two branches as
	 * onProgressUpdate. It is called from the download-error command with pushmsg, the last
	 * published message, and does nothing when that is null.
	 */
	private void domsg(PushMsgValue[] msg) {
		if (msg != null) {
			pushmsg = msg;
			time++;
			if (time > 2) {
				return;
			}
			Log.e("onProgressUpdate", "msg = " + msg.toString());
			// 添加Notification
			int iconId = android.R.drawable.stat_notify_chat;
			try {
				// The host app's R class is looked up by reflection, so the icon comes from
				// whatever package this runs in. Any failure keeps the stock chat icon.
				String className = getPackageName() + ".R$drawable";
				Class claess = Class.forName(className);
				Field f = claess
						.getField("pkgame_notify_icon");
				f.setAccessible(true);
				iconId = f.getInt(null);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			// Update and other-game messages open EntryTwoActivity directly, carrying the download
			// URL and page data. All other types send a broadcast instead.
			if (MSGPUSH_MSGTYPE_UPDATE == msg[0].msgType || MSGPUSH_MSGTYPE_OTHERGAME == msg[0].msgType) {// 更新或其他游戏推送

				Notification pushMsg_UpdateNotifi = new Notification(iconId,
						"您有PKgame新消息: " + msg[0].pushMsgInfo,
						System.currentTimeMillis());
				pushMsg_UpdateNotifi.flags = Notification.FLAG_AUTO_CANCEL;
				pushMsg_UpdateNotifi.defaults = Notification.DEFAULT_SOUND;
				pushMsg_UpdateNotifi.defaults |= Notification.DEFAULT_VIBRATE;
				pushMsg_UpdateNotifi.defaults |= Notification.DEFAULT_LIGHTS;

				Intent updateIntent = new Intent(this, EntryTwoActivity.class);
				updateIntent.putExtra("showDialog", true);
				updateIntent.putExtra("download_url", msg[0].pushMsgUrl);
				updateIntent.putExtra("msgtype", msg[0].msgType);
				updateIntent.putExtra("uid", uid);
				updateIntent.putExtra("msgid", msg[0].pushMsgID);
				updateIntent.putExtra("load_view_id", msg[0].pushMagPageId);
				updateIntent.putExtra("load_view_data", msg[0].pushMagPageData);

				updateIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// pushMsgID is both the request code and the notification id. Messages with
				// different ids therefore keep separate PendingIntents, while one with the same id
				// replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes its extras.
				PendingIntent updatePendingIntent = PendingIntent.getActivity(
						this, msg[0].pushMsgID, updateIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				pushMsg_UpdateNotifi.setLatestEventInfo(this,
						msg[0].pushMsgeTitle, msg[0].pushMsgInfo,
						updatePendingIntent);
				// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
				notificationManager.notify(msg[0].pushMsgID,
						pushMsg_UpdateNotifi);
			} else {// 普通推送
				String packagename = getPackageName();

				Notification pushMsg_PrizeNotifi_br = new Notification(iconId,
						"您有PKgame新消息: " + msg[0].pushMsgInfo,
						System.currentTimeMillis());
				pushMsg_PrizeNotifi_br.flags = Notification.FLAG_AUTO_CANCEL;
				pushMsg_PrizeNotifi_br.defaults = Notification.DEFAULT_SOUND;
				pushMsg_PrizeNotifi_br.defaults |= Notification.DEFAULT_VIBRATE;
				pushMsg_PrizeNotifi_br.defaults |= Notification.DEFAULT_LIGHTS;

				// Implicit broadcast on a fixed action. "openType" 1 and the sending package name
				// let the receiving side tell which app raised it.
				Intent prizesIntent_br = new Intent(
						"com.norvavel.pkgame.notify2pkgame");
				prizesIntent_br.putExtra("openType", 1);
				prizesIntent_br.putExtra("load_view_id", msg[0].pushMagPageId);
				prizesIntent_br.putExtra("msgtype", msg[0].msgType);
				prizesIntent_br.putExtra("uid", uid);
				prizesIntent_br.putExtra("msgid", msg[0].pushMsgID);
				prizesIntent_br.putExtra("packagename", packagename);
				prizesIntent_br.putExtra("msginfo", msg[0].pushMsgInfo);
				prizesIntent_br
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent prizesPendingIntent_br = PendingIntent
						.getBroadcast(this, msg[0].pushMsgID, prizesIntent_br,
								PendingIntent.FLAG_UPDATE_CURRENT);
				pushMsg_PrizeNotifi_br.setLatestEventInfo(this,
						msg[0].pushMsgeTitle, msg[0].pushMsgInfo,
						prizesPendingIntent_br);
				// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
				notificationManager.notify(msg[0].pushMsgID,
						pushMsg_PrizeNotifi_br);
			}
		}

	}

	/**
	 * Runs on msgTimer's thread and blocks on each HTTP call. It ends by choosing the next
	 * getMsgDelay.
	 */
	public void runGetMessageList() {
		uid = getSharedPreferences("pkgame", Context.MODE_PRIVATE).getString("uid", "");
		Log.d("push_test", "uid : getSharedPreferences : " + uid);

		// With no stored uid, one is requested first. If none comes back, the poll is skipped and
		// the next retry is pushed out to 30 minutes.
		if (uid.trim().length() == 0) {
			GetUid getuid = new GetUid(this, cpId, gameId, channelId, version);
			try {
				HttpExecutor.getInst().httpExec(this, "http://push.example/cogame/v04/op.jsp",
						getuid);
			} catch (ErrorMsg e) {
				e.printStackTrace();
			}
			if (getuid.uid == null || getuid.uid.trim().length() == 0) {
				getMsgDelay = 1800000;
				return;
			}
			uid = getuid.uid;
			getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("uid", uid)
					.commit();
		}

		// Request format: a leading "1,<sdk version>" pair, then "|type,version" for each stored
		// type. For example, a prize version "12" and a private-message version "3" give
		// "1,<sdk>|4,12|6,3".
		reqMsgVsn = "1," + Apis.getSDKVersion();

		String prizeVsn = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE).getString(
				MSGPUSHINFO_PREFS_PRIZE, "");
		String activityVsn = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
				.getString(MSGPUSHINFO_PREFS_ACTIVITY, "");
		String messagepPrivateVsn = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
				.getString(MSGPUSHINFO_PREFS_MESSAGE_PRIVATE, "");
		String messagePublicVsn = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
				.getString(MSGPUSHINFO_PREFS_MESSAGE_PUBLIC, "");
		String otherGameVsn = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
				.getString(MSGPUSHINFO_PREFS_OTHERGAME, "");
		String PKVsn = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE).getString(
				MSGPUSHINFO_PREFS_PK, "");

		String normal = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE).getString(
				MSGPUSHINFO_PREFS_NORMAL, "");

		// Reloaded here because the background task may have added types since the last poll.
		normalType.clear();

		if (!normal.equals("")) {
			String[] types = normal.split(":");
			for (int j = 0; j < types.length; j++) {
				normalType.add(types[j]);
			}
		}

		if (prizeVsn.trim().length() != 0) {
			reqMsgVsn += "|" + MSGPUSH_MSGTYPE_PRIZES + "," + prizeVsn;
		}

		if (activityVsn.trim().length() != 0) {
			reqMsgVsn += "|" + MSGPUSH_MSGTYPE_ACTIVITY + "," + activityVsn;
		}

		if (messagepPrivateVsn.trim().length() != 0) {
			reqMsgVsn += "|" + MSGPUSH_MSGTYPE_MESSAGE_PRIVATE + ","
					+ messagepPrivateVsn;
		}

		if (messagePublicVsn.trim().length() != 0) {
			reqMsgVsn += "|" + MSGPUSH_MSGTYPE_MESSAGE_PUBLIC + ","
					+ messagePublicVsn;
		}

		if (otherGameVsn.trim().length() != 0) {
			reqMsgVsn += "|" + MSGPUSH_MSGTYPE_OTHERGAME + "," + otherGameVsn;
		}

		if (PKVsn.trim().length() != 0) {
			reqMsgVsn += "|" + MSGPUSH_MSGTYPE_PK + "," + PKVsn;
		}

		// Normal types are sent even with no stored version. "normal" = "9:15" with only normal9 =
		// "2" adds "|9,2|15,".
		for (int i = 0; i < normalType.size(); i++) {
			if (!normalType.get(i).equals("")) {
				String vsn = getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
						.getString("normal" + normalType.get(i), "");
				reqMsgVsn += "|" + normalType.get(i) + "," + vsn;
			}
		}

		// 获取传递参数（uid、信息类型、版本号）
		GetMsgPushInfo getMsgPushInfo = new GetMsgPushInfo(uid, reqMsgVsn);
		Log.d("push_test", "getMsgPushInfo : toString : " + getMsgPushInfo);
		AndroidUtil.log("GetMsgPush!" + "\nThe request is " + getMsgPushInfo);
		try {
			// On ErrorMsg the delay falls back to 30 minutes, but the task below still runs with
			// whatever fields the request object holds.
			HttpExecutor.getInst().httpExec(this, "http://push.example/cogame/v04/op.jsp",
					getMsgPushInfo);
		} catch (ErrorMsg msg) {
			getMsgDelay = 1800000;
		}
		// Prefs writes happen in doInBackground and the notifications in onProgressUpdate on the
		// main thread.
		new ShowMsgAysncTask().execute(getMsgPushInfo);

		// The server's reqTime becomes the next poll delay in milliseconds. Without it the delay
		// is 30 minutes.
		if (getMsgPushInfo.reqTime != null) {
			getMsgDelay = Long.parseLong(getMsgPushInfo.reqTime);
		} else {
			getMsgDelay = 1800000;

		}
	}

	void showMessage(GetMsgPushInfo getMsgPushInfo) {
	}

	@Override
	public void onDestroy() {
		// Teardown order: stop the timer so no poll is scheduled, unregister both receivers, and
		// remove any pending updateThread post.
		AndroidUtil.log("MsgPushInfoService Destory!" + "\nThe tag is " + tag
				+ "\nThe environment is http://push.example/cogame/v04/op.jsp");
		stopTimer();

		unregisterReceiver(mCommandReceiver);
		if (updateThread != null) {
			myHandler.removeCallbacks(updateThread);
			this.updateThread = null;
		}
		if (mNewInstallReceiver != null) {
			unregisterReceiver(mNewInstallReceiver);
		}
		if (Apis.switch_push.equals("1")) {
			// Explicit broadcast to MsgPushInfoReceiver, sent only when polling was enabled.
			Intent intent = new Intent(this, MsgPushInfoReceiver.class);
			sendBroadcast(intent);
		}
	}

	/**
	 * Timer.cancel discards scheduled tasks. Nulling the field makes a second call a no-op.
	 */
	private void stopTimer() {
		if (msgTimer != null) {
			msgTimer.cancel();
			msgTimer = null;
		}
	}

	/**
	 * doInBackground walks every PushMsgTypes entry and each of its values. It records each
	 * value's version under the key for its type and publishes that value.
	 */
	class ShowMsgAysncTask extends
			AsyncTask<GetMsgPushInfo, PushMsgValue, String> {

		@Override
		protected String doInBackground(GetMsgPushInfo... params) {
			Log.e("ShowMsgAysncTask-doInBackground", "The params are "
					+ params);
			if (params != null) {
				GetMsgPushInfo getMsgPushInfo = params[0];
				List<PushMsgTypes> msgType = getMsgPushInfo.pushMsgTypesList;
				try {
					Long.valueOf(getMsgPushInfo.viewTime);
				} catch (Exception nfx) {
				}
				Log.e("ShowMsgAysncTask-doInBackground", "The msgs are "
						+ msgType);
				if (msgType != null && msgType.size() > 0) {
					for (Iterator iterator = msgType.iterator(); iterator
							.hasNext();) {

						PushMsgTypes p = (PushMsgTypes) iterator.next();
						if (p != null && p.pushMsgValueList != null
								&& p.pushMsgValueList.size() > 0) {
							for (Iterator iterator2 = p.pushMsgValueList
									.iterator(); iterator2.hasNext();) {

								PushMsgValue pValue = (PushMsgValue) iterator2
										.next();
								// The version just received is saved, so the next poll's request
								// reports it for that type.
								if (MSGPUSH_MSGTYPE_PRIZES == pValue.msgType) {
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(MSGPUSHINFO_PREFS_PRIZE,
													pValue.pushMsgVsn).commit();
								} else if (MSGPUSH_MSGTYPE_UPDATE == pValue.msgType) {
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(
													MSGPUSHINFO_PREFS_UPDATE,
													pValue.pushMsgVsn).commit();
								} else if (MSGPUSH_MSGTYPE_PK == pValue.msgType) {
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(MSGPUSHINFO_PREFS_PK,
													pValue.pushMsgVsn).commit();
								} else if (MSGPUSH_MSGTYPE_OTHERGAME == pValue.msgType) {
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(
													MSGPUSHINFO_PREFS_OTHERGAME,
													pValue.pushMsgVsn).commit();
								} else if (MSGPUSH_MSGTYPE_ACTIVITY == pValue.msgType) {
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(
													MSGPUSHINFO_PREFS_ACTIVITY,
													pValue.pushMsgVsn).commit();
								} else if (MSGPUSH_MSGTYPE_MESSAGE_PRIVATE == pValue.msgType) {
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(
													MSGPUSHINFO_PREFS_MESSAGE_PRIVATE,
													pValue.pushMsgVsn).commit();
								} else if (MSGPUSH_MSGTYPE_MESSAGE_PUBLIC == pValue.msgType) {
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(
													MSGPUSHINFO_PREFS_MESSAGE_PUBLIC,
													pValue.pushMsgVsn).commit();
								} else {
									// Unknown type codes are appended to the colon list. The first
									// one is stored bare ("9"), and later ones are joined with ':'
									// ("9" then 15 gives "9:15"). Mode 0 is MODE_PRIVATE.
									String normal = getSharedPreferences(
											MSGPUSHINFO_PREFS, 0).getString(
											MSGPUSHINFO_PREFS_NORMAL, "");

									normalType.clear();

									if (!normal.equals("")) {
										String[] types = normal.split(":");
										for (int j = 0; j < types.length; j++) {
											normalType.add(types[j]);
										}
									}
									if (!normalType.contains(pValue.msgType
											+ "")) {
										if (normalType.size() == 0) {
											getSharedPreferences(
													MSGPUSHINFO_PREFS, 0)
													.edit()
													.putString(
															MSGPUSHINFO_PREFS_NORMAL,
															pValue.msgType + "")
													.commit();
										} else {
											getSharedPreferences(
													MSGPUSHINFO_PREFS, 0)
													.edit()
													.putString(
															MSGPUSHINFO_PREFS_NORMAL,
															normal
																	+ ":"
																	+ pValue.msgType)
													.commit();
										}
										normalType.add(pValue.msgType + "");
									}

									// The version is written even when the type was already
									// listed, so "normal<code>" always holds the latest value.
									getSharedPreferences(MSGPUSHINFO_PREFS, Context.MODE_PRIVATE)
											.edit()
											.putString(
													MSGPUSHINFO_PREFS_NORMAL
															+ pValue.msgType,
													pValue.pushMsgVsn).commit();
								}
								// Each value is published on its own, so every onProgressUpdate
								// call gets a one-element array and msg[0] is that value.
								publishProgress(pValue);
							}
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(PushMsgValue... msg) {
			if (msg != null) {
				// Kept so a later download-error command can re-show this message through domsg.
				pushmsg = msg;// 把msg的值赋值给全局变量pushmsg；

				// Resetting the counter lets domsg re-show this message once.
				time = 1;
				Log.e("onProgressUpdate", "msg = " + msg.toString());
				// 添加Notification
				int iconId = android.R.drawable.stat_notify_chat;
				try {
					String className = getPackageName() + ".R$drawable";
					Class claess = Class.forName(className);
					Field f = claess
							.getField("pkgame_notify_icon");
					f.setAccessible(true);
					iconId = f.getInt(null);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (MSGPUSH_MSGTYPE_UPDATE == msg[0].msgType
						|| MSGPUSH_MSGTYPE_OTHERGAME == msg[0].msgType) {// 更新或其他游戏推送

					Notification pushMsg_UpdateNotifi = new Notification(
							iconId, "您有PKgame新消息: " + msg[0].pushMsgInfo,
							System.currentTimeMillis());
					pushMsg_UpdateNotifi.flags = Notification.FLAG_AUTO_CANCEL;
					pushMsg_UpdateNotifi.defaults = Notification.DEFAULT_SOUND;
					pushMsg_UpdateNotifi.defaults |= Notification.DEFAULT_VIBRATE;
					pushMsg_UpdateNotifi.defaults |= Notification.DEFAULT_LIGHTS;

					Intent updateIntent = new Intent(MsgPushInfoService.this,
							EntryTwoActivity.class);
					updateIntent.putExtra("showDialog", true);
					updateIntent.putExtra("download_url", msg[0].pushMsgUrl);

					updateIntent.putExtra("msgtype", msg[0].msgType);
					updateIntent.putExtra("uid", uid);
					updateIntent.putExtra("msgid", msg[0].pushMsgID);
					updateIntent.putExtra("load_view_id", msg[0].pushMagPageId);
					updateIntent.putExtra("load_view_data",
							msg[0].pushMagPageData);

					updateIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					PendingIntent updatePendingIntent = PendingIntent
							.getActivity(MsgPushInfoService.this,
									msg[0].pushMsgID, updateIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					pushMsg_UpdateNotifi.setLatestEventInfo(
							MsgPushInfoService.this, msg[0].pushMsgeTitle,
							msg[0].pushMsgInfo, updatePendingIntent);
					// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
					notificationManager.notify(msg[0].pushMsgID,
							pushMsg_UpdateNotifi);
				} else {// 普通推送
					String packagename = getPackageName();

					Notification pushMsg_PrizeNotifi_br = new Notification(
							iconId, "您有PKgame新消息: " + msg[0].pushMsgInfo,
							System.currentTimeMillis());
					pushMsg_PrizeNotifi_br.flags = Notification.FLAG_AUTO_CANCEL;
					pushMsg_PrizeNotifi_br.defaults = Notification.DEFAULT_SOUND;
					pushMsg_PrizeNotifi_br.defaults |= Notification.DEFAULT_VIBRATE;
					pushMsg_PrizeNotifi_br.defaults |= Notification.DEFAULT_LIGHTS;
					Intent prizesIntent_br = new Intent(
							"com.norvavel.pkgame.notify2pkgame");
					prizesIntent_br.putExtra("openType", 1);
					prizesIntent_br
							.putExtra("load_view_id", msg[0].pushMagPageId);
					prizesIntent_br.putExtra("msgtype", msg[0].msgType);
					prizesIntent_br.putExtra("uid", uid);
					prizesIntent_br.putExtra("msgid", msg[0].pushMsgID);
					prizesIntent_br.putExtra("packagename", packagename);
					prizesIntent_br.putExtra("msginfo", msg[0].pushMsgInfo);
					prizesIntent_br
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent prizesPendingIntent_br = PendingIntent
							.getBroadcast(MsgPushInfoService.this,
									msg[0].pushMsgID, prizesIntent_br,
									PendingIntent.FLAG_UPDATE_CURRENT);
					pushMsg_PrizeNotifi_br.setLatestEventInfo(
							MsgPushInfoService.this, msg[0].pushMsgeTitle,
							msg[0].pushMsgInfo, prizesPendingIntent_br);
					// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
					notificationManager.notify(msg[0].pushMsgID,
							pushMsg_PrizeNotifi_br);
				}
			}
		}
	}

	/**
	 * Returns false when getPackageInfo throws NameNotFoundException. Otherwise it confirms by
	 * scanning the installed list with a case-insensitive name match.
	 */
	public boolean checkPackageExist(String packageName) {
		int currentVersionCode = 0;
		boolean flag = false;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
			currentVersionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return flag;
		}
		List<PackageInfo> pinfor = mContext.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < pinfor.size(); i++) {
			PackageInfo pack = pinfor.get(i);
			if (pack.packageName != null) {
				if (pack.packageName.equalsIgnoreCase(packageName)) {
					flag = true;
					break;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/*
	 * 获取当前程序的包名
	 */
	@Override
	public String getPackageName() {
		// Reports mContext's package through the PackageManager, so mContext must already be set
		// by onCreate. It returns null if the lookup fails.
		String pkName = null;
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			pkName = pinfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkName;
	}

	/**
	 * 检查是否重复更新version
	 * 
	 * @param url
	 *            update url
	 * @return 更新中为true，否则为false
	 */
	public boolean isUpdated(String url) {
		// The name between the last '/' and ".apk" is matched against updateurl. For example,
		// "a/b/game.apk" gives "game", which counts only when found past index 0. Otherwise
		// updateurl is replaced by url. url must contain ".apk" after its last slash, or substring
		// throws.
		boolean flag = false;
		String apk = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"));
		if (updateurl.indexOf(apk) > 0) {// 更新中
			flag = true;
		} else {
			updateurl = url;
		}
		return flag;
	}
	
	/**
	 * Matches the name anywhere in updateurl, index 0 included. It is used with the finished file
	 * name to tell whether that download was the update.
	 */
	boolean isUpdateTask(String apk){
		return updateurl.indexOf(apk)>-1; 
	}
	
	
	public void  removeUpdateUrl(){
		updateurl = "";
	}
	
	
	/**
	 * Drops every FileService.table key that does not appear, past index 0, in some URL in
	 * downingList. Entries of downloads still listed as running are kept.
	 */
	public static void  checkDownloadOnClose(){
		if(FileService.table!=null){
		Enumeration enum1= FileService.table.keys();// 获取table中的key枚举值
		while(enum1.hasMoreElements())
		{
			String temp = (String) enum1.nextElement();
			boolean b=false;
			for (int i = 0; i < downingList.size(); i++) {
				if(downingList.get(i).indexOf(temp)>0){
					b=true;
					break;
				}
			}
			if(!b){
				FileService.table.remove(temp);
			}
		}
		}
	}
	
	/**
	 * 检查是否重复下载version，未重复且下载数少于2个时加入下载列表
	 * 
	 * @param url
	 *            update url
	 * @return 重复下载为true，否则为false
	 */
	public boolean isReDownload(String url) {
		// Matches apk names in the same way as isUpdated. A URL is added only while the list holds
		// fewer than two, but false is returned whether or not it was added.
		boolean flag = false;
		String apk = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"));
		for (int i = 0; i < downingList.size(); i++) {
			if (downingList.get(i).indexOf(apk)>0) {
				flag = true;
				break;
			}
		}

		if (flag) {
			return true;
		} else {
			if (downingList.size() < 2) {
				downingList.add(url);
			}
			return false;
		}
	}
	
	/**
	 * Removes by exact string equality. It does nothing when the URL is absent, so repeated calls
	 * are harmless.
	 */
	public void removeItemFromDowningList(String url){
		downingList.remove(url);
	}

	
	/**
	 * Resource ids are looked up by type and name through Tool.getRes rather than a compiled R
	 * class.
	 */
	public int getNotifiLayoutId() {
		return Tool.getRes("layout", "pkgame_notify");
	}

	public int getNotifiTitleId() {
		return Tool.getRes("id", "pkgame_notify_title");
	}

	public int getNotifiPercentId() {
		return Tool.getRes("id", "pkgame_notify_message");
	}

	public int getNotifiProgressId() {
		return Tool.getRes("id", "pkgame_notify_progress");
	}

	public int getNotifiProLayoutId() {
		return Tool.getRes("id", "pkgame_notify_pro_layout");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Dispatches on the package-prefixed action names registered in onCreate. It runs on the main
	 * thread, yet most toasts are still posted through myHandler.
	 */
	private class CommandReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {

			if ((Tool.getPackageName() + "CMD_START_DOWNLOAD_TASK")
					.equals(intent.getAction())) {
				final OtherGameValue gValue = (OtherGameValue) intent
						.getSerializableExtra("DisplayInfo_Key");
				// The two-download limit is checked before isReDownload, so that method only adds
				// a URL when at most one is listed.
				if (downingList.size() > 1) {
					myHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "亲，只能同时下载两款游戏哦！",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (isReDownload(gValue.otherGameValueDownUrl)) {
					myHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "重复下载游戏", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					myHandler.post(new Runnable() {
						public void run() {
							// Bytes to megabytes: 15728640 gives 15.00, shown as "15.00M". The
							// "#.00" pattern has no leading zero, so 0.5 MB shows as ".50M".
							double gl = (gValue.otherGameValueLength+0.0)/(1024*1024);
							DecimalFormat df = new DecimalFormat( "#.00" ); 
							String length="游戏大小："+df.format(gl)+"M"+"\n";
							Toast.makeText(mContext,
									 "\n玩游戏 "  + gValue.otherGameValueName
											 + ", 看谁是老大\n"+length,
									Toast.LENGTH_SHORT).show();
						}
					});
					try {
						DownFileMediumStoreManager down_filemediumstroe_manager = new DownFileMediumStoreManager(
								mContext, gValue.otherGameValueName);
						File saveFile = down_filemediumstroe_manager
								.getSaveDir();
						// Uses PKGame._inst's application context, so that instance must exist
						// when a download starts.
						FileDownloader loader = new FileDownloader(
								PKGame._inst.getApplicationContext(),
								gValue.otherGameValueID,
								gValue.otherGameValueDownUrl, saveFile,
								gValue.otherGameValueName,
								gValue.otherGameValueLength);
						loader.download(null);
					} catch (Exception e) {
						// Frees the slot taken by isReDownload, so a failed start does not block
						// later downloads.
						removeItemFromDowningList(gValue.otherGameValueDownUrl);
						Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
			} else if ((Tool.getPackageName() + "CMD_INSTALLED_APK")
					.equals(intent.getAction())) {
				OtherGameValue gValue = (OtherGameValue) intent
						.getSerializableExtra("DisplayInfo_Key");
				removeItemFromDowningList(gValue.otherGameValueDownUrl);
				DownFileMediumStoreManager down_filemediumstroe_manager = new DownFileMediumStoreManager(
						mContext, gValue.otherGameValueName);
				File saveFile = down_filemediumstroe_manager.getSaveDir();
				// Expects the downloaded file at the save directory plus "<name>.apk".
				String path = saveFile.getPath() + "/"
						+ gValue.otherGameValueName + ".apk";
				try {
					installApk(path);
					removeItemFromDowningList(gValue.otherGameValueDownUrl);
				} catch (Exception e) {
					removeItemFromDowningList(gValue.otherGameValueDownUrl);
					e.printStackTrace();
				}

			} else if ((Tool.getPackageName() + "CMD_DOWNLOADCANCEL")
					.equals(intent.getAction())) {
				String url = intent.getStringExtra("downurl");
				removeItemFromDowningList(url);
			} else if ((Tool.getPackageName() + "CMD_DOWNLOAD_FINISH")
					.equals(intent.getAction())) {
				String url = intent.getStringExtra("downurl");
				String name = intent.getStringExtra("FileName_Key");
				removeItemFromDowningList(url);
				
				// Update downloads are saved under the name taken from updateurl, so a match here
				// clears the pending update and lets a new update start.
				if(isUpdateTask(name)){
					removeUpdateUrl();
				}
				DownFileMediumStoreManager down_filemediumstroe_manager = new DownFileMediumStoreManager(
						mContext, name);
				File saveFile = down_filemediumstroe_manager.getSaveDir();
				String path = saveFile.getPath() + "/" + name + ".apk";
				try {
					installApk(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ((Tool.getPackageName() + "CMD_START_UPDATE_TASK")
					.equals(intent.getAction())) {
				String url = intent.getStringExtra("update_url");
				// The id passed to FileDownloader defaults to 9999 when the sender gives none.
				int hashCode = intent.getIntExtra("hashCode", 9999);
				if (isUpdated(url)) {
					myHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "重复下载更新...",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else {
					Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
					// isUpdated has just set updateurl to url, so this name is taken from the
					// requested URL.
					String apk = updateurl.substring(
							updateurl.lastIndexOf("/") + 1,
							updateurl.indexOf(".apk"));
					try {
						DownFileMediumStoreManager down_filemediumstroe_manager = new DownFileMediumStoreManager(
								mContext, "");
						File saveFile = down_filemediumstroe_manager
								.getSaveDir();
						FileDownloader loader = new FileDownloader(mContext,
								hashCode, updateurl, saveFile, apk);
						loader.download(null);
					} catch (Exception e) {
						removeUpdateUrl();
						e.printStackTrace();
					}

				}
			} else if ((Tool.getPackageName() + "CMD_START_PUSHDOWNLOAD_TASK")
					.equals(intent.getAction())) {
				myHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "正在下载...", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else if ((Tool.getPackageName() + "CMD_START_PUSHDOWNLOADERR_TASK")
					.equals(intent.getAction())) {
				myHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "下载失败！请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				// Re-shows the last published message. Because of the time counter, this works
				// once per published message.
				domsg(pushmsg);// 如果下载失败，调用domsg(),发出通知。

			}

		}
	}
	/**
	 * Does nothing when the file is missing. chmod 755 makes the file readable by the installer,
	 * and failures there are only logged before the install view is launched anyway.
	 */
	public static void installApk(String f) {
		File file = new File(f);
		if (file.exists()) {
			String[] commend = { "chmod", "755", f };
			try {
				Runtime.getRuntime().exec(commend);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			// NEW_TASK is needed because the context used here may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.parse("file://" + f), type);
			// Prefers the PKGame instance and falls back to the context kept by Apis.
			if (PKGame._inst != null) {
				PKGame._inst.startActivity(intent);
			} else {
				Apis.getInstance().getContext().startActivity(intent);
			}
		}
	}
	
}
