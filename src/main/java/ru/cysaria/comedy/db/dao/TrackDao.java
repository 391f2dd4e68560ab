/*
 * ORMLite DAO for TrackBean rows keyed by Long. getAllTracks loads every row with queryForAll.
 * UserDao creates one to upsert tracks before writing user-track links.
 */
package ru.cysaria.comedy.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import ru.cysaria.comedy.beans.TrackBean;

public class TrackDao extends BaseDaoImpl<TrackBean, Long> {

    public TrackDao(ConnectionSource cs, Class<TrackBean> tb) throws SQLException {
        super(cs, tb);
    }

    public List<TrackBean> getAllTracks() throws SQLException {
        return this.queryForAll();
    }
}
