/*
 * Carries one URL string, read only through its getter, never set here.
 */
package cn.dorsania.bean;

public class OpenBrowserBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
