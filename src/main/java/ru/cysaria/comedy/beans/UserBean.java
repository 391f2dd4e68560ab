/*
 * Represents a user account read from JSON and stored in the users table, with login, email, auth
 * key and an active flag. Its station, track and news collections are ORMLite foreign collections
 * of UserStation, UserTrack and UserNews rows, loaded eagerly with the user.
 */
package ru.cysaria.comedy.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

import ru.cysaria.comedy.db.entity.UserNews;
import ru.cysaria.comedy.db.entity.UserStation;
import ru.cysaria.comedy.db.entity.UserTrack;

@DatabaseTable(tableName = "users")
public class UserBean implements Serializable {
	private static final long serialVersionUID = -3284908737772915946L;
	
	@SerializedName("id")
	@DatabaseField(id=true)
	public Long id;
	@SerializedName("login")
	@DatabaseField(columnName="login")
    public String login;
	@SerializedName("email")
	@DatabaseField(columnName="email")
	public String email;
	@SerializedName("authkey")
	@DatabaseField(columnName="authkey")
	public String authkey;
	/**
	 * With no SerializedName, Gson maps this field by its own name, active.
	 */
	@DatabaseField(columnName="active")
	public Boolean active;
	
	/**
	 * eager loads the whole collection along with the user; maxEagerLevel 3 limits how many nested
	 * levels of eager collections are followed.
	 */
	@ForeignCollectionField(eager = true, maxEagerLevel=3)
	public Collection<UserStation> stations;
	
	@ForeignCollectionField(eager = true, maxEagerLevel=3)
	public Collection<UserTrack> tracks;
	
	@ForeignCollectionField(eager = true, maxEagerLevel=3)
	public Collection<UserNews> news;
	
	public UserBean() {
		
	}
	/**
	 * Leaves the three foreign collections null.
	 */
	public UserBean(long id, String login, String email, String authkey, boolean active) {
		this.id = id;
		this.login = login;
		this.email = email;
		this.authkey = authkey;
		this.active = active;
	}
	
	@Override
	public String toString() {
		return String.format("{id=%d,name=%s,email=%s,key=%s}", id, login, email, authkey);
	}
	
}
