package ru.cysaria.comedy.service;

/**
 * Social network app ids and the permissions requested from Facebook.
 */
public class AppSettings
{
	/*
	 * Facebook application ID
	 */
	public static final String FB_APP_ID = "FB_APP_ID_PLACEHOLDER";
	/*
	 * Permissions that should be got from facebook
	 */
	public static final String[] FB_PERMISSIONS = { "publish_stream" };
	
	public static final String VK_APP_ID = "VK_APP_ID_PLACEHOLDER";
}
