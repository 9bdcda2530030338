/*
 * Static helpers for the app's screens, storage, crypto and network calls, most of them reading or
 * writing the shared AppGlobals.AppState. The tab bar and menu routing follow currentProduct and
 * the feature flags, and resetSession, returnToLogin and handleSessionExpired clear that state on
 * logout or session expiry. Small files in app-private storage keep the language, user id and
 * settings between runs. The keypad handlers edit an EditText by key code, with step sizes and
 * decimal scales picked from currentProduct, while the formatters and price-tick lookups turn
 * strings into display text and tick sizes. Many helpers catch exceptions, print them and return
 * null, false or a default rather than throw.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hk.braneno.poemsMobileFX.AppGlobals;
import com.hk.braneno.poemsMobileFX.R;
import com.hk.braneno.poemsMobileFX.TabGroupActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

import unnamed.BidSizeLevel;
import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.CrashReporter;
import okhttp3.OkHttpClient;
import unnamed.RequestInterceptor;
import unnamed.LocaleHelper;
import unnamed.PushHelper;
import unnamed.SpreadTableEntry;

/**
 * All shown members are static helpers that read or write the global AppGlobals state.
 */
public abstract class AppUtils extends BaseActivity2 {

  /**
   * One entry per tab in the fixed order stock, option, foreign stock, future, foreign future, FX,
   * bullion, IPO, SBL. A visible tab stores its 1-based place among visible tabs. A hidden tab
   * stores how many visible tabs came before it. Example: stock hidden and option shown gives
   * [0]=0 and [1]=1.
   */
  public static int[] tabPositions = new int[9];
  /**
   * Shows or hides each tab from the session feature flags, records every tab's position in
   * tabPositions, highlights the tab for currentProduct and scrolls the bar toward it. The activity must
   * contain all nine tab buttons and tab_bar.
   */
  public static void updateTabBar(Activity activity) {
    Button hkStockTab = (Button) activity.findViewById(R.id.btnHKStockTab);
    Button stockOptionTab = (Button) activity.findViewById(R.id.btnStockOptionTab);
    Button foreignStockTab = (Button) activity.findViewById(R.id.btnForeignStockTab);
    Button futureTab = (Button) activity.findViewById(R.id.btnFutureTab);
    Button fgnFutureTab = (Button) activity.findViewById(R.id.btnForeignFutureTab);
    Button fxTab = (Button) activity.findViewById(R.id.btnFXTab);
    Button goldTab = (Button) activity.findViewById(R.id.btnBullionTab);
    Button ipoTab = (Button) activity.findViewById(R.id.btnIPOTab);
    Button sblTab = (Button) activity.findViewById(R.id.btnSBLTab);

    // Running count of visible tabs so far, so each shown tab's entry is this count plus one.
    int index = 0;

    // hkStock
    if (AppGlobals.AppState.FeatureFlags.showStock) {
      hkStockTab.setVisibility(View.VISIBLE);
      // First visible tab gets position 1, which the scroll step below turns into a negative
      // offset.
      tabPositions[0] = index + 1;
      index++;
    }
    else {
      hkStockTab.setVisibility(View.GONE);
      // A hidden tab takes no slot and index is not advanced, so the next visible tab gets the
      // same number plus one.
      tabPositions[0] = index;
    }

    // stockOption
    if (AppGlobals.AppState.FeatureFlags.showStockOption) {
      stockOptionTab.setVisibility(View.VISIBLE);
      tabPositions[1] = index + 1;
      index++;
    }
    else {
      stockOptionTab.setVisibility(View.GONE);
      tabPositions[1] = index;
    }

    // foreignStock
    if (AppGlobals.AppState.FeatureFlags.showStock) {
      // Foreign stock follows showStock, the same flag as the HK stock tab, so the two tabs appear
      // or vanish together.
      foreignStockTab.setVisibility(View.VISIBLE);
      tabPositions[2] = index + 1;
      index++;
    }
    else {
      foreignStockTab.setVisibility(View.GONE);
      tabPositions[2] = index;
    }

    // future
    if (AppGlobals.AppState.FeatureFlags.showFuture) {
      tabPositions[3] = index + 1;
      index++;
      futureTab.setVisibility(View.VISIBLE);
    }
    else {
      tabPositions[3] = index;
      futureTab.setVisibility(View.GONE);
    }

    // fgnFuture
    if (AppGlobals.AppState.FeatureFlags.showForeignFuture) {
      fgnFutureTab.setVisibility(View.VISIBLE);
      tabPositions[4] = index + 1;
      index++;
    }
    else {
      fgnFutureTab.setVisibility(View.GONE);
      tabPositions[4] = index;
    }

    // fx
    if (AppGlobals.AppState.FeatureFlags.showFx) {
      fxTab.setVisibility(View.VISIBLE);
      tabPositions[5] = index + 1;
      index++;
    }
    else {
      fxTab.setVisibility(View.GONE);
      tabPositions[5] = index;
    }

    // bullion
    if (AppGlobals.AppState.FeatureFlags.showBullion) {
      goldTab.setVisibility(View.VISIBLE);
      tabPositions[6] = index + 1;
      index++;
    }
    else {
      goldTab.setVisibility(View.GONE);
      tabPositions[6] = index;
    }

    // IPO
    if (AppGlobals.AppState.FeatureFlags.showIpo) {
      ipoTab.setVisibility(View.VISIBLE);
      tabPositions[7] = index + 1;
      index++;
    }
    else {
      ipoTab.setVisibility(View.GONE);
      tabPositions[7] = index;
    }

    // SBL
    if (AppGlobals.AppState.FeatureFlags.showSbl
      || AppGlobals.AppState.poemsId.equals("000000")) {
      // The SBL tab also appears when poemsId is exactly "000000", whatever the flag says.
      tabPositions[8] = index + 1;
      index++;
      sblTab.setVisibility(View.VISIBLE);
    }
    else {
      tabPositions[8] = index;
      sblTab.setVisibility(View.GONE);
    }

    // Only the tab matching currentProduct gets the active background. The index it ends with is that
    // tab's entry in tabPositions.
    if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_btn_active);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      // HKStock and StockOption match none of the conditions in the second chain below, so the
      // index set here survives to the scroll step.
      index = tabPositions[0];
    }
    else if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_btn_active);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      index = tabPositions[1];
    }
    else {
      // Reset for every other product; the chain below then overwrites it, and an unknown or empty
      // currentProduct leaves it at 0.
      index = 0;
    }
    // Separate if chain from the one above; only one of the two chains can match a given
    // currentProduct.
    if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_btn_active);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      index = tabPositions[2];
    }
    else if (AppGlobals.AppState.currentProduct.equals("Future")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_btn_active);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      index = tabPositions[3];
    }
    else if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_btn_active);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      index = tabPositions[4];
    }
    else if (AppGlobals.AppState.currentProduct.equals("FX")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_btn_active);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      index = tabPositions[5];
    }
    else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_btn_active);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      index = tabPositions[6];
    }
    else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_btn_active);
      sblTab.setBackgroundResource(R.drawable.tab_selector);
      index = tabPositions[7];
    }
    else if (AppGlobals.AppState.currentProduct.equals("SBL")) {
      hkStockTab.setBackgroundResource(R.drawable.tab_selector);
      foreignStockTab.setBackgroundResource(R.drawable.tab_selector);
      fgnFutureTab.setBackgroundResource(R.drawable.tab_selector);
      futureTab.setBackgroundResource(R.drawable.tab_selector);
      fxTab.setBackgroundResource(R.drawable.tab_selector);
      goldTab.setBackgroundResource(R.drawable.tab_selector);
      stockOptionTab.setBackgroundResource(R.drawable.tab_selector);
      ipoTab.setBackgroundResource(R.drawable.tab_selector);
      sblTab.setBackgroundResource(R.drawable.tab_btn_active);
      index = tabPositions[8];
    }

    final HorizontalScrollView tab_bar = (HorizontalScrollView) activity.findViewById(R.id.tab_bar);
    // Each tab is treated as 100dp wide for scrolling, converted to pixels with the screen density
    // below.
    final int dip = 100;

    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
      activity.getResources().getDisplayMetrics());

     // Shifts the target two tab widths left so the active tab is not pinned to the left edge.
     // Example: position 4 at density 2.0 gives px 200, index 2 and scrollX 400; position 1 gives
     // -200.
     index = index - 2;

    final int scrollX = (int) (px * index);
    // Posted to the view's queue so the scroll runs after the visibility changes above have been
    // laid out, when the bar knows its real content width.
    tab_bar.post(new Runnable() {
      @Override
      public void run() {
        tab_bar.scrollTo(scrollX, 0);
      }
    });
  }

  /**
   * Opens the menu for the current currentProduct. An empty currentProduct sends the parent activity back to
   * login. Other codes need activity to be a TabGroupActivity, and an unknown code does nothing.
   */
  public static void openCurrentTab(Context activity) {
    // An empty product means no product was chosen or the session was cleared by resetSession, so
    // the user is sent back to the login screen held by the parent.
    if (AppGlobals.AppState.currentProduct.equals("")) {
      returnToLogin(((Activity) activity).getParent());
    }
    else if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
      ((TabGroupActivity) activity).openHKStockMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
      ((TabGroupActivity) activity).openStockOptionMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
      ((TabGroupActivity) activity).openForeignStockMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
      ((TabGroupActivity) activity).openForeignFutureMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("Future")) {
      ((TabGroupActivity) activity).openFutureMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("FX")) {
      ((TabGroupActivity) activity).openFxMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
      ((TabGroupActivity) activity).openGoldMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
      ((TabGroupActivity) activity).openIPOMenu();
    }
    else if (AppGlobals.AppState.currentProduct.equals("SBL")) {
      ((TabGroupActivity) activity).openSBLMenu();
    }
  }

  /**
   * Clears the session flags and texts, and only the six feature flags named here; showIpo and
   * showSbl keep their values. Called by returnToLogin and clearLoginSession, so after it
   * openCurrentTab sees an empty product and goes to login.
   */
  public static void resetSession() {
    AppGlobals.AppState.hasNetwork = false;
    AppGlobals.AppState.isRefreshing = false;
    AppGlobals.AppState.isConnected = false;
    AppGlobals.AppState.isSubmitted = false;
    AppGlobals.AppState.isChecked = false;
    AppGlobals.AppState.isExpanded = false;
    AppGlobals.AppState.isSelected = false;
    AppGlobals.AppState.isCancelled = false;
    AppGlobals.AppState.isUp = false;
    AppGlobals.AppState.isDown = false;
    AppGlobals.AppState.isPaused = false;
    AppGlobals.AppState.isSearching = false;
    // Empty currentProduct is the state openCurrentTab treats as logged out.
    AppGlobals.AppState.currentProduct = "";
    AppGlobals.AppState.priceData = null;
    AppGlobals.AppState.FeatureFlags.showFuture = false;
    AppGlobals.AppState.FeatureFlags.showForeignFuture = false;
    AppGlobals.AppState.FeatureFlags.showFx = false;
    AppGlobals.AppState.FeatureFlags.showBullion = false;
    AppGlobals.AppState.FeatureFlags.showStockOption = false;
    AppGlobals.AppState.FeatureFlags.showStock = false;
    AppGlobals.AppState.isLocked = false;
    // Set to true here, unlike the other flags, which are all cleared to false or empty.
    AppGlobals.NavConstants.isEnabled = true;
    AppGlobals.AppState.valueText = "";
    AppGlobals.AppState.rateText = "";
    AppGlobals.AppState.sideText = "";
    AppGlobals.AppState.timeText = "";
    AppGlobals.AppState.qtyText = "";
    AppGlobals.AppState.unitText = "";
    AppGlobals.AppState.itemCode = "";
    AppGlobals.AppState.headerText = "";
    AppGlobals.AppState.statusFlag = "";
  }

  /**
   * Splits the height left after subtracting the three AppGlobals values and a 60dp tab bar into
   * four equal rows. For example, 1600 - 50 - 100 = 1450px, minus a 120px tab bar at density 2,
   * gives rows of (1450 - 120) / 4 = 332px with integer division. Nothing changes when the
   * remaining height is zero or negative.
   */
  public static void adjustFourManuRows(Context mContext, Resources mRes) {
    // The three heights come from AppGlobals, so they must be stored before this runs; all three
    // are in pixels.
    int deviceHeight = AppGlobals.displayHeight;
    int statusHeight = AppGlobals.TimeoutHolder.bottomBarHeight;
    int visibleHeight = AppGlobals.IndexHolder.topBarHeight;

    int useableHeight = deviceHeight - statusHeight - visibleHeight;
    if ( useableHeight > 0 ) {
      // 60dp tab bar converted to pixels and rounded, e.g. 120px at density 2.0.
      int tabHeight =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
        mRes.getDisplayMetrics()));
      // Integer division drops up to three leftover pixels, which stay unused below the last row.
      // If the tab bar is taller than the usable height, the rows get a negative height.
      int rowHeight = (useableHeight - tabHeight) / 4;

      (((Activity) mContext).findViewById(R.id.manu_row1)).getLayoutParams().height =
        rowHeight;
      (((Activity) mContext).findViewById(R.id.manu_row2)).getLayoutParams().height =
        rowHeight;
      (((Activity) mContext).findViewById(R.id.manu_row3)).getLayoutParams().height =
        rowHeight;
      (((Activity) mContext).findViewById(R.id.manu_row4)).getLayoutParams().height =
        rowHeight;
    }
  }

  /**
   * Same height calculation as adjustFourManuRows, with the remaining height still split by four,
   * but only rows 1 and 2 are resized. Nothing changes when the usable height is zero or negative.
   */
  public static void adjustTwoManuRows(Context mContext, Resources mRes) {
    int deviceHeight = AppGlobals.displayHeight;
    int statusHeight = AppGlobals.TimeoutHolder.bottomBarHeight;
    int visibleHeight = AppGlobals.IndexHolder.topBarHeight;

    int useableHeight = deviceHeight - statusHeight - visibleHeight;
    if ( useableHeight > 0) {
      int tabHeight =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
        mRes.getDisplayMetrics()));
      // A quarter of the space, e.g. 332px in the worked example of adjustFourManuRows; rows 3 and
      // 4 are left as they are.
      int rowHeight = (useableHeight - tabHeight) / 4;

      (((Activity)mContext).findViewById(R.id.manu_row1)).getLayoutParams().height=
        rowHeight;
      (((Activity)mContext).findViewById(R.id.manu_row2)).getLayoutParams().height=
        rowHeight;
    }
  }

  /**
   * Decrypts Base64 AES-CBC text. The key is the SHA-256 of masterKey (AES-256), and the IV is the
   * UTF-8 bytes of ivString fitted to 16 bytes. Returns the UTF-8 plain text, or null on any
   * failure such as a wrong key, bad padding or bad Base64.
   */
  public static String decryptAes(String ciphertextBase64, String masterKey, String ivString) {
    try {
      // IV and key are both derived from strings, so the sender must derive them the same way:
      // zero-padded or cut IV bytes and a hashed key.
      byte[] ivBytes = toAesIvBytes(ivString);
      byte[] keyBytes = toAesKeyBytes(masterKey);

      IvParameterSpec iv = new IvParameterSpec(ivBytes);
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

      // PKCS7 padding here behaves as PKCS5 for AES's 16-byte blocks; doFinal throws
      // BadPaddingException when the key or IV does not match.
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

      // NO_WRAP only controls line breaks when encoding; decode skips whitespace either way.
      byte[] cipherData = Base64.decode(ciphertextBase64, Base64.NO_WRAP);
      byte[] plain = cipher.doFinal(cipherData);

      return new String(plain, StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns false and shows the no_contract dialog when contractCode is null. A null contractInfo
   * throws inside the try and gets the same dialog and false result.
   */
  public static boolean checkContractNotEmpty(ContractInfo contractInfo, Context context) {
    boolean flag = true;
    try {
      // Only null counts as missing; an empty contractCode passes.
      if (contractInfo.contractCode == null) {
        flag = false;
        AppUtils.showMessageDialog(context.getString(R.string.no_contract), context);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      flag = false;
      AppUtils.showMessageDialog(context.getString(R.string.no_contract), context);
    }
    return flag;
  }

  /**
   * True only for a non-null, non-empty list; otherwise shows the same no_contract dialog as
   * checkContractNotEmpty and returns false.
   */
  public static boolean checkListNotEmpty(ArrayList arrayList, Context context) {
    try {
      if (arrayList != null && !arrayList.isEmpty()) {
        return true;
      }
      AppUtils.showMessageDialog(context.getString(R.string.no_contract), context);
      return false;
    }
    catch (Exception e) {
      e.printStackTrace();
      AppUtils.showMessageDialog(context.getString(R.string.no_contract), context);
      return false;
    }
  }

  /**
   * Fits the UTF-8 bytes of ivInput to the 16-byte AES block: shorter input is zero-filled on the
   * right and longer input is cut to its first 16 bytes. Example: "abc" gives a, b, c and thirteen
   * zero bytes. A null ivInput throws.
   */
  public static byte[] toAesIvBytes(String ivInput) {
    byte[] ivRaw = ivInput.getBytes(StandardCharsets.UTF_8);
    // Both branches go through padBytes, which both pads and truncates; the length only chooses
    // which case applies.
    if (ivRaw.length < 16) {
      return padBytes(ivRaw, 16);
    }
    if (ivRaw.length > 16) {
      return padBytes(ivRaw, 16);
    }
    return ivRaw;
  }

  /**
   * Hashes keyInput with SHA-256, giving a 32-byte key, so any text length yields an AES-256 key.
   * Returns null only if SHA-256 is unavailable, and decryptAes then fails and returns null.
   */
  public static byte[] toAesKeyBytes(String keyInput) {
    try {
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      byte[] keyHash = sha.digest(keyInput.getBytes(StandardCharsets.UTF_8));
      if (keyHash.length > 32) {
        return padBytes(keyHash, 32);
      }
      return keyHash;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Deletes depth first: every child, then the directory itself. Stops at the first child that
   * cannot be deleted and returns false, leaving the rest in place. A plain file skips the loop
   * and is deleted directly.
   */
  public static boolean deleteRecursively(File directory) {
    if (directory != null && directory.isDirectory()) {
      String[] children = directory.list();
      // children is null when the listing fails, and the loop then throws instead of returning
      // false.
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteRecursively(new File(directory, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    // Reached for a file, or for a directory whose children were all removed; File.delete refuses
    // a directory that is not empty.
    return directory.delete();
  }

  /**
   * Builds an RSA public key from Base64 big-endian modulus and exponent bytes, encrypts the UTF-8
   * data with OAEP (SHA-1, MGF1) and returns Base64 without line breaks. All failures are thrown
   * to the caller.
   */
  public static String rsaEncrypt(String data, String modulus, String exponent)
    throws UnsupportedEncodingException, InvalidKeyException,
    NoSuchAlgorithmException, InvalidKeySpecException,
    BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {

    byte[] modulusByte = Base64.decode(modulus, Base64.DEFAULT);
    byte[] exponentByte = Base64.decode(exponent, Base64.DEFAULT);

    // Signum 1 reads the bytes as an unsigned magnitude, so a leading byte of 0x80 or higher does
    // not become negative.
    BigInteger modulusBigInt = new BigInteger(1, modulusByte);
    BigInteger exponentBigInt = new BigInteger(1, exponentByte);

    RSAPublicKeySpec rsaPubKey =
      new RSAPublicKeySpec(modulusBigInt, exponentBigInt);
    KeyFactory fact = KeyFactory.getInstance("RSA");
    PublicKey pubKey = fact.generatePublic(rsaPubKey);
    // OAEP with SHA-1 adds 42 bytes of overhead, so a 2048-bit key takes at most 214 data bytes;
    // longer data makes doFinal throw IllegalBlockSizeException.
    Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, pubKey);

    byte[] encoded = cipher.doFinal(data.getBytes("UTF-8"));
    return Base64.encodeToString(encoded, Base64.NO_WRAP);
  }

  /**
   * Runs the address through ServerUrl.resolve before opening it. For HTTP the returned content is
   * normally an InputStream, which downloadGif and loadDrawableFromUrl cast it to. The call
   * blocks, so callers must not be on the UI thread.
   */
  public static Object fetchUrlContent(String url) throws IOException {
    URL mUrl = new URL(ServerUrl.resolve(url));
    return mUrl.getContent();
  }

  /**
   * 16 bytes from SecureRandom, which encode to a 24-character Base64 string ending in "==".
   */
  public static String generateRandomToken() {
    byte[] bytes = new byte[16];
    SecureRandom secureRandom = new SecureRandom();
    secureRandom.nextBytes(bytes);
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  /**
   * Returns the installed versionCode, or -1 when the package lookup fails.
   */
  public static int getVersionCode(Context context) {
    int code = -1;
    try {
      PackageInfo pInfo =
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      code = pInfo.versionCode;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return code;
  }

  /**
   * Blocking HTTP GET of an image, decoded with BitmapFactory. Returns null on an IOException, and
   * also when the data cannot be decoded, since decodeStream returns null then.
   */
  public static Bitmap downloadBitmap(String url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection)new URL(ServerUrl.resolve(url)).openConnection();
      // A 15-second read timeout; no connect timeout is set, so the platform default applies to
      // connecting.
      connection.setReadTimeout(15000);
      connection.setDoInput(true);
      connection.connect();
      try (InputStream in = connection.getInputStream()) {
        // The stream is closed by try-with-resources and the connection is disconnected in
        // finally, on success and on failure alike.
        return BitmapFactory.decodeStream(in);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    // Reached only after an IOException; the successful path returns from inside the try.
    return null;
  }

  /*
  * Downloads a GIF from the given URL into the cache directory and loads it.
  * */
  public static GifDrawable downloadGif(Context context, String url) {
    // Copies the GIF into a file and loads it from there. Each call overwrites the same tmp.gif in
    // the cache directory, so two calls at once can mix data, and clearCache removes the file.
    GifDrawable gifFromAssets = null;
    try {
      // Closing bis at the end of the inner try also closes this stream.
      InputStream is = (InputStream) fetchUrlContent(url);
      // A fixed name, so the file is replaced rather than added on each download.
      File tmpGif = new File(context.getCacheDir(), "tmp.gif");
      try (BufferedInputStream bis = new BufferedInputStream(is, 0x42CC);
           FileOutputStream fOut = new FileOutputStream(tmpGif)) {

        byte[] buffer = new byte[0x42CC];
        // read returns -1 at end of stream, which ends the loop; each chunk is written with its
        // actual length, not the buffer size.
        for (int nChunkSize = 0; (nChunkSize = bis.read(buffer)) > 0;) {
          fOut.write(buffer, 0, nChunkSize);
        }

        fOut.flush();
      }

      // Loaded after the try block has flushed and closed the file, so the drawable sees the
      // complete download.
      gifFromAssets = new GifDrawable(tmpGif);
    } catch (IOException e) {
      // Any IOException, whether from the download, the file write or GIF decoding, returns null.
      return null;
    }
    return gifFromAssets;
  }

  /**
   * Looks for a non-loopback IPv4 address on an interface that is up. An address on a tun or ppp
   * interface wins over any other. Returns null when nothing matches or the interface scan throws.
   */
  public static String getLocalIpAddress() {
    String activeIp = null;
    String vpnIp = null;
    try {
      Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
      while (en.hasMoreElements()) {
        NetworkInterface intf = en.nextElement();
        // Interfaces that are down or loopback never count.
        if (!intf.isUp() || intf.isLoopback()) {
          continue;
        }

        // Only the interface name tells a VPN apart; any name starting with tun or ppp counts.
        boolean isVpn = intf.getName().startsWith("tun") || intf.getName().startsWith("ppp");

        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
        while (enumIpAddr.hasMoreElements()) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
            String addr = inetAddress.getHostAddress();
            // A later VPN address replaces an earlier one, so the last VPN address found is kept.
            if (isVpn) {
              // Prefer VPN address if present
              vpnIp = addr;
              continue;
            }
            // The first non-VPN address found is kept and later ones are ignored.
            if (activeIp == null) {
              activeIp = addr; // keep first non-loopback IPv4
            }
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    // If no VPN address found, return active IPv4
    return (vpnIp != null) ? vpnIp : activeIp;
  }

  /**
   * Sets versionCode from LanguageFile.txt: exactly "EN" or "GB" is kept, and any other content
   * gives "ZH". A missing or unreadable file also gives "ZH", and that value is then written back
   * to the file.
   */
  public static void loadLanguageSetting(Context context) {
    try (FileInputStream fin = context.openFileInput("LanguageFile.txt")) {
      byte[] b = new byte[1024];
      // One read of up to 1024 bytes; an empty file returns -1, and the String constructor below
      // then throws and leads to the catch.
      int i = fin.read(b);
      // Uses the platform default charset; the save methods write with getBytes() in the same
      // default.
      String tempText = new String(b, 0, i);
      // Exact and case-sensitive match; "en" or a trailing newline falls through to "ZH".
      if (tempText.equals("EN")) {
        AppGlobals.AppState.versionCode = "EN";
      }
      else if (tempText.equals("GB")) {
        AppGlobals.AppState.versionCode = "GB";
      }
      else {
        AppGlobals.AppState.versionCode = "ZH";
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      // saveDefaultLanguage writes "ZH", so the next run reads a valid file.
      AppGlobals.AppState.versionCode = "ZH";
      AppUtils.saveDefaultLanguage(context);
    }
  }

  /**
   * Blocking lookup of the device's public IPv4 through a list of HTTP services. Returns the first
   * usable answer, or null when every endpoint fails or returns an empty or unsuccessful response.
   */
  public static String fetchPublicIp() {
    // Matches four dotted groups, each 0 to 255, with word boundaries so the match is not taken
    // from the middle of a longer number.
    Pattern IPV4_PATTERN = Pattern.compile(
      "\\b((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\b"
    );

    // Tried in this order, stopping at the first usable reply, so the order sets the priority.
    String[] endpoints = new String[] {
      "https://api-ipv4.ip.sb/ip",
      "http://ip-api.com/json/",
      "https://myip.ipip.net",
      "https://api.ipify.org?format=json",
      "https://checkip.amazonaws.com"
    };

    // Connect and read are each capped at five seconds, so one slow endpoint delays the next by
    // several seconds.
    OkHttpClient client = new OkHttpClient.Builder()
      .addInterceptor(new RequestInterceptor())
      .connectTimeout(5L, TimeUnit.SECONDS)
      .readTimeout(5L, TimeUnit.SECONDS)
      .build();

    // execute() runs the call on this thread, so the whole loop blocks the caller.
    for (String url : endpoints) {
      Request request = new Request.Builder()
        .url(ServerUrl.resolve(url))
        .build();
      try (Response resp = client.newCall(request).execute()) {
        // A non-2xx reply or one with no body moves on to the next endpoint without logging.
        if (!resp.isSuccessful() || resp.body() == null) continue;
        // string() can be read only once, so the body is kept in this variable for both the JSON
        // and the regex paths.
        String body = resp.body().string().trim();
        if (body.isEmpty()) continue;

        // Try JSON first if it looks like JSON
        if (body.startsWith("{")) {
          // JSON that has neither key falls through to the regex, which finds the first IPv4
          // anywhere in the body text.
          JSONObject obj = new JSONObject(body);
          if (obj.has("ip")) return obj.getString("ip");
          if (obj.has("query")) return obj.getString("query");
        }

        // Otherwise extract IPv4 via regex
        Matcher m = IPV4_PATTERN.matcher(body);
        if (m.find()) {
          // Returns only the first IPv4 in the text, e.g. the address in a sentence reply.
          return m.group();
        }

        // As a last resort, return the body itself
        return body;
      } catch (Exception e) {
        e.printStackTrace();
        // A parse or network error is recorded and the loop goes on to the next endpoint.
        CrashReporter.getInstance().recordException(e);
        // Try next endpoint
      }
    }
    return null; // All failed
  }

  /**
   * Loads poemsId from UserID.txt with one read of up to 1024 bytes. A missing or empty file
   * lands in the catch, which writes the current poemsId to the file instead.
   */
  public static void loadUserId(Context context) {
    try (FileInputStream fin = context.openFileInput("UserID.txt")) {
      byte[] b = new byte[1024];
      // On success the file's text replaces poemsId as is, including any trailing whitespace.
      int i = fin.read(b);
      AppGlobals.AppState.poemsId = new String(b, 0, i);
    }
    catch (Exception e) {
      e.printStackTrace();
      AppUtils.saveUserId(context);
    }
  }

  /**
   * isDouble goes first so Double.valueOf cannot throw. "NaN" parses but fails the comparison,
   * while "Infinity" passes.
   */
  public static boolean isNonNegativeNumber(String anyString) {
    return isDouble(anyString) && Double.valueOf(anyString) >= 0;
  }

  /**
   * Same checks as isNonNegativeNumber, but zero is rejected.
   */
  public static boolean isPositiveNumber(String anyString) {
    return isDouble(anyString) && Double.valueOf(anyString) > 0;
  }

  /**
   * Applies one keypad key code to an EditText: -3 hides the keyboard, -5 deletes, 4 fills "0"
   * into an empty field, -1 and -2 step by one, '-' toggles the sign, '.' adds one decimal point,
   * and any other code is appended as a character.
   */
  public static void handleNumKeyInput(NumKeyboard keyboard, EditText text, int code,
                                boolean canBeDecimal, boolean allowNegative) {
    // Trimmed text drives all the checks, while append and delete work on the untrimmed field.
    String oldText = text.getText().toString().trim();
    switch (code) {
      case -3: // hide keyboard
        keyboard.setVisibility(View.GONE);
        break;
      case -5: // delete last character
        AppUtils.deleteLastChar(text);
        break;
      // Only an empty field is changed; a field with text is left as is.
      case 4:
        if(oldText.equals("")){
          text.setText("0");
        }
        break;
      case -1: // step up
        // An empty field becomes "0" instead of stepping, so it takes two presses to reach 1.
        if(oldText.equals("")){
          text.setText("0");
        }
        else {
          try {
            if (canBeDecimal) {
              // Double arithmetic turns whole text into a decimal string, e.g. "3" becomes "4.0"
              // and "2.5" becomes "3.5".
              text.setText(String.valueOf(Double.valueOf(oldText) + 1.0));
            }
            else {
              // Text that is not an integer, e.g. "1.5" with canBeDecimal false, throws; the error
              // is recorded and the field is not changed.
              text.setText(String.valueOf(Integer.valueOf(oldText) + 1));
            }
          }
          catch (NumberFormatException e) {
            CrashReporter.getInstance().recordException(e);
          }
        }
        break;
      case -2: // step down
        if(oldText.equals("")){
          text.setText("0");
        }
        else {
          try {
            if (canBeDecimal) {
              Double value = Double.valueOf(oldText);
              // Without allowNegative a value under 1 is left unchanged, e.g. "0.5" or "0", so
              // stepping never goes below zero.
              if (value >= 1 || allowNegative) {
                text.setText(String.valueOf(value - 1.0));
              }
            }
            else {
              int value = Integer.valueOf(oldText);
              if (value >= 1 || allowNegative) {
                text.setText(String.valueOf(value - 1));
              }
            }
          }
          catch (NumberFormatException e) {
            CrashReporter.getInstance().recordException(e);
          }
        }
        break;
      case '-': // toggle sign
        if(!oldText.equals("")) {
          // Removes the first character whenever the text contains '-', assuming the sign comes
          // first; removal works even when allowNegative is false.
          if (oldText.contains("-")) {
            text.setText(oldText.subSequence(1, oldText.length()));
          }
          else if (allowNegative) {
            text.setText("-" + oldText);
          }
        }
        break;
      default:
        if (code == '.') {
          if (canBeDecimal && !oldText.contains(".")) {
            // A selection is taken as replace-all: the field is cleared before the character is
            // appended.
            if (text.hasSelection()) {
              text.setText("");
            }
            text.append(".");
          }
        } else {
          if (text.hasSelection()) {
            text.setText("");
          }
          text.append(String.valueOf((char) code));
        }

        break;
    }
  }

  /**
   * Same key codes as handleNumKeyInput, with a caller-given step and exact BigDecimal arithmetic.
   * -3 also fills "0" into an empty field before hiding, and '-' only makes the value negative.
   */
  public static void handleNumKeyInputWithStep(NumKeyboard keyboard, EditText text, int code,
                                boolean canBeDecimal, boolean allowNegative, double step) {
    String oldText = text.getText().toString().trim();
    switch (code) {
      case -3: // hide keyboard
        // Unlike the other two handlers, hiding first leaves "0" in an empty field.
        if(oldText.equals("")){
          text.setText("0");
        }
        keyboard.setVisibility(View.GONE);
        break;
      case -5: // delete last character
        AppUtils.deleteLastChar(text);
        break;
      case 4:
        if(oldText.equals("")){
          text.setText("0");
        }
        break;
      case -1: // step up
        if(oldText.equals("")){
          text.setText("0");
        }
        else {
          try {
          if (canBeDecimal) {
            // The three stock-like products use 3 decimal places, and every other product uses 8.
            if(AppGlobals.AppState.currentProduct.equals("HKStock") ||
              AppGlobals.AppState.currentProduct.equals("StockOption") ||
              AppGlobals.AppState.currentProduct.equals("IPO")) {
              // BigDecimal keeps the sum exact. Example: HKStock "1.25" with step 0.01 gives 1.250
              // + 0.010 = "1.260"; in another product a step of 0.0001 gives "1.25010000".
              BigDecimal bigDecimalValue = new BigDecimal(oldText);
              bigDecimalValue = bigDecimalValue.setScale(3, RoundingMode.HALF_UP);
              // String.valueOf(step) gives the short decimal form, so 0.01 becomes exactly 0.01
              // rather than its binary expansion; exponent forms such as "1.0E-4" are also
              // accepted by BigDecimal.
              text.setText(bigDecimalValue.add(new BigDecimal(String.valueOf(step)).setScale(3, RoundingMode.HALF_UP)).toString());
            }
            else {
              BigDecimal bigDecimalValue = new BigDecimal(oldText);
              bigDecimalValue = bigDecimalValue.setScale(8, RoundingMode.HALF_UP);
              text.setText(bigDecimalValue.add(new BigDecimal(String.valueOf(step)).setScale(8, RoundingMode.HALF_UP)).toString());
            }
          }
          else {
            // The cast drops any fraction of the step, so a step of 0.5 adds 0 to an integer
            // field.
            text.setText(String.valueOf(Integer.valueOf(oldText) + ((int)step)));
          }
          }
          catch (NumberFormatException e) {
            CrashReporter.getInstance().recordException(e);
          }
        }
        break;
      case -2: // step down
        if(oldText.equals("")){
          text.setText("0");
        }
        else {
          try {
            if (canBeDecimal) {
              // Without allowNegative, a value below one step is left unchanged, e.g. "0.005" with
              // step 0.01.
              if (Double.valueOf(oldText) >= step || allowNegative) {
                if(AppGlobals.AppState.currentProduct.equals("HKStock") ||
                  AppGlobals.AppState.currentProduct.equals("StockOption") ||
                  AppGlobals.AppState.currentProduct.equals("IPO")) {
                  BigDecimal bigDecimalValue = new BigDecimal(oldText);
                  bigDecimalValue = bigDecimalValue.setScale(3, RoundingMode.HALF_UP);
                  text.setText(bigDecimalValue.subtract(new BigDecimal(String.valueOf(step)).setScale(3, RoundingMode.HALF_UP)).toString());
                }
                else {
                  BigDecimal bigDecimalValue = new BigDecimal(oldText);
                  bigDecimalValue = bigDecimalValue.setScale(8, RoundingMode.HALF_UP);
                  text.setText(bigDecimalValue.subtract(new BigDecimal(String.valueOf(step)).setScale(8, RoundingMode.HALF_UP)).toString());
                }
              }
            }
            else {
              int value = Integer.valueOf(oldText);
              // Compared against the full step but subtracts the truncated step, e.g. "3" with
              // step 2.5 gives "1".
              if (value >= step || allowNegative) {
                text.setText(String.valueOf(value - ((int)step)));
              }
            }
          }
          catch (NumberFormatException e) {
            CrashReporter.getInstance().recordException(e);
          }
        }
        break;
      case '-': // make negative
        if(allowNegative){
          // Strips any minus sign and adds one in front, and turns "0" into "-" alone, so "5"
          // gives "-5", "-5" stays "-5" and "0" gives "-".
          text.setText("-" + (oldText.equals("0") ? "" : oldText).replace("-", ""));
        }
        break;
      default:
        if (code == '.') {
          if (canBeDecimal && !oldText.contains(".")) {
            if (text.hasSelection()) {
              text.setText("");
            }
            text.append(".");
          }
        } else {
          if (text.hasSelection()) {
            text.setText("");
          }
          text.append(String.valueOf((char) code));
        }

        break;
    }
  }

  /**
   * Same key codes as handleNumKeyInput, with -1 and -2 stepping by 0.1. With canBeDecimal the
   * value is first rounded to one decimal place.
   */
  public static void handleDecimalKeyInput(NumKeyboard keyboard, EditText text, int code,
                                           boolean canBeDecimal, boolean allowNegative) {
    String oldText = text.getText().toString().trim();
    switch (code) {
      case -3: // hide keyboard
        keyboard.setVisibility(View.GONE);
        break;
      case -5: // delete last character
        AppUtils.deleteLastChar(text);
        break;
      case 4:
        if(oldText.equals("")){
          text.setText("0");
        }
        break;
      case -1: // step up
        if(oldText.equals("")){
          text.setText("0");
        }
        else {
          try {
          if (canBeDecimal) {
            BigDecimal bigDecimalValue = new BigDecimal(oldText);
            // Rounds half-up to one place before adding, e.g. "2.34" gives 2.3 + 0.1 = "2.4", and
            // "2.35" gives "2.5".
            bigDecimalValue = bigDecimalValue.setScale(1, RoundingMode.HALF_UP);
            text.setText(bigDecimalValue.add(new BigDecimal(String.valueOf(0.1)).setScale(1, RoundingMode.HALF_UP)).toString());
          }
          else {
            // Integer text gains 0.1 as a double, e.g. "3" becomes "3.1".
            text.setText(String.valueOf(Integer.valueOf(oldText) + 0.1));
          }
          }
          catch (NumberFormatException e) {
            CrashReporter.getInstance().recordException(e);
          }
        }
        break;
      case -2: // step down
        if(oldText.equals("")){
          text.setText("0");
        }
        else {
          try {
          if(canBeDecimal) {
            BigDecimal bigDecimalValue = new BigDecimal(oldText);
            bigDecimalValue = bigDecimalValue.setScale(1, RoundingMode.HALF_UP);
            // Compares the rounded value, so "0.04" rounds to 0.0 and is left unchanged, while
            // "0.1" steps to "0.0".
            if(bigDecimalValue.doubleValue() > 0){
              text.setText(bigDecimalValue.add(new BigDecimal(String.valueOf(-0.1)).setScale(1, RoundingMode.HALF_UP)).toString());
            }
          }
          else{
            int value = Integer.valueOf(oldText);
            if(value > 0){
              // Integer text above zero loses 0.1, e.g. "3" becomes "2.9"; allowNegative is not
              // checked here.
              text.setText(String.valueOf(value - 0.1));
            }
          }
          }
          catch (NumberFormatException e) {
            CrashReporter.getInstance().recordException(e);
          }
        }
        break;
      case '-': // toggle sign
        if(!oldText.equals("")) {
          if (oldText.contains("-")) {
            text.setText(oldText.subSequence(1, oldText.length()));
          }
          else if (allowNegative) {
            text.setText("-" + oldText);
          }
        }
        break;
      default:
        if (code == '.') {
          if (canBeDecimal && !oldText.contains(".")) {
            if (text.hasSelection()) {
              text.setText("");
            }
            text.append(".");
          }
        } else {
          if (text.hasSelection()) {
            text.setText("");
          }
          text.append(String.valueOf((char) code));
        }
        break;
    }
  }

  /**
   * True for text longer than one character starting with '0', e.g. "05" and also "0.5"; "0" alone
   * and null are false.
   */
  public static boolean hasLeadingZero(String anyString) {
    return anyString != null && anyString.length() > 1 && anyString.startsWith("0");
  }

  /**
   * Hides the soft keyboard using the given view's window token, so the view must be attached to a
   * window.
   */
  public static void hideKeyboard(Context context, View editText) {
    ((InputMethodManager) context.getSystemService(
      Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
      editText.getWindowToken(), 0);
  }

  /**
   * True when parseInt accepts the text; null, blanks, decimals and values outside the int range
   * such as "2147483648" give false.
   */
  public static boolean isInteger(String anyString) {
    try {
      Integer.parseInt(anyString);
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * On "ServiceNA" sets isServiceUnavailable and returns true; the flag is not cleared here. The
   * match is case-sensitive and rtnCode must not be null.
   */
  public static boolean checkServiceNotAvailable(String rtnCode) {
    if (rtnCode.equals("ServiceNA")) {
      AppGlobals.AppState.isServiceUnavailable = true;
      return true;
    }
    return false;
  }

  /**
   * parseDouble also accepts forms such as "NaN", "1e3", " 5 " and "2d"; null throws inside the
   * try and gives false.
   */
  public static boolean isDouble(String anyString) {
    try {
      Double.parseDouble(anyString);
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Only ASCII letters and digits pass; an empty string has no character to reject and returns
   * true.
   */
  public static boolean isAlphanumeric(String anyString) {
    char[] charArray = anyString.toCharArray();
    for (char c : charArray) {
      if (!"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(String.valueOf(c))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Copies input into a new zero-filled array of targetLength, padding or truncating. Example: 10
   * bytes into 16 leaves 6 trailing zeros; 20 bytes into 16 keeps the first 16.
   */
  public static byte[] padBytes(byte[] input, int targetLength) {
    byte[] result = new byte[targetLength];
    System.arraycopy(input, 0, result, 0, Math.min(input.length, targetLength));
    return result;
  }

  /**
   * Case-insensitive, null-safe match that sets isLocked, which resetSession clears again.
   */
  public static boolean checkSessionExpired(String rtnCode) {
    if (rtnCode != null && rtnCode.equalsIgnoreCase("SESSIONEXPIRED")) {
      AppGlobals.AppState.isLocked = true;
      return true;
    }
    return false;
  }

  /**
   * Encrypts UTF-8 data with an RSA key given as PEM text (X.509 SubjectPublicKeyInfo), using
   * PKCS#1 v1.5 padding, and returns Base64 without line breaks. Any failure returns null.
   */
  public static String rsaEncryptWithPem(String data, String publicKeyPEM) {
    try {
      // Step 1: Clean PEM (remove header/footer and line breaks)
      String publicKeyContent = publicKeyPEM
        .replace("-----BEGIN PUBLIC KEY-----", "")
        .replace("-----END PUBLIC KEY-----", "")
        .replaceAll("\\s+", "");

      // Step 2: Decode Base64 to DER bytes
      byte[] decoded = Base64.decode(publicKeyContent, Base64.DEFAULT);

      // Step 3: Convert to PublicKey object
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
      // The decoded bytes must be a SubjectPublicKeyInfo structure; a bare PKCS#1 "RSA PUBLIC KEY"
      // does not parse and the method returns null.
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      PublicKey publicKey = keyFactory.generatePublic(keySpec);

      // Step 4: Encrypt using RSA
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      // PKCS#1 v1.5 takes at most the key size minus 11 bytes, e.g. 245 bytes for a 2048-bit key.
      byte[] encryptedBytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));

      // Step 5: Return Base64 encoded string
      return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Grouped thousands with exactly two decimals, e.g. 1234567.891 gives "1,234,567.89";
   * DecimalFormat rounds half-even by default.
   */
  public static String formatAmount(Double anyNumber) {
    Format formatter = new DecimalFormat("###,###,###,###,##0.00");
    return formatter.format(anyNumber);
  }

  /**
   * Writes one line of six key:value pairs, each ending in ';', to POEMSSettings.txt, replacing
   * the old file. The keys are AppConstants.ServiceNames constants plus SavedTranPWD, which is
   * written as "1" when hasNetwork is true and "0" otherwise.
   */
  public static void saveSettings(Context context) {
    try {
      FileOutputStream fout = context.openFileOutput("POEMSSettings.txt", Context.MODE_PRIVATE);
      String setting = AppConstants.ServiceNames.tradePage + ":"+ AppGlobals.NavConstants.defaultTabId + ";"
      + AppConstants.ServiceNames.hkStockChartDisplay + ":" + AppGlobals.NavConstants.tabTrade + ";"
      + AppConstants.ServiceNames.gcmCheckBinding + ":" + AppGlobals.AppState.SymbolInfo.typeCode + ";"
      + AppConstants.ServiceNames.futuresPriceFeedServer + ":" + AppGlobals.displayMode + ";"
      + AppConstants.ServiceNames.foreignFuturesPriceFeedServer + ":" + AppGlobals.refreshMode + ";"
      + "SavedTranPWD:" + (AppGlobals.AppState.hasNetwork ? "1" : "0") + ";";
      // If write throws, close is skipped and the error is only printed.
      fout.write(setting.getBytes());
      fout.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Like formatAmount but takes text; anything that is not a number formats as "0.00".
   */
  public static String formatAmountString(String anyNumber) {
    java.text.DecimalFormat formatter =
      new java.text.DecimalFormat("###,###,###,###,##0.00");
    if (isDouble(anyNumber)) {
      return formatter.format(Double.valueOf(anyNumber));
    }
    else {
      return formatter.format(0);
    }
  }

  /**
   * Three fixed decimals with no grouping, e.g. "1.23456" gives "1.235". Text that cannot be
   * parsed is returned as it was.
   */
  public static String formatThreeDecimals(String anyNumber) {
    String formatted = anyNumber;
    DecimalFormat formatter = new DecimalFormat("0.000");
    try {
      formatted = formatter.format(Double.valueOf(anyNumber));
    } catch (Exception ignored) {
    }
    return formatted;
  }

  /**
   * Grouped with six fixed decimals; text that is not a number gives "0.000000".
   */
  public static String formatSixDecimals(String anyNumber) {
    Format formatter = new DecimalFormat("###,###,###,###,##0.000000");
    if (isDouble(anyNumber)) {
      return formatter.format(Double.valueOf(anyNumber));
    }
    else {
      return formatter.format(0);
    }
  }

  /**
   * Grouped with up to ten decimals and no trailing zeros, e.g. "1234.50" gives "1,234.5". No
   * integer digit is required, so 0.5 gives ".5". Text that is not a number throws
   * NumberFormatException.
   */
  public static String formatQuantityString(String anyNumber) {
    return new DecimalFormat("###,###,###,###,###.##########").format(
      Double.valueOf(anyNumber));
  }

  /**
   * Same pattern as formatQuantityString but takes a Double.
   */
  public static String formatQuantity(Double anyNumber) {
    Format formatter = new DecimalFormat("###,###,###,###,###.##########");
    return formatter.format(anyNumber);
  }

  /**
   * Two fixed decimals without grouping, e.g. "1234.5" gives "1234.50"; text that is not a number
   * gives "0.00".
   */
  public static String formatTwoDecimalsString(String anyNumber) {
    Format formatter = new DecimalFormat("##############0.00");
    if (isDouble(anyNumber)) {
      return formatter.format(Double.valueOf(anyNumber));
    }
    else {
      return formatter.format(0);
    }
  }

  public static String formatTwoDecimals(Double anyNumber) {
    Format formatter = new DecimalFormat("##############0.00");
    return formatter.format(anyNumber);
  }

  /**
   * Commas are removed first, so text that is already formatted, e.g. "1,234,567", parses and
   * formats back to the same text. Decimals or values outside the int range throw.
   */
  public static String formatIntegerString(String anyNumber) {
    DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###");
    anyNumber = anyNumber.replace(",", "");
    return formatter.format(Integer.valueOf(anyNumber));
  }

  public static String formatInteger(int anyNumber) {
    DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###");
    return formatter.format(anyNumber);
  }

  /**
   * At least one and at most ten decimals without grouping, e.g. "12" gives "12.0" and "0.12500"
   * gives "0.125"; text that is not a number gives "0.0".
   */
  public static String formatPrice(String anyNumber) {
    DecimalFormat formatter = new DecimalFormat("##############0.0#########");
    if (isDouble(anyNumber)) {
      return formatter.format(Double.valueOf(anyNumber));
    }
    else {
      return formatter.format(0);
    }
  }

  /**
   * "-0" parses to -0.0, which is not below zero, so it returns false.
   */
  public static boolean isNegative(String anyString) {
    return isDouble(anyString) && Double.valueOf(anyString) < 0;
  }

  /**
   * Applies versionCode as the UI language. context must be an Activity, and both its base context
   * resources and its own resources are updated.
   */
  public static void applyLocale(Context context) {
    // Default locale uses the lower-cased code as a language tag ("en", "gb" or "zh"), while the
    // resources use the explicit Locale constants chosen below.
    Locale locale = new Locale(AppGlobals.AppState.versionCode.toLowerCase());
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    // "EN" gives English, "GB" gives Simplified Chinese and any other code gives Traditional
    // Chinese, matching the values loadLanguageSetting stores.
    if (AppGlobals.AppState.versionCode.equals("EN")) {
      config.locale = Locale.ENGLISH;
    }
    else if (AppGlobals.AppState.versionCode.equals("GB")) {
      config.locale = Locale.SIMPLIFIED_CHINESE;
    }
    else {
      config.locale = Locale.TRADITIONAL_CHINESE;
    }
    ((Activity)context).getBaseContext().getResources().
      updateConfiguration(config, ((Activity)context).getBaseContext().getResources().
        getDisplayMetrics());
    Resources resources = context.getResources();
    resources.updateConfiguration(config, resources.getDisplayMetrics());
  }

  /**
   * A null base URL means relative links and resources in the HTML do not resolve against any
   * site.
   */
  public static void loadHtmlData(WebView webView_newsContent, String html) {
    webView_newsContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }

  /**
   * Returns the tick of the first quoteList band with lowerBound <= price < upperBound, or 0.005
   * when none matches. quoteList must be non-null and hold only BidSizeLevel entries.
   */
  public static Double getPriceTick(Double price) {
    for (Object o : AppGlobals.AppState.quoteList) {
      BidSizeLevel s = (BidSizeLevel) o;
      // The upper bound is exclusive, so a price equal to one band's upperBound belongs to the
      // next band.
      if (price >= s.lowerBound && price < s.upperBound) {
        return s.priceTick;
      }
    }
    // Default tick when no band matches, for example a price above every band.
    return 0.005;
  }

  public static Double getPriceTickForString(String price) {
    if (isDouble(price)) {
      return getPriceTick(Double.valueOf(price));
    }
    else {
      return 0.005;
    }
  }

  /**
   * SHA-256 as 64 lowercase hex characters. "%02x" on a byte prints it unsigned, so -1 becomes
   * "ff". Returns null only if SHA-256 is unavailable.
   */
  public static String sha256Hex(String value) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      byte[] digest = md.digest(value.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) sb.append(String.format("%02x", b));
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Like getPriceTick but against spreadTable, where a band must also have the same code. A null
   * table or no match gives 0.005.
   */
  public static Double getPriceTickForCode(Double price, String code) {
    if (AppGlobals.AppState.spreadTable != null) {
      for (Object o : AppGlobals.AppState.spreadTable) {
        SpreadTableEntry s = (SpreadTableEntry) o;
        // The order of checks means both bounds and code must match; overlapping bands for one
        // code resolve to the first in the list.
        if (price >= s.lowerBound && price < s.upperBound && s.code.equals(code)) {
          return s.priceTick;
        }
      }
    }
    return 0.005;
  }

  /**
   * Text that is not a number skips the table lookup and returns the default 0.005.
   */
  public static Double getPriceTickForCodeString(String price, String code) {
    if (isDouble(price)) {
      return getPriceTickForCode(Double.valueOf(price), code);
    }
    else {
      return 0.005;
    }
  }

  /**
   * Removes the whole cache directory tree, including the directory itself and downloadGif's
   * tmp.gif. Any error is ignored.
   */
  public static void clearCache(Context context) {
    try {
      File dir = context.getCacheDir();

      if (dir != null && dir.isDirectory()) {
        deleteRecursively(dir);
      }
    } catch (Exception e) {
      // Do nothing
    }
  }

  /**
   * Removes the last character of the field; one character leaves it empty, and an empty field
   * stays empty.
   */
  public static void deleteLastChar(EditText editText) {
    StringBuilder str = new StringBuilder(editText.getText());
    int length = str.length();
    if (length > 1) {
      str.delete(length - 1, length);
    }
    else if (length > 0) {
      str.setLength(0);
    }
    editText.setText(str);
  }

  /**
   * Returns null when the download fails with an IOException; createFromStream itself can also
   * return null for data it cannot decode.
   */
  public static Drawable loadDrawableFromUrl(final Context context, final String url) {
    Drawable d = null;
    try (InputStream urlStream = (InputStream) fetchUrlContent(url)) {
      d = Drawable.createFromStream(urlStream, "src");
    }
    catch (final IOException ignored) {}
    return d;
  }

  /**
   * Logs out in place: clears the session, tears down the tab host, hides the tabs, shows the
   * login layout and clears the cache. activity must be a TabActivity containing
   * tab_relative_layout and login_page.
   */
  public static void returnToLogin(Activity activity) {
    try {
      // State is cleared before the UI changes, so an exception later in the sequence still leaves
      // the session reset.
      resetSession();
      RelativeLayout tab_relative_layout = (RelativeLayout)activity.
        findViewById(R.id.tab_relative_layout);
      RelativeLayout login_page = (RelativeLayout)activity.
        findViewById(R.id.login_page);
      ((TabActivity) activity).getTabHost().clearAllTabs();
      ((TabActivity) activity).getLocalActivityManager().removeAllActivities();
      // The tab area is made INVISIBLE rather than GONE, so it keeps its place in the layout under
      // the login page.
      tab_relative_layout.setVisibility(View.INVISIBLE);
      login_page.setVisibility(View.VISIBLE);
      AppUtils.clearCache(activity);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the expiry message, calls PushHelper.reset, then returns to login. The dialog is built
   * before the tabs are torn down, on the same activity.
   */
  public static void handleSessionExpired(Activity activity) {
    try {
      // showMessageDialog catches its own errors, so a failed dialog does not stop the logout
      // steps that follow.
      AppUtils.showMessageDialog(activity.getString(R.string.session_expiryed),
        activity);
      PushHelper.reset();
      AppUtils.returnToLogin(activity);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void showMessageDialog(final String message, final Context context) {
    try {
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
      // Not cancelable, so back and outside touches do nothing and only the OK button closes it;
      // AlertDialog buttons dismiss the dialog even with an empty listener.
      dialogBuilder.setCancelable(false);
      dialogBuilder.setMessage(message);
      // The button label comes from the ok_zh string resource.
      dialogBuilder.setNeutralButton(context.getString(R.string.ok_zh),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
      dialogBuilder.show();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Short toast; must be called on the UI thread.
   */
  public static void showToast(final String message, final Context context) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * The address of the active network interface, as getLocalIpAddress finds it; "" when the
   * device has none, i.e. no connection.
   */
  public static String getNetworkStatus() {
    String address = getLocalIpAddress();
    return (address == null) ? "" : address;
  }

  /**
   * Forgets the login in progress: the session state as resetSession clears it, and the cache.
   */
  public static void clearLoginSession(Context context) {
    resetSession();
    clearCache(context);
  }

  /** False for null and for text that is empty or only blanks. */
  public static boolean hasValue(String value) {
    return value != null && value.trim().length() > 0;
  }

  /**
   * Writes the current versionCode, replacing the file that loadLanguageSetting reads.
   */
  public static void saveDefaultLanguage(Context context) {
    try {
      FileOutputStream fout = context.openFileOutput("LanguageFile.txt", Context.MODE_PRIVATE);
      fout.write(AppGlobals.AppState.versionCode.getBytes());
      fout.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes any given code without checking it; loadLanguageSetting later treats anything but "EN"
   * or "GB" as "ZH".
   */
  public static void saveLanguageCode(Context context, String code) {
    try {
      FileOutputStream fout = context.openFileOutput("LanguageFile.txt", Context.MODE_PRIVATE);
      fout.write(code.getBytes());
      fout.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Overwrites UserID.txt with the current poemsId, which loadUserId reads back.
   */
  public static void saveUserId(Context context) {
    try {
      FileOutputStream fout = context.openFileOutput("UserID.txt", Context.MODE_PRIVATE);
      fout.write(AppGlobals.AppState.poemsId.getBytes());
      fout.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Delegates to LocaleHelper.wrap with the given code and returns whatever context it builds.
   */
  public static Context wrapContextLocale(Context context, String languageCode) {
    return LocaleHelper.wrap(context, languageCode);
  }

}
