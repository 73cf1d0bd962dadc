/*
 * Data holder for one assay list record: ids, the owner uid, the add date, type, notes and image
 * data. Each field has a getter and setter, and no logic ties the fields together.
 */
package cn.solvelia.tyjy.pub.entity;

public class AssayListEntity {
	private long id;
	private long uid;
	private String addDate;
	private String type;
	/**
	 * setIids and getIids store and return the same array reference, so changes made through
	 * either side show up in the entity.
	 */
	private long[] iids;
	private String images;
	private String note;
	/**
	 * Kept separately from images and iids, and nothing here keeps the count in step with them.
	 */
	private int imageCount;
	private long lid;
	
	/**
	 * A second note field next to note, set and read on its own.
	 */
	private String drNote;
	
	
	public long getLid() {
		return lid;
	}
	public void setLid(long lid) {
		this.lid = lid;
	}
	public int getImageCount() {
		return imageCount;
	}
	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public long[] getIids() {
		return iids;
	}
	public void setIids(long[] iids) {
		this.iids = iids;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDrNote() {
		return drNote;
	}
	public void setDrNote(String drNote) {
		this.drNote = drNote;
	}
	
	
}
