/*
 * Holds one server command as its type, numeric id and name-to-value parameters.
 */
package com.accenture.amos.android.mdmclient.web.xml;

import java.util.Map;

/**
 * A command the server sent with the settings: its type, id and parameters.
 */
public class CommandBean {

	private String type;

	private int id;

	/**
	 * Null until setParameters is called, just as id stays 0 until setId.
	 */
	private Map<String, String> parameters;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
}
