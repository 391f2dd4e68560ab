/*
 * Gson reply carrying a list of TrackHistoryBean under "result" and a total count under
 * "allcount", plus the inherited status and error fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.cysaria.comedy.beans.TrackHistoryBean;

public class BroadcastHistoryResponse extends BaseResponse{

  private static final long serialVersionUID = 1L;

  @SerializedName("allcount")
  public Integer allcount;

  @SerializedName("result")
  public List<TrackHistoryBean> tracks;
}
