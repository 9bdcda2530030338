// Stand-in for the kobjects IsoDate class that ksoap2 brings (not served by any registry),
// written for this project from its callers and ISO 8601. Only the members the app uses.
package org.kobjects.isodate;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/** ISO 8601 text for dates (xsd:dateTime). */
public class IsoDate {

    public static final int DATE_TIME = 3;

    /** The date in UTC as yyyy-MM-ddTHH:mm:ss[.SSS]Z. */
    public static String dateToString(Date date, int type) {
        checkType(type);
        return DateTimeFormatter.ISO_INSTANT.format(date.toInstant().truncatedTo(ChronoUnit.MILLIS));
    }

    /** Reads yyyy-MM-ddTHH:mm[:ss[.fraction]] with an optional zone (Z or +hh:mm); none means UTC. */
    public static Date stringToDate(String text, int type) {
        checkType(type);
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parse(text.trim());
        Instant instant = parsed.isSupported(ChronoField.OFFSET_SECONDS)
                ? OffsetDateTime.from(parsed).toInstant()
                : LocalDateTime.from(parsed).toInstant(ZoneOffset.UTC);
        return Date.from(instant);
    }

    private static void checkType(int type) {
        if (type != DATE_TIME) {
            throw new IllegalArgumentException("unsupported date type " + type);
        }
    }
}
