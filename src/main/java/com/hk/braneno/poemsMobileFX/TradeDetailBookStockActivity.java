/*
 * Lets the user place a buy-back or short-sell order for one booked stock position. It reads the
 * position's figures from the launching intent, loads quote fields and an order-type choice in the
 * background, and keeps a running HKD total as price and quantity are typed or rolled on wheels.
 * The buy and sell handlers check the input against the lot size and the available quantity, send
 * orders above 2,000,000 through a confirmation dialog, and then swap the trade layout for a
 * password panel. Pressing OK verifies the password in the background, and only a "P" reply posts
 * the order and opens the order status tab. Direction, the AE code from the account-details call
 * and the order-type code are kept in fields between these steps.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hk.braneno.androidwheel.widget.WheelView;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import androidx.core.content.ContextCompat;
import unnamed.ApiJsonRequest;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.NumericWheelAdapter;
import unnamed.RequestQueueProvider;
import com.android.volley.Response;
import unnamed.StockInfo;
import unnamed.WheelChangeListener;

/**
 * Implements LargeOrderDialog.OnConfirmListener so the large-order dialog can hand control back
 * through onConfirm. Most Android calls here use getParent() as their context, and submitOrder
 * casts the parent to TabGroupActivity, so the activity expects to be hosted inside that tab
 * group.
 */
public class TradeDetailBookStockActivity extends BaseActivity2 implements LargeOrderDialog.OnConfirmListener {
    /**
     * One loading dialog is shared by the account, password and order calls, and each of their
     * success and error paths dismisses it.
     */
    private LoadingDialog progressDialog;
    private EditText passwordEdit, priceEdit, quantityEdit;
    private TextView lastDoneView, orderTypeView, priceView, currencyView, directionView, pointsView, totalValueView;
    private TextView bidView, askView, quantityView, minFeeView, totalView, passwordLabel;
    private Button okButton;
    private Spinner orderTypeSpinner;
    /**
     * direction is "buy-back" or "short-sell". The button handlers set it, submitOrder uses it as
     * the last URL segment, and showTradeForm uses it to pick the label colour. aeCode stays null
     * until loadAccountDetails succeeds. priceRegex accepts digits with an optional comma or dot
     * followed by one to three digits, so "12", "12.5" and "12,125" pass while "12." and ".5"
     * fail.
     */
    private String stockCode, direction, aeCode, priceRegex = "[0-9]+([,.][0-9]{1,3})?";
    /**
     * Lot size from the intent. Order quantities must be whole multiples of it, and it is also the
     * quantity shown when the screen opens.
     */
    private int lotSize;

