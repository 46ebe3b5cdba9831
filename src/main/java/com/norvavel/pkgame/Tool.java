/*
 * Static helpers shared across the app: storage checks, WebView cache cleanup, reflective resource
 * lookup, date parsing, bitmap saving and small string utilities. init must be called with a
 * Context before clearWebCache, onDestroy or isSimCardAvailable, which use the stored context
 * directly; getPackageName instead falls back to the Apis context when none was set. getRes
 * depends on getPackageName to build the R class name and caches it. Paths under the external
 * storage root are fixed when the class loads.
 */
package com.norvavel.pkgame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CacheManager;

import com.norvavel.pkgame.apis.Apis;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class Tool {
	
	/**
	 * Set by init and used by the context-dependent helpers; getPackageName may also fill it.
	 */
	private static Context context;
	public static String fileDir = Environment.getExternalStorageDirectory()+"/PKGame";
	public static String HEADER_DIR = fileDir + "/header";
	public static String DOWNLOAD_DIR = fileDir+"/download";
	public static boolean myObserver=false;
	private static final String ROOT_DIR = HEADER_DIR;
	public static final int KB = 1024;
	private static final int MB = 1024 * KB;
	private static final int PRO_QUALITY = 2;
	private static final int QUALITY = 100;
	public final static String MTIME = "0";
	
	private static Drawable bgDrawable,iconMan,iconWoman,iconGame,line,listviewPressed;
	private static ColorStateList textColors;
	/**
	 * Cached "<package>.R" name, built on the first getRes call and reused afterwards.
	 */
	private static String rClassName = null;
	public static final String RES_DRAWABLE = "drawable";
	public static final String RES_STYLR = "style";
	public static final String RES_LAYOUT = "layout";
	public static final String RES_ID = "id";
	/**
	 * 可用容量
	 */
	private static final int FREE_SPACE_NEEDED_TO_CACHE = 10; 
	
	public static void init(Context con){
		context = con;
	}
	
	/**
	 * Drops the cached drawables so they can be collected, then clears the WebView cache, which
	 * needs context to be set.
	 */
	public static void onDestroy(){
		bgDrawable = null;
		iconMan = null;
		iconWoman = null;
		iconGame = null;
		line = null;
		listviewPressed = null;
		clearWebCache();
	}
	/**
	 * Deletes each entry of the cache directory and then the directory itself, then removes the
	 * two WebView databases through the stored context.
	 */
	public static void clearWebCache(){
		File file = CacheManager.getCacheFileBaseDir();
		if (file != null && file.exists() && file.isDirectory()) {
		    for (File item : file.listFiles()) {
		        item.delete();
		    }
		    file.delete();
		}
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
	
	public  static String getPackageName() {
		String packageNames = null;
        try {
        	if(context==null){
        		context = Apis.getInstance().getContext();
        	}
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = null;	
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			packageNames = pi.packageName;
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
        return packageNames;
    }
	/**
	 * True only when external storage is mounted; read-only media does not count.
	 */
	public static boolean checkSDCard(){
		if(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Needs at least 10 MB where data would go: internal data storage when no card is mounted,
	 * otherwise the card. For example, a mounted card reporting 9 MB free makes freeSpaceOnSd
	 * return 9, below 10, so the result is false.
	 */
	public static boolean checkMemory(){
		// 检查内存是否充足
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			long availableInternalMemorySize = getAvailableInternalMemorySize();
			if (availableInternalMemorySize < (long)10 * MB) {
				return false;
			}
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			int freeSpaceOnSd = freeSpaceOnSd();
			if (freeSpaceOnSd < FREE_SPACE_NEEDED_TO_CACHE) {
				return false;
			}
		}
		return true;
	}
	
	 /**
	  * Free bytes on the data partition, as available blocks times block size computed in long.
	  */
	 private static long getAvailableInternalMemorySize() {
	        File path = Environment.getDataDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long availableBlocks = stat.getAvailableBlocks();
	        return availableBlocks * blockSize;
	  }

	    /**
	     *计算存储卡的可用容量
	     * 
	     * 
	     * @return 可用容量(Mb)
	     */
	    private static int freeSpaceOnSd() {
	        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
	                .getPath());
	        // Converts bytes to whole megabytes; the cast truncates, so 9.9 MB counts as 9.
	        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
	                .getBlockSize()) / MB;
	        return (int) sdFreeMB;
	    }
	
	/**
     *
     * 截取url中的文件名
     *
     * @return
     *         String
     *         name.apk
     **/
    public static String cuttingUrlForFileName(String url) {
			// Example: for ".../files-/game.apk?v=2", ts points at "-/" and ts2 at ".apk", giving
			// "game.apk"; with no ".apk" after the marker, everything after "-/" is returned; with
			// no "-/", or a null url, the result is null.
			if(url!=null){
				String tag = "-/";
	            String endTag=".apk";
	            int ts = url.lastIndexOf(tag);
	            int ts2 = url.lastIndexOf(endTag);
	            if(ts!=-1){
	            	if(ts2!=-1&&ts2>ts){
	            		return url.substring(ts + tag.length(), ts2 + endTag.length());
	            	}else{
	            		return url.substring(ts + tag.length());
	            	}
	            }
			}
			return null;
		} 
    /**
     * 检测是否有SIM卡
     * 
     * @return 有卡返回true   没卡反之
     */
    public static boolean isSimCardAvailable() {
        // Any state other than absent, including unknown or locked, counts as a card being
        // present.
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        return simState != TelephonyManager.SIM_STATE_ABSENT;
    }
    public static String getRandomNum(int lenght) {
		char[] pSource = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		StringBuilder pwd = new StringBuilder("");
		Random r = new Random();
		int i = 0;
		// nextInt(36) yields 0 to 35 and only values below 10 are kept, so i advances only on a
		// hit and each digit takes several draws on average; the result always has exactly lenght
		// digits.
		while (i < lenght) {
			int ne = r.nextInt(36);
			ne = Math.abs(ne);
			if (ne >= 0 && ne < pSource.length) {
				pwd.append(pSource[ne]);
				i++;
			}
		}
		return pwd.toString();
	}
	/**
	 * Looks up a resource id by name through reflection: for tag "drawable" and name "icon" it
	 * loads "<package>.R$drawable" and reads its static icon field. Any reflection failure leaves
	 * j at 0.
	 */
	public static int getRes(String tag,String resName){
		int j=0;
		Class c = null;
		try {
			if(rClassName==null){
				StringBuilder sb = new StringBuilder();
				sb.append(getPackageName())
				.append(".R");
				rClassName = sb.toString();
			}
			c = Class.forName(rClassName+"$"+tag);
			Field f = c.getField(resName);
			f.get(c.newInstance());
			j = f.getInt(null);
		} catch (ClassNotFoundException e){
			e.printStackTrace();
		} catch (SecurityException e){
			e.printStackTrace();
		} catch (NoSuchFieldException e){
			e.printStackTrace();
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		} catch (IllegalAccessException e){
			e.printStackTrace();
		} catch (InstantiationException e){
			e.printStackTrace();
		}
		return j; 
	}
	/**
	 * 时间格式转换
	 * @param times 2012-05-13 8:0:0
	 * @return		2011年03月2日
	 */
	public static String getTime(String times){
		// Input must match "yyyy-MM-dd HH:mm:ss"; an unparseable string yields the fixed default
		// date text instead of an error.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy年MM月dd日"); 
		String d = "2012年04月24日";
		try {
			Date date = format.parse(times);
			d = bartDateFormat.format(date);
		} catch (ParseException e) {
			d = "2012年04月24日";
		}
		return d;
	}
	
	/**
	 * Returns -1 for empty, "null" or unparseable input, 1 for the MTIME marker "0", and otherwise
	 * milliseconds since the epoch in the device's default time zone.
	 */
	public static long parseDateTime(String datestr){
		long time = -1;
		try {
			if(TextUtils.isEmpty(datestr)||"null".equals(datestr)){
				time = -1;
			}else if(datestr.equals(MTIME)){
				time = 1;
			}else{
				SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date=dateformat.parse(datestr);
				time = date.getTime();
			}
		} catch (ParseException e) {
		} catch (Exception e){
		}
		return time;
	}
	
	public static void writeLogFile(String content,String targetURL) {
	}
	
	
	/**
	 * 修改文件最后修改时间
	 * @param f
	 * @param time
	 */
	public static void updateFileMTime(File f, long time) {
		// A missing file or any exception is ignored, so callers get no signal whether the
		// timestamp changed.
		try {
			if(f!=null&&f.exists()){
				f.setLastModified(time);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 把bitmap存放到 file文件里
	 * @param f 需要保存的文件
	 * @param bitmap 需要保存的位图
	 * @return 
	 */
	public static boolean saveBitmapToFile(File f,Bitmap bitmap) {
		// Creates the file, then writes the bitmap as PNG; any exception gives false. The stream
		// is closed in the try and again in finally, which covers compress or flush throwing
		// before the first close.
		boolean result = false;
		OutputStream os = null;
		try {
			f.createNewFile();
			os = new FileOutputStream(f);
			result = bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		}catch(IOException e2){
			result = false;
			e2.printStackTrace();
		} catch (Exception e) {  
			result = false;
		    e.printStackTrace();   
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 查看任务列表任务是否在列表
	 * @param missionsMIDs
	 * @param mid
	 * @return
	 */
	public static boolean checkMissionMidIsExist(ArrayList<String> missionsMIDs,String mid){
			// Compares each element with mid using equals, so a null element throws, while a null
			// list gives false.
			boolean isExist = false;
			if(missionsMIDs!=null){
                for(String s:missionsMIDs){
                       if(s.equals(mid)){
                               isExist = true;
                               break;
                       }         
                }
			}
			return isExist;
	}
}
