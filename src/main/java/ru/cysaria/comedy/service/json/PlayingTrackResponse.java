/*
 * Gson reply whose single "result" object maps to a PlayingTrackBean, with the inherited status
 * and error fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import ru.cysaria.comedy.beans.PlayingTrackBean;

public class PlayingTrackResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public PlayingTrackBean track;
}
