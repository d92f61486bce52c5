package com.plugin.sy.base.model;

/**
 * The message the plugin reads: {"eventName":…,"data":…}. An unset data is left out.
 */
public class BaseEvent {
    private String eventName;
    private Object data;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
