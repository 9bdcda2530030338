package unnamed;

import android.content.Context;

import com.hk.braneno.poemsMobileFX.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The FX/Gold order status reply (RecoverOrdersSpecific) as OrderRecord rows, in reply order:
 * rows split on "~%~" and columns on "~:~", laid out as Common.OrderStatusObject reads them
 * (0 order no., 1 ref no., 3 contract, 4 submitted, 5 type 0 market / 1 limit / 2 stop, 7 side
 * 1 = buy, 8 price, 9 quantity, 21 executed price, 23 status code, 26 expiry 0 day / 1 GTC,
 * 29 executed time). Empty text, "anyType{}" or "-1" give no rows. records and orders are the
 * same list.
 */
public class OrderStatusResponse {
    public ArrayList<OrderRecord> records = new ArrayList<OrderRecord>();
    public ArrayList<OrderRecord> orders = records;

    public OrderStatusResponse(String response, Context context) {
        if (response.equals("") || response.equals("anyType{}") || response.equals("-1"))
            return;
        NumberFormat nf = new DecimalFormat("#.######");
        for (String row : response.split("~%~")) {
            String[] col = row.split("~:~", -1);
            OrderRecord record = new OrderRecord();
            record.orderNo = col[0];
            record.refNo = col[1];
            record.contract = col[3];
            record.submitted = col[4];
            int qty = Integer.valueOf(col[9]);
            record.orderQty = qty >= 1000000 ? qty / 1000000 + "M" : qty >= 1000 ? qty / 1000 + "K" : col[9];
            record.orderPrice = nf.format(Double.valueOf(col[8]));
            record.executedPrice = nf.format(Double.valueOf(col[21]));
            record.executedTime = col[29];
            record.buySell = context.getString(col[7].equals("1") ? R.string.status_bid_zh : R.string.status_ask_zh);
            String status = col[23];
            record.status = status.equals("OP") ? context.getString(R.string.status_op_zh)
                    : status.equals("OS") ? context.getString(R.string.status_os_zh)
                    : status.equals("PA") ? context.getString(R.string.status_pa_zh)
                    : status.equals("WD") ? context.getString(R.string.status_wd_zh)
                    : status.equals("RJ") ? context.getString(R.string.status_rj_zh)
                    : status.equals("DN") ? context.getString(R.string.status_dn_zh) : "";
            switch (Integer.valueOf(col[5])) {
                case 0:
                    record.orderType = context.getString(R.string.type_market_zh);
                    record.orderPrice = "-";
                    break;
                case 1:
                    record.orderType = context.getString(R.string.type_limit_zh);
                    break;
                case 2:
                    record.orderType = context.getString(R.string.type_stop_zh);
                    break;
                default:
                    record.orderType = "";
                    break;
            }
            record.expiryType = col[26].equals("0") ? context.getString(R.string.expiry_day_zh)
                    : col[26].equals("1") ? context.getString(R.string.expiry_gtc_zh) : "";
            records.add(record);
        }
    }
}
