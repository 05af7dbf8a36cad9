package com.ralretra.examasys.base;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the device's identity, used as the machine code of a registration.
 */
public class PhoneInfo {
    private Context m_context;

    public PhoneInfo(Context context) {
        m_context = context;
    }

    /**
     * The device id from the telephony service. The context must offer TELEPHONY_SERVICE.
     */
    public String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
