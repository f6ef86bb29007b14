/*
 * Keeps one TCP connection to a configurable server. Public calls post numbered messages (0
 * connect, 1 receive, 2 send, 4 stop) to workHandler, and SocketHandler runs them one at a time on
 * the worker thread. A successful connect starts a receive poll once a second, a failed connect
 * retries while retryCount lasts, and resetConnection starts over with a fresh count. connectState
 * moves between 0, 1 while connecting and 2 once connected, and each change is pushed to the
 * listener.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class SocketHelper {
	public static interface StateListener {
	}
		
	public HandlerThread workerThread;
	public Handler workHandler;
	public SocketChannel channel = null;

	public String serverIp = "192.168.1.100";
	public int serverPort = 1204;
	
	/**
	 * Each failed connect uses one retry, and resetConnection restores 10, so up to 11 attempts
	 * run before the error status is reported.
	 */
	public int retryCount = 10;
	public int connectState = 0;
	/**
	 * The casts below succeed only when the listener is both a SocketEventService and a
	 * ConnectionService.
	 */
	public StateListener listener;

	class SocketHandler extends Handler {

		public SocketHandler(Looper loop) {
			super(loop);
		}
		
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // connect
				AppLog.logDebug("EShowService", "start socket connect---mServerIp is " + serverIp + "; mServerPort is " + serverPort);
				connectState = 1;
				notifyStateChanged();
				try {
					channel = SocketChannel.open();
					InetSocketAddress address = new InetSocketAddress(serverIp, serverPort);
					// The connect blocks for up to 10 seconds; non-blocking mode is switched on
					// only afterwards, so later reads return at once.
					channel.socket().connect(address,10000);
					channel.configureBlocking(false);

				} catch (IOException e) {
					e.printStackTrace();
					channel = null;
				}
				if (channel != null && channel.isConnected()) {
					connectState = 2;
					notifyStateChanged();
					// The first receive poll runs one second after connecting.
					workHandler.sendEmptyMessageDelayed(1, 1000); 
				} else {
					connectState = 0;
					notifyStateChanged();
					AppLog.logError("EShowService", "socket not connect---serverip:"+serverIp+"---port:"+serverPort);
					if (retryCount > 0) {
						retryCount--;
						workHandler.sendEmptyMessageDelayed(0, 1000); // reconnect
					} else {
						if(listener != null){
							Log.i("EShowService","------socket service mabee not OK,please check it");
							((SocketEventService)listener).reportStatus("Socket Error(0),please check hardware!");
						}
					}
				}
				break;

			case 1: // receive
				try {
					StringBuilder buf = new StringBuilder(100 * 1024);
					String received;
					ByteBuffer input = ByteBuffer.allocate(4096);
					// In non-blocking mode this returns 0 when nothing has arrived, so received is
					// empty and the loop below is skipped.
					int bytesRead = channel.read(input);
					input.flip();
					Charset charset = Charset.forName("UTF-8");
					CharsetDecoder decoder = charset.newDecoder();
					// A character split at the buffer's end stays in input for the next read.
					CharBuffer cb = CharBuffer.allocate(4096);
					if (decoder.decode(input, cb, false).isError()) {
						throw new CharacterCodingException();
					}

					buf.append(cb.flip().toString());
					input.compact();
					received = buf.toString();
					// keep reading until the message ends with \r\n
					while (!(received.endsWith("\r\n") || bytesRead < 0 || received.equals(""))) {
						bytesRead = channel.read(input);
						input.flip();
						if (decoder.decode(input, cb.clear(), false).isError()) {
							throw new CharacterCodingException();
						}
						if (bytesRead > 0) {
							buf.append(cb.flip().toString());
							received = buf.toString();
						}
						input.compact();
					}
					// Only non-empty text reaches onNewMessage. It can hold several lines, or be
					// cut short when the stream ended.
					if(!received.equals("") && listener != null){
						AppLog.logDebug("EShowService", "SocketHelper receiver : " + received);
						((SocketEventService)(listener)).onNewMessage(received);
					}
					// Schedules the next poll one second later; an end of stream or a read error
					// connects again.
					if (bytesRead < 0) {
						resetConnection();
					} else {
						workHandler.sendEmptyMessageDelayed(1, 1000);
					}
				} catch (IOException e) {
					e.printStackTrace();
					resetConnection();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			case 2: // send
				byte[] data;
				ByteBuffer buf;
				String xmlData = (String) msg.obj;
				try {
					int sent = 0;
					AppLog.logDebug("EShowService", "<jdoe>----------------send xml " + xmlData);
					data = xmlData.getBytes("UTF-8");
					buf = ByteBuffer.wrap(data);
					// A non-blocking write may take only part of the buffer, so the loop repeats
					// until every byte is written; a negative count reconnects.
					while (buf.hasRemaining()) {
						sent = channel.write(buf);
						AppLog.logDebug("EShowService", "send bytes:" + sent);
						if(sent < 0) {
							throw new Exception();
						}
					}
					buf.clear();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
					resetConnection();
				}
				break;

			case 4: // stop
				if (channel != null) {
					try {
						channel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					connectState = 0;
					notifyStateChanged();
					
					channel = null;
				}
				break;
			default:
				break;
			}
		}
	}

	public final void notifyStateChanged(){
		if (listener != null) {
			((ConnectionService)listener).applyMode(connectState);
		}
	}
	
	/**
	 * The thread is started first because getLooper waits for a started thread's looper.
	 */
	public SocketHelper () {
		new Handler();
		workerThread = new HandlerThread("EShowService");
		workerThread.start();
		workHandler = new SocketHandler(workerThread.getLooper());
	}

	public void setServerAddress(String ip,int port){
		serverIp = ip;
		serverPort = port;
	}
	
	/**
	 * Drops all pending work, including a queued stop or send. It closes the channel only when
	 * connected, then schedules a connect 10 ms later.
	 */
	public void resetConnection(){
		retryCount = 10;
		workHandler.removeMessages(0);
		workHandler.removeMessages(1);
		workHandler.removeMessages(2);
		workHandler.removeMessages(4);
		if(connectState == 2 && channel != null){
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			connectState = 0;
			notifyStateChanged();
			
			channel = null;
		}
		workHandler.sendEmptyMessageDelayed(0, 10); 
	}
	
	/**
	 * Drops pending work and queues a stop only when the state is not 0; stop closes the channel
	 * and reports state 0.
	 */
	public void disconnect(){
		workHandler.removeMessages(0);
		workHandler.removeMessages(1);
		workHandler.removeMessages(2);
		workHandler.removeMessages(4);
		if(connectState != 0)
			workHandler.sendEmptyMessage(4);
	}
	
	/**
	 * Returns false only when not connected. Null or empty text still returns true with nothing
	 * sent, and true means queued, since the write happens later on the worker thread.
	 */
	public boolean sendXml(String xml){
		if (connectState != 2) {
			return false;
		}
		if (xml != null && !xml.equals("")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = xml;
			workHandler.sendMessage(msg);
		} 
		return true;
	}

}
