/*
 * ORMLite DAO for UserTrack join rows. It adds no methods and is used by UserDao for lookups,
 * inserts and deletes.
 */
package ru.cysaria.comedy.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import ru.cysaria.comedy.db.entity.UserTrack;

public class UserTrackDao extends BaseDaoImpl<UserTrack, Long> {

    public UserTrackDao(ConnectionSource cs, Class<UserTrack> utb) throws SQLException {
        super(cs, utb);
    }
}
