/*
 * Handles intents on the IntentService worker thread. It reads a key extra and, for the subscribe
 * or unsubscribe key, the topic extra. In every branch the shown code only logs what it read, and
 * any other key logs a single fixed line.
 */
package metis.com.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class TopicService extends IntentService {
    private static final String TAG = TopicService.class.getSimpleName();

    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_TOPIC = "topic";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_UNSUBSCRIBE = "unsubscribe";

    public TopicService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String key = intent.getStringExtra(EXTRA_KEY);
        Log.e(TAG, "key adalah "+key);
        // An intent without the key extra stops here after being logged, because a switch on a
        // null String would throw NullPointerException.
        if (key == null) return;

        switch (key) {
            case ACTION_SUBSCRIBE:
                String subscribeTopic = intent.getStringExtra(EXTRA_TOPIC);
                Log.e(TAG, "ini SUBSCRIBE "+subscribeTopic);
                break;
            case ACTION_UNSUBSCRIBE:
                String unsubscribeTopic = intent.getStringExtra(EXTRA_TOPIC);
                Log.e(TAG, "ini UNSUBSCRIBE "+unsubscribeTopic);
                break;
            default:
                Log.e(TAG, "ini registerGCM");
        }
    }

}
