package com.calneno.util;

import com.calneno.db.User;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class MD5Coder {
	public static synchronized String getKey(User user) {
		if(user == null) {
			throw new IllegalArgumentException("user is null.");
		}
		return getKey(user.getUsername(), user.getPassword());
	}
	
	public static synchronized String getKey(String uid, String upw) {
		if(uid == null || "".equals(uid) || upw == null || "".equals(upw)) {
			throw new IllegalArgumentException("username or password is not valid.");
		}
		// connect all string to be one string
        StringBuilder basestring = new StringBuilder();
        basestring.append("uid").append("=").append(uid).append("&");
        basestring.append("upw").append("=").append(upw);
        final byte[] bytes;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            bytes = md5.digest(basestring.toString().getBytes("UTF-8"));
        }catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException("unsepported encoding..");
        }
        return Hex.encodeHexStr(bytes);
	}
	
	private static synchronized String getKey1(String uid, String upw) {
		if(uid == null || "".equals(uid) || upw == null || "".equals(upw)) {
			throw new IllegalArgumentException("username or password is not valid.");
		}
		// connect all string to be one string
        StringBuilder basestring = new StringBuilder();
        basestring.append("uid").append("=").append(uid).append("&");
        basestring.append("upw").append("=").append(upw);
        final byte[] bytes;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            bytes = md5.digest(basestring.toString().getBytes("UTF-8"));
        }catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException("unsepported encoding..");
        }
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex);
        }
        return sign.toString();
	}

	public static void main(String[] args) throws Exception {
		long ss = System.currentTimeMillis();
		System.out.println(getKey1("demo", "demo"));
		long ee = System.currentTimeMillis();
		System.out.println("getKey1() costs time: "+(ee-ss));
		System.out.println();
		long s = System.currentTimeMillis();
		System.out.println(getKey("demo", "demo"));
		long e = System.currentTimeMillis();
		System.out.println("getKey() costs time: "+(e-s));
	}
}
