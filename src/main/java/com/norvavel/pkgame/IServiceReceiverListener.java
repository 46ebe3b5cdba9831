package com.norvavel.pkgame;

/**
 * Download and install callbacks, each carrying the msgId and msgType of its push message.
 */
public interface IServiceReceiverListener{
	public void onTaskQueneFill(String message);
	
	public void onSdcardSearchComplete(int downloadCount, int totalCount);
	public void onInstalledSuccess(String pkgname, int msgId,int msgType);
	public void onDownloadFinish(String url,String saveFilePath, String fileName ,int msgId,int msgType,String title,String content);
	public void onDownError(String url,String saveFilePath, String fileName,int msgId, int msgType);
	public void onDowning(String url,String saveFilePath, String fileName,int msgId, int msgType,String title,String content);

}
