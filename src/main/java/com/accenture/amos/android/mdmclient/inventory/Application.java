package com.accenture.amos.android.mdmclient.inventory;

/**
 * An application installed or running on the device, as the inventory sends it.
 */
public class Application {

    private String name;
    private String packageName;
    private String version;
    private String memoryUsed;
    private String totalSize;
    private String usagePerMonth;
    private String pid;

    public Application() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMemoryUsed() {
        return memoryUsed;
    }

    public void setMemoryUsed(String memoryUsed) {
        this.memoryUsed = memoryUsed;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getUsagePerMonth() {
        return usagePerMonth;
    }

    public void setUsagePerMonth(String usagePerMonth) {
        this.usagePerMonth = usagePerMonth;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
