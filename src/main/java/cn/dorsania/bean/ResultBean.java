/*
 * Builds the JSON reply for the web page. Callers set the message and data first. Then ok or error
 * stamps the status, error also replaces the message, and either one serializes the whole object
 * through LjGsonHelper.
 */
package cn.dorsania.bean;

import cn.dorsania.util.LjGsonHelper;

/** 返回给web页面的结果 */
public class ResultBean {
    private boolean status;
    private String message;
    private Object data;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String ok() {
        status = true;
        return LjGsonHelper.objToGson(this);
    }

    public String error(String message) {
        status = false;
        this.message = message;
        return LjGsonHelper.objToGson(this);
    }
}
