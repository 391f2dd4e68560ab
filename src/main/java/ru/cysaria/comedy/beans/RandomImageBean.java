/*
 * Wraps a single image string that Gson reads from the image key; toString prints just that value.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RandomImageBean implements Serializable {
    private static final long serialVersionUID = 1L;
	
    @SerializedName("image")
    public String image;

    @Override
    public String toString() {
		return String.format("{image=%s}", image);
	}
}
