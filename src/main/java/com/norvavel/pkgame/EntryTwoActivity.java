package com.norvavel.pkgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.apis.cmds.SendClientCmd;
import com.norvavel.pkgame.model.ClientPushCmd;
import com.norvavel.pkgame.utils.DownFileMediumStoreManager;
import com.norvavel.pkgame.utils.FileDownloader;

import java.io.File;

/**
 * 启动主程序入口,如果是要下载按下载处理
 *
 */
public class EntryTwoActivity extends Activity {
    public static final String SHOWDIALOG = "showDialog";
    AlertDialog dialog;
    boolean showDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, so this dispatch-only screen shows no
        // window frame.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the showDialog extra, the activity only relaunches this app's own launcher
        // entry.
        showDialog = intent.getBooleanExtra(SHOWDIALOG, false);
        if (showDialog) {
            String url = intent.getStringExtra("download_url");
            final int notifyID = intent.getIntExtra("msgid", 0);
            int dialogType = intent.getIntExtra("msgtype", 0);
            // With a null or empty URL, only the download-cancel message type shows a dialog.
            // Other types do nothing and do not finish the activity here.
            if (url == null || url.equals("")) {// 没有文件URL要下载
                if (dialogType == MsgPushInfoService.MSGPUSH_MSGTYPE_DOWNLOAD_CANCEL) {
                    dialog = new AlertDialog.Builder(this).setTitle("下载提示")
                            .setMessage("下载未完成, 要继续吗？").create();

                    dialog.setButton("放弃下载", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // The downloader is found by the msgid extra. If no entry matches,
                                // the activity still finishes.
                                FileDownloader pd = FileDownloader.DOWNLOADERS.get(new Integer(notifyID));
                                if (pd != null)
                                    pd.cancelDownload();
                                EntryTwoActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Continuing only closes this screen and leaves any running download
                    // untouched.
                    dialog.setButton2("继续下载", new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    dialog.show();
                }
            } else {// 有文件URL要下载
                int msgid = intent.getIntExtra("msgid", 0);
                int msgtype = intent.getIntExtra("msgtype", 0);
                //获取当前需要拉起的游戏名
                String gameName = intent.getStringExtra("load_view_data");
                //启动下载和回报游戏开始下载
                ClientPushCmd cmd = new ClientPushCmd(msgtype + "", msgid + "");
                new SendClientCmd(this, cmd).sendCmdInThread();
                String fileName = null;
                try {
                    // Takes the text between the last slash and the first ".apk", e.g.
                    // ".../games/pk.apk" gives "pk". With no ".apk", or one before the last slash,
                    // substring throws and fileName stays null.
                    fileName = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"));
                } catch (Exception e) {
                }
                //如有游戏名优先使用游戏名
                if (gameName != null && !gameName.equals("")) {
                    // A non-empty load_view_data overrides the URL name, and only its last path
                    // segment is kept.
                    fileName = new File(gameName).getName();
                }
                try {

                    DownFileMediumStoreManager down_filemediumstroe_manager = new DownFileMediumStoreManager(Apis.getInstance().getContext(), "");
                    File saveFile = down_filemediumstroe_manager.getSaveDir();
                    new FileDownloader(this, notifyID, url, saveFile, fileName).download(null);
                    Intent mintent = new Intent();
                    // The action is prefixed with the package name, so each host app gets its own
                    // action string.
                    mintent.setAction(Tool.getPackageName() + "CMD_START_PUSHDOWNLOAD_TASK");
                    if (PKGame._inst != null)
                        PKGame._inst.sendBroadcast(mintent);
                    else
                        Apis.getInstance().getContext().sendBroadcast(mintent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent mittent = new Intent();
                    // On any failure in setting up the download, the error action is broadcast
                    // instead of the start action.
                    mittent.setAction(Tool.getPackageName() + "CMD_START_PUSHDOWNLOADERR_TASK");
                    if (PKGame._inst != null)
                        PKGame._inst.sendBroadcast(mittent);
                    else
                        Apis.getInstance().getContext().sendBroadcast(mittent);
                }
                //如推送的是商品下载执行以下代码
                Intent temIntent = getIntent();
                String load_view_id = temIntent.getStringExtra("load_view_id");
                // A "p09" push also relaunches the app, but only while PKGame._inst is set. The
                // preferences are committed before startActivity.
                if (load_view_id != null && load_view_id.equals("p09")) {
                    if (PKGame._inst != null) {
                        PackageManager pman = EntryTwoActivity.this.getPackageManager();
                        String packageName = EntryTwoActivity.this.getPackageName();
                        Intent intetnn = new Intent(pman.getLaunchIntentForPackage(packageName));
                        intetnn.addCategory(Intent.CATEGORY_LAUNCHER);
                        intetnn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // openType is 1 on this path and 2 on the plain-launch path below.
                        EntryTwoActivity.this.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString(GetWelcome.GETWELCOME_FROM, "B").commit();
                        EntryTwoActivity.this.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("load_view_id", "p09").commit();
                        EntryTwoActivity.this.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putInt("openType", 1).commit();
                        EntryTwoActivity.this.startActivity(intetnn);
                    }
                }
                // Reached for every URL case, whether or not the download started.
                EntryTwoActivity.this.finish();
            }

        } else {//启动主程序
            PackageManager pman = EntryTwoActivity.this.getPackageManager();
            String packageName = EntryTwoActivity.this.getPackageName();
            // The app must declare a launcher activity, because the copy constructor needs a
            // non-null intent from getLaunchIntentForPackage.
            Intent intetnn = new Intent(pman.getLaunchIntentForPackage(packageName));
            intetnn.addCategory(Intent.CATEGORY_LAUNCHER);
            intetnn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // commit writes synchronously, so these values are stored before the launched activity
            // starts.
            EntryTwoActivity.this.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putInt("openType", 2).commit();
            EntryTwoActivity.this.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString(GetWelcome.GETWELCOME_FROM, "B").commit();
            EntryTwoActivity.this.startActivity(intetnn);
            EntryTwoActivity.this.finish();

        }
    }
}
