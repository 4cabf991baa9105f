/*
 * Carries one on-demand video's playback data on top of TVK_NetVideoInfo through plain getter and
 * setter pairs. getClipUrl is the only derived value: it builds the clip URL array from the
 * section list. The nested DefnInfo and Section types take all their values in their constructors
 * and expose no setters. Like the outer class they are Serializable, so a written-out instance
 * carries them along.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * An on-demand video as the video-info CGI describes it. Serializable, so LocalCache can keep it.
 * The section list stays null when the video is not split into clips.
 */
public class VideoInfo extends TVK_NetVideoInfo implements Serializable {

	/**
	 * The version id is fixed at 1. Changing it makes objects that were written earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private DefnInfo mCurDefinition;
	private List<Section> mSectionList;
	private String mPlayUrl;
	private long mFileSize;
	/**
	 * Whole-number duration, while each Section keeps its duration as a double.
	 */
	private int mDuration;
	private int mDownloadType;

	/**
	 * A definition name with its audio and video codec ids, all fixed at construction.
	 */
	public static class DefnInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mDefn;
		private int mAudioCodec;
		private int mVideoCodec;

		public DefnInfo(String defn, int audioCodec, int videoCodec) {
			mDefn = defn;
			mAudioCodec = audioCodec;
			mVideoCodec = videoCodec;
		}

		public String getmDefn() {
			return mDefn;
		}

		public int getmAudioCodec() {
			return mAudioCodec;
		}

		public int getmVideoCodec() {
			return mVideoCodec;
		}
	}

	/**
	 * One clip: its URL, size in bytes and duration in seconds.
	 */
	public static class Section implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * There is no getter for this field; getClipUrl in the outer class reads it directly,
		 * which Java allows for a nested class's private fields.
		 */
		private String mUrl;
		private long mSize;
		private double mDuration;

		public Section(String url, long size, double duration) {
			mUrl = url;
			mSize = size;
			mDuration = duration;
		}

		public long getSize() {
			return mSize;
		}

		public double getDuration() {
			return mDuration;
		}
	}

	public DefnInfo getCurDefinition() {
		return mCurDefinition;
	}

	public void setCurDefinition(DefnInfo curDefinition) {
		mCurDefinition = curDefinition;
	}

	public List<Section> getSectionList() {
		return mSectionList;
	}

	/**
	 * The list itself is stored, not a copy, so later changes the caller makes to it show up in
	 * getSectionList and getClipUrl.
	 */
	public void setSectionList(List<Section> sectionList) {
		mSectionList = sectionList;
	}

	/**
	 * The clip URLs in section order, or null without sections.
	 */
	public String[] getClipUrl() {
		// A null list gives null, but an empty list gives an empty array, so callers must handle
		// both cases.
		if (mSectionList == null) {
			return null;
		}
		// Array positions follow list positions. For sections [a, b] the result is {a's URL, b's
		// URL}.
		String[] urls = new String[mSectionList.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = mSectionList.get(i).mUrl;
		}
		return urls;
	}

	public String getPlayUrl() {
		return mPlayUrl;
	}

	public void setPlayUrl(String playUrl) {
		mPlayUrl = playUrl;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public int getDownloadType() {
		return mDownloadType;
	}

	public void setDownloadType(int downloadType) {
		mDownloadType = downloadType;
	}
}
