package unnamed;

import java.util.ArrayList;

/**
 * A foreign stock or foreign futures watch list with its items.
 */
public class ForeignWatchlistEntry {
    public String name;
    public String label;
    public ArrayList items;
    public String id;
    public ArrayList futureItems;
    public ArrayList<ForeignStockItem> stockItems;
}
