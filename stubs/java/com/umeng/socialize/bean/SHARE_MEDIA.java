/*
 * Stand-in for the Umeng share SDK (a share cloud service which can't be had here): the share
 * platform type. No platform can be reached here, so it has no values.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
