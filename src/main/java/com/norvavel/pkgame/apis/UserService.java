/*
 * Declares the user account contract: obtaining a random id and a uid, managing friends, reading
 * one's own and other players' profiles, updating profile fields, and fetching welcome, push-init
 * and ad-validation results.
 */
package com.norvavel.pkgame.apis;

import android.content.Context;

import com.norvavel.pkgame.apis.cmds.AdValter;
import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.apis.cmds.GetWelcomePushInit;
import com.norvavel.pkgame.model.AD;
import com.norvavel.pkgame.model.User;

import java.util.List;

public interface UserService {
	public void getRandomId();
	/**
	 * Fetches or registers the uid; showWelcome lets it greet the user or report a network failure.
	 */
	public void getUid( Context context, String cpid, String gid,String qid,  String v, boolean showWelcome);
	public String getUid();
	boolean addFriend(String friendId);
	boolean delFriend(String friendId);
	User getUserInfo();
	User getPlayerInfo(String id);
	List<User> getPlayerList();
	public boolean updateUserInfo(User user);
	/**
	 * Field-by-field overload of updateUserInfo(User); both report success as a boolean.
	 */
	public boolean updateUserInfo(String name, String age, String sex, String qq, String addr, boolean isopen);
	public GetWelcome getWelcomeInfo();
	public GetWelcomePushInit getWelcomePushInit();
	public AdValter setAdValter(AD ad);
}
