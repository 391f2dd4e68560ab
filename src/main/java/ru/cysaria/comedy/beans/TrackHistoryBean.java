/*
 * Extends TrackBean with listening history read from JSON: a duration string, two Date fields and
 * a listen count.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import ru.cysaria.comedy.service.audio.TrackMetadata;

public class TrackHistoryBean extends TrackBean {
	private static final long serialVersionUID = -3284908737772915946L;

	@SerializedName("duration")
	public String duration;
	@SerializedName("last_time")
	public Date lastTime;
	@SerializedName("count_listen")
	public Integer countListen;
	@SerializedName("time")
	public Date time;
	
	@Override
	public String toString() {
		return String.format("{id=%d,name=%s,dur=%s,time=%s,count=%d,sample=%s}", id, name, duration, lastTime, countListen, sample);
	}

	public TrackHistoryBean(long id, String name, String url, String sample, String duration, Date lastTime, Integer countListen, Date time) {
		super(id, name, url, sample);
		this.duration = duration;
		this.lastTime = lastTime;
		this.countListen = countListen;
		this.time = time;
	}
	
	/**
	 * Builds a history entry from stream metadata. The sample URL fills both url and sample, and
	 * the count starts at 0. The start time is multiplied by 1000L to get the milliseconds Date
	 * expects, so 60 gives 60000, and that instant sets both lastTime and time.
	 */
	public TrackHistoryBean(TrackMetadata meta) {
		this(meta.getCurrentStreamTrackId(), meta.getTitle(), meta.getSample(), meta.getSample(), meta.getDurationF(), new Date(meta.getStartTime() * 1000L), 0, new Date(meta.getStartTime() * 1000L));
	}
	
	public TrackHistoryBean() {
		
	}
}
