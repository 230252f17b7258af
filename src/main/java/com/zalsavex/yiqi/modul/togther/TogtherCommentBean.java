/*
 * Holds one comment's fields as received, with no checks, conversion or defaults, so any field
 * whose setter was never called stays null. All ten fields are plain strings, including lasttime,
 * which must be parsed before it can be used as a time.
 */
package com.zalsavex.yiqi.modul.togther;

/**
 * One comment of the comment lists: who wrote it, its text, the text it quotes (content2), its
 * picture, its channel and time.
 */
public class TogtherCommentBean {
	private String channel;
	private String code;
	private String content;
	private String content2;
	private String headpic;
	private String ids;
	/**
	 * Kept exactly as the text that was set; nothing here parses or formats it.
	 */
	private String lasttime;
	private String name;
	private String pic;
	private String username;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
