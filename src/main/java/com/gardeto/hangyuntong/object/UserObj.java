/*
 * Plain holder for a user's jid, login name and nickname, with getters and setters and no
 * validation; fields start as null.
 */
package com.gardeto.hangyuntong.object;

public class UserObj {
	private String jid;
	private String loginName;
	private String nickName;
	
	public String getJid() {
		return jid;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
