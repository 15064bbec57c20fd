/*
 * Mutable shortcut record with a name, type, action and kiosk flag. Equality and hash use only
 * name, type and action. So the same shortcut stored twice, once for the home screen and once for
 * the kiosk or under two ids, compares equal.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A home-screen or kiosk shortcut; equal by name, type and action.
 */
public class Shortcut {

    private long id;
    private String name;
    private String type;
    private String action;
    private boolean inKiosk;

    public Shortcut() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isInKiosk() {
        return inKiosk;
    }

    public void setInKiosk(boolean inKiosk) {
        this.inKiosk = inKiosk;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Shortcut)) {
            return false;
        }
        Shortcut other = (Shortcut) o;
        // Both id and inKiosk are left out of the comparison.
        return same(name, other.name) && same(type, other.type) && same(action, other.action);
    }

    private static boolean same(String a, String b) {
        // Null-safe: two nulls match, but one null and one string do not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes the three compared fields joined by a bar, so name Mail, type APP and action open
        // give "Mail|APP|open". A null field appears as the text null; this stays consistent with
        // equals, since equal records build the same string.
        return (name + "|" + type + "|" + action).hashCode();
    }
}
