/*
 * Mutable name and value pair held in a Feedback's params list. It keeps no reference back to its
 * feedback, so its owner is known only from the list that holds it.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A name/value parameter of a feedback: a row of TB_PARAM_FEEDBACK.
 */
public class ParamFeedback {

    private String name;
    private String value;

    public ParamFeedback() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
