/*
 * ORMLite DAO for UserNews join rows. It adds no methods and is used by UserDao for lookups,
 * inserts and deletes.
 */
package ru.cysaria.comedy.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import ru.cysaria.comedy.db.entity.UserNews;

public class UserNewsDao extends BaseDaoImpl<UserNews, Long> {

    public UserNewsDao(ConnectionSource cs, Class<UserNews> utb) throws SQLException {
        super(cs, utb);
    }
}
