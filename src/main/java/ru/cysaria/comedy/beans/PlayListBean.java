/*
 * Tracks a position inside an ordered list of TrackBean items and hands out their stream URLs one
 * at a time. The constructor finds the starting track by id, getNextTrackURL moves the cursor
 * forward, and getTrack and getTrackUrl read the current entry. An index of -1 means there is no
 * current track.
 */
package ru.cysaria.comedy.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.cysaria.comedy.music.IPlayable;

public class PlayListBean implements Serializable, IPlayable {

	private static final long serialVersionUID = 2801799442510960753L;
	
	private List<TrackBean> tracks;
	private Long trackId;
	private Integer trackIndx;
	
	/**
	 * Scans for the first track whose id equals start. For ids 5, 7, 9 and start 7 the index
	 * becomes 1; for start 8 the scan runs to 3, the list size, and the index is set to -1.
	 */
	public PlayListBean(List<TrackBean> trackList, Long start) {
		if (trackList == null || start == null) {
			throw new IllegalArgumentException("'trackList' and 'start' must not be NULL");
		}
		this.tracks = trackList;
		this.trackId = start;
		this.trackIndx = 0;
		for (TrackBean t : this.tracks) {
			if (start.equals(t.id)) {
				break;
			}
			this.trackIndx++;
		}
		if (this.trackIndx == this.tracks.size()) {
			// start is not in the list
			this.trackIndx = -1;
		}
	}
	
	/**
	 * An empty playlist with no current track and trackId 0.
	 */
	public PlayListBean() {
		this.tracks = new ArrayList<TrackBean>();
		this.trackId = 0L;
		this.trackIndx = -1;
	}
	
	public Long getTrackId() {
		return trackId;
	}
	
	public TrackBean getTrack() {
		return trackIndx > -1 ? tracks.get(trackIndx) : null;
	}

	public void setTrackId(Long trackId) {
		this.trackId = trackId;
	}
	
	public List<TrackBean> getTracks() {
		return tracks;
	}
	
	/**
	 * Replacing the list keeps trackIndx, which then points into the new list.
	 */
	public void setTracks(List<TrackBean> tracks) {
		this.tracks = tracks;
	}
	
	/**
	 * Steps forward and returns that track's sample URL while updating trackId. Past the end it
	 * returns null and resets the index to -1, so the following call starts again at the first
	 * track. With three tracks and index 2, this call gives null and the next one gives track 0.
	 */
	public String getNextTrackURL() {
		String next = null;
		trackIndx++;
		if (trackIndx < tracks.size()) {
			next = tracks.get(trackIndx).sample;
			trackId = tracks.get(trackIndx).id;
		}
		else {
			// past the end of the list
			trackIndx = -1;
		}
		return next;
	}
	
	public String getTrackUrl() {
		return trackIndx > -1 ? tracks.get(trackIndx).sample : null;
	}
	
	// IPlayable implementation ---------------------
	
	@Override
	public long getContentId() {  return trackId; }

	@Override
	public int getType() {
		return PLAYLIST;
	}

}
