/*
 * Handles a tap on one quantity picker row. It writes the chosen quantity and its amount into the
 * fragment, starts the plan list request for that quantity, which PlanListHandler receives, and
 * closes the picker.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import unnamed.OrderStatusTask;

public class QtyOptionClickListener implements View.OnClickListener
{
    public final IpoInputFragment fragment;
    public final TextView optionView;
    public final Integer index;
    public final Dialog  dialog;

    public QtyOptionClickListener( IpoInputFragment fragment, TextView optionView, Integer index, Dialog dialog )
    {
        this.fragment = fragment;
        this.optionView = optionView;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick( View v )
    {
        // Runs first so that the fees and the credit box from the previous quantity are cleared.
        fragment.resetFeeViews();
        fragment.quantityView.setText( optionView.getText().toString() );
        // The amount comes from entries at the tapped row's index. Example: entry "10,150.00"
        // shows "$10,150.00", and selectedAmount becomes "10150.00".
        fragment.amountView.setText( "$" + (String) fragment.qtyOptions.entries.get( index.intValue() ) );
        fragment.selectedAmount = fragment.amountView.getText().toString().replace( ",", "" ).replace( "$", "" );
        fragment.selectedQty = fragment.quantityView.getText().toString();
        PlanListHandler planListHandler = new PlanListHandler( this );
        fragment.apiTask = new OrderStatusTask("getIPOPlanList", fragment.getActivity().getParent(), planListHandler, true, new Object[] {
                fragment.ipoInfo.stockCode,
                fragment.selectedQty,
        } );
        fragment.apiTask.execute( 0 );
        try
        {
            if ( dialog != null && dialog.isShowing() )
            {
                dialog.dismiss();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
