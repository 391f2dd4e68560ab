/*
 * Keeps one shared handle on the local database and tracks which stored user is the current one,
 * exposing that user's favorite tracks, stations and news. Construction saves a placeholder user
 * with id 0 and then calls login(), which picks the first row flagged active or falls back to the
 * placeholder. Adding a user clears the active flag on every stored user before saving the new one
 * as active and logging in again, and quit() undoes this for a real user. SQL errors are printed
 * and swallowed, so callers see null results or unchanged data rather than exceptions.
 */
package ru.cysaria.comedy.service;

import android.content.Context;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.cysaria.comedy.beans.NewsBean;
import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.beans.TrackBean;
import ru.cysaria.comedy.beans.UserBean;
import ru.cysaria.comedy.db.dao.StationDao;
import ru.cysaria.comedy.db.entity.UserNews;
import ru.cysaria.comedy.db.entity.UserStation;
import ru.cysaria.comedy.db.entity.UserTrack;

public class DbManager {

    private static DbManager mInstance = null;
    private static String TAG = "DB";
    private Context mContext;
    private DbHelper dbHelper;
    /**
     * Id of the placeholder user; login() falls back to the row with this id, and isAuthorized()
     * and quit() treat it as meaning no real user.
     */
    private Long DEFAULT = 0l;
    /**
     * The group_id value that setNrjStations stamps onto stations and that getNrjStations filters
     * on to read them back.
     */
    private Integer NRG_GROUP = 6666;

    /**
     * Placeholder row written in the constructor so that login() has a row to fall back to when no
     * user is flagged active.
     */
    private UserBean unauthorized = new UserBean(DEFAULT, "unauthorized", null, null, false);

    /**
     * The user that every favorite operation and list getter works on; only login() assigns it,
     * and it stays null if the first login query throws.
     */
    private UserBean current;

    /**
     * When true, quit() removes the user through deleteWithForeign right after clearing its active
     * flag.
     */
    private boolean deleteOnQuit = true;

