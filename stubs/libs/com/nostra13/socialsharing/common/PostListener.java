/*
 * Stand-in for the social-sharing library's PostListener, which no package registry serves.
 */
package com.nostra13.socialsharing.common;

public interface PostListener {

	void onPostPublished();

	void onPostPublishingFailed();
}
