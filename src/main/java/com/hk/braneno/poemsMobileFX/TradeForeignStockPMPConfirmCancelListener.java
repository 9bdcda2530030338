/*
 * Cancel listener for the over-limit prompt; it keeps the handler but does nothing on click, so
 * the dialog simply closes.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.DialogInterface;

public class TradeForeignStockPMPConfirmCancelListener implements DialogInterface.OnClickListener {
    public final TradeForeignStockPMPOrderStatusHandler handler;

    public TradeForeignStockPMPConfirmCancelListener(TradeForeignStockPMPOrderStatusHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
