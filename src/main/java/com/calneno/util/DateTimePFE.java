/*
 * Format-preserving encryption for dates and times: each field (year, month, day, hour, minute,
 * second) is replaced by another value of the same kind through lookup tables, so the result is
 * still a date or time string in the same layout. The key-dependent tables are built once in the
 * constructor through initiateArrays. Each table is made by running every index through
 * Feistel.ffsemEncrypt, sorting the results and mapping them back with ffsemDecrypt, and its
 * inverse table is filled in the same pass. Months use two fixed tables that keep February in
 * place and move 30-day and 31-day months only among themselves, so the day tables stay in step.
 * Encrypt and decrypt read paired tables, so a value round-trips only when both sides use the same
 * key and year range.
 */
package com.calneno.util;

public class DateTimePFE {

	/**
	 * Default year range 1900..2019. The three sizes below must agree with it, because the
	 * one-argument constructor uses them without recomputing: 120 years, of which
	 * leapYearCountInRange(1900, 2019) gives 29 leap years, leaving 91.
	 */
	private int START_YEAR = 1900;
	private int END_YEAR = 2019;
	private int YEAR_SIZE = 120;
	private int LEAP_YEAR_SIZE = 29;
	private int NONE_LEAP_YEAR_SIZE = 91;
	private String KEY = "";
	/**
	 * Ascending list of the non-leap years in the range; a ciphertext year is read from here
	 * through a rank permutation.
	 */
	private int[] NONE_LEAP_YEARS;
	private int[] LEAP_YEARS;
	/**
	 * Permutation of non-leap ranks 0..NONE_LEAP_YEAR_SIZE-1 used when encrypting;
	 * INVERSE_NONE_LEAP_YEAR_POSITIONS is built so that INVERSE[POSITIONS[k]] == k.
	 */
	private int[] NONE_LEAP_YEAR_POSITIONS;
	private int[] LEAP_YEAR_POSITIONS;
	private int[] INVERSE_NONE_LEAP_YEAR_POSITIONS;
	private int[] INVERSE_LEAP_YEAR_POSITIONS;
	/**
	 * Day tables hold 1-based day numbers indexed by day-1, and each forward/inverse pair
	 * satisfies INVERSE[X[d-1]-1] == d.
	 */
	private int[] NONE_LEAP_FEBRUARY_DAYS;
	private int[] LEAP_FEBRUARY_DAYS;
	private int[] INVERSE_NONE_LEAP_FEBRUARY_DAYS;
	private int[] INVERSE_LEAP_FEBRUARY_DAYS;
	private int[] INVERSE_DAYS_31;
	private int[] DAYS_31;
	private int[] INVERSE_DAYS_30;
	private int[] DAYS_30;
	/**
	 * Fixed month map that keeps the day-count class: 30-day months go to 30-day months (4→9, 6→4,
	 * 9→11, 11→6), 31-day months go to 31-day months (for example 8→1), and 2 stays 2; index 0 is
	 * unused.
	 */
	private final static int[] MONTHS = new int[] { 0, 12, 2, 10, 9, 8, 4, 3, 1, 11, 7, 6, 5 };
	/**
	 * Undoes MONTHS entry by entry, for example INVERSE_MONTHS[9] == 4 and INVERSE_MONTHS[1] == 8.
	 */
	private final static int[] INVERSE_MONTHS = new int[] { 0, 8, 2, 7, 6, 12, 11, 10, 5, 4, 3, 9, 1 };
	private int[] INVERSE_HOURS;
	private int[] HOURS;
	/**
	 * One 60-entry permutation is shared by minutes and seconds. Minutes encrypt through the
	 * inverse array and seconds through the forward one, and decryption swaps them, so each field
	 * still round-trips.
	 */
	private int[] INVERSE_MINUTES_OR_SECONDS;
	private int[] MINUTES_OR_SECONDS;

	private enum PrefixType {
		YEAR, MONTH, DAY, HOUR,  MINUTE, SECOND
	}
	
