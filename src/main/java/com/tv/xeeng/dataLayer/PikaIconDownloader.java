/*
 * Downloads a topic's numbered .svg icon files into a per-topic folder on a background thread, and
 * reports start, progress, completion and failure through local broadcasts. initialize records the
 * topic, then registers a receiver and requests the topic details; the reply supplies the base
 * link and icon count and triggers the start broadcast. startDownload needs those two values
 * first, because the worker thread builds each URL from the base link and stops at the icon count.
 * stopDownload and the worker share volatile flags, and a stop or any failed file deletes the
 * topic folder.
 */
package com.tv.xeeng.dataLayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.tv.xeeng.CustomApplication;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.manager.FileManager;
import com.tv.xeeng.manager.Logger;

import java.io.File;
import java.util.HashMap;

public class PikaIconDownloader {
	
	/**
	 * Local-broadcast actions sent by this class; each one carries the status extra set to true,
	 * and progress also carries a float fraction in the info extra.
	 */
	public static final String INTENT_START_DOWNLOAD = "com.vmgames.start.download";
	public static final String INTENT_DOWNLOAD_COMPLETE= "com.vmgames.download.complete";
	public static final String INTENT_DOWNLOAD_INCOMPLETE = "com.vmgames.download,incomplete";
	public static final String INTENT_UPDATE_PROGRESS = "com.vmgames.update.progress";
	
	/**
	 * Keys read from the topic-detail map in the reply broadcast; the max icon value is parsed as
	 * an integer.
	 */
	public static final String BASE_LINK_KEY = "base_link"; 
	public static final String MAX_ICON_KEY = "max_icon";
	
	public static final String DETAIL_TOPIC = "detail_topic";
	
