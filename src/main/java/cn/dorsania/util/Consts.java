/*
 * Holds app-wide constants: the address of the page the WebView opens, and the player AK.
 */
package cn.dorsania.util;

public class Consts {
    /**
     * The parent H5 page that the WebView opens. It is served outside the app; this setting points
     * at this machine.
     */
    public static final String pageUrl = "http://localhost:8080/";
    /** 百度云播放器的AK */
    public static final String PLAYER_AK = "YOUR_BAIDU_PLAYER_AK";
}
