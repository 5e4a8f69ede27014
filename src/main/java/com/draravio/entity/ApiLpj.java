/*
 * Holds eight string values for one lpj item, including price and a brand id with its custom name,
 * through getters and setters with no validation.
 */
package com.draravio.entity;

public class ApiLpj {

	private String lpjid;
	private String lpjmc;
	private String ms;
	/**
	 * price is text, not a numeric type, so totals need parsing first; converting a value such as
	 * "12.50" to double can lose exactness.
	 */
	private String price;
	/**
	 * bxqx and bxdw are kept as two independent strings; nothing pairs or validates them together.
	 */
	private String bxqx;
	private String bxdw;
	private String ppid;		//品牌id
	private String ppmc;		//品牌自定义名称
	
	public String getPpid() {
		return ppid;
	}
	public void setPpid(String ppid) {
		this.ppid = ppid;
	}
	public String getPpmc() {
		return ppmc;
	}
	public void setPpmc(String ppmc) {
		this.ppmc = ppmc;
	}
	public String getLpjid() {
		return lpjid;
	}
	public void setLpjid(String lpjid) {
		this.lpjid = lpjid;
	}
	public String getLpjmc() {
		return lpjmc;
	}
	public void setLpjmc(String lpjmc) {
		this.lpjmc = lpjmc;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getBxqx() {
		return bxqx;
	}
	public void setBxqx(String bxqx) {
		this.bxqx = bxqx;
	}
	public String getBxdw() {
		return bxdw;
	}
	public void setBxdw(String bxdw) {
		this.bxdw = bxdw;
	}
}
