/*
 * Calls a remote JSON web API and turns each reply into a typed response object. Each public API
 * method builds a URL from an API constant plus query parameters, and sometimes a list of form
 * fields. It then hands off to getResponseByGet or getResponseByPost. Those download the body, GET
 * through HttpURLConnection and POST through the Apache DefaultHttpClient, read it with
 * streamToString and map it with the shared Gson instance. Any failure in downloading or parsing
 * is printed and turns into a null result, so every API method can return null and callers must
 * check for it. A process-wide instance is kept by getInstance, and each finished read reports its
 * throughput to Utils.setSpeed.
 */
package ru.cysaria.comedy.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import ru.cysaria.comedy.R;
import ru.cysaria.comedy.service.json.AuthorizationResponse;
import ru.cysaria.comedy.service.json.BaseResponse;
import ru.cysaria.comedy.service.json.BroadcastHistoryResponse;
import ru.cysaria.comedy.service.json.BroadcastStationResponse;
import ru.cysaria.comedy.service.json.ChartListResponse;
import ru.cysaria.comedy.service.json.ChartResponse;
import ru.cysaria.comedy.service.json.GroupTextResponse;
import ru.cysaria.comedy.service.json.GroupsResponse;
import ru.cysaria.comedy.service.json.PlayingTrackResponse;
import ru.cysaria.comedy.service.json.PushResponse;
import ru.cysaria.comedy.service.json.RandomImageResponse;
import ru.cysaria.comedy.service.json.RecommendedStationResponse;
import ru.cysaria.comedy.service.json.StationInfoResponse;
import ru.cysaria.comedy.service.json.StationStreamResponse;
import ru.cysaria.comedy.service.json.StationsResponse;
import ru.cysaria.comedy.service.json.TracksResponse;

/**
 * One object holds the Gson setup and the Context for every request; the API methods keep no other
 * state between calls, so they may be called in any order.
 */
public class ServiceProvider {

    
    public static final int NO_ERROR                        = 0;
    public static final int INTERNAL_SERVICE_ERROR          = 1;
    public static final int INVALID_PARAMS_FORMAT           = 2;
    public static final int DATA_NOT_FOUND                  = 3;
    public static final int INVALID_ACCOUNT_DATA            = 4;
    public static final int USER_NOT_AUTHORIZED             = 5;
    public static final int STATION_ALREADY_IN_FAVOURITES   = 6;
    public static final int DATA_NOT_SYNCHRONIZED           = 7;
    public static final int DATA_NOT_DELETED                = 8;
    /**
     * Timeouts in milliseconds, shared by the GET and POST paths: 45000 is a 45 second wait for
     * data on an open socket, and 30000 is a 30 second limit for establishing the connection.
     */
    private static int SOCKET_TIMEOUT = 45000;
    private static int CONNETCTION_TIMEOUT = 30000;

    /**
     * Used for the system connectivity service, string resources and package info; getUserAgent
     * falls back to an empty agent when it is null.
     */
    private Context context;
    private Gson gson;
    /**
     * Filled lazily by getInstance and then reused for the life of the process.
     */
    private static ServiceProvider instance;
    private static String TAG = "SP";

