/*
 * Gson reply carrying a list of TrackBean under "result" and a total count under "allcount", plus
 * the inherited status and error fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.cysaria.comedy.beans.TrackBean;

public class TracksResponse extends BaseResponse{
    private static final long serialVersionUID = 1L;

    @SerializedName("allcount")
    public Integer allcount;

    @SerializedName("result")
    public List<TrackBean> tracks;
}
