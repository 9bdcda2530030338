package unnamed;

public abstract class PairFactory {

	/**
	 * Builds a new ValuePair on every call; null elements go through unchecked.
	 */
	public static final ValuePair pairOf(final Object first, final Object second) {
		return new ValuePair(first, second);
	}
}
