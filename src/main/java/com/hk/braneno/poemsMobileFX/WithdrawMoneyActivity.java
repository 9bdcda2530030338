/*
 * Runs a cash-withdrawal screen hosted inside a parent activity. It loads bank accounts into a
 * spinner and lets the user pick an account type, a currency and an amount mode from pop-up lists.
 * It confirms and submits a withdrawal task and lists past withdrawals as tappable rows.
 * Selections live in public fields that the dialogs and the amount-type listener classes write and
 * the submit handler reads. Currency choices come from two global lists, one of codes and one of
 * display names, kept at matching positions and rebuilt when the account type changes. onResume
 * reloads the records, as does every submit.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BankAccountInfo;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import unnamed.CashWithdrawalItem;
import unnamed.WithdrawMoneyRecord;

public class WithdrawMoneyActivity extends BaseActivity2

{

    public LinearLayout amountTypePanel;

    public LinearLayout accountTypePanel;

    public LinearLayout currencyPanel;

    public Spinner accountSpinner;

    public TextView withdrawAccountText;

    public TextView currencyText;

    public TextView amountTypeText;

    public Button submitButton;

    public TextView accountTypeText;

    public EditText amountInput;

    /**
     * One progress dialog is shared by the account load and every record reload. It is shown and
     * dismissed with no count kept, so overlapping loads share it.
     */
    public LoadingDialog progressDialog;

    public LinearLayout noRecordPanel;

    public LinearLayout instructionPanel;

    /**
     * Holds the parent activity, not this one. Views, dialogs and the TabGroupActivity cast in
     * addRecordRow all rely on that.
     */
    public Context context;

    public Resources resources;

    /**
     * Raw list of CashWithdrawalItem from the latest successful load, replaced as a whole each
     * time. It is null until the first load succeeds.
     */
    public ArrayList withdrawalRecords;

    /**
     * The latest submit task. The completion handler reads its result through this field, not
     * through a local.
     */
    public OrderStatusTask withdrawTask;

    /**
     * Either "All" or "Specify", written by the amount-type listeners. "All" skips the amount
     * check, and the amount text sent is then empty.
     */
    public String amountType = "All";

    /**
     * Defaults to "S". The currency lists that onCreate fills (HKD, USD, CNY) match the "S" case
     * of the account-type switch.
     */
    public String accountType = "S";

    /**
     * The code sent to the server, while currencyText shows the display name. The shown code
     * always assigns it together with accountCurrency, to the same value.
     */
    public String currency = "HKD";

    public String accountCurrency = "HKD";

    /**
     * Sent as the second task argument. Nothing in these files changes it.
     */
    public String transactionType = "D";

    public void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);

        // The layout is inflated through the parent's inflater. The null root means it is not
        // attached to any parent during inflation.
        View contentView = LayoutInflater.from(getParent())
            .inflate(R.layout.withdraw_money, null);

        setContentView(contentView);

        // Records this screen as the current one in the global app state.
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.withdrawMoney;

        this.context = getParent();

        this.resources = getResources();

        // Must run after setContentView, because findViewById searches the content just set. It
        // also wires every click listener.
        bindViews();

        this.accountSpinner = ((Spinner) findViewById(R.id.txtAccount));

        // The dialog is created here because loadWithdrawals calls show() on it without a null
        // check. onCreate runs before the first onResume, so it exists by then.
        this.progressDialog = new LoadingDialog(getParent());

        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        this.progressDialog.setMessage(getString(R.string.Loading));

        this.progressDialog.show();

        // call() fetches the bank accounts from the web service, and the callback below handles
        // either the response or the exception.
        AsyncLoader.load(this.context, new BackgroundTask()
                {
                    public BankAccountInfo call()
                    {
                        return WebServiceActivity.GetAllBankAcc(WithdrawMoneyActivity.this.context);
                    }
                }, new LoadCallback()
                {
                    public void onSuccess(Context context, Object response)
                    {
                        // The cast matches the BankAccountInfo type that call() returns.
                        BankAccountInfo bankAccountsResponse = (BankAccountInfo) response;

                        if (WithdrawMoneyActivity.this.progressDialog != null) {
                            WithdrawMoneyActivity.this.progressDialog.dismiss();
                        }

                        // Up to three account strings go into the spinner in order, and null or
                        // empty ones are skipped. For example, accountOne "A", accountTwo "" and
                        // accountThree "C" give ["A", "C"]. A null response leaves the list empty,
                        // so getSelectedItem returns null and submit shows the cannot-submit
                        // message.
                        ArrayList<String> bankAccountList = new ArrayList();

                        if (bankAccountsResponse != null)
                        {
                            if (!TextUtils.isEmpty(bankAccountsResponse.accountOne)) {
                                bankAccountList.add(bankAccountsResponse.accountOne);
                            }
                            if (!TextUtils.isEmpty(bankAccountsResponse.accountTwo)) {
                                bankAccountList.add(bankAccountsResponse.accountTwo);
                            }

                            if (!TextUtils.isEmpty(bankAccountsResponse.accountThree)) {
                                bankAccountList.add(bankAccountsResponse.accountThree);
                            }

                        }

                        // Shows the first dataList entry. The account-type dialog later picks from
                        // dataList by the same index it uses for codeList.
                        if (AppGlobals.AppState.dataList.size() > 0) {
                            WithdrawMoneyActivity.this.withdrawAccountText.setText((CharSequence) AppGlobals.AppState.dataList.get(0));
                        }

                        // Codes go into filteredList and display names into gridList at matching
                        // positions, since the currency dialog reads both by one index. These are
                        // appended, not cleared first.
                        AppGlobals.AppState.filteredList.add("HKD");

                        AppGlobals.AppState.filteredList.add("USD");

                        AppGlobals.AppState.filteredList.add("CNY");

                        AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                        AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.USD));

                        AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.CNY));

                        // Spinner entries are the plain account strings, and the selected one is
                        // sent as the seventh task argument.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(WithdrawMoneyActivity.this.context, android.R.layout.simple_spinner_item, bankAccountList);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        WithdrawMoneyActivity.this.accountSpinner.setAdapter(adapter);
                    }

                    // On failure the spinner gets no adapter. The error is printed and passed to
                    // the crash reporter.
                    public void onError(Context context, Exception e)
                    {
                        if (WithdrawMoneyActivity.this.progressDialog != null) {
                            WithdrawMoneyActivity.this.progressDialog.dismiss();
                        }
                        e.printStackTrace();

                        CrashReporter.getInstance().recordException(e);
                    }
                }
        );
    }

    /**
     * Looks up every widget and attaches the submit, amount-type, account-type and currency
     * listeners. The widget fields stay null until this runs.
     */
    private void bindViews()
    {
        this.submitButton = ((Button) findViewById(R.id.btnSubmit));

        this.accountSpinner = ((Spinner) findViewById(R.id.txtAccount));

        this.currencyText = ((TextView) findViewById(R.id.txtCurrency));

        this.amountInput = ((EditText) findViewById(R.id.txtAmount));

        this.amountTypeText = ((TextView) findViewById(R.id.txtAmountType));

        this.accountTypeText = ((TextView) findViewById(R.id.txtAccountType));

        this.amountTypePanel = ((LinearLayout) findViewById(R.id.panelAmountType));

        this.accountTypePanel = ((LinearLayout) findViewById(R.id.panelAccountType));

        this.currencyPanel = ((LinearLayout) findViewById(R.id.panelCurrency));

        this.noRecordPanel = ((LinearLayout) findViewById(R.id.no_record_panel));

        this.instructionPanel = ((LinearLayout) findViewById(R.id.instuction_panel));

        this.withdrawAccountText = ((TextView) findViewById(R.id.txtWithdrawAccount));

        // Checks run in order, and the first failure shows its message and stops. Only input that
        // passes all three reaches the confirmation dialog.
        this.submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Compares the exact text, so in "Specify" mode only an empty field or exactly "0"
                // is caught here.
                if ((!WithdrawMoneyActivity.this.amountType.equals("All")) && ((WithdrawMoneyActivity.this.amountInput.getText().toString().equals("0")) || (WithdrawMoneyActivity.this.amountInput.getText().toString().equals("")))) {
                    WithdrawMoneyActivity.this.showMessage(WithdrawMoneyActivity.this.getString(R.string.msg_amount_invalid));
                } else if ((WithdrawMoneyActivity.this.accountSpinner.getSelectedItem() == null) || (WithdrawMoneyActivity.this.accountSpinner.getSelectedItem().toString().equals("0")) || (WithdrawMoneyActivity.this.accountSpinner.getSelectedItem().toString().equals(""))) {
                    // Reached when the spinner has no selection, for example after an empty
                    // account load, or when its item text is "0" or empty.
                    WithdrawMoneyActivity.this.showMessage(WithdrawMoneyActivity.this.getString(R.string.msg_cannot_submit_instruction));
                } else if (WithdrawMoneyActivity.this.withdrawAccountText.getText() == null) {
                    // Reached only when the withdraw-account label returns null text.
                    WithdrawMoneyActivity.this.showMessage(WithdrawMoneyActivity.this.getString(R.string.msg_cannot_submit_instruction));
                } else {
                    // Nothing is submitted until the positive button is pressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawMoneyActivity.this.getParent());
                    builder.setMessage(WithdrawMoneyActivity.this.getString(R.string.msg_submit_withdraw_money));
                    DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // A Handler made with no arguments is bound to the looper of the
                            // thread creating it, here the UI thread handling the click. So
                            // handleMessage may touch views.
                            Handler handle = new Handler()
                            {
                                public void handleMessage(Message msg)
                                {
                                    // Expects the task to leave a non-null String. A null result
                                    // would throw on equals.
                                    String result = (String) WithdrawMoneyActivity.this.withdrawTask.result;
                                    // Fails on exactly "F", or on "error" in any case. For
                                    // example, "Error" upper-cases to "ERROR" and shows the fail
                                    // message. Any other result shows no message.
                                    if ((result.equals("F")) || (result.toUpperCase().equals("ERROR"))) {
                                        WithdrawMoneyActivity.this.showMessage(WithdrawMoneyActivity.this.getString(R.string.SubmitFail));
                                    }
                                    // The list reloads whatever the outcome, so a successful
                                    // submit appears as a new row.
                                    WithdrawMoneyActivity.this.loadWithdrawals();
                                }
                            };
                            // Arguments in order: account type, transaction type, currency,
                            // account currency, amount mode, amount text, selected spinner account
                            // and withdraw-account label. In "All" mode the amount text is empty.
                            WithdrawMoneyActivity.this.withdrawTask = new OrderStatusTask("WithdrawCash_Allproduct", (Activity) WithdrawMoneyActivity.this.context, handle, true, new Object[] { WithdrawMoneyActivity.this.accountType, WithdrawMoneyActivity.this.transactionType, WithdrawMoneyActivity.this.currency, WithdrawMoneyActivity.this.accountCurrency, WithdrawMoneyActivity.this.amountType, WithdrawMoneyActivity.this.amountInput.getText().toString(), WithdrawMoneyActivity.this.accountSpinner.getSelectedItem().toString(), WithdrawMoneyActivity.this.withdrawAccountText.getText().toString() });

                            // The field is assigned before execute, so the handler reads this
                            // task's result and not an older one.
                            WithdrawMoneyActivity.this.withdrawTask.execute(0);
                        }
                    };
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Cancel only closes the confirmation, and no task is created.
                            dialog.dismiss();
                        }
                    };
                    builder.setPositiveButton(WithdrawMoneyActivity.this.getString(R.string.accept_zh), acceptListener);

                    builder.setNegativeButton(WithdrawMoneyActivity.this.getString(R.string.cancel_zh), cancelListener);

                    builder.show();
                }
            }
        });
        // Amount-type choice is handled by separate listener classes that reach back through
        // public fields.
        this.amountTypePanel.setOnClickListener(new AmountTypeClickListener(WithdrawMoneyActivity.this));


        this.accountTypePanel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // A new dialog per tap means rows are added to a fresh panel, so earlier openings
                // do not pile up.
                final Dialog dialog = new Dialog(WithdrawMoneyActivity.this.getParent());
                dialog.getWindow();
                // The no-title feature removes the title bar. Window features must be requested before
                // setContentView, so this call has to stay above it.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_selection_dialog);
                dialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    public void onShow(DialogInterface dialogInterface)
                    {
                        // One row per codeList entry, in list order.
                        for (int loopIndex = 0; loopIndex < AppGlobals.AppState.codeList.size(); loopIndex++)
                        {
                            // An effectively final copy, so the row's anonymous listener can
                            // capture this row's position.
                            int index = loopIndex;
                            LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
                            TextView textView = new TextView(WithdrawMoneyActivity.this.context, null);
                            textView.setText((CharSequence) AppGlobals.AppState.codeList.get(loopIndex));
                            // Size 30 is in sp.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            textView.setLayoutParams(params);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(30.0F);
                            textView.setTextColor(WithdrawMoneyActivity.this.resources.getColor(R.color.record_font_color));

                            LinearLayout layout = new LinearLayout(WithdrawMoneyActivity.this.context, null);
                            layout.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {

                                    // codeList, dataList and entryList are read at one index, so
                                    // all three must be at least as long as codeList.
                                    WithdrawMoneyActivity.this.accountTypeText.setText((CharSequence) AppGlobals.AppState.codeList.get(index));
                                    WithdrawMoneyActivity.this.withdrawAccountText.setText((CharSequence) AppGlobals.AppState.dataList.get(index));

                                    WithdrawMoneyActivity.this.accountType = ((String) AppGlobals.AppState.entryList.get(index));

                                    // Both lists are cleared first, so they hold only the new
                                    // type's currencies at matching positions.
                                    AppGlobals.AppState.filteredList.clear();
                                    AppGlobals.AppState.gridList.clear();

                                    // "N" gives HKD and USD, "O" gives HKD only, and "S", "F",
                                    // "V", "X" and "K" give all three. Any other code leaves both
                                    // lists empty, and the get(0) calls below would then throw
                                    // IndexOutOfBoundsException.
                                    switch (WithdrawMoneyActivity.this.accountType)
                                    {
                                        case "S":
                                            AppGlobals.AppState.filteredList.add("HKD");

                                            AppGlobals.AppState.filteredList.add("USD");

                                            AppGlobals.AppState.filteredList.add("CNY");

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.USD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.CNY));
                                            break;
                                        case "F":
                                            AppGlobals.AppState.filteredList.add("HKD");

                                            AppGlobals.AppState.filteredList.add("USD");

                                            AppGlobals.AppState.filteredList.add("CNY");

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.USD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.CNY));
                                            break;
                                        case "V":
                                            AppGlobals.AppState.filteredList.add("HKD");

                                            AppGlobals.AppState.filteredList.add("USD");

                                            AppGlobals.AppState.filteredList.add("CNY");

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.USD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.CNY));
                                            break;

                                        case "X":
                                            AppGlobals.AppState.filteredList.add("HKD");

                                            AppGlobals.AppState.filteredList.add("USD");

                                            AppGlobals.AppState.filteredList.add("CNY");

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.USD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.CNY));
                                            break;
                                        case "N":
                                            AppGlobals.AppState.filteredList.add("HKD");

                                            AppGlobals.AppState.filteredList.add("USD");

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.USD));

                                            break;
                                        case "K":
                                            AppGlobals.AppState.filteredList.add("HKD");

                                            AppGlobals.AppState.filteredList.add("USD");

                                            AppGlobals.AppState.filteredList.add("CNY");

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.USD));

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.CNY));
                                            break;
                                        case "O":
                                            AppGlobals.AppState.filteredList.add("HKD");

                                            AppGlobals.AppState.gridList.add(WithdrawMoneyActivity.this.getString(R.string.HKD));

                                            break;
                                    }

                                    // Resets the selection to the first currency of the new type,
                                    // dropping any earlier pick. For example, choosing an "O"
                                    // account sets currency to "HKD".
                                    WithdrawMoneyActivity.this.currencyText.setText((CharSequence) AppGlobals.AppState.gridList.get(0));

                                    WithdrawMoneyActivity.this.currency = ((String) AppGlobals.AppState.filteredList.get(0));

                                    WithdrawMoneyActivity.this.accountCurrency = ((String) AppGlobals.AppState.filteredList.get(0));
                                    // A dismiss failure is only logged, and the new selection
                                    // stays in place.
                                    try {
                                        if ((dialog != null) && (dialog.isShowing())) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            layout.addView(textView);
                            layout.setBackgroundResource(R.drawable.record_bg);
                            panel.addView(layout);
                        }
                    }
                });
                dialog.show();
            }
        });

        this.currencyPanel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(WithdrawMoneyActivity.this.getParent());
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_selection_dialog);
                dialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    public void onShow(DialogInterface dialogInterface)
                    {
                        // The loop runs on filteredList but reads gridList at the same index, so
                        // both lists must be the same length. onCreate and the account-type switch
                        // keep them so.
                        for (int loopIndex = 0; loopIndex < AppGlobals.AppState.filteredList.size(); loopIndex++)
                        {
                            int index = loopIndex;
                            LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
                            TextView textView = new TextView(WithdrawMoneyActivity.this.context, null);
                            textView.setText((CharSequence) AppGlobals.AppState.gridList.get(loopIndex));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            textView.setLayoutParams(params);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(30.0F);
                            textView.setTextColor(WithdrawMoneyActivity.this.resources.getColor(R.color.record_font_color));

                            LinearLayout layout = new LinearLayout(WithdrawMoneyActivity.this.context, null);
                            layout.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    // The display name is shown, while the matching code is stored
                                    // for submission.
                                    WithdrawMoneyActivity.this.currencyText.setText((CharSequence) AppGlobals.AppState.gridList.get(index));

                                    WithdrawMoneyActivity.this.currency = ((String) AppGlobals.AppState.filteredList.get(index));

                                    WithdrawMoneyActivity.this.accountCurrency = ((String) AppGlobals.AppState.filteredList.get(index));
                                    try {
                                        if ((dialog != null) && (dialog.isShowing())) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            layout.addView(textView);
                            layout.setBackgroundResource(R.drawable.record_bg);
                            panel.addView(layout);
                        }
                    }
                });
                dialog.show();
            }
        });

    }


    /**
     * Shows a one-button alert on the parent. AlertDialog buttons dismiss the dialog on click, so
     * the empty listener just closes it.
     */
    private void showMessage(String targetValue)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setMessage(targetValue);
        builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.show();
    }


    /**
     * Appends one tappable row for a record to the instruction panel. The row has five text
     * columns and an arrow, and a tap opens the detail screen for that record.
     */
    public final void addRecordRow(final WithdrawMoneyRecord moneyWithdraw)
    {
        // Converted from dp to pixels for this screen. For example, 5 dp at density 2.0
        // gives 10 px.
        float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, this.resources.getDisplayMetrics());

        float textLeftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, this.resources.getDisplayMetrics());

        float textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, this.resources.getDisplayMetrics());

        TextView fromAccountTextview = new TextView(this.context, null);
        fromAccountTextview.setText(moneyWithdraw.debitFrom);
        fromAccountTextview.setId(R.id.FromAC);
        // Width 0 px lets the weights split the row. LinearLayout is horizontal by default, and
        // the weights 1.5, 2.0, 0.5, 0.8, 0.8 and 0.2 sum to 5.6. So this column gets 1.5/5.6,
        // about 26.8% of the width, and the next gets about 35.7%.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.5F);
        fromAccountTextview.setLayoutParams(layoutParams);
        fromAccountTextview.setGravity(Gravity.CENTER);
        fromAccountTextview.setTextColor(this.resources.getColor(R.color.record_font_color));


        TextView toAccountTextview = new TextView(this.context, null);
        toAccountTextview.setText(moneyWithdraw.creditTo);
        toAccountTextview.setId(R.id.ToAC);
        LinearLayout.LayoutParams toAccountLayoutParams = new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 2.0F);
        toAccountTextview.setLayoutParams(toAccountLayoutParams);
        toAccountTextview.setGravity(Gravity.CENTER);
        toAccountTextview.setTextColor(this.resources.getColor(R.color.record_font_color));


        TextView currencyTextview = new TextView(this.context, null);
        currencyTextview.setText(moneyWithdraw.currency);
        currencyTextview.setId(R.id.Currency);
        LinearLayout.LayoutParams currencyLayoutParams = new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 0.5F);
        currencyTextview.setLayoutParams(currencyLayoutParams);
        currencyTextview.setGravity(Gravity.CENTER);
        currencyTextview.setTextColor(this.resources.getColor(R.color.record_font_color));

        TextView amountLabelTextview = new TextView(this.context, null);
        amountLabelTextview.setText(moneyWithdraw.withdrawAmount);
        amountLabelTextview.setId(R.id.Amount);
        LinearLayout.LayoutParams amountLabelLayoutParams = new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 0.8F);
        amountLabelTextview.setLayoutParams(amountLabelLayoutParams);
        amountLabelTextview.setGravity(Gravity.CENTER);
        amountLabelTextview.setTextColor(this.resources.getColor(R.color.record_font_color));

        TextView statusTextview = new TextView(this.context, null);
        statusTextview.setText(moneyWithdraw.status);
        statusTextview.setId(R.id.status);
        LinearLayout.LayoutParams errorLabelLayoutParams = new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 0.8F);
        statusTextview.setLayoutParams(errorLabelLayoutParams);
        statusTextview.setGravity(Gravity.CENTER);
        statusTextview.setTextColor(this.resources.getColor(R.color.record_font_color));


        ImageView arrow = new ImageView(this.context, null);
        // WRAP_CONTENT, so the arrow keeps its own height while the text columns fill the
        // row height.
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.WRAP_CONTENT, 0.2F);
        arrow.setLayoutParams(arrowLayoutParams);
        arrow.setBackgroundResource(R.drawable.arrow);


        LinearLayout currentLabelLayout = new LinearLayout(this.context, null);
        currentLabelLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The record travels as a Parcelable extra under "WITHDRAWMONEYOBJECT" for the detail
        // screen.
        currentLabelLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle extras = new Bundle();
                extras.putParcelable("WITHDRAWMONEYOBJECT", moneyWithdraw);
                // The detail is opened through the parent's launchTab, so context must hold a
                // TabGroupActivity, or the cast throws ClassCastException.
                Intent newIntent = new Intent(WithdrawMoneyActivity.this.getParent(), WithdrawMoneyDetailActivity.class);
                newIntent.putExtras(extras);

                ((TabGroupActivity) WithdrawMoneyActivity.this.context).launchTab(AppConstants.ScreenNames.withdrawMoneyDetail, newIntent);
            }
        });
        currentLabelLayout.addView(fromAccountTextview);
        currentLabelLayout.addView(toAccountTextview);
        currentLabelLayout.addView(currencyTextview);
        currentLabelLayout.addView(amountLabelTextview);
        currentLabelLayout.addView(statusTextview);
        currentLabelLayout.addView(arrow);
        currentLabelLayout.setBackgroundResource(R.drawable.record_bg);
        this.instructionPanel.addView(currentLabelLayout);
    }

    /**
     * Clears the record rows, shows the progress dialog and fetches the withdrawal list in the
     * background. On success it stores the list and redraws it, and on error it logs and reports
     * the exception.
     */
    public final void loadWithdrawals()

    {
        // Old rows are removed first, so a reload does not stack a second copy of every record.
        this.instructionPanel.removeAllViews();

        this.progressDialog.show();

        AsyncLoader.load(this.context, new BackgroundTask()
                {
                    public ArrayList call()
                    {
                        return WebServiceActivity.GetCashWithdrawal(context);
                    }
                }, new LoadCallback()
                {
                    public void onSuccess(Context context, Object response)
                    {
                        // populateRecords dismisses the progress dialog, replaces
                        // withdrawalRecords and redraws.
                        populateRecords(context, (ArrayList) response);
                    }

                    public void onError(Context context, Exception e)
                    {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();

                        CrashReporter.getInstance().recordException(e);
                    }

                    public void populateRecords(Context context, ArrayList response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        withdrawalRecords = response;
                        showRecords(resources);
                    }
                }
        );
    }

    /**
     * Redraws the record list from withdrawalRecords, toggling the no-record panel.
     */
    public void showRecords(Resources res)
    {
        try {
            // A locked session hands the grandparent activity to the session-expired handler. The
            // method then carries on rendering.
            if (AppGlobals.AppState.isLocked) {
                AppUtils.handleSessionExpired(getParent().getParent());
            }

            this.noRecordPanel = ((LinearLayout) findViewById(R.id.no_record_panel));

            // An empty list shows the no-record panel. A non-empty list hides it and adds one row
            // per record in list order.
            if (this.withdrawalRecords.isEmpty()) {
                this.noRecordPanel.setVisibility(View.VISIBLE);
            } else {
                this.noRecordPanel.setVisibility(View.GONE);

                for (int loopIndex = 0; loopIndex < this.withdrawalRecords.size(); loopIndex++)
                {
                    // Each raw item is wrapped in a WithdrawMoneyRecord, which addRecordRow
                    // displays and passes to the detail screen.
                    addRecordRow(new WithdrawMoneyRecord((CashWithdrawalItem) this.withdrawalRecords.get(loopIndex)));
                }
            }

            return;
        }catch (Exception ex){
            // Any exception, such as a null list after an empty response, is printed and stops the
            // rendering.
            ex.printStackTrace();
        }
    }

    /**
     * Runs after onCreate as well, so the first display loads the records, and returning to this
     * screen refreshes them.
     */
    public void onResume()
    {
        super.onResume();
        loadWithdrawals();
    }
}
