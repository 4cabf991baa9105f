/*
 * Stands in for the native video proxy library: a small working replacement that downloads clips
 * over HTTP into the cache folder and answers from the files there.
 */
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr.ICallBackListener;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.FileSystem;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each download runs on its own thread and writes "&lt;folder&gt;/&lt;fileId&gt;.&lt;clipNo&gt;" from the
 * start; the ";"-separated URLs are tried in turn. A preload of some seconds takes that share of the
 * clip's size, by the clip's duration as given, else as an MP4's movie header gives it. A clip's
 * size comes from setClipInfo, else from the reply's Content-Length, else from a body read to its
 * end; a clip is complete on disk when its file holds that many bytes. Sizes are known for this
 * process only. After each clip download the service type's listener gets a JSON report: fileId,
 * clipNo, httpConnectCostMs, httpFirstRecvCostMs, speedKBS, downloadSize and errorCode (0 done, an
 * HTTP status other than 200, or -1 when the request failed).
 */
public class VideoProxyImpl implements IVideoProxy {
	private static final String FILE_NAME = "VideoProxyImpl.java";
	private static final String TAG = "MediaPlayerMgr";

	private static class Clip {
		String url = "";
		long size;
		int duration;
	}

	private static class Play {
		int serviceType;
		String fileId;
		File folder;
		boolean preload;
		volatile boolean stopped;
		final Map<Integer, Clip> clips = new HashMap<Integer, Clip>();
	}

	private Context mContext;
	private int mLastPlayId = 0;
	private final Map<Integer, File> mFolders = new HashMap<Integer, File>();
	private final Map<Integer, ICallBackListener> mListeners = new HashMap<Integer, ICallBackListener>();
	private final Map<Integer, Play> mPlays = new HashMap<Integer, Play>();
	/** the folder of each file id saved outside its service type's folder */
	private final Map<String, File> mSavePaths = new HashMap<String, File>();
	/** known size of each clip file, by absolute path */
	private final Map<String, Long> mSizes = new ConcurrentHashMap<String, Long>();

