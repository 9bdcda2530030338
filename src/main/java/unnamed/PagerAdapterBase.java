package unnamed;

public class PagerAdapterBase {
}
