/*
 * Holds one query condition as three strings: the parameter name, the condition and the value it
 * is compared with. None of them is checked here.
 */
package com.accenture.amos.android.mdmclient.web.xml;

/**
 * One condition of a backup query, sent as the name, condition and value attributes of a queryParam.
 */
public class QueryParam {

	private String param;

	private String condition;

	private String value;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