    private DbManager(Context context) {
        mContext = context;
        dbHelper = new DbHelper(mContext);

        try {
            // The placeholder must exist before login() runs below, because its fallback looks the
            // row up by this id.
            dbHelper.getUserDao().createOrUpdate(unauthorized);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        login();
    }

    /**
     * Lazy double-checked creation; the context from the first call is kept for the singleton's
     * lifetime and later contexts are ignored.
     */
    public static DbManager getInstance(Context context) {

        if (mInstance == null) {
            synchronized (PreferencesStorage.class) {
                if (mInstance == null) {
                    mInstance = new DbManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds and removes a test track and station for the current user, logging list sizes; refresh
     * reloads current from the database between steps so its collections match stored rows.
     */
    public void test() {
        try {
            TrackBean tr = new TrackBean(66l, "test", "none", "none2");
            addFavTrack(tr);
            List<TrackBean> tracks = getTracks();
            Log.d(TAG, "tracks.size=" + tracks.size());

            dbHelper.getUserDao().refresh(current);
            delFavTrack(tr);
            List<TrackBean> tracks2 = getTracks();
            Log.d(TAG, "tracks.size=" + tracks2.size());
            StationBean s = new StationBean(66l, "test", "none",2,"none2");
            addFavStation(s);
            List<StationBean> stations = getStations();
            Log.d(TAG, "stations.size=" + stations.size());

            dbHelper.getUserDao().refresh(current);
            delFavStation(s);
            List<StationBean> stations2 = getStations();
            Log.d(TAG, "stations.size=" + stations2.size());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Selects stations whose group_id equals NRG_GROUP; returns null if the query throws.
     */
    public List<StationBean> getNrjStations() {
        List<StationBean> list = null;
        try {
            StationDao tdao = dbHelper.getStationDao();
            list = tdao.queryBuilder().where().eq("group_id", NRG_GROUP).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each bean is changed in place to carry NRG_GROUP before createOrUpdate, so getNrjStations
     * finds it later; a null list does nothing.
     */
    public void setNrjStations(List<StationBean> stations) {
        try {
            StationDao tdao = dbHelper.getStationDao();
            if (stations != null) {
                for (StationBean sb : stations) {
                    sb.groupId = NRG_GROUP;
                    tdao.createOrUpdate(sb);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a user is loaded and its id differs from the placeholder id.
     */
    public boolean isAuthorized() {
        return current != null && current.id != DEFAULT;
    }

    /**
     * This method and the other add/delete favorite methods pass current straight to the user DAO,
     * so they depend on login() having set it.
     */
    public void addFavTrack(TrackBean t) {
        try {
            dbHelper.getUserDao().addTrackToUser(current, t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delFavTrack(TrackBean t) {
        try {
            dbHelper.getUserDao().delTrackFromUser(current, t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void addFavStation(StationBean s) {
        try {
            dbHelper.getUserDao().addStationToUser(current, s);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void delFavStation(StationBean s) {
        try {
            dbHelper.getUserDao().delStationFromUser(current, s);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addFavNews(NewsBean n) {
        try {
            dbHelper.getUserDao().addNewsToUser(current, n);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delFavNews(NewsBean n) {
        try {
            dbHelper.getUserDao().delNewsFromUser(current, n);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads current.tracks instead of querying here, so the result reflects current as last loaded
     * or refreshed; a null current throws NullPointerException.
     */
    public List<TrackBean> getTracks() {
        List<TrackBean> tracks = new ArrayList<TrackBean>();
        for (UserTrack ut : current.tracks) {
            tracks.add(ut.track);
        }
        return tracks;
    }

    /**
     * Same approach as getTracks, over current.stations.
     */
    public List<StationBean> getStations() {
        List<StationBean> stations = new ArrayList<StationBean>();
        for (UserStation us : current.stations) {
            stations.add(us.station);
        }
        return stations;
    }


    /**
     * Same approach as getTracks, over current.news.
     */
    public List<NewsBean> getNews() {
        List<NewsBean> news = new ArrayList<NewsBean>();
        for (UserNews un : current.news) {
            news.add(un.news);
        }
        return news;
    }


    /**
     * Clearing every stored flag first leaves bean as the only active row, so the login() below
     * selects it; for example, with users 5 (active) and 9 stored, adding 12 leaves only 12
     * active.
     */
    public void addUserAndLogin(UserBean bean) {
        try {
            List<UserBean> users = dbHelper.getUserDao().queryForAll();
            for (UserBean u : users) {
                u.active = false;
                dbHelper.getUserDao().update(u);
            }
            bean.active = true;
            dbHelper.getUserDao().createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even if saving failed, in which case it picks whatever row is still active or the
        // placeholder.
        login();
    }

    /**
     * Like the single-argument version, but also attaches tracks and stations to the new user;
     * login() has to run first so current points at bean before the lists are added.
     */
    public void addUserAndLogin(UserBean bean, List<StationBean> stations, List<TrackBean> tracks) {
        try {
            List<UserBean> users = dbHelper.getUserDao().queryForAll();
            for (UserBean u : users) {
                u.active = false;
                dbHelper.getUserDao().update(u);
            }
            bean.active = true;
            dbHelper.getUserDao().createOrUpdate(bean);
            login();

            // Reloads current from the database before its favorite collections are extended.
            dbHelper.getUserDao().refresh(current);
            dbHelper.getUserDao().addTracksToUser(current, tracks);
            dbHelper.getUserDao().addStationsToUser(current, stations);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If several rows are active, the first one the query returns wins; with none active, current
     * becomes the placeholder.
     */
    public void login() {
        try {
            List<UserBean> active = dbHelper.getUserDao().queryBuilder().where().eq("active", true).query();
            if (active.size() > 0) {
                current = active.get(0);
            } else {
                current = dbHelper.getUserDao().queryForId(DEFAULT);
            }

            Log.d(TAG, "login():current=" + current);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for the placeholder or a null user; for a real user it clears active, deletes
     * the row when deleteOnQuit is set, and then login() picks the next active row or the
     * placeholder.
     */
    public void quit() {
        if (current != null && current.id != DEFAULT) {
            current.active = false;

            try {
                dbHelper.getUserDao().update(current);
                if (deleteOnQuit) {
                    dbHelper.getUserDao().deleteWithForeign(current);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            login();
        }
    }

    public UserBean getUser() {
        return current;
    }
}
