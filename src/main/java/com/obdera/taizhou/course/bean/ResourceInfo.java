/*
 * Serializable value holder for one course resource: its id, name, remote URL and local path, all
 * Strings.
 */
package com.obdera.taizhou.course.bean;

import java.io.Serializable;

/** 课程资源Model */
public class ResourceInfo implements Serializable {
	private String resourceId;
	private String resourceName;
	/** 资源的URL */
	private String resourceUrl;
	/** 资源的路径 */
	private String resourcePath;

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/**
	 * The id can be set but this class has no getter for it.
	 */
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

}
