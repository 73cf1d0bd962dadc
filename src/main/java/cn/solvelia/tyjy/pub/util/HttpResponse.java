/*
 * Carries one request's outcome: its URL, raw response text, error kind and message, and a
 * BaseEntity parsed from the text. The constructor stamps mId with the creation time in
 * milliseconds, sets the error to NONE and the message to an empty string, so an untouched
 * instance reads as error-free. parseResult makes a fresh entity of the given class and lets it
 * parse the response.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;

public class HttpResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long mId;
    
    private String mRequestUrl;
    
    private AsyncTask.TaskError mTaskError;
    
    private String mTaskErrorMessage;    
    
    private BaseEntity mBaseEntity;
    
    private String mResponseString;
    
    public HttpResponse() {
        super();
        mId = System.currentTimeMillis();
        mTaskError = AsyncTask.TaskError.NONE;
        mTaskErrorMessage = "";
    }

	public long getId() {
		return mId;
	}

	public AsyncTask.TaskError getTaskError() {
		return mTaskError;
	}

	public void setTaskError(AsyncTask.TaskError taskError) {
		this.mTaskError = taskError;
	}

	public String getTaskErrorMessage() {
		return mTaskErrorMessage;
	}

	public void setTaskErrorMessage(String taskErrorMessage) {
		this.mTaskErrorMessage = taskErrorMessage;
	}

	public BaseEntity getBaseEntity() {
		return mBaseEntity;
	}

	public void setBaseEntity(BaseEntity baseEntity) {
		this.mBaseEntity = baseEntity;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.mRequestUrl = requestUrl;
	}

	public String getResponseString() {
		return mResponseString;
	}

	public void setResponseString(String responseString) {
		this.mResponseString = responseString;
	}
	
	
	
	public void parseResult(Class<? extends BaseEntity> baseEntityClass, String response)
			throws InstantiationException, IllegalAccessException, JSONException {
		// newInstance needs an accessible no-argument constructor; otherwise
		// InstantiationException or IllegalAccessException reaches the caller and mBaseEntity
		// keeps its old value.
		mBaseEntity = baseEntityClass.newInstance();
		// mBaseEntity is already replaced here, so a JSONException leaves the new, partly filled
		// entity in place.
		mBaseEntity.parseResult(response);
	}
	
	public void saveDataToDB(Context context) throws Exception {

	}

}
