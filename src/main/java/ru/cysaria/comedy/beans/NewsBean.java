/*
 * Maps one news item both from JSON and to the ORMLite news table, with name, text, date, parent,
 * picture URL and two extra string columns, plus a set of integer type codes.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "news")
public class NewsBean implements Serializable {
    private static final long serialVersionUID = 1L;
	
	/**
	 * The key is the JSON uid itself rather than a generated value, so it must be set before the
	 * row is stored.
	 */
	@SerializedName("uid")
	@DatabaseField(id=true)
	public Long id;
	@SerializedName("name")
	@DatabaseField(columnName="name")
	public String name;
	@SerializedName("text")
	@DatabaseField(columnName="text")
	public String text;
	@SerializedName("date")
	@DatabaseField(columnName="date")
	public String date;
	@SerializedName("parent")
	@DatabaseField(columnName="parent")
	public String parent;
	@SerializedName("picUrl")
	@DatabaseField(columnName="picUrl")
	public String picUrl;
	@SerializedName("extra1")
	@DatabaseField(columnName="extra1")
	public String extra1;
	@SerializedName("extra2")
	@DatabaseField(columnName="extra2")
	public String extra2;
	
    /**
     * ORMLite builds rows through this no-argument constructor when reading the table.
     */
    public NewsBean() {

    }

	/**
	 * Leaves picUrl, extra1 and extra2 null.
	 */
	public NewsBean(Long id, String name, String text, String date, String parent) {
		this.id = id;
		this.name = name;
		this.text = text;
		this.date = date;
		this.parent = parent;
	}
	

    
	/**
	 * Integer type codes 0 to 6; no field of this bean holds them.
	 */
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_ARTICLE = 1;
	public static final int TYPE_PROGRAM = 2;
	public static final int TYPE_ACTION = 3;
	public static final int TYPE_ANECDOTE = 4;
	public static final int TYPE_LIVESTORY = 5;
	public static final int TYPE_FUNNYPIC = 6;
}
