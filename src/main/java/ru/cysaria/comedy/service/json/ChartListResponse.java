/*
 * Gson reply whose "result" array maps to a list of ChartBean, with the inherited status and error
 * fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.cysaria.comedy.beans.ChartBean;

public class ChartListResponse extends BaseResponse{

    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public List<ChartBean> charts;
}
