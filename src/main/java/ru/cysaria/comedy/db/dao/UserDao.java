/*
 * Manages users and their many-to-many links to tracks, stations and news through the UserTrack,
 * UserStation and UserNews join tables. Each add or delete first upserts the target row with its
 * own DAO, built on this DAO's connection source, so the link's foreign id points at an existing
 * row. The DAO then finds or changes the link rows and refreshes the user. Single-item methods
 * detect duplicates with a database query on the user_id column plus the track_id, station_id or
 * news_id column. The bulk methods instead scan the user's in-memory collection.
 */
package ru.cysaria.comedy.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.cysaria.comedy.beans.NewsBean;
import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.beans.TrackBean;
import ru.cysaria.comedy.beans.UserBean;
import ru.cysaria.comedy.db.entity.UserNews;
import ru.cysaria.comedy.db.entity.UserStation;
import ru.cysaria.comedy.db.entity.UserTrack;

public class UserDao extends BaseDaoImpl<UserBean, Long> {

    public UserDao(ConnectionSource cs, Class<UserBean> ub) throws SQLException {
        super(cs, ub);
    }

    public List<UserBean> getAllUsers() throws SQLException {
        return this.queryForAll();
    }

    /**
     * Matches by id with equals rather than by object identity, so a freshly built TrackBean with
     * the same id counts as present. An empty collection returns false.
     */
    private boolean contains(Collection<UserTrack> uts, TrackBean tb) {
        for (UserTrack ut : uts) {
            if (ut.track.id.equals(tb.id)) return true;
        }
        return false;
    }

    private boolean contains(Collection<UserStation> uss, StationBean sb) {
        for (UserStation us : uss) {
            if (us.station.id.equals(sb.id)) return true;
        }
        return false;
    }

    /**
     * Upserts every track, then links only those whose id is absent from user.tracks as read at
     * the start. Empty input writes nothing but still refreshes the user.
     */
    public void addTracksToUser(UserBean user, List<TrackBean> tracks) throws SQLException {
        TrackDao tdao = new TrackDao(getConnectionSource(), TrackBean.class);
        UserTrackDao utdao = new UserTrackDao(getConnectionSource(), UserTrack.class);
        Collection<UserTrack> uts = user.tracks;
        for (TrackBean tb : tracks) {
            // A track with no sample falls back to its url before it is saved, so the stored row
            // always has a sample value.
            if (tb.sample == null) tb.sample = tb.url;
            tdao.createOrUpdate(tb);
            // The upsert runs even for tracks the user already has, so their row data is updated
            // while no second link is made.
            if (!contains(uts, tb)) {
                UserTrack ut = new UserTrack(tb, user);
                utdao.create(ut);
            }
        }
        // Re-reads the user from the database after all link rows are written, so the caller's
        // object reflects the new state.
        this.refresh(user);
    }

    /**
     * Same flow as addTracksToUser for stations, without any field defaulting.
     */
    public void addStationsToUser(UserBean user, List<StationBean> stations) throws SQLException {
        StationDao sdao = new StationDao(getConnectionSource(), StationBean.class);
        UserStationDao udao = new UserStationDao(getConnectionSource(), UserStation.class);
        Collection<UserStation> uss = user.stations;
        for (StationBean sb : stations) {
            sdao.createOrUpdate(sb);
            if (!contains(uss, sb)) {
                UserStation us = new UserStation(sb, user);
                udao.create(us);
            }
        }
        this.refresh(user);
    }

    /**
     * Returns true only when a new link row was written. For example, if a row with this track_id
     * and user_id already exists, sel has size 1 and the method returns false without writing.
     */
    public boolean addTrackToUser(UserBean user, TrackBean track) throws SQLException {
        boolean result = true;
        TrackDao tdao = new TrackDao(getConnectionSource(), TrackBean.class);
        tdao.createOrUpdate(track);

        UserTrackDao utdao = new UserTrackDao(getConnectionSource(), UserTrack.class);
        UserTrack ut = new UserTrack(track, user);

        Map<String, Object> ftut= new HashMap<String, Object>();
        ftut.put("track_id", track.id);
        ftut.put("user_id", user.id);

        // queryForFieldValues matches rows where every map entry equals its column, here both
        // foreign ids together.
        List<UserTrack> sel= utdao.queryForFieldValues(ftut);
        if( (sel!=null) && (sel.size()<1))
        {
            utdao.createOrUpdate(ut);
            this.refresh(user);
        }
        else
            result=false;
        return result;
    }

