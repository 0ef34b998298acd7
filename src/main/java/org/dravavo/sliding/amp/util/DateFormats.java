/*
 * Shared SimpleDateFormat constants in the device's default locale; AppUtils.parseDate parses
 * MM/dd/yyyy dates with NUMERIC_DATE_FORMAT.
 */
package org.dravavo.sliding.amp.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface DateFormats {

    public final SimpleDateFormat NUMERIC_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy",
            Locale.getDefault());

    public final SimpleDateFormat WEEKDAY_DATE_FORMAT = new SimpleDateFormat("EEE, MMM d",
            Locale.getDefault());

}
