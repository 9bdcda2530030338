/*
 * Runs one IPO application form. onViewCreated fills the stock details from the IpoOrderStatus
 * passed as "IPOOBJECT", wires the pickers and buttons, and requests account info; that reply
 * starts the quantity list request. Picking a quantity (QtyOptionClickListener) clears the fee
 * views and fetches the plans for that quantity, and picking a plan fetches its detail into
 * planDetail, from which updateFeeViews derives the payable amount and interest. onIpoInputClick
 * checks the account flags and the selections, asks for the quantity again above 5,000,000, and
 * confirmSubmit sends the application; showSubmitResult turns the reply code into a message. Every
 * reply arrives through a Handler callback, and the selected* fields carry the user's choices from
 * one step to the next.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

import unnamed.IpoPlanDetail;
import unnamed.IpoPlanList;
import unnamed.OrderStatusTask;
import unnamed.SymbolGroup;
import unnamed.IpoOrderStatus;

/**
 * Screen for applying for an IPO. The user picks a quantity, then a margin plan offered for that
 * quantity, and the fragment fetches the plan's fees and submits. Every server call is stored in
 * apiTask. The plan and submit reply handlers read the result of their own request; the quantity
 * list handler reads apiTask.result, so starting a new request before its reply arrives changes
 * what it reads.
 */
public class IpoInputFragment extends Fragment
{
    /**
     * Set in onViewCreated before any lookup, so every method that calls findViewById on it must
     * run after that.
     */
    public View               rootView;
    /**
     * The IPO being applied for, read from the "IPOOBJECT" argument. Its stockCode is the first
     * parameter of every request after the account lookup, and its interestDay feeds the interest
     * estimate.
     */
    public IpoOrderStatus     ipoInfo;
    /**
     * Holds only the most recently started request. The quantity list handler reads its result
     * field when its message arrives, not the task it was created with.
     */
    public OrderStatusTask    apiTask;

    @SuppressWarnings("rawtypes")
    public ArrayList          auxList, pendingList;
    public double             tempValue             = 0;
    public double             tempRatio             = 0;
    /**
     * Cached view references. Several methods look these up again before use, so each field holds
     * whatever the latest lookup found.
     */
    public TextView           adminFeeView, interestDayView, interestRateView,
            handlingFeeView, marginReqView, amountView, quantityView,
            marginTypeView;
    /**
     * selectedQty is the quantity text as shown, possibly with commas, and is sent as is.
     * selectedAmount is the amount with "$" and "," removed, and is parsed with Double.valueOf.
     * selectedPlan is the plan id sent with detail and submit requests. selectedMarginType is the
     * shown plan label, which PlanListHandler uses to keep the same plan after a quantity change.
     */
    public String             selectedQty           = "", selectedAmount = "",
            selectedPlan = "", selectedMarginType    = "";
    public final String       defaultFlag           = "N";
    public String             addIntText;
    public Resources          resources;
    /**
     * Parsed from ipoInfo.interestDay in onViewCreated. It stays 0 when that text is not an
     * integer.
     */
    public int                interestDays;
    public Context            context;
    /**
     * Quantity list from getIPOQtyList. codes holds the labels shown in the picker, and entries
     * holds the amount at the same index. It is null until the reply arrives.
     */
    public SymbolGroup        qtyOptions;
    /**
     * Plans for the current quantity. zhLabels, enLabels and gbLabels are parallel label lists,
     * and planIds holds the id at the same position. It is null until a plan list reply arrives.
     */
    public IpoPlanList        marginTypeOptions;
    /**
     * Fees and rates of the chosen plan. It is null until the first plan detail reply and is not
     * cleared when the quantity changes.
     */
    public IpoPlanDetail      planDetail;

    /**
     * The bundle must carry the IpoOrderStatus under "IPOOBJECT", because onViewCreated reads it
     * from there without a check.
     */
    public static IpoInputFragment newInstance( Bundle bundle ) {
        IpoInputFragment f = new IpoInputFragment();
        f.setArguments( bundle );
        return f;
    }
    /**
     * Amount payable: the part not financed by margin plus handling and admin fees.
     */
    public String formatNetAmount( double amount, double marginRatio, double adminFee,
                                   double handlingFee )
    {
        // Only the share not financed by margin is paid up front. Example: amount 10000,
        // marginRatio 0.9, handlingFee 100 and adminFee 50 give 10000 × 0.1 + 150 = 1150, returned
        // as "$" followed by AppUtils' formatting of 1150.
        amount = amount * ( 1 - marginRatio ) + handlingFee + adminFee;
        return "$" + AppUtils.formatAmount( amount );
    }

