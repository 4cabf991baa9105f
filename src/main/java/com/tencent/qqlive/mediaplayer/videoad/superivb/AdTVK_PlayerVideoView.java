/*
 * Connects a SurfaceView to any number of IVideoViewCallBack listeners. The constructor applies
 * the display flags and registers one SurfaceHolder.Callback. That callback and onSizeChanged then
 * loop over mViewCallBacks in the order the listeners were added. The only other action is
 * resetView, which can clear the surface to black on request.
 */
package com.tencent.qqlive.mediaplayer.videoad.superivb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad player's SurfaceView. It tells its callbacks when its surface is created, changed or
 * destroyed (with the view's SurfaceHolder) and when the view's size changes. The surface size of
 * the last change is kept in mWidth and mHeight.
 */
public class AdTVK_PlayerVideoView extends SurfaceView {
	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "AdTVK_PlayerVideoView.java";

	public int mWidth = 0;
	public int mHeight = 0;

	/**
	 * Listeners are only ever appended and never removed, so a listener added twice is called
	 * twice for every event.
	 */
	private List<IVideoViewBase.IVideoViewCallBack> mViewCallBacks = new ArrayList<IVideoViewBase.IVideoViewCallBack>();

	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "surfaceCreated");
			for (IVideoViewBase.IVideoViewCallBack callBack : mViewCallBacks) {
				callBack.onSurfaceCreated(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "surfaceChanged, w: " + width + ", h: " + height);
			// The size is stored before the listeners run, so a listener that reads mWidth and
			// mHeight inside onSurfaceChanged already sees the new values.
			mWidth = width;
			mHeight = height;
			for (IVideoViewBase.IVideoViewCallBack callBack : mViewCallBacks) {
				callBack.onSurfaceChanged(holder);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "surfaceDestroyed");
			for (IVideoViewBase.IVideoViewCallBack callBack : mViewCallBacks) {
				callBack.onSurfaceDestory(holder);
			}
		}
	};

	/**
	 * Each flag that is true applies the SurfaceView setting of its name.
	 */
	public AdTVK_PlayerVideoView(Context context, boolean keepScreenOn, boolean zOrderOnTop, boolean zOrderMediaOverlay, boolean translucent) {
		super(context);
		setKeepScreenOn(keepScreenOn);
		// A setter is called only when its flag is true, so a false flag leaves the SurfaceView
		// default untouched instead of forcing false. setKeepScreenOn is the exception: it is
		// always called.
		if (zOrderOnTop) {
			setZOrderOnTop(true);
		}
		if (zOrderMediaOverlay) {
			setZOrderMediaOverlay(true);
		}
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		// Without this registration no surface event reaches mViewCallBacks. Listeners added later
		// still get events because each loop reads the list when the event fires.
		getHolder().addCallback(mSurfaceCallback);
	}

	public void addViewCallBack(IVideoViewBase.IVideoViewCallBack callBack) {
		mViewCallBacks.add(callBack);
	}

	/**
	 * With toBlack, paints the surface black so the last frame does not stay. A SurfaceView's
	 * canvas may be drawn from any thread; there is none while no surface is there.
	 */
	public void resetView(boolean toBlack) {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "resetView, toBlack: " + toBlack);
		if (toBlack) {
			Canvas canvas = getHolder().lockCanvas();
			// Every canvas that is locked is passed to unlockCanvasAndPost, which both shows the
			// black frame and releases the lock. With toBlack false the method only logs.
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass runs first, then each listener gets the new and old sizes. On the first
		// layout the old width and height are 0, for example 0x0 to 1920x1080.
		super.onSizeChanged(w, h, oldw, oldh);
		for (IVideoViewBase.IVideoViewCallBack callBack : mViewCallBacks) {
			callBack.onVideoViewSize(w, h, oldw, oldh);
		}
	}
}
