package unnamed;

import java.util.Random;

public abstract class RandomAdapter {
    public abstract Random threadLocalRandom();
}
