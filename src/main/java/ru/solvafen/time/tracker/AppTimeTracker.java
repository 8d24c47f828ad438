package ru.solvafen.time.tracker;

import android.app.Application;
import android.content.Context;

import java.util.List;

public class AppTimeTracker extends Application {

    /**
     * The asset icons in the order of the icon picker's sections; filled when the app starts.
     */
    public static List<Icons> iconEntries;

    public DaoSession daoSession;

    private DaoMaster.OpenHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        setupAPPDatabase(this);
    }

    /**
     * Opens the database on first use and starts a fresh session, so entities cached by the last
     * one are dropped.
     */
    public void setupAPPDatabase(Context context) {
        if (helper == null) {
            helper = new DaoMaster.OpenHelper(context.getApplicationContext());
        }
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
