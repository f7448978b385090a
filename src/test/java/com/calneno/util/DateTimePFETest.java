package com.calneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class DateTimePFETest {
	private static final String KEY = "0123456789abcdefABCDEF0123456789";
	
	@Test
	public void everyDateOfTheRangeGivesAnotherDateAndComesBack() {
		DateTimePFE dtf = new DateTimePFE(KEY);
		int changed = 0;
		for(LocalDate day = LocalDate.of(1900, 1, 1); day.getYear() <= 2019; day = day.plusDays(1)) {
			String date = day.toString();
			String en = dtf.dateEncrypt(date);
			LocalDate.parse(en); // a real date
			assertEquals(date, dtf.dateDecrypt(en));
			if(!en.equals(date)) changed++;
		}
		assertNotEquals(0, changed);
		String en = dtf.dateEncrypt("20000229");
		assertEquals(8, en.length());
		assertEquals("20000229", dtf.dateDecrypt(en));
	}
	
	@Test
	public void dateTimeComesBack() {
		DateTimePFE dtf = new DateTimePFE(KEY);
		String en = dtf.dateTimeEncrypt("2014-12-30 21:45:45");
		LocalDateTime.parse(en, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		assertNotEquals("2014-12-30 21:45:45", en);
		assertEquals("2014-12-30 21:45:45", dtf.dateTimeDecrypt(en));
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void invalidDateIsRefused() {
		new DateTimePFE(KEY).dateEncrypt("2013-02-29");
	}
}
