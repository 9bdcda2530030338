package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * HK stock orders grouped for an expandable list (GetHKStockOrderStatusWithCCOrders and
 * GetHKStockAEOrderStatusWithCCOrders): the group names in order and each group's orders.
 * aeMode marks the AE list, whose rows open the AE detail screen.
 */
public class OrderStatusGroups {
    public ArrayList<String> groupNames = new ArrayList<String>();
    public Hashtable<String, ArrayList<OrderStatusItem>> ordersByGroup = new Hashtable<String, ArrayList<OrderStatusItem>>();
    public boolean aeMode;
    public boolean isNewList = true;
}
