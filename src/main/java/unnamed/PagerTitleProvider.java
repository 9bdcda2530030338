package unnamed;

/**
 * A pager adapter that names its pages, as the tab indicator shows them.
 */
public interface PagerTitleProvider {
    String getPageTitle(int position);
}
