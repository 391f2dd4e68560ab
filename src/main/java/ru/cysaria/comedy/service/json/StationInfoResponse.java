/*
 * Gson reply whose "result" array maps to a list of FullStationBean, even though the field name is
 * singular, with the inherited status and error fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.cysaria.comedy.beans.FullStationBean;

public class StationInfoResponse  extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public List<FullStationBean> station;
}
