package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import unnamed.IpoPlanDetail;

/**
 * Stores the plan detail fetched for a margin type kept after a quantity change, then refreshes
 * the fee rows.
 */
public class PlanDetailHandler extends Handler
{
    public final PlanListHandler PlanListHandler;

    public PlanDetailHandler( PlanListHandler planListHandler )
    {
        PlanListHandler = planListHandler;
    }

    @Override
    public void handleMessage( Message msg )
    {
        PlanListHandler.owner.fragment.planDetail = (IpoPlanDetail) PlanListHandler.owner.fragment.apiTask.result;
        PlanListHandler.owner.fragment.updateFeeViews();
    }
}
