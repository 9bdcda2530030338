package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The FX open position reply (getOpenPosition) as items: rows are split on "~%~" and columns on
 * "~:~", each row being code, name, quantity, average price, market price and profit/loss.
 * Empty text, "anyType{}" or "-1" give no items.
 */
public class OpenPositionList {
    private ArrayList<OpenPositionItem> items = new ArrayList<OpenPositionItem>();

    public OpenPositionList(String rawData, Context context) {
        if (rawData.equals("") || rawData.equals("anyType{}") || rawData.equals("-1"))
            return;
        for (String line : rawData.split("~%~")) {
            String[] col = line.split("~:~", -1);
            OpenPositionItem item = new OpenPositionItem();
            item.code = col[0];
            item.name = col[1];
            item.quantity = col[2];
            item.avgPrice = col[3];
            item.marketPrice = col[4];
            item.profitLoss = col[5];
            items.add(item);
        }
    }

    public ArrayList<OpenPositionItem> getItems() {
        return items;
    }
}