    /**
     * Deletes every link row between this user and track, including duplicates, and returns true.
     * It returns false if none exist. The track row itself is upserted first and never removed.
     */
    public boolean delTrackFromUser(UserBean user, TrackBean track) throws SQLException {
        TrackDao tdao = new TrackDao(getConnectionSource(), TrackBean.class);
        tdao.createOrUpdate(track);

        UserTrackDao utdao = new UserTrackDao(getConnectionSource(), UserTrack.class);

        Map<String, Object> ftut= new HashMap<String, Object>();
        ftut.put("track_id", track.id);
        ftut.put("user_id", user.id);

        List<UserTrack> sel= utdao.queryForFieldValues(ftut);
        if( (sel!=null) && (sel.size()>0))
        {
            utdao.delete(sel);
            this.refresh(user);
            return true;
        }
        else
            return false;
    }

    /**
     * Mirrors addTrackToUser for stations: upsert the station, query by station_id and user_id,
     * and create the link only when the query comes back empty.
     */
    public boolean addStationToUser(UserBean user, StationBean stat) throws SQLException {
        boolean result = true;
        StationDao sdao = new StationDao(getConnectionSource(), StationBean.class);
        sdao.createOrUpdate(stat);

        UserStationDao udao = new UserStationDao(getConnectionSource(), UserStation.class);
        UserStation us = new UserStation(stat, user);
        Map<String, Object> fu= new HashMap<String, Object>();
        fu.put("station_id", stat.id);
        fu.put("user_id", user.id);

        List<UserStation> sel= udao.queryForFieldValues(fu);
        if( (sel!=null) && (sel.size()<1))
        {
            udao.createOrUpdate(us);
            this.refresh(user);
        }
        else
            result=false;
        return result;
    }

    /**
     * Removes all matching user-station links and refreshes the user, returning false when there
     * was nothing to delete.
     */
    public boolean delStationFromUser(UserBean user, StationBean stat) throws SQLException {
        boolean result = true;
        StationDao sdao = new StationDao(getConnectionSource(), StationBean.class);
        sdao.createOrUpdate(stat);

        UserStationDao udao = new UserStationDao(getConnectionSource(), UserStation.class);
        Map<String, Object> fu= new HashMap<String, Object>();
        fu.put("station_id", stat.id);
        fu.put("user_id", user.id);

        List<UserStation> sel= udao.queryForFieldValues(fu);
        if( (sel!=null) && (sel.size()>0))
        {
            udao.delete(sel);
            this.refresh(user);
        }
        else
            result=false;
        return result;
    }

    /**
     * Mirrors addTrackToUser for news: upsert, look up by news_id and user_id, create the link
     * only if none is found.
     */
    public boolean addNewsToUser(UserBean user, NewsBean newsB) throws SQLException {
        boolean result = true;
        NewsDao sdao = new NewsDao(getConnectionSource(), NewsBean.class);
        sdao.createOrUpdate(newsB);
        UserNewsDao udao = new UserNewsDao(getConnectionSource(), UserNews.class);
        UserNews newsU = new UserNews(newsB, user);
        Map<String, Object> fu= new HashMap<String, Object>();
        fu.put("news_id", newsB.id);
        fu.put("user_id", user.id);

        List<UserNews> sel= udao.queryForFieldValues(fu);
        if( (sel!=null) && (sel.size()<1))
        {
            udao.createOrUpdate(newsU);
            this.refresh(user);
        }
        else
            result=false;
        return result;
    }
    /**
     * Removes all user-news links for this pair and refreshes the user, returning false when none
     * matched.
     */
    public boolean delNewsFromUser(UserBean user, NewsBean newsB) throws SQLException {
        boolean result = true;
        NewsDao sdao = new NewsDao(getConnectionSource(), NewsBean.class);
        sdao.createOrUpdate(newsB);

        UserNewsDao udao = new UserNewsDao(getConnectionSource(), UserNews.class);
        Map<String, Object> fu= new HashMap<String, Object>();
        fu.put("news_id", newsB.id);
        fu.put("user_id", user.id);

        List<UserNews> sel= udao.queryForFieldValues(fu);
        if( (sel!=null) && (sel.size()>0))
        {
            udao.delete(sel);
            this.refresh(user);
        }
        else
            result=false;
        return result;
    }
    /**
     * Deletes the user's join rows for tracks, stations and news before the user row, so no link
     * row is left pointing at a removed user. The result is false on every path.
     */
    public boolean deleteWithForeign(UserBean user) throws SQLException {
        UserTrackDao utdao = new UserTrackDao(getConnectionSource(), UserTrack.class);
        UserStationDao usdao = new UserStationDao(getConnectionSource(), UserStation.class);
        UserNewsDao undao = new UserNewsDao(getConnectionSource(), UserNews.class);
        // Relies on user.tracks, stations and news being loaded and non-null. Only the link rows
        // go; track, station and news rows remain.
        utdao.delete(user.tracks );
        usdao.delete(user.stations );
        undao.delete(user.news );
        this.delete(user);
        return false;
    }
}
