package unnamed;

import java.util.concurrent.TimeUnit;

public interface TimeUnitSource {
	TimeUnit getTimeUnit();
}
