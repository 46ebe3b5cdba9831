package com.norvavel.pkgame.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.GetStandingsList;
import com.norvavel.pkgame.model.Tag;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 大厅页面的基类: 每个页面是PKGame的ViewFlipper中的一页, 页面的根布局带一个Tag.
 */
public abstract class AbsView {

	protected PKGame _activity;

	protected ViewFlipper _main;

	/**
	 * Copied from PKGame.isFinish before each doAsync result is handed over, so a late result does
	 * not open dialogs on a finished activity.
	 */
	protected boolean isPKGameFinish = false;

	/**
	 * The entry tag that the next jump hands to a display(data, from) page.
	 */
	private static String jumpFrom;

	public static void setFrom(String from) {
		jumpFrom = from;
	}

	public abstract String getViewId();

	public abstract AbsView getView();

	/**
	 * 页面根布局, 其Tag记录本页面及其类
	 */
	protected LinearLayout createLinearLayout(int width, int height, int orientation) {
		return createLinearLayout(new LinearLayout.LayoutParams(width, height), orientation);
	}

	protected LinearLayout createLinearLayout(ViewGroup.LayoutParams params, int orientation) {
		LinearLayout layout = new LinearLayout(_activity);
		layout.setLayoutParams(params);
		layout.setOrientation(orientation);
		Tag tag = new Tag();
		tag.view = this;
		tag.clazz = getClass();
		layout.setTag(tag);
		return layout;
	}

