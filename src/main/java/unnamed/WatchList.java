package unnamed;

import java.util.ArrayList;

/**
 * A named watch list with its items.
 */
public class WatchList {
    public String name;
    public String watchlistId;
    public String watchlistName;
    public String id;
    public ArrayList entries;
    public String watchListId;
    public String pageId;
    public ArrayList contracts;
    public String groupId;
}
