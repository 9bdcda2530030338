/*
 * Receives the plan detail reply that PlanListHandler requests, stores the fragment's current
 * apiTask.result as planDetail through the owner chain, and redraws the fees with updateFeeViews.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import unnamed.IpoPlanDetail;

public class PlanDetailHandler extends Handler
{
    public final PlanListHandler planListHandler;

    public PlanDetailHandler( PlanListHandler planListHandler )
    {
        this.planListHandler = planListHandler;
    }

    @Override
    public void handleMessage( Message msg )
    {
        planListHandler.owner.fragment.planDetail = (IpoPlanDetail) planListHandler.owner.fragment.apiTask.result;
        planListHandler.owner.fragment.updateFeeViews();
    }
}
