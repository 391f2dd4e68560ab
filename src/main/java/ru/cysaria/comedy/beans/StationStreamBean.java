/*
 * Holds a stream token and the list of playlist URLs with their bitrates that Gson reads for a
 * station stream.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StationStreamBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public class PlaylistURL implements Serializable {
		@SerializedName("url")
		public String url;
		
		/**
		 * bitrate is a primitive int, so it stays 0 when the JSON omits it.
		 */
		@SerializedName("bitrate")
		public int bitrate;
		
		@Override
		public String toString() {
			return String.format("{url=%1$s, bitrate=%2$s}", url, bitrate);
		}
	}
	
	@SerializedName("token")
	public String token;

	@SerializedName("playlist")
	public List<PlaylistURL> playlist;

	/**
	 * Prints only the token, not the playlist.
	 */
	@Override
	public String toString() {
		return String.format("{token=%s}", token);
	}
}
