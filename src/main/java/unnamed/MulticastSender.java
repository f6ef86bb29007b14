/*
 * Sends one text datagram to a group address on its own thread. The one-argument constructor
 * targets StoragePaths.syncGroup on syncPort; the two-argument one targets relationGroup on the
 * given port. run, reached through start, opens a socket on that port, joins the group if the
 * address is multicast, sends, and closes the socket.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

import lombok.SneakyThrows;

public class MulticastSender extends Thread {
    public MulticastSocket socket;
    public InetAddress address;
    public int port;
    public String message;

    @SneakyThrows
    public MulticastSender(String message) throws UnknownHostException { // 用預設的多點廣播地址，和預設的埠號
        this.address = InetAddress.getByName(StoragePaths.syncGroup);
        this.port = StoragePaths.syncPort;
        this.socket = null;
        this.message = message;
    }

    @SneakyThrows
    public MulticastSender(String message, int port) throws UnknownHostException {
        this.address = InetAddress.getByName(StoragePaths.relationGroup);
        this.port = port;
        this.socket = null;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            this.socket = new MulticastSocket(this.port);
            if (this.address.isMulticastAddress()) this.socket.joinGroup(this.address);
            // The payload is "SE," plus the message plus CRLF, encoded in the platform default
            // charset; for example, message "abc" gives 8 bytes.
            String text = "SE," + this.message + "\r\n";
            byte[] buf = text.getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length, this.address, this.port);
            this.socket.send(packet);
            System.out.println("发送数据包给 " + this.address + ":" + this.port);
        } catch (Exception ex) {
            AppLog.logError("EShowMulticastSender error!");
        } finally {
            // socket is null only if the MulticastSocket constructor failed. leaveGroup errors,
            // such as those for an address that was never joined, are ignored so that close still
            // runs.
            if (this.socket != null) {
                try {
                    this.socket.leaveGroup(this.address);
                } catch (IOException e) {
                }
                this.socket.close();
            }
        }
    }
}
