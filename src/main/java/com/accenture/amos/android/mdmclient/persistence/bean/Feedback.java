/*
 * Mutable record of one command result, filled through setters: the command type and id, an
 * integer return code, and a list of name and value parameters.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

import java.util.List;

/**
 * The result of a server command waiting to be sent: a row of TB_FEEDBACK.
 */
public class Feedback {

    private long id;
    private String commandType;
    /**
     * An int, while id is a long; the two are independent values.
     */
    private int commandId;
    private int returnCode;
    /**
     * Held by reference: setParams keeps the caller's list and getParams returns that same list,
     * so a change on either side shows on both. It is null until set.
     */
    private List<ParamFeedback> params;

    public Feedback() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public List<ParamFeedback> getParams() {
        return params;
    }

    public void setParams(List<ParamFeedback> params) {
        this.params = params;
    }
}
