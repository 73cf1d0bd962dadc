/*
 * Holds the common envelope of a JSON server response and fills it in parseResult. The top-level
 * keys "Code", "C" and "Need" supply the code, message count and loading-image flag. A "Header"
 * object supplies the action, error reason, request sequence, paging values and server time.
 * "Data" is passed as text to parseEntity, which subclasses override. Keys that are missing or
 * JSON null leave the current field value untouched, so defaults survive.
 */
package cn.solvelia.tyjy.pub.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mCode;
	private int mMessageCount;
    private int mNeedGetLoadingImage;
	private String mAction = "";
	private String mErrReason = "";
	private String mRequestSeq = "";
	private int mPageIndex;
	private int mPageSize;
	private int mTotal;
	/**
	 * Starts at the device clock at construction and keeps that value when the header has no
	 * ServerCurTicks.
	 */
	private long mServerCurTicks = System.currentTimeMillis();
	
	public int getCode() {
		return mCode;
	}
	public void setCode(int mCode) {
		this.mCode = mCode;
	}
	public int getMessageCount() {
		return mMessageCount;
	}
	public void setMessageCount(int mMessageCount) {
		this.mMessageCount = mMessageCount;
	}
    public int getNeedGetLoadingImage() {
        return mNeedGetLoadingImage;
    }
    public void setNeedGetLoadingImage(int needGetLoadingImage) {
        this.mNeedGetLoadingImage = needGetLoadingImage;
    }
	public String getAction() {
		return mAction;
	}
	public void setAction(String mAction) {
		this.mAction = mAction;
	}
	public String getErrReason() {
		return mErrReason;
	}
	public void setErrReason(String mErrReason) {
		this.mErrReason = mErrReason;
	}
	public String getRequestSeq() {
		return mRequestSeq;
	}
	public void setRequestSeq(String mRequestSeq) {
		this.mRequestSeq = mRequestSeq;
	}
	public int getPageIndex() {
		return mPageIndex;
	}
	public void setPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}
	public int getPageSize() {
		return mPageSize;
	}
	public void setPageSize(int mPageSize) {
		this.mPageSize = mPageSize;
	}
	public int getTotal() {
		return mTotal;
	}
	public void setTotal(int mTotal) {
		this.mTotal = mTotal;
	}
	public long getServerCurTicks() {
		return mServerCurTicks;
	}
	public void setServerCurTicks(long mServerCurTicks) {
		this.mServerCurTicks = mServerCurTicks;
	}
	/**
	 * Does nothing here; subclasses override it to read the Data payload, which may be the text of
	 * an object, an array or a plain value.
	 */
	public void parseEntity(String sDate) throws JSONException {
		
	}
	
	
	/**
	 * Throws JSONException if sJson is not a JSON object or if a present key has an unconvertible
	 * type; for example, "Code":"12" is coerced to 12 but "Code":"abc" throws. Fields assigned
	 * before the failure keep their new values.
	 */
	public void parseResult(String sJson) throws JSONException {
		JSONObject json = new JSONObject(sJson);
		
		
		// isNull is true both for an absent key and for an explicit null, so {"Code":null} leaves
		// mCode unchanged.
		if (!json.isNull("Code"))
			mCode = json.getInt("Code");
		if (!json.isNull("C"))
			mMessageCount = json.getInt("C");
        if (!json.isNull("Need"))
            mNeedGetLoadingImage = json.getInt("Need");
        
		if (!json.isNull("Header")){
			JSONObject joHeader = json.getJSONObject("Header");
			if (!joHeader.isNull("Action"))
				mAction = joHeader.getString("Action");

			if (!joHeader.isNull("ErrReason"))
				mErrReason = joHeader.getString("ErrReason");

			if (!joHeader.isNull("RequestSeq"))
				mRequestSeq = joHeader.getString("RequestSeq");

			if (!joHeader.isNull("PageIndex"))
				mPageIndex = joHeader.getInt("PageIndex");
			
			if (!joHeader.isNull("PageSize"))
				mPageSize = joHeader.getInt("PageSize");
			
			if (!joHeader.isNull("Total"))
				mTotal = joHeader.getInt("Total");
			
			if (!joHeader.isNull("ServerCurTicks"))
				mServerCurTicks = joHeader.getLong("ServerCurTicks");
		}
		
		if (!json.isNull("Data"))
		{
			// getString serializes a non-string value, so {"Data":{"Id":1}} passes the text
			// {"Id":1} to parseEntity.
			String sData = json.getString("Data");
			parseEntity(sData);
		}
		
	}
}
