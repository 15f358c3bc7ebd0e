/*
 * Holds one app version entry: code, name, version string, type, download location, change notes
 * and a force-update value, plus a numeric id. Every field is set and read as is; nothing here
 * compares versions or interprets updateForce.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class VersionInfo implements Serializable {	
	
	/**
	 * An explicit version id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String downloadUrl;
	/**
	 * A boxed Long, so id reads as null until set and must be checked before unboxing.
	 */
	private Long id;
	private String name;
	private String type;
	private String updateContent;
	private String updateForce;
	private String version;
	

	public String getCode() {
		return code;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public String getUpdateForce() {
		return updateForce;
	}

	public String getVersion() {
		return version;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setUpdateForce(String updateForce) {
		this.updateForce = updateForce;
	}

	public void setVersion(String version) {
		this.version = version;
	}


}
