/*
 * Carries three strings about an app update: the version code, the apk URL and a message. They are
 * read only through getters, and nothing here sets them.
 */
package cn.dorsania.bean;

public class AutoUpdateApkBean {
    private String versionCode;
    private String apkUrl;
    private String updateMsg;

    public String getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }
}
