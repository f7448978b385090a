package com.calneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DateTimePFETest {
	private static final String KEY = "0123456789abcdefABCDEF0123456789";
	
	@Test
	public void everyDateOfTheRangeGivesAnotherDateAndComesBack() {
		DateTimePFE dtf = new DateTimePFE(KEY);
		int changed = 0;
		// This covers every day from 1900-01-01 to 2019-12-31. LocalDate.parse throws on a date
		// that does not exist.
		for(LocalDate day = LocalDate.of(1900, 1, 1); day.getYear() <= 2019; day = day.plusDays(1)) {
			String date = day.toString();
			String en = dtf.dateEncrypt(date);
			LocalDate.parse(en); // a real date
			assertEquals(date, dtf.dateDecrypt(en));
			if(!en.equals(date)) changed++;
		}
		// At least one date must change, though not every one has to, since a permutation may map
		// a date to itself.
		assertNotEquals(0, changed);
		// The form without hyphens is also accepted, and its length is kept.
		String en = dtf.dateEncrypt("20000229");
		assertEquals(8, en.length());
		assertEquals("20000229", dtf.dateDecrypt(en));
	}
	
	@Test
	public void anotherKeyOrRangeLeavesAnInstanceAlone() {
		DateTimePFE dtf = new DateTimePFE(KEY);
		String en = dtf.dateEncrypt("2012-08-29");
		// Building another instance with a different key and range must not change dtf, so nothing
		// it uses may be shared.
		new DateTimePFE(KEY.toLowerCase(), 1901, 2120);
		assertEquals(en, dtf.dateEncrypt("2012-08-29"));
		assertEquals("2012-08-29", dtf.dateDecrypt(en));
	}
	
	@Test
	public void everyYearOfACustomRangeComesBack() {
		DateTimePFE dtf = new DateTimePFE(KEY, 1901, 2120);
		Set<String> years = new HashSet<String>();
		for(int year = 1901; year <= 2120; year++) {
			String en = dtf.dateEncrypt(year + "-02-28");
			assertEquals(year + "-02-28", dtf.dateDecrypt(en));
			years.add(en.substring(0, 4));
		}
		// February 28 exists in every year, and 220 distinct years for 1901 to 2120 mean the year
		// part is a permutation of the range.
		assertEquals(220, years.size());
	}
	
	@Test
	public void dateTimeComesBack() {
		DateTimePFE dtf = new DateTimePFE(KEY);
		String en = dtf.dateTimeEncrypt("2014-12-30 21:45:45");
		// This throws unless the result fits yyyy-MM-dd HH:mm:ss.
		LocalDateTime.parse(en, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		assertNotEquals("2014-12-30 21:45:45", en);
		assertEquals("2014-12-30 21:45:45", dtf.dateTimeDecrypt(en));
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void invalidDateIsRefused() {
		// 2013 is not a leap year.
		new DateTimePFE(KEY).dateEncrypt("2013-02-29");
	}
}
