package com.norvavel.pkgame;

import static com.norvavel.pkgame.MsgPushInfoServiceTest.reported;
import static com.norvavel.pkgame.MsgPushInfoServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.SystemConst;
import com.norvavel.pkgame.ui.MainView;
import com.norvavel.pkgame.utils.DownFileMediumStoreManager;
import com.norvavel.pkgame.utils.FileDownloader;
import com.norvavel.pkgame.utils.FileService;

import gameserver.GameServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Downloads of games and of the update: started, saved, installed, refused, cancelled, failed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private Application app;
	private ShadowNotificationManager notes;
	private Intent install;

	@Before
	public void setUp() {
		TestEnv.online();
		app = RuntimeEnvironment.getApplication();
		TestEnv.newPhone();
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// what one test leaves in the statics of the process
		MsgPushInfoService.downingList.clear();
		MsgPushInfoService.updateurl = "";
		FileService.table.clear();
		MainView.isShowUpdateDialog = false;
		SystemConst.VERSION = "4.1.1";
		PKGame._inst = null;
		Apis.switch_push = "0";
		// the service the game runs: it takes the download commands
		Robolectric.buildService(MsgPushInfoService.class).create();
	}

	private PKGame openHall(String viewId) throws Exception {
		Intent intent = new Intent(app, PKGame.class).putExtra("load_view_id", viewId);
		final PKGame hall = Robolectric.buildActivity(PKGame.class, intent).setup().get();
		String page = viewId == null ? "p01" : viewId;
		// With no view id the hall opens on p01.
		waitFor(() -> page.equals(hall.getCurrentViewId()));
		return hall;
	}

	private static File saved(String name) {
		return new DownFileMediumStoreManager(RuntimeEnvironment.getApplication(), name).getSaveFileByMediumStatus();
	}

	/** Waits for the next install intent the downloads start. */
	private Intent awaitInstall() throws Exception {
		install = null;
		waitFor(() -> {
			// Started activities are drained, skipping any that are not ACTION_VIEW, until an
			// install appears.
			for (Intent i; install == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
				install = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
			}
			return install != null;
		});
		return install;
	}

	private void assertInstalls(File apk, int size) throws Exception {
		Intent i = awaitInstall();
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(Uri.parse("file://" + apk.getPath()), i.getData());
		assertEquals(size, apk.length());
	}

	@Test
	public void aGameFromTheListIsDownloadedAndInstalled() throws Exception {
		PKGame hall = openHall("p09");
		// holding the progress table keeps the download at its first chunk
		synchronized (FileService.table) {
			hall.findViewById(101).performClick();
			// The file exists as soon as its output stream is opened, before the first chunk is
			// recorded.
			waitFor(() -> saved("连连看").exists());
			// the list shown again while the download runs leaves its file alone
			hall = openHall("p09");
		}
		TextView button = hall.findViewById(101);
		assertInstalls(saved("连连看"), 6144);
		// The finished count is saved under the key taken from the URL.
		assertEquals(6144, new FileService(app).getData("game101"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" 安  装 ", button.getText().toString());
		// A finished download removes its notification.
		assertEquals(0, notes.size());
		assertTrue(MsgPushInfoService.downingList.isEmpty());
		// only senders that hold the app's own permission reach the commands
		String permission = null;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction("com.norvavel.pkgameCMD_START_DOWNLOAD_TASK")) {
				permission = w.broadcastPermission;
			}
		}
		assertEquals("com.norvavel.pkgame.permission.CMD", permission);
	}

	@Test
	public void theUpdateFromTheHallPromptIsDownloadedAndInstalled() throws Exception {
		// An older version than the server's makes the hall prompt for the update.
		SystemConst.VERSION = "4.1.0";
		openHall(null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertInstalls(saved("pkgame411"), 5120);
		// A started update clears the stored update URL.
		assertEquals("", MsgPushInfoService.updateurl);
	}

	@Test
	public void atMostTwoDownloadsRunAndARepeatIsRefused() throws Exception {
		PKGame hall = openHall("p09");
		hall.findViewById(101).performClick();
		// A second click on the same game is refused as a repeat.
		hall.findViewById(101).performClick();
		hall.findViewById(102).performClick();
		// A third game is refused while two are running.
		hall.findViewById(201).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("重复下载游戏"));
		assertTrue(ShadowToast.showedToast("亲，只能同时下载两款游戏哦！"));
		// Each accepted download starts its own install.
		awaitInstall();
		awaitInstall();
		waitFor(() -> MsgPushInfoService.downingList.isEmpty());
		assertTrue(saved("连连看").exists());
		assertTrue(saved("泡泡龙").exists());
		// A refused download never creates its file.
		assertFalse(saved("斗地主").exists());
	}

	@Test
	public void aDownloadIsCancelledFromItsNotification() throws Exception {
		PKGame hall = openHall("p09");
		Notification progress;
		// holding the progress table keeps the download at its first chunk
		synchronized (FileService.table) {
			hall.findViewById(201).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			progress = notes.getNotification(201);
			Intent tap = shadowOf(progress.contentIntent).getSavedIntent();
			// This is the value the downloader sets from MSGPUSH_MSGTYPE_DOWNLOAD_CANCEL.
			assertEquals(11, tap.getIntExtra("msgtype", 0));
			Robolectric.buildActivity(EntryTwoActivity.class, tap).setup();
			// The download is held at its first chunk, so the cancel is seen at the next chunk
			// check.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The download thread removes itself once it ends, and the service list empties after the
		// cancel broadcast.
		waitFor(() -> FileDownloader.DOWNLOADERS.isEmpty() && MsgPushInfoService.downingList.isEmpty());
		assertNull(notes.getNotification(201));
		assertFalse(saved("斗地主").exists());
		// Cancelling deletes the recorded progress as well as the file.
		assertEquals(0, new FileService(app).getData("game201"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void entryWithoutADialogOpensTheGame() {
		Robolectric.buildActivity(EntryTwoActivity.class).setup();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, app.getSharedPreferences("pkgame", 0).getInt("openType", 0));
	}

	@Test
	public void entryWithADownloadUrlStartsAndReportsIt() throws Exception {
		Intent push = new Intent(app, EntryTwoActivity.class).putExtra("showDialog", true)
				.putExtra("download_url", GameServer.gameUrl(102)).putExtra("msgtype", 7).putExtra("msgid", 9102);
		Robolectric.buildActivity(EntryTwoActivity.class, push).setup();
		// Without a name, the file is named after the URL's file part.
		assertInstalls(saved("game102"), 8192);
		assertTrue(ShadowToast.showedToast("正在下载..."));
		waitFor(() -> reported("<cmd>msgpushalter</cmd>", "<msgtype>7</msgtype><msgid>9102</msgid>"));
	}

	@Test
	public void aFailedDownloadLeavesNoFileAndSaysSo() throws Exception {
		// The server does not serve this game, so the status is not 200 and the download fails.
		String missing = "http://games.example/download/game999.apk";
		Intent push = new Intent(app, EntryTwoActivity.class).putExtra("showDialog", true)
				.putExtra("download_url", missing).putExtra("msgtype", 7).putExtra("msgid", 9999);
		Robolectric.buildActivity(EntryTwoActivity.class, push).setup();
		waitFor(() -> FileDownloader.DOWNLOADERS.isEmpty() && ShadowToast.showedToast("下载失败！"));
		assertFalse(saved("game999").exists());
		// A failed download removes its notification.
		assertNull(notes.getNotification(9999));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
