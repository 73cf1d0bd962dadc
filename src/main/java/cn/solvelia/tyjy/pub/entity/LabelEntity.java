/*
 * Holds one label: a boxed sid, which stays null until set, and its specialty tag text.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 标签实体类
 */
public class LabelEntity {

    private Long sid;
    private String specialtyTag;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getSpecialtyTag() {
        return specialtyTag;
    }

    public void setSpecialtyTag(String specialtyTag) {
        this.specialtyTag = specialtyTag;
    }
}
