/*
 * Join-table row linking one UserBean to one StationBean through the user_id and station_id
 * foreign columns. UserDao queries on these column names. It has no equals override, so instances
 * compare by identity.
 */
package ru.cysaria.comedy.db.entity;

import com.j256.ormlite.field.DatabaseField;

import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.beans.UserBean;

public class UserStation {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true)
    public UserBean user;

    @DatabaseField(columnName = "station_id", foreign = true, foreignAutoRefresh = true)
    public StationBean station;

    public UserStation(StationBean st, UserBean ubean) {
        this.station= st;
        this.user= ubean;
    }

    /**
     * No-arg constructor for ORMLite row mapping.
     */
    public UserStation() {
    }


}
