/*
 * Holds a member's profile, password and session id as one object; only nickname, email, password
 * and session id have setters, and the other fields get their values through Gson's field
 * reflection.
 */
package com.renrabex.modle.personal;

/**
 * 会员。由 Gson 按字段名读写（服务器的 JSON 键与 PersonalCenter 里保存的都是这些名字）。
 */
public class Member {
	/**
	 * Boxed, so a missing id stays null; callers that unbox getId must allow for that.
	 */
	private Integer id;
	private String memberId;
	private String name;
	private String nickname;
	private String phone;
	private String email;
	private String qq;
	private String address;
	private String password;
	private String sessionId;

	public Integer getId() {
		return id;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public String getAddress() {
		return address;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
