/*
 * Downloads an APK described by a JSON request on a background thread, reports percentage progress
 * to a Lua callback, and opens the system installer once the file is written. downloadApk parses
 * the request and starts the thread, which chooses the target folder, runs
 * downloadApkInBackground, and then either installs the file or sends a failure result. Every Lua
 * call and the final release of the Lua function handle are posted to the cocos2d-x GL thread.
 */
package com.meldelia.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdate {
	private static final String TAG = "cocos2d-x debug info";
	
	/**
	 * Folder created under external storage or the download cache to hold the APK.
	 */
	private static final String APP_FOLDER = "youai";
	
	/**
	 * Returns at once after starting the download thread; a luaCallbackFunc of 0 means no Lua
	 * callback. Malformed JSON is only printed, so no thread starts and Lua hears nothing.
	 */
	public static void downloadApk(final String data, final int luaCallbackFunc){
		try {
			JSONObject jObject = new JSONObject(data);
			
			JSONArray names = jObject.names();
			
			Bundle b = new Bundle();
			
			// names() is null for an empty object.
			for(int i=0 ; names != null && i < names.length(); i++){		
	             // getString coerces non-string values, so a numeric field still lands in the
	             // Bundle as text.
	             b.putString(names.getString(i), jObject.getString(names.getString(i)));	             
	       }	 
			
			
			
		  // A missing url leaves this null; new URL then throws inside the download, which is
		  // caught and reported as a failure.
		  final String url = b.getString("url");		 
		  
		  String strFileName = null;
		  if (b.getString("apkName") == null)
			  strFileName = "default.apk";
		  else
			  strFileName = b.getString("apkName");
		  final String fileName = strFileName;			  
		  
		  
		  
		  Thread thread = new Thread(null, new Runnable(){
				public void run() {						
					File tempFile;
					// External storage is the root only when it is mounted; otherwise the download
					// cache directory is used.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						tempFile = Environment.getExternalStorageDirectory();
					else
						tempFile = Environment.getDownloadCacheDirectory();
					
					File tempPath = new File(tempFile + File.separator + APP_FOLDER);
					if(!tempPath.exists())
						tempPath.mkdir();						
					tempFile = new File(tempPath, fileName);					
					// On success the handle is released before installing, since no more progress
					// follows; installApk returns quietly if the file is gone.
					if(downloadApkInBackground(url, tempFile, luaCallbackFunc)){
						ApkUpdate.releaseLuaFunction(luaCallbackFunc);
						installApk(tempFile);
					} else {
						// Lua hears of the failure as the SDK helper's answers say it, then the
						// function is released.
						HashMap<String, String> failed = new HashMap<String, String>();
						failed.put("result", "false");
						callLuaOnGLThread(luaCallbackFunc, new JSONObject(failed));
						ApkUpdate.releaseLuaFunction(luaCallbackFunc);
					}
			}
	      });
		  thread.start();	
		} catch (JSONException e) {
			e.printStackTrace();
		}					     
    }
	
	
	public static void installApk(File apkfile){
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when the context is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		
		Cocos2dxActivity.getContext().startActivity(i);
	}
	
	
	/**
	 * Returns true only after an HTTP 200 body is fully written to tempFile; any other status or
	 * any exception gives false. A 2048-byte file read in two 1024-byte chunks reports progress 50
	 * and then 100, each with fileSize 2048, all sent as strings.
	 */
	public static boolean downloadApkInBackground(String downloadUrl, File tempFile, int luaCallbackFunc){
		int downLoadFileSize = 0;
		int fileSize = 0;
		int i = 0;
		boolean result = true;
		try{
		    URL url = new URL(downloadUrl);
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		    Log.d(TAG, "connect to url");
	        conn.setReadTimeout(30 * 1000); // 30秒超时
	        conn.setRequestMethod("GET");       
	        conn.setDoInput(true);
	        conn.connect();
	        if (conn.getResponseCode() == 200) {
	        	fileSize = conn.getContentLength();	
	        	InputStream inputStream = conn.getInputStream();
	        	FileOutputStream fos = new FileOutputStream(tempFile);
	        	byte[] buf = new byte[1024];
	        	// Starts at -1 so the first chunk always reports, even at 0 percent.
	        	int tempProgress = -1;
	        	while ((i = inputStream.read(buf)) != -1) {					
					// Multiplying by 100.0 below keeps the percent in double, so a count of
					// 30,000,000 bytes does not overflow, as 3,000,000,000 would in int.
					downLoadFileSize += i;
					// The length is -1 when the server sends none: the progress then stays 0.
					int downPercent = fileSize > 0 ? (int) (downLoadFileSize * 100.0 / fileSize) : 0;
					
					fos.write(buf, 0, i);	
					if(tempProgress != downPercent){
						JSONObject jProgress = new JSONObject();
						HashMap<String, String> dicProgress = new HashMap<String, String>();
						dicProgress.put("progress", String.valueOf(downPercent));
						dicProgress.put("fileSize", String.valueOf(fileSize));
						for (Map.Entry<String, String> entry : dicProgress.entrySet()) {
							jProgress.put(entry.getKey(), entry.getValue());
				        }
						callLuaOnGLThread(luaCallbackFunc, jProgress);
						tempProgress = downPercent;
					}							
				}
				fos.flush();
				fos.close();
				inputStream.close();
	        } else {
				result = false;
			}
		}catch(Exception e){
			Log.e(TAG, "downloadFile catch Exception:", e);
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * Runs the same loop as downloadApkInBackground over Apache HttpClient, but with no status
	 * check: it fails only when no stream comes back or something throws. Progress carries the
	 * bytes received so far as downFileSize instead of the total size.
	 */
	public static boolean downloadApkWithHttpClient(String downloadUrl, File tempFile, int luaCallbackFunc) {
		int downLoadFileSize = 0;
		int fileSize = 0;
		int i = 0;
		boolean result = true;
		Log.d(TAG, downloadUrl);
		Log.d(TAG, tempFile.getPath());		
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(downloadUrl);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			if (is != null) {
				FileOutputStream fos = new FileOutputStream(tempFile);
				byte[] buf = new byte[1024];
				fileSize = (int) entity.getContentLength();
				int tempProgress = -1;
				
				while ((i = is.read(buf)) != -1) {					
					downLoadFileSize += i;
					// The length is -1 when the server sends none: the progress then stays 0.
					int downPercent = fileSize > 0 ? (int) (downLoadFileSize * 100.0 / fileSize) : 0;
					
					fos.write(buf, 0, i);	
					if(tempProgress != downPercent){
						JSONObject jProgress = new JSONObject();
						HashMap<String, String> dicProgress = new HashMap<String, String>();
						dicProgress.put("progress", String.valueOf(downPercent));
						dicProgress.put("downFileSize", String.valueOf(downLoadFileSize));
						for (Map.Entry<String, String> entry : dicProgress.entrySet()) {
							jProgress.put(entry.getKey(), entry.getValue());
				        }
						callLuaOnGLThread(luaCallbackFunc, jProgress);
						tempProgress = downPercent;
					}							
				}
				fos.flush();
				fos.close();
				is.close();
			} else {
				result = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "downloadFile catch Exception:", e);
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Serialises the JSON on the calling thread, then queues the Lua call on the GL thread, where
	 * cocos2d-x runs Lua; a handle of 0 skips it.
	 */
	public static void callLuaOnGLThread(final int luaCallbackFunc, JSONObject jsonObject){		 
		 if (luaCallbackFunc != 0){
		     final String jsonData = jsonObject.toString();
		        Cocos2dxActivity ac = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		        ac.runOnGLThread(new Runnable(){
		            @Override
		            public void run() {                
		                Log.i(TAG, jsonData);
		                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunc, jsonData);
		            }
		        });
		    }
	}
	
	/**
	 * Frees the handle on the GL thread, queued behind any Lua calls posted before it.
	 */
	public static void releaseLuaFunction(final int luaCallbackFunc){		 
		 if (luaCallbackFunc != 0){
		        Cocos2dxActivity ac = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		        ac.runOnGLThread(new Runnable(){
		            @Override
		            public void run() {                
		            	Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunc);
		            }
		        });
		    }
	}
	
}
