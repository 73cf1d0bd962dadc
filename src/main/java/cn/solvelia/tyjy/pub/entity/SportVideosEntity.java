/*
 * Plain mutable record describing one exercise video course, made of descriptive strings, integer
 * counts and two boxed Long values. The int fields default to 0 and the String fields to null
 * until set. addTime and completionRank are boxed Long, so they can stay null, which keeps "not
 * provided" distinct from 0.
 */
package cn.solvelia.tyjy.pub.entity;

/***
 * 获取视频信息{ "degreeOfDifficulty" : 难易程度, "id" : 运动视频Id （唯一不能重复）,
 * "addTime" : 参加运动的时间，二次调用时要带上否则刷新时会影响排序,
 * 
 * }
 * 
 */
public class SportVideosEntity {

	/***
	 * "title": 课程标题
	 * 
	 * 
	 * "partOfBody": 践行身体部位
	 * "courseOfTreatment": 训练疗程
	 * 
	 * count:累计训练人数 completionStatus: N 是否长期 N 否 Y 是 duration: 85 总时间(mins)
	 * actionNumber: 8 动作总数
	 */
	private String title;
	private String partOfBody;
	private int courseOfTreatment;
	private int count;
	private String completionStatus;
	/**
	 * Stored as a whole number; going by the field note it counts minutes, so 85 means one hour
	 * twenty-five minutes.
	 */
	private int duration;
	private int actionNumber;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPartOfBody() {
		return partOfBody;
	}

	public void setPartOfBody(String partOfBody) {
		this.partOfBody = partOfBody;
	}

	public int getCourseOfTreatment() {
		return courseOfTreatment;
	}

	public void setCourseOfTreatment(int courseOfTreatment) {
		this.courseOfTreatment = courseOfTreatment;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCompletionStatus() {
		return completionStatus;
	}

	public void setCompletionStatus(String completionStatus) {
		this.completionStatus = completionStatus;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getActionNumber() {
		return actionNumber;
	}

	public void setActionNumber(int actionNumber) {
		this.actionNumber = actionNumber;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getVideoPreview() {
		return videoPreview;
	}

	public void setVideoPreview(String videoPreview) {
		this.videoPreview = videoPreview;
	}

	public String getDegreeOfDifficulty() {
		return degreeOfDifficulty;
	}

	public void setDegreeOfDifficulty(String degreeOfDifficulty) {
		this.degreeOfDifficulty = degreeOfDifficulty;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns null if addTime was never set; assigning the result to a long unboxes it and would
	 * then throw NullPointerException.
	 */
	public Long getAddTime() {
		return addTime;
	}

	public void setAddTime(Long addTime) {
		this.addTime = addTime;
	}

	/**
	 * These fields are declared after the accessors, but declaration order has no effect on
	 * behaviour; they are set and read like the fields above.
	 */
	private String video;
	private int calorie;
	private String videoPreview;
	private String degreeOfDifficulty;
	private int id;
	private Long addTime;
	
	/**
	 * Boxed like addTime, and null until setCompletionRank is called.
	 */
	private Long completionRank;

	public Long getCompletionRank() {
		return completionRank;
	}

	public void setCompletionRank(Long completionRank) {
		this.completionRank = completionRank;
	}
}