    /**
     * Fetches the quantities that can be applied for the symbol. The reply only stores them in
     * qtyOptions, which showQtyPicker and indexOfQty read, so the quantity picker stays empty
     * until it arrives.
     */
    public void loadQtyList( String symbol )
    {
        final Handler handler = new Handler()
        {
            public void handleMessage( Message msg )
            {
                qtyOptions = (SymbolGroup) apiTask.result;
            }
        };
        // getActivity().getParent() is the hosting tab group, which showSubmitResult casts to
        // TabGroupActivity. Every dialog and task in this class uses it as its context.
        apiTask = new OrderStatusTask( "getIPOQtyList", getActivity().getParent(), handler, true,
                symbol );
        apiTask.execute( 0 );

    }

    /**
     * Called from a plan detail reply, so planDetail, selectedAmount and ipoInfo.interestDay must
     * already be set. Any exception, such as a null planDetail or a non-numeric string, is printed
     * and stops the remaining steps, leaving the views set so far as they are.
     */
    public final void updateFeeViews( )
    {
        try
        {
            handlingFeeView = (TextView) rootView.findViewById( R.id.HandlingFee );
            handlingFeeView.setText( "$" + AppUtils.formatAmount( planDetail.handlingFee ) );
            adminFeeView = (TextView) rootView.findViewById( R.id.AdminFee );
            adminFeeView.setText( "$" + AppUtils.formatAmount( Double.valueOf( planDetail.adminFee ) ) );
            amountView = (TextView) rootView.findViewById( R.id.amount );
            amountView.setText( AppUtils.formatAmountString( selectedAmount ) );
            interestRateView = (TextView) rootView.findViewById( R.id.InterestRate );
            interestRateView.setText( AppUtils.formatAmountString( planDetail.interestRate ) + "%" );
            marginReqView = (TextView) rootView.findViewById( R.id.IPOMarginReq );
            // Interest estimate: financed part × yearly rate × days / 365. Example: selectedAmount
            // 10000, marginRatio 0.9, interestRate "3" and interestDay "7" give 10000 × 0.9 × 3 /
            // 100 × 7 / 365 ≈ 5.18.
            Double intAmount = Double.valueOf( selectedAmount ) * planDetail.marginRatio
                    * Double.valueOf( planDetail.interestRate ) / 100
                    * Double.valueOf( ipoInfo.interestDay ) / 365;
            // The amount is read back from amountView with "$" and "," stripped, so amountView
            // must be written before this line. The text is the net amount, then addIntText, then
            // the interest, then a closing parenthesis.
            marginReqView.setText( formatNetAmount(Double.valueOf( amountView.getText().toString().replace( "$", "" ).replace( ",", "" ) ),planDetail.marginRatio,
                    Double.valueOf(planDetail.adminFee),planDetail.handlingFee)
                    + addIntText
                    + AppUtils.formatAmount( intAmount ) + ")" );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

    }

    /**
     * Fills the fixed stock fields from the record and caches the view references the rest of the
     * form uses. It must run after rootView is set. Record values are passed straight to setText,
     * so they are display strings.
     */
    public final void bindStockInfo( IpoOrderStatus record )
    {
        ( (TextView) rootView.findViewById( R.id.stock ) ).setText( record.stockCode );
        interestDayView = (TextView) rootView.findViewById( R.id.InterestDay );
        quantityView = (TextView) rootView.findViewById( R.id.quantity );
        handlingFeeView = (TextView) rootView.findViewById( R.id.HandlingFee );
        handlingFeeView.setText( record.handlingFee );
        marginTypeView = (TextView) rootView.findViewById( R.id.MarginType );
        amountView = (TextView) rootView.findViewById( R.id.amount );
        interestRateView = (TextView) rootView.findViewById( R.id.InterestRate );
        marginReqView = (TextView) rootView.findViewById( R.id.IPOMarginReq );
        TextView tmpTextView = (TextView) rootView.findViewById( R.id.StockName );
        tmpTextView.setText( record.stockName );
        // A single-line TextView runs its marquee scroll only while selected, so setSelected(true)
        // is what makes a long name scroll. The Chinese name below uses the same setup.
        tmpTextView.setSingleLine();
        tmpTextView.setSelected( true );
        tmpTextView.setHorizontallyScrolling( true );
        tmpTextView.setEllipsize( TextUtils.TruncateAt.MARQUEE );
        tmpTextView = (TextView) rootView.findViewById( R.id.ChiName );
        tmpTextView.setText( record.chineseName );
        tmpTextView.setSingleLine();
        tmpTextView.setSelected( true );
        tmpTextView.setHorizontallyScrolling( true );
        tmpTextView.setEllipsize( TextUtils.TruncateAt.MARQUEE );
        ( (TextView) rootView.findViewById( R.id.lotsize ) ).setText( record.lotSize );
        ( (TextView) rootView.findViewById( R.id.price ) ).setText( record.price );
        ( (TextView) rootView.findViewById( R.id.expiry ) ).setText( record.expiry );
        interestDayView.setText( record.interestDay );
        ( (TextView) rootView.findViewById( R.id.PromotionDesc ) ).setText( record.promotionDesc );
        ( (TextView) rootView.findViewById( R.id.CompanyIntro ) ).setText( record.companyIntro );

    }

    /**
     * "T", "N" and "5" each show their own success message and then open the IPO status tab. "X",
     * "L", "R", "F" and "H" each show their own failure message. Any other code shows the generic
     * failure message, and so does a null or non-String result, which throws and is caught below.
     */
    public final void showSubmitResult( )
    {
        // A locked session is passed to handleSessionExpired, and the reply is still read
        // afterwards.
        if (AppState.isLocked)
            AppUtils.handleSessionExpired(getActivity().getParent());
        try
        {
            // apiTask here is the submit task, because the submit handler points apiTask back at
            // its own task before calling this method.
            String result = (String) apiTask.result;

            if ( result.equals( "T" ) )
            {
                AppUtils.showMessageDialog( getString( R.string.IPOInputSuccess ),
                        getActivity().getParent() );
                // 交易成功后返回IPO状态画面
                Intent i = new Intent( getActivity().getParent(), ApplyIPOOrderStatusActivity.class );
                ( (TabGroupActivity) getActivity().getParent() ).launchTab(
                        ScreenNames.applyIpoStatus, i );
            }
            else if(result.equals( "N" ))
            {
                AppUtils.showMessageDialog( getString( R.string.IPOInputSuccess_withoutCredits ),
                        getActivity().getParent() );
                // 交易成功后返回IPO状态画面
                Intent i = new Intent( getActivity().getParent(), ApplyIPOOrderStatusActivity.class );
                ( (TabGroupActivity) getActivity().getParent() ).launchTab(
                            ScreenNames.applyIpoStatus, i );
            }
            else if(result.equals( "5" ))
            {
                AppUtils.showMessageDialog( getString( R.string.IPOInputSuccess_nonC005 ),
                        getActivity().getParent() );
                // 交易成功后返回IPO状态画面
                Intent i = new Intent( getActivity().getParent(), ApplyIPOOrderStatusActivity.class );
                ( (TabGroupActivity) getActivity().getParent() ).launchTab(
                        ScreenNames.applyIpoStatus, i );
            }
            else if ( result.equals( "X" ) )
            {
                AppUtils.showMessageDialog( getString( R.string.IPOInputFail_X ),
                        getActivity().getParent() );
            }
            else if ( result.equals( "L" ) )
            {
                AppUtils.showMessageDialog( getString( R.string.IPOInputFail_L ),
                        getActivity().getParent() );
            }
            else if ( result.equals( "R" ) )
            {
                AppUtils.showMessageDialog( getString( R.string.noonlineIPO ),
                        getActivity().getParent() );
            }
            else if ( result.equals( "F" ) )
            {
                AppUtils.showMessageDialog( getString( R.string.IPOInputFail ),
                        getActivity().getParent() );
            }
            else if ( result.equals( "H" ) )
            {
                AppUtils.showMessageDialog(
                        getString( R.string.ipo_no_hkidr ),
                        getActivity().getParent() );
            }
            else
            {
                AppUtils.showMessageDialog( getString( R.string.IPOInputFail ),
                        getActivity().getParent() );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Any exception above, including a null result failing on equals, falls back to the
            // generic failure message.
            AppUtils.showMessageDialog( getString( R.string.IPOInputFail ), getActivity().getParent() );
        }
    }

    /**
     * Shows a number-only input and submits only if the typed value equals selectedQty. Cancel
     * does nothing.
     */
    public final void confirmQuantityDialog( )
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder( getActivity().getParent() );
        alert.setMessage( getString( R.string.ipoReconfirmQty ) );
        final EditText input = new EditText( context );
        input.setInputType( InputType.TYPE_CLASS_NUMBER );
        alert.setView( input );
        alert.setPositiveButton( getString( R.string.accept_zh ),
                new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int whichButton )
                    {
                        // Stays 0 when the text is empty or not an integer, so that input is
                        // rejected unless the selected quantity is itself 0.
                        int inputNumber = 0;
                        try
                        {
                            String text = input.getText().toString();
                            inputNumber = Integer.parseInt( text );
                        }
                        catch ( NumberFormatException nfe )
                        {
                            System.out.println( "Could not parse " + nfe );
                        }
                        // selectedQty may contain commas: "10,000" becomes 10000.0, so typing
                        // 10000 goes on to confirmSubmit, while 1000 shows the quantity error.
                        if (inputNumber == Double.valueOf(selectedQty.replace(",", "")).doubleValue()) {
                            confirmSubmit();
                        } else {
                            AppUtils.showMessageDialog( getString(R.string.qty_incorrect),
                                    getActivity().getParent() );

                        }
                    }
                } );

