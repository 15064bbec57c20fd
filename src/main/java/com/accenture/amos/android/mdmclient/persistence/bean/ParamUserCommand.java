/*
 * Mutable name and value pair held in a UserCommand's params list. It keeps no reference back to
 * its command, so its owner is known only from the list that holds it.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A name/value parameter of a user command: a row of TB_PARAM_USER_COMMAND.
 */
public class ParamUserCommand {

    private String name;
    private String value;

    public ParamUserCommand() {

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
