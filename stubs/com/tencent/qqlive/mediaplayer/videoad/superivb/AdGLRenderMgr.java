// Stand-in for the GL renderer of the ad player's YUV frames. It draws nothing: it counts the
// frames it is given until stopRender and keeps the surface size.
package com.tencent.qqlive.mediaplayer.videoad.superivb;

public class AdGLRenderMgr {

	private int mWidth;
	private int mHeight;
	private int mFrameCount = 0;
	private boolean mIsStopped = false;

	public AdGLRenderMgr(Object surface, int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void drawFrame(byte[] dataY, byte[] dataU, byte[] dataV, int width, int height, int strideW, int strideH,
			int rotation, boolean isMirror, int radioW, int radioH) {
		if (!mIsStopped) {
			mFrameCount++;
		}
	}

	public void onSurfaceSizeChanged(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void stopRender() {
		mIsStopped = true;
	}

	public int getFrameCount() {
		return mFrameCount;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
