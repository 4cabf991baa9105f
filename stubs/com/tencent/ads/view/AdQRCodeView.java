// Stand-in for the ads SDK's QR-code corner view: like the ad view stand-in, it shows nothing,
// attaches to / leaves its parent and keeps the last player status; it also keeps its break key.
package com.tencent.ads.view;

import android.content.Context;

public class AdQRCodeView extends AdView {
    private Object mAdBreakKey;

    public AdQRCodeView(Context context, Object adBreakKey) {
        super(context);
        mAdBreakKey = adBreakKey;
    }

    public Object getAdBreakKey() {
        return mAdBreakKey;
    }
}
