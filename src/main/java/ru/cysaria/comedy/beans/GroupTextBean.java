/*
 * Holds a text record parsed by Gson: five numbered t strings, five s strings, five kw fields each
 * with a matching text field, plus a date, a parent and a list of picture URLs. Although the class
 * is tagged for the news table, none of its fields carry ORMLite column annotations.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "news")
public class GroupTextBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("uid")
	public Long uid;
	@SerializedName("t1")
    public String t1;
	@SerializedName("t2")
    public String t2;
	@SerializedName("t3")
    public String t3;
	@SerializedName("t4")
    public String t4;
	@SerializedName("t5")
    public String t5;
	@SerializedName("s1")
    public String s1;
	@SerializedName("s2")
    public String s2;
	@SerializedName("s3")
    public String s3;
	@SerializedName("s4")
    public String s4;
	@SerializedName("s5")
    public String s5;
	@SerializedName("kw1")
    public String kw1;
	@SerializedName("kw1_text")
    public String kw1Text;
	@SerializedName("kw2")
    public String kw2;
	@SerializedName("kw2_text")
    public String kw2Text;
	@SerializedName("kw3")
    public String kw3;
	@SerializedName("kw3_text")
    public String kw3Text;
	@SerializedName("kw4")
    public String kw4;
	@SerializedName("kw4_text")
    public String kw4Text;
	@SerializedName("kw5")
    public String kw5;
	@SerializedName("kw5_text")
    public String kw5Text;
	@SerializedName("date")
    public String date;
	@SerializedName("parent")
	public String parent;
	/**
	 * Unlike NewsBean, which keeps picUrl as one string, this field takes a JSON array of URLs.
	 */
	@SerializedName("picUrl")
	public List<String> picUrl;
	

}
