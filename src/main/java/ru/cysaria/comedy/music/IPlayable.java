package ru.cysaria.comedy.music;

/**
 * Interface used to be sure that some class can be played
 */
public interface IPlayable {
	
	/**
	 * Values returned by getType; they are plain ints, so callers compare against these constants.
	 */
	public static final int STREAM = 0;
	public static final int FILE = 1;
	public static final int PLAYLIST = 2;
	
	/**
	 * Gets a type of a {@link IPlayable} object
	 * @return one of {@link IPlayable#STREAM} {@link IPlayable#FILE} {@link IPlayable#PLAYLIST} types
	 */
	public int getType();
	
	/**
	 * Returns an id of music file(playlist) from which the track is started
	 * @return id of a played file(if track is playlist item)
	 */
	public long getContentId();
}
