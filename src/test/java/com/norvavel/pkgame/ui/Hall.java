package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norvavel.pkgame.MainActivity;
import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.TestEnv;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.ArenaView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Drives the hall as a player does: Init, a tap on ArenaView, taps on the pages' texts. */
final class Hall {
	private Hall() {
	}

	/** The game's activity, which embeds ArenaView. */
	static Activity game;

	/**
	 * MainActivity.Init from a thread of its own, as the game calls it, on a phone the server has
	 * not seen (a new user).
	 */
	static void init() throws Exception {
		TestEnv.online();
		// Keeps an update dialog from becoming the latest dialog that press and dialogText read.
		MainView.isShowUpdateDialog = false;
		TestEnv.newPhone();
		relogin();
	}

	/** MainActivity.Init again, for the user the "pkgame" preferences name. */
	static void relogin() throws Exception {
		// A new MainActivity each time. Init reads the uid from the preferences.
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.init(game);
	}

	/** Taps the game's ArenaView and starts the PKGame it asks for. */
	static PKGame open() {
		tapArena(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertNotNull("the tap asked for no PKGame", intent);
		assertEquals(PKGame.class.getName(), intent.getComponent().getClassName());
		PKGame hall = Robolectric.buildActivity(PKGame.class, intent).setup().get();
		// Runs the work that setup posted, so the first page is built.
		idle();
		return hall;
	}

	/**
	 * Puts an ArenaView on the game's page and taps it as a finger does: down, then up, at its
	 * place, through the activity's window.
	 */
	static void tapArena(Activity game) {
		ArenaView arena = new ArenaView(game);
		game.addContentView(arena, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Layout must run before the arena has a place and a size to aim at.
		idle();
		int[] at = new int[2];
		arena.getLocationInWindow(at);
		// The centre. For example, a view at (0, 40) sized 480×80 is tapped at (240, 80).
		float x = at[0] + arena.getWidth() / 2f, y = at[1] + arena.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share a downTime, and the up comes 100 ms after the down, as in a tap.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A request to the server stand-in as another player would send it; returns the reply. */
	static String post(String xml) {
		return GameServer.start().post(xml);
	}

	/** The text of the first &lt;name&gt; leaf in a reply. */
	static String leaf(String reply, String name) {
		// Matches only a leaf with no tags inside. An empty leaf gives "", and a missing one fails
		// with the reply as the message.
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** The hall's user becomes uid, as the preferences name it when the game starts. */
	static void login(String uid) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("pkgame", 0).edit().putString("uid", uid).commit();
		relogin();
	}

	/** The views of a class under root, list rows included. */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) root;
			// Rows come from the adapter with no view to reuse, so rows off the screen count too.
			// These views are new, not the ones on screen.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				found.addAll(views(list.getAdapter().getView(i, null, (ViewGroup) list), type));
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The uid the server gave this phone. */
	static String uid() {
		return Apis.getInstance().getUserService().getUid();
	}

	/** Player uid challenges the players uids (comma separated) with the declaration word. */
	static String challenge(String uid, String uids, String word) {
		return leaf(post("<xml><cmd>submitbattlev05</cmd><uid>" + uid + "</uid><from>c07</from><t>1</t><g>1</g><gold>20</gold><u>"
				+ uids + "</u><c>" + word + "</c></xml>"), "bid");
	}

	/** The latest dialog's button (AlertDialog.BUTTON_*), clicked. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Waits until the latest dialog says text. */
	static void waitForDialog(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Until a dialog has shown, the latest is null.
				return ShadowAlertDialog.getLatestAlertDialog() != null && dialogText().contains(text);
			}
		});
	}

	static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void idleFor(java.time.Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (doAsync works on a thread of its own). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 30 s limit on the wall clock, checked every 20 ms after each idle.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the page on top shows the text (its texts joined by "|"). */
	static void waitForText(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts().contains(text);
			}
		});
	}

	static View page() {
		// The page on top is the current child of PKGame's flipper.
		return PKGame._content.getCurrentView();
	}

	/** The first TextView under root (list rows included) whose text contains text. */
	static TextView find(View root, String text) {
		List<View> path = path(root, text, false);
		// The path runs from root down, so its last view is the matching text.
		return path == null ? null : (TextView) path.get(path.size() - 1);
	}

	/** All texts of the page on top, list rows included. */
	static String texts() {
		StringBuilder sb = new StringBuilder();
		collect(page(), sb);
		return sb.toString();
	}

	/**
	 * Taps the text (one that is just the text first) on the page on top: its nearest clickable
	 * holder, or its list row.
	 */
	static void tap(String text) {
		// A whole-text match comes first, so a short label is tapped rather than a longer text
		// that contains it. Containing is the fallback.
		List<View> path = path(page(), text, true);
		if (path == null) {
			path = path(page(), text, false);
		}
		assertNotNull("no \"" + text + "\" in " + texts(), path);
		// Walks from the text towards the root. The nearest view with a click listener wins, and a
		// list row is clicked through its list.
		for (int i = path.size() - 1; i >= 0; i--) {
			View v = path.get(i);
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle();
				return;
			}
			if (i > 0 && path.get(i - 1) instanceof AdapterView) {
				// The row's index in the list's rows, filled by the search, is passed both as the
				// position and as the id.
				int position = rows.indexOf(v);
				((AdapterView<?>) path.get(i - 1)).performItemClick(v, position, position);
				idle();
				return;
			}
		}
		fail("nothing to tap at " + text);
	}

	/** The rows of the list searched last. */
	private static List<View> rows = new ArrayList<View>();

	private static List<View> path(View v, String text, boolean whole) {
		// A hidden view and everything under it are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		// A whole match ignores surrounding white space.
		if (s != null && (whole ? s.trim().equals(text) : s.contains(text))) {
			List<View> path = new ArrayList<View>();
			path.add(v);
			return path;
		}
		List<View> children = new ArrayList<View>();
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			rows.clear();
			// A list with no adapter has no rows.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				rows.add(row);
				children.add(row);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				children.add(((ViewGroup) v).getChildAt(i));
			}
		}
		for (View child : children) {
			List<View> path = path(child, text, whole);
			if (path != null) {
				// Each level puts itself in front, so the path runs root first.
				path.add(0, v);
				return path;
			}
		}
		return null;
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each text is followed by "|". For example, "A" and "B" give "A|B|".
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, (ViewGroup) list), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
