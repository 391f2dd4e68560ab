/*
 * Stand-in for the VK sharing library's events, which no package registry serves: with no VK
 * session nothing is posted, so no listener is kept.
 */
package ru.sharing.vk;

import com.nostra13.socialsharing.common.PostListener;

public class VkEvents {

	public static void removePostListener(PostListener listener) {
	}
}
