/*
 * Gson reply holding only the "result" object as a RandomImageBean. It does not extend
 * BaseResponse, so status and error keys are not mapped.
 */
package ru.cysaria.comedy.service.json;

import com.google.gson.annotations.SerializedName;

import ru.cysaria.comedy.beans.RandomImageBean;

public class RandomImageResponse {
    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public RandomImageBean randomImageBean;
}
