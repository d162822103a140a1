/*
 * SQLite helper over a single "user" table in ledi_user.db, keyed by username. add stamps the
 * current time and replaces the row, update leaves the time unchanged, and find and findAll return
 * rows newest first by lasttime.
 */
package com.belvotia.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.bean.User;

import java.util.ArrayList;
import java.util.List;

/** 本地账号表 */
public class UserDao extends SQLiteOpenHelper {

	public UserDao(Context context) {
		// onUpgrade does nothing, so raising this version number leaves an existing table as it
		// is.
		super(context, "ledi_user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order fixes the indexes 0 to 9 that query reads; lasttime is column 10 and
		// is never read back into User.
		db.execSQL("create table user (uid text, username text primary key, password text,"
				+ " nickname text, islogin integer, isquick integer, state integer, email text,"
				+ " isbind integer, mobile text, lasttime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存或覆盖账号，并记下登录时间 */
	public void add(User user) {
		ContentValues v = values(user);
		v.put("lasttime", System.currentTimeMillis());
		// replace deletes any row with the same username before inserting, so saving an account
		// again overwrites it and moves it to the front of findAll.
		getWritableDatabase().replace("user", null, v);
	}

	/** 更新账号，登录时间不变 */
	public void update(User user) {
		// values() carries no lasttime, so the stored time is kept; when the username is not
		// saved, no row matches and nothing is inserted.
		getWritableDatabase().update("user", values(user), "username=?",
				new String[] { user.getUsername() });
	}

	public User find(String username) {
		List<User> users = query("username=?", new String[] { username });
		// Because username is the primary key, at most one row can match.
		return users.isEmpty() ? null : users.get(0);
	}

	/** 全部账号，最近登录的在前 */
	public List<User> findAll() {
		return query(null, null);
	}

	private List<User> query(String where, String[] args) {
		List<User> users = new ArrayList<User>();
		// A null column list selects every column in table order, which the fixed indexes below
		// rely on.
		Cursor c = getReadableDatabase().query("user", null, where, args, null, null,
				"lasttime desc");
		while (c.moveToNext()) {
			users.add(new User(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7), c.getInt(8),
					c.getString(9)));
		}
		c.close();
		return users;
	}

	/**
	 * Shared by add and update; only add appends lasttime.
	 */
	private ContentValues values(User user) {
		ContentValues v = new ContentValues();
		v.put("uid", user.getUid());
		v.put("username", user.getUsername());
		v.put("password", user.getPassword());
		v.put("nickname", user.getNickname());
		v.put("islogin", user.getIsLogin());
		v.put("isquick", user.getIsQuick());
		v.put("state", user.getState());
		v.put("email", user.getEmail());
		v.put("isbind", user.getIsBind());
		v.put("mobile", user.getMobile());
		return v;
	}
}
