/*
 * Checks that events raised through WxSdkManager are held back until SDKCore is marked complete
 * and managerQueue is called. The held events are then delivered in order to SDKCore's event
 * observable, and later events go straight through without another flush.
 */
package com.sy.core.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sy.core.lib.ext.SDKCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkEventQueueTest {

    @Test
    public void eventsWaitUntilPluginInitAnsweredThenGoOutInOrder() throws Exception {
        List<Object> received = new ArrayList<>();
        // Records each payload exactly as the observable delivers it, so the test can compare the
        // raw JSON strings.
        SDKCore.getEventObservable().addObserver((observable, data) -> received.add(data));

        WxSdkManager.getInstance().login();
        WxSdkManager.getInstance().logout(true, false);
        // Nothing is delivered before the plugin's init has answered.
        assertEquals(new ArrayList<>(), received);

        SDKCore.hasComplete = true;
        SDKCore.managerQueue();
        assertEquals(2, received.size());
        assertEquals("{\"eventName\":\"sy-plugin-login\"}", received.get(0));
        JSONObject logout = new JSONObject((String) received.get(1));
        assertEquals("sy-plugin-logout", logout.getString("eventName"));
        // logout(true, false) becomes restartLogin true and isLogoutCallback false in the event's
        // data.
        assertTrue(logout.getJSONObject("data").getBoolean("restartLogin"));
        assertEquals(false, logout.getJSONObject("data").getBoolean("isLogoutCallback"));

        WxSdkManager.getInstance().switchAccount();
        // Once the queue has been flushed and hasComplete is true, a new event arrives at index 2
        // without another managerQueue call.
        assertEquals("{\"eventName\":\"sy-plugin-switchAccount\"}", received.get(2));
    }
}
