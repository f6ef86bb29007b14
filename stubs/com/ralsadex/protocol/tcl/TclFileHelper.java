/*
 * Stand-in for the maker's file library, which is not to be had: the MD5 of a file and its
 * comparison with a given MD5 string, and the decoding of the files the server sends (play
 * lists, settings). Its cipher is DES, as the app's own verification uses, keyed by the first
 * eight characters of the key, filled up with '0'.
 */
package com.ralsadex.protocol.tcl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class TclFileHelper {

	/**
	 * Decodes inPath into outPath. A file that does not decode leaves no output.
	 */
	public static void decodeFileBykey(String inPath, String outPath, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec((key + "00000000").substring(0, 8).getBytes("UTF-8"))));
			byte[] plain = cipher.doFinal(Files.readAllBytes(Paths.get(inPath)));
			Files.write(Paths.get(outPath), plain);
		} catch (Exception e) {
			new File(outPath).delete();
			e.printStackTrace();
		}
	}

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
