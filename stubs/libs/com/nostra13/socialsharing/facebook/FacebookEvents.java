/*
 * Stand-in for the social-sharing library's Facebook events, which no package registry serves:
 * with no Facebook session nothing is posted, so no listener is kept.
 */
package com.nostra13.socialsharing.facebook;

import com.nostra13.socialsharing.common.PostListener;

public class FacebookEvents {

	public static void removePostListener(PostListener listener) {
	}
}
