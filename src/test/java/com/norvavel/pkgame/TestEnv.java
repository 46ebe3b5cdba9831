package com.norvavel.pkgame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What every test of a job needs: the server stand-in up and Wi-Fi the active network. */
public final class TestEnv {
	private TestEnv() {
	}

	/** Makes Wi-Fi the active, connected network with background data on. */
	public static void online() {
		// The server is started before any network use. Its return value is not needed here.
		GameServer.start();
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A phone the server has not seen, so that the stand-in registers a new user for it. */
	public static void newPhone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The device id differs on every call, so each test gets a fresh user.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("phone-" + System.nanoTime());
	}

	/** MainActivity.Init on a thread of its own, as the game calls it. */
	public static void init(final Activity game) throws InterruptedException {
		Thread engine = new Thread(new Runnable() {
			@Override
			public void run() {
				MainActivity.Init(game);
			}
		});
		engine.start();
		// Waits at most 60 s. If Init has not finished by then, the test goes on while the thread
		// keeps running.
		engine.join(60000);
	}

	/** No active network. */
	public static void offline() {
		setNetwork(null);
	}

	private static void setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		// Background data is on in both online and offline, so only the active network differs.
		shadowOf(cm).setBackgroundDataSetting(true);
	}
}
