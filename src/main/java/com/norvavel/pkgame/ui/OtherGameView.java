/*
 * Builds a flipper page that lists downloadable games from a GetGameDownlist response. display
 * merges every category's game values into one list, sorts it by otherGameValueSort, and makes one
 * row per game; each row's button depends on whether a fully downloaded file already exists.
 * Clicking a row or its button registers a ServiceReceiver the first time, then broadcasts either
 * an install command or a start-download command limited to the app's own package. The receiver's
 * listener relabels the matching button when a download finishes, reading the shared valuesList,
 * so display must run before any click or callback. Each row loads its icon through its own
 * AsyncTask.
 */
package com.norvavel.pkgame.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.HttpClient;
import com.norvavel.pkgame.IServiceReceiverListener;
import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.ServiceReceiver;
import com.norvavel.pkgame.Tool;
import com.norvavel.pkgame.apis.cmds.GetGameDownlist;
import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.model.OtherGameTypes;
import com.norvavel.pkgame.model.OtherGameValue;
import com.norvavel.pkgame.utils.AndroidUtil;
import com.norvavel.pkgame.utils.DownFileMediumStoreManager;
import com.norvavel.pkgame.utils.FileDownloader;
import com.norvavel.pkgame.utils.FileService;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OtherGameView extends AbsView {
	/**
	 * The single instance is created when the class loads; getInstance rebinds its activity and
	 * flipper on every call, so the most recent caller's objects are the ones used afterwards.
	 */
	private static OtherGameView VIEW = new OtherGameView();
	private static final String OTHERGAME_GAMECOUNT = "共有游戏(%d款)";
	private static final String OTHERGAME_DOWNLOAD = " 下  载 ";
	private static final String OTHERGAME_INSTALL = " 安  装 ";

	private OtherGameView() {
	}

	/**
	 * Synchronized so two callers cannot interleave the two field writes; it always returns the
	 * same instance.
	 */
	public static synchronized OtherGameView getInstance(
			PKGame _activity, ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	/**
	 * Categories from the most recent display call; each call replaces them.
	 */
	List<OtherGameTypes> typesList;
	public void display(GetGameDownlist data) {
		this.checkAdState();
		this.typesList=data.otherGameTypesList;
		// Created once and reused; getItem and the click listener both read recorded download
		// lengths from it, so it has to exist before any row is built.
		if (fileService == null) {
			fileService = new FileService(_activity);
		}
		// 最外层布局------------------------
		LinearLayout layout = this.createLinearLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		// 头部布局-------------------------
		View top = this.createTopView(GetWelcome.gameDownlistTitle);
		layout.addView(top);
		LayoutParams lp;

		/* 下载列表准备开始 */
		if (typesList != null && typesList.size() > 0) {
			// Rebuilt on every display; null categories and categories with null or empty value
			// lists are skipped, so this list can be empty while the header and the list view are
			// still shown.
			this.valuesList = new ArrayList<OtherGameValue>();
			for (OtherGameTypes types : typesList) {
				if (types != null && types.otherGameValuesList != null
						&& types.otherGameValuesList.size() > 0) {
					for (OtherGameValue value : types.otherGameValuesList) {
						valuesList.add(value);
					}
				}
			}

			// 重新排序...
			// 正序...
			int len = valuesList.size();
			// Exchange sort, ascending by otherGameValueSort, with O(n²) comparisons. Example:
			// keys 3,1,2 become 1,3,2 after i=0, then 1,2,3 after i=1. It is not stable: input
			// 2a,2b,1 ends as 1,2b,2a.
			for (int i = 0; i < len - 1; i++) {
				for (int j = i + 1; j < len; j++) {
					if (valuesList.get(i).otherGameValueSort > valuesList.get(j).otherGameValueSort) {
						// 交换...
						OtherGameValue temp = valuesList.get(i);
						valuesList.set(i, valuesList.get(j));
						valuesList.set(j, temp);
					}
				}
			}

			// 当前位置信息-------------------------------
			TextView head = new TextView(_activity);
			head.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD); // 设置自定义的样式
			head.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
			head.setGravity(Gravity.CENTER_VERTICAL);
			head.setTextColor(Color.WHITE);
			head.setText(data.otherGameTypeGhead);
			ListView listView = createListView();
			// getItems builds every row up front rather than as the list scrolls.
			Adapter adapter = new Adapter(getItems(valuesList));
			listView.setAdapter(adapter);
			listView.setScrollingCacheEnabled(false);
			// 列表-------------------------------
			
			listView.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
			listView.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
			listView.setDivider(new ColorDrawable(Color.BLACK)); // 设置分割线
			listView.setDividerHeight(1); // 设置分割线高度
			lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0); // 设置布局参数
			lp.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4); // 设置外边界
			LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); // 设置布局参数
			lp2.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0); // 设置外边界
			// The header gets only a top margin and the list gets only a bottom margin, and both
			// share the same side margins, so together they read as one framed block.
			layout.addView(head, lp2);
			layout.addView(listView, lp);
		} else {
			// 数据为空
			// 暂无下载
			TextView t = new TextView(_activity);
			// Shown instead of the header and list when the response has a null or empty category
			// list.
			t.setText("数据暂无!");
			t.setBackgroundResource(Global.PKGAME_LAYOUT_BG);
			t.setTextSize(18.0f);
			t.setGravity(Gravity.CENTER);
			lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0); // 设置布局参数
			lp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4); // 设置外边界
			t.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			t.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL); // 设置内边界
			layout.addView(t);
		}
		// The new page is appended to the flipper and shown as its next child; earlier pages stay
		// in the flipper.
		_main.addView(layout);
		_main.showNext();
	}

	/**
	 * 列表Item
	 * 
	 * @param mValuesList
	 * @return
	 */
	private List<View> getItems(List<OtherGameValue> mValuesList) {
		// Null input gives an empty list and null entries are skipped, so the result can be
		// shorter than mValuesList.
		List<View> list = new Vector<View>();
		if (mValuesList != null) {
			for (OtherGameValue _b : mValuesList) {
				if (_b != null) {
					list.add(getItem(_b));
				}
			}
			return list;
		} else
			return list;
	}

	/**
	 * Does nothing; getItem sets it on the info area and then replaces it with downListener.
	 */
	private OnClickListener infoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the instance; the
	 * queue-full toast is posted through it.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Passed to the ServiceReceiver registered in downListener; only the queue-full and
	 * download-finished callbacks have bodies.
	 */
	private IServiceReceiverListener mIServiceReceiverListener = new IServiceReceiverListener() {
		@Override
		public void onTaskQueneFill(String objName) {
			// 展现任务队列已满的提示信息
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(VIEW._activity, "任务队列已满...,无法下载!",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onDowning(String fileName, String id,
				String gid, int runType, int groupIndex,
				String before, String after) {

		}

		@Override
		public void onDownloadFinish(String fileName, String id,
				String gid, int runType, int groupIndex,
				String before, String after) {
			
			// Finds the finished game by comparing fileName with the game name, sets its state to
			// "2" and relabels its button, which getItem gave the id otherGameValueID. A failed
			// lookup, such as no view with that id, is caught and printed, and the loop stops
			// after the first match either way.
			for (OtherGameValue _b : valuesList) {
				String _gamename=_b.otherGameValueName;
				if(!_gamename.equals(fileName)) continue;
				try {
				_b.downstate="2";
				final TextView downloadButton = (TextView) PKGame._inst.findViewById(_b.otherGameValueID);
				downloadButton.setText(OTHERGAME_INSTALL);
				}catch (Exception di) { 
					di.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onDownError(String nickName, String objName,
				String tempDownFilePath, int downLength, int downLengthBuffer) {
			

		}

		@Override
		public void onInstalledSuccess(String name, int refDownLengthBuffer,
				int callRef) {
			

		}

		@Override
		public void onSdcardSearchComplete(int refDownLengthBuffer, int callRef) {

		}
	};

	

	private OnClickListener downListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only views tagged in getItem carry an OtherGameValue; a click on an untagged view
			// does nothing.
			if (v.getTag() != null) {
				OtherGameValue gValue = (OtherGameValue) v.getTag();
				if (gValue.otherGameValueLength > 0) {
					// Converts bytes to megabytes with two decimals; for example, 3,145,728 bytes
					// gives "3.00". The text is stored only in a local variable.
					double fileSize = gValue.otherGameValueLength / (1024.0 * 1024.0);
					DecimalFormat df = new DecimalFormat("#.00");
					String fileSizeString = df.format(fileSize);
					@SuppressWarnings("unused")
					String msg = "游戏大小：" + fileSizeString + "M\n";
				}

				// 注册广播事件...
				if (VIEW._activity.getServiceReceiver() == null) {
					ServiceReceiver mServiceReceiver = new ServiceReceiver(
							mIServiceReceiverListener);
					VIEW._activity.setServiceReceiver(mServiceReceiver);
					IntentFilter filter = new IntentFilter();
					filter.addAction(Tool.getPackageName()
							+ "ACTION_DOWNLOAD_FINISH");
					VIEW._activity.registerReceiver(mServiceReceiver, filter);
				}
				
				Context _activity=VIEW._activity;
				
					// With no network the click does nothing, even when the file is already
					// complete.
					if (!HttpClient.isNetworkAvailable(_activity))
						return;

				DownFileMediumStoreManager down_filemediumstroe_manager = new DownFileMediumStoreManager(
						VIEW._activity, gValue.otherGameValueName);
				File saveFile = down_filemediumstroe_manager
						.getSaveFileByMediumStatus();
				
				// Takes the FileService key from the URL: the text between the last "/" and the
				// first ".apk", so "/games/abc.apk" gives "abc". A URL without ".apk" makes
				// indexOf return -1, and substring then throws.
				String filename=gValue.otherGameValueDownUrl.substring(gValue.otherGameValueDownUrl.lastIndexOf("/")+1, gValue.otherGameValueDownUrl.indexOf(".apk"));
				long downLength=fileService.getData(filename);
				
				// 如果文件存在同时文件大小在合理范围内
				boolean isExists=(saveFile.exists()&&downLength>=gValue.otherGameValueLength);
				if (isExists) {
					Intent intent = new Intent();
					intent.putExtra("DisplayInfo_Key", gValue);
					intent.setAction(Tool.getPackageName()
							+ "CMD_INSTALLED_APK");
					intent.setPackage(VIEW._activity.getPackageName());
					VIEW._activity.sendBroadcast(intent);
				} else {
					// 开始任务...
					Intent intent = new Intent();
					intent.putExtra("DisplayInfo_Key", gValue);
					intent.setAction(Tool.getPackageName()
							+ "CMD_START_DOWNLOAD_TASK");
					intent.setPackage(VIEW._activity.getPackageName());
					VIEW._activity.sendBroadcast(intent);
				}
			}
		}
	};

	/**
	 * The merged, sorted games from the last display call; the download-finished callback searches
	 * this list.
	 */
	List<OtherGameValue> valuesList;
	private FileService fileService;
	
	
	/**
	 * Builds one row: an icon, the name and download count, and a button whose id is
	 * otherGameValueID so the finish callback can find it. The info area and the button are both
	 * tagged with the game and both send clicks to downListener.
	 */
	private View getItem(OtherGameValue otherGameValue) {
		// 背景...
		StateListDrawable background_item_main = new StateListDrawable();
		background_item_main.addState(new int[] { android.R.attr.state_pressed },
				Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] { android.R.attr.state_focused },
				Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);
		/** Item主布局 */
		LinearLayout layout = new LinearLayout(_activity);
		layout.setBackgroundDrawable(background_item_main);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				Global.HEIGHT_MAIN_ITEM));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(Global.PADDING_MAIN, 0, Global.PADDING_MAIN, 0);
		/** Item信息布局 */
		LinearLayout info = new LinearLayout(_activity);
		info.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		info.setOrientation(LinearLayout.HORIZONTAL);
		info.setOnClickListener(infoListener);
		/** 头像 */
		LayoutParams params_icon = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params_icon.setMargins(0, 0, Global.PADDING_GLOBAL/2, 0);
		ImageView game_Icon = new ImageView(_activity);
		game_Icon.setImageDrawable(Global.ICON_OTHERGAME);
		game_Icon.setLayoutParams(params_icon);
		game_Icon.setClickable(false);
		// 设置头像...
		initGameIcon initGameIcon=new initGameIcon(otherGameValue.otherGameValueImg,game_Icon);
		initGameIcon.execute();
		/** 游戏名称和下载次数 */
		LinearLayout layout_gameInfo = new LinearLayout(_activity);
		layout_gameInfo.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		layout_gameInfo.setOrientation(LinearLayout.VERTICAL);
		// Adds extra padding only on screens 480 pixels wide or narrower.
		if (Global.WIDTH_SCREEN <= 480) {
			layout_gameInfo.setPadding(Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL/4);
		}
		TextView gameInfo_t = new TextView(_activity);
		gameInfo_t.setText(otherGameValue.otherGameValueName);
		gameInfo_t.setTextSize(18.0f);
		gameInfo_t.setSingleLine();
		gameInfo_t.setEllipsize(TextUtils.TruncateAt.END);
		gameInfo_t.getPaint().setFakeBoldText(true);
		gameInfo_t.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));
		layout_gameInfo.addView(gameInfo_t);
		TextView gameInfo_b = new TextView(_activity);
		gameInfo_b.setText("下载次数: "+otherGameValue.otherGameValueDownCount);
		gameInfo_b.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
		layout_gameInfo.addView(gameInfo_b);
		/** 按钮 */
		LayoutParams params_boult = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params_boult.setMargins(Global.PADDING_GLOBAL, 0,
				Global.PADDING_GLOBAL * 2, 0);
		TextView btn_downLoad = new TextView(_activity);
		btn_downLoad.setGravity(Gravity.CENTER);
		btn_downLoad.setId(otherGameValue.otherGameValueID);
		
		DownFileMediumStoreManager down_filemediumstroe_manager = new DownFileMediumStoreManager(
				_activity, otherGameValue.otherGameValueName);
		File saveFile = down_filemediumstroe_manager
				.getSaveFileByMediumStatus();
		System.out.print("Url:"+otherGameValue.otherGameValueDownUrl);
		
		// Uses the same key derivation as downListener, so the same ".apk" requirement applies.
		String filename=otherGameValue.otherGameValueDownUrl.substring(otherGameValue.otherGameValueDownUrl.lastIndexOf("/")+1, otherGameValue.otherGameValueDownUrl.indexOf(".apk"));
		
		
		long downLength=fileService.getData(filename);
		// An existing file with a full recorded length shows "install" and state "2"; anything
		// else deletes the partial file so a fresh download starts clean, unless its download is
		// still running.
		if (saveFile.exists()&&downLength>=otherGameValue.otherGameValueLength) {
			otherGameValue.downstate="2";
			btn_downLoad.setText(OTHERGAME_INSTALL);
		} else {
			try {
				// A partial file is kept only while FileDownloader has an entry for this game's
				// id.
				if (!FileDownloader.DOWNLOADERS.containsKey(otherGameValue.otherGameValueID))
					saveFile.delete();
			}catch (Exception di) {
				di.printStackTrace();
			}
			// State becomes "0" when no length is recorded and "1" for a partial download. If the
			// recorded length is full but the file is missing, downstate keeps whatever value it
			// had before.
			if (downLength<=0) {
				otherGameValue.downstate="0";
			}else if (downLength<otherGameValue.otherGameValueLength) {
				otherGameValue.downstate="1";
			}
			btn_downLoad.setText(OTHERGAME_DOWNLOAD);
		}
		
		btn_downLoad.setTextColor(Color.WHITE);
		btn_downLoad.setTextSize(18.0f);
		btn_downLoad.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		btn_downLoad.setTag(otherGameValue);
		btn_downLoad.setOnClickListener(downListener);
		// 合并...
		info.addView(layout_gameInfo);
		// Replaces the earlier infoListener, so tapping the info area does the same as tapping the
		// button.
		info.setTag(otherGameValue);
		info.setOnClickListener(downListener);
		layout.addView(game_Icon);
		layout.addView(info);
		layout.addView(btn_downLoad);
		return layout;
	}
 
	
	/**
	 * Fetches the icon bytes in the background and sets the bitmap on the UI thread; the result is
	 * 0 on success and 1 after an IOException, in which case the image is left unchanged.
	 */
	class initGameIcon extends AsyncTask<String, Integer, Integer> {
		String downURL;
		ImageView game_Icon;

		public initGameIcon(String _downURL, ImageView _game_Icon) {
			this.downURL = _downURL;
			this.game_Icon = _game_Icon;
		}

		Bitmap game_Icon_Bitmap;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				byte[] iconData = AndroidUtil.getImageFromNet(downURL);
				game_Icon_Bitmap = BitmapFactory.decodeByteArray(
						iconData, 0, iconData.length);
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		protected void onPostExecute(Integer result) {
			if (result == 0)
				game_Icon.setImageBitmap(game_Icon_Bitmap);
			super.onPostExecute(result);
		}
	}

	/**
	 * Fixed identifier for this page.
	 */
	public String getViewId() {
		return "p09";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}

}
