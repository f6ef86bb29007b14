/*
 * Background thread that, every ten seconds, measures the bytes received and sent by the whole
 * device through TrafficStats. It logs both and stores the received rate in the listener.
 */
package unnamed;

import android.net.TrafficStats;

public class NetSpeedMonitor extends Thread {

    public final NetSpeedState state;

    public NetSpeedMonitor(NetSpeedState state) {
        this.state = state;
    }

    @Override
    public void run() {
        super.run();
        long preTotalRxBytes = 0;
        long preTotalTxBytes = 0;
        // Seconds between readings; the rate is the change divided by this, so 120000 bytes
        // received in one interval store 12000 bytes per second.
        long sample = 10;

        preTotalRxBytes = TrafficStats.getTotalRxBytes();
        preTotalTxBytes = TrafficStats.getTotalTxBytes();

        // running is checked once per pass, so after it is cleared the thread may sleep up to ten
        // more seconds. An interrupt only cuts a sleep short, and the loop goes on.
        while (this.state.running) {
            try {
                Thread.sleep(1000 * sample);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long totalRxBytes = TrafficStats.getTotalRxBytes();
            long rxBytes = totalRxBytes - preTotalRxBytes;
            long totalTxBytes = TrafficStats.getTotalTxBytes();
            long txBytes = totalTxBytes - preTotalTxBytes;

            AppLog.logInfo("NetSpeed", "RealTime NetSpeed"
                    + " : txSpeed is " + txBytes + ";"
                    + "rxSpeed is " + rxBytes + ";"
            );


            NetSpeedState.SpeedListener listener = this.state.listener;
            // The listener must be a NetSpeedReceiver, or the cast throws ClassCastException and
            // ends the thread. Sent bytes are only logged.
            if (listener != null) {
                ((NetSpeedReceiver) listener).rxSpeed = rxBytes / sample;
            }
            preTotalRxBytes = totalRxBytes;
            preTotalTxBytes = totalTxBytes;
        }
    }

}
