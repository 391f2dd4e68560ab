/*
 * Stand-in for the VK sharing library's events, which no package registry serves: the listeners
 * that hear of published posts.
 */
package ru.sharing.vk;

import com.nostra13.socialsharing.common.PostListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VkEvents {

	private static final List<PostListener> postListeners = new CopyOnWriteArrayList<PostListener>();

	public static void removePostListener(PostListener listener) {
		postListeners.remove(listener);
	}
}
