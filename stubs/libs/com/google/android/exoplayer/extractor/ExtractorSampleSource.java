/*
 * Stand-in for ExoPlayer r1, which no package registry serves: only the members this app calls.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

/**
 * Keeps the Uri it was handed; nothing is read from it.
 */
public class ExtractorSampleSource implements SampleSource {

	public final Uri uri;

	public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
		this.uri = uri;
	}
}
