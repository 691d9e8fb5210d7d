/*
 * Application subclass that stores itself in a static field in onCreate and lazily builds one
 * SessionPrefs for the process, reached through getInstance().getDataManager().
 */
package ners.com.util;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private SessionPrefs dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try { MultiDex.install(this); } catch (Exception e) {}
    }

    public SessionPrefs getDataManager() {
        if (null == dataManager) {
            dataManager = new SessionPrefs(this);

        }
        return dataManager;
    }

    /**
     * Reads the field directly, so getDataManager must have run at least once before, or
     * dataManager is still null.
     */
    public void clearData() {
        dataManager.logoutRemote();
    }
}
