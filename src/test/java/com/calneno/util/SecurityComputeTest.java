package com.calneno.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.calneno.db.User;

public class SecurityComputeTest {
	
	@Test
	public void coefficientFallsWithFailedLogins() {
		SecurityCompute sc = new SecurityCompute();
		User user = new User();
		// A fresh user with no recorded failures gets 1.0.
		assertEquals(1.0, sc.compute(user), 1e-9);
		// The coefficient falls to 0.68 after 2 failures and stays at 0.5 from 5 failures on.
		double[] expected = new double[]{1.0, 0.68, 0.5, 0.5};
		int[] failures = new int[]{0, 2, 5, 7};
		for(int i = 0; i < failures.length; i++) {
			user.setFailureAccessTimes(failures[i]);
			assertEquals(expected[i], sc.compute(user), 1e-9);
		}
	}
}