        alert.setNegativeButton( getString( R.string.cancel_zh ),
                new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int whichButton )
                    {
                        // Canceled.
                    }
                } );

        alert.show();
    }

    /**
     * Sets the fee and amount fields to "-" and unticks the credit box; QtyOptionClickListener
     * runs it before applying a new quantity. Exceptions are swallowed, so a failing step silently
     * skips the steps after it.
     */
    public final void resetFeeViews( )
    {
        try
        {
            handlingFeeView = (TextView) rootView.findViewById( R.id.HandlingFee );
            handlingFeeView.setText( "-" );
            adminFeeView = (TextView) rootView.findViewById( R.id.AdminFee );
            adminFeeView.setText( "-" );
            amountView = (TextView) rootView.findViewById( R.id.amount );
            amountView.setText( "-" );
            interestRateView = (TextView) rootView.findViewById( R.id.InterestRate );
            interestRateView.setText( "-" );
            marginReqView = (TextView) rootView.findViewById( R.id.IPOMarginReq );
            marginReqView.setText( "-" );

            CheckBox creditCheck = (CheckBox) rootView
                    .findViewById( R.id.chkApplyIPOwithPOEMSCredit );
            creditCheck.setChecked( false );
        }
        catch ( Exception e )
        {
        }
    }

    /**
     * With the advisory box ticked, only a warning is shown. Otherwise a confirmation dialog sends
     * the application when OK is pressed.
     */
    public void confirmSubmit( )
    {
        boolean advisoryFullFlag = ( (CheckBox) rootView.findViewById( R.id.chk_advisory ) ).isChecked();

        if ( advisoryFullFlag == true )
        {
            AppUtils.showMessageDialog( getString( R.string.msg_advisory_warning ),
                    getActivity().getParent() );
        }
        else
        {
        // The box is read inside the OK handler, so the request carries its state at the moment OK
        // is pressed.
        final CheckBox creditCheck = (CheckBox) rootView.findViewById( R.id.chkApplyIPOwithPOEMSCredit );
        AlertDialog.Builder alert = new AlertDialog.Builder( getActivity().getParent() );
        alert.setMessage( getString( R.string.confirmInputIPO ) );

        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                // The result is shown from this reply, which reads the task created just below.
                final OrderStatusTask[] submitTask = new OrderStatusTask[1];
                // The handler is built before the task exists and reaches it through the one-slot
                // array. It resets apiTask to this task before showSubmitResult, which reads
                // apiTask.result.
                final Handler handler = new Handler()
                {
                    public void handleMessage( Message msg )
                    {
                        apiTask = submitTask[0];
                        showSubmitResult();
                    }
                };
                marginTypeView = (TextView) rootView.findViewById( R.id.MarginType );
                // Parameters in order: stock code, the quantity text as shown, the plan id, and
                // "Y" or "N" for the credit box.
                apiTask = new OrderStatusTask("InputInternetIPONew",getActivity().getParent(),handler,true, new Object[] {
                        ipoInfo.stockCode,
                        selectedQty,
                        selectedPlan,
                        creditCheck.isChecked()?"Y":"N",
                } );
                // The slot is filled before execute, so it is set by the time the reply is handled
                // on this thread.
                submitTask[0] = apiTask;
                apiTask.execute( 0 );
            }

        };

        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
            }
        };
        alert.setPositiveButton( getString( R.string.accept_zh ), okClickListener );
        alert.setNegativeButton( getString( R.string.cancel_zh ), cancelClickListener );

        alert.show();
        }
    }


    @SuppressWarnings("rawtypes")
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState )
    {
        // Only inflates the layout. All lookups and binding wait for onViewCreated, where rootView
        // is stored.
        View v = inflater.inflate( R.layout.input_ipo, container, false );
        return v;
    }

    /**
     * Opens the fixed IPO schedule web page through whichever app handles ACTION_VIEW.
     */
    public void onMoreInfoClick( View v )
    {
        Intent myIntent = new Intent( Intent.ACTION_VIEW );
        myIntent.setData( Uri.parse( "http://www.broker.example/zh-hk/product-and-service/initial-public-offerings/scheduled/" ) );
        startActivity( myIntent );
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void onViewCreated (View v, Bundle savedInstanceState)
    {
        super.onViewCreated( v, savedInstanceState );
        // rootView must be stored before bindStockInfo and the listener setup, which all look up
        // views through it.
        rootView = v;

        pendingList = new ArrayList();
        auxList = new ArrayList();
        context = getActivity();

        AppState.screenName = ScreenNames.applyIpo;
        resources = getResources();
        addIntText = getString( R.string.IPOAddInt );

        // A missing argument leaves ipoInfo null, and bindStockInfo then fails on
        // record.stockCode.
        ipoInfo = (IpoOrderStatus) getArguments().getParcelable("IPOOBJECT");
        try
        {
            // A non-integer interestDay is printed and leaves interestDays at 0.
            interestDays = Integer.parseInt( ipoInfo.interestDay );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        bindStockInfo( ipoInfo );
        final CheckBox creditCheck = (CheckBox) rootView
                .findViewById( R.id.chkApplyIPOwithPOEMSCredit );
        creditCheck.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                // Checks run only when a click ticks the box; unticking needs no check.
                if ( creditCheck.isChecked() )
                {
                    // No quantity yet: shows a message and returns, leaving the box ticked.
                    if ( quantityView.getText().toString().equals(AppConstants.pleaseSelectText))
                    {
                        AppUtils.showMessageDialog(
                                getString( R.string.msg_cannotApplyWithPoemsCredit ),
                                getActivity().getParent() );
                        return;
                    }
                    // No plan chosen: shows a message and also leaves the box ticked. The two
                    // cases below untick it.
                    if ( marginTypeView.getText().toString().equals( AppConstants.pleaseSelectText))
                    {
                        AppUtils.showMessageDialog(
                                getString( R.string.ipoMarginTypeInvalid ),
                                getActivity().getParent() );
                    }
                    else if ( planDetail == null )
                    {
                        creditCheck.setChecked( false );
                        AppUtils.showMessageDialog(
                                getString( R.string.ipoMarginTypeInvalid ),
                                getActivity().getParent() );
                    }
                    else if ( planDetail.handlingFee == 0 )
                    {
                        // A plan whose handling fee is exactly 0 unticks the box and shows the
                        // cannot-apply message.
                        creditCheck.setChecked( false );
                        AppUtils.showMessageDialog(
                                getString( R.string.msg_cannotApplyWithPoemsCredit ),
                                getActivity().getParent() );
                    }
                }
            }

        } );
        ((ImageView) rootView.findViewById( R.id.quantityImg )).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showQtyPicker( v );
            }
        } );
        ((TextView) rootView.findViewById( R.id.quantity )).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showQtyPicker( v );
            }
        } );
        ((ImageView) rootView.findViewById( R.id.marginTypeImg )).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showMarginTypePicker( v );
            }
        } );
        ((TextView) rootView.findViewById( R.id.MarginType )).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showMarginTypePicker( v );
            }
        } );
        ((Button) rootView.findViewById( R.id.btn_ipo_input )).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                onIpoInputClick( v );
            }
        } );
        rootView.findViewById( R.id.moreInfo ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                onMoreInfoClick( v );
            }
        } );
        // Reply to the account info request at the end of this method. It starts the quantity list
        // request, so quantities load only after account info has arrived.
        final Handler accountHandler = new Handler()
        {
            public void handleMessage( Message msg )
            {
                // The reply can arrive after the user has left the form: then there is nothing to load into.
                if ( getActivity() == null ) return;
                loadQtyList( ipoInfo.stockCode );
                // After this request phoneNo is expected to be "T" or "F". Any other value shows a
                // dialog that cannot be cancelled and whose only button pops back to the previous
                // screen. The quantity request has already been started by then.
                if ( !AppState.AccountInfo.phoneNo.equals( "T" )
                        && !AppState.AccountInfo.phoneNo.equals( "F" ) )
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity().getParent() );
                    builder.setCancelable(false);
                    builder.setMessage( R.string.data_loading_failed );
                    builder.setNeutralButton(getString( R.string.ok_zh )
                            ,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getFragmentManager().popBackStack();
                                }
                            }).show();
                }
            }
        };

        // GetIPOAccInfo takes no extra parameters. Its handler reads AppState.AccountInfo rather
        // than the task result.
        apiTask = new OrderStatusTask("GetIPOAccInfo", getActivity().getParent(), accountHandler,true);
        apiTask.execute( 0 );
    }
    /**
     * Returns 0 when no plan list has loaded. Otherwise it finds the shown label in the list for
     * the current language, with EN and GB using their own lists and any other code using the
     * Chinese list.
     */
    public final int indexOfMarginType( TextView v )
    {
        if ( marginTypeOptions == null )
        {
            return 0;
        }
        int idx;
        if ( "EN".equals( AppState.versionCode ) )
        {
            idx = marginTypeOptions.enLabels.indexOf( v.getText().toString() );
        }
        else if ( "GB".equals( AppState.versionCode ) )
        {
            idx = marginTypeOptions.gbLabels.indexOf( v.getText().toString() );
        }
        else
        {
            idx = marginTypeOptions.zhLabels.indexOf( v.getText().toString() );
        }
        // Gives the picker row to scroll to: an index of 2 or more steps back two rows, and a
        // missing label (-1) becomes 0. Example: 5 gives 3, 1 stays 1, -1 gives 0.
        if ( idx >= 2 )
        {
            idx -= 2;
        }
        if ( idx < 0 )
        {
            idx = 0;
        }
        return idx;
    }

    /**
     * Same row rule as indexOfMarginType, applied to the quantity codes. It returns 0 until the
     * quantity list has loaded.
     */
    public final int indexOfQty( TextView v )
    {
        if ( qtyOptions == null || qtyOptions.codes == null )
        {
            return 0;
        }
        int idx;
        idx = qtyOptions.codes.indexOf( v.getText().toString() );
        if ( idx >= 2 )
        {
            idx -= 2;
        }
        if ( idx < 0 )
        {
            idx = 0;
        }
        return idx;
    }

    /**
     * Adds one clickable row per plan to the picker's SelectionPanel, and adds nothing if no plan
     * list has loaded. The row count follows zhLabels, so enLabels and gbLabels must be at least
     * as long when those languages are active.
     */
    public final void populateMarginTypeList( final Dialog picker)
    {
        ViewGroup l = (LinearLayout) picker.findViewById( R.id.SelectionPanel );
        if ( marginTypeOptions == null )
        {
            return;
        }
        for ( int i = 0; i < marginTypeOptions.zhLabels.size(); ++i )
        {
            final TextView tv = new TextView( context, null );
            if ( "EN".equals( AppState.versionCode ) )
            {
                tv.setText( (CharSequence) marginTypeOptions.enLabels.get( i ) );
            }
            else if ( "GB".equals( AppState.versionCode ) )
            {
                tv.setText( (CharSequence) marginTypeOptions.gbLabels.get( i ) );
            }
            else
            {
                tv.setText( (CharSequence) marginTypeOptions.zhLabels.get( i ) );
            }
            tv.setLayoutParams( new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
            tv.setGravity( Gravity.CENTER );
            tv.setTextSize( 30 );
            tv.setTextColor( resources.getColor( R.color.record_font_color ) );

            // Copied into a final local so each row's listener captures its own index, which
            // selects the plan id at the same position.
            final int position = i;

            LinearLayout tmpLinearLayout = new LinearLayout( context, null );
            View.OnClickListener tmpClickListener = new View.OnClickListener()
            {
                @SuppressWarnings({ "rawtypes" })
                @Override
                public void onClick( View view2 )
                {
                    final CheckBox creditCheck = (CheckBox) rootView.findViewById( R.id.chkApplyIPOwithPOEMSCredit );
                    // Unticking here means the box must be ticked again, which reruns its checks
                    // against the new plan.
                    creditCheck.setChecked( false );
                    marginTypeView.setText( tv.getText().toString() );
                    selectedPlan = (String) marginTypeOptions.planIds.get( position );
                    selectedMarginType = marginTypeView.getText().toString();
                    final OrderStatusTask[] planTask = new OrderStatusTask[1];
                    Handler planHandler = new Handler()
                    {
                        public void handleMessage( Message msg )
                        {
                            planDetail = (IpoPlanDetail) planTask[0].result;
                            updateFeeViews();
                        }
                    };
                    // The reply sets planDetail from the result of this request.
                    apiTask = new OrderStatusTask("getIPOPlanDetail",
                            getActivity().getParent(),
                            planHandler, true, new Object[] {
                                    ipoInfo.stockCode, selectedQty, selectedPlan } );
                    // The plan handler reads its own task through this slot, which is filled
                    // before execute.
                    planTask[0] = apiTask;
                    apiTask.execute( 0 );
                    try
                    {
                        // The picker may already have been closed; a failed dismiss is only
                        // printed.
                        if ( picker != null && picker.isShowing() )
                        {
                            picker.dismiss();
                        }
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }

                }
            };
            tmpLinearLayout.setOnClickListener( tmpClickListener );
            tmpLinearLayout.addView( tv );
            tmpLinearLayout.setBackgroundResource( R.drawable.record_bg );
            l.addView( tmpLinearLayout );
        }
    }

    /**
     * Adds one row per quantity code to the picker, and adds nothing until the quantity list reply
     * has arrived. Each row's tap goes to QtyOptionClickListener with the row's index, which it
     * uses to read the amount from qtyOptions.entries.
     */
    public final void populateQtyList( final Dialog picker, final TextView targetView )
    {
        ViewGroup l = (LinearLayout) picker.findViewById( R.id.SelectionPanel );
        if ( qtyOptions == null || qtyOptions.codes == null )
        {
            return;
        }
        for ( int i = 0; i < qtyOptions.codes.size(); ++i )
        {
            final TextView tv = new TextView( context, null );
            tv.setText( (CharSequence) qtyOptions.codes.get( i ) );
            tv.setLayoutParams( new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
            tv.setGravity( Gravity.CENTER );
            tv.setTextSize( 30 );
            tv.setTextColor( resources.getColor( R.color.record_font_color ) );

            final Integer position = i;


            LinearLayout tmpLinearLayout = new LinearLayout( context, null );
            marginTypeView = (TextView) rootView.findViewById( R.id.MarginType );
            tmpLinearLayout.setOnClickListener( new QtyOptionClickListener( this, tv, position, picker ) );
            tmpLinearLayout.addView( tv );
            tmpLinearLayout.setBackgroundResource( R.drawable.record_bg );
            l.addView( tmpLinearLayout );
        }
    }

    /**
     * Checks run in order and the first that fails shows its message: account label "F", empty
     * account label, no plan, no quantity, then an inactive account choosing a plan whose label
     * contains "%".
     */
    public void onIpoInputClick( View v )
    {
        if ( AppState.AccountInfo.accountLabel.equals( "F" ) )
        {
            AppUtils.showMessageDialog( getString( R.string.noonlineIPO ), getActivity().getParent() );
        }
        else if ( AppState.AccountInfo.accountLabel.equals( "" ) )
        {
            AppUtils.showMessageDialog( getString( R.string.unstable_connection ),
                    getActivity().getParent() );
        }
        else if ( marginTypeView.getText().toString().equals( AppConstants.pleaseSelectText) )
        {
            AppUtils.showMessageDialog( getString( R.string.ipoMarginTypeInvalid ),
                    getActivity().getParent() );
        }
        else if ( quantityView.getText().toString().equals( AppConstants.pleaseSelectText) )
        {
            AppUtils.showMessageDialog( getString( R.string.ipoQtyInvalid ),
                    getActivity().getParent() );
        }
        else if ( !AppState.AccountInfo.isActive
                && marginTypeView.getText().toString().contains( "%" ) )
        {
            AppUtils.showMessageDialog( getString( R.string.cannot_apply_margin_msg ),
                    getActivity().getParent() );
        }
        else
        {
            // large applications require re-entering the quantity
            if ( Double.valueOf( selectedAmount ) > 5000000 )
            {
                // Example: selectedAmount "6000000" asks for the quantity again, while exactly
                // "5000000" goes straight to confirmSubmit.
                confirmQuantityDialog();
            }
            else
            {
                confirmSubmit();
            }
        }
    }

    /**
     * Builds and fills the plan picker first, but shows it only when the quantity text, with
     * commas removed, is a number. Otherwise it shows the quantity message and the built dialog is
     * not shown.
     */
    public void showMarginTypePicker( View v )
    {
        // Use a custom layout called custom_spinner_popup.xml
        final Dialog picker = new Dialog( getActivity().getParent() );
        picker.getWindow();
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been set.
        picker.requestWindowFeature( Window.FEATURE_NO_TITLE );
        picker.setContentView( R.layout.custom_spinner_popup );

        populateMarginTypeList( picker);
        if ( !AppUtils.isDouble( quantityView.getText().toString().replace( ",", "" ) ) )
        {
            AppUtils.showMessageDialog( getString( R.string.ipoQtyInvalid ),
                    getActivity().getParent() );
            return;
        }
        picker.setOnShowListener( new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow( DialogInterface dialogInterface )
            {
                ViewGroup l = (LinearLayout) picker.findViewById( R.id.SelectionPanel );
                // The scroll target comes from indexOfMarginType. If that row does not exist,
                // getTop on the null row throws, the error is printed, and the scroll goes to 0.
                LinearLayout linearlayout = (LinearLayout) l.getChildAt( indexOfMarginType( marginTypeView ) );
                int Hpxi = 0;
                try {
                    Hpxi = linearlayout.getTop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ScrollView scrollView = (ScrollView) picker.findViewById( R.id.scrollView );
                scrollView.scrollTo( 0, Hpxi );
                System.out.println( "scrollTo " + Hpxi );
            }
        } );
        picker.show();
    }
    /**
     * Works like the plan picker but without the quantity check. The list is empty if qtyOptions
     * has not arrived.
     */
    public void showQtyPicker( View v )
    {
        // Use a custom layout called custom_spinner_popup.xml
        final Dialog picker = new Dialog( getActivity().getParent() );
        picker.getWindow();
        picker.requestWindowFeature( Window.FEATURE_NO_TITLE );
        picker.setContentView( R.layout.custom_spinner_popup );

        populateQtyList( picker, quantityView );
        picker.setOnShowListener( new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow( DialogInterface dialogInterface )
            {
                ViewGroup l = (LinearLayout) picker.findViewById( R.id.SelectionPanel );
                // Same scroll rule as the plan picker, using the quantity codes. A missing row
                // leaves the scroll at 0.
                LinearLayout linearlayout = (LinearLayout) l.getChildAt( indexOfQty( quantityView ) );
                int Hpxi = 0;
                try {
                    Hpxi = linearlayout.getTop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ScrollView scrollView = (ScrollView) picker.findViewById( R.id.scrollView );
                scrollView.scrollTo( 0, Hpxi );
            }
        } );

        picker.show();
    }
}
