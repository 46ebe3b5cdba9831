/*
 * Implements the user service by building a command object from the cmds package for each call,
 * posting it through HttpExecutor to the single op.jsp endpoint, and reading the parsed fields
 * back off that object. The uid is cached in a field and in the "pkgame" SharedPreferences.
 * getUid(Context, ...) has to run before the other calls, because the other commands read getUid()
 * in their constructors. On an ErrorMsg, most calls print the stack and return null or false; the
 * welcome, ad and push calls return the command object anyway.
 */
package com.norvavel.pkgame.apis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.pkgame.apis.cmds.AdValter;
import com.norvavel.pkgame.apis.cmds.GetFriendList;
import com.norvavel.pkgame.apis.cmds.GetOther;
import com.norvavel.pkgame.apis.cmds.GetRandomId;
import com.norvavel.pkgame.apis.cmds.GetUid;
import com.norvavel.pkgame.apis.cmds.GetUserInfo;
import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.apis.cmds.GetWelcomePushInit;
import com.norvavel.pkgame.apis.cmds.SubmitFriendship;
import com.norvavel.pkgame.apis.cmds.UpdateUserInfo;
import com.norvavel.pkgame.model.AD;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.HttpExecutor;

import java.util.List;

 class UserServiceImpl implements UserService{
	 
/**
 * Used for preferences, the connectivity service, dialogs and toasts, and passed to every HTTP
 * call.
 */
private final Context _context;
/**
 * Empty until getUid(Context, ...) loads a stored uid or gets one from the server.
 */
private String uid;

@Override
public String getUid(){
	return uid;
}

public UserServiceImpl(Context context){
	_context = context;
}
@Override
public void getUid(Context context, String cpid, String gid, String qid, String v, boolean showWelcome){
	// The default "" keeps the trim check below from seeing null when no uid has been stored yet.
	uid = _context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).getString("uid", "");
	if (netCheck()){
		// Only a blank stored uid reaches the server, so the rid, SMS and fee values below are
		// pushed only on the run that registers the uid.
		if (uid.trim().length() == 0){
			// up to three attempts to obtain a uid from the server
			GetUid getuid = new GetUid(context, cpid, gid, qid, v);
			try {
				HttpExecutor.getInst().httpExec(_context,"http://games.example/cogame/v04/op.jsp", getuid);
			} catch (ErrorMsg e) {
				e.printStackTrace();
			}
			// The empty branch means success, and control skips straight to the copy below;
			// success needs a non-blank uid in the response.
			if (null != getuid && null != getuid.uid && getuid.uid.trim().length() != 0){
			}else{
				getuid = new GetUid(context, cpid, gid, qid, v);
				try {
					HttpExecutor.getInst().httpExec(_context,"http://games.example/cogame/v04/op.jsp", getuid);
				} catch (ErrorMsg e) {
					e.printStackTrace();
				}
				if (null != getuid && null != getuid.uid && getuid.uid.trim().length() != 0){
				}else{
					getuid = new GetUid(context, cpid, gid, qid, v);
					try {
						HttpExecutor.getInst().httpExec(_context,"http://games.example/cogame/v04/op.jsp", getuid);
					} catch (ErrorMsg e) {
						e.printStackTrace();
					}
					if (null != getuid && null != getuid.uid && getuid.uid.trim().length() != 0){
					}else{
						// After the third miss the dialog shows only when showWelcome is set, and
						// uid stays "" with nothing persisted, so the next call tries the server
						// again.
						showNetErrDialog(showWelcome);
						return;
					}
				}
			}
			Apis.getInstance().getChargeService().setRid(getuid.rid);
			uid = getuid.uid;
			Apis.getInstance().getGamehallService().getCurrGame().setUpSmsPort(getuid.upSmsPort);
			Apis.getInstance().getGamehallService().getCurrGame().setUpSmsContent(getuid.upSmsContent);
			Apis.getInstance().getChargeService().setFee(getuid.fee);
			// Persisting the uid makes later calls read it from preferences instead of fetching
			// it.
			_context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("uid", uid).commit();		
		}
		// The name is written to preferences by BaseXmlReader whenever a response carries
		// userinfo.
		String name = _context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).getString("name", "");
		if (name.trim().length() > 0 && showWelcome)
			Toast.makeText(_context, "欢迎回来，"+name+"!", Toast.LENGTH_LONG).show();
	} else {
		showNetErrDialog(showWelcome);
	}
}
@Override
public void getRandomId()
{
	GetRandomId gri = new GetRandomId();
	try {
		HttpExecutor.getInst().httpExec(_context,"http://games.example/cogame/v04/op.jsp", gri);
	} catch (ErrorMsg e) {
		e.printStackTrace();
	}
	// The copy runs even when the request threw, so the services receive whatever the command
	// holds at that point.
	Apis.getInstance().getChargeService().setRid(gri.rid);
	Apis.getInstance().getGamehallService().getCurrGame().setUpSmsPort(gri.upPort);	
	Apis.getInstance().getGamehallService().getCurrGame().setUpSmsContent(gri.upContent);
	Apis.getInstance().getGamehallService().getCurrGame().setGetbeanContent(gri.getbeanContent);
	Apis.getInstance().getGamehallService().getCurrGame().setGetbeanPort(gri.getbeanPort);
	Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsPort(gri.activatePort);	
	Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsContent(gri.activateContent);
	Apis.getInstance().getGamehallService().getCurrGame().setFreeCount(gri.freeCount);
	Apis.getInstance().getChargeService().setFee(gri.fee);
}

