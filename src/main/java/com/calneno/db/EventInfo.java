package com.calneno.db;

public class EventInfo {
	private EventInfoId pk;
	private String action;
	private String bizLocationUri;
	private String bizStepUri;
	private String dispositionUri;
	private String readPointUri;
	private String eventTime; // yyyy-MM-dd HH:mm:ss
	private String recordTime; // yyyy-MM-dd HH:mm:ss
	private int readPointId = -1; // -1 for none
	
	public EventInfoId getPk() {
		return pk;
	}
	public void setPk(EventInfoId pk) {
		this.pk = pk;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getBizLocationUri() {
		return bizLocationUri;
	}
	public void setBizLocationUri(String bizLocationUri) {
		this.bizLocationUri = bizLocationUri;
	}
	public String getBizStepUri() {
		return bizStepUri;
	}
	public void setBizStepUri(String bizStepUri) {
		this.bizStepUri = bizStepUri;
	}
	public String getDispositionUri() {
		return dispositionUri;
	}
	public void setDispositionUri(String dispositionUri) {
		this.dispositionUri = dispositionUri;
	}
	public String getReadPointUri() {
		return readPointUri;
	}
	public void setReadPointUri(String readPointUri) {
		this.readPointUri = readPointUri;
	}
	public String getEventTime() {
		return eventTime;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public int getReadPointId() {
		return readPointId;
	}
	public void setReadPointId(int readPointId) {
		this.readPointId = readPointId;
	}
}
