/*
 * Gson reply whose single "result" object maps to a StationStreamBean, with the inherited status
 * and error fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import ru.cysaria.comedy.beans.StationStreamBean;

public class StationStreamResponse extends BaseResponse{

    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public StationStreamBean stream;
}
