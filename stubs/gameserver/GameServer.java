// Stand-in for the game's server, which is not rebuilt here. It answers the XML commands the
// client POSTs to /cogame/v04/op.jsp on every host the code names (games.example, game.example,
// push.example, g.example), keeping users, battles, prizes and push messages in memory (Hall),
// and serves the download files whose URLs it hands out, with bytes it makes.
// It binds to the address games.example resolves to (the hosts file given by
// -Djdk.net.hosts.file, e.g. stubs/hosts), port 80. Tests start it with GameServer.start().
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class GameServer {
	public static final String OP = "/cogame/v04/op.jsp";
	/** The new version's file, offered by getbattlelistv05 to clients older than Hall.LATEST_VERSION. */
	public static final String UPDATE_URL = Hall.FILES + Hall.UPDATE_FILE;
	/** Download URL of a game in the list (ids 101, 102, 201). */
	public static String gameUrl(int gameid) {
		return Hall.FILES + "game" + gameid + ".apk";
	}

	// Robolectric loads this class once per sandbox, but the port is one per JVM: the socket is
	// kept in the system properties, and each loader's start() puts its own handler on it.
	private static final String SOCKET = "gameserver.http", HANDLER = "gameserver.handler";
	private static GameServer running;

	private final Hall hall = new Hall();
	private final HttpServer http;
	private final HttpHandler handler = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			serve(ex);
		}
	};

	private GameServer(HttpServer http) {
		this.http = http;
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized GameServer start() {
		try {
			if (running == null) {
				HttpServer http = (HttpServer) System.getProperties().get(SOCKET);
				if (http == null) {
					http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("games.example"), 80), 50);
					http.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "gameserver");
						t.setDaemon(true);
						return t;
					}));
					http.start();
					System.getProperties().put(SOCKET, http);
				}
				running = new GameServer(http);
			}
			if (System.getProperties().get(HANDLER) != running.handler) {
				if (System.getProperties().get(HANDLER) != null) {
					running.http.removeContext("/");
				}
				running.http.createContext("/", running.handler);
				System.getProperties().put(HANDLER, running.handler);
			}
			return running;
		} catch (IOException e) {
			throw new IllegalStateException("game server stand-in cannot start", e);
		}
	}

	public static void main(String[] args) {
		GameServer s = start();
		System.out.println("game server stand-in on " + s.http.getAddress());
	}

	/** Answers a request body as if it had come over HTTP (lets a test act as another player). */
	public String post(String body) {
		return hall.answer(body);
	}

	/**
	 * Queues a push message for uid, handed out by its next getmsgpushinfov05. msgtype is one of
	 * MsgPushInfoService's MSGPUSH_MSGTYPE_* (1 update and 7 other game carry a download msgurl,
	 * e.g. UPDATE_URL or gameUrl(101); the others open the hall page pageid, e.g. "p04").
	 * msgurl and pageid may be null.
	 */
	public void queuePush(String uid, int msgtype, String msginfo, String msgurl, String pageid) {
		hall.queuePush(uid, msgtype, msginfo, msgurl, pageid);
	}

	/** Sets a user's gold (beans), e.g. below a cost so that the owe-and-pay-by-SMS path runs. */
	public void setGold(String uid, int gold) {
		hall.setGold(uid, gold);
	}

	/** Bodies of the reports received so far (clientcmdrecorder, msgpushalter, clientusergameaction). */
	public List<String> reports() {
		synchronized (hall) {
			return new ArrayList<String>(hall.reports);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && OP.equals(path)) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				send(ex, 200, hall.answer(body).getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/download/")) {
				download(ex, path.substring(10));
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img/")) {
				ex.getResponseHeaders().set("Content-Type", "image/png");
				send(ex, 200, icon(path.hashCode()));
			} else {
				send(ex, 404, new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		} finally {
			ex.close();
		}
	}

	/** A file of the size the list gives, byte i being (i * 7 + name's hash); "Range: bytes=N-" gets the rest. */
	private void download(HttpExchange ex, String name) throws IOException {
		int size = Hall.fileSize(name);
		if (size < 0) {
			send(ex, 404, new byte[0]);
			return;
		}
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= size) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				send(ex, 416, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		byte[] data = new byte[size - from];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) ((from + i) * 7 + name.hashCode());
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, from > 0 ? 206 : 200, data);
		if (from == 0) {
			hall.downloaded(name);
		}
	}

	private static byte[] icon(int seed) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				img.setRGB(x, y, seed ^ (x * 0x050000 + y * 0x000500));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
