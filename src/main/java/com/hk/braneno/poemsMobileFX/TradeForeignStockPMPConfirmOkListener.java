/*
 * OK listener for the over-limit prompt; it opens the order confirmation dialog for the order held
 * by the given handler.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.DialogInterface;

public class TradeForeignStockPMPConfirmOkListener implements DialogInterface.OnClickListener {
    public final TradeForeignStockPMPOrderStatusHandler handler;

    public TradeForeignStockPMPConfirmOkListener(TradeForeignStockPMPOrderStatusHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.activity.showConfirmDialog(this.handler.order);
    }
}
