// Part of the stand-in for the game's server (see GameServer): reads the fields of a request body
// and writes replies in the shape the client's BaseXmlReader parses (one line, root <xml>).
package gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Xml {
	/** A flat element; the client's bodies are flat, and some values go unescaped. */
	private static final Pattern FIELD = Pattern.compile("<([A-Za-z]\\w*)\\s*>(.*?)</\\1\\s*>", Pattern.DOTALL);

	private final Map<String, List<String>> fields = new HashMap<String, List<String>>();

	Xml(String body) {
		int start = body.indexOf("<xml>");
		int end = body.lastIndexOf("</xml>");
		String inner = start >= 0 && end > start ? body.substring(start + 5, end) : body;
		Matcher m = FIELD.matcher(inner);
		while (m.find()) {
			List<String> list = fields.get(m.group(1));
			if (list == null) {
				list = new ArrayList<String>();
				fields.put(m.group(1), list);
			}
			list.add(unescape(m.group(2)));
		}
	}

	/** The n-th value of the element (UpdateUserInfo sends two <a>), "" when absent. */
	String get(String name, int n) {
		List<String> list = fields.get(name);
		return list == null || list.size() <= n ? "" : list.get(n).trim();
	}

	String get(String name) {
		return get(name, 0);
	}

	/** The value, or def when absent or sent as "null" (what a null field becomes). */
	String opt(String name, String def) {
		String v = get(name);
		return v.length() == 0 || "null".equals(v) ? def : v;
	}

	int num(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String unescape(String s) {
		if (s.startsWith("<![CDATA[") && s.endsWith("]]>")) {
			return s.substring(9, s.length() - 3);
		}
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A reply being written: <xml><st>..</st> then the fields. Empty values are left out. */
	static final class Out {
		private final StringBuilder sb = new StringBuilder("<xml>");

		Out() {
			this("0");
		}

		Out(String st) {
			leaf("st", st);
		}

		Out leaf(String name, Object value) {
			String s = value == null ? "" : String.valueOf(value);
			if (s.length() > 0) {
				sb.append('<').append(name).append('>').append(escape(s)).append("</").append(name).append('>');
			}
			return this;
		}

		Out open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		Out close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		String done() {
			return sb.append("</xml>").toString();
		}
	}

	/** An error reply: non-zero <st>, the code in <msg>, the text in <msginfo>. */
	static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;
		final int oweg, sms;

		Refusal(String code, String info) {
			this(code, info, 0, 0);
		}

		/** For charged commands: what the user lacks, in gold and in SMS payments. */
		Refusal(String code, String info, int oweg, int sms) {
			super(info);
			this.code = code;
			this.oweg = oweg;
			this.sms = sms;
		}

		String reply() {
			Out o = new Out("1").leaf("msg", code).leaf("msginfo", getMessage());
			if (oweg > 0) {
				o.leaf("oweg", oweg).leaf("sms", sms);
			}
			return o.done();
		}
	}
}