    /**
     * Server order-type codes kept in step with the spinner entries. loadOrderTypes refills the
     * list with a single code, and submitOrder sends the first entry, so an order relies on that
     * load having finished.
     */
    private final List orderTypeCodes = new ArrayList();
    private LinearLayout tradeLayout, confirmPasswordLayout, rollerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getParent());
        View v = inflater.inflate(R.layout.activity_trade_detail_book_stock, null);
        setContentView(v);

        Intent intent = getIntent();
        stockCode  = intent.getStringExtra("stockCode");
        // Position figures from the launching intent, where missing extras read as 0, false or
        // null. shortSellQty may be negative, and the buy-back check uses Math.abs for that
        // reason.
        int shortSellQty = intent.getIntExtra("shortSellQty", 0);
        int buyBackQty  = intent.getIntExtra("buyBackQty", 0);
        int bookedQuantity  = intent.getIntExtra("bookedQuantity", 0);
        double rate = intent.getDoubleExtra("rate", 0);
        double closingPrice  = intent.getDoubleExtra("price", 0);
        lotSize =  intent.getIntExtra("lotSize", 0);
        String stockChineseName = intent.getStringExtra("stockChineseName");
        String stockName = intent.getStringExtra("stockName");
        int minFee = intent.getIntExtra("minFee", 0);
        boolean is300K = intent.getBooleanExtra("is300K", false);

        progressDialog = new LoadingDialog(getParent());
        progressDialog.setProgressStyle(LoadingDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        rollerLayout = (LinearLayout)findViewById(R.id.rollerLL);
        TextView lotSizeTv = (TextView)findViewById(R.id.lotSizeTv);
        Button cancelBtn = (Button)findViewById(R.id.cancelBtn);
        okButton = (Button)findViewById(R.id.okBtn);
        confirmPasswordLayout = (LinearLayout)findViewById(R.id.confirmPwdLL);
        tradeLayout = (LinearLayout)findViewById(R.id.tradeLL);
        passwordLabel = (TextView)findViewById(R.id.txtPWDLbl);
        passwordEdit = (EditText)findViewById(R.id.txtPWD);
        quantityView = (TextView)findViewById(R.id.qtyTv);
        priceView = (TextView)findViewById(R.id.priceTv);
        orderTypeView = (TextView)findViewById(R.id.orderTypeTv);
        currencyView = (TextView)findViewById(R.id.currencyTv);
        totalValueView = (TextView)findViewById(R.id.totalValTv);
        directionView = (TextView)findViewById(R.id.directionTv);
        bidView = (TextView)findViewById(R.id.bidTv);
        askView = (TextView)findViewById(R.id.askTv);
        pointsView = (TextView)findViewById(R.id.pointsTv);
        TextView stockNameTv = (TextView)findViewById(R.id.stockNameTv);
        lastDoneView = (TextView)findViewById(R.id.lastDoneTv);
        TextView rateTv = (TextView)findViewById(R.id.rateTv);
        TextView buyBackQtyTv = (TextView)findViewById(R.id.buyBckQtyTv);
        TextView shortQtyTv = (TextView)findViewById(R.id.shortQtyTv);
        minFeeView = (TextView)findViewById(R.id.minFeeTv);
        priceEdit = (EditText)findViewById(R.id.txtPrice);
        quantityEdit = (EditText)findViewById(R.id.txtQty);
        TextView categoryTv = (TextView)findViewById(R.id.categoryTv);
        totalView = (TextView)findViewById(R.id.txtTotal);

        // Four cyclic wheels: dollars and cents drive the price field, and the other two drive the
        // quantity field. They only get adapters in the setup methods at the end of onCreate.
        final WheelView dollarsWheel = findViewById(R.id.wheelDollars);
        dollarsWheel.setCyclic(true);
        final WheelView centsWheel = findViewById(R.id.wheelCents);
        centsWheel.setCyclic(true);
        final WheelView hundredsWheel = findViewById(R.id.wheelX100);
        hundredsWheel.setCyclic(true);
        final WheelView unitsWheel = findViewById(R.id.wheelX1);
        unitsWheel.setCyclic(true);

        orderTypeSpinner = (Spinner)findViewById(R.id.orderTypeSp);
        Button buyButton = (Button)findViewById(R.id.buyBtn);
        Button sellButton = (Button)findViewById(R.id.sellBtn);

        // Cancel only swaps the panels back. The typed password and the recorded direction stay as
        // they are.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTradeLayout().setVisibility(View.VISIBLE);
                getConfirmPasswordLayout().setVisibility(View.GONE);
            }
        });

        // Verification starts only from here, and the password watcher keeps this button visible
        // only while the password has non-blank text.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getParent(), view);
                verifyPassword(getPasswordEdit().getText().toString());
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direction is recorded before any check, so it changes even when validation then
                // stops. showTradeForm and submitOrder read it later.
                setDirection("buy-back");

                // The checks run in order, and each failure shows a message and returns: price
                // present, price matching priceRegex, quantity present, digits only, non-zero, a
                // whole multiple of the lot size, and within the buy-back limit.
                if(TextUtils.isEmpty(getPriceEdit().getText().toString())){
                    AppUtils.showMessageDialog(getString(R.string.price_format_is_wrong_msg), getParent());
                    return;
                }

                String price = getPriceEdit().getText().toString();

                Pattern pattern = Pattern.compile(getPriceRegex());
                Matcher matcher = pattern.matcher(price);
                boolean matches = matcher.matches();

                if(!matches){
                    AppUtils.showMessageDialog(getString(R.string.price_format_is_wrong_msg), getParent());
                    return;
                }

                if(TextUtils.isEmpty(getQuantityEdit().getText().toString())){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity),getParent());
                    return;
                }

                // isDigitsOnly rejects signs and separators, so "-100" or "1,000" stop here
                // instead of reaching parseInt.
                if(!TextUtils.isDigitsOnly(getQuantityEdit().getText().toString())){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity),getParent());
                    return;
                }

                int quantity = Integer.parseInt(getQuantityEdit().getText().toString());

                if(quantity == 0){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity),getParent());
                    return;
                }

                // With a lot size of 500, 1000 passes, while 1200 fails because 1200 % 500 is 200.
                if(quantity % getLotSize() > 0){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity), getParent());
                    return;
                }

                // The limit is the short-sold amount less what was already bought back:
                // shortSellQty -3000 and buyBackQty 1000 allow at most 2000.
                if(quantity > Math.abs(shortSellQty) - buyBackQty){
                    AppUtils.showMessageDialog(getString(R.string.buy_back_qty_must_not_higher_msg), getParent());
                    return;
                }

                // The comma allowed by the regex is turned into a dot before parsing, so "12,5"
                // becomes 12.5, and 200000 shares at 12.5 give 2,500,000.
                double amount = quantity * Double.parseDouble(price.replace(',', '.'));

                //Check trading amount
                if(amount > 2000000){
                    // Above 2,000,000 the dialog must be accepted first, and its onConfirm then
                    // opens the same form. An amount of exactly 2,000,000 goes straight to the
                    // form.
                    showLargeOrderDialog(amount, quantity);
                }
                else showTradeForm();
            }
        });

        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as buy-back, except the cap is bookedQuantity instead of the
                // remaining short-sold amount.
                setDirection("short-sell");

                if(TextUtils.isEmpty(getPriceEdit().getText().toString())){
                    AppUtils.showMessageDialog(getString(R.string.price_format_is_wrong_msg), getParent());
                    return;
                }

                String price = getPriceEdit().getText().toString();

                Pattern pattern = Pattern.compile(getPriceRegex());
                Matcher matcher = pattern.matcher(price);
                boolean matches = matcher.matches();

                if(!matches){
                    AppUtils.showMessageDialog(getString(R.string.price_format_is_wrong_msg), getParent());
                    return;
                }

                if(TextUtils.isEmpty(getQuantityEdit().getText().toString())){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity),getParent());
                    return;
                }

                if(!TextUtils.isDigitsOnly(getQuantityEdit().getText().toString())){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity), getParent());
                    return;
                }

                int quantity = Integer.parseInt(getQuantityEdit().getText().toString());

                if(quantity == 0){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity),getParent());
                    return;
                }

                if(quantity % getLotSize() > 0){
                    AppUtils.showMessageDialog(getString(R.string.invalid_quantity), getParent());
                    return;
                }

                // With bookedQuantity 5000, a quantity of 6000 is rejected and 5000 is accepted.
                if(quantity > bookedQuantity){
                    AppUtils.showMessageDialog(getString(R.string.short_sell_qty_exceeds_avail_msg), getParent());
                    return;
                }

                double amount = quantity * Double.parseDouble(price.replace(',', '.'));

                //Check trading amount
                if(amount > 2000000){
                    showLargeOrderDialog(amount, quantity);
                }
                else showTradeForm();
            }
        });

        //Assign buy and sell button backgrounds
        SettingsStore store = SettingsStore.getInstance(getParent());
        // The choice depends only on whether the stored setting equals "GR". Any other value gives
        // the second scheme, which puts sell_icon on the buy button and a gradient with black text
        // on the sell button.
        if(store.getTradeBtnColor().equals("GR")){
            buyButton.setBackground(ContextCompat.getDrawable(getParent(),R.drawable.buy_icon));
            sellButton.setBackground(ContextCompat.getDrawable(getParent(),R.drawable.sell_icon));
            sellButton.setTextColor(Color.WHITE);
        }
        else{
            buyButton.setBackground(ContextCompat.getDrawable(getParent(),R.drawable.sell_icon));
            sellButton.setBackground(ContextCompat.getDrawable(getParent(),R.drawable.yellow_gradient_bg));
            sellButton.setTextColor(Color.BLACK);
        }

        //Listen to password text changes
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a password made only of spaces keeps the OK button
                // hidden.
                String password = s.toString().trim();
                if(!TextUtils.isEmpty(password) && password.length() > 0) getOkButton().setVisibility(View.VISIBLE);
                else getOkButton().setVisibility(View.GONE);
            }
        });

        // The three loads are started together with no ordering enforced between them. Account
        // details fill aeCode, the session check fills the order types, and stock info fills the
        // quote fields.
        loadAccountDetails(AppState.poemsId);
        loadOrderTypes();
        loadStockInfo(stockCode);

        lotSizeTv.setText(String.format(getString(R.string.lot_size_d), AppUtils.formatInteger(lotSize)));
        // The rate is printed through its double string form, so 1.5 shows as "1.5%".
        rateTv.setText(String.format("%s%%", rate));
        shortQtyTv.setText(AppUtils.formatInteger(bookedQuantity));
        buyBackQtyTv.setText(String.valueOf(buyBackQty));
        minFeeView.setText(String.valueOf(minFee));
        // Both fields are set before their watchers are attached, so these calls trigger no total
        // update. The try block below computes the first total itself.
        quantityEdit.setText(String.valueOf(lotSize));
        priceEdit.setText(String.valueOf(closingPrice));

        try{
            // For example, price 12.5 with lot 500 gives 6250, shown after "HKD ". Any parse
            // failure falls back to "HKD 0".
            double amount = Double.parseDouble(priceEdit.getText().toString()) * Integer.parseInt(quantityEdit.getText().toString());

            totalView.setText(String.format("HKD %s", AppUtils.formatQuantity(amount)));
        }
        catch(Exception x){
            x.printStackTrace();
            totalView.setText("HKD 0");
        }

        // The category label only appears for positions flagged is300K in the intent.
        if(is300K) categoryTv.setVisibility(View.VISIBLE);
        else categoryTv.setVisibility(View.GONE);

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                String quantity = getQuantityEdit().getText().toString();

                // The total only updates when both fields hold numbers. While one is empty or
                // incomplete, such as ".", the last computed total stays on screen.
                if (AppUtils.isDouble(price.replace(',', '.')) && AppUtils.isInteger(quantity)) {
                    double amount = Double.parseDouble(price.replace(',', '.')) * Integer.parseInt(quantity);

                    getTotalView().setText(String.format("HKD %s", AppUtils.formatQuantity(amount)));
                }
            }
        });

        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the price watcher. A quantity that is not an integer, such as an empty
                // field, leaves the previous total showing. Changes from the quantity wheels also
                // arrive here, because those wheels set this field's text.
                String quantity = s.toString();
                String price = getPriceEdit().getText().toString();

                if (AppUtils.isInteger(quantity) && AppUtils.isDouble(price.replace(',', '.'))) {
                    double amount = Double.parseDouble(price.replace(',', '.')) * Integer.parseInt(quantity);

                    getTotalView().setText("HKD " + AppUtils.formatQuantity(amount));
                }
            }
        });

        //Pad short stock codes to four digits
        String formattedStockCode = stockCode;
        // The code is left-padded to four characters: "5" becomes "0005" and "123" becomes "0123",
        // while codes of four or more characters are kept as they are.
        if(stockCode.length() < 4) formattedStockCode = ("0000" + stockCode).substring(stockCode.length());

        // English mode shows the English name with the code. Otherwise the Chinese name with the
        // code is shown, and when the Chinese name is empty the English name is shown without the
        // code.
        if("EN".equals(AppState.versionCode)) stockNameTv.setText(stockName + " (" + formattedStockCode + ")");
        else{
            if(TextUtils.isEmpty(stockChineseName)) stockNameTv.setText(stockName);
            else stockNameTv.setText(stockChineseName + " (" + formattedStockCode + ")");
        }

        // Visibility is set from the display height before the wheels are built, because either setup method
        // hides the roller when its input cannot be split. Running this afterwards would show a
        // roller whose wheels were never given adapters.
        updateRollerVisibility();
        setupDollarCentWheels(String.valueOf(closingPrice), dollarsWheel, centsWheel);
        setupLotWheels(String.valueOf(bookedQuantity), String.valueOf(lotSize), hundredsWheel, unitsWheel);
    }

    /**
     * Hides the price and quantity roller while AppGlobals.displayHeight is below 1700 and shows it
     * from 1700 upward.
     */
    private void updateRollerVisibility(){
        int displayHeight = AppGlobals.displayHeight;
        if (displayHeight < 1700) getRollerLayout().setVisibility(View.GONE);
        else getRollerLayout().setVisibility(View.VISIBLE);
    }

    /**
     * Posts the order as JSON, using direction as the last path segment so that buy-back and
     * short-sell share one method. AcCode in the body comes from AppState, the acCode parameter
     * fills AeCode, and OrderType is the first code stored by loadOrderTypes.
     */
    private void submitOrder(String acCode, String stockCode, double price, int quantity, String direction) {
        String functionName = "sbl-position";
        String url = ServerUrl.resolve("https://sats.securities.example/SBLMobileAPI/api/" + functionName + "/" + direction);

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("AcCode", AppState.poemsId);
            jsonBody.put("AeCode", acCode);
            jsonBody.put("OrderType", orderTypeCodes.get(0));
            jsonBody.put("StockCode", stockCode);
            jsonBody.put("Price", price);
            jsonBody.put("Quantity", quantity);
            // These four fields are literal constants, the same for every order in either
            // direction.
            jsonBody.put("BrokerNumber", "6825");
            jsonBody.put("SettingDirectInputOrder", true);
            jsonBody.put("LoginName", "PomesSS");
            jsonBody.put("PC", "MCAMS_A");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();

        // The dialog is shown before the request is queued, and both listeners below dismiss it.
        progressDialog.show();

        ApiJsonRequest postRequest = new ApiJsonRequest(Request.Method.POST, url, jsonBody, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                // Any successful reply shows the order-received message and then launches the
                // order status activity in the order tab through the hosting TabGroupActivity.
                getProgressDialog().dismiss();
                String result = response.toString();
                AppUtils.showMessageDialog(getString(R.string.order_has_been_received_msg), getParent());

                Intent intent = new Intent(getParent(), OrderStatusBookStockActivity.class);
                ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.order, intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Every failure shows the same booking-failed message, whatever its status code or
                // body.
                getProgressDialog().dismiss();
                AppUtils.showMessageDialog(getString(R.string.stock_booking_failed_msg), getParent());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                Map<String, String> params = new HashMap();
                params.put("PoemsId", AppState.poemsId);
                params.put("SessionId", AppState.sessionId);
                return params;
            }
        };
        RequestQueueProvider.getInstance(getParent()).addToRequestQueue(postRequest);
    }

    /**
     * Fetches the account details for the given code and keeps only the AeCode field, which
     * submitOrder later sends. If the reply has no such key, the exception is logged and aeCode
     * keeps its previous value.
     */
    private void loadAccountDetails(String acCode) {
        String functionName = "account-details";
        String url = ServerUrl.resolve("https://sats.securities.example/SBLMobileAPI/api/" + functionName + "/" + acCode);

        progressDialog.show();

        ApiJsonRequest getRequest = new ApiJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getProgressDialog().dismiss();
                String responseString = response.toString();

                try {
                    setAeCode(response.getString("AeCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A server message is shown only when the error carries an HTTP response whose
                // body is JSON with a Message field. Errors without a response, or bodies that
                // fail to parse, show nothing. The dialog is dismissed in every case.
                if (error != null && error.networkResponse != null){
                    error.printStackTrace();

                    NetworkResponse response = error.networkResponse;
                    String strError = String.valueOf(response.statusCode);

                    try{
                        String responseContent = new String(response.data, "UTF-8");
                        JSONObject jsonResponse = new JSONObject(responseContent);
                        String message = jsonResponse.getString("Message");
                        AppUtils.showMessageDialog(message, getParent());
                    }
                    catch (Exception x){}
                }
                getProgressDialog().dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                Map<String, String> params = new HashMap();
                params.put("PoemsId", AppState.poemsId);
                params.put("SessionId", AppState.sessionId);
                return params;
            }
        };
        RequestQueueProvider.getInstance(getParent()).addToRequestQueue(getRequest);
    }

    /**
     * Runs the stock-info lookup as an AsyncLoader background task and writes points, bid, ask and
     * last done on success. Errors are only logged, and the quote fields are left unchanged.
     */
    private void loadStockInfo(final String stockCode){
        AsyncLoader.load(this, new BackgroundTask<StockInfo>() {
                      @Override
                      public StockInfo call() {
                          return WebServiceActivity.GetHKStockInfoByStockCode(
                                  getParent(), stockCode, "CounterList");
                      }
                  }, new LoadCallback() {
                      @Override
                      public void onSuccess(Context context, Object result) {
                          handleResult(context, (StockInfo)result);
                      }

                      @Override
                      public void onError(Context context, Exception ex) {
                          ex.printStackTrace();
                      }

                      private void handleResult(Context context, StockInfo stockInfo){
                          // Points go through integer formatting, while bid, ask and last done are
                          // shown exactly as the StockInfo strings hold them.
                          getPointsView().setText(AppUtils.formatIntegerString(stockInfo.points));
                          getBidView().setText(stockInfo.bidPrice);
                          getAskView().setText(stockInfo.askPrice);
                          getLastDoneView().setText(stockInfo.lastDone);
                      }
                  }
        );
    }

    /**
     * Asks the server whether an auction trading session is on. A "T" reply gives an
     * at-auction-limit entry with code "I", and any other reply gives a plain limit entry with
     * code "E".
     */
    private void loadOrderTypes() {
        AsyncLoader.load(this, new BackgroundTask<String>() {
                      @Override
                      public String call() {
                          return WebServiceActivity.CheckAuctionTradingSession(getParent());
                      }
                  }, new LoadCallback() {
                      @Override
                      public void onSuccess(Context context, Object result) {
                          handleResult(context, (String)result);
                      }

                      @Override
                      public void onError(Context context, Exception ex) {
                          ex.printStackTrace();
                      }

                      private void handleResult(Context context, String result){
                          // Clearing first means a repeated load still leaves exactly one code, so
                          // the spinner label and the code at index 0 stay in step.
                          getOrderTypeCodes().clear();
                          List arrayList = new ArrayList();
                          if(result.equals("T")){
                              arrayList.add(getString(R.string.at_auction_limit));
                              getOrderTypeCodes().add("I");
                          }
                          else{
                              arrayList.add(getString(R.string.limit));
                              getOrderTypeCodes().add("E");
                          }

                          ArrayAdapter adapter = new ArrayAdapter(getParent(), android.R.layout.simple_spinner_item, arrayList);
                          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                          getOrderTypeSpinner().setAdapter(adapter);
                      }
                  }
        );
    }

    /**
     * The dialog receives only preformatted strings for display. The numbers themselves are read
     * again from the edit fields when the order is finally submitted.
     */
    private void showLargeOrderDialog(double amount, int quantity){
        LargeOrderDialog dialog = new LargeOrderDialog();
        Bundle args = new Bundle();
        args.putString("amount", AppUtils.formatQuantity(amount));
        args.putString("quantity", AppUtils.formatInteger(quantity));
        dialog.setArguments(args);
        dialog.setListener(this);
        dialog.show(getParent().getFragmentManager(),"dialog_fragment_trade_book_stock_large_order");
    }

    /**
     * Switches to the confirmation panel and copies the current entries into its read-only views.
     * Both the small-order path and onConfirm end here.
     */
    private void showTradeForm(){
        getTradeLayout().setVisibility(View.GONE);
        getConfirmPasswordLayout().setVisibility(View.VISIBLE);

        // Any direction other than "buy-back" is shown as short sell in red.
        if(getDirection().equals("buy-back")){
            directionView.setText(getString(R.string.buy_back));
            directionView.setTextColor(ContextCompat.getColor(getParent(), R.color.blue));
        }
        else{
            directionView.setText(getString(R.string.short_sell));
            directionView.setTextColor(ContextCompat.getColor(getParent(), R.color.red));
        }

        quantityView.setText(AppUtils.formatIntegerString(quantityEdit.getText().toString()));
        // The comma is converted to a dot so that formatTwoDecimalsString gets a parseable number.
        priceView.setText(AppUtils.formatTwoDecimalsString(priceEdit.getText().toString().replace(',', '.')));
        currencyView.setText("HKD");
        // This reads the spinner's selection, so the form relies on loadOrderTypes having set an
        // adapter before it is shown.
        orderTypeView.setText(orderTypeSpinner.getSelectedItem().toString());
        // Strips the currency prefix from the running total, so "HKD 6250" becomes " 6250" with
        // its leading space kept.
        totalValueView.setText(totalView.getText().toString().replace("HKD", ""));

        getPasswordLabel().setVisibility(View.VISIBLE);
        getPasswordEdit().setVisibility(View.VISIBLE);
    }

    /**
     * Checks the password in a background task. Only a case-insensitive "P" reply leads to
     * submitOrder. Any other reply shows a custom toast, centred vertically, with the
     * incorrect-password text, and leaves the panel open for another try.
     */
    private void verifyPassword(String password) {
        progressDialog.show();
        AsyncLoader.load(this, new BackgroundTask<String>() {
                      @Override
                      public String call() {
                          return WebServiceActivity.VerifyPassword(getParent(), password);
                      }
                  }, new LoadCallback() {
                      @Override
                      public void onSuccess(Context context, Object result) {
                          handleResult(context, (String)result);
                      }

                      @Override
                      public void onError(Context context, Exception ex) {
                          getProgressDialog().dismiss();
                          ex.printStackTrace();
                      }

                      private void handleResult(Context context, String result){
                          getProgressDialog().dismiss();
                          if(result.equalsIgnoreCase("P")){
                              double price = 0;
                              // Empty fields fall back to 0 instead of being parsed, and the price
                              // uses the same comma-to-dot handling as the button checks.
                              if (!TextUtils.isEmpty(getPriceEdit().getText().toString()))
                                  price = Double.parseDouble(getPriceEdit().getText().toString().replace(',', '.'));

                              int quantity = 0;
                              if (!TextUtils.isEmpty(getQuantityEdit().getText().toString()))
                                  quantity = Integer.parseInt(getQuantityEdit().getText().toString());
                              submitOrder(getAeCode(), getStockCode(), price, quantity, getDirection());
                          }
                          else{
                              LayoutInflater inflater = getLayoutInflater();
                              // The toast view comes from toast_layout, with the root looked up in
                              // this activity's own views.
                              View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_layout_root));

                              TextView text = layout.findViewById(R.id.toast_text);
                              text.setText(TradeDetailBookStockActivity.this.getString(R.string.pwd_incorrect_zh));

                              Toast toast = new Toast(getApplicationContext());
                              toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                              toast.setDuration(Toast.LENGTH_SHORT);
                              toast.setView(layout);
                              toast.show();
                          }
                      }
                  }
        );
    }

    /**
     * Splits the price string at its first dot. "12.5" gives 12 dollars, and ("5" + "0") cut to
     * two characters gives 50 cents. "12.345" gives 34 cents. A string with no dot, or with a
     * non-digit in the first two characters after it, throws inside the try and hides the whole
     * roller.
     */
    private void setupDollarCentWheels(String closingPrice, WheelView dollarWheel, final WheelView centWheel) {
        try{
            if(closingPrice.trim().equals("")) return;

            int dollars, cents;
            dollars = Integer.parseInt(closingPrice.substring(0, closingPrice.indexOf(".")));
            cents = Integer.parseInt((closingPrice.substring(closingPrice.indexOf(".") + 1) + "0").substring(0, 2));

            //Initialize cent numbers from 0 to 99
            NumericWheelAdapter centNumbers = new NumericWheelAdapter(this, 0, 99, "%02d");
            centWheel.setViewAdapter(centNumbers);
            centWheel.setCurrentItem(cents);

            //Initialize dollars from 0 to dollars + 100
            final NumericWheelAdapter dollarNumbers = new NumericWheelAdapter(this,0, dollars + 100);
            dollarWheel.setViewAdapter(dollarNumbers);
            dollarWheel.setCurrentItem(dollars);

            dollarWheel.addChangingListener(new WheelChangeListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Rebuilds the price from both wheels whenever the dollars move: dollars 12
                    // with cents 5 gives "12.05". Setting the price field fires its watcher, which
                    // updates the total.
                    String formattedPrice = newValue + "." + (centWheel.getCurrentItem() < 10 ? "0" : "") + centWheel.getCurrentItem();
                    priceEdit.setText(AppUtils.formatTwoDecimalsString(formattedPrice));
                }
            });

            centWheel.addChangingListener(new WheelChangeListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The same rebuild for a cents change, with the cents padded to two digits so
                    // that 7 becomes ".07" and not ".7".
                    int newCents = newValue;
                    String sCents = "";
                    if(newCents < 10) sCents = "0" + String.valueOf(newCents);
                    else sCents = String.valueOf(newCents);

                    String formattedPrice = dollarWheel.getCurrentItem() + "." + sCents;
                    priceEdit.setText(AppUtils.formatTwoDecimalsString(formattedPrice));
                }
            });
        }
        catch(Exception x){
            getRollerLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Splits the booked quantity and the lot into the part above their last two digits and the
     * last two digits themselves, and gives one wheel to each part. For booked "2500" and lot
     * "500", qty1 is 25, qty2 is 0, lot1 is 5 and lot2 is 0.
     */
    private void setupLotWheels(String bookedQty, String lot, final WheelView hundredsWheel, final WheelView unitsWheel) {
        try{
            if(TextUtils.isEmpty(bookedQty.trim())) return;

            int qty = bookedQty.length();
            int dQty;
            // A booked string of two characters or fewer has no part above its last two digits, so
            // qty1 is 0.
            if(qty > 2) dQty = Integer.parseInt(bookedQty.substring(0, bookedQty.length() - 2));
            else dQty = 0;
            String dSQty = "0";
            if(!TextUtils.isEmpty(dQty + "")) dSQty = (dQty + "");

            int qty1 = Integer.parseInt(dSQty);
            int qty2 = Integer.parseInt(bookedQty.substring(bookedQty.length() - 2));

            // A lot string shorter than two characters makes substring throw, and the catch then
            // hides the roller.
            String dSLot = lot.substring(0, lot.length() - 2);
            String dSLot1 = lot.substring(lot.length() - 2);

            String tempLot1 = "0";
            if (!TextUtils.isEmpty(dSLot)) tempLot1 = dSLot;

            int lot1 = Integer.parseInt(tempLot1);
            int lot2 = Integer.parseInt(dSLot1);

            //Hundreds Wheel
            NumericWheelAdapter hundredNumbers = new NumericWheelAdapter(this,0, (qty1 == 0 || lot1 == 0) ?  0 : (qty1 / lot1), lot1);
            hundredsWheel.setViewAdapter(hundredNumbers);
            // The hundreds wheel starts at item 1 and the units wheel starts at item 0.
            hundredsWheel.setCurrentItem(1);

            hundredsWheel.addChangingListener(new WheelChangeListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int hundreds = newValue;

                    String formattedPrice = "";
                    // The quantity is built by joining strings, not by adding. Hundreds 3 with
                    // lot1 1, and units 1 with lot2 50, give "3" + "50" = "350". With units at 0,
                    // "00" is appended, so hundreds 2 with lot1 5 give "1000".
                    if(hundreds == 0 && unitsWheel.getCurrentItem() == 0) formattedPrice = "0";
                    else if(unitsWheel.getCurrentItem() == 0) formattedPrice = (hundreds * lot1) + "00";
                    else formattedPrice = "" + (hundreds * lot1) + (unitsWheel.getCurrentItem() * lot2);

                    quantityEdit.setText(formattedPrice);
                }
            });

            //Units Wheel
            NumericWheelAdapter units = new NumericWheelAdapter(this,0, (qty2 == 0 || lot2 == 0) ?  0 : (qty2 / lot2), "%02d", lot2);
            unitsWheel.setViewAdapter(units);
            unitsWheel.setCurrentItem(0);

            unitsWheel.addChangingListener(new WheelChangeListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int units = newValue;

                    String formattedPrice = "";
                    // Same joining rule as the hundreds listener, with this wheel's new value as
                    // the units and the hundreds wheel's current item as the hundreds.
                    if(units == 0 && hundredsWheel.getCurrentItem() == 0) formattedPrice = "0";
                    else if(units == 0) formattedPrice = (hundredsWheel.getCurrentItem() * lot1) + "00";
                    else formattedPrice = "" + (hundredsWheel.getCurrentItem() * lot1) + (units * lot2);

                    quantityEdit.setText(formattedPrice);
                }
            });
        }
        catch(Exception x){
            getRollerLayout().setVisibility(View.GONE);
        }
    }

    //Interface callback
    @Override
    public void onConfirm() {
        // LargeOrderDialog calls this when a large order is accepted, and it continues to the same
        // form that smaller orders open directly.
        showTradeForm();
    }

    /**
     * Private accessors used by the anonymous listeners and loader callbacks above.
     */
    private TextView getAskView() {
        return askView;
    }

    private TextView getBidView() {
        return bidView;
    }

    private LinearLayout getConfirmPasswordLayout() {
        return confirmPasswordLayout;
    }

    private LinearLayout getRollerLayout() {
        return rollerLayout;
    }

    private Button getOkButton() {
        return okButton;
    }

    private LoadingDialog getProgressDialog() {
        return progressDialog;
    }

    private EditText getPriceEdit() {
        return priceEdit;
    }

    private TextView getPointsView() {
        return pointsView;
    }

    private EditText getQuantityEdit() {
        return quantityEdit;
    }

    private TextView getLastDoneView() {
        return lastDoneView;
    }

    private TextView getTotalView() {
        return totalView;
    }

    private EditText getPasswordEdit() {
        return passwordEdit;
    }

    private TextView getPasswordLabel() {
        return passwordLabel;
    }

    private LinearLayout getTradeLayout() {
        return tradeLayout;
    }

    private String getStockCode() {
        return stockCode;
    }

    private String getDirection() {
        return direction;
    }

    private List getOrderTypeCodes(){
        return orderTypeCodes;
    }

    private int getLotSize(){
        return lotSize;
    }

    private Spinner getOrderTypeSpinner(){
        return orderTypeSpinner;
    }

    private String getPriceRegex(){
        return priceRegex;
    }

    private String getAeCode() {
        return aeCode;
    }

    /**
     * Set by the buy and sell handlers before validation.
     */
    private void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Set only from the account-details reply.
     */
    private void setAeCode(String aeCode) {
        this.aeCode = aeCode;
    }
}
