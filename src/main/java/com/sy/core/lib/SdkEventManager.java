/*
 * Packs an event name, with optional data, into a BaseEvent, serializes it to JSON with GsonUtil
 * and sends the string through SDKCore.sendEvent.
 */
package com.sy.core.lib;

import com.plugin.sy.base.model.BaseEvent;
import com.sy.core.lib.ext.SDKCore;
import com.sy.core.lib.utils.GsonUtil;

public class SdkEventManager {


    public static void pluginMessage(Object msg) {
        // Sends msg.toString() unchanged with no JSON wrapping; a null msg throws.
        SDKCore.sendEvent(msg.toString());
    }

    public static void onCommonEvent(String event) {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setEventName(event);
        SDKCore.sendEvent(GsonUtil.beanToJSONString(baseEvent));
    }

    public static void onCommonDataEvent(String event , Object data) {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setEventName(event);
        baseEvent.setData(data);
        SDKCore.sendEvent(GsonUtil.beanToJSONString(baseEvent));
    }
}
