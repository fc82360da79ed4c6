package com.sinosoftframework.core.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the sinosoft framework's DateHelper: the current time, and a date in the
 * "yyyy-MM-dd" form that the generated SQL's to_date expects.
 */
public class DateHelper {

	public static Date getNow() {
		return new Date();
	}

	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
