package ru.cysaria.comedy.listeners;

import java.util.ArrayList;

import ru.cysaria.comedy.beans.StationStreamBean;

/**
 * Callback for a station's stream URLs, delivered together with their quality value and the
 * station id.
 */
public interface OnStationUrlReady
{
	/* 
	 * notifies the last loaded station url, its quality value and the station id
	 */
	public void onStationUrlReady(ArrayList<StationStreamBean.PlaylistURL> url, final int stationQuality, final long stationId);
}
