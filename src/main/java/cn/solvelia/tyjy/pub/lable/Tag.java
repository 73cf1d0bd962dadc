/*
 * Plain serializable holder for a selectable tag: an int id, a title, a checked state and three
 * drawable resource ids for the left image, right image and background, each read and written
 * through its own getter and setter.
 */
package cn.solvelia.tyjy.pub.lable;

import java.io.Serializable;

/**
 * 标签实体类
 * 
 */
public class Tag implements Serializable {

    /**
     * Fixed so that serialized tags stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    /**
     * ID
     **/
    private int id;

    /**
     * 标题
     **/
    private String title;

    /**
     * 是否选中
     **/
    private boolean isChecked;

    /**
     * 左边的图
     **/
    private int leftDrawableResId;

    /**
     * 右边的图
     **/
    private int rightDrawableResId;

    /**
     * 背景
     **/
    private int backgroundResId;

    /**
     * Leaves every field at its default, for callers that fill a tag through the setters.
     */
    public Tag() {
        super();
    }

    /**
     * 初始化标签
     * 
     * @param id id
     * @param title 标题
     */
    public Tag(int id, String title) {
        // Only id and title are set; isChecked starts false and the three resource ids start at 0.
        super();
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