	/**
	 * 顶部: 左侧排行榜按钮, 中间标题, 右侧信息按钮及新消息数. 其Tag在返回时刷新新消息数.
	 */
	protected View createTopView(String title) {
		RelativeLayout layout = new RelativeLayout(_activity);
		layout.setPadding(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, 0);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundDrawable(Global.BACKGROUND_TOP);

		TextView title_view = new TextView(_activity);
		title_view.setText(title);
		title_view.setTextColor(Color.WHITE);
		title_view.setTextSize(22);

		TextView topStandings = createTopButton("  排行榜  ");
		topStandings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tag tag = _activity.getCurrentViewTag();
				if (tag != null && StandingsView.class.equals(tag.clazz)) {
					return;
				}
				doAsync("排排坐，看谁是英雄...", new DoTask<GetStandingsList>() {
					@Override
					public GetStandingsList callback() {
						return Apis.getInstance().getGamehallService().getStandingsList("c09");
					}
				}, new OverTask<GetStandingsList>() {
					@Override
					public void callabck(GetStandingsList data) {
						if (data == null || data.rankUserList == null) {
							toast("获取排行榜信息失败, 请重试!");
						} else {
							jump(StandingsView.class, true, data);
						}
					}
				});
			}
		});

		TextView image_message = createTopButton("   信  息   ");
		image_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tag tag = _activity.getCurrentViewTag();
				if (tag != null && MessageView.class.equals(tag.clazz)) {
					return;
				}
				if (tag != null && MessageDetailView.class.equals(tag.clazz)) {
					_activity.back();
				} else {
					jump(MessageView.class, true, null);
				}
			}
		});
		final TextView message = new TextView(_activity);
		message.setTextSize(12);
		message.setBackgroundDrawable(Global.BACKGROUND_MESSAGE_COUNT);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Global.COLOR_MESSAGE_FONT);
		final PKGame.OnBack refresh = new PKGame.OnBack() {
			@Override
			public void doback() {
				int msgCount = Apis.getInstance().getGamehallService().getMessageBox().getNewMsgCount();
				message.setText(String.valueOf(msgCount));
				message.setVisibility(msgCount > 0 ? View.VISIBLE : View.GONE);
			}
		};
		refresh.doback();

		RelativeLayout message_layout = new RelativeLayout(_activity);
		RelativeLayout.LayoutParams rul_image = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rul_image.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams rul_message = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rul_message.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		message_layout.addView(image_message, rul_image);
		message_layout.addView(message, rul_message);

		RelativeLayout.LayoutParams rul_message_layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rul_message_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rul_message_layout.setMargins(0, Global.PADDING_GLOBAL / 5, Global.PADDING_GLOBAL / 2, 0);
		RelativeLayout.LayoutParams rul_standings = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rul_standings.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rul_standings.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 5, 0, 0);
		RelativeLayout.LayoutParams rul_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rul_title.setMargins(0, Global.PADDING_GLOBAL / 2, 0, 0);
		rul_title.addRule(RelativeLayout.CENTER_HORIZONTAL);

		layout.addView(message_layout, rul_message_layout);
		layout.addView(topStandings, rul_standings);
		layout.addView(title_view, rul_title);
		layout.setTag(refresh);
		return layout;
	}

	private TextView createTopButton(String text) {
		TextView button = new TextView(_activity);
		button.setText(text);
		button.getPaint().setFakeBoldText(true);
		button.setTextColor(Global.PKGAME_BTN_BG_B_COLOR);
		button.setBackgroundResource(Global.PKGAME_BTN_BG_B);
		button.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 3);
		return button;
	}

	protected ListView createListView() {
		ListView listView = new ListView(_activity);
		listView.setCacheColorHint(0);
		listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return listView;
	}

	protected ScrollView createScrollView() {
		ScrollView sv = new ScrollView(_activity);
		sv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1));
		return sv;
	}

	/**
	 * GetWelcome.adList names the pages that carry an ad; no ad component is built into the hall,
	 * so a page has nothing to check here.
	 */
	protected void checkAdState() {
	}

	protected void toast(String msg) {
		Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return 网络是否可用
	 */
	protected boolean netCheck() {
		ConnectivityManager manager = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public <T> void doAsync(DoTask<T> task, OverTask<T> over) {
		doAsync(null, task, over);
	}

	/**
	 * Runs task.callback on a thread of its own (the server calls block their caller) and hands its
	 * result, or null when it threw, to over.callabck on the UI thread. A wait text shows a
	 * progress dialog meanwhile.
	 */
	public <T> void doAsync(String wait, final DoTask<T> task, final OverTask<T> over) {
		final ProgressDialog dialog = wait == null ? null : ProgressDialog.show(_activity, null, wait, true, false);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				T result = null;
				try {
					result = task.callback();
				} catch (Exception e) {
					Log.e("PKGAME", "doAsync", e);
				}
				final T data = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						isPKGameFinish = PKGame.isFinish;
						over.callabck(data);
					}
				});
			}
		}.start();
	}

	/**
	 * Shows the page clazz through its getInstance(PKGame, ViewFlipper) and the display method that
	 * takes data (display() when data is null; display(data, from) with the from of setFrom).
	 * 
	 * @param stack true pushes the page on top, false replaces the current page
	 */
	public void jump(Class clazz, boolean stack, Object data) {
		if (!stack && _main.getCurrentView() != null) {
			_main.removeView(_main.getCurrentView());
		}
		try {
			Object view = clazz.getMethod("getInstance", PKGame.class, ViewFlipper.class).invoke(null, _activity, _main);
			for (Method m : clazz.getMethods()) {
				Class[] types = m.getParameterTypes();
				if (!"display".equals(m.getName())) {
					continue;
				}
				if (data == null && types.length == 0) {
					m.invoke(view);
					break;
				}
				if (data != null && types.length > 0 && types[0].isInstance(data)) {
					if (types.length == 1) {
						m.invoke(view, data);
					} else {
						m.invoke(view, data, jumpFrom);
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.e("PKGAME", "jump " + clazz, e);
		}
		// Pages such as UserView leave showing the new page to the caller.
		_main.setDisplayedChild(_main.getChildCount() - 1);
	}

	public interface DoTask<T> {
		T callback();
	}

	public interface OverTask<T> {
		void callabck(T result);
	}

	/**
	 * 列表适配器, 每一项是一个已建好的View
	 */
	public static class Adapter extends BaseAdapter {

		private List<View> items;

		public Adapter(List<View> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return items.get(position);
		}
	}

	/**
	 * 提示框, 显示指定秒数后自动关闭并回调
	 */
	public static class TimerDialog {

		public interface OnOver {
			void onOver();
		}

		private String msg;

		private int seconds;

		public TimerDialog(String msg, int seconds) {
			this.msg = msg;
			this.seconds = seconds;
		}

		public void show(PKGame activity, boolean cancelable, final OnOver onOver) {
			final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).create();
			dialog.setCancelable(cancelable);
			dialog.show();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (onOver != null) {
						onOver.onOver();
					}
				}
			}, seconds * 1000L);
		}
	}
}
