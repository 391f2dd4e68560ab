package ru.cysaria.comedy.service;

public class Config
{
	public static Image Image;

	public static boolean showErrorToast = true;

	/**
	 * Boxed Long, the same value as CTags.MAIN_STREAM_ID; the live loaders pass it as the station
	 * id.
	 */
	public static Long ID_MAIN = 202L;
	
	/**
	 * Page sizes for list loading; every list currently loads 20 items per chunk.
	 */
	public static class Chunk
	{
		
		/**
		 * Chunk size of news for handling load updates
		 */
		public static int NEWS = 20;
		/**
		 * Chunk size of articles for handling load updates
		 */
		public static int ARTICLES = 20;
		/**
		 * Chunk size of program for handling load updates
		 */
		public static int PROGRAMS = 20;
		/**
		 * Chunk size of actions for handling load updates
		 */
		public static int ACTIONS = 20;
		/**
		 * Chunk size of anecdotes for handling load updates
		 */
		public static int ANECDOTES = 20;
		
		/**
		 * Chunk size of live stories for handling load updates
		 */
		public static int LIVESTROYES = 20;
		
		/**
		 * Chunk size of demotivators for handling load updates
		 */
		public static int DEMOTIVATORS = 20;
	}
	
	/**
	 * Class which helps managing sizes of images
	 */
	public static class Image 
	{
		public static int LIVE_COVER = 2;
		
		public static int ADAPTER_FAV_NEWS = 4;
		
		public static int ADAPTER_NEWS = 4;
		
		public static int ADAPTER_ARTICLES = 2;
		
		public static int ADAPTER_ACTIONS = 2;
		
		public static int ADAPTER_PROGRAMS = 2;
	}
}
