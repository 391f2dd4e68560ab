/*
 * Join-table row linking one UserBean to one TrackBean through the user_id and track_id foreign
 * columns, with a generated id. UserDao creates, queries and deletes these rows.
 */
package ru.cysaria.comedy.db.entity;

import com.j256.ormlite.field.DatabaseField;

import ru.cysaria.comedy.beans.TrackBean;
import ru.cysaria.comedy.beans.UserBean;

public class UserTrack {

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * Both foreign fields auto-refresh with nesting capped at 3 levels, so loading a link also
     * loads its user and track.
     */
    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel= 3)
    public UserBean user;

    @DatabaseField(columnName = "track_id", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel= 3)
    public TrackBean track;

    public UserTrack(TrackBean tb, UserBean ub) {
        track= tb;
        user= ub;
    }

    /**
     * No-arg constructor that ORMLite uses when mapping rows.
     */
    public UserTrack() {
    }

    /**
     * Reference comparison of user and track, so equal ids on distinct objects do not match.
     */
    @Override
    public boolean equals(Object obj) {
        return ((UserTrack)obj).user==this.user && ((UserTrack)obj).track==this.track;
    }
}