	/**
	 * Uses the default 1900..2019 range and its precomputed sizes, then builds every table from
	 * the key.
	 */
	public DateTimePFE(String key) {
		synchronized (KEY) {
			if (!TypeFormatUtil.isValidSkey(key)) {
				throw new IllegalArgumentException("invalid security key, it should be a 32-character string composed by digital or the English alphabet.");
			}
			KEY = key;
			initiateArrays();
		}
	}

	/**
	 * @param startYear should bigger than 1899 and less than endYear
	 * @param endYear should bigger than startYear 
	 */
	public DateTimePFE(String key, int startYear, int endYear) {
		synchronized (KEY) {
			if (!TypeFormatUtil.isValidSkey(key)) {
				throw new IllegalArgumentException("invalid security key, it should be a 32-character string composed by digital or the English alphabet.");
			}
			if (endYear <= 1899 || startYear <= 1899) {
				throw new IllegalArgumentException("only year bigger than 1899 is supported.");
			}
			if (endYear <= startYear) {
				throw new IllegalArgumentException("end year must bigger than start year.");
			}
			KEY = key;
			START_YEAR = startYear;
			END_YEAR = endYear;
			// Sizes are derived here, before initiateArrays, because initiateYears allocates its
			// arrays from them. For example, 2000..2009 gives 10 years, 3 of them leap (2000,
			// 2004, 2008), and 7 non-leap.
			YEAR_SIZE = END_YEAR - START_YEAR + 1;
			LEAP_YEAR_SIZE = leapYearCountInRange(START_YEAR, END_YEAR);
			NONE_LEAP_YEAR_SIZE = YEAR_SIZE - LEAP_YEAR_SIZE;
			initiateArrays();
		}
	}
	
	/**
	 * Only HOUR, MINUTE and SECOND have tables here. num must be below the table length (24 or
	 * 60); otherwise the array access throws ArrayIndexOutOfBoundsException, which the datetime
	 * methods turn into IllegalArgumentException.
	 */
	private int prefixForEncrypt(PrefixType pt, int num) {
		switch (pt) {
		case HOUR:
			return HOURS[num];
		case MINUTE:
			return INVERSE_MINUTES_OR_SECONDS[num];
		case SECOND:
			return MINUTES_OR_SECONDS[num];
		default:
			throw new IllegalArgumentException("invalid PrefixType. (valid value: HOUR, MINUT, SECOND)");
		}
	}
	
	/**
	 * Reverses prefixForEncrypt by reading the partner array of each pair.
	 */
	private int prefixForDecrypt(PrefixType pt, int num) {
		switch (pt) {
		case HOUR:
			return INVERSE_HOURS[num];
		case MINUTE:
			return MINUTES_OR_SECONDS[num];
		case SECOND:
			return INVERSE_MINUTES_OR_SECONDS[num];
		default:
			throw new IllegalArgumentException("invalid PrefixType. (valid value: HOUR, MINUT, SECOND)");
		}
	}

	/**
	 * Expects 'yyyy-MM-dd HH:mm:ss'. The first 10 characters go through dateEncrypt, and fixed
	 * offsets 11, 14 and 17 pick out the two-digit time fields, so the separators are never read.
	 */
	public String dateTimeEncrypt(String datetime) {
		String date = dateEncrypt(datetime.substring(0, 10));
		int hour, minute, second;
		try {
			hour = prefixForEncrypt(PrefixType.HOUR, Integer.parseInt((datetime.substring(11, 13))));
			minute = prefixForEncrypt(PrefixType.MINUTE, Integer.parseInt((datetime.substring(14, 16))));
			second = prefixForEncrypt(PrefixType.SECOND, Integer.parseInt((datetime.substring(17, 19))));
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new IllegalArgumentException("invalid date time format. valid format (yyyy-MM-dd HH:mm:ss)," +
					" HH [0, 23], mm and ss [0, 59]。");
		}
		return dateTimeJoint(date, hour, minute, second);
	}

