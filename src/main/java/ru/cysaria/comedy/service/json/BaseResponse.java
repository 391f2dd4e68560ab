/*
 * Common envelope for server JSON replies: Gson fills status, error code and message from the
 * annotated keys. Every response class here except RandomImageResponse extends it.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {

  private static final long serialVersionUID = 30058007754904678L;

  @SerializedName("status")
  public Integer status;

  @SerializedName("errorCode")
  public Integer errorCode;

  @SerializedName("errorMsg")
  public String errorMsg;

  /**
   * Null fields print as "null", since String.format renders a null argument that way even for %d.
   */
  @Override
  public String toString() {
    return String.format("{s=%d,e=%d,emsg=%s}", status, errorCode, errorMsg);
  }
}
