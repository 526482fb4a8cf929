/*
 * Holds a web URL, a title and a description as strings, read only through getters; nothing here
 * assigns them.
 */
package cn.dorsania.bean;

public class ShareBean {
    private String webUrl;
    private String title;
    private String description;

    public String getWebUrl() {
        return webUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
