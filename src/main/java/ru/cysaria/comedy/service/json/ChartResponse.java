/*
 * Gson reply whose "result" array maps to a list of PlayingTrackBean, with the inherited status
 * and error fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.cysaria.comedy.beans.PlayingTrackBean;

public class ChartResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public List<PlayingTrackBean> tracks;

}
