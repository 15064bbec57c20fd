package com.accenture.amos.android.mdmclient.inventory;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.accenture.amos.android.mdmclient.BackgroundService;

/**
 * Lazily created single instance. BackgroundService's app context must be available when it is
 * first built.
 */
public class SystemInfo {

    private static SystemInfo instance;

    private TelephonyManager tm = null;
    
    public SystemInfo() {
        tm = (TelephonyManager)BackgroundService.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    
    public static SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }
    
    public String getMcc() {
      // The network operator string is MCC then MNC. For example, "310260" gives MCC "310" and MNC
      // "260". Without a network the string is empty, and MCC and MNC are empty too.
      return tm.getNetworkOperator().length() > 3 ? tm.getNetworkOperator().substring(0, 3) : "";
    }
    
    public String getMnc() {
      return tm.getNetworkOperator().length() > 3 ? tm.getNetworkOperator().substring(3) : "";
    }
    
}
