/*
 * Converts a long duration between the time units of two TimeUnitSource values; convertDuration
 * simply forwards to convertDurationUnits.
 */
package unnamed;

public abstract class TimeUnitsKt {

	public static final long convertDurationUnits(long value, TimeUnitSource source, TimeUnitSource target) {
		return target.getTimeUnit().convert(value, source.getTimeUnit());
	}

	public static final long convertDuration(long value, TimeUnitSource source, TimeUnitSource target) {
		return convertDurationUnits(value, source, target);
	}
}
