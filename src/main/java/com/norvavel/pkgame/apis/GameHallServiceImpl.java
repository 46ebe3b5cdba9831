package com.norvavel.pkgame.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.pkgame.apis.cmds.ApplyBattleScore;
import com.norvavel.pkgame.apis.cmds.ApplyChallenge;
import com.norvavel.pkgame.apis.cmds.BaseXmlReader;
import com.norvavel.pkgame.apis.cmds.ExchangeULE;
import com.norvavel.pkgame.apis.cmds.ExecutePrize;
import com.norvavel.pkgame.apis.cmds.FindULESecret;
import com.norvavel.pkgame.apis.cmds.GetAgreement;
import com.norvavel.pkgame.apis.cmds.GetBattleDetail;
import com.norvavel.pkgame.apis.cmds.GetBattleHistory;
import com.norvavel.pkgame.apis.cmds.GetBattleList;
import com.norvavel.pkgame.apis.cmds.GetGameDownlist;
import com.norvavel.pkgame.apis.cmds.GetMorePKList;
import com.norvavel.pkgame.apis.cmds.GetMsgPushInfo;
import com.norvavel.pkgame.apis.cmds.GetMyLottery;
import com.norvavel.pkgame.apis.cmds.GetPrizeHistory;
import com.norvavel.pkgame.apis.cmds.GetPrizeInfo;
import com.norvavel.pkgame.apis.cmds.GetStandardInfo;
import com.norvavel.pkgame.apis.cmds.GetStandingsList;
import com.norvavel.pkgame.apis.cmds.GetULE;
import com.norvavel.pkgame.apis.cmds.LinkMobile;
import com.norvavel.pkgame.apis.cmds.PreCheck;
import com.norvavel.pkgame.apis.cmds.SubmitBattle;
import com.norvavel.pkgame.apis.cmds.SubmitBattleScore;
import com.norvavel.pkgame.apis.cmds.SubmitSingleScore;
import com.norvavel.pkgame.model.BattleInfo;
import com.norvavel.pkgame.model.Game;
import com.norvavel.pkgame.model.HallData;
import com.norvavel.pkgame.model.MessageBox;
import com.norvavel.pkgame.utils.AndroidUtil;
import com.norvavel.pkgame.utils.HttpExecutor;
import com.norvavel.pkgame.utils.StringUtils;

import java.util.List;

/**
 * The hall's server calls (each sends its command to SystemConst.URL and returns it) and the SMS
 * payment. One Game and one MessageBox for the life of the process.
 */
public class GameHallServiceImpl implements GameHallService {

	private final Game game = new Game();
	private final MessageBox messageBox = new MessageBox();
	private String bigPrize;
	private static int smsSeq;

	private <T extends BaseXmlReader> T exec(T cmd) {
		try {
			HttpExecutor.getInst().httpExec(Apis.getInstance().getContext(), SystemConst.URL, cmd);
		} catch (ErrorMsg e) {
			e.printStackTrace();
		}
		return cmd;
	}

	@Override
	public HallData getHallData() {
		GetBattleList cmd = exec(new GetBattleList());
		if (!cmd.isSucceed())
			return null;
		bigPrize = cmd.bigPrize;
		HallData data = new HallData();
		data.standardPrize = cmd.standardPrize;
		data.bigPrize = cmd.bigPrize;
		data.headMsg = cmd.headMsg;
		data.gameNum = cmd.gameNum;
		data.defaultWord = cmd.defaultWord;
		data.list_challenge = cmd.battles;
		data.list_challenger = cmd.availableChallengers;
		data.medalCount = cmd.medalsInfo == null ? 0 : cmd.medalsInfo[0];
		data.myBatNum = cmd.myBatNum;
		data.activePlayerCount = cmd.totalChallengerCount;
		data.challengeCount = cmd.totalBattlesCount;
		data.hasNewVersion = cmd.hasNewVersion;
		data.newVersionInfo = cmd.newVersionInfo;
		data.newVersionURL = cmd.newVersionURL;
		return data;
	}

	@Override
	public Game getCurrGame() {
		return game;
	}

	@Override
	public HallData findAvailableChallenger() {
		return getHallData();
	}

	@Override
	public HallData findChallenges() {
		return getHallData();
	}

