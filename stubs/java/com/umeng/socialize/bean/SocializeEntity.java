/*
 * Stand-in for the Umeng share SDK (a share cloud service which can't be had here): the share
 * descriptor handed to listeners.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