	/**
	 * Mirror of dateTimeEncrypt using the decryption tables; the date part is passed on as its
	 * 10-character dash form.
	 */
	public String dateTimeDecrypt(String datetime) {
		String date = dateDecrypt(datetime.substring(0, 10));
		int hour, minute, second;
		try {
			hour = prefixForDecrypt(PrefixType.HOUR, Integer.parseInt((datetime.substring(11, 13))));
			minute = prefixForDecrypt(PrefixType.MINUTE, Integer.parseInt((datetime.substring(14, 16))));
			second = prefixForDecrypt(PrefixType.SECOND, Integer.parseInt((datetime.substring(17, 19))));
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new IllegalArgumentException("invalid date time format. valid format (yyyy-MM-dd HH:mm:ss)," +
					" HH [0, 23], mm and ss [0, 59]。");
		}
		return dateTimeJoint(date, hour, minute, second);
	}
	
	
	/**
	 * Zero-pads each time field to two digits so the output keeps the fixed layout of the input,
	 * e.g. 21, 5, 3 becomes '21:05:03'.
	 */
	private static String dateTimeJoint(String date, int hour, int minute, int second) {
		StringBuilder sb = new StringBuilder(date).append(' ');
		if (hour < 10) sb.append(0);
		sb.append(hour).append(':');
		if (minute < 10) sb.append(0);
		sb.append(minute).append(':');
		if (second < 10) sb.append(0);
		sb.append(second);
		return sb.toString();
	}
	
	/**
	 * Accepts only 8 or 10 characters. In the 10-character form the dashes are skipped by position
	 * rather than checked, and withLine records the form so the output uses the same one.
	 */
	public String dateEncrypt(String date) {
		if (date.length() != 8 && date.length() != 10) {
			throw new IllegalArgumentException("invalid date string. (only 'yyyyMMdd' or 'yyyy-MM-dd' is supported.)");
		}
		int year = 0;
		int month = 0;
		int day = 0;
		boolean withLine = false;
		
		try {
			if (date.length() == 8) {
				year = Integer.parseInt(date.substring(0, 4));
				month = Integer.parseInt(date.substring(4, 6));
				day = Integer.parseInt(date.substring(6, 8));
			} else {
				withLine = true;
				year = Integer.parseInt(date.substring(0, 4));
				month = Integer.parseInt(date.substring(5, 7));
				day = Integer.parseInt(date.substring(8, 10));
			}
		} catch (NumberFormatException ne) {
			throw new IllegalArgumentException("invalid date string. (only 'yyyyMMdd' or 'yyyy-MM-dd' is supported.)");
		}

		return dateEncrypt(year, month, day, withLine);
	}
	
	
	/**
	 * year must lie in START_YEAR..END_YEAR; otherwise the rank computed below falls outside the
	 * year tables.
	 */
	public String dateEncrypt(int year, int month, int day, boolean withLine) {
		if (!TypeFormatUtil.isValidDateFormat(year, month, day)) {
			throw new IllegalArgumentException("invalid date string. (only 'yyyyMMdd' or 'yyyy-MM-dd' is supported.)");
		}
		int tmp = 0;
		boolean isLeap = false;
		StringBuilder sb = new StringBuilder();

		isLeap = isLeapYear(year);
		// tmp counts leap years from START_YEAR through year inclusive. For a leap year, tmp-1 is
		// its 0-based rank among leap years; for a non-leap year, year-START_YEAR-tmp is its rank
		// among non-leap years.
		tmp = leapYearCountInRange(START_YEAR, year);	// 从START_YEAR到year的闰年个数
		// Days become 0-based indexes into the day tables.
		day--;
		if (isLeap) {	// 闰年
			// With START_YEAR 1900, 2012 gives tmp 28 (leap years 1904..2012), so rank 27 is
			// permuted and replaced by the leap year at the new rank; leap years stay leap, so the
			// February table still fits.
			sb.append(LEAP_YEARS[LEAP_YEAR_POSITIONS[tmp - 1]]);
		} else {		// 非闰年
			// For example, 2014 gives tmp 28 and rank 2014-1900-28 = 86, which is the count of
			// non-leap years in 1900..2013.
			sb.append(NONE_LEAP_YEARS[NONE_LEAP_YEAR_POSITIONS[year - START_YEAR - tmp]]);
		}
		if (withLine) sb.append('-');

		if (month == 2) { // 2月
			// February keeps its month number, so its day count stays tied to the year's leap
			// status, which the year step preserved.
			sb.append("02");
			if (withLine) sb.append('-');
			if (isLeap) { // 闰年
				if (LEAP_FEBRUARY_DAYS[day] < 10) sb.append('0');
				sb.append(LEAP_FEBRUARY_DAYS[day]);
			} else { // 非闰年
				if (NONE_LEAP_FEBRUARY_DAYS[day] < 10) sb.append('0');
				sb.append(NONE_LEAP_FEBRUARY_DAYS[day]);
			}
		} else if (month == 4 | month == 6 | month == 9 | month == 11) { // 30天的月
			// MONTHS sends a 30-day month to another 30-day month, e.g. 4 to 9, so any day up to
			// 30 remains valid.
			if (MONTHS[month] < 10) sb.append('0');
			sb.append(MONTHS[month]);
			if (withLine) sb.append('-');
			if (DAYS_30[day] < 10) sb.append('0');
			sb.append(DAYS_30[day]);
		} else { // 31天的月
			// 31-day months go only to 31-day months, e.g. 8 to 1, matching the 31-entry day
			// table.
			if (MONTHS[month] < 10) sb.append('0');
			sb.append(MONTHS[month]);
			if (withLine) sb.append('-');
			if (DAYS_31[day] < 10) sb.append('0');
			sb.append(DAYS_31[day]);
		}

		return sb.toString();
	}
	
