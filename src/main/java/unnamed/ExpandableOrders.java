package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Foreign stock orders grouped for an expandable list: the group keys in order and each key's orders.
 */
public class ExpandableOrders {
    public ArrayList<String> keys = new ArrayList<String>();
    public HashMap<String, ArrayList<ForeignOrderStatus>> ordersByKey = new HashMap<String, ArrayList<ForeignOrderStatus>>();
    public boolean completed;
}
