/*
 * Holds the traffic counter settings as received, both as strings;
 * DeviceConfigurationManager.enableTrafficCounter takes it, or null to turn counting off.
 */
package com.accenture.amos.android.mdmclient.web.xml;

/**
 * The traffic counter policy of a settings download: its period in months and its start day.
 */
public class TrafficCounter {

	private String monthsPeriod;

	private String startDay;

	public String getMonthsPeriod() {
		return monthsPeriod;
	}

	public void setMonthsPeriod(String monthsPeriod) {
		this.monthsPeriod = monthsPeriod;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}
}
