/*
 * Keeps the running Application object in a static field so any code can reach it through
 * getInstance, and owns one Volley request queue that all screens share. The queue is created on
 * first use, and every request gets a tag so a group of requests can later be cancelled together.
 */
package com.melrotia.EwireMerchant.activity;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melrotia.EwireMerchant.model.BankListModel;

import java.util.List;

public class EwireMerchantApplication extends Application {

    public static final String TAG = EwireMerchantApplication.class.getSimpleName();

    public static EwireMerchantApplication mInstance;

    public static List<BankListModel> bankList;
    public RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // from the start.
        MultiDex.install(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static synchronized EwireMerchantApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, the simple class name.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelRequestsByTag(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

}
