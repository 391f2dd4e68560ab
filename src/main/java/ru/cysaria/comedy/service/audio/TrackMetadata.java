/*
 * Holds what is shown for one playing item (artist, titles, duration, position, cover and type)
 * and turns millisecond values into "mm:ss" text. Getters replace unset fields with defaults: ""
 * for text, -1 for the id, 0 for numbers and "00:00" for formatted times. Callers can therefore
 * read a new or reset object without null checks. The class implements Serializable, so instances
 * can be written with Java serialization.
 */
package ru.cysaria.comedy.service.audio;

import java.io.Serializable;

import ru.cysaria.comedy.beans.PlayingTrackBean;

public class TrackMetadata implements Serializable {

  private static final long serialVersionUID = -1461689596959610290L;
  public static final int META_TYPE_MAINSTREAM = 0;
  public static final int META_TYPE_STREAM = 1;
  public static final int META_TYPE_FILE = 2;
  private String artist;
  private String title;
  private String trackTitle;
  private Long duration;
  private String durationAsStr;
  private Long id;
  private PlayingTrackBean.Cover cover;
  private Long currentPos;
  private Long startTime;
  private Long currentStreamTrackId;
  private int type;
  private String sample;

  /**
   * Clears only the text fields, id, position and duration. Type, cover, start time, sample, the
   * string duration and the stream track id keep their values. The id becomes -1, the same value
   * getId reports when no id was ever set.
   */
  public void setToZero(){
    artist = "";
    title = "";
    trackTitle = "";
    id = -1L;
    currentPos = 0L;
    duration = 0L;
  }

  public Long getId() {
    return id == null ? -1 : id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getCurrentStreamTrackId() {
    return currentStreamTrackId;
  }

  public void setCurrentStreamTrackId(Long currentStreamTrackId) {
    this.currentStreamTrackId = currentStreamTrackId;
  }

  public String getArtist() {
    return artist == null ? "" : artist;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public String getTitle() {
    return title == null ? "" : title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public long getCurrentPos() {
    return currentPos == null ? 0 : currentPos;
  }

  /**
   * Unlike getCurrentPos, this returns the text "00:00" when no position is set.
   */
  public String getCurrentPosF() {
    return currentPos == null ? "00:00" : getTimeMinutesSecondsString(currentPos);
  }

  public void setCurrentPos(long currentPos) {
    this.currentPos = currentPos;
  }

  public Long getDuration() {
    return duration == null ? 0 : duration;
  }

  /**
   * A numeric duration takes priority. Only when it is null does the text stored by
   * setDuration(String) show, and when that is null too the result is "00:00".
   */
  public String getDurationF() {
    return duration == null ? (durationAsStr != null ? durationAsStr : "00:00") : getTimeMinutesSecondsString(duration);
  }

  public void setDuration(Long duration) {
    this.duration = duration;
  }

  /**
   * Keeps the text after the first colon, so "01:03:20" becomes "03:20". With no colon, indexOf
   * gives -1, the start index becomes 0 and the whole string is kept. A null argument throws
   * NullPointerException.
   */
  public void setDuration(String duration){
    this.durationAsStr = duration.substring(duration.indexOf(":") + 1);
  }

  public PlayingTrackBean.Cover getCover() {
    return cover;
  }

  public void setCover(PlayingTrackBean.Cover cover) {
    this.cover = cover;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getTrackTitle() {
    return trackTitle == null ? "" : trackTitle;
  }

  public void setTrackTitle(String trackTitle) {
    this.trackTitle = trackTitle;
  }

  public Long getStartTime() {
    return startTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public String getSample() {
    return sample;
  }

  public void setSample(String sample) {
    this.sample = sample;
  }

  /**
   * Converts milliseconds to zero-padded minutes and seconds and drops whole hours. For example,
   * 3,725,000 ms is 3725 s; seconds are 3725 % 60 = 5 and minutes are (3725 % 3600) / 60 = 2,
   * giving "02:05". The built format string is "%02d".
   */
  private String getTimeMinutesSecondsString(long milTime) {
    int length = 2;
    String format = String.format("%%0%dd", length);
    long time = milTime / 1000;
    String seconds = String.format(format, time % 60);
    String minutes = String.format(format, (time % 3600) / 60);
    return minutes + ":" + seconds;
  }
}
