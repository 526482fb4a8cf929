/*
 * Stand-in for the Umeng push service (not rebuilt here). Registration makes a device token for
 * this install (random once, then kept) and hands it to the callback; no message is ever pushed.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    public interface RegisterCallback {
        void onSuccess(String deviceToken);
    }

    private static final String TAG = "PushAgent";
    private static final String PREFS = "push_agent";
    private static PushAgent instance;
    private final Context mContext;
    private String mResourcePackageName;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** The package whose resources the push notifications use. */
    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    public void onAppStart() {
        Log.i(TAG, "app started, resources of " + mResourcePackageName);
    }

    /**
     * The callback here runs before register returns, unlike Umeng's push service, which obtains
     * the token from its servers and answers later.
     */
    public void register(RegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Log.i(TAG, "registered, deviceToken " + token);
        callback.onSuccess(token);
    }
}
