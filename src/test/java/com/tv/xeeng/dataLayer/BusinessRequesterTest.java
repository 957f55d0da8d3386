package com.tv.xeeng.dataLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tv.xeeng.dataLayer.utils.NetworkUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class BusinessRequesterTest extends ServerTestCase {

    final List<Intent> heard = new ArrayList<Intent>();

    void listen(String action) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
    }

    @Test
    public void loginArrivesAsTheRequestTheScriptWaitsForAndItsAnswerIsBroadcast() throws Exception {
        start("on MSG_LOGIN MSG_LOGIN 1 7|An|50000|0|1");
        listen(MessageService.INTENT_LOGIN);

        BusinessRequester.getInstance().login("An", "mật khẩu");

        assertTrue(printedOnce("-> MSG_LOGIN").contains("<- MSG_LOGIN 1001 1 An|mật khẩu"));
        waitUntil(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).getBooleanExtra(NetworkUtils.MESSAGE_STATUS, false));
        assertEquals("7" + NetworkUtils.ELEMENT_SEPERATOR + "An", heard.get(0).getStringExtra(NetworkUtils.MESSAGE_INFO).substring(0, 4));
    }

    @Test
    public void pikaTopicDetailFromTheServerStartsTheDownload() throws Exception {
        start("on MSG_PIKA_TOPIC_DETAIL MSG_PIKA_TOPIC_DETAIL 1 base_link|file:/icons/|max_icon|24");
        listen(PikaIconDownloader.INTENT_START_DOWNLOAD);

        new PikaIconDownloader().initialize("Hoa quả", "3");

        assertTrue(printedOnce("-> MSG_PIKA_TOPIC_DETAIL").contains("<- MSG_PIKA_TOPIC_DETAIL 1002 1 3"));
        waitUntil(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
    }
}
