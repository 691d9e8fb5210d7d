/*
 * Calls TopicService's intent handler directly with a subscribe intent, an unsubscribe intent and
 * an empty one, then checks the error-level messages it wrote under the TopicService tag.
 */
package metis.com.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TopicServiceTest {

    /**
     * True only if some ERROR entry under the TopicService tag matches the text exactly. Entries
     * at other levels or under other tags are ignored.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TopicService")) {
            if (item.type == Log.ERROR && item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void handlesSubscribeAndUnsubscribeAndDropsAnIntentWithoutKey() {
        TopicService service = Robolectric.setupService(TopicService.class);
        service.onHandleIntent(new Intent()
                .putExtra(TopicService.EXTRA_KEY, TopicService.ACTION_SUBSCRIBE)
                .putExtra(TopicService.EXTRA_TOPIC, "global"));
        service.onHandleIntent(new Intent()
                .putExtra(TopicService.EXTRA_KEY, TopicService.ACTION_UNSUBSCRIBE)
                .putExtra(TopicService.EXTRA_TOPIC, "global"));
        // An intent with no extras at all must be dropped with a logged message instead of
        // throwing.
        service.onHandleIntent(new Intent());
        assertTrue(logged("ini SUBSCRIBE global"));
        assertTrue(logged("ini UNSUBSCRIBE global"));
        assertTrue(logged("key adalah null"));
    }
}
