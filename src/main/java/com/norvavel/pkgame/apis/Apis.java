package com.norvavel.pkgame.apis;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.model.Game;
import com.norvavel.pkgame.model.User;

/**
 * Entry to the hall's services: keeps the context, the services and the game the hall runs for.
 */
public class Apis {

	private static final Apis INSTANCE = new Apis();

	/** "1" starts the push messages; from tompkgame.properties and the welcome reply. */
	public static String switch_push = "0";
	/** The current user, set from the userinfo of any reply. */
	public static User MYSELF;
	public static int mFreeCount;
	public static String OPEN_ID;

	// Preferences file names, each also the key of the one value it keeps (written by GetWelcome).
	public static final String MM_Pay_Port = "MM_Pay_Port";
	public static final String MM_Pay_Command = "MM_Pay_Command";
	public static final String MDO_Pay_Port = "MDO_Pay_Port";
	public static final String MDO_Pay_Command = "MDO_Pay_Command";
	public static final String CT_Pay_Port = "CT_Pay_Port";
	public static final String CT_Pay_Command = "CT_Pay_Command";
	public static final String UN_Pay_Port = "UN_Pay_Port";
	public static final String UN_Pay_Command = "UN_Pay_Command";

	private Context context;
	private UserService userService;
	private ChargeService chargeService;
	private GameHallService gamehallService;
	private boolean greeted;

	private Apis() {
	}

	public static Apis getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, int freecount, String cpid, String gameid, String channelid, String version) {
		init(activity, freecount, cpid, gameid, channelid, version, true);
	}

	/**
	 * Registers the user with the server; showWelcome lets it greet the user or report a network
	 * failure (false from a Service). A freecount below 0 keeps the one given before.
	 */
	public void init(Context ctx, int freecount, String cpid, String gameid, String channelid, String version, boolean showWelcome) {
		if (freecount >= 0)
			mFreeCount = freecount;
		// One set of services for the process: a second init (the push service after the game)
		// keeps the game, fees and messages the first one got.
		if (context == null || context.getApplicationContext() != ctx.getApplicationContext()) {
			context = ctx;
			userService = new UserServiceImpl(ctx);
			chargeService = new ChargeServiceImpl(ctx);
			gamehallService = new GameHallServiceImpl();
		}
		greeted = false;
		Game game = gamehallService.getCurrGame();
		game.setCpid(cpid);
		game.setGameid(gameid);
		game.setQid(channelid);
		game.setV(version);
		userService.getUid(ctx, cpid, gameid, channelid, version, showWelcome);
	}

	public Context getContext() {
		return context;
	}

	public UserService getUserService() {
		return userService;
	}

	public ChargeService getChargeService() {
		return chargeService;
	}

	public GameHallService getGamehallService() {
		return gamehallService;
	}

	/**
	 * The server's greeting, fetched once after each init that registered the user; returns the
	 * last greeting fetched (null before any), also when the server could not be reached.
	 */
	public static String getGreet(Context context) {
		Apis apis = getInstance();
		if (!apis.greeted && apis.userService != null && apis.userService.getUid().length() > 0) {
			GetWelcome gw = apis.userService.getWelcomeInfo();
			apis.greeted = gw.isSucceed();
			apis.chargeService.setFee(gw.fee);
		}
		return GetWelcome.welcome;
	}

	public static String getSDKVersion() {
		return SystemConst.VERSION;
	}

	/**
	 * Pays money (yuan) by one SMS without asking first; onPayFinish(true) only once the SMS is
	 * reported sent. tem is passed on as the SMS route (imsifirst).
	 */
	public static void PaywithNOTip(Activity activity, int money, OnPayFinish onPayFinish, int tem) {
		if (getInstance().gamehallService == null) {
			onPayFinish.onPayFinish(false);
			return;
		}
		String imsi = null;
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		getInstance().getGamehallService().doSendSms(activity, null, SystemConst.SMS_CHARGE,
				SystemConst.AFTERSMS_SUBMIT, String.valueOf(money), onPayFinish, false, Build.MODEL, imsi, tem);
	}

	/**
	 * The purchase flag GetWelcome starts from ("1" bought); nothing here has bought it.
	 */
	public String getParaValue() {
		return "0";
	}

	/**
	 * "1" when getParaValue is the CM billing flag, otherwise the third-party one.
	 */
	public String getIsTomYXJDValue() {
		return "0";
	}

	public void onClientClose() {
		L.d("client close");
	}
}
