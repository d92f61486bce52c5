/*
 * Immutable value that holds one login result: an authorize code, a numeric user id, a name and an
 * access token, all set once in the constructor.
 */
package com.plugin.sy.base.core.fun.auth;

public class AuthInfo {
    /* 授权码 */
    private final String authorizeCode;
    /**
     * This is a boxed Integer, so it may be null; unboxing it to int without a check throws
     * NullPointerException.
     */
    private final Integer userId;
    private final String userName;
    private final String accessToken;

    public AuthInfo(final String authorizeCode, final Integer userId, final String userName, final String accessToken) {
        this.authorizeCode = authorizeCode;
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
