/*
 * Gson reply whose "result" array maps to a list of PushBean messages, with the inherited status
 * and error fields.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.cysaria.comedy.beans.PushBean;

public class PushResponse extends BaseResponse {

    private static final long serialVersionUID = -4592645413931304314L;

    @SerializedName("result")
    public List<PushBean> pushMessages;
}
