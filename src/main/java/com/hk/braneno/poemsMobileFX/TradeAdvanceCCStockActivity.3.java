package com.hk.braneno.poemsMobileFX;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import java.util.ArrayList;
import unnamed.AShareEntry;
import unnamed.LoadingDialog;
import unnamed.StockInfo;

/**
 * This screen shows one stock's quote across depth, info and broker pager pages. It applies
 * streamed field updates through the message handler below and keeps the HSI/HHI index values in
 * shared app state.
 */
public class TradeAdvanceCCStockActivity extends BaseActivity {
    public SinglePageAdapter depthAdapter;
    public DualPageAdapter infoAdapter;
    public BrokerPagerAdapter brokerAdapter;
    public StockInfo stockInfo;
    public ArrayList depthPages;
    public ArrayList infoPages;
    public ArrayList brokerPages;
    public ViewPager mainPager;
    public ViewPager brokerPager;
    public ViewPager brokerPager2;
    public LinearLayout bidPanel;
    public LinearLayout askPanel;
    public LoadingDialog loadingDialog;
    public TextView infoLabel;
    public String exchangeCode = "";
    /**
     * The step starts at 0.001, the same value the handler uses for the A-share ETF step.
     */
    public double priceTick = 0.001;
    public String lastPriceText = "";
    public String priceChangeText = "";
    public NumKeyboardGO numKeyboard;
    /**
     * This is a boxed Boolean with no initial value, so it stays null until assigned, and unboxing
     * it before then throws.
     */
    public Boolean confirmedFlagBoxed;
    public EditText priceEdit;
    public EditText amountInput;
    public ArrayList bidPrices = new ArrayList();
    public EditText priceInput;
    public String askCode;
    public Resources resources;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs this method,
     * and it throws if that thread has none. Every branch below touches views, so this must run on
     * the main thread for the updates to be applied there.
     */
    private void initMessageHandler() {
        // Messages carry "code;value" in obj and the quote field id in arg1;
        // each field id is routed to the view that shows it.
        handler = new Handler() {
            // This runs once per streamed field. Each message updates at most one field, or one
            // field mirrored on two pages.
            @Override
            public void handleMessage(Message msg) {
                // A null message is ignored. A message whose obj is null still throws on toString
                // and ends in the catch.
                if (msg == null) {
                    return;
                }
                try {
                    // Splitting with a limit of -1 keeps trailing empty strings, so "X;" gives
                    // ["X", ""] and an empty value still reaches the views as a blank. Without the
                    // limit, parts[1] would not exist for such a message and the update would end
                    // in the catch below. A message with no ';' at all has only parts[0], so every
                    // branch that reads parts[1] throws and the message is dropped. Only the first
                    // two segments are ever read, so text after a second ';' is ignored.
                    String[] parts = msg.obj.toString().split(";", -1);
                    // Index messages are recognised by substring rather than by exact match, and
                    // they are tested first. Any code containing this text is treated as an index
                    // update and never reaches the per-stock routing below.
                    if (parts[0].contains("MAINIndex")) {
                        if (parts[0].contains("HSI_INDEX")) {
                            // When the list exists, field 11 writes the "HSI" entry's primaryValue
                            // and field 40 writes its secondaryValue. Any other field id is
                            // ignored for index messages, so 11 here does not mean what it means
                            // for a stock quote.
                            ArrayList volumeList = AppGlobals.AppState.volumeList;
                            if (volumeList != null) {
                                for (Object item : volumeList) {
                                    // Every element must be an AShareEntry with a non-null symbol.
                                    // Anything else throws, and the message is dropped by the
                                    // catch.
                                    AShareEntry entry = (AShareEntry) item;
                                    if (entry.symbol.equals("HSI")) {
                                        if (msg.arg1 == 11) {
                                            entry.primaryValue = parts[1];
                                        } else if (msg.arg1 == 40) {
                                            entry.secondaryValue = parts[1];
                                        }
                                    }
                                }
                                // The method returns after the loop whether or not an "HSI" entry
                                // was found. A list without that entry is therefore never extended
                                // here.
                                return;
                            }
                            // With no list yet, both the HSI and HHI entries are created, so the
                            // first message for either index also prepares the other one. Both
                            // entries start with empty values and take values only from later
                            // messages.
                            AShareEntry entryHsi = new AShareEntry();
                            entryHsi.symbol = "HSI";
                            entryHsi.primaryValue = "";
                            entryHsi.secondaryValue = "";
                            AShareEntry entryHhi = new AShareEntry();
                            entryHhi.symbol = "HHI";
                            entryHhi.primaryValue = "";
                            entryHhi.secondaryValue = "";
                            AppGlobals.AppState.volumeList = new ArrayList();
                            AppGlobals.AppState.volumeList.add(entryHsi);
                            AppGlobals.AppState.volumeList.add(entryHhi);
                        } else if (parts[0].contains("HHI_INDEX")) {
                            // This mirrors the HSI branch for the "HHI" entry, with the same field
                            // ids 11 and 40 and the same early return.
                            ArrayList volumeList2 = AppGlobals.AppState.volumeList;
                            if (volumeList2 != null) {
                                for (Object item2 : volumeList2) {
                                    AShareEntry entry2 = (AShareEntry) item2;
                                    if (entry2.symbol.equals("HHI")) {
                                        if (msg.arg1 == 11) {
                                            entry2.primaryValue = parts[1];
                                        } else if (msg.arg1 == 40) {
                                            entry2.secondaryValue = parts[1];
                                        }
                                    }
                                }
                                return;
                            }
                            AShareEntry entryHsi2 = new AShareEntry();
                            entryHsi2.symbol = "HSI";
                            entryHsi2.primaryValue = "";
                            entryHsi2.secondaryValue = "";
                            AShareEntry entryHhi2 = new AShareEntry();
                            entryHhi2.symbol = "HHI";
                            entryHhi2.primaryValue = "";
                            entryHhi2.secondaryValue = "";
                            AppGlobals.AppState.volumeList = new ArrayList();
                            AppGlobals.AppState.volumeList.add(entryHsi2);
                            AppGlobals.AppState.volumeList.add(entryHhi2);
                            return;
                        } else {
                            // Any other index code is ignored.
                            return;
                        }
                    } else if (getStockInfo(TradeAdvanceCCStockActivity.this).stockCode.equals(parts[0])) {
                        // Field 5 is the last-done price. lblLastDone is set before the tick is
                        // worked out, so the price still shows if a later step in this branch
                        // throws. The spread label and infoLabel would then keep their old text.
                        if (msg.arg1 == 5) {
                            triggerSetTextById(TradeAdvanceCCStockActivity.this, R.id.lblLastDone, parts[1]);

                            // For HK the step depends on both the price and the stock type. For SH
                            // and SZ it is fixed by type: 0.001 for "A_Shares_ETF" and 0.01
                            // otherwise. For any other market setSpreadStep is not called, and the
                            // previous step stays in force. A null market or stockType throws and
                            // ends the branch after lblLastDone.
                            if (getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("HK")) {
                                setSpreadStep(TradeAdvanceCCStockActivity.this, AppUtils.getPriceTickForCodeString(parts[1], getStockInfo(TradeAdvanceCCStockActivity.this).stockType));
                            } else if (getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("SH") 
                                    || getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("SZ")) {
                                if (getStockInfo(TradeAdvanceCCStockActivity.this).stockType.equals("A_Shares_ETF")) {
                                    setSpreadStep(TradeAdvanceCCStockActivity.this, 0.001d);
                                } else {
                                    setSpreadStep(TradeAdvanceCCStockActivity.this, 0.01d);
                                }
                            }

                            // This needs at least two info pages. The spread label shows the step
                            // just set above, so it changes each time a last-done price arrives.
                            TextView textView = (TextView) ((View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1)).findViewById(R.id.spread);
                            textView.setText(String.valueOf(getPriceTick(TradeAdvanceCCStockActivity.this)));
                            // infoLabel shows two values derived from the same last-done price,
                            // joined as "ratio/percentage".
                            infoLabel.setText(TradeAdvanceCCStockActivity.this.calcRatio(parts[1]) + "/" + TradeAdvanceCCStockActivity.this.calcPercentage(parts[1]));
                        } else if (msg.arg1 == 170) {
                            // Depth ids map to levels 1 to 10. Bid volumes are 170 to 179, ask
                            // volumes 180 to 189, bid order counts 150 to 159 and ask order counts
                            // 160 to 169. The level is the id minus the base plus one, so 172 is
                            // bid volume level 3 and 186 is ask volume level 7. Levels 1 to 5 go
                            // to depth page 0 and levels 6 to 10 to info page 1, so both lists
                            // must reach those indexes.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_1, parts[1]);
                        } else if (msg.arg1 == 171) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_2, parts[1]);
                        } else if (msg.arg1 == 172) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_3, parts[1]);
                        } else if (msg.arg1 == 173) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_4, parts[1]);
                        } else if (msg.arg1 == 174) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_5, parts[1]);
                        } else if (msg.arg1 == 175) {
                            // Levels 6 to 10 are shown on info page 1, not on the depth page.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_6, parts[1]);
                        } else if (msg.arg1 == 176) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_7, parts[1]);
                        } else if (msg.arg1 == 177) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_8, parts[1]);
                        } else if (msg.arg1 == 178) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_9, parts[1]);
                        } else if (msg.arg1 == 179) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_10, parts[1]);
                        } else if (msg.arg1 == 180) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_1, parts[1]);
                        } else if (msg.arg1 == 181) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_2, parts[1]);
                        } else if (msg.arg1 == 182) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_3, parts[1]);
                        } else if (msg.arg1 == 183) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_4, parts[1]);
                        } else if (msg.arg1 == 184) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_5, parts[1]);
                        } else if (msg.arg1 == 185) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_6, parts[1]);
                        } else if (msg.arg1 == 186) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_7, parts[1]);
                        } else if (msg.arg1 == 187) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_8, parts[1]);
                        } else if (msg.arg1 == 188) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_9, parts[1]);
                        } else if (msg.arg1 == 189) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_10, parts[1]);
                        } else if (msg.arg1 == 150) {
                            // Order counts are wrapped in parentheses, so "12" shows as "(12)".
                            // Volumes are shown exactly as received.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_1, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 151) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_2, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 152) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_3, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 153) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_4, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 154) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_5, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 155) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_6, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 156) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_7, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 157) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_8, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 158) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_9, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 159) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_10, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 160) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_1, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 161) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_2, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 162) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_3, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 163) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_4, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 164) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_5, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 165) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_6, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 166) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_7, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 167) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_8, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 168) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_9, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 169) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_10, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 9) {
                            // Fields 9 and 6 both rebuild openClose from getQuoteSymbol and
                            // getOrderCode, so the combined label refreshes whichever of the two
                            // arrives. A change to its format here must be matched in the field 6
                            // branch.
                            setOrderTypeText(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.openClose, 
                                    getQuoteSymbol(TradeAdvanceCCStockActivity.this) + "/" + getOrderCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == 10) {
                            // Fields 10 and 11 share the hiLo label in the same way, and both
                            // rebuild it from getLastPriceText and getExchangeCode.
                            setLastPriceText(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.hiLo, 
                                    getLastPriceText(TradeAdvanceCCStockActivity.this) + "/" + getExchangeCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == 11) {
                            setVolumeText(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.hiLo, 
                                    getLastPriceText(TradeAdvanceCCStockActivity.this) + "/" + getExchangeCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == 6) {
                            // This is the second writer of openClose, and it uses the same format
                            // as field 9.
                            setMarketCode(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.openClose, 
                                    getQuoteSymbol(TradeAdvanceCCStockActivity.this) + "/" + getOrderCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == 14) {
                            // Fields 14 and 13 share the qtyAmt label, and both rebuild it from
                            // getBidQty and getAskQty.
                            setOrderSide(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.qtyAmt, 
                                    getBidQty(TradeAdvanceCCStockActivity.this) + "/" + getAskQty(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == 8) {
                            // The price change goes through its own helper rather than a plain
                            // text set.
                            triggerUpdatePriceChange(TradeAdvanceCCStockActivity.this, R.id.lblChange, parts[1]);
                        } else if (msg.arg1 == 15) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.lotSize, parts[1]);
                        } else if (msg.arg1 == 410) {
                            // Ask (410) and bid (400) prices are looked up by id at activity level
                            // rather than on a page view. The helper name suggests that a missing
                            // view is tolerated.
                            triggerSetTextIfPresent(TradeAdvanceCCStockActivity.this, R.id.ask_price, parts[1]);
                        } else if (msg.arg1 == 400) {
                            triggerSetTextIfPresent(TradeAdvanceCCStockActivity.this, R.id.bid_price, parts[1]);
                        } else if (msg.arg1 == 13) {
                            setMarketSide(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.qtyAmt, 
                                    getBidQty(TradeAdvanceCCStockActivity.this) + "/" + getAskQty(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == 20) {
                            // Fields 20 to 23 are the prices, 24 to 27 the quantities, 28 to 31
                            // the types and 16 to 19 the times of the four fourdone rows on info
                            // page 0. For example 20, 24, 28 and 16 all fill row 1.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price1, parts[1]);
                        } else if (msg.arg1 == 21) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price2, parts[1]);
                        } else if (msg.arg1 == 22) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price3, parts[1]);
                        } else if (msg.arg1 == 23) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price4, parts[1]);
                        } else if (msg.arg1 == 24) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty1, parts[1]);
                        } else if (msg.arg1 == 25) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty2, parts[1]);
                        } else if (msg.arg1 == 26) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty3, parts[1]);
                        } else if (msg.arg1 == 27) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty4, parts[1]);
                        } else if (msg.arg1 == 28) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type1, parts[1]);
                        } else if (msg.arg1 == 29) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type2, parts[1]);
                        } else if (msg.arg1 == 30) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type3, parts[1]);
                        } else if (msg.arg1 == 31) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type4, parts[1]);
                        } else if (msg.arg1 == 16) {
                            // Only the first five characters are kept, so "10:35:12" shows as
                            // "10:35". A value shorter than five characters, including an empty
                            // one, throws here and the label keeps its old text.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time1, parts[1].substring(0, 5));
                        } else if (msg.arg1 == 17) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time2, parts[1].substring(0, 5));
                        } else if (msg.arg1 == 18) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time3, parts[1].substring(0, 5));
                        } else if (msg.arg1 == 19) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time4, parts[1].substring(0, 5));
                        } else if (msg.arg1 == 136) {
                            // replace works on the literal text and "\\" is one backslash, so
                            // every backslash is removed: a\b becomes ab. Field 137 does the same
                            // for msg2.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.msg1, parts[1].replace("\\", ""));
                        } else if (msg.arg1 == 137) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.msg2, parts[1].replace("\\", ""));
                        } else if (msg.arg1 == 138) {
                            // Field 138 compares the trimmed value, so " C " counts as "C". A
                            // blank value or "-" calls setLoading with false. "C" or "P" sets the
                            // warrant label and calls setLoading with true. Any other value
                            // changes neither.
                            if (parts[1].trim().equals("") || parts[1].trim().equals("-")) {
                                setLoading(TradeAdvanceCCStockActivity.this, false);
                            } else if (parts[1].trim().equals("C") || parts[1].trim().equals("P")) {
                                // warrantType is looked up on the activity each time. If it is
                                // absent, setText throws and the message is dropped.
                                TextView textView2 = (TextView) findViewById(R.id.warrantType);
                                // isHashMark chooses the bull/bear wording instead of call/put. In
                                // both pairs "C" takes the first string and "P" the second.
                                if (isHashMark(TradeAdvanceCCStockActivity.this)) {
                                    boolean isCall = parts[1].trim().equals("C");
                                    if (isCall) {
                                        // resources must already be assigned when the first field
                                        // 138 message with "C" or "P" arrives, otherwise the
                                        // message is dropped.
                                        textView2.setText(resources.getString(R.string.stock_bull));
                                    } else {
                                        textView2.setText(resources.getString(R.string.stock_bear));
                                    }
                                } else {
                                    boolean isCall2 = parts[1].trim().equals("C");
                                    if (isCall2) {
                                        textView2.setText(resources.getString(R.string.stock_call));
                                    } else {
                                        textView2.setText(resources.getString(R.string.stock_put));
                                    }
                                }
                                setLoading(TradeAdvanceCCStockActivity.this, true);
                            }
                        } else if (msg.arg1 == 7) {
                            // The change percent appears twice: as received on info page 0, and in
                            // parentheses on lblChangePercent.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.change_per, parts[1]);
                            triggerSetTextById(TradeAdvanceCCStockActivity.this, R.id.lblChangePercent, "(" + parts[1] + ")");
                        } else if (msg.arg1 == 54) {
                            // Purple broker ids 54 to 73 fill slots 1 to 20 on broker page 1. They
                            // are mirrored on page 0 under the ids ending in "b". The slot is the
                            // id minus 53, so 60 fills broker07 and broker07b.
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker01, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker01b, parts[1]);
                        } else if (msg.arg1 == 55) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker02, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker02b, parts[1]);
                        } else if (msg.arg1 == 56) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker03, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker03b, parts[1]);
                        } else if (msg.arg1 == 57) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker04, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker04b, parts[1]);
                        } else if (msg.arg1 == 58) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker05, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker05b, parts[1]);
                        } else if (msg.arg1 == 59) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker06, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker06b, parts[1]);
                        } else if (msg.arg1 == 60) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker07, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker07b, parts[1]);
                        } else if (msg.arg1 == 61) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker08, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker08b, parts[1]);
                        } else if (msg.arg1 == 62) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker09, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker09b, parts[1]);
                        } else if (msg.arg1 == 63) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker10, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker10b, parts[1]);
                        } else if (msg.arg1 == 64) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker11, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker11b, parts[1]);
                        } else if (msg.arg1 == 65) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker12, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker12b, parts[1]);
                        } else if (msg.arg1 == 66) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker13, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker13b, parts[1]);
                        } else if (msg.arg1 == 67) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker14, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker14b, parts[1]);
                        } else if (msg.arg1 == 68) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker15, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker15b, parts[1]);
                        } else if (msg.arg1 == 69) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker16, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker16b, parts[1]);
                        } else if (msg.arg1 == 70) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker17, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker17b, parts[1]);
                        } else if (msg.arg1 == 71) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker18, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker18b, parts[1]);
                        } else if (msg.arg1 == 72) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker19, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker19b, parts[1]);
                        } else if (msg.arg1 == 73) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker20, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker20b, parts[1]);
                        } else if (msg.arg1 == 74) {
                            // Ids 74 to 93 fill slots 21 to 40 on broker page 1 only, because page
                            // 0 mirrors just the first twenty slots.
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker21, parts[1]);
                        } else if (msg.arg1 == 75) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker22, parts[1]);
                        } else if (msg.arg1 == 76) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker23, parts[1]);
                        } else if (msg.arg1 == 77) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker24, parts[1]);
                        } else if (msg.arg1 == 78) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker25, parts[1]);
                        } else if (msg.arg1 == 79) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker26, parts[1]);
                        } else if (msg.arg1 == 80) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker27, parts[1]);
                        } else if (msg.arg1 == 81) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker28, parts[1]);
                        } else if (msg.arg1 == 82) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker29, parts[1]);
                        } else if (msg.arg1 == 83) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker30, parts[1]);
                        } else if (msg.arg1 == 84) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker31, parts[1]);
                        } else if (msg.arg1 == 85) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker32, parts[1]);
                        } else if (msg.arg1 == 86) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker33, parts[1]);
                        } else if (msg.arg1 == 87) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker34, parts[1]);
                        } else if (msg.arg1 == 88) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker35, parts[1]);
                        } else if (msg.arg1 == 89) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker36, parts[1]);
                        } else if (msg.arg1 == 90) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker37, parts[1]);
                        } else if (msg.arg1 == 91) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker38, parts[1]);
                        } else if (msg.arg1 == 92) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker39, parts[1]);
                        } else if (msg.arg1 == 93) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker40, parts[1]);
                        } else if (msg.arg1 == 94) {
                            // Blue broker ids 94 to 113 fill slots 1 to 20 on broker page 2 and
                            // are mirrored on page 0 under the ids ending in "s". The slot is the
                            // id minus 93, so 100 fills broker07 and broker07s. The plain brokerNN
                            // ids are the same ones used for page 1, and the page argument tells
                            // the two sides apart. This branch needs at least three broker pages.
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker01, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker01s, parts[1]);
                        } else if (msg.arg1 == 95) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker02, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker02s, parts[1]);
                        } else if (msg.arg1 == 96) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker03, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker03s, parts[1]);
                        } else if (msg.arg1 == 97) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker04, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker04s, parts[1]);
                        } else if (msg.arg1 == 98) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker05, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker05s, parts[1]);
                        } else if (msg.arg1 == 99) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker06, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker06s, parts[1]);
                        } else if (msg.arg1 == 100) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker07, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker07s, parts[1]);
                        } else if (msg.arg1 == 101) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker08, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker08s, parts[1]);
                        } else if (msg.arg1 == 102) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker09, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker09s, parts[1]);
                        } else if (msg.arg1 == 103) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker10, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker10s, parts[1]);
                        } else if (msg.arg1 == 104) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker11, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker11s, parts[1]);
                        } else if (msg.arg1 == 105) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker12, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker12s, parts[1]);
                        } else if (msg.arg1 == 106) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker13, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker13s, parts[1]);
                        } else if (msg.arg1 == 107) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker14, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker14s, parts[1]);
                        } else if (msg.arg1 == 108) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker15, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker15s, parts[1]);
                        } else if (msg.arg1 == 109) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker16, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker16s, parts[1]);
                        } else if (msg.arg1 == 110) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker17, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker17s, parts[1]);
                        } else if (msg.arg1 == 111) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker18, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker18s, parts[1]);
                        } else if (msg.arg1 == 112) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker19, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker19s, parts[1]);
                        } else if (msg.arg1 == 113) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker20, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker20s, parts[1]);
                        } else if (msg.arg1 == 114) {
                            // Ids 114 to 133 fill slots 21 to 40 on broker page 2 only, with no
                            // mirror on page 0.
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker21, parts[1]);
                        } else if (msg.arg1 == 115) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker22, parts[1]);
                        } else if (msg.arg1 == 116) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker23, parts[1]);
                        } else if (msg.arg1 == 117) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker24, parts[1]);
                        } else if (msg.arg1 == 118) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker25, parts[1]);
                        } else if (msg.arg1 == 119) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker26, parts[1]);
                        } else if (msg.arg1 == 120) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker27, parts[1]);
                        } else if (msg.arg1 == 121) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker28, parts[1]);
                        } else if (msg.arg1 == 122) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker29, parts[1]);
                        } else if (msg.arg1 == 123) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker30, parts[1]);
                        } else if (msg.arg1 == 124) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker31, parts[1]);
                        } else if (msg.arg1 == 125) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker32, parts[1]);
                        } else if (msg.arg1 == 126) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker33, parts[1]);
                        } else if (msg.arg1 == 127) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker34, parts[1]);
                        } else if (msg.arg1 == 128) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker35, parts[1]);
                        } else if (msg.arg1 == 129) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker36, parts[1]);
                        } else if (msg.arg1 == 130) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker37, parts[1]);
                        } else if (msg.arg1 == 131) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker38, parts[1]);
                        } else if (msg.arg1 == 132) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker39, parts[1]);
                        } else if (msg.arg1 == 133) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker40, parts[1]);
                        } else if (msg.arg1 == 12) {
                            // Field 12 fills orders_done on info page 1, next to the deeper book
                            // levels.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.orders_done, parts[1]);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while applying one message is printed here and that message
                    // alone is dropped: a missing value, a short time string, a page list with too
                    // few entries, a null field, or a view that is not found. Later messages are
                    // still handled normally.
                    e.printStackTrace();
                }
            }
        };
    }
}
