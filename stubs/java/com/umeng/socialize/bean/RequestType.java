/*
 * Stand-in for the Umeng share SDK (a share cloud service which can't be had here): request type.
 */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
