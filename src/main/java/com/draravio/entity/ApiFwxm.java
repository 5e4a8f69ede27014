/*
 * A data bean for one service item. gzlb holds a packed list of fault categories in the
 * "id{,}name" and "{|}" format, and callers must split it themselves.
 */
package com.draravio.entity;

/**
 * 服务项目：gzlb 为故障类别，各项 "id{,}name" 以 "{|}" 相连
 */
public class ApiFwxm {

	private String xmid;
	private String xmmc;
	private String gzlb;
	private String tburl;

	public String getXmid() {
		return xmid;
	}

	public void setXmid(String xmid) {
		this.xmid = xmid;
	}

	public String getXmmc() {
		return xmmc;
	}

	public void setXmmc(String xmmc) {
		this.xmmc = xmmc;
	}

	public String getGzlb() {
		return gzlb;
	}

	public void setGzlb(String gzlb) {
		this.gzlb = gzlb;
	}

	public String getTburl() {
		return tburl;
	}

	public void setTburl(String tburl) {
		this.tburl = tburl;
	}
}
