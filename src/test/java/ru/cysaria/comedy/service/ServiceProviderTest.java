/*
 * Calls each ServiceProvider request against the ApiServer and checks the parsed responses; the
 * server and AppHost's process state are reset before every test. The tests cover the station
 * catalogue, authorization, per-user favourites with sync, on-air streams, history and search,
 * charts, text sections and random images. They also cover the write-only calls: stats, messages,
 * feedback and polls. Failures are checked by comparing a response's errorCode with
 * ServiceProvider's constants. The api field keeps the server so that a test can read back what it
 * received.
 */
package ru.cysaria.comedy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import apistub.ApiServer;
import ru.cysaria.comedy.AppHost;
import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.beans.StationStreamBean;
import ru.cysaria.comedy.beans.TrackHistoryBean;
import ru.cysaria.comedy.beans.UserBean;
import ru.cysaria.comedy.service.json.BaseResponse;
import ru.cysaria.comedy.service.json.BroadcastHistoryResponse;
import ru.cysaria.comedy.service.json.PlayingTrackResponse;
import ru.cysaria.comedy.service.json.StationStreamResponse;

@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {

	private ApiServer api;
	private ServiceProvider sp;

	@Before
	public void setUp() throws Exception {
		AppHost.forgetProcessState();
		api = ApiServer.start();
		api.reset();
		// Each test builds its own ServiceProvider instead of taking one from getInstance.
		sp = new ServiceProvider(RuntimeEnvironment.getApplication());
	}

	private static List<Long> ids(List<StationBean> stations) {
		List<Long> ids = new ArrayList<>();
		for (StationBean s : stations) {
			ids.add(s.id);
		}
		return ids;
	}

	@Test
	public void catalogueListsGroupsStationsAndAboutOne() {
		assertEquals("Юмор", sp.getGroups().groups.get(0).name);
		// With arguments 1, 1, 1 a single station, 203, comes back, while allcount still reports
		// 3, so allcount counts more than the returned page.
		assertEquals(List.of(203L), ids(sp.getStationsByGroup(1, 1, 1).stations));
		assertEquals(Integer.valueOf(3), sp.getStationsByGroup(1, 1, 1).allcount);
		assertEquals(List.of(203L, 301L), ids(sp.getRecommendedStation(202, 0, 10).stations));
		assertEquals(List.of(202L, 301L), ids(sp.getBroadcastStation().stations));
		assertEquals("Юмор круглые сутки", sp.getAboutStation(202).station.get(0).desc);
		// An unknown station id gives DATA_NOT_FOUND in errorCode instead of an exception.
		assertEquals(Integer.valueOf(ServiceProvider.DATA_NOT_FOUND), sp.getAboutStation(999).errorCode);
	}

	@Test
	public void authorizationCreatesFindsAndRefusesUsers() {
		// The first call with an unknown login creates the user. The second call with the same
		// password returns the same id and authkey, so it finds that user rather than creating
		// another.
		UserBean created = sp.authorization("newcomer", "pw").user;
		UserBean again = sp.authorization("newcomer", "pw").user;
		assertEquals(created.id, again.id);
		assertEquals(created.authkey, again.authkey);
		// A known login with a different password is refused with INVALID_ACCOUNT_DATA.
		assertEquals(Integer.valueOf(ServiceProvider.INVALID_ACCOUNT_DATA), sp.authorization("newcomer", "other").errorCode);
		assertEquals(Integer.valueOf(ServiceProvider.NO_ERROR), sp.checkAuthorization(created.id, created.authkey).errorCode);
		assertEquals(Integer.valueOf(ServiceProvider.USER_NOT_AUTHORIZED), sp.checkAuthorization(created.id, "wrong").errorCode);
	}

	@Test
	public void favouritesAreKeptPerUser() {
		UserBean user = sp.authorization("listener", "secret").user;
		// A first add reports errorCode 0; repeating the same station reports
		// STATION_ALREADY_IN_FAVOURITES.
		assertEquals(Integer.valueOf(0), sp.addStationToFavorites(202, user.id, user.authkey).errorCode);
		assertEquals(Integer.valueOf(ServiceProvider.STATION_ALREADY_IN_FAVOURITES),
				sp.addStationToFavorites(202, user.id, user.authkey).errorCode);
		sp.addStationToFavorites(301, user.id, user.authkey);
		assertEquals(List.of(202L, 301L), ids(sp.getFavotitesStation(user.id, user.authkey, 0, 10).stations));
		sp.deleteFavoriteStation(202, user.id, user.authkey);
		assertEquals(List.of(301L), ids(sp.getFavotitesStation(user.id, user.authkey, 0, 10).stations));
		// Synchronizing with a JSON id array replaces the whole favourite list: 301 is dropped,
		// and 203 and 204 remain in the given order.
		sp.synchronizationUserStation("[203,204]", user.id, user.authkey);
		assertEquals(List.of(203L, 204L), ids(sp.getFavotitesStation(user.id, user.authkey, 0, 10).stations));
		assertEquals(Integer.valueOf(ServiceProvider.USER_NOT_AUTHORIZED),
				sp.getFavotitesStation(user.id, "wrong", 0, 10).errorCode);

		sp.addTrackToFavorites(202, 1002, user.id, user.authkey);
		sp.addTrackToFavorites(202, 1003, user.id, user.authkey);
		sp.deleteFavoriteTrack(1002, user.id, user.authkey);
		assertEquals(Long.valueOf(1003), sp.getFavoritesTrack(user.id, user.authkey, 0, 10).tracks.get(0).id);
		sp.synchronizationUserTracks("[1005]", user.id, user.authkey);
		assertEquals(Long.valueOf(1005), sp.getFavoritesTrack(user.id, user.authkey, 0, 10).tracks.get(0).id);
		// An id the server doesn't know, such as 9999, makes track sync fail with
		// DATA_NOT_SYNCHRONIZED.
		assertEquals(Integer.valueOf(ServiceProvider.DATA_NOT_SYNCHRONIZED),
				sp.synchronizationUserTracks("[9999]", user.id, user.authkey).errorCode);
	}

	@Test
	public void onAirStreamsTrackHistoryAndSearchAgree() throws Exception {
		// Quality 2 yields a 128 kbit/s first playlist entry and quality 1 yields 48, both for
		// station 202.
		StationStreamBean high = sp.getStationStream(202, 2, "device").stream;
		StationStreamBean low = sp.getStationStream(202, 1, "device").stream;
		// A stream bean goes into a Bundle with its playlist.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(high);
		assertEquals(2, high.playlist.size());
		assertEquals(128, high.playlist.get(0).bitrate);
		assertEquals(48, low.playlist.get(0).bitrate);
		// Cuts the URL at the first slash from index 8 onward; for an http URL that index is past
		// the double slash, so the cut keeps scheme, host and port. The low stream must start with
		// the same prefix, meaning it comes from the same server.
		String server = high.playlist.get(0).url.substring(0, high.playlist.get(0).url.indexOf('/', 8) + 1);
		assertTrue(low.playlist.get(0).url.startsWith(server));
		StationStreamResponse silent = sp.getStationStream(204, 2, "device");
		// Station 204 has no stream, and the response carries a null stream rather than throwing.
		assertNull(silent.stream);

		PlayingTrackResponse full = sp.getPlayingTrackInfo(202, false);
		PlayingTrackResponse brief = sp.getPlayingTrackInfo(202, true);
		assertEquals(full.track.id, brief.track.id);
		assertNotNull(full.track.albumTitle);
		// The brief form (true) leaves albumTitle null while the full form fills it, and both name
		// the same track.
		assertNull(brief.track.albumTitle);

		BroadcastHistoryResponse history = sp.getBroadcastHistory(202, 0, 3);
		TrackHistoryBean last = history.tracks.get(0);
		// The current track's startTime in seconds must equal the newest history entry's start in
		// seconds plus its minutes:seconds duration. For example, a start of 1000 s with duration
		// 3:20 gives 1000 + 180 + 20 = 1200.
		assertEquals(full.track.startTime.longValue(), last.time.getTime() / 1000 + Long.parseLong(last.duration.split(":")[0]) * 60
				+ Long.parseLong(last.duration.split(":")[1]));
		// History is newest first: the second entry started before the first.
		assertTrue(history.tracks.get(1).time.before(last.time));

		// Searching the moment the previous track started, by local date parts with a zero-based month.
		Calendar moment = Calendar.getInstance();
		moment.setTime(last.time);
		// One minute after the newest history entry started falls inside that track, so the search
		// is anchored on it.
		moment.add(Calendar.MINUTE, 1);
		List<TrackHistoryBean> forward = sp.getSearchBroadcastair(202, moment.get(Calendar.YEAR), moment.get(Calendar.MONTH),
				moment.get(Calendar.DAY_OF_MONTH), moment.get(Calendar.HOUR_OF_DAY), moment.get(Calendar.MINUTE), 0).tracks;
		List<TrackHistoryBean> backward = sp.getSearchBroadcastair(202, moment.get(Calendar.YEAR), moment.get(Calendar.MONTH),
				moment.get(Calendar.DAY_OF_MONTH), moment.get(Calendar.HOUR_OF_DAY), moment.get(Calendar.MINUTE), 1).tracks;
		// With direction 0 the list starts at the track playing at that moment and then gives the
		// one now on air; with 1 the second entry is the track before it.
		assertEquals(last.id, forward.get(0).id);
		assertEquals(full.track.uid, forward.get(1).id);
		assertEquals(history.tracks.get(1).id, backward.get(1).id);
	}

	@Test
	public void chartsListTheirTracks() {
		// The first chart reports 3 tracks in counttrack, and an unknown chart id such as 42 gives
		// DATA_NOT_FOUND.
		assertEquals(Integer.valueOf(3), sp.getCharts().charts.get(0).counttrack);
		assertEquals("Летний хит", sp.getChart(1).tracks.get(1).title);
		assertEquals(Integer.valueOf(ServiceProvider.DATA_NOT_FOUND), sp.getChart(42).errorCode);
	}

	@Test
	public void textsComeByParentAndPage() {
		// Both text calls return three entries for the parent key news; the humor sections below
		// are read with arguments 10, 0, except news, which is read with 1, 1.
		assertEquals(3, sp.getGroupTextData("news").groupTexts.size());
		assertEquals(3, sp.getListTextData("news").groupTexts.size());
		assertEquals("Конкурс для слушателей", sp.getHumorNews(1, 1).groupTexts.get(0).t1);
		assertEquals("Анекдот", sp.getHumorAnecdotes(10, 0).groupTexts.get(0).t1);
		assertEquals("Утреннее шоу", sp.getHumorPrograms(10, 0).groupTexts.get(0).t1);
		assertEquals("История слушателя", sp.getHumorLiveStories(10, 0).groupTexts.get(0).t1);
		assertEquals("Кот и пылесос", sp.getHumorFunnyPics(10, 0).groupTexts.get(0).t1);
	}

	@Test
	public void randomImagesOfTheTwoSetsDifferInColour() throws Exception {
		// Each call returns an image URL that ImageIO fetches and decodes, so the top-left pixel's
		// packed ARGB value can be compared.
		int fun = ImageIO.read(new URL(sp.getRandImage("android", false).randomImageBean.image)).getRGB(0, 0);
		int plain = ImageIO.read(new URL(sp.getRandImage("android", true).randomImageBean.image)).getRGB(0, 0);
		// The fun set is warm (red over blue), the default set cool.
		assertTrue(((fun >> 16) & 0xff) > (fun & 0xff));
		assertTrue(((plain >> 16) & 0xff) < (plain & 0xff));
		// An unknown platform name gives no image bean rather than an error.
		assertNull(sp.getRandImage("toaster", true).randomImageBean);
	}

	@Test
	public void pushIsDeliveredOnceAndPostsAreStored() {
		// Pending push messages are handed out once: the first call gets both, and a second call
		// gets none.
		assertEquals(2, sp.getPush().pushMessages.size());
		assertEquals(0, sp.getPush().pushMessages.size());

		sp.sendStatHeard("202", "dev");
		sp.sendStatHeard("202", "dev");
		// Repeated calls are not merged, so two sendStatHeard calls for station 202 give a count
		// of 2.
		assertEquals(2, api.heardCount(202));
		assertEquals(Integer.valueOf(0), sp.sendMessage(202, "Привет", "Текст", "key").errorCode);
		// received returns the parameters the server got for a method name, here showing that the
		// message text was sent as data.
		assertEquals("Текст", api.received("send_message").get(0).get("data"));
		assertEquals(Integer.valueOf(0), sp.sendFeedback("Имя", "1", "brand", "model", "Спасибо").errorCode);
		assertEquals(Integer.valueOf(0), sp.polltrack(202, 1002, "main", 5).errorCode);

		// An empty third argument makes polltrack return INVALID_PARAMS_FORMAT. The server still
		// holds only the earlier poll, so this call never reached it.
		BaseResponse missing = sp.polltrack(202, 1002, "", 5);
		assertEquals(Integer.valueOf(ServiceProvider.INVALID_PARAMS_FORMAT), missing.errorCode);
		assertEquals(1, api.received("poll_track").size());
	}
}
