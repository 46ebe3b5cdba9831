package com.norvavel.pkgame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.GameHallService;
import com.norvavel.pkgame.apis.SystemConst;
import com.norvavel.pkgame.apis.cmds.BaseXmlReader;
import com.norvavel.pkgame.apis.cmds.GetMorePKList;
import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.model.Tag;
import com.norvavel.pkgame.ui.AbsView;
import com.norvavel.pkgame.ui.Global;
import com.norvavel.pkgame.ui.InviteView;
import com.norvavel.pkgame.ui.MainView;
import com.norvavel.pkgame.ui.MessageView;
import com.norvavel.pkgame.ui.OtherGameView;
import com.norvavel.pkgame.ui.PrizeHistoryView;
import com.norvavel.pkgame.ui.PrizesView;
import com.norvavel.pkgame.ui.ProfileView;
import com.norvavel.pkgame.ui.ReceiverView;
import com.norvavel.pkgame.ui.SMSShareView;
import com.norvavel.pkgame.ui.ScoreView;
import com.norvavel.pkgame.ui.StandingsView;
import com.norvavel.pkgame.utils.ConverUtil;

/**
 * 对战大厅: 各页面放在一个ViewFlipper中, 返回键回到下一层页面.
 */
public class PKGame extends Activity {

	public static PKGame _inst;

	public static ViewFlipper _content;

	/**
	 * The "from" extra; GetBattleList sends it with the next hall request and clears it.
	 */
	public static String PKGame_from = "";

	public static boolean isFinish = false;

	private ServiceReceiver serviceReceiver;

	public interface OnBack {
		void doback();
	}

	public interface OnMenuItemSelected {
		void callback(int itemId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		_inst = this;
		isFinish = false;
		Global.initResource(this);
		_content = new ViewFlipper(this);
		setContentView(_content);

		// A page named by a notification (Notify2PKGameReceiver, EntryTwoActivity) comes before the
		// one in the intent, and is used once.
		SharedPreferences pref = getSharedPreferences(SystemConst.PREF_GAMENAME, MODE_PRIVATE);
		String viewId = pref.getString("load_view_id", null);
		if (viewId == null || viewId.length() == 0) {
			viewId = getIntent().getStringExtra("load_view_id");
		}
		int openType = pref.getInt("openType", getIntent().getIntExtra("openType", 0));
		String param = pref.getString("load_view_param", "");
		pref.edit().remove("load_view_id").remove("openType").remove("load_view_param").commit();
		String from = getIntent().getStringExtra("from");
		PKGame_from = from == null ? "" : from;

		MainView.getInstance(this, _content).display(openType);
		loadView(viewId, param);
	}

	/**
	 * Opens the page with the given id over the hall, fetching its data as the hall's entries do.
	 */
	private void loadView(final String viewId, String param) {
		final AbsView hall = MainView.getInstance(this, _content);
		if (SystemConst.VIEW_ID_SMS_SHARE.equals(viewId)) {
			SMSShareView.getInstance(this, _content).display(GetWelcome.SHARE, ConverUtil.toInt(param, 0));
			return;
		}
		if (SystemConst.VIEW_ID_MESSAGE.equals(viewId)) {
			hall.jump(MessageView.class, true, null);
			return;
		}
		final Class clazz = getViewClass(viewId);
		if (clazz == null) {
			return;
		}
		hall.doAsync(new AbsView.DoTask<Object>() {
			@Override
			public Object callback() {
				GameHallService service = Apis.getInstance().getGamehallService();
				if (clazz == InviteView.class) {
					return service.getMorePKList(0, "c07");
				} else if (clazz == ReceiverView.class) {
					return service.getMorePKList(1, "c08");
				} else if (clazz == PrizesView.class) {
					return service.getPrizeInfo("001");
				} else if (clazz == ProfileView.class) {
					return Apis.getInstance().getUserService().getUserInfo();
				} else if (clazz == StandingsView.class) {
					return service.getStandingsList("c09");
				} else if (clazz == PrizeHistoryView.class) {
					return service.getPrizeHistory(1);
				} else if (clazz == OtherGameView.class) {
					return service.getOtherGameList(0, 1);
				}
				return service.getChallengeHistory();
			}
		}, new AbsView.OverTask<Object>() {
			@Override
			public void callabck(Object data) {
				// A failed request, or a challenge list without battles, leaves the hall as it is.
				if (data == null || data instanceof BaseXmlReader && !((BaseXmlReader) data).isSucceed()
						|| clazz == ReceiverView.class && ((GetMorePKList) data).battles == null) {
					return;
				}
				AbsView.setFrom(clazz == ReceiverView.class ? "c08" : "c07");
				hall.jump(clazz, true, data);
			}
		});
	}

	private static Class getViewClass(String viewId) {
		Class[] classes = { InviteView.class, ReceiverView.class, PrizesView.class, ProfileView.class, StandingsView.class,
				PrizeHistoryView.class, OtherGameView.class, ScoreView.class };
		String[] ids = { SystemConst.VIEW_ID_INVITE, SystemConst.VIEW_ID_RECEIVER, SystemConst.VIEW_ID_PRIZES,
				SystemConst.VIEW_ID_PROFILE, SystemConst.VIEW_ID_STANDINGS, SystemConst.VIEW_ID_PRIZE_HISTORY,
				SystemConst.VIEW_ID_OTHER_GAME, SystemConst.VIEW_ID_SCORE };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(viewId)) {
				return classes[i];
			}
		}
		return null;
	}

	public Tag getCurrentViewTag() {
		View view = _content == null ? null : _content.getCurrentView();
		if (view != null && view.getTag() instanceof Tag) {
			return (Tag) view.getTag();
		}
		return null;
	}

	public String getCurrentViewId() {
		Tag tag = getCurrentViewTag();
		if (tag == null || tag.view == null) {
			return SystemConst.VIEW_ID_NONE;
		}
		return tag.view.getViewId();
	}

	/**
	 * Leaves the current page for the one below and lets that page (its Tag and its top bar)
	 * refresh; on the last page the hall closes.
	 */
	public void back() {
		if (_content.getChildCount() <= 1) {
			finish();
			return;
		}
		_content.removeView(_content.getCurrentView());
		_content.setDisplayedChild(_content.getChildCount() - 1);
		Tag tag = getCurrentViewTag();
		if (tag != null && tag.pkgame_onBack != null) {
			tag.pkgame_onBack.doback();
		}
		View page = _content.getCurrentView();
		if (page instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
				Object top = ((ViewGroup) page).getChildAt(i).getTag();
				if (top instanceof OnBack) {
					((OnBack) top).doback();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		Tag tag = getCurrentViewTag();
		if (tag != null && tag.pkgame_onMenuItemSelected != null) {
			menu.add(0, Menu.FIRST, 0, "编辑");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Tag tag = getCurrentViewTag();
		if (tag != null && tag.pkgame_onMenuItemSelected != null) {
			tag.pkgame_onMenuItemSelected.callback(item.getItemId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public ServiceReceiver getServiceReceiver() {
		return serviceReceiver;
	}

	public void setServiceReceiver(ServiceReceiver serviceReceiver) {
		this.serviceReceiver = serviceReceiver;
	}

	@Override
	protected void onDestroy() {
		isFinish = true;
		if (serviceReceiver != null) {
			unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
		}
		super.onDestroy();
	}
}
