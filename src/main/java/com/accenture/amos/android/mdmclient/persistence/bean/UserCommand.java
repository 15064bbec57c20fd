/*
 * Mutable record of one user command: a type string, an int sent flag written through setSent, and
 * a list of name and value parameters.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

import java.util.List;

/**
 * A command started by the user waiting to be sent: a row of TB_USER_COMMAND.
 */
public class UserCommand {

    private long id;
    private String type;
    private int sent;
    /**
     * Held by reference: the getter returns the very list passed to the setter. It is null until
     * set.
     */
    private List<ParamUserCommand> params;

    public UserCommand() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public List<ParamUserCommand> getParams() {
        return params;
    }

    public void setParams(List<ParamUserCommand> params) {
        this.params = params;
    }
}
