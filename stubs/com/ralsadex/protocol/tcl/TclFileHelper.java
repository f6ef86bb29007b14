/*
 * Stand-in for the maker's file library, which is not to be had: the MD5 of a file and its
 * comparison with a given MD5 string.
 */
package com.ralsadex.protocol.tcl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TclFileHelper {

	public static String getMD5(String path) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		}
		StringBuilder md5 = new StringBuilder();
		for (byte b : digest.digest()) {
			md5.append(String.format("%02x", b));
		}
		return md5.toString();
	}

	public static boolean compare(String path, String md5) throws NoSuchAlgorithmException, IOException {
		return md5 != null && getMD5(path).equalsIgnoreCase(md5.trim());
	}
}
