package com.zalsavex.yiqi.modul.togther;

/**
 * An impression (tags) that a friend (username) gave.
 */
public class TogtherFriendTags {
	public String tags;
	public String username;

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
