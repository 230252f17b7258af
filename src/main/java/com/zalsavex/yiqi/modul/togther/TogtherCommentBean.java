package com.zalsavex.yiqi.modul.togther;

/**
 * One work review in the review menus: who wrote it, on which post and channel, and when.
 */
public class TogtherCommentBean {
	private String ids, pic, content, content2, name, lasttime, code, username, headpic, channel;

	public String getIds() { return ids; }
	public void setIds(String ids) { this.ids = ids; }
	public String getPic() { return pic; }
	public void setPic(String pic) { this.pic = pic; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getContent2() { return content2; }
	public void setContent2(String content2) { this.content2 = content2; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLasttime() { return lasttime; }
	public void setLasttime(String lasttime) { this.lasttime = lasttime; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getHeadpic() { return headpic; }
	public void setHeadpic(String headpic) { this.headpic = headpic; }
	public String getChannel() { return channel; }
	public void setChannel(String channel) { this.channel = channel; }

	@Override
	public String toString() {
		return "TogtherCommentBean[ids=" + ids + ", name=" + name + ", username=" + username + ", content=" + content + "]";
	}
}
