package com.calneno.db;

public class User {
	private String username;
	private String password;
	private Integer failureAccessTimes;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Integer getFailureAccessTimes() {
		return failureAccessTimes;
	}
	public void setFailureAccessTimes(Integer failureAccessTimes) {
		this.failureAccessTimes = failureAccessTimes;
	}
}
