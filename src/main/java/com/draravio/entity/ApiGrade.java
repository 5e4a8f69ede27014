/*
 * Describes one grade record as eight strings, including the begval and endval pair and fgradeid,
 * with plain accessors; ApiWxsf and ApiWxsfDetail each embed one instance.
 */
package com.draravio.entity;

public class ApiGrade {

	private String gradeid;
	private String name;
	/**
	 * begval and endval are strings, so comparing them as text differs from numeric order, for
	 * example "9" sorts after "10"; parse before comparing.
	 */
	private String begval;
	private String endval;
	/**
	 * fgradeid is a separate string from gradeid; nothing here links or checks the two.
	 */
	private String fgradeid;
	private String gradetype;
	private String ysz;
	private String tburl;
	
	public String getGradeid() {
		return gradeid;
	}
	
	public void setGradeid(String gradeid) {
		this.gradeid = gradeid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getBegval() {
		return begval;
	}
	
	public void setBegval(String begval) {
		this.begval = begval;
	}
	
	public String getEndval() {
		return endval;
	}
	
	public void setEndval(String endval) {
		this.endval = endval;
	}
	
	public String getFgradeid() {
		return fgradeid;
	}
	
	public void setFgradeid(String fgradeid) {
		this.fgradeid = fgradeid;
	}
	
	public String getGradetype() {
		return gradetype;
	}
	
	public void setGradetype(String gradetype) {
		this.gradetype = gradetype;
	}

	public String getYsz() {
		return ysz;
	}

	public void setYsz(String ysz) {
		this.ysz = ysz;
	}

	public String getTburl() {
		return tburl;
	}

	public void setTburl(String tburl) {
		this.tburl = tburl;
	}
}
