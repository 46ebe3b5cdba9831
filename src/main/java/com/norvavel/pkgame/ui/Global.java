/*
 * Holds UI sizes, colours and drawables as static fields that views read directly. initResource
 * fills them from an Activity. It measures the display, derives paddings from the shorter screen
 * side, and picks a density folder and per-density item heights. It then decodes PNG images from
 * the classpath through getResource and looks up the host app's drawable ids by reflection. Until
 * initResource runs, the sizes stay 0 and the drawables stay null, so it must be called before any
 * view that reads them is built; each later call overwrites the same fields.
 */
package com.norvavel.pkgame.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Global UI resources; call initResource before use.
 * 
 */
public class Global {

	public static final String VERSION = "pkgame_sdk_ui_global_v1.0";
	/**
	 * 屏幕尺寸
	 */
	public static int WIDTH_SCREEN = 0;
	public static int HEIGHT_SCREEN = 0;
	/**
	 * 边距
	 */
	public static int PADDING_GLOBAL = 0;
	public static int PADDING_RECEIVEDETAIL_CONTENT = 0;
	public static int PADDING_MAIN = 0;
	/**
	 * 字体
	 */
	public static int COLOR_MESSAGE_FONT = Color.WHITE;

	public static int DIALOG_TEXT_COLOR = Color.WHITE;
	public static int DIALOG_TEXT_SIZE = 16;
	
	/**
	 * 资源id, 由initResource通过反射读取
	 */
	public static int PKGAME_LAYOUT_BG;
	public static int PKGAME_LAYOUT_BG_HEAD;
	public static int PKGAME_LAYOUT_BG_UP;
	public static int PKGAME_LAYOUT_BG_DOWN;
	public static int PKGAME_BTN_BG_B;
	public static int PKGAME_BTN_BG_B_COLOR = 0xffaa1003;
	public static int PKGAME_BTN_BG_R;
	/**
	 * 尺寸
	 */
	public static int HEIGHT_TOP = 0;
	public static int HEIGHT_NOTIFICATION = 0;
	public static int HEIGHT_MAIN_ITEM = 0;
	public static int HEIGHT_INVITEVIEW_ITEM = 0;
	public static int HEIGHT_RECEIVEVIEW_ITEM = 0;
	public static int HEIGHT_SCORE_ITEM = 0;
	public static int HEIGHT_MESSAGE_ITEM = 0;
	public static int SCOREVIEW_SOCRE_HEIGHT = 0;
	
	public static int COLOR_ULEEXCHANGEVIEW_00 = 0xffdddee0;
	public static int COLOR_ULEEXCHANGEVIEW_11 = 0xffcbcccf;
	public static int COLOR_ULEEXCHANGEVIEW_BTN = 0xffb8b9bc;

	public static Drawable BACKGROUND_MAIN = null;
	public static Drawable BACKGROUND_TOP = null;
	public static Drawable BACKGROUND_MESSAGE_COUNT = null;
	public static Drawable BACKGROUND_ITEM_MAIN_N = null;
	public static Drawable BACKGROUND_ITEM_MAIN_P = null;
	public static Drawable BOULT_SCORE = null;
	/**
	 *	线条 
	 */
	public static Drawable DIVIDER = null;
	/**
	 *	三角形 
	 */
	public static Drawable TRIANGLE = null;
	public static Drawable MESSAGE_FLAG = null;
	/**
	 * 领取奖励 
	 */
	public static Drawable ICON_PRIZES = null;
	/**
	 * 领取
	 */
	public static Drawable ICON_RECEIVER = null;
	/**
	 * 赠送 
	 */
	public static Drawable ICON_INVITE = null;
	/**
	 * 账户管理
	 */
	public static Drawable ICON_PROFILE = null;
	/**
	 * 积分
	 */
	public static Drawable ICON_SCORE = null;
	/**
	 * 新消息
	 */
	public static Drawable ICON_NOTIFY = null;
	/**
	 * 更多 
	 */
	public static Drawable ICON_OTHERGAME = null;
	/**
	 * logo 
	 */
	public static Drawable ULEEXCHANGEVIEW_ULE_LOGO = null;
	/**
	 *	礼物		 
	 */
	public static Drawable ICON_INDEX_GIFT = null;
	/**
	 *	tom豆 
	 */
	public static Drawable ICON_INDEX_TOMDOU = null;
	
