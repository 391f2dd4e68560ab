/*
 * Stand-in for the social-sharing library's Facebook events, which no package registry serves:
 * the listeners that hear of published posts.
 */
package com.nostra13.socialsharing.facebook;

import com.nostra13.socialsharing.common.PostListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FacebookEvents {

	private static final List<PostListener> postListeners = new CopyOnWriteArrayList<PostListener>();

	public static void removePostListener(PostListener listener) {
		postListeners.remove(listener);
	}
}
