/*
 * Downloads a file over HTTP with resume support and launches the package installer for it.
 * downloadFile runs on the caller's thread and appends from the current file length using a Range
 * header, returning 1 for a complete file and 0 otherwise. updateProgress posts each progress
 * change to the main thread, and install starts the system viewer for an Android package.
 */
package com.obvenor.cos_android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class UpdateTool {	

	private static void PostToMainThread(Runnable cb)
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(cb);
	}
	
	/*
	 * 安装新包
	 */
	public static void install(String file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
		UnityPlayer.currentActivity.startActivity(intent);
	}
	
	/*
	 * 下载文件
	 * url：下载URL
	 * file：存放文件详细路径
	 */
	public static int downloadFile(String url,String file,ProgressDialog progressDialog)
	{
		File temFile = new File(file);
		long curfileLength = 0;
		if( temFile.exists() && temFile.length()>0 )
		{
			curfileLength = temFile.length();
		}

		// The existing length becomes the start offset: a 500-byte partial file sends
		// "bytes=500-", and a missing file sends "bytes=0-".
		Header header_range = new BasicHeader("Range","bytes="+curfileLength+"-");		
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		get.setHeader(header_range);		
		try
		{			
			// 根据response获取返回数据
			HttpResponse response = client.execute(get);		
			int status = response.getStatusLine().getStatusCode();
			// A 416 reply means nothing lies past the offset, which is taken to mean the file is
			// already complete.
			if( status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE )
			{
				return 1;// 文件已下载完整
			}
			if( status == HttpStatus.SC_OK )
			{
				curfileLength = 0;// 服务器未按Range返回，发来的是整个文件：从头写入
			}
			else if( status != HttpStatus.SC_PARTIAL_CONTENT )
			{
				return 0;// 出错的应答不写入文件
			}
			
			HttpEntity entity = response.getEntity();
			long maxLength = entity.getContentLength();
			if( maxLength == 0 )// 长度为-1(未知)时照常下载
			{
				return 1;
			}			
			else
			{
				// The content length counts only the remaining bytes, so 1500 more after 500 on
				// disk gives an expected total of 2000.
				maxLength += curfileLength;
				long currLength = curfileLength;
				
				updateProgress(progressDialog,maxLength,currLength);	
				InputStream is = entity.getContent();

				if(is != null)
				{							
					// 输出
					RandomAccessFile fos = new RandomAccessFile(temFile,"rw");					

					// Writing starts at the offset, which is 0 after a 200 reply, so the whole
					// body is written from the start of the file.
					fos.seek(curfileLength);
					
					// 每次读1024个字节
					byte[] buf = new byte[1024];							
					int ch = -1;					
					while( (ch = is.read(buf))!= -1)
					{
						fos.write(buf,0,ch);				
						currLength += ch;
						
						updateProgress(progressDialog,maxLength,currLength);						
					}			

					fos.close();
					is.close();											
				}
				else
				{
					return 0;
				}			
			
				temFile = new File(file);
				
				curfileLength = 0;		
				if( temFile.exists() && temFile.length()>0 )
				{
					curfileLength = temFile.length();					
				}

				// The length on disk is compared with the expected total; a short file returns 0
				// so the caller can retry and resume.
				if( curfileLength < maxLength )
				{
					return 0;
				}

				return 1;
			}					
		}
        catch (ClientProtocolException e)
        {
        }
		catch(IOException e)
		{
			return 0;
		}	
		
		return 0;
	}	
	
	private static void updateProgress(final ProgressDialog progressDialog,final long max,final long curr)
	{
		// Byte counts are cut to whole megabytes by integer division; for example, 5,767,168 bytes
		// shows as 5.
		final int currMB = (int)(curr/1024/1024);
		final int maxMB = (int)(max/1024/1024);
		
		// With a null dialog no progress is shown, but the download still runs.
		if(progressDialog != null)
		{		
			Runnable cb = new Runnable()
			{
				public void run() {				
					progressDialog.setMax(maxMB);
					progressDialog.setProgress(currMB);
					String str = DefineWords.UP_DOWN_PROCESS_MESSAGE+" %d M %d M";
					progressDialog.setMessage(String.format(str, currMB,maxMB));			    		
				}
			};		
			PostToMainThread(cb);
		}

	}

}
