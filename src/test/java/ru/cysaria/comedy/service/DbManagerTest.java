/*
 * Exercises DbManager's local user and favourites storage, starting each test from a fresh process
 * state. Tests log users in with addUserAndLogin and add and remove favourite tracks, stations and
 * news. They check that adding the same item twice leaves one entry, and that quit falls back to
 * the placeholder user with id 0 and deletes the stored user row. The ids helper turns any list of
 * track, station or news beans into their ids, so contents and order can be compared with one
 * assertion.
 */
package ru.cysaria.comedy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.cysaria.comedy.AppHost;
import ru.cysaria.comedy.beans.NewsBean;
import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.beans.TrackBean;
import ru.cysaria.comedy.beans.UserBean;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	private DbManager db;

	@Before
	public void setUp() throws Exception {
		AppHost.forgetProcessState();
		db = DbManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Picks the id by runtime type, trying TrackBean, then StationBean; anything else is cast to
	 * NewsBean, so a list of another type fails with ClassCastException.
	 */
	private static List<Long> ids(List<?> beans) {
		List<Long> ids = new ArrayList<>();
		for (Object bean : beans) {
			ids.add(bean instanceof TrackBean ? ((TrackBean) bean).id
					: bean instanceof StationBean ? ((StationBean) bean).id : ((NewsBean) bean).id);
		}
		return ids;
	}

	@Test
	public void startsWithThePlaceholderUser() {
		assertEquals(Long.valueOf(0), db.getUser().id);
		assertFalse(db.isAuthorized());
	}

	@Test
	public void loginWithFavouritesThenAddListAndRemove() {
		TrackBean noSample = new TrackBean(11, "Артист - Песня", "http://example.org/11.mp3", null);
		db.addUserAndLogin(new UserBean(7, "listener", "l@example.org", "key", false),
				Arrays.asList(new StationBean(202L, "Комеди", "Comedy", 1, null)), Arrays.asList(noSample));
		assertTrue(db.isAuthorized());
		assertEquals(Long.valueOf(7), db.getUser().id);
		assertEquals(Arrays.asList(202L), ids(db.getStations()));
		// Reading the sample back shows that the login call also stores the favourite tracks
		// passed with it, URL included.
		assertEquals("http://example.org/11.mp3", db.getTracks().get(0).sample);

		TrackBean track = new TrackBean(12, "Другая", null, "http://example.org/12.mp3");
		db.addFavTrack(track);
		// The second add of the same track leaves a single entry, as the id list of 11 and 12
		// below shows.
		db.addFavTrack(track);
		assertEquals(Arrays.asList(11L, 12L), ids(db.getTracks()));
		db.delFavTrack(track);
		assertEquals(Arrays.asList(11L), ids(db.getTracks()));

		StationBean station = new StationBean(301L, "Хиты", "Hits", 2, null);
		db.addFavStation(station);
		db.addFavStation(station);
		assertEquals(Arrays.asList(202L, 301L), ids(db.getStations()));
		db.delFavStation(station);
		assertEquals(Arrays.asList(202L), ids(db.getStations()));

		NewsBean news = new NewsBean(5L, "Новость", "Текст", "2026-12-01", "news");
		db.addFavNews(news);
		db.addFavNews(news);
		assertEquals(Arrays.asList(5L), ids(db.getNews()));
		db.delFavNews(news);
		assertTrue(db.getNews().isEmpty());
	}

	@Test
	public void aLaterLoginReplacesTheActiveUser() {
		// The second login replaces the first, so getUser returns id 8 and not 7.
		db.addUserAndLogin(new UserBean(7, "first", null, "k1", false));
		db.addUserAndLogin(new UserBean(8, "second", null, "k2", false));
		assertEquals(Long.valueOf(8), db.getUser().id);
	}

	@Test
	public void quitDropsTheUserAndFallsBackToThePlaceholder() throws Exception {
		db.addUserAndLogin(new UserBean(7, "listener", null, "key", false));
		db.addFavStation(new StationBean(202L, "Комеди", "Comedy", 1, null));
		db.quit();
		assertEquals(Long.valueOf(0), db.getUser().id);
		// The query goes through a new DbHelper rather than DbManager, to prove the row for user 7
		// is gone from storage and not only from the active user.
		assertNull(new DbHelper(RuntimeEnvironment.getApplication()).getUserDao().queryForId(7L));
	}

	@Test
	public void nrjStationsAreTaggedAndFound() {
		// Station 402 has a null fourth argument and is still stored and returned, in the order
		// given.
		db.setNrjStations(Arrays.asList(new StationBean(401L, "Ночь", "Night", 3, null), new StationBean(402L, "День", "Day", null, null)));
		assertEquals(Arrays.asList(401L, 402L), ids(db.getNrjStations()));
	}
}
