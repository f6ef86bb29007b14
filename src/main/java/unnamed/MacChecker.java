/*
 * Asks a remote service whether this device's Ethernet MAC is registered and reports the answer
 * through a callback. checkMac turns the MAC into colon-separated pairs, wraps it in a JSON body
 * and POSTs it with the token as the Authorization header. It then parses code, msg and data from
 * the JSON reply. The call blocks on network I/O until the reply is read or fails.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MacChecker {
    /**
     * An empty token ends early with onError, and a null callback means results are only logged. A
     * non-200 status gives onError with the status code, and a parsed reply gives onResult. A
     * thrown exception is printed, and the callback gets nothing.
     */
    public final void checkMac(String token, Callback callback) {
        String str;
        InputStream inStream = null;
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        AppLog.logDebug("EShowService", "---- checkMAC ---------");
        if (TextUtils.isEmpty(token)) {
            AppLog.logDebug("EShowService", "checkMAC error : token is empty");
            if (callback != null) {
                ((DeviceVerifier.CheckCallback) callback).onError("checkMAC error: token is empty");
                return;
            }
            return;
        }
        String macAddress = EShowDeviceHelper.getEthernetMac();
        // Insert a ':' after every pair of characters except the last one
        String macNum = macAddress.replaceAll("\\w{2}(?!$)", "$0:");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("macNum", macNum);
            str = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = macNum;
        }
        try {
            httpURLConnection = (HttpURLConnection) new URL("https://java.devicecloud.example/gate/tm/mac/macIsExist.json").openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The token is sent as given, with no scheme prefix added.
            httpURLConnection.setRequestProperty("Authorization", token);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(str.getBytes());
            outputStream.flush();
            // getResponseCode completes the request and waits for the status line; connection
            // failures throw here into the outer catch.
            int responseCode = httpURLConnection.getResponseCode();
            AppLog.logDebug("EShowService", "---- httpURLConnection == " + responseCode);
            if (responseCode != 200) {
                // The error body is only opened so it can be closed; its contents are never read.
                inStream = httpURLConnection.getErrorStream();
                if (callback != null) {
                    ((DeviceVerifier.CheckCallback) callback).onError("check mac error: responseCode is " + responseCode);
                }
                // If onError throws, this block is skipped and the outer catch closes the
                // resources instead.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    outputStream.close();
                    httpURLConnection.disconnect();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            inStream = httpURLConnection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[1024];
            // Reads the whole body in 1024-byte chunks until read returns -1 at end of stream.
            while (true) {
                int read = inStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            inStream.close();
            byteArrayOutputStream.close();
            // The bytes are decoded with the platform default charset.
            String str2 = new String(byteArrayOutputStream.toByteArray());
            AppLog.logDebug("EShowService", "---- response == " + str2);
            // A body that does not parse into an object makes this or the following getString
            // calls throw. The exception reaches the outer catch, so the callback is not called.
            JSONObject parseObject = JSON.parseObject(str2);
            String string = parseObject.getString("code");
            String string2 = parseObject.getString("msg");
            // Missing keys yield null values, which are passed on unchanged.
            String string3 = parseObject.getString("data");
            if (callback != null) {
                ((DeviceVerifier.CheckCallback) callback).onResult(string, string2, string3);
            }
            try {
                if (inStream != null) {
                    inStream.close();
                }
                outputStream.close();
                httpURLConnection.disconnect();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Empty type; checkMac casts it to a callback type that has onError and onResult before
     * calling either.
     */
    public interface Callback {
    }
}
