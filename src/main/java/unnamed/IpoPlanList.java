package unnamed;

import java.util.ArrayList;

/**
 * The margin plans offered for an IPO quantity (getIPOPlanList): ids and their English, Chinese and
 * simplified Chinese labels, index by index.
 */
public class IpoPlanList {
    public String selectedQty;
    public ArrayList<String> planIds = new ArrayList<String>();
    public ArrayList<String> enLabels = new ArrayList<String>();
    public ArrayList<String> zhLabels = new ArrayList<String>();
    public ArrayList<String> gbLabels = new ArrayList<String>();
}
