/*
 * Holds one video's names string, its URL and its small-screen rectangle, all fixed at
 * construction. It also holds a separate original rectangle, which can be changed through setters.
 */
package cn.dorsania.videoplayer.info;

/** 视频信息: 小屏的位置与大小, 以及大屏(original)的位置与大小 */
public class VideoInfo {
    private final String names;
    private final String url;
    private final int top;
    private final int left;
    private final int width;
    private final int height;
    /**
     * Each original value stays 0 until its setter runs, so reading one earlier gives 0.
     */
    private int originalTop;
    private int originalLeft;
    private int originalWidth;
    private int originalHeight;

    /**
     * The order is top and then left, before width and height; callers must keep that order, as
     * all four are plain ints.
     */
    public VideoInfo(String names, String url, int top, int left, int width, int height) {
        this.names = names;
        this.url = url;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    public String getNames() {
        return names;
    }

    public String getUrl() {
        return url;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOriginalTop() {
        return originalTop;
    }

    public void setOriginalTop(int originalTop) {
        this.originalTop = originalTop;
    }

    public int getOriginalLeft() {
        return originalLeft;
    }

    public void setOriginalLeft(int originalLeft) {
        this.originalLeft = originalLeft;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }
}
