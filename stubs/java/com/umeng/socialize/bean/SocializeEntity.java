/*
 * Stand-in for the Umeng share SDK (a share cloud service which can't be had here): the share
 * entity handed to listeners.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
