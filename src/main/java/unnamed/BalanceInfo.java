package unnamed;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The FX/gold balance reply (getBalance) as rows: rows are split on "~%~" and columns on "~:~",
 * each row being currency code, balance, quantity and cost (the balance screen's columns), the amounts grouped
 * with two decimals. Empty text, "anyType{}" or "-1" give no rows.
 */
public class BalanceInfo {
    private ArrayList<BalanceRow> rows = new ArrayList<BalanceRow>();

    public BalanceInfo(String rawData, Context context) {
        if (rawData.equals("") || rawData.equals("anyType{}") || rawData.equals("-1"))
            return;
        NumberFormat formatter = new DecimalFormat("###,###,###,###,##0.00");
        for (String line : rawData.split("~%~")) {
            String[] col = line.split("~:~");
            BalanceRow row = new BalanceRow();
            row.code = col[0];
            row.balance = formatter.format(Double.valueOf(col[1]));
            row.quantity = formatter.format(Double.valueOf(col[2]));
            row.cost = formatter.format(Double.valueOf(col[3]));
            rows.add(row);
        }
    }

    public ArrayList<BalanceRow> getRows() {
        return rows;
    }
}
