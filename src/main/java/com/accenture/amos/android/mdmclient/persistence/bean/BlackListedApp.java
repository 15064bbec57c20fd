/*
 * Mutable record of one forbidden package. Equality and hash depend only on the package name, so
 * collections treat two records naming the same package as one.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A package the server forbids; equal by package name.
 */
public class BlackListedApp {

    private long id;
    private String packageName;

    public BlackListedApp() {

    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlackListedApp)) {
            return false;
        }
        String other = ((BlackListedApp) o).packageName;
        // Null-safe comparison: two records with null names are equal. The id is ignored, so
        // records with different ids but the same package match.
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal records land in the same hash bucket; a
        // null name hashes to 0.
        return packageName == null ? 0 : packageName.hashCode();
    }
}
