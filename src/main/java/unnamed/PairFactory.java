package unnamed;

import kotlin.Pair;

public abstract class PairFactory {

	/**
	 * Builds a new Pair on every call; null elements go through unchecked.
	 */
	public static final Pair pairOf(final Object first, final Object second) {
		return new Pair(first, second);
	}
}
