/*
 * ORMLite DAO for UserStation join rows. It adds no methods and is used by UserDao for lookups,
 * inserts and deletes.
 */
package ru.cysaria.comedy.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import ru.cysaria.comedy.db.entity.UserStation;

public class UserStationDao extends BaseDaoImpl<UserStation, Long> {

    public UserStationDao(ConnectionSource cs, Class<UserStation> utb) throws SQLException {
        super(cs, utb);
    }
}
