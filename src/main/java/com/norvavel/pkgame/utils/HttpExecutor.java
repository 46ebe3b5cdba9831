package com.norvavel.pkgame.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.norvavel.pkgame.apis.ErrorMsg;
import com.norvavel.pkgame.apis.XmlReader;
import com.norvavel.pkgame.apis.cmds.GetMsgPushInfo;
import com.norvavel.pkgame.apis.cmds.SendClientCmd;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URI;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Process-wide singleton that sends HTTP POST requests, routing them through a carrier WAP proxy
 * when the access point needs one and Wi-Fi is not active.
 */
public class HttpExecutor {
	static String tag = "HttpConnector";
	public static final String PROT = "80";
	public static final String CTPROXY = "10.0.0.200";
	public static final String CMPROXY = "10.0.0.172";
	static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	static String proxyAddress = "";
	static String proxyProt = "";

	public static enum APNType { 
		CMWAP, 
		CMNET,
		Unknow,
		CTWAP,CTNET,
		_3GNET,
		_3GWAP,
		};
	public static APNType apnType;
	public int connetcount = 1;
	public int getapncount = 1;
	private static HttpExecutor _inst;

	public static HttpExecutor getInst() {
		return _inst;
	}
	static{

		_inst=new HttpExecutor();
	}
	private HttpExecutor() {
	}

	@SuppressWarnings("deprecation")
	public APNType getCurrentUsedAPNType(Context ctx) {
		Log.d(tag, "getCurrentUsedAPNType");
		// Only the first call reads the preferred APN; later calls return the static apnType,
		// which buildClient may have swapped on a retry.
		if (getapncount > 1) {
			return apnType;
		}
		getapncount++;
		try {
			ContentResolver resolver = ctx.getContentResolver();
			Cursor c = resolver.query(PREFERRED_APN_URI, new String[] { "_id",
					"name", "apn", "proxy", "port" }, null, null, null);
			c.moveToFirst();
			if (c.isAfterLast()) {
				return APNType.Unknow;
			}
			String id = c.getString(0);
			String name = c.getString(1);
			String apn = c.getString(2);
			String proxy = c.getString(3);
			String prot = c.getString(4);
			// Proxy address and port are kept only when the carrier row supplies them.
			if (!StringUtils.isEmpty(proxy)) {
				proxyAddress = proxy;
			}
			if (!StringUtils.isEmpty(prot)) {
				proxyProt = prot;
			}
			Log.d(tag, id + " proxy:" + proxy + " prot:" + prot
					+ " apn:" + apn);
			c.close();
			// WAP types match only when both proxy and port are set, and NET types only when both
			// are empty, so a row that fits neither pattern falls through to Unknow.
			if (("CTWAP".equals(apn.toUpperCase()) || "CTWAP".equals(name.toUpperCase()))
					&& !StringUtils.isEmpty(proxy)
					&& !StringUtils.isEmpty(prot)) {
				return APNType.CTWAP;
			}else if((("CTNET".equals(apn.toUpperCase()) || "CTNET".equals(name.toUpperCase()))
					&& StringUtils.isEmpty(proxy)
					&& StringUtils.isEmpty(prot))){
				return APNType.CTNET;
			} else if ((("CMWAP".equals(apn.toUpperCase()) || "CMWAP".equals(name.toUpperCase()))
					&& !StringUtils.isEmpty(proxy) && !StringUtils.isEmpty(prot))) {
				return APNType.CMWAP;
			}
			 else if (("CMNET".equals(apn.toUpperCase()) || "CMNET".equals(name.toUpperCase()))
					&& StringUtils.isEmpty(proxy) && StringUtils.isEmpty(prot)) {
				return APNType.CMNET;
			}
			else if (("3GWAP".equals(apn.toUpperCase()) || "3GWAP".equals(name
					.toUpperCase())) && !StringUtils.isEmpty(proxy)
					&& !StringUtils.isEmpty(prot)) {
				return APNType._3GWAP;
			} else if (("3GNET".equals(apn.toUpperCase()) || "3GNET"
					.equals(name.toUpperCase()))
					&& StringUtils.isEmpty(proxy)
					&& StringUtils.isEmpty(prot)) {
				return APNType._3GNET;
			} else if (("UNIWAP".equals(apn.toUpperCase()) || "UNIWAP"
					.equals(name.toUpperCase())) 
					&& !StringUtils.isEmpty(proxy)
					&& !StringUtils.isEmpty(prot)) {
				return APNType.CMWAP;
			}
		} catch (Exception e) {
			Log.e(tag, "getCurrentUsedAPNTypeException");
			return APNType.Unknow;
		}
		return APNType.Unknow;
	}

