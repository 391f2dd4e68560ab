/*
 * Stores app settings in a private SharedPreferences file through one app-wide instance: the
 * device UUID, the stream quality and a queue of heard station ids. saveStats appends ids to a
 * single "|"-separated string, and getStats reads that string and removes it in the same call, so
 * each stored id comes back from only one getStats call.
 */
package ru.cysaria.comedy.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PreferencesStorage {

    private static PreferencesStorage mInstance = null;
    private Context mContext;
    private SharedPreferences mPreferences;

    private static final String STORAGE = "prefs";
    private static final String DB = "ru.sampledev.app.db";
    private static final String UUID = "uuid";

    /**
     * The first caller's context is kept; later calls return the same instance.
     */
    public static PreferencesStorage getInstance(Context context) {

        if (mInstance == null) {
            synchronized (PreferencesStorage.class) {
                if (mInstance == null) {
                    mInstance = new PreferencesStorage(context);
                }
            }
        }
        return mInstance;
    }

    private PreferencesStorage(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }


    /**
     * Generates and saves a UUID only when none is stored, so an existing id is kept across calls.
     */
    public void setUUID() {
        String uuid = getUUID();
        if (uuid == null) {
            setUUID(Utils.generateUUID());
        }
    }

    public void setUUID(String newUUID) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(UUID, newUUID);
        editor.commit();
    }

    public String getUUID() {
        return mPreferences.getString(UUID, null);
    }

    /**
     * Yields the stored UUID with hyphens removed, followed by the md5 of "dev_id" because userId
     * is fixed at -1; getUUID() returning null throws here, so setUUID() must have stored an id
     * first.
     */
    public String getDevId() {
        String guid = getUUID().replaceAll("-", "");
        int userId = -1;
        String idmd5 = Utils.md5(userId == -1 ? "dev_id" : "" + userId);
        return guid.concat(idmd5);
    }

    public void setStreamQuality(int q) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(CTags.STREAM_QUALITY_TAG, q);
        editor.commit();

    }

    public Integer getStreamQuality() {
        // Falls back to CTags.HIGH_QUALITY when no quality has been saved.
        return mPreferences.getInt(CTags.STREAM_QUALITY_TAG, CTags.HIGH_QUALITY);
    }

    /**
     * Appends with a "|" separator except on the first entry; saving 12 and then 7 stores "12",
     * then "12|7".
     */
    public void saveStats(Long stationId) {
        SharedPreferences.Editor e = mPreferences.edit();
        String stats = mPreferences.getString(CTags.STREAM_STATS_TAG, "");

        if (stats.length() == 0) {
            stats = stats.concat(stationId.toString());
        } else {
            stats = stats.concat("|").concat(stationId.toString());
        }

        e.putString(CTags.STREAM_STATS_TAG, stats);
        e.commit();
    }

    /**
     * Returns null rather than an empty list when nothing is stored; "12|7" becomes ["12", "7"],
     * and the key is removed before parsing.
     */
    public synchronized List<String> getStats() {
        SharedPreferences.Editor e = mPreferences.edit();
        String stats = mPreferences.getString(CTags.STREAM_STATS_TAG, "");
        e.remove(CTags.STREAM_STATS_TAG);
        e.commit();

        // split() takes a regex, so the separator must be escaped
        String[] s = stats.split("\\|");
        List<String> list = null;
        if (!stats.isEmpty()) {
            list = new ArrayList<String>();
            for (int i = 0; i < s.length; i++) {
                list.add(s[i]);
            }
        }
        return list;
    }
}
