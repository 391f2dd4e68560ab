/*
 * OrmLite helper for the app database. On first open it creates seven tables, and on a version
 * change it drops all of them and builds them again. getUserDao caches one UserDao until close,
 * while getStationDao builds a new StationDao on each call.
 */
package ru.cysaria.comedy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.cysaria.comedy.beans.NewsBean;
import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.beans.TrackBean;
import ru.cysaria.comedy.beans.UserBean;
import ru.cysaria.comedy.db.dao.StationDao;
import ru.cysaria.comedy.db.dao.UserDao;
import ru.cysaria.comedy.db.entity.UserNews;
import ru.cysaria.comedy.db.entity.UserStation;
import ru.cysaria.comedy.db.entity.UserTrack;

public class DbHelper extends OrmLiteSqliteOpenHelper{

	private static final String DATABASE_NAME = "ru.ideast.comedy.db";
	/**
	 * Raising this makes OrmLite call onUpgrade, which wipes every table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final String TAG = DbHelper.class.getSimpleName();
	
	/**
	 * Lazily built by getUserDao and cleared in close.
	 */
	private UserDao userDao = null; 
	
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// A failure on any table is wrapped in a RuntimeException, so opening the database
			// fails instead of continuing with a partial schema.
			TableUtils.createTable(connectionSource, UserBean.class);
			TableUtils.createTable(connectionSource, TrackBean.class);
			TableUtils.createTable(connectionSource, StationBean.class);
			TableUtils.createTable(connectionSource, NewsBean.class);
			TableUtils.createTable(connectionSource, UserTrack.class);
			TableUtils.createTable(connectionSource, UserStation.class);
			TableUtils.createTable(connectionSource, UserNews.class);
		} catch (SQLException e) {
			Log.e(TAG, "error creating DB " + DATABASE_NAME);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// The true flag ignores errors, so a table that is missing does not stop the rest from
			// being dropped. All stored rows are lost before onCreate rebuilds the schema.
			TableUtils.dropTable(connectionSource, UserBean.class, true);
			TableUtils.dropTable(connectionSource, TrackBean.class, true);
			TableUtils.dropTable(connectionSource, StationBean.class, true);	
			TableUtils.dropTable(connectionSource, NewsBean.class, true);
			TableUtils.dropTable(connectionSource, UserTrack.class, true);
			TableUtils.dropTable(connectionSource, UserStation.class, true);
			TableUtils.dropTable(connectionSource, UserNews.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "error upgrading db "+DATABASE_NAME+"from ver "+oldVer );
			throw new RuntimeException(e);
		}
	}
	
	public UserDao getUserDao() throws SQLException {
		// Created once and then reused, so callers share one UserDao per open helper.
		if (userDao == null) {
			userDao = new UserDao(getConnectionSource(), UserBean.class);
		}
		return userDao;
	}
	
	public StationDao getStationDao() throws SQLException {
		// Not cached: each call builds a fresh StationDao on the current connection source.
		return new StationDao(getConnectionSource(), StationBean.class);
	}
	
	
	@Override
	public void close() {
		super.close();
		// Cleared after closing so that a later getUserDao builds a new DAO rather than reusing
		// one bound to the closed connection.
		userDao = null;
	}

}