	/**
	 * Hands the round to the activity when it is a PKGameListener; the score it reports is
	 * submitted as a single game.
	 */
	@Override
	public void startSingleGame(Activity activity) {
		if (activity instanceof PKGameListener) {
			((PKGameListener) activity).onStartGame(new CpInvokeOnGameEnd() {
				@Override
				public void submitScore(Activity activity, int score, String rid) {
					exec(new SubmitSingleScore(String.valueOf(score), rid));
				}
			});
		}
	}

	@Override
	public void applyChallenge(final Activity activity, final BattleInfo battle, final String from, PreCheck preCheck) {
		payThen(activity, preCheck, from, new PreviousOKAfterSMS() {
			@Override
			public void nextAction() {
				ApplyChallenge cmd = exec(new ApplyChallenge(battle.bid, battle.bbid, battle.ownerid, from));
				Toast.makeText(activity, cmd.isSucceed() ? "应战成功!" : cmd.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void pk(final Activity activity, final String word, final List<String> players, final NextUI nextUI, final String from, PreCheck preCheck) {
		payThen(activity, preCheck, from, new PreviousOKAfterSMS() {
			@Override
			public void nextAction() {
				SubmitBattle cmd = exec(new SubmitBattle(SystemConst.GAME_CHALLENGE_TYPE_PK, game.getGameid(),
						String.valueOf(Apis.getInstance().getChargeService().getFee(ChargeService.TYPE_CHALLENGE_CREATE)), "",
						players.toArray(new String[players.size()]), word, from));
				if (cmd.isSucceed()) {
					Toast.makeText(activity, "战书已发出!", Toast.LENGTH_SHORT).show();
					if (nextUI != null)
						nextUI.forwardTo();
				} else {
					Toast.makeText(activity, cmd.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Runs next when the pre-check passed; when it says beans are owed (oweg), they are bought by
	 * SMS first and next runs only once that SMS is sent.
	 */
	private void payThen(Activity activity, PreCheck preCheck, String from, PreviousOKAfterSMS next) {
		if (preCheck != null && !preCheck.isSucceed()) {
			Toast.makeText(activity, preCheck.getErrorMsg(), Toast.LENGTH_SHORT).show();
		} else if (preCheck != null && preCheck.oweg > 0) {
			doSendSmsProcess(activity, "正在购买豆，请稍候...", SystemConst.SMS_CHARGE, SystemConst.AFTERSMS_CHALLENGE, from, next, null, true);
		} else {
			next.nextAction();
		}
	}

	@Override
	public void apply(Activity activity, String name, String uleSecret, String prizeType, String from) {
		// The protocol has no command for it; the prize pages use excutePrize.
	}

	@Override
	public GetULE getULE(String mobile) {
		return exec(new GetULE(mobile));
	}

	@Override
	public ExchangeULE ExchangeULE(String mobile, int count) {
		return exec(new ExchangeULE(mobile, count));
	}

	@Override
	public GetMyLottery getMyLottery() {
		return exec(new GetMyLottery());
	}

	@Override
	public boolean findULESecret(String mobile) {
		return exec(new FindULESecret(mobile)).isSucceed();
	}

	@Override
	public GetGameDownlist getOtherGameList(int gtype, int page) {
		return exec(new GetGameDownlist(gtype, page));
	}

	@Override
	public boolean linkMobile(String mobile) {
		return exec(new LinkMobile(mobile)).isSucceed();
	}

	@Override
	public PreCheck preCheckCmd(int cmdtype, int num) {
		return exec(new PreCheck(cmdtype, num));
	}

	@Override
	public GetPrizeInfo getPrizeInfo(String cardtype) {
		return exec(new GetPrizeInfo(cardtype));
	}

	@Override
	public String getBigPrize() {
		return bigPrize;
	}

	@Override
	public String getAgreement(int type) {
		return exec(new GetAgreement(type)).agreement;
	}

	@Override
	public MessageBox getMessageBox() {
		return messageBox;
	}

	@Override
	public GetPrizeHistory getPrizeHistory(int page) {
		return exec(new GetPrizeHistory(page));
	}

	@Override
	public ExecutePrize excutePrize(String code, String prizeid, int type, int num) {
		return exec(new ExecutePrize(code, prizeid, type, num));
	}

	@Override
	public GetStandardInfo getStandardInfo() {
		return exec(new GetStandardInfo());
	}

	@Override
	public GetStandingsList getStandingsList(String from) {
		return exec(new GetStandingsList(from));
	}

	@Override
	public GetMsgPushInfo getMsgPushInfo(String interval, String lastTime) {
		return exec(new GetMsgPushInfo(Apis.getInstance().getUserService().getUid(), lastTime));
	}

	@Override
	public GetMorePKList getMorePKList(int type, String from) {
		return exec(new GetMorePKList(type, from));
	}

	@Override
	public GetBattleHistory getChallengeHistory() {
		return exec(new GetBattleHistory());
	}

	@Override
	public BattleInfo getChallengeDetail(String bid) {
		GetBattleDetail cmd = exec(new GetBattleDetail(bid));
		return cmd.battles == null || cmd.battles.isEmpty() ? null : cmd.battles.get(0);
	}

	@Override
	public ApplyBattleScore applyBattleScore(String bbid, String score, String playtime) {
		return exec(new ApplyBattleScore(bbid, score, playtime));
	}

	@Override
	public SubmitBattleScore submitBattleScore(String bid, String code, String randomid, String score) {
		return exec(new SubmitBattleScore(bid, score, code));
	}

	// ---- SMS payment ----

	@Override
	public void doSendSms(Activity activity, String title, int type, int when, String id, final OnPayFinish listener,
			boolean isRelease, String pm, String imsi, int imsifirst) {
		sendSms(activity, title, type, false, null, imsi, imsifirst, listener);
	}

	@Override
	public void doSendSms(Activity activity, String title, int type, int when, String from, PreviousOKAfterSMS action_ok,
			PreviousFailAfterSMS action_fail, boolean showNote, String pm, String imsi, int imsifirst) {
		sendSms(activity, title, type, showNote, null, imsi, imsifirst, after(action_ok, action_fail));
	}

	@Override
	public void doSendSmsProcess(Activity activity, String title, int type, int when, String from,
			PreviousOKAfterSMS action_ok, PreviousFailAfterSMS action_fail, boolean showNote) {
		sendSms(activity, title, type, showNote, null, null, 0, after(action_ok, action_fail));
	}

	/**
	 * The last four strings are the fee note's title, message, cancel and continue words.
	 */
	@Override
	public void doSendSmsProcess(Activity activity, String title, int type, int when, String from,
			PreviousOKAfterSMS action_ok, PreviousFailAfterSMS action_fail, boolean showNote, String pm, String imsi,
			String mobile, String fromcache) {
		sendSms(activity, title, type, showNote, new String[] { pm, imsi, mobile, fromcache }, null, 0,
				after(action_ok, action_fail));
	}

	@Override
	public void doSendSmsnotip(Activity activity, String title, int type, int when, String from,
			PreviousOKAfterSMS action_ok, PreviousFailAfterSMS action_fail, boolean showNote, int imsifirst) {
		sendSms(activity, title, type, false, null, null, imsifirst, after(action_ok, action_fail));
	}

	private static OnPayFinish after(final PreviousOKAfterSMS ok, final PreviousFailAfterSMS fail) {
		return new OnPayFinish() {
			@Override
			public void onPayFinish(boolean ret) {
				if (ret && ok != null)
					ok.nextAction();
				else if (!ret && fail != null)
					fail.nextAction();
			}
		};
	}

	/**
	 * Shows the fee note when asked (cancel is a failure), then sends the one SMS. done gets true
	 * only when Android reports the SMS sent (Activity.RESULT_OK); every other outcome is false.
	 * done runs on the UI thread.
	 */
	private void sendSms(final Activity activity, final String title, final int type, final boolean showNote,
			final String[] note, final String imsi, final int imsifirst, final OnPayFinish done) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!showNote) {
					send(activity, title, type, imsi, imsifirst, done);
					return;
				}
				String[] words = note != null ? note : new String[] { "提示",
						"将发送1条短信,运营商将收取短信费,是否继续?", "取消", "继续" };
				new AlertDialog.Builder(activity).setTitle(words[0]).setMessage(words[1]).setCancelable(false)
						.setNegativeButton(words[2], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								done.onPayFinish(false);
							}
						}).setPositiveButton(words[3], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								send(activity, title, type, imsi, imsifirst, done);
							}
						}).show();
			}
		});
	}

	private void send(final Activity activity, String title, int type, String imsi, int imsifirst, final OnPayFinish done) {
		// a fresh rid, and the ports and contents that go with it
		Apis.getInstance().getUserService().getRandomId();
		String[] target = smsTarget(activity, type, imsi, imsifirst);
		if (target == null) {
			Toast.makeText(activity, "短信发送失败, 请稍候重试...", Toast.LENGTH_SHORT).show();
			done.onPayFinish(false);
			return;
		}
		final ProgressDialog wait = title == null ? null : ProgressDialog.show(activity, null, title);
		String action = activity.getPackageName() + ".SMS_SENT." + (++smsSeq);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				activity.unregisterReceiver(this);
				if (wait != null)
					wait.dismiss();
				boolean sent = getResultCode() == Activity.RESULT_OK;
				if (!sent)
					Toast.makeText(activity, "短信发送失败, 请稍候重试...", Toast.LENGTH_SHORT).show();
				done.onPayFinish(sent);
			}
		};
		if (Build.VERSION.SDK_INT >= 33)
			activity.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		else
			activity.registerReceiver(receiver, new IntentFilter(action));
		PendingIntent sentIntent = PendingIntent.getBroadcast(activity, smsSeq,
				new Intent(action).setPackage(activity.getPackageName()),
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		try {
			AndroidUtil.sendSMS(target[0], target[1], activity, sentIntent);
		} catch (Exception e) {
			Log.w("pkgame", "sms: " + e);
			activity.unregisterReceiver(receiver);
			if (wait != null)
				wait.dismiss();
			Toast.makeText(activity, "短信发送失败, 请稍候重试...", Toast.LENGTH_SHORT).show();
			done.onPayFinish(false);
		}
	}

	/**
	 * Port and content: the type's own from the server (Game, or the preferences GetWelcome
	 * keeps), and the route of the SIM's carrier; imsifirst other than 0 tries the carrier's first.
	 * Null when neither is known.
	 */
	private String[] smsTarget(Context context, int type, String imsi, int imsifirst) {
		String[] own;
		if (type == SystemConst.SMS_ACTIVATE) {
			android.content.SharedPreferences sp = context.getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE);
			own = new String[] { or(game.getActivateUpSmsPort(), sp.getString(SystemConst.PREF_PAY_PORT, "")),
					or(game.getActivateUpSmsContent(), sp.getString(SystemConst.PREF_PAY_MSG, "")) };
		} else if (type == SystemConst.SMS_GETBEAN) {
			own = new String[] { game.getGetbeanPort(), game.getGetbeanContent() };
		} else {
			own = new String[] { game.getUpSmsPort(), game.getUpSmsContent() };
		}
		String[] carrier = carrierTarget(context, imsi);
		String[][] order = imsifirst != 0 ? new String[][] { carrier, own } : new String[][] { own, carrier };
		for (String[] t : order) {
			if (t != null && !StringUtils.isEmpty(t[0]) && !StringUtils.isEmpty(t[1]))
				return t;
		}
		return null;
	}

	private static String or(String a, String b) {
		return StringUtils.isEmpty(a) ? b : a;
	}

	/**
	 * The pay route GetWelcome keeps for the SIM's carrier: China Unicom, China Telecom, or else
	 * China Mobile; none when the IMSI is unknown.
	 */
	private static String[] carrierTarget(Context context, String imsi) {
		if (StringUtils.isEmpty(imsi)) {
			try {
				imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			} catch (SecurityException e) {
				imsi = null;
			}
		}
		if (StringUtils.isEmpty(imsi))
			return null;
		String port, cmd;
		if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
			port = Apis.UN_Pay_Port;
			cmd = Apis.UN_Pay_Command;
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
			port = Apis.CT_Pay_Port;
			cmd = Apis.CT_Pay_Command;
		} else {
			port = Apis.MM_Pay_Port;
			cmd = Apis.MM_Pay_Command;
		}
		return new String[] { context.getSharedPreferences(port, Context.MODE_PRIVATE).getString(port, ""),
				context.getSharedPreferences(cmd, Context.MODE_PRIVATE).getString(cmd, "") };
	}
}
