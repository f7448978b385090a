package com.calneno.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.calneno.db.User;

public class MD5CoderTest {
	
	@Test
	public void keyIsMd5OfUserNameAndPassword() {
		// The result is 32 lower-case hex characters, which passes isValidSkey.
		assertEquals("f7aaaca4d6cf3b17997bbddd49a73d79", MD5Coder.getKey("demo", "demo"));
		User user = new User();
		user.setUsername("demo");
		user.setPassword("demo");
		// The User overload must give the same key as the two strings.
		assertEquals("f7aaaca4d6cf3b17997bbddd49a73d79", MD5Coder.getKey(user));
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void emptyPasswordIsRefused() {
		MD5Coder.getKey("demo", "");
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void nullUserIsRefused() {
		MD5Coder.getKey((User) null);
	}
}
