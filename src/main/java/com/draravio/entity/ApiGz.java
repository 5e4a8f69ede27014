/*
 * A data bean for one fault type: an id, a name, a price range held as the strings jqsx and jgxx,
 * and a description. No parsing or range checks happen here.
 */
package com.draravio.entity;

/**
 * 故障：jqsx 价格下限，jgxx 价格上限，ms 描述
 */
public class ApiGz {

	private String gzid;
	private String gzmc;
	private String jqsx;
	private String jgxx;
	private String ms;

	public String getGzid() {
		return gzid;
	}

	public void setGzid(String gzid) {
		this.gzid = gzid;
	}

	public String getGzmc() {
		return gzmc;
	}

	public void setGzmc(String gzmc) {
		this.gzmc = gzmc;
	}

	public String getJqsx() {
		return jqsx;
	}

	public void setJqsx(String jqsx) {
		this.jqsx = jqsx;
	}

	public String getJgxx() {
		return jgxx;
	}

	public void setJgxx(String jgxx) {
		this.jgxx = jgxx;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}
}