    /**
     * Pattern for textual dates in replies, for example "2015-03-08 14:05:00"; SimpleDateFormat
     * parses it in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds a Gson whose Date fields accept either epoch seconds or the dateFormat text; the
     * Context is kept for resources and system services.
     */
    public ServiceProvider(Context ctx) {
        context = ctx;
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context)
                    throws JsonParseException {
                Date dateLong = null;
                Date dateString = null;
                // getAsJsonPrimitive throws for an object or array element. That exception leaves
                // fromJson and is caught in the request helpers, so the whole response becomes
                // null, not just the field.
                JsonPrimitive primitive = json.getAsJsonPrimitive();
                try{
                    // Treats the value as seconds since the epoch and multiplies to milliseconds,
                    // e.g. 1425823500 becomes 1425823500000 ms. A numeric string such as
                    // "1425823500" also parses here, while text like "2015-03-08 14:05:00" throws
                    // and is ignored.
                    dateLong = new Date(primitive.getAsLong() * 1000);
                }catch (Exception ignored){}
                try {
                    // Tried even after a numeric parse succeeds; for a plain number the string
                    // form does not match the pattern, the parse throws and the exception is
                    // swallowed.
                    dateString = dateFormat.parse(primitive.getAsString());
                } catch (Exception e) {
                }
                // The epoch reading wins whenever it succeeded. If neither reading worked, the
                // field is set to null instead of failing the parse.
                if (dateLong != null) return dateLong;
                else return dateString;
            }

        });
        // Built once per provider and reused for every request and for parseResponse.
        gson = builder.create();
    }


    /**
     * Lazy shared instance: the first call creates it with its ctx, and later calls ignore their
     * ctx and return that same object, which keeps the first Context for as long as the process
     * lives.
     */
    public static ServiceProvider getInstance(Context ctx) {
        if (instance == null) {
            instance = new ServiceProvider(ctx);
        }
        return instance;
    }

    //url без строки запроса, чтобы ключ авторизации не попадал в лог
    private static String withoutQuery(String url) {
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    /**
     * Downloads with GET and maps the body to cls. HttpURLConnection throws IOException on an HTTP
     * status of 400 or more, and that ends up here with any network or JSON error, so all such
     * cases return null. An empty body also parses to null.
     */
    private <T> T getResponseByGet(String url, Class<T> cls) {
        Log.d(TAG, "GET:"+withoutQuery(url));
        String source;
        T response = null;

        try {
            source = downloadUrlByGET(url);
            response = gson.fromJson(source, cls);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
    /**
     * POST counterpart of getResponseByGet with the same null-on-failure contract. The query part
     * of url still goes to the server, and only params travel in the form body.
     */
    private <T> T getResponseByPost(String url, List<NameValuePair> params, Class<T> cls) {
        Log.d(TAG, "POST:"+withoutQuery(url));
        String source;
        T response = null;

        try {
            source = downloadUrlByPOST(url, params);
            response = gson.fromJson(source, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    
    /**
     * Maps a JSON string that is already in memory, with the same rule that any parse error gives
     * null.
     */
    private <T> T parseResponse(String json, Class<T> cls) {
        T response = null;
        try {
            response = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //API

    //возвращает информацию о рекомендуемой станции
    public RecommendedStationResponse getRecommendedStation(long station_id, int offset, int count){
        // Parameters are appended straight after the API constant, with no separator added for the
        // first one and no URL encoding of values. Numeric ids and counts need no encoding, but a
        // string argument with '&', '=' or spaces would change the query.
        StringBuilder url = new StringBuilder(API.GET_RECOMMENDED_STATION);
        url.append("station_id="+station_id);
        url.append("&offset="+offset);
        url.append("&count="+count);
        return getResponseByGet(url.toString(), RecommendedStationResponse.class);
    }

    //возвращает информацию об эфирной станции
    public BroadcastStationResponse getBroadcastStation(){
        return getResponseByGet(API.GET_BROADCAST_STATION, BroadcastStationResponse.class);
    }

    //возвращение тематической базы
    public GroupsResponse getGroups(){
        return getResponseByGet(API.GET_GROUP, GroupsResponse.class);
    }

    //возвращение станций из тематической группы
    public StationsResponse getStationsByGroup(long groupId, int offset, int count) {
        StringBuilder url = new StringBuilder(API.GET_STATIONS_BY_GROUP);
        url.append("group_id="+groupId);
        url.append("&offset="+offset);
        url.append("&count="+count);
        return getResponseByGet(url.toString(), StationsResponse.class);
    }

    //возвращает информацию об самой станции
    public StationInfoResponse getAboutStation(long stationId) {
        StringBuilder url = new StringBuilder(API.GET_ABOUT_STATION);
        url.append("station_id=" + stationId);
        return getResponseByGet(url.toString(), StationInfoResponse.class);
    }

    //возвращение идентификатора пользователя по ключу авторизации
    public BaseResponse checkAuthorization(long userId, String authKey) {
        // The authKey travels in the query string; withoutQuery is what keeps it out of the debug
        // log.
        StringBuilder url = new StringBuilder(API.CHECK_AUTHORIZATION);
        url.append("user_id=" + userId);
        url.append("&authkey="+authKey);
        return getResponseByGet(url.toString(), BaseResponse.class);
    }
    //получение новой или авторизация существующей
    public AuthorizationResponse authorization(String login, String passw) {
        // A null login or password is left out of the form instead of being sent empty, so with
        // both null the request is a POST with an empty form body.
        List<NameValuePair> post = new ArrayList<>();
        if (login != null) post.add(new BasicNameValuePair("login",login));
        if (passw != null) post.add(new BasicNameValuePair("passw",passw));
        return getResponseByPost(API.AUTHORIZATION, post, AuthorizationResponse.class);
    }

    //добавление станции в избранное
    public BaseResponse addStationToFavorites(long stationId, long userId, String authKey) {
        StringBuilder url = new StringBuilder(API.ADD_STATION_TO_FAVORITES);
        url.append("station_id=" + stationId);
        url.append("&user_id="+userId);
        url.append("&authkey="+authKey);
        return getResponseByGet(url.toString(), BaseResponse.class);
    }

    //удаление станции из избранного
    public BaseResponse deleteFavoriteStation(long stationId, long userId, String authKey) {
        StringBuilder url = new StringBuilder(API.DELETE_FAVORITE_STATION);
        url.append("station_id=" + stationId);
        url.append("&user_id="+userId);
        url.append("&authkey="+authKey);
        return getResponseByGet(url.toString(), BaseResponse.class);
    }

    //синхронизация станций
    public BaseResponse synchronizationUserStation(String data, long userId, String authKey) {
        // user_id and authkey go in the URL query, while the data string goes in the UTF-8 form
        // body, so large payloads are not limited by URL length.
        StringBuilder url = new StringBuilder(API.SYNCHRONIZATION_USER_STATION);
        url.append("user_id="+userId);
        url.append("&authkey="+authKey);
        List<NameValuePair> post = new ArrayList<>();
        post.add(new BasicNameValuePair("data", data));
        return getResponseByPost(url.toString(), post, BaseResponse.class);
    }

    //возвращает список избраных станций пользователя
    public StationsResponse getFavotitesStation(long userId, String authKey, int offset, int count) {
        StringBuilder url = new StringBuilder(API.GET_FAVORITES_STATION);
        url.append("user_id="+userId);
        url.append("&authkey="+authKey);
        url.append("&offset="+offset);
        url.append("&count="+count);
        return getResponseByGet(url.toString(), StationsResponse.class);
    }

    //возвращение истории эфира станции
    public BroadcastHistoryResponse getBroadcastHistory(long stationId, int offset, int count) {
        StringBuilder url = new StringBuilder(API.GET_BROADCAST_HISTORY);
        url.append("station_id="+stationId);
        url.append("&offset="+offset);
        url.append("&count="+count);
        return getResponseByGet(url.toString(), BroadcastHistoryResponse.class);
    }

    //поиск конкретного момента времени в эфирном потоке станции
    public BroadcastHistoryResponse getSearchBroadcastair(long stationId,
                                                            int year,
                                                            int month,
                                                            int day,
                                                            int hour,
                                                            int min,
                                                            int order) {
        StringBuilder url = new StringBuilder(API.GET_BROADCAST_SEARCH);
        url.append("station_id="+stationId);
        url.append("&year=" + year);
        // Adds one to month, so a zero-based month such as Calendar's is sent as 1-based: 0
        // (January) goes out as 1 and 11 as 12. The day, hour and minute are sent unchanged.
        url.append("&month=" + (month+1));
        url.append("&day=" + day);
        url.append("&hour=" + hour);
        url.append("&min=" + min);
        // Only 0 selects ascending order; every other value, including negatives, sends DESC.
        url.append("&order=" + ((order == 0) ? "ASC" : "DESC") );
        return getResponseByGet(url.toString(), BroadcastHistoryResponse.class);
    }

    //добавление трека в избранное пользователя
    public BaseResponse addTrackToFavorites(long stationId, long trackId, long userId, String authKey) {
        StringBuilder url = new StringBuilder(API.ADD_TRACK_TO_FAVORITES);
        url.append("station_id=" + stationId);
        url.append("&track_id="+trackId);
        url.append("&user_id="+userId);
        url.append("&authkey="+authKey);
        return getResponseByGet(url.toString(), BaseResponse.class);
    }

    //удаление трека из избранного пользователя
    public BaseResponse deleteFavoriteTrack(long trackId, long userId, String authKey) {
        StringBuilder url = new StringBuilder(API.DELETE_FAVORITE_TRACK);
        url.append("track_id="+trackId);
        url.append("&user_id="+userId);
        url.append("&authkey="+authKey);
        return getResponseByGet(url.toString(), BaseResponse.class);
    }

    //синхронизация треков
    public BaseResponse synchronizationUserTracks(String data, long userId, String authKey) {
        StringBuilder url = new StringBuilder(API.SYNCHRONIZATION_USER_TRACKS);
        url.append("user_id="+userId);
        url.append("&authkey="+authKey);
        List<NameValuePair> post = new ArrayList<>();
        post.add(new BasicNameValuePair("data", data));
        return getResponseByPost(url.toString(), post, BaseResponse.class);
    }

    //возвращает список избраных треков пользователя
    public TracksResponse getFavoritesTrack(long userId, String authKey, int offset, int count) {
        StringBuilder url = new StringBuilder(API.GET_FAVORITES_TRACK);
        url.append("user_id="+userId);
        url.append("&authkey="+authKey);
        url.append("&offset="+offset);
        url.append("&count="+count);
        return getResponseByGet(url.toString(), TracksResponse.class);
    }

    //отсылает стату прослушки станции
    public BaseResponse sendStatHeard(String startionId, String deviceId) {
        // Nothing is appended to the URL here; both identifiers travel only in the POST form body.
        StringBuilder url = new StringBuilder(API.SEND_STAT_HEARD);
        List<NameValuePair> post = new ArrayList<>();
        post.add(new BasicNameValuePair("station_id",startionId));
        post.add(new BasicNameValuePair("device_id",deviceId));
        return getResponseByPost(url.toString(), post, BaseResponse.class);
    }
    
    //отправка сообщения
    public BaseResponse sendMessage(long stationId, String subject, String data, String authKey) {
        StringBuilder url = new StringBuilder(API.SEND_MESSAGE);
        url.append("station_id=" + stationId);
        // The station id and key go in the query string, and the subject and message text go in
        // the form body, so free text does not need manual escaping.
        url.append("&authKey=" + authKey);
        List<NameValuePair> post = new ArrayList<>();
        post.add(new BasicNameValuePair("subject",subject));
        post.add(new BasicNameValuePair("data",data));
        return getResponseByPost(url.toString(), post, BaseResponse.class);
    }

    //получение стрима станции
    public StationStreamResponse getStationStream(long stationId, int quality, String deviceId) {
        StringBuilder url = new StringBuilder(API.GET_STATION_STREAM);
        url.append("station_id=" + stationId);
        url.append("&quality=" + quality);
        List<NameValuePair> post = new ArrayList<>();
        // deviceid is sent only when known; with a null deviceId the POST has an empty form body
        // and only the query parameters identify the request.
        if (deviceId != null) post.add(new BasicNameValuePair("deviceid", deviceId));
        return getResponseByPost(url.toString(), post, StationStreamResponse.class);
    }

    //получение случайной картинки
    public RandomImageResponse getRandImage(String device, boolean isDefault) {
        StringBuilder url = new StringBuilder(API.GET_RAND_IMAGE);
        url.append("device=" + device);
        // The default flag is sent only when true; when false it is left out entirely instead of
        // being sent as 0.
        if (isDefault) {
            url.append("&default=1");
        }
        return getResponseByGet(url.toString(), RandomImageResponse.class);
    }

    //возвращение информации о текущем треке
    public PlayingTrackResponse getPlayingTrackInfo(long stationId, boolean isShort) {
        StringBuilder url = new StringBuilder(API.GET_PLAYING_TRACK_INFO);
        url.append("station_id=" + stationId);
        // Same pattern as getRandImage: short=1 is added only when isShort is set, and nothing is
        // sent otherwise.
        if (isShort) {
            url.append("&short=1");
        }
        return getResponseByGet(url.toString(), PlayingTrackResponse.class);
    }

    //Позвращение списка всех чартовых станций
    public ChartListResponse getCharts() {
        return getResponseByGet(API.GET_CHARTLIST, ChartListResponse.class);
    }

    //возвращение эфира чартовой станции
    public ChartResponse getChart(long uid) {
        StringBuilder url = new StringBuilder(API.GET_CHART);
        url.append("uid=" + uid);
        return getResponseByGet(url.toString(), ChartResponse.class);
    }
    //возвращение списка текстовых элементов
    public GroupTextResponse getGroupTextData(String parent) {
        StringBuilder url = new StringBuilder(API.GET_GROUP_TEXTDATA);
        url.append("parent=" + parent);
        return getResponseByGet(url.toString(), GroupTextResponse.class);
    }

    //возвращение списка текстовых элементов
    public GroupTextResponse getListTextData(String parent) {
        StringBuilder url = new StringBuilder(API.GET_LIST_TEXTDATA);
        url.append("parent=" + parent);
        return getResponseByGet(url.toString(), GroupTextResponse.class);
    }

    //отсылка оценки
    public BaseResponse polltrack(long stationId, long trackId, String typechannel, int bal) {
        // All four values are appended unencoded, so typechannel must already be URL-safe text.
        StringBuilder url = new StringBuilder(API.POLL_TRACK);
        url.append("station_id=" + stationId);
        url.append("&track_id=" + trackId);
        url.append("&typychannel=" + typechannel);
        url.append("&bal=" + bal);
        return getResponseByGet(url.toString(), BaseResponse.class);
    }

    //отсылка обратной связи
    public BaseResponse sendFeedback(String name, String number, String brand, String model, String message) {
        // No query parameters are added; all five fields are form-encoded in UTF-8 by
        // downloadUrlByPOST, so any characters in the message are carried safely.
        StringBuilder url = new StringBuilder(API.FEEDBACK);

        List<NameValuePair> post = new ArrayList<>();
        post.add(new BasicNameValuePair("name", name));
        post.add(new BasicNameValuePair("number", number));
        post.add(new BasicNameValuePair("brand", brand));
        post.add(new BasicNameValuePair("model", model));
        post.add(new BasicNameValuePair("message", message));
        return getResponseByPost(url.toString(), post, BaseResponse.class);
    }

    public PushResponse getPush(){
        // The API constant is used as the URL exactly as it stands, with no parameters.
        StringBuilder url = new StringBuilder(API.PUSH);
        return getResponseByGet(url.toString(), PushResponse.class);
    }

    //возвращение последних новостей
    public GroupTextResponse getHumorNews(int count, int offset){
        // Uses the same list endpoint as getListTextData with a fixed parent value. The later
        // getHumor methods differ only in that value, and count and offset page through the
        // results.
        StringBuilder url = new StringBuilder(API.GET_LIST_TEXTDATA);
        url.append("parent=news");
        url.append("&count="+count);
        url.append("&offset="+offset);
        return getResponseByGet(url.toString(), GroupTextResponse.class);
    }

    //возвращение списка программ
    public GroupTextResponse getHumorPrograms(int count, int offset){
        StringBuilder url = new StringBuilder(API.GET_LIST_TEXTDATA);
        url.append("parent=pr_name");
        url.append("&count="+count);
        url.append("&offset="+offset);
        return getResponseByGet(url.toString(), GroupTextResponse.class);
    }

    //возвращение анекдотов
    public GroupTextResponse getHumorAnecdotes(int count, int offset){
        StringBuilder url = new StringBuilder(API.GET_LIST_TEXTDATA);
        url.append("parent=anecdote");
        url.append("&count="+count);
        url.append("&offset="+offset);
        return getResponseByGet(url.toString(), GroupTextResponse.class);
    }

    //возвращение живых историй
    public GroupTextResponse getHumorLiveStories(int count, int offset){
        StringBuilder url = new StringBuilder(API.GET_LIST_TEXTDATA);
        url.append("parent=funny-story");
        url.append("&count="+count);
        url.append("&offset="+offset);
        return getResponseByGet(url.toString(), GroupTextResponse.class);
    }

    //возвращение смешных картинок
    public GroupTextResponse getHumorFunnyPics(int count, int offset){
        StringBuilder url = new StringBuilder(API.GET_LIST_TEXTDATA);
        url.append("parent=photohumour");
        url.append("&count="+count);
        url.append("&offset="+offset);
        return getResponseByGet(url.toString(), GroupTextResponse.class);
    }


    //Utils


    private Boolean checkNetworkConnection() {
        // True only when an active network exists and reports itself connected; a missing active
        // network, such as in airplane mode, gives false.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void disableConnectionReuseIfNecessary() {
        // HTTP keep-alive is turned off before Froyo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // Sets a process-wide system property, so on API levels below Froyo it turns off
            // keep-alive for every HttpURLConnection in the app, not just this class.
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Sends the form as application/x-www-form-urlencoded in UTF-8 through a new DefaultHttpClient
     * for each call. The status code is not inspected, so whatever body comes back, including an
     * error page, is passed on to Gson.
     */
    private String downloadUrlByPOST(String myurl, List<NameValuePair> post) throws IOException {
        InputStream is = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Устанавливаем таймаут на соединение
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    CONNETCTION_TIMEOUT);
            // Устанавливаем таймаут на сокет
            HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
            // Timeouts are set before the client is built: 30 s to connect and 45 s between
            // packets on the socket.
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(myurl);
            httpPost.setEntity(new UrlEncodedFormEntity(post, "UTF-8"));
            HttpResponse resp = httpclient.execute(httpPost, localContext);
            is = resp.getEntity().getContent();
            return streamToString(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }
    /**
     * Joins pairs as name=value separated by '&', URL-encoding both sides in UTF-8. For example
     * ("name","a b") and ("x","&") give "name=a+b&x=%26". A null value makes URLEncoder.encode
     * throw.
     */
    private String getPostData(List<NameValuePair> params) throws java.io.UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private String downloadUrlByGET(String myurl) throws IOException {
        InputStream is = null;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The agent string comes from getUserAgent and is empty when no Context is set.
            conn.setRequestProperty("User-Agent", getUserAgent());
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNETCTION_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // connect opens the link within the 30 s limit. The following getInputStream throws
            // IOException for a status of 400 or more, which the caller turns into a null
            // response.
            conn.connect();
            is = conn.getInputStream();
            return streamToString(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 line by line and joins the lines with their terminators
     * dropped, which leaves JSON meaning unchanged. Timing covers only this read, not connecting.
     * For example, 2 MB read in 0.5 s reports 4.0 MB/s. A read finishing within one millisecond
     * divides by zero, giving Infinity, or NaN for an empty body.
     */
    public String streamToString(InputStream stream) throws IOException, UnsupportedEncodingException {
        double val = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        StringBuilder contents = new StringBuilder();
        long startTime = System.currentTimeMillis();
        String text;
        while ((text = reader.readLine()) != null) {
            // Counts the bytes of each line in the platform default charset, without line
            // terminators, so val is close to but below the bytes actually received.
            val+= text.getBytes().length;
            contents.append(text);
        }
        long endTime =   System.currentTimeMillis();
        double totalTime = ((double)(endTime - startTime)) / 1000;
        // Converts bytes to megabytes by dividing by 1024 twice, then divides by the seconds spent
        // reading.
        double speed = (val / 1024 / 1024) / totalTime;//Mbyte/sec
        Utils.setSpeed(speed);
        return contents.toString();
    }

    /**
     * Fills the user_agent_templ resource with the app name, the installed version name and the
     * Android release. If the package lookup fails the version part is empty, and without a
     * Context the whole agent is an empty string.
     */
    private String getUserAgent() {
        if (context != null) {
            String app_name = context.getString(R.string.app_name);
            String app_version = "";
            String packageName = context.getPackageName();
            try {
                // Looks up this app's own package with flags 0, which is enough to read
                // versionName.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                app_version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, e.getMessage());
            }

            String android_os_version = Build.VERSION.RELEASE;
            String user_agent_templ = context.getString(R.string.user_agent_templ);

            // The template receives three values in this fixed order: app name, app version and OS
            // release.
            return String.format(user_agent_templ, app_name, app_version, android_os_version);
        }
        return "";
    }

}
