/*
 * Integer codes 0 to 5 naming the app's sections: live, stations, news, anecdotes, favorites and
 * about.
 */
package ru.cysaria.comedy.service;

public class Sections {
    public static final int LIVE = 0;
    public static final int STATIONS = 1;
    public static final int NEWS = 2;
    public static final int ANECDOTES = 3;
    public static final int FAVORITE = 4;
    public static final int ABOUT = 5;
}
