/*
 * Turns a byte count into text by dividing by 1024 for each step up in unit.
 */
package app.format;

import java.text.DecimalFormat;

/**
 * Formats a byte count for the file list, e.g. 1536 as "1.5 KB".
 */
public final class SizeFormatter
{
    private static final String[] UNITS = { "KB", "MB", "GB", "TB" };

    private SizeFormatter() { }

    public static String format(long size)
    {
        if (size < 1024)
        {
            // Values under 1024, negative ones included, print as whole bytes.
            return size + " B";
        }
        double value = size;
        int unit = -1;
        // Capped at TB: 1024^5 bytes shows as "1,024 TB", with digit grouping and at most one
        // decimal.
        while (value >= 1024 && unit < UNITS.length - 1)
        {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#,##0.#").format(value) + " " + UNITS[unit];
    }
}
