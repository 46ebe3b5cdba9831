package com.norvavel.pkgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What every test of a job needs: the server stand-in up and Wi-Fi the active network. */
public final class TestEnv {
	private TestEnv() {
	}

	/** Makes Wi-Fi the active, connected network with background data on. */
	public static void online() {
		GameServer.start();
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** No active network. */
	public static void offline() {
		setNetwork(null);
	}

	private static void setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setBackgroundDataSetting(true);
	}
}
