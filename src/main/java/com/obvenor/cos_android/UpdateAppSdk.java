/*
 * Runs an in-app update. DoUpdateApp stores the platform, version, url and description on the
 * single shared instance and posts a non-cancelable prompt to the main thread. Confirming calls
 * doStartDownload, which shows a progress dialog, deletes other files in the download directory
 * and starts a background download through UpdateTool. Success posts installation; failure posts a
 * retry-or-quit dialog that loops back to doDownFile. Declining either dialog ends the process
 * with System.exit, and every stage reads the fields DoUpdateApp set, so that call must come
 * first.
 */
package com.obvenor.cos_android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UpdateAppSdk {	
	private static final String UPDATE_SAVENAME = "gdhy_updatepkg";
	public static UpdateAppSdk instance = new UpdateAppSdk();
	private String platform;
	String version;
	private String url;
	String desc;
	/**
	 * Created on the first download and reused on retries; the download thread passes it to
	 * UpdateTool for progress updates.
	 */
	private ProgressDialog progressDialog = null;
	private UpdateAppSdk()
	{		
	}
	
	//投递到主线程执行
	private static void PostToMainThread(Runnable cb)
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(cb);
	}
	/*平台类型
	 * 版本号
	 * 下载地址
	 * 更新内容*/
	public static void DoUpdateApp(String _platform, String _version, String _url, String _desc)
	{
		// The fields are written on the calling thread before the dialog is posted; the posted
		// runnable and every later step read them back from instance.
		instance.platform = _platform;
		instance.version = _version;
		instance.url = _url;
		instance.desc = _desc;
		Runnable cb = new Runnable()
		{
			@SuppressLint("NewApi")
			public void run()
			{
				StringBuffer sb = new StringBuffer();
				sb.append(DefineWords.UP_UP_CONTENT_TIPS);
				sb.append(instance.version);
				// The description line is added only when desc is non-null and non-empty;
				// otherwise the message holds just the tip text and the version.
				if(instance.desc!=null && instance.desc.isEmpty()==false){
					sb.append("\n"+DefineWords.UP_UP_CONTENT_TITLE);
					sb.append(instance.desc);
				}
				Dialog dlg = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(DefineWords.UP_UP_TITLE)
                .setMessage(sb.toString())				
                .setPositiveButton(DefineWords.UP_UP_BUT_OK, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int which) {
                		instance.doStartDownload();
                	}
                })
                .setNegativeButton(DefineWords.UP_UP_BUT_CANCEL, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {
                		System.exit(0);
                	}
                })
                .create();
				// Neither the back key nor an outside touch closes the prompt, so the user must
				// pick update or exit.
				dlg.setCancelable(false);	
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();	
			}
		};
		PostToMainThread(cb);
		
	}


	/*
	 * 开启下载对话框
	 */		
	final void doStartDownload()
	{
		if(progressDialog== null)
		{
			progressDialog = new ProgressDialog(UnityPlayer.currentActivity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(DefineWords.UP_DOWN_TITLE);
			progressDialog.setMessage(DefineWords.UP_DOWN_MESSAGE);
			progressDialog.setProgress(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		
		// Removal runs before the download so the directory keeps only this version's file; a
		// partial file of the same version stays, which lets UpdateTool resume it.
		this.doRemoveOtherFiles(platform,version,url);
		this.doDownFile(platform,version,url);
	}
	/*
	 * 删除旧的包
	 */
	void doRemoveOtherFiles(String platform,String version,String url)
	{
		String downDir = GetDir(platform,version);
		String downloadFile=GetFileName(platform,version);
		File updatePkg = new File(downDir );		
		if( updatePkg.exists() )
		{
			File[]files = updatePkg.listFiles();
			for(File file : files)
			{
				// Files are matched by name against "<version>.pkg", so for version 1.2 "1.2.pkg"
				// survives while "1.1.pkg" is deleted.
				if(file.getName().equals(downloadFile)==false)
				{
					file.delete();
				}
			}
		}
	}
	/*
	 * 缓冲下载
	 */
	void doDownFile(final String platform,final String version,final String url)
	{		
		String downDir = GetDir(platform,version);
		final String downloadFile=GetFile(platform,version);
		File updatePkg = new File(downDir );
		if( !updatePkg.exists() )
		{
			// mkdir creates only the last path level, which is enough because the parent is the
			// external storage root.
			updatePkg.mkdir();
		}

		new Thread()
		{
			public void run()
			{		
				// The blocking network I/O runs on this thread, and both outcomes post back to the
				// main thread before touching any UI.
				if( UpdateTool.downloadFile(url, downloadFile, progressDialog) == 1)				
				{						
					onDownloadFinish(downloadFile);
				}
				else
				{
					onDownloadFail(platform, version,url);					
				}	
			}
		}.start();
	}
	
	void onDownloadFinish(final String file)
	{
		Runnable cb = new Runnable(){
			public void run() {
				// The progress dialog is closed before the installer intent starts.
				progressDialog.cancel();
				UpdateTool.install(file);				
			}				
		};
		PostToMainThread(cb);
	}

	
	private void onDownloadFail(final String platform,final String version,final String url)
	{	
		Runnable cb = new Runnable()
		{
			@Override
			public void run()
			{
				StringBuffer sb = new StringBuffer();
				sb.append(DefineWords.UP_DOWN_FAIL_CONTENT);							
				Dialog dlg = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(DefineWords.UP_DOWN_FAIL_TITLE)
                .setMessage(sb.toString())				
                .setPositiveButton(DefineWords.UP_DOWN_FAIL_BUT_OK, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int which) {                        		
                		// A retry skips doRemoveOtherFiles and reuses the file on disk, so the
                		// next request resumes from the file's current length.
                		doDownFile(platform, version,url);
                	}
                })
                .setNegativeButton(DefineWords.UP_DOWN_FAIL_BUT_CANCEL, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {                        		                        		
                		System.exit(0);
                	}
                })
                .create();				
				dlg.setCanceledOnTouchOutside(false);
				dlg.setCancelable(false);
				dlg.show();
			}			
		};
		PostToMainThread(cb);
	}
	
	private String GetDir(String platform, String version) 
	{
		// Only instance.platform is used, not the parameters; for example, platform
		// "play800android" gives "<external root>/gdhy_updatepkg_play800android".
		return Environment.getExternalStorageDirectory().getPath() + "/" + UPDATE_SAVENAME+"_"+instance.platform;
	}
		
	private String GetFile(String platform,String version) 
	{
		return GetDir(platform,version) + "/" + GetFileName(platform,version);
	}
	
	private String GetFileName(String platform,String version)  
	{
		// The version string becomes the file name, so "1.2" maps to "1.2.pkg".
		return version + ".pkg";
	}
	
	
}
