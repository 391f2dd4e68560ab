/*
 * Stores image URLs in the images table, one row per URL, and also reads them from JSON.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "images")
public class ImageUrlBean implements Serializable {
    private static final long serialVersionUID = 1L;
	
    /**
     * generatedId makes the database assign the key on insert, so a new bean can be saved with id
     * left null.
     */
    @SerializedName("id")
    @DatabaseField(generatedId=true)
    public Long id;
    @SerializedName("url")
    @DatabaseField(columnName="url")
    public String url;
    
}
