// Stand-in for the ads SDK's QR-code corner view: a FrameLayout that shows nothing, attaches to /
// leaves its parent and keeps its break key and the last player status.
package com.tencent.ads.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdQRCodeView extends FrameLayout {
    private Object mAdBreakKey;
    private int mPlayerStatus = 0;

    public AdQRCodeView(Context context, Object adBreakKey) {
        super(context);
        mAdBreakKey = adBreakKey;
    }

    public void attachTo(ViewGroup parent) {
        close();
        parent.addView(this);
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void informPlayerStatus(int status) {
        mPlayerStatus = status;
    }

    public Object getAdBreakKey() {
        return mAdBreakKey;
    }

    public int getPlayerStatus() {
        return mPlayerStatus;
    }
}
