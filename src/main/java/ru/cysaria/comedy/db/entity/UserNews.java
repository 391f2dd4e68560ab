/*
 * Join-table row linking one UserBean to one NewsBean through the user_id and news_id foreign
 * columns, with a generated id.
 */
package ru.cysaria.comedy.db.entity;

import com.j256.ormlite.field.DatabaseField;

import ru.cysaria.comedy.beans.NewsBean;
import ru.cysaria.comedy.beans.UserBean;

public class UserNews
{

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * maxForeignAutoRefreshLevel 3 caps how many nested foreign levels ORMLite loads when it
     * auto-refreshes the user.
     */
    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel= 3)
    public UserBean user;

    @DatabaseField(columnName = "news_id", foreign = true, foreignAutoRefresh = true)
    public NewsBean news;

    public UserNews(NewsBean ns, UserBean ub) {
        news= ns;
        user= ub;
    }

    /**
     * No-arg constructor that ORMLite needs to build instances when reading rows.
     */
    public UserNews() {
    }

    /**
     * Compares user and news by reference, so two separately loaded rows with equal ids are not
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        return ((UserNews)obj).user==this.user && ((UserNews)obj).news==this.news;
    }
}
