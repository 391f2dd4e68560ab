/*
 * Stand-in for the VK sharing library's facade (a sign-in service, not rebuilt here): it holds no
 * session, so logging out leaves nothing behind.
 */
package ru.sharing.vk;

public class VkFacade {

	public void logout() {
	}
}
