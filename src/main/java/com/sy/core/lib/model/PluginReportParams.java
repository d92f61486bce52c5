/*
 * Mutable parameter holder for a report, filled field by field through nine setters. It declares
 * no getters, so its values are read only by code that accesses the private fields directly, such
 * as a reflection-based serializer. Any field never set stays null.
 */
package com.sy.core.lib.model;

public class PluginReportParams {
    private String oaid;
    private String deviceCode;
    private String versionCode;
    private String id;
    private String content;
    private String errorType;
    private String jsonBody;
    private String channel;
    private String appkey;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
