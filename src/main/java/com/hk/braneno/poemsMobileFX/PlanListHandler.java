/*
 * Handles the plan list reply for a newly chosen quantity by storing the fragment's apiTask.result
 * as marginTypeOptions. It then looks for the previously selected plan label in the list for the
 * current language. When the label is found, it restores that label and its plan id and requests
 * the plan detail, which PlanDetailHandler receives. Otherwise it shows the prompt text and clears
 * selectedPlan.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

import unnamed.IpoPlanList;
import unnamed.OrderStatusTask;

public class PlanListHandler extends Handler
{
    public final QtyOptionClickListener owner;

    public PlanListHandler( QtyOptionClickListener qtyOptionClickListener )
    {
        owner = qtyOptionClickListener;
    }

    @Override
    public void handleMessage( Message msg )
    {
        owner.fragment.marginTypeOptions = (IpoPlanList) owner.fragment.apiTask.result;
        // A null list leaves the margin type view and selectedPlan as they were.
        if ( owner.fragment.marginTypeOptions == null )
        {
            return;
        }
        // keep the previously chosen margin type if it is still offered for the new quantity
        boolean matched = false;
        int i = 0;
        // Only "ZH", "EN" and "GB" are searched. Any other language code leaves matched false, so
        // the plan is cleared below.
        if ( "ZH".equals( AppState.versionCode ) )
        {
            for ( i = 0; i < owner.fragment.marginTypeOptions.zhLabels.size(); i++ )
            {
                if ( owner.fragment.marginTypeOptions.zhLabels.get( i ).equals(
                        owner.fragment.selectedMarginType ) )
                {
                    matched = true;
                    // break keeps i at the matching position, which picks the plan id from planIds
                    // below.
                    break;
                }
            }
        }
        else if ( "EN".equals( AppState.versionCode ) )
        {
            for ( i = 0; i < owner.fragment.marginTypeOptions.enLabels.size(); i++ )
            {
                if ( owner.fragment.marginTypeOptions.enLabels.get( i ).equals(
                        owner.fragment.selectedMarginType ) )
                {
                    matched = true;
                    break;
                }
            }
        }
        else if ( "GB".equals( AppState.versionCode ) )
        {
            for ( i = 0; i < owner.fragment.marginTypeOptions.gbLabels.size(); i++ )
            {
                if ( owner.fragment.marginTypeOptions.gbLabels.get( i ).equals(
                        owner.fragment.selectedMarginType ) )
                {
                    matched = true;
                    break;
                }
            }
        }
        if ( matched )
        {
            owner.fragment.marginTypeView.setText( owner.fragment.selectedMarginType );
            owner.fragment.selectedPlan = (String) owner.fragment.marginTypeOptions.planIds.get( i );
            Handler planHandler = new PlanDetailHandler( this );
            // Requests the detail of the same plan id for the new quantity, with the same
            // parameters as the plan picker's request.
            owner.fragment.apiTask = new OrderStatusTask("getIPOPlanDetail",
                    owner.fragment.getActivity().getParent(), planHandler, true, new Object[] {
                            owner.fragment.ipoInfo.stockCode,
                            owner.fragment.selectedQty,
                            owner.fragment.selectedPlan } );
            owner.fragment.apiTask.execute( 0 );
        }
        else
        {
            owner.fragment.marginTypeView.setText( owner.fragment.getString( R.string.promptTitle_zh ) );
            owner.fragment.selectedPlan = "";
        }
    }
}
