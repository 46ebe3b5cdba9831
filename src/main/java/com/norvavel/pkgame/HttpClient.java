package com.norvavel.pkgame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpClient {
    
    /**
     * check the network status
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network leaves info null, and the method then reports false.
        NetworkInfo info = null;
        if (null != context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info =  connectivityManager.getActiveNetworkInfo();
        }
        return info != null && info.isAvailable() ;
    }
    
}
