/*
 * Stores a playable track in the tracks table and as JSON, with its name, url and sample URLs and
 * a station id. It can be built from a PlayingTrackBean, and it reports itself as a FILE with its
 * name as both title and description.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import ru.cysaria.comedy.common.ISharable;
import ru.cysaria.comedy.music.IPlayable;

@DatabaseTable(tableName = "tracks")
public class TrackBean implements Serializable, IPlayable, ISharable {

	private static final long serialVersionUID = 4179629897319097957L;

	@SerializedName("id")
	@DatabaseField(id=true)
	public Long id;

	@SerializedName("name")
	@DatabaseField(columnName="name")
	public String name; // aka artist-song
	
	@SerializedName("url")
	@DatabaseField(columnName="url")
	public String url;

	@SerializedName("sample")
	@DatabaseField(columnName="sample")
	public String sample; // usual URL to stream
	
	@SerializedName("stationId")
	@DatabaseField(columnName="stationId")
	public Long stationId;

	/**
	 * ORMLite needs this no-argument constructor to load rows.
	 */
	public TrackBean() {
		
	}
	public TrackBean(long id, String name, String url, String sample) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.sample = sample;
	}
	
	/**
	 * Copies the uid and builds the name as executor-title, so executor A and title B give A-B; if
	 * either is missing the name is just the title, possibly null. url and sample both take
	 * ptb.sample, or audio.fullSampleTrack when sample is null, and stay null when neither exists.
	 * stationId is fixed to 0.
	 */
	public TrackBean(PlayingTrackBean ptb) {
		this.id = ptb.uid;
		if (ptb.executorTitle!=null && ptb.title!=null)
			this.name = ptb.executorTitle+"-"+ptb.title;
        else
        	this.name = ptb.title;
        
		if( ptb.sample == null ) {
			if (ptb.audio != null) {
		       	this.url = ptb.audio.fullSampleTrack;
		       	this.sample = ptb.audio.fullSampleTrack;
			}
		} else {
			this.url = ptb.sample;
			this.sample = ptb.sample;
		}
		
		this.stationId = 0l;
	}
	
	@Override
	public String toString() {
		return String.format("{id=%d,name=%s,sample=%s}", id, name, sample);
	};

	// IPlayable implementation -----------

	@Override
	public long getContentId() {
		return id;
	}

	@Override
	public int getType() {
		return FILE;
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
