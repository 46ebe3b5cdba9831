package com.norvavel.pkgame.apis;

import android.app.Activity;

import com.norvavel.pkgame.apis.cmds.ApplyBattleScore;
import com.norvavel.pkgame.apis.cmds.ExchangeULE;
import com.norvavel.pkgame.apis.cmds.ExecutePrize;
import com.norvavel.pkgame.apis.cmds.GetBattleHistory;
import com.norvavel.pkgame.apis.cmds.GetGameDownlist;
import com.norvavel.pkgame.apis.cmds.GetMorePKList;
import com.norvavel.pkgame.apis.cmds.GetMsgPushInfo;
import com.norvavel.pkgame.apis.cmds.GetMyLottery;
import com.norvavel.pkgame.apis.cmds.GetPrizeHistory;
import com.norvavel.pkgame.apis.cmds.GetPrizeInfo;
import com.norvavel.pkgame.apis.cmds.GetStandardInfo;
import com.norvavel.pkgame.apis.cmds.GetStandingsList;
import com.norvavel.pkgame.apis.cmds.GetULE;
import com.norvavel.pkgame.apis.cmds.PreCheck;
import com.norvavel.pkgame.apis.cmds.SubmitBattleScore;
import com.norvavel.pkgame.model.BattleInfo;
import com.norvavel.pkgame.model.Game;
import com.norvavel.pkgame.model.HallData;
import com.norvavel.pkgame.model.MessageBox;

import java.util.List;

/**
 * Server-side game hall operations: challenges, SMS payment, prizes, standings and messages.
 */
public interface GameHallService {

	/**
	 * 获取所有的game list
	 * @return
	 */
	HallData getHallData();

	/**
	 * 服务器不可用时，此类接口为客户端单机提供服务接口
	 * @return
	 */
	Game getCurrGame();

	/**
	 * 查找当前可用的pk
	 * @return
	 */
	HallData findAvailableChallenger();

	/**
	 * 查找当前正在pk的对象
	 * @return
	 */
	HallData findChallenges();

	/**
	 * 单机游戏
	 */
	void startSingleGame(Activity activity);
		
	/**
	 * 挑战
	 * @param activity
	 */
	void applyChallenge(Activity activity, BattleInfo battle,String from, PreCheck preCheck);

	/**
	 * 应战
	 * @param activity
	 * @param nextUI
	 */
	void pk(Activity activity, String word, List<String> players, NextUI nextUI, String from, PreCheck preCheck);

	/**
	 * 抽奖的输入页面
	 * @param activity
	 * @param name
	 * @param prizeType : 奖品的唯一id
	 */
	void apply(Activity activity, String name, String uleSecret, String prizeType, String from);
	
	/**
	 * 获取usl值
	 */
	GetULE getULE(String mobile);
	
	/**
	 * 用ule抽奖
	 */
	ExchangeULE ExchangeULE(String mobile, int count);
	
	/**
	 * 抽奖结果
	 */
	GetMyLottery getMyLottery();

	/**
	 * ULE数据是否正常
	 * @param mobile
	 * @return
	 */
	boolean findULESecret(String mobile);
	
	/**
	 * 获取完成任务下载列表
	 */
	GetGameDownlist getOtherGameList(int gtype, int page);	
	
	/**
	 * 连接手机
	 */
	boolean linkMobile(String mobile);
	
	/**
	 * 手机激活
	 */
	void doSendSms(Activity activity, String title, int type, int when, String id, OnPayFinish listener, boolean isRelease, 
			String  pm, String imsi, int imsifirst);
	/**
	 * The SMS variants differ in which callbacks they take and whether pm, imsi and mobile are
	 * passed explicitly.
	 */
	void doSendSms(Activity activity, String title,  int type, int when, String from,
			final PreviousOKAfterSMS action_ok, PreviousFailAfterSMS action_fail, boolean showNote, String  pm, String imsi, int imsifirst);
	
	void doSendSmsProcess(Activity activity, String title, int type, int when, String from,
			final PreviousOKAfterSMS action_ok, PreviousFailAfterSMS action_fail, boolean showNote);
	void doSendSmsProcess(Activity activity, String title, int type, int when, String from,
			final PreviousOKAfterSMS action_ok, PreviousFailAfterSMS action_fail, boolean showNote, String  pm, String imsi, String mobile, String fromcache);
	
	void doSendSmsnotip(Activity activity, String title, int type, int when, String from,
			PreviousOKAfterSMS action_ok, PreviousFailAfterSMS action_fail, boolean showNote, int imsifirst);
	
	/**
	 * Builds a pre-check for the command type and count, passed to applyChallenge and pk.
	 */
	PreCheck preCheckCmd(int cmdtype, int num);
	
	/**集齐奖品
	 */
	GetPrizeInfo getPrizeInfo(String pid);
	
	/**获取大奖和擂主的名字
	 */
	String getBigPrize();
	
	/**同意协议
	 * 0 游戏产品使用权的协议
	 * 1 电商用户协议
	 * 2 电商商品暨服务协议
	 * 3 VIP用户特权
	 * 4 ―移动客户信息授权和隐私政策提示信息
	 * 5 －基础服务协议
	 * 6 －每周之星
	 * 7 －排行榜 
	 * 8 －抽取ULE
	 * 9 －领取奖品
	 * 10－游戏打乱赌注
	 * 11－激活短信[MM]
	 */
	String getAgreement(int type);
	
	/** 获取所有消息
	 */
	MessageBox getMessageBox();
	
	/** 获取奖品中心历史信息
	 */
	GetPrizeHistory getPrizeHistory(int page);
	
	/**执行获取奖品
	 */
	ExecutePrize excutePrize(String code, String prizeid, int type, int num);
	/**获取标准档位信息
	 */
	GetStandardInfo getStandardInfo();

	/** 获取算法排行榜
	 */
	GetStandingsList getStandingsList(String from);
	
	/**获取手机推送信息
	 */
	GetMsgPushInfo getMsgPushInfo(String interval, String lastTime);

	/**获取多轮pk玩家信息
	 */
	GetMorePKList getMorePKList(int isReMatch, String from);

	/**获取单积对战历史记录
	 */
	GetBattleHistory getChallengeHistory();
	/**获取对战详细信息
	 * @param bid
	 */
	BattleInfo getChallengeDetail(String bid);
	
	/**提交分数
	 * @param randomid
	 * @param score
	 * @param playtime
	 * @return
	 */
	ApplyBattleScore applyBattleScore( String randomid, String score, String playtime);
	/**
	 * @param aid 随机id
	 * @param code 随机码
	 * @param randomid 及时游戏时产生的randomid
	 * @param challengeScore
	 * @return
	 */
	SubmitBattleScore submitBattleScore( String aid, String code, String randomid ,String challengeScore);
}
