/*
 * Tracks audio downloads queued with the system DownloadManager and reports their progress to UI
 * listeners. addDownload enqueues a request, records the returned system id through ShiurimManager
 * and adds a Download to the shared static list. A self-rescheduling two-second poll reads byte
 * counts, maps them to one of eight stages and notifies listeners. A broadcast receiver handles
 * completion (success, failure or still running) and notification clicks. Downloaded files are
 * named by shiur ID plus ".mp3" in the app's external files directory, and isDownloaded,
 * deleteShiur and getDownloadStage all rely on that naming. A context must be supplied through
 * init or setContext before getInstance or isDownloaded is called.
 */
package com.belnotia.mobile;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.data.Download;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.SeferDataSource;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.tools.AnalyticsHelper;
import com.belnotia.mobile.tools.AnalyticsItem;
import com.belnotia.mobile.tools.HighlightsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DownloadsManager {
	
	/**
	 * Static so that the static isDownloaded can reach the files directory. It is null until init
	 * or setContext is called.
	 */
	private static Context context;
	private static DownloadsManager instance;
	private final DownloadManager downloadManager;
	/**
	 * Holds only downloads still in flight. Entries are removed on success or failure, so being
	 * absent means either finished or never started.
	 */
	private static final List<Download> downloads = new ArrayList<>();
	private final ShiurimManager shiurimManager;
	private static final String DOWNLOAD_BROADCAST_PERMISSION = "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";

	public enum DownloadStage{
		stage0, stage1, stage2, stage3, stage4, stage5, stage6, stage7, done, none;

		/**
		 * Splits 0–100 into buckets of 12. For example, 50 → 50/12 = 4 → stage4, and both 96 and
		 * 100 → 8 → done. Anything 108 or above falls through the switch to stage0.
		 */
		public static DownloadStage getDownloadStage(double percent){
			if(percent == 0)
				return stage0;
			switch((int)(percent/12)) {
				case 0:
					return DownloadStage.stage0;
				case 1:
					return DownloadStage.stage1;
				case 2:
					return DownloadStage.stage2;
				case 3:
					return DownloadStage.stage3;
				case 4:
					return DownloadStage.stage4;
				case 5:
					return DownloadStage.stage5;
				case 6:
					return DownloadStage.stage6;
				case 7:
					return DownloadStage.stage7;
				case 8:
					return DownloadStage.done;
			}
			return DownloadStage.stage0;
		}
	}

	public interface DownloadProgressUpdatedListener{
		void downloadProgressUpdated(double progress, boolean stageChanged);
	}

	/**
	 * Notification-click broadcasts may carry no single EXTRA_DOWNLOAD_ID (the lookup returns -1).
	 * In that case the first id from the clicked-ids array is used.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(downloadId == -1 && action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
				long[] downloadIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
				if(downloadIds != null && downloadIds.length > 0)
					downloadId = downloadIds[0];
			}
			handleActionReceived(action, downloadId);
		}
	};

	/**
	 * Only ids in the downloads list are acted on; broadcasts for other downloads are ignored. On
	 * completion the system row's status decides the outcome: success marks state 2 and reports
	 * 100; failure or a missing row goes through handleFailedDownload.
	 */
	private void handleActionReceived(String action, long downloadId) {
		Optional<Download> optionalDownload = downloads.stream().filter(d -> d.getDownloadID() == downloadId).findFirst();
		if(optionalDownload.isPresent()){
			Download download = optionalDownload.get();
			if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				try(Cursor cursor = downloadManager.query(query)) {
					System.out.println("DOWNLOAD CANCELLED S1" + download.getShiur().title);
					if(cursor != null && cursor.moveToFirst()){
						int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(statusIndex)) {
							downloads.remove(download);
							download.getShiur().downloadState = 2;
							download.setStage(DownloadStage.done);
							// Stores state 2 with reference -1 in the shiur table, so
							// downloadPercentage reports 100 after the entry has left the
							// downloads list.
							shiurimManager.setShiurDownloadStatus(context, download.getShiur().ID, 2, -1);
							updateListener(download, 100, true);
						}else if(cursor.getInt(statusIndex) == DownloadManager.STATUS_FAILED){
							handleFailedDownload(download);
						}else{
							// Still pending, running or paused: looked at again with the next poll.
							progHandler.postDelayed(() -> handleActionReceived(action, downloadId), 2000);
						}
					}else{
						handleFailedDownload(download);
					}
				}
			}else if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
				navigateToShiur(context, download.getShiur());
			}
		}
	}

	private void navigateToShiur(Context context, Shiur shiur) {
		Intent intent = new Intent(context, DafActivity.class);
		intent.putExtra("shiur", shiur);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private final Handler progHandler = new Handler();

	// Getting the download progress
	private void setShiurProgress(Download download) {
		// Progress only ever increases. For example, 3,000,000 of 12,000,000 bytes gives
		// 300,000,000 / 12,000,000 = 25. The 100L makes the multiplication long, so large byte
		// counts don't overflow int. A size of 0 or less (total not yet known) leaves progress
		// unchanged.
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(download.getDownloadID());

		Cursor cursor = downloadManager.query(q);
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			int downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int size = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			if (size > 0) {
				int progress = (int) ((downloaded * 100L) / size);
				if(progress > download.getProgress()) {
					download.setProgress(progress);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * The receiver is registered with a broadcast permission, so only senders holding it can
	 * deliver to it. It listens for completion and notification clicks.
	 */
	private DownloadsManager(Context con){
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			con.registerReceiver(receiver, filter, DOWNLOAD_BROADCAST_PERMISSION, null, Context.RECEIVER_EXPORTED);
		else
			con.registerReceiver(receiver, filter, DOWNLOAD_BROADCAST_PERMISSION, null);

		downloadManager =(DownloadManager) con.getSystemService(Context.DOWNLOAD_SERVICE);

		// Polls the progress of every active download every two seconds
		new Runnable() {
			@Override
			public void run() {
				for(Download d: downloads){
					setShiurProgress(d);
					DownloadStage stage = DownloadStage.getDownloadStage(d.getProgress());
					boolean stageChanged = stage != d.getStage() || d.isListenerChanged();
					updateListener(d, d.getProgress(), stageChanged);
					d.setListenerChanged(false);
					d.setStage(stage);
				}
				progHandler.postDelayed(this, 2000);
			}
		}.run();

		shiurimManager = new ShiurimManager();

	}

	/**
	 * Must be called before getInstance. The instance captures this context when it is created, so
	 * a later change affects only code that reads the static field.
	 */
	public static void init(Context context){
		DownloadsManager.context = context;
	}

	public void unregister(){
		try {
			// Uses the current static context, which throws IllegalArgumentException if the
			// receiver isn't registered there; the exception is printed and otherwise ignored.
			context.unregisterReceiver(receiver);
		}catch (IllegalArgumentException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Handles three cases. If the download is already tracked, its listener is replaced and
	 * flagged so the next poll reports a stage change. If it is untracked but the system still has
	 * a row for shiur.downloadID, tracking starts. If it is untracked, has a positive id and the
	 * file exists, state 2 is recorded. The cursor is closed by try-with-resources.
	 */
	public void setDownloadListener(Shiur shiur, boolean stageChanged, DownloadProgressUpdatedListener listener){
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(shiur.downloadID);
		try(Cursor cursor = downloadManager.query(query)) {
			Optional<Download> optionalDownload = getDownloadByID(shiur.ID);
			if(optionalDownload.isPresent()){
				Download download = optionalDownload.get();
				download.setUpdatedListener(listener);
				download.setListenerChanged(!stageChanged);
			}else if (cursor != null && cursor.moveToFirst()) {
				downloads.add(new Download(shiur, shiur.downloadID, listener));
			}else if(shiur.downloadID > 0 && isDownloaded(shiur.ID)){
				shiurimManager.setShiurDownloadStatus(context, shiur.ID, 2, -1);
			}
		}
	}

	/**
	 * Has an effect only for downloads currently tracked; for others the listener is dropped.
	 */
	public void setAdditionalDownloadListener(Shiur shiur, boolean stageChanged, DownloadProgressUpdatedListener listener) {
		Optional<Download> optionalDownload = getDownloadByID(shiur.ID);
		if (optionalDownload.isPresent()) {
			Download download = optionalDownload.get();
			download.setAdditionalUpdateListener(listener);
			download.setListenerChanged(!stageChanged);
		}
	}

	/**
	 * Resets the shiur to state 0 (stage none), reports 0 with a stage change and shows a toast.
	 * It is reached both for a failed status and for a system row that no longer exists.
	 */
	private void handleFailedDownload(Download download){
		downloads.remove(download);
		download.getShiur().downloadState = 0;
		download.setStage(DownloadStage.none);
		shiurimManager.setShiurDownloadStatus(context, download.getShiur().ID, 0, -1);
		updateListener(download, 0, true);
		Toast.makeText(context, "Download Cancelled for " + download.getShiur().title, Toast.LENGTH_SHORT).show();
	}

	public void addDownload(Shiur shiur, DownloadProgressUpdatedListener updatedListener){
		addDownload(shiur, false, updatedListener);
	}

	/**
	 * When ignoreExisting is true and the file already exists, nothing happens. Otherwise a new
	 * request is enqueued.
	 */
	public void addDownload(Shiur shiur, boolean ignoreExisting, DownloadProgressUpdatedListener updatedListener){


		// If the file already exists, cancel an unfinished download,
		// otherwise pop up a dialog confirming that the file should be deleted.
		if(isDownloaded(shiur.ID)){
			if(!ignoreExisting) {
				Optional<Download> optionalDownload = getDownloadByID(shiur.ID);
				if(optionalDownload.isPresent() && optionalDownload.get().getProgress() < 100){
					downloadManager.remove(optionalDownload.get().getDownloadID());
				}else {
					displayDeleteDownloadDialog(shiur, updatedListener);
				}
			}
		}else {
			AnalyticsHelper.trackMediaAction(new AnalyticsItem(AnalyticsItem.AnalyticEventType.download), shiur.title, context);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(shiur.mp3Url));
			// The file name must match the ID + ".mp3" pattern that isDownloaded and deleteShiur
			// look for.
			request.setDestinationInExternalFilesDir(context, null, shiur.ID + ".mp3");
			request.setTitle(shiur.title);
			request.setDescription("Example Audio App");
			request.allowScanningByMediaScanner();

			shiur.downloadState = 1;

			// The id returned by enqueue is what the poll, the receiver and setDownloadListener
			// use to find this download again.
			long reference = downloadManager.enqueue(request);
			shiurimManager.setShiurDownloadStatus(context, shiur.ID, 1, reference);
			downloads.add(new Download(shiur, reference, updatedListener));

			// save highlights to disk
			new HighlightsManager().saveDownloadsToDisk(context, shiur);

			// Also fetches the Hebrew and English text for this shiur alongside the audio.
			SeferDataSource seferDataSource = new SeferDataSource(context);
			seferDataSource.downloadSeferIfNeeded(shiur, SeferDataSource.HEB);
			seferDataSource.downloadSeferIfNeeded(shiur, SeferDataSource.ENG);

			displayDownloadWillAutoDeleteToast();
		}

	}

	/**
	 * Shown only once per install: the preference flag is set right after the first toast.
	 */
	private void displayDownloadWillAutoDeleteToast() {
		if(!RCDApplication.preferences.getBoolean(Constants.PREF_HAS_SHOWN_DOWNLOAD_DIALOG, false)){
			Toast.makeText(context, context.getString(R.string.downloads_will_be_deleted), Toast.LENGTH_LONG).show();
			RCDApplication.preferences.edit().putBoolean(Constants.PREF_HAS_SHOWN_DOWNLOAD_DIALOG, true).apply();
		}
	}


	public void displayDeleteDownloadDialog(Shiur shiur, DownloadProgressUpdatedListener progressUpdatedListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(context.getString(R.string.delete_message, shiur.title));

		builder.setPositiveButton(
				context.getString(R.string.delete),
				(dialog, id) -> {
					deleteShiur(shiur, progressUpdatedListener);
					dialog.cancel();
				});

		builder.setNeutralButton("Close",
				(dialog, id) -> dialog.cancel());

		builder.show();
	}

	/**
	 * Clears the stored state and notifies the listener with 0 before removing the file. The
	 * downloads list is not touched, so this is meant for finished downloads.
	 */
	public void deleteShiur(Shiur shiur, DownloadProgressUpdatedListener progressUpdatedListener) {
		shiurimManager.setShiurDownloadStatus(context, shiur.ID, 0, -1);
		File downloadsFolder = context.getExternalFilesDir(null);
		File shiurFile = new File(downloadsFolder, shiur.ID+".mp3");
		progressUpdatedListener.downloadProgressUpdated(0, true);
		if(shiurFile.exists())
			shiurFile.delete();
	}

	public Optional<Download> getDownloadByID(int shiurID){
		return downloads.stream().filter(d->d.getShiur().ID == shiurID).findFirst();
	}

	/**
	 * A tracked download reports its polled stage. Otherwise the file's existence decides between
	 * done and none.
	 */
	public DownloadStage getDownloadStage(int shiurID){
		Optional<Download> optionalDownload = getDownloadByID(shiurID);
		if(optionalDownload.isPresent()){
			return optionalDownload.get().getStage();
		}
		return isDownloaded(shiurID) ? DownloadStage.done : DownloadStage.none;
	}

	public static boolean isDownloaded(int shiurID){
		File downloadsFolder = context.getExternalFilesDir(null);
		File shiurFile = new File(downloadsFolder, shiurID+".mp3");
		return shiurFile.exists();
	}

	/**
	 * The primary listener is called without a null check, so every tracked Download needs one.
	 * The additional listener is optional.
	 */
	private void updateListener(Download download, double progress, boolean stageChanged){
		download.getUpdatedListener().downloadProgressUpdated(progress, stageChanged);
		if(download.getAdditionalDownloadListener() != null){
			download.getAdditionalDownloadListener().downloadProgressUpdated(progress, stageChanged);
		}
	}

	public double downloadPercentage(int shiurID){
		// Starts at 100 if the stored state is 2, otherwise 0, and a tracked download's live
		// progress overrides that. The one-element array lets the lambda write the result.
		final double[] percentage = {shiurimManager.getShiurDownloadState(context, shiurID) == 2 ? 100 : 0};
		downloads.stream().filter(download -> download.getShiur().ID == shiurID).findFirst().ifPresent(download -> percentage[0] = download.getProgress());
		return percentage[0];
	}

	/**
	 * Created lazily on first call using the static context. The receiver, system service and
	 * polling loop are all set up at that point.
	 */
	public static DownloadsManager getInstance() {
		if(instance == null){
			instance = new DownloadsManager(context);
		}
		return instance;
	}

	public static void setContext(Context context){
		DownloadsManager.context = context;
	}
}
