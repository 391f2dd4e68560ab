/*
 * Represents the track now playing as delivered in JSON: chart and track ids, timing, position,
 * performer, album, cover, audio file details, lyrics and style tags. Gson fills the nested Audio,
 * Cover and Style objects from sub-objects. Through IPlayable and ISharable it exposes the uid,
 * title and sample URL.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.cysaria.comedy.common.ISharable;
import ru.cysaria.comedy.music.IPlayable;

public class PlayingTrackBean implements Serializable, IPlayable, ISharable {

	private static final long serialVersionUID = 3627820074145122604L;
	
    /**
     * uid serves as the content id and is copied into TrackBean, and getContentId unboxes it, so
     * it must be set first.
     */
    @SerializedName("uid")
    public Long uid;
    @SerializedName("id_chart")
    public Integer idChart;
    @SerializedName("audio")
    public Audio audio;
    @SerializedName("style")
    public List<Style> style;
    @SerializedName("duration")
    public String duration;
    @SerializedName("duration_sec")
    public Long durationSec;
    @SerializedName("keywords")
    public String keywords;
    @SerializedName("start_time")
    public Long startTime;
    @SerializedName("finish_time")
    public Long finishTime;
    @SerializedName("last_position")
    public Integer lastPosition;
    @SerializedName("position")
    public Integer position;
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("executor_title")
    public String executorTitle;
    @SerializedName("executor_uid")
    public Long executorUid;
    @SerializedName("album_title")
    public String albumTitle;
    @SerializedName("album_uid")
    public Long albumUid;
    /**
     * When sample is absent, TrackBean falls back to audio.fullSampleTrack.
     */
    @SerializedName("sample")
    public String sample;
    @SerializedName("uid_track")
    public Integer uidTrack;
    @SerializedName("pseudonym_title")
    public String pseudonymTitle;
    @SerializedName("track_title")
    public String trackTitle;
    @SerializedName("cover")
    public Cover cover;
    @SerializedName("numtrack")
    public Integer numtrack;
    @SerializedName("typetrack")
    public Integer typetrack;
    @SerializedName("isgroup")
    public Integer isgroup;
    @SerializedName("personuid")
    public Integer personuid;
    @SerializedName("text_song")
    public String textSong;
    @SerializedName("text_song_translate")
    public String textSongTranslate;
    @SerializedName("end_time")
    public Integer endTime;

    /**
     * Prints only uid and title.
     */
    @Override
    public String toString() {
    	return String.format("{uid=%d,title=%s}", uid, title);
    }
    
    /**
     * Style, Codeyoutube, Linkexec, Audio and Cover are inner (non-static) classes, so each
     * instance belongs to an enclosing PlayingTrackBean.
     */
    public class Style implements Serializable {

    	private static final long serialVersionUID = -4626070610268715833L;
    	
    	@SerializedName("uid")
        public Integer uid;
        @SerializedName("title")
        public String title;
    }
    
    public class Codeyoutube implements Serializable {

		private static final long serialVersionUID = -5771902518562289001L;
		
		@SerializedName("codeclipyoutube")
        public String codeclipyoutube;
        @SerializedName("codeyoutube")
        public String codeyoutube;
    }
    
    public class Linkexec implements Serializable {

		private static final long serialVersionUID = -530931192642474920L;
		
		@SerializedName("id")
        public Long id;
        @SerializedName("executor_uid")
        public Integer executorUid;
        @SerializedName("executor_title")
        public String executorTitle;
        @SerializedName("track_uid")
        public Integer trackUid;
        @SerializedName("title_typelink")
        public String titleTypelink;
    }
    
    /**
     * fullSampleTrack is the URL TrackBean uses when the top-level sample is null; the base64
     * fields are kept as the strings received.
     */
    public class Audio implements Serializable {

		private static final long serialVersionUID = 278277073240478717L;
    	
        @SerializedName("audio_file_uid")
        public Integer audioFileUid;
        @SerializedName("full_sample_track")
        public String fullSampleTrack;
        @SerializedName("base64_full_sample_track")
        public String base64FullSampleTrack;
        @SerializedName("filename")
        public String filename;
        @SerializedName("base64_filename")
        public String base64Filename;
    }
    
    /**
     * The uid here is a String, unlike the Long uid of the outer track.
     */
    public class Cover implements Serializable {

		private static final long serialVersionUID = 9123572500937211663L;
		
		@SerializedName("cover")
        public String cover;
        @SerializedName("cover_type")
        public String coverType;
        @SerializedName("uid")
        public String uid;
    }

	/**
	 * Unboxes uid, so a bean without a uid throws NullPointerException here.
	 */
	@Override
	public long getContentId() {
		return uid;
	}

	@Override
	public int getType() {
		// Reports the same FILE type as TrackBean, while StationBean reports STREAM.
		return FILE;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * The description is the sample URL rather than any text field.
	 */
	@Override
	public String getDescription() {
		return sample;
	}
	
}