	/**
	 * Parses the same two layouts as dateEncrypt, then delegates.
	 */
	public String dateDecrypt(String date) {
		if (date.length() != 8 && date.length() != 10) {
			throw new IllegalArgumentException("invalid date string. (only 'yyyyMMdd' or 'yyyy-MM-dd' is supported.)");
		}
		int year = 0;
		int month = 0;
		int day = 0;
		boolean withLine = false;
		
		try {
			if (date.length() == 8) {
				year = Integer.parseInt(date.substring(0, 4));
				month = Integer.parseInt(date.substring(4, 6));
				day = Integer.parseInt(date.substring(6, 8));
			} else {
				withLine = true;
				year = Integer.parseInt(date.substring(0, 4));
				month = Integer.parseInt(date.substring(5, 7));
				day = Integer.parseInt(date.substring(8, 10));
			}
		} catch (NumberFormatException ne) {
			throw new IllegalArgumentException("invalid date string. (only 'yyyyMMdd' or 'yyyy-MM-dd' is supported.)");
		}
		
		return dateDecrypt(year, month, day, withLine);
	}
	
	/**
	 * Inverts dateEncrypt. The rank of the ciphertext year equals the permuted rank, so the
	 * inverse position array returns the original rank; a leap year at rank p maps back to
	 * LEAP_YEARS[INVERSE_LEAP_YEAR_POSITIONS[p]].
	 */
	public  String dateDecrypt(int year, int month, int day, boolean withLine) {
		if (!TypeFormatUtil.isValidDateFormat(year, month, day)) {
			throw new IllegalArgumentException("invalid date string. (only 'yyyyMMdd' or 'yyyy-MM-dd' is supported.)");
		}
		
		int tmp = 0;
		boolean isLeap = false;
		StringBuilder sb = new StringBuilder();


		isLeap = isLeapYear(year);
		tmp = leapYearCountInRange(START_YEAR, year);	// 从START_YEAR到year的闰年个数
		day--;

		// 闰年
		if (isLeap) {
			sb.append(LEAP_YEARS[INVERSE_LEAP_YEAR_POSITIONS[tmp - 1]]);
		} else { // 非闰年
			sb.append(NONE_LEAP_YEARS[INVERSE_NONE_LEAP_YEAR_POSITIONS[year - START_YEAR - tmp]]);
		}
		
		if (withLine) sb.append('-');

		// 2月
		if (month == 2) { 
			sb.append("02");
			if (withLine) sb.append('-');
			if (isLeap) {
				if (INVERSE_LEAP_FEBRUARY_DAYS[day] < 10) sb.append('0');
				sb.append(INVERSE_LEAP_FEBRUARY_DAYS[day]);
			} else {
				if (INVERSE_NONE_LEAP_FEBRUARY_DAYS[day] < 10) sb.append('0');
				sb.append(INVERSE_NONE_LEAP_FEBRUARY_DAYS[day]);
			}
		} else if (month == 4 | month == 6 | month == 9 | month == 11) { // 30天的月
			// INVERSE_MONTHS undoes MONTHS, e.g. 9 back to 4; the day class is unchanged, so the
			// 30-day inverse table applies.
			if (INVERSE_MONTHS[month] < 10) sb.append('0');
			sb.append(INVERSE_MONTHS[month]);
			if (withLine) sb.append('-');
			if (INVERSE_DAYS_30[day] < 10) sb.append('0');
			sb.append(INVERSE_DAYS_30[day]);
		} else { // 31天的月
			if (INVERSE_MONTHS[month] < 10) sb.append('0');
			sb.append(INVERSE_MONTHS[month]);
			if (withLine) sb.append('-');
			if (INVERSE_DAYS_31[day] < 10) sb.append('0');
			sb.append(INVERSE_DAYS_31[day]);
		}
		return sb.toString();
	}
	