	private final String FILE_TYPE = ".svg";
	
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Handles the topic-detail reply: it unregisters itself first so it acts once per request,
	 * then on success stores the base link and icon count and announces the start, or on failure
	 * sends the incomplete broadcast.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean status = intent.getBooleanExtra(NetworkUtils.MESSAGE_STATUS, false);
			if(MessageService.INTENT_GET_PIKA_DETAIL_TOPIC.equalsIgnoreCase(intent.getAction())) {
				unregisterBroadcastReceiver();
				if(status) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> detailTopic = (HashMap<String, String>) intent.getSerializableExtra(NetworkUtils.MESSAGE_INFO);
					mbaseLink = detailTopic.get(BASE_LINK_KEY);
					mmaxIcon = Integer.parseInt(detailTopic.get(MAX_ICON_KEY));
					
					sendStartDownloadIntent();
					saveBaseLink(mbaseLink, mmaxIcon);
				}
				else {
					sendDownloadIncompleteIntent();
				}
			}
		}
	};

	/*
	 * Base link
	 */
	private String mbaseLink;
	
	/*
	 * Max icon
	 */
	private int mmaxIcon;
	
	/*
	 * Current downloaded icon
	 */
	private int mcurrentDownloadedIcon;
	
	/*
	 * Folder topic
	 */
	private File mtopicFolder;
	
	/*
	 * Topic name & id
	 */
	private String mtopicName;
	private String mtopicId;
	
	/*
	 * Current status
	 */
	private volatile boolean mIsRunning;
	
	/*
	 * Stop download flag
	 */
	private volatile boolean isStopDownload;
	
	// Logger
	private String mclassName;
	
	// Preferences
	private SharedPreferences mpreferences;
	private SharedPreferences.Editor mwriter;
	
	/**
	 * This class constructor
	 */
	public PikaIconDownloader() {
		// Gets the local broadcast manager from the application context and registers this class's
		// simple name with the logger for the later info and error calls.
		try {
			mIsRunning = false;
			isStopDownload = false;
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(CustomApplication.shareApplication().getApplicationContext());
			
			/*
			 * Logger
			 */
			mclassName = getClass().getSimpleName();
			Logger.getInstance().registerLogForClass(mclassName);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Initialize downloader with topic name. This function will get topic detail, 
	 * include max icon and base link
	 * 
	 * @param _topicName Topic name and description
	 * @param _topicId Topic id
	 */
	public void initialize(String _topicName, String _topicId) {
		mtopicName = _topicName;
		mtopicId = _topicId;
		
		// The receiver is registered before the request is made so that the reply broadcast is not
		// missed.
		if(checkExistBaseLink()) {
			loadBaseLink();
			sendStartDownloadIntent();
		}
		else {
			registerBroadcastReceiver();
			BusinessRequester.getInstance().getDetailPikaTopic(_topicId);
		}
	}
	
	/**
	 * Start download topic with topic id
	 */
	public void startDownload() {
		
		// Resetting the counter makes a restart fetch from 1.svg again, and clearing the flag
		// drops any earlier stop request.
		mIsRunning = true;
		isStopDownload = false;
		mcurrentDownloadedIcon = 0;
		
		/*
		 * Create folder to save topic
		 */
		mtopicFolder = FileManager.shareFileManager().createFolder("topic" + (mtopicId));
		if(mtopicFolder == null) {
			sendDownloadIncompleteIntent();
		}
		else {
			new Downloader().start();
		}
	}
	
	/**
	 * Stop download process
	 */
	public void stopDownload() {
		// Only sets the flag; the worker sees it after its current file finishes, then deletes the
		// folder without sending any broadcast.
		isStopDownload = true;
	}
	
	/**
	 * Deletes the files directly inside the folder before the folder itself, since File.delete
	 * does not remove a non-empty directory.
	 */
	private void deleteTopic() {
		if(mtopicFolder != null) {
			File[] files = mtopicFolder.listFiles();
			if(files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			mtopicFolder.delete();
		}
	}
	
	/**
	 * Send start download intent
	 */
	private void sendStartDownloadIntent() {
		Intent startDownload = new Intent(INTENT_START_DOWNLOAD);
		startDownload.putExtra(NetworkUtils.MESSAGE_STATUS, true);
		mLocalBroadcastManager.sendBroadcast(startDownload);
	}
	
	/**
	 * Send incompleted download intent
	 */
	private void sendDownloadIncompleteIntent() {
		// Any partly downloaded topic is removed before the failure is announced.
		deleteTopic();
		Intent downloadIncomplete = new Intent(INTENT_DOWNLOAD_INCOMPLETE);
		downloadIncomplete.putExtra(NetworkUtils.MESSAGE_STATUS, true);
		mLocalBroadcastManager.sendBroadcast(downloadIncomplete);
	}
	
	/**
	 * Send complete download intent
	 */
	private void sendDownloadCompleteIntent() {
		Intent downloadComplete = new Intent(INTENT_DOWNLOAD_COMPLETE);
		downloadComplete.putExtra(NetworkUtils.MESSAGE_STATUS, true);
		mLocalBroadcastManager.sendBroadcast(downloadComplete);
	}
	
	/**
	 * Send download progress update intent
	 */
	private void sendUpdateDownload(float percent) {
		Intent updateDownload = new Intent(INTENT_UPDATE_PROGRESS);
		updateDownload.putExtra(NetworkUtils.MESSAGE_STATUS, true);
		updateDownload.putExtra(NetworkUtils.MESSAGE_INFO, percent);
		mLocalBroadcastManager.sendBroadcast(updateDownload);
	}
	
	private void registerBroadcastReceiver() {
		mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(MessageService.INTENT_GET_PIKA_DETAIL_TOPIC));
	}
	
	private void unregisterBroadcastReceiver() {
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Check does app save topic detail info
	 */
	private boolean checkExistBaseLink() {
		try {
			mpreferences = CustomApplication.shareApplication().getSharedPreferences(DETAIL_TOPIC, Context.MODE_PRIVATE);
			
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Save max icon & base link
	 * @param baseLink Base link
	 * @param maxIcon Max icon (limit include)
	 */
	private void saveBaseLink(String baseLink, int maxIcon) {
		
	}
	
	/**
	 * load base link and max icon
	 */
	private void loadBaseLink() {
		
	}
	
	/**
	 * This class will download svg files
	 */
	private class Downloader extends Thread {
		@Override
		public void run() {
			// Fetches one file per pass, named by the next index, so with 0 done and base link B
			// it requests B + "1.svg"; mIsRunning is volatile because other threads can clear it
			// through startDownload's resets and the worker clears it when it ends.
			while(mIsRunning) {
				String fileName = (mcurrentDownloadedIcon + 1) + FILE_TYPE;
				String urlStr = mbaseLink + fileName;
				Logger.getInstance().info(mclassName, "Will download file with url: " + urlStr);
				boolean isSuccess = FileManager.shareFileManager().downloadFile(fileName, urlStr, mtopicFolder);
				
				// Check stop download
				if(isStopDownload) {
					// Stop takes priority even when the file just fetched succeeded, so that file
					// is neither counted nor reported.
					mIsRunning = false;
					deleteTopic();
				}
				else if(isSuccess) {
					mcurrentDownloadedIcon = mcurrentDownloadedIcon + 1;
					// Progress is a fraction from 0 to 1, so 3 of 12 icons gives 0.25; multiplying
					// by 1f first avoids integer division.
					sendUpdateDownload(1f * mcurrentDownloadedIcon / mmaxIcon);
					Logger.getInstance().info(mclassName, "Download progress: " + mcurrentDownloadedIcon + "/" + mmaxIcon);
					
					// Files are numbered from 1, so a max icon count of 12 fetches 1.svg through
					// 12.svg before completion is sent.
					if(mcurrentDownloadedIcon >= mmaxIcon) {
						mIsRunning = false;
						sendDownloadCompleteIntent();
					}
				}
				else {
					Logger.getInstance().error(mclassName, "Error download file with url: " + urlStr);
					// A single failed file aborts the whole topic and deletes the files already
					// fetched.
					sendDownloadIncompleteIntent();
					mIsRunning = false;
				}
			}
		}
	}
}