	/**
	 * Shared metrics object filled by initResource and read afterwards by the init_* methods, so
	 * getMetrics must run before them.
	 */
	public static DisplayMetrics metric = new DisplayMetrics();

	/**
	 * 初始化UI资源
	 */
	public static void initResource(Activity activity) {
		// The outer catch takes every exception without logging, so a failure partway through
		// leaves every later field with its previous value.
		try {
			activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

			// A landscape 800x480 display gives HEIGHT_SCREEN 800 and WIDTH_SCREEN 480, the same
			// as its portrait form, so the derived sizes do not change with rotation.
			if (metric.widthPixels > metric.heightPixels) {
				HEIGHT_SCREEN = metric.widthPixels;
				WIDTH_SCREEN = metric.heightPixels;
			} else {
				HEIGHT_SCREEN = metric.heightPixels;
				WIDTH_SCREEN = metric.widthPixels;
			}

			// With WIDTH_SCREEN 480, this gives 480/25 = 19, 480/50 = 9 and 480/20 = 24, with
			// fractions dropped.
			PADDING_GLOBAL = WIDTH_SCREEN / 25;
			PADDING_RECEIVEDETAIL_CONTENT = WIDTH_SCREEN / 50;
			PADDING_MAIN = WIDTH_SCREEN / 20;

			// density names the asset folder. Low-density screens keep the default mdpi, and every
			// value other than low or medium falls to hdpi.
			String density = "mdpi";
			switch (metric.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				init_ldpi();
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				density = "mdpi";
				init_mdpi();
				break;
			case DisplayMetrics.DENSITY_HIGH:
				density = "hdpi";
				init_hdpi();
				break;
			default:
				density = "hdpi";
				init_hdpi();
				break;

			}
			Log.d("PKGAME", "density=[" + density + "];density.digital="
					+ metric.densityDpi);

			BACKGROUND_MAIN = new ColorDrawable(0xffefefef);
			BACKGROUND_MAIN = getResource(density + "/background_main.png");
			BACKGROUND_TOP = getResource(density + "/background_top.png");

			BACKGROUND_MESSAGE_COUNT = getResource(density
					+ "/message_count.png");

			// The main-item backgrounds are plain colours rather than images, and the unpressed
			// one is fully transparent.
			BACKGROUND_ITEM_MAIN_N = new ColorDrawable(0x00000000);

			BACKGROUND_ITEM_MAIN_P = new ColorDrawable(0xffa9a7a7);

			BOULT_SCORE = getResource(density + "/boult_receive.png");
			DIVIDER = getResource(density + "/divider.png");
			TRIANGLE = getResource(density + "/triangle.png");
			ICON_PRIZES = getResource(density + "/icon_prizes.png");
			ICON_RECEIVER = getResource(density + "/icon_receive.png");
			ICON_INVITE = getResource(density + "/icon_invite.png");
			ICON_PROFILE = getResource(density + "/icon_profile.png");
			ICON_SCORE = getResource(density + "/icon_score.png");
			ICON_NOTIFY = getResource(density + "/icon_notify.png");
			ICON_OTHERGAME = getResource(density + "/icon_othergame.png");
			ULEEXCHANGEVIEW_ULE_LOGO = getResource(density + "/logo_goule.png"); 
			ICON_INDEX_GIFT = getResource(density + "/icon_index_gift.png");
			ICON_INDEX_TOMDOU = getResource(density + "/icon_index_tomdou.png");
			MESSAGE_FLAG = getResource(density + "/message_flag.png");
			// Names are resolved under the host package name. The first lookup that throws skips
			// the ones after it, leaving those ids at 0.
			try {
				Field field = Class.forName(
						activity.getPackageName() + ".R$drawable").getField("pkgame_btn_bg_b");
				field.setAccessible(true);
				PKGAME_BTN_BG_B = field.getInt(null);
				
				field = Class.forName(
						activity.getPackageName() + ".R$drawable").getField("pkgame_btn_bg_r");
				field.setAccessible(true);
				PKGAME_BTN_BG_R = field.getInt(null);
				
				field = Class.forName(
						activity.getPackageName() + ".R$drawable").getField("pkgame_layout_bg");
				field.setAccessible(true);
				PKGAME_LAYOUT_BG = field.getInt(null);
				
				field = Class.forName(
						activity.getPackageName() + ".R$drawable").getField("pkgame_layout_bg_head");
				field.setAccessible(true);
				PKGAME_LAYOUT_BG_HEAD = field.getInt(null);
				
				field = Class.forName(
						activity.getPackageName() + ".R$drawable").getField("pkgame_layout_bg_up");
				field.setAccessible(true);
				PKGAME_LAYOUT_BG_UP = field.getInt(null);
				
				field = Class.forName(
						activity.getPackageName() + ".R$drawable").getField("pkgame_layout_bg_down");
				field.setAccessible(true);
				PKGAME_LAYOUT_BG_DOWN = field.getInt(null);
				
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
			
		} catch (Exception ex) {

		}
	}

	/**
	 * Fixed pixel padding, not scaled by density: 20 left and right, 0 top and 4 bottom.
	 */
	public static void initButtonPadding(Button button) {
		button.setPadding(20, 0, 20, 4);
	}

	/**
	 * The three init methods set identical values, so only metric.density changes the result;
	 * density 1.5 gives HEIGHT_TOP 90 and HEIGHT_SCORE_ITEM 60.
	 */
	private static void init_hdpi() {
		HEIGHT_TOP = (int) (60 * metric.density);
		HEIGHT_NOTIFICATION = (int) (30 * metric.density);
		HEIGHT_MAIN_ITEM = (int) (50 * metric.density);
		HEIGHT_INVITEVIEW_ITEM = (int) (50 * metric.density);
		HEIGHT_RECEIVEVIEW_ITEM = (int) (60 * metric.density);
		HEIGHT_SCORE_ITEM = (int) (40 * metric.density);
		HEIGHT_MESSAGE_ITEM = (int) (50 * metric.density);
		SCOREVIEW_SOCRE_HEIGHT = (int) (30 * metric.density);
	}

	private static void init_mdpi() {
		HEIGHT_TOP = (int) (60 * metric.density);
		HEIGHT_NOTIFICATION = (int) (30 * metric.density);
		HEIGHT_MAIN_ITEM = (int) (50 * metric.density);
		HEIGHT_INVITEVIEW_ITEM = (int) (50 * metric.density);
		HEIGHT_RECEIVEVIEW_ITEM = (int) (60 * metric.density);
		HEIGHT_SCORE_ITEM = (int) (40 * metric.density);
		HEIGHT_MESSAGE_ITEM = (int) (50 * metric.density);
		SCOREVIEW_SOCRE_HEIGHT = (int) (30 * metric.density);
	}

	private static void init_ldpi() {
		HEIGHT_TOP = (int) (60 * metric.density);
		HEIGHT_NOTIFICATION = (int) (30 * metric.density);
		HEIGHT_MAIN_ITEM = (int) (50 * metric.density);
		HEIGHT_INVITEVIEW_ITEM = (int) (50 * metric.density);
		HEIGHT_RECEIVEVIEW_ITEM = (int) (60 * metric.density);
		HEIGHT_SCORE_ITEM = (int) (40 * metric.density);
		HEIGHT_MESSAGE_ITEM = (int) (50 * metric.density);
		SCOREVIEW_SOCRE_HEIGHT = (int) (30 * metric.density);
	}

	/**
	 * Loads the path relative to the classpath root, such as hdpi/divider.png, and only prints an
	 * error if closing the stream fails. It marks the bitmap as default density before wrapping
	 * it.
	 */
	private static Drawable getResource(String resource) {
		InputStream in = Global.class.getClassLoader().getResourceAsStream(resource);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return new BitmapDrawable(bitmap);
	}
}
