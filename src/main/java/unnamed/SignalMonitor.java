/*
 * Tracks mobile service state and signal strength through a PhoneStateListener registered in the
 * constructor, keeping the latest reading in public fields. Service-state callbacks log the state
 * and reset signalLevel to 0 when the radio is out of service or powered off. Signal callbacks
 * store the raw SignalStrength. For GSM they map the reported ASU onto a 0–90 scale. For other
 * networks they store the CDMA dBm value directly, so signalLevel then holds a negative dBm number
 * rather than that scale.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * 监测3G服务状态和信号强度
 */
public class SignalMonitor
{
    public TelephonyManager telephonyManager=null;
    public SignalStrength lastSignal ;
    /**
     * Holds whichever value the most recent callback wrote: a 0–90 scale step for GSM, raw CDMA
     * dBm otherwise, or 0 after loss of service.
     */
    public int signalLevel ;
    /**
     * 构造函数
     * 说明：获取TelephonyManager对象
     */
    public SignalMonitor(Context ctx)
    {
        telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Both event kinds are requested in one listen call by OR-ing the two flags; the listener
        // instance is created inline and not kept in a field.
        telephonyManager.listen(new SignalStateListener(),PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    public class SignalStateListener extends PhoneStateListener
    {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) 
        {       
            super.onServiceStateChanged(serviceState);       
            int state=serviceState.getState(); 
            switch (state) 
            {  
                case ServiceState.STATE_EMERGENCY_ONLY:  
                    AppLog.logDebug("Net3GUtils", "3G STATUS : STATE_EMERGENCY_ONLY");
                    break;
                case ServiceState.STATE_IN_SERVICE:  
                    AppLog.logDebug("Net3GUtils", "3G STATUS : STATE_IN_SERVICE");
                    break;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    AppLog.logDebug("Net3GUtils", "3G STATUS : STATE_OUT_OF_SERVICE");  
                    // Only out-of-service and power-off clear the level; emergency-only and
                    // in-service leave the last strength in place until the next signal callback.
                    signalLevel = 0;
                    break;        
                case ServiceState.STATE_POWER_OFF:  
                    AppLog.logDebug("Net3GUtils", "3G STATUS : STATE_POWER_OFF");  
                    signalLevel = 0;
                    break;      
            }
        }
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) 
        {
            super.onSignalStrengthsChanged(signalStrength);
            // Kept before the GSM check, so it is updated for every network type.
            lastSignal = signalStrength ;
            if (signalStrength.isGsm()) 
            {
                // 将ASU换算为dBm
                int gsmDbm = signalStrength.getGsmSignalStrength() * 2 - 113;
                // The thresholds are tested from strongest down, so each is a lower bound. -78 dBm
                // lands in 80, -100 in 20, and anything below -100 in 0. ASU 99 (unknown) is 0 too.
                if (signalStrength.getGsmSignalStrength() == 99)
                {
                    signalLevel = 0;
                }
                else if (gsmDbm >= -75)
                {
                    // ASU 19 gives −75 dBm, the weakest reading that still reaches this top step.
                    signalLevel = 90;
                }
                else if (gsmDbm >= -80) 
                {
                    signalLevel = 80;
                }
                else if (gsmDbm >= -85) 
                {
                    signalLevel = 60;
                }
                else if (gsmDbm >= -95)
                {
                    // For example, ASU 10 gives −93 dBm, which fails −85 but passes −95, so the
                    // level is 40.
                    signalLevel = 40;
                }
                else if (gsmDbm >= -100)
                {
                    signalLevel = 20;
                }
                else 
                {
                    signalLevel = 0;
                }
                AppLog.logDebug("Net3GUtils", StringUtils.builderOf("3G strength:==").append(signalLevel).append(" Dbm").toString());
            }
            else 
            {
                // Non-GSM readings bypass the scale: a CDMA value such as −90 is stored unchanged,
                // so callers must not read signalLevel as a percentage here.
                signalLevel = signalStrength.getCdmaDbm();
            }
        }
    }
    public void startWorker()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                
            }
        }.start();
    }
}
