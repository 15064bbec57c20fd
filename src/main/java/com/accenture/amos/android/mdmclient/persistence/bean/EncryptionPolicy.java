/*
 * Carries two boolean encryption flags, set through the constructor or the setters, and toString
 * prints both as bracketed pairs.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * Data object for Encryption policy found on server side
 */
public class EncryptionPolicy {

    /**
     * After the empty constructor both flags are false, so a fresh instance answers false from
     * both is-methods.
     */
    private boolean forceDeviceEncryption;
    private boolean forceStorageEncryption;

    public EncryptionPolicy() {

    }

    public EncryptionPolicy(
            boolean forceDeviceEncryption,
            boolean forceStorageEncryption
    ) {
        this.forceDeviceEncryption = forceDeviceEncryption;
        this.forceStorageEncryption = forceStorageEncryption;
    }

    public boolean isForceDeviceEncryption() {
        return forceDeviceEncryption;
    }

    public void setForceDeviceEncryption(boolean forceDeviceEncryption) {
        this.forceDeviceEncryption = forceDeviceEncryption;
    }

    public boolean isForceStorageEncryption() {
        return forceStorageEncryption;
    }

    public void setForceStorageEncryption(boolean forceStorageEncryption) {
        this.forceStorageEncryption = forceStorageEncryption;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // For a default instance the result is
        // "[forceDeviceEncryption:false][forceStorageEncryption:false]".
        buffer.append("[forceDeviceEncryption:" + forceDeviceEncryption + "]");
        buffer.append("[forceStorageEncryption:" + forceStorageEncryption + "]");

        return buffer.toString();
    }
}
