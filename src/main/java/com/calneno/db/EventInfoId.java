package com.calneno.db;

public class EventInfoId {
	private String epc;
	private int eventId = -1; // -1 for none
	
	public String getEpc() {
		return epc;
	}
	public void setEpc(String epc) {
		this.epc = epc;
	}
	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
}