@Override
public User getUserInfo() {
	// The returned user is filled by BaseXmlReader from the response's userinfo element, which
	// also sets Apis.MYSELF.
	GetUserInfo getUserInfo = new GetUserInfo();
	Log.d("pkgame", getUserInfo.toString());
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", getUserInfo);
	} catch (ErrorMsg e) {
		e.printStackTrace();
		return null;
	}
	return getUserInfo.user;
}

@Override
public User getPlayerInfo(String fuid) {
	GetOther getother = new GetOther(fuid);
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", getother);
	} catch (ErrorMsg e) {
		e.printStackTrace();
		return null;
	}
	return getother.other;
}

@Override
public boolean addFriend(String fuid) {
	SubmitFriendship addFriend = new SubmitFriendship(fuid, "add");
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", addFriend);
	} catch (ErrorMsg e) {
		e.printStackTrace();
		return false;
	}
	// False covers both a thrown ErrorMsg and a response whose st value is not "0".
	return addFriend.isSucceed();
}

@Override
public boolean delFriend(String fuid) {
	SubmitFriendship delFriend = new SubmitFriendship(fuid, "del");
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", delFriend);
	} catch (ErrorMsg e) {
		e.printStackTrace();
		return false;
	}
	return delFriend.isSucceed(); 
}

@Override
public List<User> getPlayerList() {
	GetFriendList getFriendList = new GetFriendList();
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", getFriendList);
	} catch (ErrorMsg e) {
		e.printStackTrace();
	}
	// An ErrorMsg is only printed, so the list is returned in whatever state the command was left.
	return getFriendList.playerList;
}

@Override
public boolean updateUserInfo(User user) {	
	// Only an isOpen of exactly "1" maps to true; "0", "" or null give false.
	return updateUserInfo(user.name, user.age, user.sex, user.qq, user.address, "1".equals(user.isOpen));
}

@Override
public boolean updateUserInfo(String name, String age, String sex, String qq,
		String addr, boolean isopen) {
	UpdateUserInfo cmd = new UpdateUserInfo(name, age, sex, qq, addr, isopen);
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", cmd);
	} catch (ErrorMsg e) {
		e.printStackTrace();
		return false;
	}
	return cmd.isSucceed();
}

@Override
public GetWelcome getWelcomeInfo() {
	// The "from" marker is read once and then removed, so a second call without a new marker sends
	// the default "A".
	String from = _context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).getString(GetWelcome.GETWELCOME_FROM, "A");
	_context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().remove(GetWelcome.GETWELCOME_FROM).commit();
	GetWelcome gw = new GetWelcome(from);
	Log.d("test", "CMBillingFlag:" + GetWelcome.CMBillingFlag);
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", gw);
	} catch (ErrorMsg e) {
		e.printStackTrace();
	}
	// Callers check isSucceed or getErrorMsg on the returned object, since errors are not passed
	// up.
	return gw;
}

@Override
public AdValter setAdValter(AD ad) {
	AdValter valter = new AdValter(ad);
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", valter);
	} catch (ErrorMsg e) {
		e.printStackTrace();
	}
	return valter;
}

@Override
public GetWelcomePushInit getWelcomePushInit() {
	GetWelcomePushInit gw = new GetWelcomePushInit();
	try {
		HttpExecutor.getInst().httpExec(_context, "http://games.example/cogame/v04/op.jsp", gw);
	} catch (ErrorMsg e) {
		e.printStackTrace();
	}
	return gw;
}


  private boolean netCheck() {
      ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkinfo = manager.getActiveNetworkInfo();
      // No active network, or one reported as not available, counts as offline.
      if (networkinfo == null || !networkinfo.isAvailable()) {
           //network is not connected.
          return false;
      }

      return true;
  }
	/**
	 * Does nothing when isShow is false; the only button just dismisses, so the game carries on
	 * without the server.
	 */
	private void showNetErrDialog(boolean isShow){
		if (isShow){
			AlertDialog dialog = new AlertDialog.Builder(_context).create();
			dialog.setTitle("提示");
			dialog.setMessage("连接游戏服务器失败, 请检查网络功能是否开启, 点击继续进行单机游戏..");
			dialog.setButton("继续", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			dialog.show();		
		}
	}

	
}
