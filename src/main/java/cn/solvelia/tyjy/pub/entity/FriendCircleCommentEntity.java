/*
 * Holds one comment in a friend circle feed: its author, the user it addresses, the text, its time
 * and the anonymous forms of both names. It implements Serializable so it can be passed whole, and
 * every field has a getter and setter.
 */
package cn.solvelia.tyjy.pub.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes the serialized id from the class shape, and
 * adding or removing fields changes it.
 */
public class FriendCircleCommentEntity implements Serializable {

  /**
   * A boxed Long, so it is null until set, and unboxing it into a long without a check would
   * throw.
   */
  private Long commentDate;
  /**
   * A primitive long, unlike atUid, so it is 0 rather than null when unset.
   */
  private long uid;
  private String uidNickname;
  private String uidPicture;
  private String atUidNickname;
  /**
   * Boxed, so it stays null until setAtUid is called with a value; atUidNickname holds the
   * matching display name.
   */
  private Long atUid;
  private String comment;

  private int id;
  /**
   * A String rather than a boolean, and its values are not checked here.
   */
  private String uidAnonymous;
  private String atUidAnonymous;
  
  

public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
public Long getCommentDate() {
	return commentDate;
}
public void setCommentDate(Long commentDate) {
	this.commentDate = commentDate;
}
public long getUid() {
	return uid;
}
public void setUid(long uid) {
	this.uid = uid;
}
public String getUidNickname() {
	return uidNickname;
}
public void setUidNickname(String uidNickname) {
	this.uidNickname = uidNickname;
}
public String getUidPicture() {
	return uidPicture;
}
public void setUidPicture(String uidPicture) {
	this.uidPicture = uidPicture;
}
public String getAtUidNickname() {
	return atUidNickname;
}
public void setAtUidNickname(String atUidNickname) {
	this.atUidNickname = atUidNickname;
}
public Long getAtUid() {
	return atUid;
}
public void setAtUid(Long atUid) {
	this.atUid = atUid;
}
public String getComment() {
	return comment;
}
public void setComment(String comment) {
	this.comment = comment;
}
public String getUidAnonymous() {
	return uidAnonymous;
}
public void setUidAnonymous(String uidAnonymous) {
	this.uidAnonymous = uidAnonymous;
}
public String getAtUidAnonymous() {
	return atUidAnonymous;
}
public void setAtUidAnonymous(String atUidAnonymous) {
	this.atUidAnonymous = atUidAnonymous;
}
   
}
