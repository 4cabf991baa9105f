// Stand-in for the native key library: keeps the context and guid, makes no key.
package com.tencent.qqlive.ck;

import android.content.Context;

public class CKeyFacade {
    private static CKeyFacade mInstance = null;

    private Context mContext = null;
    private String mGuid = "";

    public static synchronized CKeyFacade instance() {
        if (mInstance == null) {
            mInstance = new CKeyFacade();
        }
        return mInstance;
    }

    public void init(Context context, String guid) {
        mContext = context;
        mGuid = guid;
    }
}
