/*
 * Plain public-field holder for a plugin id, status and url, with logCollect defaulting to 0.
 */
package com.sy.core.lib.model;

public class PluginInfoResponse {
    public String id;
    public String status;
    public String url;
    public int logCollect = 0;
}
