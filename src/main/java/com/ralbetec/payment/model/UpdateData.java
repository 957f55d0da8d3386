/*
 * Plain holder for the answer of a version check; every field is a String and starts as null.
 */
package com.ralbetec.payment.model;

/**
 * A newer version of the host app, as the version check reports it.
 */
public class UpdateData {

	private String version;
	private String changelog;
	/**
	 * Kept as raw text; no value is checked or mapped here.
	 */
	private String updateType;
	private String installUrl;
	private String expireTime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getChangelog() {
		return changelog;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getInstallUrl() {
		return installUrl;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}
