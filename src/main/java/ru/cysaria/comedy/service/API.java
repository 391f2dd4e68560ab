/*
 * Builds every endpoint once, when the class is first loaded, by joining BASE with a fixed path.
 */
package ru.cysaria.comedy.service;

/**
 * Endpoints of the radio's API server. ServiceProvider appends "name=value" pairs straight after
 * each constant, so every one ends in '?'. The server's base URL is the setting
 * "ru.cysaria.comedy.api" (a system property), which points at this machine unless set.
 */
public class API {

    /**
     * The property is read once, when the class initializes, so it must be set before API is first
     * used; a later change reaches neither BASE nor any endpoint, since each endpoint is built
     * from BASE at that same moment.
     */
    public static final String BASE = System.getProperty("ru.cysaria.comedy.api", "http://localhost:8095/api/");

    /**
     * With BASE equal to "B/" this is "B/groups?"; the paths carry no leading slash, so BASE must
     * end in '/'.
     */
    public static final String GET_GROUP = BASE + "groups?";
    public static final String GET_STATIONS_BY_GROUP = BASE + "stations?";
    public static final String GET_RECOMMENDED_STATION = BASE + "recommended?";
    public static final String GET_BROADCAST_STATION = BASE + "broadcast_stations?";
    public static final String GET_ABOUT_STATION = BASE + "about_station?";
    public static final String AUTHORIZATION = BASE + "authorization?";
    public static final String CHECK_AUTHORIZATION = BASE + "check_authorization?";
    public static final String ADD_STATION_TO_FAVORITES = BASE + "fav_station_add?";
    public static final String DELETE_FAVORITE_STATION = BASE + "fav_station_delete?";
    /**
     * The fav_ endpoints come in add, delete, list and sync sets, one set for stations and one for
     * tracks.
     */
    public static final String GET_FAVORITES_STATION = BASE + "fav_stations?";
    public static final String SYNCHRONIZATION_USER_STATION = BASE + "fav_stations_sync?";
    public static final String ADD_TRACK_TO_FAVORITES = BASE + "fav_track_add?";
    public static final String DELETE_FAVORITE_TRACK = BASE + "fav_track_delete?";
    public static final String GET_FAVORITES_TRACK = BASE + "fav_tracks?";
    public static final String SYNCHRONIZATION_USER_TRACKS = BASE + "fav_tracks_sync?";
    public static final String GET_STATION_STREAM = BASE + "stream?";
    public static final String GET_PLAYING_TRACK_INFO = BASE + "playing_track?";
    public static final String GET_BROADCAST_HISTORY = BASE + "history?";
    public static final String GET_BROADCAST_SEARCH = BASE + "history_search?";
    public static final String GET_CHARTLIST = BASE + "charts?";
    public static final String GET_CHART = BASE + "chart?";
    public static final String GET_GROUP_TEXTDATA = BASE + "group_texts?";
    public static final String GET_LIST_TEXTDATA = BASE + "list_texts?";
    public static final String GET_RAND_IMAGE = BASE + "rand_image?";
    public static final String PUSH = BASE + "push?";
    public static final String SEND_STAT_HEARD = BASE + "stat_heard?";
    public static final String SEND_MESSAGE = BASE + "send_message?";
    public static final String FEEDBACK = BASE + "feedback?";
    public static final String POLL_TRACK = BASE + "poll_track?";
}
