/*
 * Carries four string values, authtypeid, authname, tpurl and status, through getters and setters
 * that store and return them unchanged; ApiWxsfDetail keeps a list of these.
 */
package com.draravio.entity;

public class ApiAuth {
	
	private String authtypeid;
	private String authname;
	private String tpurl;
	/**
	 * status is a String rather than a number or flag, so any test on it must compare text.
	 */
	private String status;


	public String getAuthtypeid() {
		return authtypeid;
	}



	public void setAuthtypeid(String authtypeid) {
		this.authtypeid = authtypeid;
	}



	public String getAuthname() {
		return authname;
	}



	public void setAuthname(String authname) {
		this.authname = authname;
	}


	public String getTpurl() {
		return tpurl;
	}


	public void setTpurl(String tpurl) {
		this.tpurl = tpurl;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}
}
