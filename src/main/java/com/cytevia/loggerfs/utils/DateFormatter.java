package com.cytevia.loggerfs.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter {

    /**
     * The day key of a DayLog row, e.g. 2024-03-01.
     */
    public static final SimpleDateFormat currentDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
}
