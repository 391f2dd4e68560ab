/*
 * Extends the station record with descriptive and editor details read from JSON; storage and
 * playback behaviour come unchanged from StationBean.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;

public class FullStationBean extends StationBean {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("short_desc")
	public String shortDesc;

	@SerializedName("desc")
	public String desc;
	
	@SerializedName("uieditor")
	public Integer uieditor;
	
	@SerializedName("photo_editor")
	public String photoEditor;
	
	@SerializedName("editor")
	public String editor;
	
	@SerializedName("censor")
	public Integer censor;

	/**
	 * Prints only the inherited id, name and group id, so none of the detail fields appear in the
	 * string.
	 */
	@Override
	public String toString() {
		return String.format("{id=%d,name=%s,gid=%d}", id, name, groupId);
	};
}
