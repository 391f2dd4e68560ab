/*
 * Holds two StationStreamBean.PlaylistURL values, low and high, behind getters and setters. It
 * carries no ORMLite annotations, so it is a plain in-memory pair.
 */
package ru.cysaria.comedy.db.entity;

import ru.cysaria.comedy.beans.StationStreamBean;

public class PlaylistURLPair {
    private StationStreamBean.PlaylistURL low;

    public StationStreamBean.PlaylistURL getLow() {
        return low;
    }

    public void setLow(StationStreamBean.PlaylistURL low) {
        this.low = low;
    }

    public StationStreamBean.PlaylistURL getHigh() {
        return high;
    }

    public void setHigh(StationStreamBean.PlaylistURL high) {
        this.high = high;
    }

    private StationStreamBean.PlaylistURL high;
}
