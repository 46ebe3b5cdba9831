// Part of the stand-in for the game's server (see GameServer): the state it keeps (users,
// battles, coupons, cards, push messages) and its answer to each command, computed from what the
// client sent. Prizes, fees, ports, texts and the game list are fixed configuration.
package gameserver;

import gameserver.Xml.Out;
import gameserver.Xml.Refusal;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Hall {
	/** Fees by ChargeService type: 1 single score, 2 challenge (per opponent), 3 and 7 accepting one, 5 looking at a player. */
	static final int[] FEES = { 0, 10, 20, 20, 10, 5, 0, 20 };
	static final int NEW_GOLD = 500, NEW_MEDALS = 10, GOLD_PER_SMS = 100, AD_GOLD = 5;
	static final String LATEST_VERSION = "4.1.1";
	static final String FILES = "http://games.example/download/";
	static final String UPDATE_FILE = "pkgame411.apk";
	static final int UPDATE_SIZE = 5120;
	/** Medals per yuan on the card: "10:1". */
	static final int CARD_RATE = 10;
	static final int ISSUE = 12;
	static final String ISSUE_TIME = "2026-12-20 20:00", LAST_ISSUE_TIME = "2026-12-13 20:00";
	static final long BATTLE_MILLIS = 24 * 3600 * 1000L;
	static final String UP_PORT = "10661234", ACT_PORT = "10665678", BEAN_PORT = "10669999";
	private static final String[] PUSH_NAMES = { "", "版本更新", "公告", "战书", "奖品", "活动", "私信", "精彩游戏" };

	/** Game download list: id, type, name, size in bytes. */
	static final Object[][] GAMES = { { 101, 1, "连连看", 6144 }, { 102, 1, "泡泡龙", 8192 }, { 201, 2, "斗地主", 10240 } };
	static final String[] GAME_TYPES = { "", "休闲益智", "棋牌对战" };

	/** Commands that create or spend: an identical repeated body gets the first reply again. */
	private static final Set<String> ONCE = new HashSet<String>(Arrays.asList("advalter",
			"submitbattlev05", "applybattlev05", "submitsinglescorev05", "submitbattlescorev05",
			"applybattlescorev05", "submitgoldcoupontransv05", "billtransaction", "resetcardpassword"));
	private static final Set<String> REPORTS = new HashSet<String>(Arrays.asList("clientcmdrecorder",
			"msgpushalter", "clientusergameaction"));

	static final class User {
		final String uid;
		String name, mobile = "", sex = "0", age = "", qq = "", add = "", iso = "1", talk = "敢来挑战我吗？";
		int gold = NEW_GOLD, medal = NEW_MEDALS, score;
		final Set<String> friends = new LinkedHashSet<String>();
		final List<String> messages = new ArrayList<String>();
		final List<Coupon> coupons = new ArrayList<Coupon>();
		final Set<String> ads = new HashSet<String>();
		final List<Push> pushes = new ArrayList<Push>();
		String cardPwd;
		double cardMoney;

		User(String uid, String name) {
			this.uid = uid;
			this.name = name;
		}

		void tell(String msg) {
			messages.add(msg);
			if (messages.size() > 20) {
				messages.remove(0);
			}
		}
	}

	static final class Battle {
		int bid;
		String owner, talk, type;
		long created;
		final List<Entry> entries = new ArrayList<Entry>();
		boolean ended;
		String winuid;

		Entry entry(String uid) {
			for (Entry e : entries) {
				if (e.uid.equals(uid)) {
					return e;
				}
			}
			return null;
		}

		int accepted() {
			int n = 0;
			for (Entry e : entries) {
				n += e.accepted ? 1 : 0;
			}
			return n;
		}
	}

	static final class Entry {
		final String uid, bbid;
		boolean accepted;
		Integer score;

		Entry(String uid, String bbid, boolean accepted) {
			this.uid = uid;
			this.bbid = bbid;
			this.accepted = accepted;
		}
	}

	static final class Prize {
		final int id, type, lotteryCost, exchangeCost;
		final String name, desc;
		int stock;

		Prize(int id, int type, String name, String desc, int stock, int lotteryCost, int exchangeCost) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.desc = desc;
			this.stock = stock;
			this.lotteryCost = lotteryCost;
			this.exchangeCost = exchangeCost;
		}
	}

	static final class Coupon {
		final int id, type;
		final String number, prize;

		Coupon(int id, int type, String prize) {
			this.id = id;
			this.type = type;
			this.prize = prize;
			this.number = ISSUE + String.format("%04d", id);
		}
	}

	static final class Push {
		final int id, type;
		final String info, url, page;

		Push(int id, int type, String info, String url, String page) {
			this.id = id;
			this.type = type;
			this.info = info;
			this.url = url;
			this.page = page;
		}
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> byImei = new HashMap<String, String>();
	private final Map<Integer, Battle> battles = new LinkedHashMap<Integer, Battle>();
	private final Map<String, Battle> byBbid = new HashMap<String, Battle>();
	private final List<Prize> prizes = new ArrayList<Prize>();
	private final Map<String, String[]> last = new HashMap<String, String[]>();
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();
	final List<String> reports = new ArrayList<String>();
	private int nextUid = 10001, nextBid = 5001, nextBbid = 7001, nextCoupon = 1, nextPush = 1, nextRid = 1;

	Hall() {
		seed("90001", "小明", "2", 30, 40);
		seed("90002", "小红", "1", 20, 25);
		seed("90003", "阿强", "2", 5, 8);
		prizes.add(new Prize(1, 1, "智能手机", "本周金牌大奖", 1, 5, 100));
		prizes.add(new Prize(2, 1, "MP4播放器", "本周金牌二等奖", 3, 3, 50));
		prizes.add(new Prize(11, 0, "10元话费", "普通奖", 10, 1, 0));
		prizes.add(new Prize(12, 0, "5元邮乐卡", "普通奖", 20, 1, 0));
	}

	private void seed(String uid, String name, String sex, int medal, int score) {
		User u = new User(uid, name);
		u.sex = sex;
		u.medal = medal;
		u.score = score;
		u.gold = 1000;
		users.put(uid, u);
	}

	/** The reply to one request body; an identical repeat of a spending command gets the same reply. */
	synchronized String answer(String body) {
		Xml q = new Xml(body);
		String cmd = q.get("cmd");
		if (REPORTS.contains(cmd)) {
			reports.add(body);
			return new Out().done();
		}
		String key = q.get("uid") + "/" + cmd;
		String[] before = ONCE.contains(cmd) ? last.get(key) : null;
		if (before != null && before[0].equals(body)) {
			return before[1];
		}
		String reply;
		try {
			reply = dispatch(cmd, q);
		} catch (Refusal r) {
			reply = r.reply();
		}
		if (ONCE.contains(cmd)) {
			last.put(key, new String[] { body, reply });
		}
		return reply;
	}

	private String dispatch(String cmd, Xml q) {
		if ("getuidv05".equals(cmd)) {
			return getUid(q);
		} else if ("getagreementv05".equals(cmd)) {
			return new Out().leaf("aginfo", "PK游戏大厅用户协议（第" + q.num("pn", 1) + "页）：请文明游戏，公平竞技。").done();
		}
		if (cmd.length() == 0) {
			throw new Refusal("98", "未知的请求");
		}
		User me = users.get(q.get("uid"));
		if (me == null) {
			throw new Refusal("99", "用户不存在");
		}
		if ("getrandomidv05".equals(cmd)) {
			return new Out().leaf("rid", "rid" + nextRid++).leaf("s", UP_PORT).leaf("c", "PK#" + me.uid)
					.leaf("acts", ACT_PORT).leaf("actc", "JH#" + me.uid).leaf("ms", BEAN_PORT).leaf("mc", "DOU#" + me.uid)
					.leaf("fee", fee()).leaf("fac", 3).done();
		} else if ("getuserinfov05".equals(cmd)) {
			return userinfo(new Out(), me).done();
		} else if ("updateuserinfov05".equals(cmd)) {
			me.name = q.opt("n", me.name);
			me.sex = q.opt("s", me.sex);
			String age = q.get("a", 1);
			me.age = "null".equals(age) ? me.age : age;
			me.qq = q.opt("qq", me.qq);
			me.add = q.opt("add", me.add);
			me.iso = q.opt("iso", me.iso);
			return userinfo(new Out(), me).done();
		} else if ("getotherv05".equals(cmd)) {
			return other(me, user(q.get("ouid")));
		} else if ("submitfriendshipv05".equals(cmd)) {
			User f = user(q.get("fuid"));
			if (f == me) {
				throw new Refusal("98", "不能加自己为好友");
			}
			if ("del".equals(q.get("op"))) {
				me.friends.remove(f.uid);
			} else {
				me.friends.add(f.uid);
			}
			return new Out().done();
		} else if ("getfriendlistv05".equals(cmd)) {
			Out o = new Out().open("lu").leaf("ac", me.friends.size());
			int i = 0;
			for (String f : me.friends) {
				User u = users.get(f);
				o.open("iu" + i).leaf("uid", u.uid).leaf("n", u.name).leaf("f", 1).leaf("s", u.sex).close("iu" + i++);
			}
			return o.close("lu").done();
		} else if ("getwelcomev05".equals(cmd)) {
			return welcome(new Out(), me).leaf("adv", "1A010101,0A020201")
					.leaf("icon2index", "p01").leaf("share", share()).leaf("rid", "rid" + nextRid++).leaf("recharge", 0)
					.leaf("ydacts", ACT_PORT).leaf("ydactc", "YD#" + me.uid).leaf("teles", ACT_PORT).leaf("telec", "MDO#" + me.uid)
					.leaf("dxacts", ACT_PORT).leaf("dxactc", "DX#" + me.uid).leaf("ltacts", ACT_PORT)
					.leaf("ltactc", "LT#" + me.uid).leaf("hasyxjdpay", 0).done();
		} else if ("pushinitgetwelcomev05".equals(cmd)) {
			return welcome(new Out(), me).done();
		} else if ("advalter".equals(cmd)) {
			int gold = "1".equals(q.get("state")) && me.ads.add(q.get("advid")) ? AD_GOLD : 0;
			me.gold += gold;
			return new Out().leaf("gold", gold).done();
		} else if ("getmsgpushinfov05".equals(cmd)) {
			return pushes(me, q.get("msgvsn"));
		} else if ("getcmdcostinfov05".equals(cmd)) {
			int cost = cost(q.num("cmdtype", 0), q.num("num", 1));
			int owe = Math.max(0, cost - me.gold);
			return new Out().leaf("oweg", owe).leaf("sms", sms(owe)).leaf("costg", cost).leaf("costfg", 0)
					.leaf("owfg", 0).done();
		} else if ("submitbattlev05".equals(cmd)) {
			return submitBattle(me, q);
		} else if ("applybattlev05".equals(cmd)) {
			return applyBattle(me, q);
		} else if ("submitsinglescorev05".equals(cmd)) {
			pay(me, FEES[1]);
			me.score++;
			Coupon c = new Coupon(nextCoupon++, 0, "普通奖池");
			me.coupons.add(c);
			return userinfo(new Out().leaf("oweg", 0).leaf("sms", 0).leaf("couponid", c.number)
					.leaf("wkpzs", standardPrize()).leaf("wkpzb", prizes.get(0).name).leaf("ucfg", 0).leaf("ucg", 0)
					.leaf("pkfg", 0).leaf("pkg", 0), me).done();
		} else if ("submitbattlescorev05".equals(cmd) || "applybattlescorev05".equals(cmd)) {
			return score(me, q);
		} else if ("getbattlelistv05".equals(cmd)) {
			return hall(me, q);
		} else if ("getmorepklistv05".equals(cmd)) {
			boolean toAccept = "1".equals(q.get("type"));
			List<Battle> list = toAccept ? toAccept(me) : new ArrayList<Battle>();
			Out o = battleinfo(new Out(), me, list).leaf("talk", me.talk)
					.leaf("headmsg", "共有" + toAccept(me).size() + "封战书等你应战");
			return players(o, me, "ac", !toAccept).done();
		} else if ("getbattlelistmorev05".equals(cmd)) {
			return history(me);
		} else if ("getbattledetailv05".equals(cmd)) {
			Battle b = battles.get(q.num("bid", 0));
			if (b == null || b.entry(me.uid) == null) {
				throw new Refusal("98", "战局不存在");
			}
			return battleinfo(new Out(), me, Collections.singletonList(b)).done();
		} else if ("topboard".equals(cmd)) {
			return standings(me);
		} else if ("getprizeinfov05".equals(cmd)) {
			return prizeInfo();
		} else if ("standardprizeinfov05".equals(cmd)) {
			Out o = new Out().leaf("url", "http://games.example/ule").leaf("pzc", ISSUE).leaf("hotitem", "邮乐卡50元,精美水杯")
					.open("standpz").leaf("pztime", ISSUE_TIME).leaf("aic", 2);
			for (Prize p : prizes) {
				if (p.type == 0) {
					o.open("li" + p.id).leaf("pzid", p.id).leaf("pzname", p.name).leaf("pznum", p.stock).close("li" + p.id);
				}
			}
			return o.close("standpz").done();
		} else if ("gethistoryprizeinfov05".equals(cmd)) {
			return prizeHistory(me);
		} else if ("getmycouponinfov05".equals(cmd)) {
			Out o = userinfo(new Out(), me);
			coupons(o, me, "pli", 1);
			return coupons(o, me, "stadapz", 0).done();
		} else if ("submitgoldcoupontransv05".equals(cmd)) {
			return executePrize(me, q);
		} else if ("getthirdpartcardinfo".equals(cmd) || "billtransaction".equals(cmd)
				|| "resetcardpassword".equals(cmd)) {
			return card(me, cmd, q);
		} else if ("linkmobile".equals(cmd)) {
			if (!q.get("mobile").matches("1\\d{10}")) {
				throw new Refusal("09", "未能关联手机号");
			}
			me.mobile = q.get("mobile");
			return new Out().done();
		} else if ("getgamedownlistv05".equals(cmd)) {
			return games(q.num("gtype", 0));
		}
		throw new Refusal("98", "未知的请求");
	}

	private String getUid(Xml q) {
		String imei = q.get("imei");
		String uid = byImei.get(imei);
		if (uid == null) {
			uid = String.valueOf(nextUid++);
			users.put(uid, new User(uid, "玩家" + uid));
			byImei.put(imei, uid);
		}
		return new Out().leaf("uid", uid).leaf("rid", "rid" + nextRid++).leaf("s", UP_PORT).leaf("c", "PK#" + uid)
				.leaf("fee", fee()).done();
	}

	private User user(String uid) {
		User u = users.get(uid);
		if (u == null) {
			throw new Refusal("98", "玩家不存在");
		}
		return u;
	}

	private static String fee() {
		StringBuilder sb = new StringBuilder();
		for (int f : FEES) {
			sb.append(sb.length() > 0 ? "," : "").append(f);
		}
		return sb.toString();
	}

	private static int sms(int owe) {
		return (owe + GOLD_PER_SMS - 1) / GOLD_PER_SMS;
	}

	/** What a command type costs in gold (PreCheck.CMDTYPE_*): num is the opponents, or the price of a prop. */
	private static int cost(int cmdtype, int num) {
		switch (cmdtype) {
		case 1:
			return FEES[2] * Math.max(num, 1);
		case 2:
			return FEES[3];
		case 5:
			return FEES[1];
		case 6:
			return Math.max(num, 0);
		default:
			return 0;
		}
	}

	private static void pay(User u, int cost) {
		if (u.gold < cost) {
			throw new Refusal("02", "余额不足", cost - u.gold, sms(cost - u.gold));
		}
		u.gold -= cost;
	}

	private static String level(int score) {
		return score < 10 ? "新手" : score < 50 ? "高手" : "大师";
	}

	private Out userinfo(Out o, User u) {
		int big = 0;
		for (Coupon c : u.coupons) {
			big += c.type;
		}
		StringBuilder vp = new StringBuilder();
		for (String m : u.messages) {
			vp.append(vp.length() > 0 ? "|" : "").append(m);
		}
		return o.open("userinfo").leaf("un", u.name).leaf("um", u.mobile).leaf("ug", u.gold).leaf("ufg", u.medal)
				.leaf("ub", 0).leaf("us", u.sex).leaf("ua", u.age).leaf("ule", u.score).leaf("ulen", level(u.score))
				.leaf("upl", 0).leaf("ut", 1).leaf("uiso", u.iso).leaf("uqq", u.qq).leaf("uadd", u.add)
				.leaf("usp", u.coupons.size() - big).leaf("ubp", big).leaf("vp", vp).close("userinfo");
	}

	private String other(User me, User o) {
		boolean open = !"0".equals(o.iso);
		return new Out().leaf("ouid", o.uid).leaf("on", o.name).leaf("om", open ? o.mobile : "").leaf("og", o.gold)
				.leaf("ofg", o.medal).leaf("ob", 0).leaf("os", o.sex).leaf("oa", o.age).leaf("ole", o.score)
				.leaf("olen", level(o.score)).leaf("ot", 1).leaf("oiso", o.iso).leaf("oqq", open ? o.qq : "")
				.leaf("oadd", open ? o.add : "").leaf("of", me.friends.contains(o.uid) ? 1 : 0).done();
	}

	private Out welcome(Out o, User me) {
		return o.leaf("ishaspush", 1).leaf("fee", fee()).leaf("greet", "欢迎来到PK游戏大厅，" + me.name + "！")
				.leaf("s", UP_PORT).leaf("c", "PK#" + me.uid).leaf("acts", ACT_PORT).leaf("actc", "JH#" + me.uid)
				.leaf("fac", 3).leaf("hasgd", 1).leaf("gdname", "精彩游戏");
	}

	private static String share() {
		return Base64.getEncoder().encodeToString("我在PK游戏大厅等你来挑战！".getBytes(Charset.forName("GBK")));
	}

	private String bigPrize() {
		return "本周金牌大奖：" + prizes.get(0).name;
	}

	private String standardPrize() {
		return "普通奖：" + prizes.get(2).name;
	}

	/** Players other than me, as lu{count iu*{vid n f s}}; countKey is "aic" or "ac". */
	private Out players(Out o, User me, String countKey, boolean list) {
		o.open("lu").leaf(countKey, list ? users.size() - 1 : 0);
		int i = 0;
		for (User u : list ? users.values() : Collections.<User>emptyList()) {
			if (u != me) {
				o.open("iu" + i).leaf("vid", u.uid).leaf("n", u.name).leaf("f", me.friends.contains(u.uid) ? 1 : 0)
						.leaf("s", u.sex).close("iu" + i++);
			}
		}
		return o.close("lu");
	}

	// ---- battles

	private String submitBattle(User me, Xml q) {
		List<String> invited = new ArrayList<String>();
		for (String uid : q.get("u").split(",")) {
			if (users.containsKey(uid.trim()) && !uid.trim().equals(me.uid) && !invited.contains(uid.trim())) {
				invited.add(uid.trim());
			}
		}
		if (invited.isEmpty()) {
			throw new Refusal("12", "您必须选择对手");
		}
		pay(me, cost(1, invited.size()));
		Battle b = new Battle();
		b.bid = nextBid++;
		b.owner = me.uid;
		b.talk = q.opt("c", me.talk);
		me.talk = b.talk;
		b.type = q.opt("t", "1");
		b.created = System.currentTimeMillis();
		b.entries.add(new Entry(me.uid, "", true));
		for (String uid : invited) {
			Entry e = new Entry(uid, String.valueOf(nextBbid++), false);
			b.entries.add(e);
			byBbid.put(e.bbid, b);
			users.get(uid).tell(me.name + "向你发起了挑战(战局" + b.bid + ")：" + b.talk);
		}
		battles.put(b.bid, b);
		return userinfo(new Out().leaf("oweg", 0).leaf("sms", 0).leaf("bid", b.bid), me).done();
	}

	private String applyBattle(User me, Xml q) {
		Battle b = battles.get(q.num("bid", 0));
		if (b == null) {
			b = byBbid.get(q.get("bbid"));
		}
		if (b == null) {
			throw new Refusal("98", "战局不存在");
		}
		refresh(b);
		Entry e = b.entry(me.uid);
		if (b.owner.equals(me.uid)) {
			throw new Refusal("07", "您不能参加您自己发布的战局");
		} else if (e == null) {
			throw new Refusal("98", "您没有收到这封战书");
		} else if (b.ended) {
			throw new Refusal("06", "战局已完结");
		} else if (e.accepted) {
			throw new Refusal("08", "您已经参加此战局");
		}
		pay(me, FEES[3]);
		e.accepted = true;
		users.get(b.owner).tell(me.name + "接受了你的挑战(战局" + b.bid + ")");
		return userinfo(new Out().leaf("oweg", 0).leaf("sms", 0).leaf("bbid", e.bbid), me).done();
	}

	private String score(User me, Xml q) {
		Battle b = "applybattlescorev05".equals(q.get("cmd")) ? byBbid.get(q.get("bbid")) : battles.get(q.num("bid", 0));
		Entry e = b == null ? null : b.entry(me.uid);
		if (e == null || !e.accepted || ("applybattlescorev05".equals(q.get("cmd")) && !e.bbid.equals(q.get("bbid")))) {
			throw new Refusal("13", "战局尚未开始");
		}
		refresh(b);
		if (b.ended) {
			throw new Refusal("06", "战局已完结");
		}
		if (e.score == null) {
			me.score++;
		}
		e.score = q.num("s", 0);
		boolean all = true;
		for (Entry x : b.entries) {
			all &= x.score != null;
		}
		if (all) {
			finish(b);
		}
		return battleinfo(new Out(), me, Collections.singletonList(b)).done();
	}

	/** Ends a battle whose time is up. */
	private void refresh(Battle b) {
		if (!b.ended && System.currentTimeMillis() - b.created >= BATTLE_MILLIS) {
			finish(b);
		}
	}

	/** Highest score wins (the owner on a tie), and takes a medal per player who accepted. */
	private void finish(Battle b) {
		b.ended = true;
		Entry best = null;
		for (Entry e : b.entries) {
			if (e.score != null && (best == null || e.score > best.score)) {
				best = e;
			}
		}
		String text = "战局" + b.bid + "已结束，无人获胜";
		if (best != null) {
			b.winuid = best.uid;
			User w = users.get(best.uid);
			w.medal += b.accepted();
			w.score += 2;
			text = "战局" + b.bid + "已结束，" + w.name + "获胜，赢得" + b.accepted() + "块金牌";
		}
		for (Entry e : b.entries) {
			if (e.accepted) {
				users.get(e.uid).tell(text);
			}
		}
	}

	private List<Battle> toAccept(User me) {
		List<Battle> list = new ArrayList<Battle>();
		for (Battle b : battles.values()) {
			refresh(b);
			Entry e = b.entry(me.uid);
			if (!b.ended && e != null && !e.accepted) {
				list.add(b);
			}
		}
		return list;
	}

	private Out battleinfo(Out o, User me, List<Battle> list) {
		o.open("battleinfo").leaf("ac", list.size()).leaf("aic", list.size());
		int i = 0;
		for (Battle b : list) {
			refresh(b);
			Entry mine = b.entry(me.uid);
			long left = Math.max(0, BATTLE_MILLIS - (System.currentTimeMillis() - b.created)) / 1000;
			String tag = "lu" + i++;
			o.open(tag).leaf("btype", b.owner.equals(me.uid) ? 0 : 1).leaf("type", b.type).leaf("bid", b.bid)
					.leaf("bbid", mine == null ? "" : mine.bbid).leaf("fg", b.entries.size()).leaf("fgn", b.accepted())
					.leaf("bffg", 0).leaf("ownname", users.get(b.owner).name).leaf("ownuid", b.owner)
					.leaf("winner", b.winuid == null ? "" : users.get(b.winuid).name).leaf("winuid", b.winuid)
					.leaf("talk", b.talk).leaf("num", b.entries.size()).leaf("anum", b.accepted())
					.leaf("blt", b.ended ? "00:00:00" : String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60))
					.open("pker").leaf("ac", b.entries.size());
			int j = 0;
			for (Entry e : b.entries) {
				o.open("li" + j).leaf("uid", e.uid).leaf("isa", e.score != null ? 1 : 0).leaf("s", e.score)
						.leaf("uname", users.get(e.uid).name).close("li" + j++);
			}
			o.close("pker").close(tag);
		}
		return o.close("battleinfo");
	}

	private String hall(User me, Xml q) {
		int mine = 0;
		for (Battle b : battles.values()) {
			refresh(b);
			Entry e = b.entry(me.uid);
			mine += !b.ended && e != null && e.accepted ? 1 : 0;
		}
		boolean news = newer(LATEST_VERSION, q.get("sdkvsn"));
		Out o = battleinfo(new Out(), me, toAccept(me)).leaf("headmsg", bigPrize()).leaf("utk", me.talk)
				.leaf("wkpzb", prizes.get(0).name).leaf("wkpzs", standardPrize()).leaf("hasnews", news ? 1 : 0);
		if (news) {
			o.leaf("news", "发现新版本" + LATEST_VERSION + "，是否更新？").leaf("newsurl", FILES + UPDATE_FILE);
		}
		o.leaf("gamenum", GAMES.length).leaf("mybatnum", mine).leaf("fee", fee()).leaf("ucfg", 0);
		return userinfo(players(o, me, "aic", true), me).done();
	}

	/** Whether dotted version a is above b ("4.1.1" > "4.1.0"). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String history(User me) {
		List<Battle> list = new ArrayList<Battle>();
		int won = 0, lost = 0;
		for (Battle b : battles.values()) {
			refresh(b);
			Entry e = b.entry(me.uid);
			if (e != null && e.accepted) {
				list.add(b);
				if (b.ended && e.accepted && b.winuid != null) {
					won += b.winuid.equals(me.uid) ? 1 : 0;
					lost += b.winuid.equals(me.uid) ? 0 : 1;
				}
			}
		}
		return battleinfo(new Out(), me, list).leaf("w", won).leaf("f", lost).done();
	}

	private String standings(User me) {
		List<User> all = new ArrayList<User>(users.values());
		Collections.sort(all, (a, b) -> a.score != b.score ? b.score - a.score : a.uid.compareTo(b.uid));
		Out o = new Out().open("self").leaf("nickname", me.name).leaf("rank", all.indexOf(me) + 1)
				.leaf("scoreinfo", "积分").leaf("score", me.score).close("self").leaf("utalk", me.talk)
				.open("top").leaf("topname", "积分排行榜");
		for (int i = 0; i < Math.min(10, all.size()); i++) {
			User u = all.get(i);
			o.open("pker" + i).leaf("uid", u.uid).leaf("name", u.name).leaf("levelscore", u.score)
					.leaf("gender", u.sex).leaf("rank", i + 1).close("pker" + i);
		}
		return o.close("top").done();
	}

	// ---- prizes, coupons, cards

	private String prizeInfo() {
		Out o = new Out().leaf("rat", CARD_RATE + ":1");
		for (int type = 1; type >= 0; type--) {
			String root = type == 1 ? "pli" : "stadapz";
			o.open(root).leaf("aic", 2);
			for (Prize p : prizes) {
				if (p.type == type) {
					o.open("lu" + p.id).leaf("pzid", p.id).leaf("pzname", p.name).leaf("pzdesc", p.desc)
							.leaf("pznum", p.stock).leaf("pzc", ISSUE).leaf("pztype", p.type).leaf("pztime", ISSUE_TIME);
					if (type == 1) {
						o.leaf("pzcopncst", p.lotteryCost).leaf("pzrechagcst", p.exchangeCost);
					} else {
						o.leaf("pzcst", p.lotteryCost);
					}
					o.close("lu" + p.id);
				}
			}
			o.close(root);
		}
		return o.done();
	}

	private String prizeHistory(User me) {
		Out o = new Out().open("pli").leaf("ac", 2).open("lu0").leaf("pzc", ISSUE).leaf("pztime", ISSUE_TIME)
				.leaf("lddesc", "第" + ISSUE + "期，" + ISSUE_TIME + "开奖").leaf("isopn", 0)
				.open("bpzinfo").leaf("ac", 0).close("bpzinfo").open("ucop").leaf("ac", me.coupons.size());
		for (Coupon c : me.coupons) {
			o.open("ll" + c.id).leaf("copid", c.id).leaf("coponid", c.number).leaf("pztype", c.type).leaf("ispz", 0)
					.leaf("winnum", 0).leaf("pzname", c.prize).close("ll" + c.id);
		}
		o.close("ucop").close("lu0").open("lu1").leaf("pzc", ISSUE - 1).leaf("pztime", LAST_ISSUE_TIME)
				.leaf("lddesc", "第" + (ISSUE - 1) + "期，已开奖").leaf("isopn", 1)
				.open("bpzinfo").leaf("ac", 1).open("li0").leaf("pzname", "智能手机").leaf("pznum", 1).leaf("pztype", 1)
				.leaf("pzcopid", "110023").open("pzu").leaf("ac", 1).open("pu0").leaf("pzusrmob", "138****0001")
				.leaf("pzusrcopid", "110023").close("pu0").close("pzu").close("li0").close("bpzinfo")
				.open("stadapz").leaf("ac", 1).open("li0").leaf("pzname", "10元话费").leaf("pznum", 2).leaf("pztype", 0)
				.leaf("pzcopid", "110101,110145").close("li0").close("stadapz").close("lu1");
		return o.close("pli").done();
	}

	private Out coupons(Out o, User me, String root, int type) {
		int n = 0;
		for (Coupon c : me.coupons) {
			n += c.type == type ? 1 : 0;
		}
		o.open(root).leaf("aic", n);
		for (Coupon c : me.coupons) {
			if (c.type == type) {
				o.open("lu" + c.id).leaf("coponid", c.number).leaf("pztype", c.type).leaf("ispz", 0).close("lu" + c.id);
			}
		}
		return o.close(root);
	}

	/** type 0 draws a coupon for the prize (costs its lottery medals), 1 exchanges medals for it. */
	private String executePrize(User me, Xml q) {
		Prize p = null;
		for (Prize x : prizes) {
			p = x.id == q.num("pzid", -1) ? x : p;
		}
		if (p == null) {
			throw new Refusal("98", "奖品不存在");
		}
		int num = Math.max(1, q.num("num", 1));
		boolean exchange = q.num("type", 0) == 1;
		int cost = (exchange ? p.exchangeCost : p.lotteryCost) * num;
		if (exchange && (p.type != 1 || p.stock < num)) {
			throw new Refusal("98", "本周金牌大奖已被其他玩家赢取");
		}
		if (me.medal < cost) {
			throw new Refusal("16", "您的金牌不足");
		}
		me.medal -= cost;
		Out o = new Out();
		if (exchange) {
			p.stock -= num;
			me.tell("您已用" + cost + "块金牌兑换" + p.name + "，工作人员将与您联系");
		} else {
			Coupon c = null;
			for (int i = 0; i < num; i++) {
				c = new Coupon(nextCoupon++, p.type, p.name);
				me.coupons.add(c);
			}
			o.leaf("couponid", c.number);
		}
		return userinfo(o.leaf("prizetime", ISSUE_TIME).leaf("cstfg", cost), me).done();
	}

	private String card(User me, String cmd, Xml q) {
		if (me.mobile.length() == 0 || !me.mobile.equals(q.get("mobile"))) {
			throw new Refusal("09", "未能关联手机号");
		}
		String cardid = "8800" + me.uid;
		if (me.cardPwd == null || "resetcardpassword".equals(cmd)) {
			me.cardPwd = String.format("%06d", (me.uid.hashCode() * 31 + nextRid++) % 1000000);
		}
		String rate = CARD_RATE + ":1";
		if ("resetcardpassword".equals(cmd)) {
			return new Out().leaf("cardid", cardid).leaf("pwd", me.cardPwd).done();
		} else if ("getthirdpartcardinfo".equals(cmd)) {
			return new Out().leaf("oweg", 0).leaf("sms", 0).leaf("cardid", cardid).leaf("pwd", me.cardPwd)
					.leaf("money", me.cardMoney).leaf("rate", rate).done();
		}
		int fgnum = q.num("fgnum", 0);
		if (fgnum < CARD_RATE) {
			throw new Refusal("98", "最少需要" + CARD_RATE + "块金牌");
		} else if (fgnum > me.medal) {
			throw new Refusal("16", "您的金牌不足");
		}
		int yuan = fgnum / CARD_RATE;
		me.medal -= yuan * CARD_RATE;
		me.cardMoney += yuan;
		return userinfo(new Out().leaf("oweg", 0).leaf("sms", 0).leaf("cardid", cardid).leaf("exchange", yuan)
				.leaf("money", me.cardMoney).leaf("fgnum", yuan * CARD_RATE).leaf("rate", rate), me).done();
	}

	// ---- games and files

	private String games(int gtype) {
		Out o = new Out().leaf("ghead", "精彩游戏推荐").open("games");
		List<Integer> types = new ArrayList<Integer>();
		for (int t = 1; t < GAME_TYPES.length; t++) {
			if (gtype == 0 || gtype == t) {
				types.add(t);
			}
		}
		o.leaf("ac", types.size());
		for (int t : types) {
			int n = 0;
			for (Object[] g : GAMES) {
				n += (Integer) g[1] == t ? 1 : 0;
			}
			o.open("game" + t).leaf("ac", n).leaf("gtypename", GAME_TYPES[t]);
			for (Object[] g : GAMES) {
				if ((Integer) g[1] == t) {
					String file = "game" + g[0];
					Integer count = downloads.get(file + ".apk");
					o.open("li" + g[0]).leaf("gameid", g[0]).leaf("gname", g[2]).leaf("sysinfo", "Android 2.1+")
							.leaf("size", String.format("%.2fM", (Integer) g[3] / 1048576.0)).leaf("star", 4)
							.leaf("pkgsize", g[3]).leaf("img", "http://games.example/img/" + file + ".png")
							.leaf("dcount", count == null ? 0 : count).leaf("downurl", FILES + file + ".apk")
							.leaf("isfree", 1).leaf("price", 0).leaf("sort", g[0]).close("li" + g[0]);
				}
			}
			o.close("game" + t);
		}
		return o.close("games").done();
	}

	/** Size of a served file by name ("game101.apk", the update), or -1. */
	static int fileSize(String name) {
		if (UPDATE_FILE.equals(name)) {
			return UPDATE_SIZE;
		}
		for (Object[] g : GAMES) {
			if (("game" + g[0] + ".apk").equals(name)) {
				return (Integer) g[3];
			}
		}
		return -1;
	}

	synchronized void downloaded(String name) {
		Integer n = downloads.get(name);
		downloads.put(name, n == null ? 1 : n + 1);
	}

	synchronized void setGold(String uid, int gold) {
		User u = users.get(uid);
		if (u == null) {
			throw new IllegalArgumentException("uid " + uid);
		}
		u.gold = gold;
	}

	// ---- push messages

	synchronized void queuePush(String uid, int msgtype, String msginfo, String msgurl, String pageid) {
		User u = users.get(uid);
		if (u == null || msgtype < 1 || msgtype >= PUSH_NAMES.length) {
			throw new IllegalArgumentException("uid " + uid + ", msgtype " + msgtype);
		}
		u.pushes.add(new Push(nextPush++, msgtype, msginfo, msgurl, pageid));
	}

	/**
	 * Messages newer than the version the client names for their type ("type,vsn|..."). Type 1's
	 * version is the client's SDK version, so update messages are handed out once.
	 */
	private String pushes(User me, String msgvsn) {
		Map<Integer, Integer> seen = new HashMap<Integer, Integer>();
		for (String part : msgvsn.split("\\|")) {
			String[] tv = part.split(",");
			try {
				int type = Integer.parseInt(tv[0].trim());
				seen.put(type, type == 1 ? 0 : Integer.parseInt(tv[1].trim()));
			} catch (RuntimeException e) {
				// a malformed part names nothing
			}
		}
		Map<Integer, List<Push>> byType = new LinkedHashMap<Integer, List<Push>>();
		for (Push p : me.pushes) {
			Integer v = seen.get(p.type);
			if (p.id > (v == null ? 0 : v)) {
				if (!byType.containsKey(p.type)) {
					byType.put(p.type, new ArrayList<Push>());
				}
				byType.get(p.type).add(p);
			}
		}
		Out o = new Out().open("msgpush").leaf("ac", byType.size()).leaf("reqtime", 60000).leaf("viewtime", 60000);
		for (Map.Entry<Integer, List<Push>> t : byType.entrySet()) {
			List<Push> list = t.getValue();
			o.open("msgtype" + t.getKey()).leaf("ac", list.size()).leaf("tname", PUSH_NAMES[t.getKey()])
					.leaf("type", t.getKey()).leaf("msgvsn", list.get(list.size() - 1).id);
			for (Push p : list) {
				o.open("msg" + p.id).leaf("id", p.id).leaf("msginfo", p.info).leaf("msgurl", p.url).leaf("isfp", 0)
						.leaf("pageid", p.page);
				if (p.url != null) {
					// the game a download message offers, by name; empty for the update
					String name = "";
					for (Object[] g : GAMES) {
						if (p.url.equals(GameServer.gameUrl((Integer) g[0]))) {
							name = (String) g[2];
						}
					}
					o.leaf("data", "<gamename>" + name + "</gamename>");
				}
				o.close("msg" + p.id);
				if (p.type == 1) {
					me.pushes.remove(p);
				}
			}
			o.close("msgtype" + t.getKey());
		}
		return o.close("msgpush").done();
	}
}
