/*
 * Receives the reply to the GetForeignStockIsTradable request started by checkTradable and decides
 * the next step for the order it holds. It reads the answer from the activity's shared task field
 * rather than from the message. "T" opens the confirmation dialog directly. "O" first asks the
 * user, and OK leads to the same confirmation while Cancel stops. An answer containing the
 * rejection marker shows an alert with the marker removed.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import unnamed.ForeignStockOrder;

public class TradeForeignStockPMPOrderStatusHandler extends Handler {
    public final TradeForeignStockPMPActivity activity;
    public final ForeignStockOrder order;

    public TradeForeignStockPMPOrderStatusHandler(TradeForeignStockPMPActivity activity, ForeignStockOrder order) {
        super();
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void handleMessage(Message message) {
        // "T" tradable, "O" over the single trade limit, "F~:~<reason>" rejected
        String result = (String) this.activity.task.result;
        // A null result, or any value not matched below, is ignored.
        if (result != null) {
            if(result.equals("T")) {
                this.activity.showConfirmDialog(this.order);
            } else if(result.equals("O")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) this.activity.context).getParent());
                builder.setCancelable(false);
                builder.setMessage(this.activity.getString(R.string.msg_FSOverSingleTradeLimit));
                builder.setPositiveButton(this.activity.getString(R.string.ok_zh), new TradeForeignStockPMPConfirmOkListener(this));
                builder.setNegativeButton(this.activity.getString(R.string.cancel_zh), new TradeForeignStockPMPConfirmCancelListener(this));
                builder.show();
            } else if(result.contains("F~:~")) {
                // contains matches the marker anywhere in the text, and replace removes every
                // occurrence; for example, "F~:~reason text" alerts "reason text".
                TradeForeignStockPMPActivity.showAlertFor(this.activity, result.replace("F~:~", ""));
            }
        }
    }
}
