/*
 * Checks the server for a newer app version and, if the user agrees, downloads the package and
 * hands it to the installer. versionCheck runs a fetch task whose listener compares the installed
 * version name with the remote one. When the local version is lower, a dialog opens; its confirm
 * button builds a progress dialog and starts a DownloadFileTask into mCacheFileName.
 * mDownloadListener then drives that dialog and, on success, opens the file for install and
 * finishes the activity. Background mode hides the loading indicator and toasts but still shows
 * the update dialog.
 */
package com.bravetix.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.bravetix.MyApplication;
import com.bravetix.entity.VersionInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;
import com.bravetix.util.Tools;
import com.bravetix.widget.Loading;

import java.io.File;

public class AppUpdater {
	
	private Context mContext = null;
	private Loading mLoading = null;
	private ProgressDialog mProgressDlg = null;
	
	/**
	 * Resolved once at construction and shared by the download parameters and the install intent,
	 * so both point at the same file.
	 */
	private String mCacheFileName = Environment.getExternalStorageDirectory().getPath() + "/update.apk";
	private boolean mInBackground = false;
	
	/**
	 * The loading widget is built and initialised here so that versionCheck can later call start
	 * and done on it.
	 */
	public AppUpdater(Context context,boolean inBackground){
		mContext = context;
		mInBackground = inBackground;
		mLoading = new Loading(context);
		mLoading.init();
	}
	
	public void versionCheck(){
		FetchLastVersionTask task = new FetchLastVersionTask(mContext);
		task.setListener(new TaskAdapter(){
			@Override
			public void onPreExecute(GenericTask task) { 
				if (!mInBackground){
					mLoading.start("正在检查版本...");
				}
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				if (!mInBackground){
					mLoading.done();
				}
				
				FetchLastVersionTask myTask = (FetchLastVersionTask)task;
				
				if (result == TaskResult.OK){
					String localVersion = Tools.getVersionName(mContext);
					VersionInfo info = myTask.getData();
					
					// A negative result means the server version is newer; equal or older versions
					// fall through to the up-to-date branch.
					if (compareVersion(localVersion, info.getVersion()) < 0){
						AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
						builer.setTitle(info.getTitle());
						builer.setMessage(info.getContent());
						builer.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The progress dialog has to exist before the download starts,
								// because every callback in mDownloadListener calls into it.
								mProgressDlg =  new ProgressDialog(mContext);
								mProgressDlg.setTitle("新版本更新");
								mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

								DownloadFileTask t = new DownloadFileTask(mContext);
								TaskParams param = new TaskParams();
								param.put("URL", MyApplication.SERVICE_HOST + "/system/download/");
								param.put("cacheFilename", mCacheFileName);
								
								t.setListener(mDownloadListener);
								t.execute(param);
							}
							
						});
						builer.setNegativeButton("稍后更新", null);
						AlertDialog dialog = builer.create();
						dialog.show();
					} else {
						// 已经是最新版本
						if (!mInBackground){
							Toast.makeText(mContext, "您使用的已经是最新版本！", Toast.LENGTH_LONG).show();
						}
					}
					
				} else {
					if (!mInBackground){
						Toast.makeText(mContext, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		task.execute();
	}
		
	/**
	 * 按段比较版本号，数字段按数值比较(1.0.9 早于 1.0.10)；前面各段相同时段多的较新。
	 */
	private static int compareVersion(String local, String remote) {
		// Example: local 1.2 against remote 1.2.1 matches 1 with 1 and 2 with 2, then returns 2 -
		// 3 = -1, so an update is offered. A segment such as 1a against 2 is not all digits, so it
		// falls back to String order; the 18-digit cap keeps Long.valueOf from overflowing.
		String[] a = local.split("\\."), b = remote.split("\\.");
		for (int i = 0; i < a.length && i < b.length; i++) {
			int d = a[i].matches("\\d{1,18}") && b[i].matches("\\d{1,18}")
					? Long.valueOf(a[i]).compareTo(Long.valueOf(b[i])) : a[i].compareTo(b[i]);
			if (d != 0)
				return d;
		}
		return a.length - b.length;
	}
		
	/**
	 * Created together with the updater, but it reads mProgressDlg only when called, after the
	 * confirm click has assigned it.
	 */
	private TaskListener mDownloadListener = new TaskListener(){
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mProgressDlg.dismiss();
			
			DownloadFileTask myTask = (DownloadFileTask)task;
			if (result == TaskResult.OK){
				File file = new File(mCacheFileName);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW); 
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// mContext must be an Activity, because the cast before finish throws
				// ClassCastException otherwise.
				mContext.startActivity(intent);
				
				((Activity)mContext).finish();
			} else {
				Toast.makeText(mContext, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			mProgressDlg.show();
		};
		
		@Override
		public void onProgressUpdate(GenericTask task, Object ... param) {
			// param[0] arrives boxed, so equals against the int constant autoboxes it and compares
			// values. The length message resets the bar and sets its maximum; later messages move
			// it.
			if (param[0].equals(DownloadFileTask.MSG_FILE_LENGTH)){
				mProgressDlg.setProgress(0);
				mProgressDlg.setMax((Integer)param[1]);
			} else if (param[0].equals(DownloadFileTask.MSG_PROGRESS)){
				mProgressDlg.setProgress((Integer)param[1]);
			}
	    };
	    
	    @Override
	    public void onCancelled(GenericTask task) {
		    mProgressDlg.dismiss();
	    };
	};
}
