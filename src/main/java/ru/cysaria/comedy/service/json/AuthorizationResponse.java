/*
 * Gson reply whose "result" object maps to a UserBean, alongside the status and error fields
 * inherited from BaseResponse.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import ru.cysaria.comedy.beans.UserBean;

public class AuthorizationResponse extends BaseResponse{

    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public UserBean user;
}
