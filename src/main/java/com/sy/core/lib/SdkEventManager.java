package com.sy.core.lib;

import com.plugin.sy.base.model.BaseEvent;
import com.sy.core.lib.ext.SDKCore;
import com.sy.core.lib.utils.GsonUtil;

/**
 * Wraps events in a BaseEvent, serializes them to JSON and passes them to SDKCore.sendEvent.
 */
public class SdkEventManager {


    /**
     * Sent as msg.toString(). A null msg throws.
     */
    public static void pluginMessage(Object msg) {
        String msgStr = msg.toString();
        SDKCore.sendEvent(msgStr);
    }

    /**
     * Same envelope as onCommonDataEvent, with data left unset.
     */
    public static void onCommonEvent(String event) {
        BaseEvent s = new BaseEvent();
        s.setEventName(event);
        String msgStr = GsonUtil.beanToJSONString(s);
        SDKCore.sendEvent(msgStr);
    }

    public static void onCommonDataEvent(String event , Object data) {
        BaseEvent s = new BaseEvent();
        s.setEventName(event);
        s.setData(data);
        String msgStr = GsonUtil.beanToJSONString(s);
        SDKCore.sendEvent(msgStr);
    }
}
