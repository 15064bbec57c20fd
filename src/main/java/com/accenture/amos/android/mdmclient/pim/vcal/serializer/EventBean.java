/*
 * Mutable event record, set and read through plain accessors. It holds text fields for summary,
 * description, location and recurrence rule; start and end times as longs; an int class; an alarm
 * flag; and a list of exception dates.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.serializer;

import java.util.ArrayList;
import java.util.List;

/**
 * One calendar event as AgendaManager reads it from the provider and VCal10EventExporter writes
 * it. Times are in milliseconds; exDate is never null.
 */
public class EventBean {

	private long id;
	private String summary;
	private String description;
	private String location;
	private long startDateTime;
	private long endDateTime;
	/**
	 * An int with no range check here; any value passes through.
	 */
	private int eventClass;
	/**
	 * The accessors for this field are named getrRule and setrRule.
	 */
	private String rRule;
	private boolean hasAlarm;
	/**
	 * Starts as an empty list, so an event with no exception dates still returns a list. getExDate
	 * hands out the live list, so adding to it changes this bean. setExDate replaces it with the
	 * caller's list.
	 */
	private List<String> exDate = new ArrayList<String>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(long startDateTime) {
		this.startDateTime = startDateTime;
	}

	public long getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(long endDateTime) {
		this.endDateTime = endDateTime;
	}

	public int getEventClass() {
		return eventClass;
	}

	public void setEventClass(int eventClass) {
		this.eventClass = eventClass;
	}

	public String getrRule() {
		return rRule;
	}

	public void setrRule(String rRule) {
		this.rRule = rRule;
	}

	public boolean isHasAlarm() {
		return hasAlarm;
	}

	public void setHasAlarm(boolean hasAlarm) {
		this.hasAlarm = hasAlarm;
	}

	public List<String> getExDate() {
		return exDate;
	}

	public void setExDate(List<String> exDate) {
		this.exDate = exDate;
	}
}
