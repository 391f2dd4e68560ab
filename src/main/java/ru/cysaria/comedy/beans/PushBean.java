/*
 * Holds one push message as parsed by Gson: its uid, message text and date string, with no
 * behaviour.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushBean implements Serializable {

	private static final long serialVersionUID = -7835995204188422367L;
	
	@SerializedName("uid")
	public Long uid;

	@SerializedName("message")
	public String message;
	
	@SerializedName("date")
	public String date;
}
