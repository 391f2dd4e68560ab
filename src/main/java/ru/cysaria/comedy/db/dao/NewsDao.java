/*
 * ORMLite DAO for NewsBean rows keyed by Long. getAllNews returns every row through queryForAll.
 * UserDao builds one to upsert news before linking it to a user.
 */
package ru.cysaria.comedy.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import ru.cysaria.comedy.beans.NewsBean;

public class NewsDao extends BaseDaoImpl<NewsBean, Long> {

    public NewsDao(ConnectionSource cs, Class<NewsBean> nb) throws SQLException {
        super(cs, nb);
    }

    public List<NewsBean> getAllNews() throws SQLException {
        return this.queryForAll();
    }
}