	/**
	 * Builds the key-dependent ordering. Each index 0..59 is encrypted and the cipher values are
	 * sorted ascending; decrypting them in that order gives the indexes sorted by cipher value, so
	 * slot i holds the index with the i-th smallest cipher value. The inverse writes rely on
	 * ffsemDecrypt returning values below 60.
	 */
	private void initiateMinutesAndSeconds() {
		MINUTES_OR_SECONDS = new int[60];
		INVERSE_MINUTES_OR_SECONDS = new int[60];
		int i = 0, tmp = 0;

		for (; i < 60; ++i) {
			MINUTES_OR_SECONDS[i] = Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(MINUTES_OR_SECONDS);
		for (i = 0; i < 60; ++i) {
			tmp = Feistel.ffsemDecrypt(MINUTES_OR_SECONDS[i], KEY);
			MINUTES_OR_SECONDS[i] = tmp;
			// Filling the inverse in the same pass makes
			// INVERSE_MINUTES_OR_SECONDS[MINUTES_OR_SECONDS[i]] == i.
			INVERSE_MINUTES_OR_SECONDS[tmp] = i;
		}
	}
	
	/**
	 * Same sort-and-decrypt construction over the 24 hour indexes.
	 */
	private void initiateHours() {
		HOURS = new int[24];
		INVERSE_HOURS = new int[24];
		int i = 0, tmp = 0;

		for (; i < 24; ++i) {
			HOURS[i] = Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(HOURS);
		for (i = 0; i < 24; ++i) {
			tmp = Feistel.ffsemDecrypt(HOURS[i], KEY);
			HOURS[i] = tmp;
			INVERSE_HOURS[tmp] = i;
		}
	}

	
	/**
	 * Same construction, but the stored values are 1-based: DAYS_30[i] holds tmp+1 and
	 * INVERSE_DAYS_30[tmp] holds i+1, matching the day-1 indexing in dateEncrypt and dateDecrypt.
	 */
	private void initiate30And31Days() {
		INVERSE_DAYS_31 = new int[31];
		DAYS_31 = new int[31];
		INVERSE_DAYS_30 = new int[30];
		DAYS_30 = new int[30];

		int i = 0, tmp = 0;
		for (; i < 30; ++i) {
			DAYS_30[i] = Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(DAYS_30);
		for (i = 0; i < 30; ++i) {
			tmp = Feistel.ffsemDecrypt(DAYS_30[i], KEY);
			DAYS_30[i] = (tmp + 1);
			INVERSE_DAYS_30[tmp] = (i + 1);
		}
		
		for (i = 0; i < 31; ++i) {
			DAYS_31[i] = Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(DAYS_31);
		for (i = 0; i < 31; ++i) {
			tmp = Feistel.ffsemDecrypt(DAYS_31[i], KEY);
			DAYS_31[i] = (tmp + 1);
			INVERSE_DAYS_31[tmp] = (i + 1);
		}
	}

	/**
	 * February gets separate 28- and 29-entry permutations, so day 29 of a leap year maps only
	 * within a 29-day month.
	 */
	private void initiateFebruaryDays() {
		LEAP_FEBRUARY_DAYS = new int[29];
		NONE_LEAP_FEBRUARY_DAYS = new int[28];
		INVERSE_LEAP_FEBRUARY_DAYS = new int[29];
		INVERSE_NONE_LEAP_FEBRUARY_DAYS = new int[28];

		int i = 0, tmp = 0;
		for (; i < 28; ++i) {
			NONE_LEAP_FEBRUARY_DAYS[i] = Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(NONE_LEAP_FEBRUARY_DAYS);
		for (i = 0; i < 28; ++i) {
			tmp = Feistel.ffsemDecrypt(NONE_LEAP_FEBRUARY_DAYS[i], KEY);
			NONE_LEAP_FEBRUARY_DAYS[i] = (tmp + 1);
			INVERSE_NONE_LEAP_FEBRUARY_DAYS[tmp] = (i + 1);
		}
		
		for (i = 0; i < 29; ++i) {
			LEAP_FEBRUARY_DAYS[i] = Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(LEAP_FEBRUARY_DAYS);
		for (i = 0; i < 29; ++i) {
			tmp = Feistel.ffsemDecrypt(LEAP_FEBRUARY_DAYS[i], KEY);
			LEAP_FEBRUARY_DAYS[i] = (tmp + 1);
			INVERSE_LEAP_FEBRUARY_DAYS[tmp] = (i + 1);
		}
	}

	/**
	 * Splits the range into ascending leap and non-leap lists, then permutes the ranks of each
	 * list as the other tables do. START_YEAR, END_YEAR and both sizes must already agree, or the
	 * list fills run past their arrays or leave trailing zeros.
	 */
	private void initiateYears() {
		int i = 0, j = 0;

		LEAP_YEARS = new int[LEAP_YEAR_SIZE];
		NONE_LEAP_YEARS = new int[NONE_LEAP_YEAR_SIZE];
		LEAP_YEAR_POSITIONS = new int[LEAP_YEAR_SIZE];
		INVERSE_LEAP_YEAR_POSITIONS = new int[LEAP_YEAR_SIZE];
		NONE_LEAP_YEAR_POSITIONS = new int[NONE_LEAP_YEAR_SIZE];
		INVERSE_NONE_LEAP_YEAR_POSITIONS = new int[NONE_LEAP_YEAR_SIZE];
		// 初始化LEAP_YEARS 和NONE_LEAP_YEARS
		for (int year = START_YEAR; year <= END_YEAR; ++year) {
			if (isLeapYear(year)) {
				LEAP_YEARS[i++] = year;
			} else {
				NONE_LEAP_YEARS[j++] = year;
			}
		}
		// 初始化LEAP_YEAR_POSITIONS、NONE_LEAP_YEAR_POSITIONS、INVERSE_LEAP_YEAR_POSITIONS和INVERSE_NONE_LEAP_YEAR_POSITIONS
		
		for (i = 0; i < LEAP_YEAR_SIZE; ++i) {
			LEAP_YEAR_POSITIONS[i] =  Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(LEAP_YEAR_POSITIONS);
		for (i = 0; i < LEAP_YEAR_SIZE; ++i) {
			j =  Feistel.ffsemDecrypt(LEAP_YEAR_POSITIONS[i], KEY);
			LEAP_YEAR_POSITIONS[i] = j;
			INVERSE_LEAP_YEAR_POSITIONS[j] = i;
		}
		
		
		for (i = 0; i < NONE_LEAP_YEAR_SIZE; ++i) {
			NONE_LEAP_YEAR_POSITIONS[i] =  Feistel.ffsemEncrypt(i, KEY);
		}
		SortUtil.heapSort(NONE_LEAP_YEAR_POSITIONS);
		for (i = 0; i < NONE_LEAP_YEAR_SIZE; ++i) {
			j =  Feistel.ffsemDecrypt(NONE_LEAP_YEAR_POSITIONS[i], KEY);
			NONE_LEAP_YEAR_POSITIONS[i] = j;
			INVERSE_NONE_LEAP_YEAR_POSITIONS[j] = i;
		}
	}

	
	/**
	 *  
	 * 获取从startYear到endYear的闰年个数,范围包括 startYear, endYear 此范围内的闰年
	 * @param startYear
	 * @param endYear
	 */
	public static int leapYearCountInRange(int startYear, int endYear) {
		// Counts leap years in (startYear, endYear] by subtraction, then adds startYear itself if
		// it is leap, making the range inclusive; e.g. 1900..2019 gives 489 - 460 = 29, and 1900
		// is not leap.
		int leapYears = leapYearCountFromZero(endYear) - leapYearCountFromZero(startYear);
		if (isLeapYear(startYear)) {
			leapYears++;
		}

		return leapYears;
	}

	/**
	 *  
	 * 获取从0到year的闰年个数,范围包括 1, year 此范围内的闰年
	 * 
	 * @param year
	 */
	public static int leapYearCountFromZero(int year) {
		// ( 4分之一 – 100分之1 + 400分之1 ) * year

		return (year >> 2) - (year / 100) + (year / 400);
	}

	/**
	 * 判断是否是闰年<br>
	 * 
	 * @param year
	 */
	public static boolean isLeapYear(int year) {
		// Gregorian rule: 1900 is not a leap year, but 2000 is.
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only initiateYears depends on the year fields; the other builders depend only on KEY, so
	 * their relative order does not matter.
	 */
	private void initiateArrays() {
		initiateYears();
		initiateFebruaryDays();
		initiate30And31Days();
		initiateHours();
		initiateMinutesAndSeconds();
	}
	
	/**
	 * Times one key setup and an encrypt/decrypt round trip for a date and for a datetime.
	 */
	public static void main(String[] args) throws Exception {
		
		long s = System.nanoTime();
		DateTimePFE dtf = new DateTimePFE(MD5Coder.getKey("<password>", "<salt>"));
		long e = System.nanoTime();
		System.out.println("initiate costs " + TypeFormatUtil.nanoToMilli(e - s)
				+ " ms. (" + (e - s) + " ns)." );
		
		String date = "2012-08-29";
		System.out.println("before encipher: " + date);
		s = System.nanoTime();
		String enDate = dtf.dateEncrypt(date);
		e = System.nanoTime();
		System.out.println("encipher costs " + TypeFormatUtil.nanoToMilli(e - s)
				+ " ms. (" + (e - s) + " ns)." );
		System.out.println("after  encipher: " + enDate);
		s = System.nanoTime();
		System.out.println("after  decipher: " + dtf.dateDecrypt(enDate));
		e = System.nanoTime();
		System.out.println("decipher costs " + TypeFormatUtil.nanoToMilli(e - s)
				+ " ms. (" + (e - s) + " ns)." );
		

		String datetime = "2014-12-30 21:45:45";
		int count = 0;
		
		System.out.println();
		
		System.out.println("before encipher: " + datetime);
		s = System.nanoTime();
		enDate = dtf.dateTimeEncrypt(datetime);
		e = System.nanoTime();
		System.out.println("encipher costs " + TypeFormatUtil.nanoToMilli(e - s)
				+ " ms. (" + (e - s) + " ns)." );
		System.out.println("after  encipher: " + enDate);
		s = System.nanoTime();
		date = dtf.dateTimeDecrypt(enDate);
		System.out.println("after  decipher: " + date);
		e = System.nanoTime();
		System.out.println("decipher costs " + TypeFormatUtil.nanoToMilli(e - s)
				+ " ms. (" + (e - s) + " ns)." );
		
		// count becomes 1 only when the datetime fails to round-trip.
		if (!datetime.equals(date)) {
			count++;
		}
		System.out.println("count: " + count);
	}
}
