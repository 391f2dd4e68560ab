/*
 * Shared constants: preference keys, network and stream-quality levels, the main stream id,
 * sharing tags, broadcast actions and extras of the radio service, and stream-state codes. Most
 * string tags end with SUFFIX.
 */
package ru.cysaria.comedy.service;

public class CTags
{
	/**
	 * SUFFIX is not final, so fields that use it are built during class initialisation in text
	 * order. It must stay above them, or they would get "null" appended. Example: SHAPREFS_TAG
	 * becomes "sharedprefs_HUMOR".
	 */
	private static String SUFFIX = "_HUMOR";

	public static final String SHAPREFS_TAG = "sharedprefs" + SUFFIX;

	/**
	 * Network quality is kept as a long: 0 for bad, 1 for good.
	 */
	public static final long BAD_NETWORK_CONNECTION = 0;

	public static final long GOOD_NETWORK_CONNECTION = 1;
	
	public static final String STREAM_QUALITY_TAG = "stream_quality" + SUFFIX;

	/**
	 * -1 lies outside the known levels 1 and 2, so it marks a quality not yet chosen.
	 */
	public static final int UNKNOWN_QUALITY = -1;
	
	/*
	 * lowest quality for main stream
	 */
	public static final int LOW_QUALITY = 1;
	
	public static final int HIGH_QUALITY = 2;
	
	
	/**
	 * The same id as Config.ID_MAIN.
	 */
	public static final Long MAIN_STREAM_ID = 202L;
	
	/**
	 * Android package names of sibling apps.
	 */
	public static String APP_101_RU = "ru.ideast.ru101";
	public static String APP_AUTORADIO = "ru.ideast.auto";
	public static String APP_HUMOR_FM = "ru.ideast.comedy";
	public static String APP_RADIO_ROMANTICA = "ru.ideast.romantika";
	public static String APP_RADIO_NRJ = "ru.ideast.nrj";
	
	/**
	 * Preference key for stream statistics.
	 */
	public static final String STREAM_STATS_TAG = "stream_stats" + SUFFIX;
	
	public static final String FB_TAG = "https://social.example/sample.station";
	public static final String TW_TAG = " #SampleStation";
	public static final String VK_TAG = "http://social.example/samplestation";
	
	/*
	 * Radio service constants
	 */
	public static String RADIOSRV_BCAST_ACTION_META = "RadioService_meta" + SUFFIX;
	/**
	 * Intent actions and extra keys for broadcasts from the radio service. The suffix keeps them
	 * apart from those of other apps that use the same names.
	 */
	public static String RADIOSRV_BCAST_ACTION_MP_STATE = "RadioService_mp_state" + SUFFIX;
	public static String RADIOSRV_BCAST_DATA_META = "RadioService_b_data" + SUFFIX;
	public static String RADIOSRV_BCAST_DATA_BUFFER = "RadioService_bbuffer_data" + SUFFIX;
	public static String RADIOSRV_BCAST_DATA_STATE = "RadioService_state_data" + SUFFIX;
	public static String RADIOSRV_BCAST_BITRATE_ACTION_META = "RadioService_bitrate_meta" + SUFFIX;
	public static String RADIOSRV_BCAST_ACTION_CHANGE_BITRATE = "RadioService_mp_change_bitrate" + SUFFIX;
	public static String R_TIME_TAG = "r_timetags" + SUFFIX;
	public static String MSG_DATA_TAG = "RadioService_in_data" + SUFFIX;
	public static String MSG_SECOND_DATA_TAG = "RadioService_second_in_data" + SUFFIX;
	public static String WIFI_LOCK_NAME = "wakeLock" + SUFFIX;
	public static String CACHE_ROOT_PATH = "player_cache" + SUFFIX;
	
	public static String GALLERY_PIC_LIST = "Gallery_pic_list" + SUFFIX;
		
	/*
	 * Codes for stream state(s)
	 */
	public static final int RADIOSRV_STATE_STOPPED = -300;
	/**
	 * Stream-state codes fall in steps of -100: stopped -300, paused -200, playing -100. They
	 * cannot clash with the quality levels.
	 */
	public static final int RADIOSRV_STATE_PAUSED = -200;
	public static final int RADIOSRV_STATE_PLAYING = -100;
	
	/**
	 * A parallel set of codes, each one less than the matching state above. Buffering takes -102.
	 */
	public static final int RADIOSRV_M_STATE_STOPPED = -301;
	public static final int RADIOSRV_M_STATE_PAUSED = -201;
	public static final int RADIOSRV_M_STATE_PLAYING = -101;
	public static final int RADIOSRV_M_STATE_BUFFERING = -102;
	
	// state an error - buffer timeout exceeded
	public static final int RADIOSRV_STATE_BUFFER_EXCEEDED = -400;
		
	public static final String APP_NAME_FOR_PUSH = "Авторадио";
	
	public static final String PUSH_2_MAIN = "from_push_to_main" + SUFFIX;

}
