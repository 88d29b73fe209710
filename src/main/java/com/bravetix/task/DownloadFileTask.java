/*
 * Background task that streams a URL into a local file, reporting the content length first and
 * then the running byte count through onProgressUpdate. The URL and the destination come from the
 * first TaskParams, under "URL" and "cacheFilename". On any failure it deletes the partial file,
 * keeps the exception message for getErrorMessage and returns FAILED.
 */
package com.bravetix.task;

import android.content.Context;
import android.util.Log;

import com.bravetix.exception.APIException;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;
import com.bravetix.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileTask extends GenericTask {
	
	/**
	 * Codes sent as the first progress argument; the second argument carries the total length or
	 * the bytes read so far.
	 */
	public static final int MSG_FILE_LENGTH = 1;
	public static final int MSG_PROGRESS = 2; 
	
	Context mContext = null;
	String mError = "";
	
	String mFilename = null;
	
	private boolean cancel = false;
	
	public DownloadFileTask(Context context) {
		mContext = context;
	}
	
	public void setCancel(boolean cancel){
		this.cancel = cancel;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public String getFilename(){
		return mFilename;
	}

	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		InputStream is = null;
		OutputStream os = null;
		
		try {
			// A result of 0 aborts before any connection is made, and is reported with
			// APIException's default message.
			int nCheck = Tools.checkNet(mContext);
			if(nCheck == 0)
			{
				throw new APIException();
			}			

			String szUrl = params[0].getString("URL");
			mFilename = params[0].getString("cacheFilename");
			
			URL url = new URL(szUrl);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			os = new FileOutputStream(mFilename);
			
			byte[] buffer = new byte[4096];
			int len = 0;
			int total = 0;// 已下载文件总长度
			
			int totalLength = conn.getContentLength();
			onProgressUpdate(MSG_FILE_LENGTH, totalLength);
			
			// 读到流结束为止：服务器不给长度时 totalLength 为 -1
			while ((len = is.read(buffer)) != -1) {
				total += len;
				os.write(buffer, 0, len);
				onProgressUpdate(MSG_PROGRESS, total);
				if (isCancelled()) {
				}
			}
			// Example: with a reported length of 10000, reading only 8192 bytes throws here, so
			// the partial file is deleted and FAILED is returned.
			if (total < totalLength) {
				throw new IOException("文件下载不完整");
			}
			Log.d("DownloadFileTask", "文件下载" + total);
						
		} catch (Exception ex) {
			// delete temp file.
			File f = new File(mFilename);
			if(f.isFile() && f.exists()){
				f.delete();
			}
			
			mError = ex.getMessage();
			
			return TaskResult.FAILED;
		} finally{
			// Errors from closing, including a stream that was never opened, are swallowed so they
			// cannot change the result already chosen.
			try {
				is.close();
				os.close();
			} catch (Exception e) { }
		}
		
		return TaskResult.OK;
	}
}
