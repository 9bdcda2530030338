/*
 * Returns the calling thread's ThreadLocalRandom, so each thread gets its own generator.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomAdapter {
    @Override
    public Random threadLocalRandom() {
        return ThreadLocalRandom.current();
    }
}
