/*
 * Holds one authorization type string, read only through its getter; nothing here sets it.
 */
package cn.dorsania.bean;

/** 授权类型: "0"获取用户信息, 其他取消授权 */
public class AuthTypeBean {
    private String authType;

    public String getAuthType() {
        return authType;
    }
}
