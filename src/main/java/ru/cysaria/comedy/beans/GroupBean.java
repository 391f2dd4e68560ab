/*
 * Holds one station group as parsed by Gson: its id, local and English names and picture URL, with
 * no behaviour of its own.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("group_id")
	public Long groupId;

	@SerializedName("name")
	public String name;
	
	@SerializedName("name_eng")
	public String nameEng;
	
	@SerializedName("picUrl")
	public String picUrl;
}
