// Stand-in for the module-update library: keeps what it is given, updates nothing.
package com.tencent.moduleupdate;

import android.content.Context;

public class UpdateLibHelper {
    private static Context mContext = null;
    private static String mServerConfig = "";

    public static void initUpdateLib(Context context) {
        mContext = context;
    }

    public static void setServerConfig(String config, Context context) {
        mServerConfig = config;
        mContext = context;
    }
}
