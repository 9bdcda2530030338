/*
 * Lists stocks available for booking and lets the user open a booking dialog for one of them. The
 * list is filled by one of two GET requests sent through a shared Volley queue: by the category
 * chosen in a spinner, or by the text typed into a search field. Both replies replace the contents
 * of the stocks list, which the adapter shows and onStockClick indexes into. The selectedBySearch
 * flag lets a search move the spinner back to its first entry without that move sending a category
 * request. While the activity is resumed, a Handler reloads the selected category every five
 * minutes.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity2;
import com.android.volley.toolbox.JsonArrayRequest;
import unnamed.LoadingDialog;
import unnamed.RequestQueueProvider;
import com.android.volley.Response;
import unnamed.StockAdapter;
import unnamed.StockItem;

public class BookStockActivity extends BaseActivity2 implements StockAdapter.StockClickListener{
    /**
     * Created anew in each onResume and cleared in onPause, so the periodic reload only runs while
     * the screen is resumed.
     */
    Handler handler;
    Runnable refreshTask;

    /**
     * Shared by both fetchers and onStockClick; each reply clears and refills it before passing it
     * to the adapter, so adapter positions index into it.
     */
    List<StockItem> stocks = new ArrayList<>();
    StockAdapter stockAdapter;

    LoadingDialog loadingDialog;

    Spinner categorySpinner;
    /**
     * Set just before a search resets the spinner, and cleared by the next onItemSelected, which
     * then returns without sending a request.
     */
    boolean selectedBySearch;

    /**
     * Query values by spinner position, in the same order as the four labels added below: position
     * i sends categories.get(i), so position 0 sends an empty category. The two lists must keep
     * the same length and order.
     */
    List<String> categories = new ArrayList<>(Arrays.asList("", "4.88%,300k_promo", "4.88%", "8.25%"));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.bookStock;
        // The layout is inflated with the parent activity's inflater.
        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.activity_book_stock, null));
        loadingDialog = new LoadingDialog(getParent());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.Loading));
        EditText searchEdt = findViewById(R.id.searchEdt);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchText = editable.toString();
                try {
                    // When the selection changes, this fires onItemSelected, which then skips its
                    // category request so that only the search fills the stocks list.
                    if (categorySpinner.getSelectedItemPosition() != 0) {
                        selectedBySearch = true;
                        categorySpinner.setSelection(0);
                    }
                    // A request is sent on every edit, including when the field is cleared; no
                    // loading dialog is shown for searches.
                    fetchBySearch(searchText);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        List<String> categoryStrings = new ArrayList<>();
        categoryStrings.add(getString(R.string.all));
        categoryStrings.add(getString(R.string.zero_loan_fee_stock_300k));
        categoryStrings.add(getString(R.string.four_eight_eight_percent_stock));
        categoryStrings.add(getString(R.string.other_stock));

        ArrayAdapter categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryStrings);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        categorySpinner = findViewById(R.id.categorySp);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView)adapterView.getChildAt(0)).setTextSize(12);
                if (selectedBySearch) {
                    selectedBySearch = false;
                    return;
                }
                try {
                    fetchByCategory(categories.get(i));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is already attached, so selecting position 1 leads to the first category
        // load when the spinner reports it; the screen starts on the second entry rather than on
        // all.
        categorySpinner.setSelection(1);


        RecyclerView recyclerView = findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);
        stockAdapter = new StockAdapter(this);
        stockAdapter.setStockClickListener(this);
        recyclerView.setAdapter(stockAdapter);
    }

    @Override
    protected void onPause() {
        // onResume always runs before onPause, so handler and refreshTask have been set by this
        // point.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                refresh();

                //this runs the Runnable every 5 minutes (5 * 60 * 1000 milliseconds)
                handler.postDelayed(this, (5 * 60 * 1000));
            }
        };
        // The first reload comes five minutes after resuming, not immediately; after that the task
        // reschedules itself.
        handler.postDelayed(refreshTask, (5 * 60 * 1000));
    }

    /**
     * Reloads whatever category the spinner shows. After a search the spinner sits at position 0,
     * so the search results are replaced by the reply for the empty category.
     */
    void refresh(){
        try {
            fetchByCategory(categories.get(categorySpinner.getSelectedItemPosition()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void fetchByCategory(String category) throws UnsupportedEncodingException {
        // The dialog is dismissed in both the success and the error listener.
        loadingDialog.show();

        // The category is URL-encoded, so 4.88%,300k_promo is sent as 4.88%25%2C300k_promo.
        String url = ServerUrl.resolve("https://api.example/SBLMobileAPI/api/stock-booking?category=" + URLEncoder.encode(category, "UTF-8"));

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        loadingDialog.dismiss();
                        response.toString();
                        // The list is cleared before parsing. A missing or mistyped field throws
                        // JSONException, which ends the parse; the adapter then shows the rows
                        // parsed so far.
                        stocks.clear();
                        try {
                            for(int i = 0; i < response.length(); i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                StockItem stockItem = new StockItem();
                                stockItem.setSId(jsonObject.getString("SId"));//Code
                                stockItem.setStockAvail(jsonObject.getInt("StockAvail"));
                                stockItem.setConsignPart(jsonObject.getDouble("ConsignPart"));
                                stockItem.setConsignMlf(jsonObject.getInt("ConsignMlf"));
                                stockItem.setStockName(jsonObject.getString("StockName"));
                                stockItem.setStockChineseName(jsonObject.getString("StockChineseName"));
                                stockItem.setLotSize(jsonObject.getInt("LotSize"));
                                stockItem.setIs300k(jsonObject.getBoolean("Is300k"));
                                stocks.add(stockItem);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stockAdapter.setStocks(stocks);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an error carrying an HTTP response shows a dialog, using the Message field
                // of its JSON body. A body that is not such JSON is ignored silently, and an error
                // with no response shows nothing.
                if(error != null && error.networkResponse != null) {
                    error.printStackTrace();
                    int httpStatusCode = error.networkResponse.statusCode;
                    try {
                        String realMessages = new String(error.networkResponse.data, "UTF-8");
                        JSONObject result = new JSONObject(realMessages);
                        AppUtils.showMessageDialog(result.getString("Message"), getParent());
                    } catch (Exception e) {
                    }
                }
                // Dismissed in every case, after any message dialog has been shown.
                loadingDialog.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                // Every request carries PoemsId and SessionId, taken from
                // AppGlobals.AppState.poemsId and sessionId.
                Map<String, String> postParam= new HashMap();
                postParam.put("PoemsId", AppGlobals.AppState.poemsId);
                postParam.put("SessionId", AppGlobals.AppState.sessionId);
                return postParam;
            }
        };
        // Volley delivers both listeners on the main thread once the request completes.
        RequestQueueProvider.getInstance(BookStockActivity.this).addToRequestQueue(request);
    }

    /**
     * Unlike fetchByCategory, this shows no loading dialog, and a reply is used only while the
     * search field still holds the text it was sent for.
     */
    private void fetchBySearch(String q) throws UnsupportedEncodingException {

        // The search text is URL-encoded; a space, for example, is sent as +.
        String url = ServerUrl.resolve("https://api.example/SBLMobileAPI/api/stock-booking/search?q=" + URLEncoder.encode(q, "UTF-8"));

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // a reply for an earlier text (a keystroke before the last) comes late: the last text's reply fills the list
                        if (!q.equals(((EditText) findViewById(R.id.searchEdt)).getText().toString())) return;
                        response.toString();
                        stocks.clear();
                        try {
                            for(int i = 0; i < response.length(); i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                StockItem stockItem = new StockItem();
                                stockItem.setSId(jsonObject.getString("SId"));//Code
                                stockItem.setStockAvail(jsonObject.getInt("StockAvail"));
                                stockItem.setConsignPart(jsonObject.getDouble("ConsignPart"));
                                stockItem.setConsignMlf(jsonObject.getInt("ConsignMlf"));
                                stockItem.setStockName(jsonObject.getString("StockName"));
                                stockItem.setStockChineseName(jsonObject.getString("StockChineseName"));
                                stockItem.setLotSize(jsonObject.getInt("LotSize"));
                                stockItem.setIs300k(jsonObject.getBoolean("Is300k"));
                                stocks.add(stockItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stockAdapter.setStocks(stocks);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as fetchByCategory, but with no dismiss, since no dialog was
                // shown.
                if(error != null && error.networkResponse != null) {
                    error.printStackTrace();
                    int httpStatusCode = error.networkResponse.statusCode;
                    try {
                        String realMessages = new String(error.networkResponse.data, "UTF-8");
                        JSONObject result = new JSONObject(realMessages);
                        AppUtils.showMessageDialog(result.getString("Message"), getParent());
                    } catch (Exception e) {
                    }
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                // Sends the same two headers as the category request.
                Map<String, String> postParam= new HashMap();
                postParam.put("PoemsId", AppGlobals.AppState.poemsId);
                postParam.put("SessionId", AppGlobals.AppState.sessionId);
                return postParam;
            }
        };
        RequestQueueProvider.getInstance(BookStockActivity.this).addToRequestQueue(request);
    }

    @Override
    public void onStockClick(View v, int position) {
        // position comes from the adapter and indexes the shared stocks list, so it refers to the
        // list as last filled by either fetcher.
        StockItem StockModel = stocks.get(position);
        BookStockDialog bookStockDialog = new BookStockDialog();
        Bundle bundle = new Bundle();
        bundle.putString("sId", StockModel.getSId());
        bundle.putString("stockName", StockModel.getStockName());
        bundle.putInt("stockAvail", StockModel.getStockAvail());
        bundle.putDouble("consignPart", StockModel.getConsignPart());
        bundle.putInt("consignMlf", StockModel.getConsignMlf());
        bundle.putInt("lotSize", StockModel.getLotSize());
        bundle.putString("chineseName", StockModel.getStockChineseName());
        // category is the spinner's visible label, not the query value taken from categories.
        bundle.putString("category", categorySpinner.getSelectedItem().toString());
        bookStockDialog.setArguments(bundle);
        // Shown with the parent activity's FragmentManager under the tag
        // dialog_fragment_book_stock.
        bookStockDialog.show(getParent().getFragmentManager(), "dialog_fragment_book_stock");
    }
}
