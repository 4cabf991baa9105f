/*
 * Declares the listener contract for the video view. The holder arguments are typed Object, so a
 * listener has to cast them before using them as a surface holder.
 */
package com.tencent.qqlive.mediaplayer.view;

/**
 * The view the player shows video in.
 */
public interface IVideoViewBase {

    /**
     * Told about the view's surface and size. The holder is the view's SurfaceHolder.
     */
    interface IVideoViewCallBack {
        void onSurfaceCreated(Object holder);

        void onSurfaceChanged(Object holder);

        void onSurfaceDestory(Object holder);

        void onVideoViewSize(int w, int h, int oldw, int oldh);
    }
}
