package com.zalsavex.yiqi.modul.togther;

/**
 * One friend's impression of a user: the tags written and who wrote them.
 */
public class TogtherFriendTags {
	public String tags,
	username;

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		return username + ":" + tags;
	}
}
