/*
 * Callbacks for when an IPlayable item is selected or stopped.
 */
package ru.cysaria.comedy.music;

public interface OnMusicListener {
	
	public void onMusicSelected(IPlayable soundInfo);
	public void onMusicStopped(IPlayable soundInfo);
}
