/*
 * Checks that PikaIconDownloader.initialize asks the server for a topic's detail and, once the
 * answer arrives, broadcasts INTENT_START_DOWNLOAD locally.
 */
package com.tv.xeeng.dataLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PikaIconDownloaderTest extends ServerTestCase {

    @Test
    public void topicDetailFromTheServerStartsTheDownload() throws Exception {
        // The scripted answer gives the icons' base link and a max_icon of 24.
        start("on MSG_PIKA_TOPIC_DETAIL MSG_PIKA_TOPIC_DETAIL 1 base_link|file:/icons/|max_icon|24");
        final List<Intent> heard = new ArrayList<Intent>();
        // The receiver is registered before initialize, so the broadcast cannot be sent before
        // anyone listens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(PikaIconDownloader.INTENT_START_DOWNLOAD));

        new PikaIconDownloader().initialize("Hoa quả", "3");

        // The request is 1002 with the topic's second argument, 3.
        assertTrue(printedOnce("-> MSG_PIKA_TOPIC_DETAIL").contains("<- MSG_PIKA_TOPIC_DETAIL 1002 1 3"));
        waitUntil(() -> !heard.isEmpty());
        // Exactly one start broadcast is expected, not one per icon.
        assertEquals(1, heard.size());
    }
}
