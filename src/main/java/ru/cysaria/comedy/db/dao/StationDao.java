/*
 * ORMLite DAO for StationBean rows keyed by Long. getAllStations loads every row with queryForAll.
 * UserDao creates one to upsert stations before writing user-station links.
 */
package ru.cysaria.comedy.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import ru.cysaria.comedy.beans.StationBean;

public class StationDao extends BaseDaoImpl<StationBean, Long> {

    public StationDao(ConnectionSource cs, Class<StationBean> sb) throws SQLException {
        super(cs, sb);
    }

    public List<StationBean> getAllStations() throws SQLException {
        return this.queryForAll();
    }
}