	@Override
	public synchronized int init(Context context, int serviceType, String path) {
		mContext = context;
		File folder = folder(TextUtils.isEmpty(path) ? PlayerConfig.preload_download_folder.getValue() : path);
		if (folder == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "init, no folder for: " + path);
			return -1;
		}
		mFolders.put(serviceType, folder);
		return 0;
	}

	@Override
	public synchronized void deinit(int serviceType) {
		stopAll(serviceType, false);
		mFolders.remove(serviceType);
		mListeners.remove(serviceType);
	}

	@Override
	public synchronized void setCallBackListener(int serviceType, ICallBackListener listener) {
		mListeners.put(serviceType, listener);
	}

	@Override
	public synchronized void removeCallBackListener(int serviceType) {
		mListeners.remove(serviceType);
	}

	@Override
	public void setNetWorkState(int netType) {
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "setNetWorkState: " + netType);
	}

	@Override
	public synchronized int startPlay(int serviceType, int clipCount, String fileId, boolean flag, int reserved) {
		return newPlay(serviceType, fileId, folderOf(serviceType, fileId), false);
	}

	@Override
	public synchronized int startPlay(int serviceType, String url, int clipNo, String fileId, long fileSize,
			int duration) {
		int playId = newPlay(serviceType, fileId, folderOf(serviceType, fileId), false);
		setClipInfo(playId, clipNo, url, fileSize, duration);
		return playId;
	}

	@Override
	public synchronized int startPlayWithSavePath(int serviceType, String url, String fileId, long fileSize,
			int duration, String savePath, int clipNo) {
		return startWithSavePath(serviceType, url, fileId, fileSize, duration, savePath, clipNo, 0, false);
	}

	@Override
	public synchronized int startPreLoad(int serviceType, int clipCount, String fileId, boolean flag, int reserved) {
		return newPlay(serviceType, fileId, folderOf(serviceType, fileId), true);
	}

	@Override
	public synchronized int startPreLoadWithSavePath(int serviceType, String url, String fileId, long fileSize,
			int duration, String savePath, int clipNo) {
		return startWithSavePath(serviceType, url, fileId, fileSize, duration, savePath, clipNo, 0, true);
	}

	@Override
	public synchronized int startPreLoadWithSavePathAndDuration(int serviceType, String url, String fileId,
			long fileSize, int duration, String savePath, int clipNo, int seconds) {
		return startWithSavePath(serviceType, url, fileId, fileSize, duration, savePath, clipNo, seconds, true);
	}

	@Override
	public synchronized void setClipInfo(int playId, int clipNo, String url, long size, int duration) {
		Play play = mPlays.get(playId);
		if (play == null) {
			return;
		}
		Clip clip = new Clip();
		clip.url = url == null ? "" : url;
		clip.size = size;
		clip.duration = duration;
		play.clips.put(clipNo, clip);
		File file = clipFile(play.folder, play.fileId, clipNo);
		if (size > 0 && file != null) {
			mSizes.put(file.getAbsolutePath(), size);
		}
	}

	@Override
	public synchronized void preLoadClip(int serviceType, int playId, int clipNo, int seconds, boolean flag,
			int reserved) {
		Play play = mPlays.get(playId);
		if (play != null) {
			download(play, clipNo, seconds);
		}
	}

	@Override
	public void setPlayerState(int serviceType, int playId, int state) {
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "setPlayerState, play " + playId + ": " + state);
	}

	@Override
	public synchronized void stopPlay(int serviceType, int playId) {
		Play play = mPlays.remove(playId);
		if (play != null) {
			play.stopped = true;
		}
	}

	@Override
	public synchronized void stopAllPreLoad(int serviceType) {
		stopAll(serviceType, true);
	}

	@Override
	public synchronized boolean isClipCompleteOnDisk(int serviceType, String fileId, int clipNo) {
		return isComplete(clipFile(folderOf(serviceType, fileId), fileId, clipNo));
	}

	@Override
	public synchronized long getClipFileSizeOnDisk(int serviceType, String fileId, int clipNo) {
		File file = clipFile(folderOf(serviceType, fileId), fileId, clipNo);
		return file == null ? 0 : file.length();
	}

	@Override
	public synchronized long getCurrentOffset(int playId) {
		Play play = mPlays.get(playId);
		long current = 0;
		if (play != null && play.folder != null) {
			for (Integer clipNo : play.clips.keySet()) {
				current += clipFile(play.folder, play.fileId, clipNo).length();
			}
		}
		return current;
	}

	@Override
	public synchronized long getTotalOffset(int playId) {
		Play play = mPlays.get(playId);
		long total = 0;
		if (play != null && play.folder != null) {
			for (Integer clipNo : play.clips.keySet()) {
				Long size = mSizes.get(clipFile(play.folder, play.fileId, clipNo).getAbsolutePath());
				total += size == null ? 0 : size;
			}
		}
		return total;
	}

	@Override
	public String buildPlayURLMp4(int playId) {
		return buildClipPlayURL(playId, 1);
	}

	@Override
	public synchronized String buildClipPlayURL(int playId, int clipNo) {
		Play play = mPlays.get(playId);
		Clip clip = play == null ? null : play.clips.get(clipNo);
		if (clip == null) {
			return "";
		}
		File file = clipFile(play.folder, play.fileId, clipNo);
		if (isComplete(file)) {
			return Uri.fromFile(file).toString();
		}
		return clip.url.split(";")[0];
	}

	/** An absolute path as it is, else a folder of that name in the cache dir; null on failure. */
	private File folder(String path) {
		File folder = new File(path);
		if (folder.isAbsolute()) {
			return folder.isDirectory() || folder.mkdirs() ? folder : null;
		}
		return FileSystem.getProperCacheDirectory(mContext, path);
	}

	private File folderOf(int serviceType, String fileId) {
		File folder = mSavePaths.get(fileId);
		return folder != null ? folder : mFolders.get(serviceType);
	}

	private static File clipFile(File folder, String fileId, int clipNo) {
		return folder == null ? null : new File(folder, fileId + "." + clipNo);
	}

	private boolean isComplete(File file) {
		Long size = file == null ? null : mSizes.get(file.getAbsolutePath());
		return size != null && file.length() >= size;
	}

	private int newPlay(int serviceType, String fileId, File folder, boolean preload) {
		Play play = new Play();
		play.serviceType = serviceType;
		play.fileId = fileId;
		play.folder = folder;
		play.preload = preload;
		mPlays.put(++mLastPlayId, play);
		return mLastPlayId;
	}

	private int startWithSavePath(int serviceType, String url, String fileId, long fileSize, int duration,
			String savePath, int clipNo, int seconds, boolean preload) {
		int playId = newPlay(serviceType, fileId, folder(savePath), preload);
		mSavePaths.put(fileId, mPlays.get(playId).folder);
		setClipInfo(playId, clipNo, url, fileSize, duration);
		download(mPlays.get(playId), clipNo, seconds);
		return playId;
	}

	/** Ends the service type's preloads, or all its plays. */
	private void stopAll(int serviceType, boolean preloadOnly) {
		Iterator<Play> it = mPlays.values().iterator();
		while (it.hasNext()) {
			Play play = it.next();
			if (play.serviceType == serviceType && (play.preload || !preloadOnly)) {
				play.stopped = true;
				it.remove();
			}
		}
	}

	/** Downloads the clip on a new thread: its first seconds when seconds > 0, else all of it. */
	private void download(final Play play, final int clipNo, final int seconds) {
		final Clip clip = play.clips.get(clipNo);
		final File file = clipFile(play.folder, play.fileId, clipNo);
		if (clip == null || file == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "download, no clip " + clipNo + " of " + play.fileId);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(play, clipNo, clip, file, seconds);
			}
		}).start();
	}

	private void fetch(Play play, int clipNo, Clip clip, File file, int seconds) {
		long start = System.currentTimeMillis();
		long connectMs = 0;
		long firstRecvMs = 0;
		long got = 0;
		int errorCode = -1;
		for (String url : clip.url.split(";")) {
			if (play.stopped) {
				break;
			}
			HttpURLConnection conn = null;
			got = 0;
			try {
				start = System.currentTimeMillis();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(PlayerConfig.socket_timeout.getValue());
				conn.setReadTimeout(PlayerConfig.socket_timeout.getValue());
				conn.connect();
				connectMs = System.currentTimeMillis() - start;
				errorCode = conn.getResponseCode();
				firstRecvMs = System.currentTimeMillis() - start;
				if (errorCode != HttpURLConnection.HTTP_OK) {
					continue;
				}
				long size = clip.size > 0 ? clip.size : conn.getContentLength();
				if (size > 0) {
					mSizes.put(file.getAbsolutePath(), size);
				}
				long limit = size <= 0 ? Long.MAX_VALUE
						: seconds > 0 && clip.duration > 0 ? Math.min(size, size * seconds / clip.duration) : size;
				errorCode = 0;
				// What is on disk already is kept when it holds what is asked for.
				if (file.length() >= limit) {
					break;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					int duration = clip.duration;
					while (got < limit && !play.stopped
							&& (n = in.read(buffer, 0, (int) Math.min(buffer.length, limit - got))) > 0) {
						// Without a given duration, an MP4 tells its own in its first bytes.
						if (got == 0 && duration <= 0 && seconds > 0 && size > 0
								&& (duration = mp4Duration(buffer, n)) > 0) {
							limit = Math.min(size, size * seconds / duration);
						}
						n = (int) Math.min(n, limit - got);
						out.write(buffer, 0, n);
						got += n;
					}
				} finally {
					out.close();
					in.close();
				}
				if (size <= 0 && got > 0 && !play.stopped) {
					mSizes.put(file.getAbsolutePath(), got);
				}
				break;
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "download " + url + " failed: " + e.toString());
				errorCode = -1;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		report(play, clipNo, connectMs, firstRecvMs, got, System.currentTimeMillis() - start, errorCode);
	}

	/** The seconds an MP4's movie header (mvhd box) among these bytes gives; 0 when there is none. */
	private static int mp4Duration(byte[] head, int length) {
		for (int i = 0; i + 36 <= length; i++) {
			if (head[i] == 'm' && head[i + 1] == 'v' && head[i + 2] == 'h' && head[i + 3] == 'd') {
				ByteBuffer box = ByteBuffer.wrap(head, i + 4, length - i - 4);
				boolean version1 = box.get() == 1;
				box.position(box.position() + 3 + (version1 ? 16 : 8));
				long timescale = box.getInt() & 0xffffffffL;
				long duration = version1 ? box.getLong() : box.getInt() & 0xffffffffL;
				return timescale > 0 ? (int) (duration / timescale) : 0;
			}
		}
		return 0;
	}

	private void report(Play play, int clipNo, long connectMs, long firstRecvMs, long got, long costMs,
			int errorCode) {
		ICallBackListener listener;
		synchronized (this) {
			listener = mListeners.get(play.serviceType);
		}
		if (listener == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("fileId", play.fileId);
			json.put("clipNo", clipNo);
			json.put("httpConnectCostMs", connectMs);
			json.put("httpFirstRecvCostMs", firstRecvMs);
			json.put("speedKBS", costMs > 0 ? got * 1000 / 1024 / costMs : 0);
			json.put("downloadSize", got);
			json.put("errorCode", errorCode);
			listener.onDownloadCallback(json.toString());
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}
}
