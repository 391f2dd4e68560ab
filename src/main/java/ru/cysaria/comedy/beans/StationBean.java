/*
 * Describes a station that Gson reads from JSON and that ORMLite maps by its annotated columns.
 * Through IPlayable it reports the STREAM type, with its id as the content id and its name as both
 * title and description.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import ru.cysaria.comedy.common.ISharable;
import ru.cysaria.comedy.music.IPlayable;

public class StationBean implements Serializable, IPlayable, ISharable {

	private static final long serialVersionUID = 5380013694880102586L;
	
	/**
	 * The JSON id is the table key itself, not a generated one.
	 */
	@SerializedName("id")
	@DatabaseField(id=true)
	public Long id;

	@SerializedName("name")
	@DatabaseField(columnName="name")
	public String name;
	
	@SerializedName("name_eng")
	@DatabaseField(columnName="name_eng")
	public String nameEng;
	
	@SerializedName("group_id")
	@DatabaseField(columnName="group_id")
	public Integer groupId;

	@SerializedName("picUrl")
	@DatabaseField(columnName="picUrl")
	public String picUrl;

	/**
	 * No-argument constructor used when Gson or ORMLite build the bean.
	 */
	public StationBean() {
		
	}
	
	public StationBean(Long id, String name, String nameEng, Integer groupId, String picUrl) {
		this.id = id;
		this.name = name;
		this.nameEng = nameEng;
		this.groupId = groupId;
		this.picUrl = picUrl;
	}
	
	@Override
	public String toString() {
		return String.format("{id=%d,name=%s,gid=%d}", id, name, groupId);
	};
	
	// IPlayable implementation ----------
	
	@Override
	public long getContentId() {
		// Unboxing id throws NullPointerException when id is null.
		return id;
	}

	@Override
	public int getType() {
		return STREAM;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getDescription() {
		return name;
	}
}
