/*
 * Stand-in for ExoPlayer r1, which no package registry serves: only the members this app calls.
 */
package com.google.android.exoplayer;

public interface SampleSource {
}
