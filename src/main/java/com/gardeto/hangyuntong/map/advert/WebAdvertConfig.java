/*
 * Plain holder for one accepted advert configuration: the enabled flag, the server's update date
 * and the list of image names or URLs. WebAdvertActivity.fetchAdvertConfig fills it only when the
 * config is enabled and the list is non-empty.
 */
package com.gardeto.hangyuntong.map.advert;

import java.util.Date;
import java.util.List;

public class WebAdvertConfig {
	private boolean enabled;
	private Date dtUpdate;
	private List<String> lstAdvs;

	public boolean isbEnabled() {
		return enabled;
	}
	public void setbEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public Date getDtUpdate() {
		return dtUpdate;
	}
	public void setDtUpdate(Date dtUpdate) {
		this.dtUpdate = dtUpdate;
	}
	public List<String> getLstAdvs() {
		return lstAdvs;
	}
	public void setLstAdvs(List<String> lstAdvs) {
		this.lstAdvs = lstAdvs;
	}
}
