/*
 * Initializes xUtils and the Umeng analytics, share and push SDKs once at process start. Each push
 * device token Umeng delivers is saved into private SharedPreferences so the web activity can read
 * it on launch.
 */
package cn.dorsania;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

public class AppApplication extends Application {
    private static final String SP_INFO = "deviceToken";
    /**
     * Set by the constructor, which the system runs when it creates the process's Application.
     * getInstance only builds an instance itself if called before that, and such an instance is
     * not attached to a context.
     */
    private static AppApplication instance = null;

    public AppApplication() {
        instance = this;
    }

    public static AppApplication getInstance() {
        if (instance == null) {
            instance = new AppApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        initUM();
    }


    private void initUM() {
        UMShareAPI.get(this);
        //友盟日志
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("cn.dorsania.parent.app.fileprovider");

        PushAgent mPushAgent = PushAgent.getInstance(this);
        String packageName = "cn.dorsania.parent.app";
        mPushAgent.setResourcePackageName(packageName);
        // WebActivity reads the token from the file SP_INFO under the key SP_INFO.
        mPushAgent.register(deviceToken -> getSharedPreferences(SP_INFO, MODE_PRIVATE).edit()
                .putString(SP_INFO, deviceToken).apply());
    }

}