	public DefaultHttpClient buildClient(Context context) {
		HttpHost proxy = null;
		HttpExecutor.apnType = getCurrentUsedAPNType(context);

		// on a retry, switch to the counterpart access point type
		if (connetcount > 1) {
			if (apnType == APNType.CMNET)
				apnType = APNType.CMWAP;
			else if (apnType == APNType.CMWAP)
				apnType = APNType.CMNET;
			else if (apnType == APNType._3GNET)
				apnType = APNType._3GWAP;
			else if (apnType == APNType._3GWAP)
				apnType = APNType._3GNET;
			else if (apnType == APNType.CTNET)
				apnType = APNType.CTWAP;
			else if (apnType == APNType.CTWAP)
				apnType = APNType.CTNET;
			else if (apnType == APNType.Unknow)
				apnType = APNType.CMWAP;
		}

		// _3GWAP shares the CMWAP proxy address; every proxy uses port 80.
		if (APNType.CTWAP.equals(apnType)) {
			proxy = new HttpHost(CTPROXY, Integer.parseInt(PROT));
		} else if (APNType.CMWAP.equals(apnType)) {
			proxy = new HttpHost(CMPROXY, Integer.parseInt(PROT));
		} else if (APNType._3GWAP.equals(apnType)) {
			proxy = new HttpHost(CMPROXY, Integer.parseInt(PROT));
		}

		// 设置连接超时和 Socket 超时
		HttpParams params = new BasicHttpParams();
		// Connect and read timeouts are 10 s each, so one attempt can take up to about 20 s before
		// failing.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);

		// 请求
		DefaultHttpClient httpclient = new DefaultHttpClient(params);

		// On Wi-Fi no proxy is set, whatever the APN type.
		if (testWifi(context)) {

		} else {
			if (proxy != null)
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return httpclient;
	}

	/**
	 * Same routing as buildClient(Context), plus a range starting at byte offset start.
	 */
	public DefaultHttpClient buildClient(Context context, int start) {

		HttpHost proxy = null;
		HttpExecutor.apnType = getCurrentUsedAPNType(context);

		if (connetcount > 1) {
			if (apnType == APNType.CMNET)
				apnType = APNType.CMWAP;
			else if (apnType == APNType.CMWAP)
				apnType = APNType.CMNET;
			else if (apnType == APNType._3GNET)
				apnType = APNType._3GWAP;
			else if (apnType == APNType._3GWAP)
				apnType = APNType._3GNET;
			else if (apnType == APNType.CTNET)
				apnType = APNType.CTWAP;
			else if (apnType == APNType.CTWAP)
				apnType = APNType.CTNET;
			else if (apnType == APNType.Unknow)
				apnType = APNType.CMWAP;
		}

		if (APNType.CTWAP.equals(apnType)) {
			proxy = new HttpHost(CTPROXY, Integer.parseInt(PROT));
		} else if (APNType.CMWAP.equals(apnType)) {
			proxy = new HttpHost(CMPROXY, Integer.parseInt(PROT));
		} else if (APNType._3GWAP.equals(apnType)) {
			proxy = new HttpHost(CMPROXY, Integer.parseInt(PROT));
		}

		HttpParams params = new BasicHttpParams();
		// For start = 1024 this sets "bytes=1024-", meaning from byte 1024 to the end.
		params.setParameter("Range", "bytes=" + start + "-");

		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		DefaultHttpClient httpclient = new DefaultHttpClient(params);
		if (testWifi(context)) {

		} else {
			if (proxy != null) {
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		return httpclient;
	}

	private long xmlTime;
	private long execTime;

	/**
	 * Posts post as a UTF-8 body and returns the trimmed body on 200. Any other status returns a
	 * string starting with "Error Response: " instead of throwing.
	 */
	public String getRequest(String uriAPI, String post, Context context)
			throws Exception {
		DefaultHttpClient httpclient = null;
		try {
			StringEntity rpm = new StringEntity(post, "utf-8");
			httpclient = buildClient(context);
			URI uri = new URI(uriAPI);
			HttpPost req = new HttpPost(uri);
			req.setEntity(rpm);
			execTime = System.currentTimeMillis();
			HttpResponse rsp = httpclient.execute(req);

			execTime = System.currentTimeMillis() - execTime;
			if (execTime > 2000) {
				Log.w("checkTime", "http=" + execTime);
			} else {
				Log.d("checkTime", "http=" + execTime);
			}

			if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(rsp.getEntity());
				return strResult.trim();
			} else {
				return "Error Response: " + rsp.getStatusLine().toString();
			}
		} finally {
			// Each call builds its own client, so its connection manager is shut down here even
			// when execute throws.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * True only when the active network is Wi-Fi and connected or connecting. No active network or
	 * background data turned off gives false.
	 */
	public static boolean testWifi(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connNets = mConnectivity.getActiveNetworkInfo();
		if (connNets == null || !mConnectivity.getBackgroundDataSetting()) {
			Log.d(tag, "!mConnectivity.getBackgroundDataSetting()" + mConnectivity.getBackgroundDataSetting());
			return false;
		}
		int netType = connNets.getType();
		int netSubType = connNets.getSubtype();
		Log.d(tag, "netType:" + netType + " netSubType:" + netSubType);
		if (ConnectivityManager.TYPE_WIFI == netType) {
			Log.d(tag, "TYPE_WIFI");
			return connNets.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * Blocks the calling thread until the background request finishes, polling every 100 ms.
	 */
	public void httpExec(final Context context, final String url, final XmlReader reader) throws ErrorMsg {

		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {

				try {
					http(arg0);
				} catch (ErrorMsg err) {
					// The ErrorMsg from http is handed to the wait loop below, which throws it.
					return err;

				}
				return new Boolean(true);
			}

			private void http(Object... arg) throws ErrorMsg {
				final Context context = (Context) arg[0];
				final String url = (String) arg[1];
				final XmlReader reader = (XmlReader) arg[2];
				String resultData;
				// Resetting the count makes the first attempt use the detected APN type rather
				// than the swapped one.
				connetcount = 1;
				try {
					resultData = getRequest(url, reader.toString(), context);
					DataInputStream din = new DataInputStream(
							new ByteArrayInputStream(resultData
									.getBytes("utf-8")));
					
					xmlTime = System.currentTimeMillis();
					reader.read(din);
					xmlTime = System.currentTimeMillis() - xmlTime;
					if (xmlTime > 2000) {
						Log.w("checkTime", "xml=" + xmlTime);
					} else {
						Log.d("checkTime", "xml=" + xmlTime);
					}
				} catch (Exception e1) {
					// Only the first failure gets a retry, through the swapped APN type. A failure
					// on the second attempt becomes ErrorMsg.
					if (connetcount != 1) {
						throw new ErrorMsg("网络错误，请稍候重试...");
					}
					// retry once through the alternate access point type
					connetcount++;
					try {
						resultData = getRequest(url, reader.toString(), context);
						DataInputStream din = new DataInputStream(
								new ByteArrayInputStream(resultData
										.getBytes("utf-8")));
						xmlTime = System.currentTimeMillis();
						reader.read(din);
						xmlTime = System.currentTimeMillis() - xmlTime;
						if (xmlTime > 2000) {
							Log.w("checkTime", "xml=" + xmlTime);
						} else {
							Log.d("checkTime", "xml=" + xmlTime);
						}
					} catch (Exception e) {
						throw new ErrorMsg("网络错误，请稍候重试...");
					}

				}
				
				if (reader instanceof GetMsgPushInfo) {
					AndroidUtil.log("Response!\nThe response is " + resultData);
				}
				return;
			}

		};
		Object end;
		task.execute(context, url, reader);
		// Leaves when the task yields Boolean true, and throws the ErrorMsg it yields. Interrupts
		// and execution failures are logged and the wait continues.
		while (true) {
			try {
				end = task.get();
				if (end instanceof ErrorMsg) {
					throw (ErrorMsg) end;
				}
				if (end != null && end instanceof Boolean) {
					boolean isEnd = ((Boolean)end).booleanValue();
					if (isEnd) {
						return;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	

	}
	/**
	 * Fire-and-forget report; every failure, including a non-200 reply, is ignored.
	 */
	public void reportAct(final String uriAPI, final SendClientCmd cmds, final Context context){
		try{
			getRequest(uriAPI, cmds.toString(), context);
		}catch(Exception e){
			
		}
	}
	

}
