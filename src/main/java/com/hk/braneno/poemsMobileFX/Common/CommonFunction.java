/*
 * Static helpers for the app's screens: number checks and formatting, number-keyboard editing of
 * an EditText, tab bar and menu layout, logout and cache cleanup, image and network fetching, and
 * a few device checks. Much of the code reads and writes the shared static state in Settings and
 * Settings.UserInfo, so results depend on what other screens set there, such as CurrentTab and the
 * EnabledTab flags. Language, settings and user ID are kept as small text files in app-private
 * storage, and each of the three file readers writes its file back from in-memory values when
 * reading fails. setLanguage then applies UserInfo.Language to the resources. RefreshMenu refills
 * the shared tabBtn array on each call before using it to scroll, and Logout runs ResetVariable
 * before tearing down the tabs.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.hk.braneno.poemsMobileFX.R;
import com.hk.braneno.poemsMobileFX.Settings;
import com.hk.braneno.poemsMobileFX.Settings.UserInfo;
import com.hk.braneno.poemsMobileFX.TabGroupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Holds only static helpers; none of the shown members use an instance of this Activity, so
 * callers invoke them through the class name.
 */
public class CommonFunction extends Activity {
	
	/**
	 * Running counts of visible tabs, filled by RefreshMenu in button order: each entry is the
	 * previous one plus 1 if that button is shown, or plus 0 if it is hidden. The array is shared
	 * across calls and fully overwritten each time.
	 */
	private static int[] tabBtn = new int[8];
	
	/**
	 * Accepts anything Double.parseDouble accepts, including surrounding whitespace, exponent
	 * forms like "1e3", "NaN" and "Infinity". A null argument throws inside parseDouble and is
	 * caught, so null gives false.
	 */
	public static boolean isNumeric(String str)
	{
	  try
	  {
	    Double.parseDouble(str);
	  }
	  catch(Exception e)
	  {
	    return false;
	  }
	  return true;
	}	
	
	/**
	 * The short-circuit keeps Double.valueOf from running on text that would throw. "NaN" passes
	 * isNumeric, but every comparison with NaN is false, so this method and its two siblings
	 * return false for it.
	 */
	public static boolean greaterThanZero(String str)
	{
		return isNumeric(str) && Double.valueOf(str) > 0;
	}
	
	public static boolean smallerThanZero(String str)
	{
		return isNumeric(str) && Double.valueOf(str) < 0;
	}
	
	public static boolean greaterThanEqualZero(String str)
	{
		return isNumeric(str) && Double.valueOf(str) >= 0;
	}
	
	/**
	 * Only plain 32-bit whole numbers with an optional sign pass. "12.0", "3e2" and out-of-range
	 * text such as "2147483648" all fail here, unlike isNumeric.
	 */
	public static boolean isInteger(String str) {  
	      try {  
	         Integer.parseInt(str);  
	      }  
	      catch (Exception e) {  
	         return false;  
	      }  
	      return true;  
	   }	
	
	/**
	 * Returns the first non-loopback address in enumeration order over the interfaces and their
	 * addresses, which may be IPv4 or IPv6. An empty string means no such address was found or a
	 * SocketException occurred.
	 */
	public static String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    return inetAddress.getHostAddress().toString();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e("getLocalIpAddress", ex.toString());
	    }			    
	    return "";
	}	
	
	/**
	 * Maps UserInfo.Language to a config locale: "EN" gives English, "GB" gives simplified
	 * Chinese, and any other value, "ZH" included, gives traditional Chinese. context is cast to
	 * Activity, so another kind of Context throws ClassCastException.
	 */
	public static void setLanguage(Context context) {
		Log.d("set Language", UserInfo.Language);
		
		// The process default locale is built from the lowercased code, e.g. "GB" gives new
		// Locale("gb"). This is separate from the config locale chosen below.
		Locale.setDefault(new Locale(UserInfo.Language.toLowerCase()));

		Configuration config = new Configuration();

		if (Settings.UserInfo.Language.equals("EN")){
		   config.locale = Locale.ENGLISH;
		}else if (Settings.UserInfo.Language.equals("GB")){
		   config.locale =Locale.SIMPLIFIED_CHINESE;
		}else{
			config.locale =Locale.TRADITIONAL_CHINESE;
		}
		((Activity)context).getBaseContext().getResources().updateConfiguration(config, ((Activity)context).getBaseContext().getResources().getDisplayMetrics());      		
		
		Resources resources = context.getResources();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
			
	}
	
	/**
	 * Overwrites LanguageFile.txt in app-private storage with UserInfo.Language in the platform
	 * default charset. Errors are only printed and are not reported to the caller.
	 */
	public static void saveToLanguageFile(Context context)
	{	
		try {
			FileOutputStream outputStream = context.openFileOutput("LanguageFile.txt", context.MODE_PRIVATE);
    		byte[] b = Settings.UserInfo.Language.getBytes();
    		outputStream.write(b);
    		outputStream.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the given code to the same file in the same format as the one-argument overload, but
	 * leaves UserInfo.Language unchanged.
	 */
	public static void saveToLanguageFile(Context context, String Language)
	{	
		try {
			FileOutputStream outputStream = context.openFileOutput("LanguageFile.txt", context.MODE_PRIVATE);
    		byte[] b = Language.getBytes();
    		outputStream.write(b);
    		outputStream.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads at most 1024 bytes in a single read, then normalises: only an exact "EN" or "GB" is
	 * kept, and any other text, even with a trailing newline, becomes "ZH". When the file is
	 * missing or empty, read returns -1 or open throws, the catch sets "ZH" and saves it, so the
	 * next call finds the file.
	 */
	public static void getLocaleFromFile(Context context)
	{
		try {
			FileInputStream inputStream = context.openFileInput("LanguageFile.txt");
			
			byte[] buffer = new byte[1024];
			int length=inputStream.read(buffer);
			inputStream.close();
			String lang=new String(buffer,0,length); 
			
			if (lang.equals("EN") || lang.equals("GB")){
				Settings.UserInfo.Language = lang;
			}else{
				Settings.UserInfo.Language = "ZH";
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			Settings.UserInfo.Language = "ZH";
			saveToLanguageFile(context);
		}		
	}
	
	/**
	 * Parses the name:value pairs, separated by semicolons, that saveSettingsToFile writes. For
	 * example "A:1;B:0;" splits into "A:1" and "B:0", because split drops the trailing empty
	 * piece. Only four names are read back; the two price feed server entries are not applied
	 * here.
	 */
	public static void getSettingsFromFile(Context context)
	{
		try {
			FileInputStream inputStream = context.openFileInput("POEMSSettings.txt");
			
			byte[] buffer = new byte[1024];
			int length=inputStream.read(buffer);
			inputStream.close();
			String settings=new String(buffer,0,length); 
			Log.d("POEMSSettings.txt",settings);
			
			String[] entries = settings.split(";");
			
			for (String entry:entries){
				// An entry without a colon has no index 1 and throws
				// ArrayIndexOutOfBoundsException, which jumps to the catch block. Values already
				// assigned from earlier entries stay in place.
				String[] itemValuePair = entry.split(":");
				String itemName = itemValuePair[0];
				String itemValue = itemValuePair[1];
				
				if (itemName.equals(Constant.SettingsItem.TradePage)){
					Settings.SettingsPage.HKStockTradePage = itemValue;
				}
				if (itemName.equals(Constant.SettingsItem.ChartDisplay)){
					Settings.SettingsPage.EnableHKStockChart = itemValue;
				}
				if (itemName.equals(Constant.SettingsItem.GCM_CheckBinding)){
					Settings.UserInfo.Notification.CheckBinding = itemValue;
				}
				if (itemName.equals("SavedTranPWD")){
					// Integer.valueOf throws on non-integer text, which also lands in the catch
					// block. Any integer other than 1 means false.
					Settings.UserInfo.SavedTranPWD = Integer.valueOf(itemValue) == 1;
				}				
			}

		} catch (Exception e) {
			// On any failure only HKStockTradePage is reset to its default. The full current
			// in-memory settings are then written, replacing the unreadable file.
			Settings.SettingsPage.HKStockTradePage = Constant.SettingsType.HKTradePage;
			saveSettingsToFile(context);
		}		
	}
	
	/**
	 * Rebuilds the whole file on each call, so this string fixes the field order. A value
	 * containing ";" splits its entry in two when read back, and a value containing ":" is cut at
	 * the first colon.
	 */
	public static void saveSettingsToFile(Context context)
	{	
		try {
			FileOutputStream outputStream = context.openFileOutput("POEMSSettings.txt", context.MODE_PRIVATE);
			
			String data = Constant.SettingsItem.TradePage + ":" + Settings.SettingsPage.HKStockTradePage + ";" +
							Constant.SettingsItem.ChartDisplay + ":" + Settings.SettingsPage.EnableHKStockChart + ";" + 
							Constant.SettingsItem.GCM_CheckBinding + ":" + Settings.UserInfo.Notification.CheckBinding + ";" +
							Constant.SettingsItem.FuturesPriceFeedServer + ":" + Settings.FuturePriceFeedServer + ";" +
							Constant.SettingsItem.ForeignFuturesPriceFeedServer + ":" + Settings.ForeignFuturePriceFeedServer + ";" +
							"SavedTranPWD" + ":" + (UserInfo.SavedTranPWD == true ? "1" : "0") + ";" ;

    		byte[] b = data.getBytes();
    		outputStream.write(b);
    		outputStream.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Loads PAcct_no from UserID.txt as raw text with no trimming. If the file is missing or
	 * empty, the catch writes the PAcct_no already in memory, which creates the file.
	 */
	public static void getUserIDFromFile(Context context)
	{
		try {
			FileInputStream inputStream = context.openFileInput("UserID.txt");
			
			byte[] buffer = new byte[1024];
			int length = inputStream.read(buffer);
			inputStream.close();
			String userid = new String(buffer, 0, length);
			UserInfo.PAcct_no = userid;
		} catch (Exception e) {
			e.printStackTrace();	
			
			saveToUserIDFile(context);
		}		
	}
	
	/**
	 * A null PAcct_no throws inside the try; the exception is printed and nothing is written.
	 */
	public static void saveToUserIDFile(Context context)
	{	
		try {
			FileOutputStream outputStream = context.openFileOutput("UserID.txt", context.MODE_PRIVATE);
    		byte[] b = UserInfo.PAcct_no.getBytes();
    		outputStream.write(b);
    		outputStream.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Takes only the language part of the default locale, uppercased, so "en" becomes "EN" and
	 * both Chinese variants become "ZH". This path never produces "GB".
	 */
	public static void getLocale(Context context)
	{
		try {
			Locale locale;

			locale = Locale.getDefault(); // get default locale
			Settings.UserInfo.Language = locale.getLanguage().toUpperCase();
			Log.d("get Locale", Settings.UserInfo.Language);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns whatever URL.getContent yields for the address; its type depends on the content
	 * handler, and ImageOperations casts it to InputStream.
	 */
	public static Object fetch(String address)
			throws MalformedURLException, IOException {
		URL url = new URL(address);
		return url.getContent();
	}	
	
	/**
	 * Decodes the fetched stream into a Drawable, which Drawable.createFromStream leaves null if
	 * the data cannot be decoded. Only MalformedURLException and IOException are caught, and both
	 * give null.
	 */
	public static Drawable ImageOperations(Context ctx, String url) {
		try {
			
			InputStream is = (InputStream) fetch(url);
			Drawable d = Drawable.createFromStream(is, "src");
			is.close();
			return d;
		} catch (MalformedURLException e) {			
			return null;
		} catch (IOException e) {
			return null;
		}
	}		
	
	/**
	 * Sets a 30000 ms read timeout; no connect timeout is set here. decodeStream returns null for
	 * data that is not an image, and I/O failures also return null, so callers must handle null
	 * either way.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url
	                .openConnection();
	        connection.setReadTimeout(30000);
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}	
	
	/**
	 * Shows a dialog that cannot be cancelled, so the back key does not close it; its one button
	 * only dismisses it. The call returns at once, so code after it runs while the dialog is still
	 * on screen. Failures, e.g. a context that cannot host a window, are printed.
	 */
	public static void MsgBox(String msg, Context context)
	{
		try {
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setCancelable(false);
		    builder.setMessage(msg);
		    builder.setNeutralButton(context.getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {

		    		}
		    });
		    builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
	/**
	 * Shows or hides each of the eight tab buttons from the EnabledTab flags, records running
	 * counts in tabBtn, and marks the button matching CurrentTab with tab_btn_active while the
	 * others get tab_selector. It then scrolls tab_bar. All eight buttons and tab_bar must be in
	 * the activity's layout, or findViewById returns null and the calls throw.
	 */
	public static void RefreshMenu(final Activity activity)
	{		
		final Button btnForeignFutureTab = (Button)activity.findViewById(R.id.btnForeignFutureTab);
		final Button btnFutureTab = (Button)activity.findViewById(R.id.btnFutureTab);		
		final Button btnFXTab = (Button)activity.findViewById(R.id.btnFXTab);	
		final Button btnBullionTab = (Button)activity.findViewById(R.id.btnBullionTab);	
		final Button btnStockOptionTab = (Button)activity.findViewById(R.id.btnStockOptionTab);	
		final Button btnHKStockTab = (Button)activity.findViewById(R.id.btnHKStockTab);	
		final Button btnForeignStockTab = (Button)activity.findViewById(R.id.btnForeignStockTab);	
		final Button btnIPOTab = (Button)activity.findViewById(R.id.btnIPOTab);	
		
		// Drives the scroll offset below; it stays 0 when CurrentTab matches no branch, e.g. the
		// "" that ResetVariable sets.
		int rtnTab = 0;
		if (Settings.UserInfo.EnabledTab.HKStock){
			// Worked example with only HKStock and Future enabled: tabBtn becomes
			// [1,1,2,3,3,3,3,3], because the foreign stock button below is also shown or hidden by
			// the HKStock flag.
			tabBtn[0] = 1;
			btnHKStockTab.setVisibility(View.VISIBLE);
		}else{
			tabBtn[0] = 0;
			btnHKStockTab.setVisibility(View.GONE);
		}

		if (Settings.UserInfo.EnabledTab.StockOption) 
		{
			btnStockOptionTab.setVisibility(View.VISIBLE);
			tabBtn[1] = tabBtn[0] + 1;
		}else{
			btnStockOptionTab.setVisibility(View.GONE);
			tabBtn[1] = tabBtn[0];
		}
		
		
		if (Settings.UserInfo.EnabledTab.HKStock){
			btnForeignStockTab.setVisibility(View.VISIBLE);
			tabBtn[2] = tabBtn[1] + 1;
		}else{
			btnForeignStockTab.setVisibility(View.GONE);
			tabBtn[2] = tabBtn[1];
		}
		
		if (Settings.UserInfo.EnabledTab.Future)
		{
			tabBtn[3] = tabBtn[2] + 1;
			btnFutureTab.setVisibility(View.VISIBLE);
		}else{
			tabBtn[3] = tabBtn[2];
			btnFutureTab.setVisibility(View.GONE);
		}
		
		if (Settings.UserInfo.EnabledTab.ForeignFuture)
		{
			btnForeignFutureTab.setVisibility(View.VISIBLE);
			tabBtn[4] = tabBtn[3] + 1;
		}else{
			btnForeignFutureTab.setVisibility(View.GONE);
			tabBtn[4] = tabBtn[3];
		}
		
		if (Settings.UserInfo.EnabledTab.FX)
		{
			btnFXTab.setVisibility(View.VISIBLE);
			tabBtn[5] = tabBtn[4] + 1;
		}else{	
			btnFXTab.setVisibility(View.GONE);
			tabBtn[5] = tabBtn[4];
		}
		
		if (Settings.UserInfo.EnabledTab.Gold)
		{
			btnBullionTab.setVisibility(View.VISIBLE);
			tabBtn[6] = tabBtn[5] + 1;
		}
		else{	
			btnBullionTab.setVisibility(View.GONE);
			tabBtn[6] = tabBtn[5];
		}
		
		if (Settings.UserInfo.EnabledTab.IPO)
		{
			btnIPOTab.setVisibility(View.VISIBLE);
			tabBtn[7] = tabBtn[6] + 1;
		}
		else{	
			btnIPOTab.setVisibility(View.GONE);
			tabBtn[7] = tabBtn[6];
		}	
		
		// Each branch sets all eight backgrounds, so only one button looks active, and its chosen
		// tabBtn entry becomes rtnTab.
		if (Settings.UserInfo.CurrentTab.equals("HKStock")){
			btnHKStockTab.setBackgroundResource(R.drawable.tab_btn_active);
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFXTab.setBackgroundResource(R.drawable.tab_selector);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_selector);
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_selector);
			btnIPOTab.setBackgroundResource(R.drawable.tab_selector);
			rtnTab = tabBtn[0];
		}else if (Settings.UserInfo.CurrentTab.equals("StockOption")) {
			btnHKStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFXTab.setBackgroundResource(R.drawable.tab_selector);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_selector);
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_btn_active);
			btnIPOTab.setBackgroundResource(R.drawable.tab_selector);
			rtnTab = tabBtn[1];
		}	
		
		// A new if chain starts here, so this test runs even after an earlier branch matched.
		// CurrentTab equals only one string, so at most one branch assigns rtnTab.
		if (Settings.UserInfo.CurrentTab.equals("ForeignStock")){
			btnHKStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFXTab.setBackgroundResource(R.drawable.tab_selector);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_btn_active);
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_selector);
			btnIPOTab.setBackgroundResource(R.drawable.tab_selector);
			rtnTab = tabBtn[1];
		}	
		
		if (Settings.UserInfo.CurrentTab.equals("Future"))
		{
			btnHKStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_selector);				
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFutureTab.setBackgroundResource(R.drawable.tab_btn_active);
			btnFXTab.setBackgroundResource(R.drawable.tab_selector);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_selector);	
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_selector);
			btnIPOTab.setBackgroundResource(R.drawable.tab_selector);
			rtnTab = tabBtn[2];
		}
		else if (Settings.UserInfo.CurrentTab.equals("ForeignFuture"))
		{
			btnHKStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_selector);				
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_btn_active);
			btnFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFXTab.setBackgroundResource(R.drawable.tab_selector);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_selector);	
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_selector);
			btnIPOTab.setBackgroundResource(R.drawable.tab_selector);
			rtnTab = tabBtn[3];
		}
		else if (Settings.UserInfo.CurrentTab.equals("FX"))
		{
			btnHKStockTab.setBackgroundResource(R.drawable.tab_selector);	
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_selector);	
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFXTab.setBackgroundResource(R.drawable.tab_btn_active);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_selector);	
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_selector);
			btnIPOTab.setBackgroundResource(R.drawable.tab_selector);
			rtnTab = tabBtn[4];
		}
		else if (Settings.UserInfo.CurrentTab.equals("Gold"))
		{
			btnHKStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_selector);						
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFutureTab.setBackgroundResource(R.drawable.tab_selector);			
			btnFXTab.setBackgroundResource(R.drawable.tab_selector);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_btn_active);	
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_selector);
			btnIPOTab.setBackgroundResource(R.drawable.tab_selector);
			rtnTab = tabBtn[5];
		}
		else if (Settings.UserInfo.CurrentTab.equals("IPO"))
		{
			btnHKStockTab.setBackgroundResource(R.drawable.tab_selector);
			btnForeignStockTab.setBackgroundResource(R.drawable.tab_selector);						
			btnForeignFutureTab.setBackgroundResource(R.drawable.tab_selector);
			btnFutureTab.setBackgroundResource(R.drawable.tab_selector);			
			btnFXTab.setBackgroundResource(R.drawable.tab_selector);	
			btnBullionTab.setBackgroundResource(R.drawable.tab_selector);	
			btnStockOptionTab.setBackgroundResource(R.drawable.tab_selector);
			btnIPOTab.setBackgroundResource(R.drawable.tab_btn_active);
			rtnTab = tabBtn[6];
		}
		
		// The target x is (rtnTab - 2) times 100 dp converted to pixels. For example, rtnTab 4 at
		// density 2.0 gives 2 * 200 = 400 px. An rtnTab below 2 gives a negative x, which
		// HorizontalScrollView clamps to 0.
		final HorizontalScrollView tab_bar = (HorizontalScrollView)activity.findViewById(R.id.tab_bar);
		float DpVal = 100;
		Resources activityResources = activity.getResources();
		DpVal =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100 , activityResources.getDisplayMetrics());
		final int scrollX = (int)(DpVal*(rtnTab-2));

		// post queues the scroll on the view's message queue, so it runs after the current work,
		// including the visibility changes made above.
		tab_bar.post(new Runnable() {
		    @Override
		    public void run() {
		    	tab_bar.scrollTo(scrollX, 0);
		    }
		});
		
	}
	
	/**
	 * Splits the height left after the two bars and a further 60 dp into three equal rows. For
	 * example, 1920 - 100 - 150 = 1670, minus 60 dp at density 3 (180 px) is 1490, and 1490 / 3 =
	 * 496 px per row after integer division. Nothing changes when the first difference is 0 or
	 * less.
	 */
	public static void ResizeMainMenu(Context context, Resources resources)
	{
		int rowHeight = Settings.device_height - Settings.poems_bar.Height - Settings.top_bar.Height;
		if (rowHeight > 0)
		{
			float pxVal = 60;
			pxVal =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 , resources.getDisplayMetrics());
			rowHeight = rowHeight - (Math.round(pxVal));
			rowHeight = rowHeight / 3;			
			
			Activity activity = (Activity)context;
			
			View row = activity.findViewById(R.id.manu_row1);		
			// Only the existing LayoutParams object is changed, without setLayoutParams or
			// requestLayout, so the new height takes effect on the next layout pass.
			LayoutParams params = row.getLayoutParams();
			params.height = rowHeight;

			row = activity.findViewById(R.id.manu_row2);		
			params = row.getLayoutParams();
			params.height = rowHeight;
			
			row = activity.findViewById(R.id.manu_row3);		
			params = row.getLayoutParams();
			params.height = rowHeight;			
		}
	}

	/**
	 * Clears login, agreement and enabled-tab state in UserInfo and sets Redirect. PAcct_no is not
	 * cleared, so the user ID survives logout, and isServiceNA is not reset.
	 */
	public static void ResetVariable()
	{
		UserInfo.LogingInBullion = false;
		UserInfo.isBullionLogin = false;
		UserInfo.isBullionAgreementAgreed = false;	
		UserInfo.isFutureAgreementAgreed = false;	
		UserInfo.isForeignFutureAgreementAgreed = false;	
		UserInfo.isForeignStockAgreementAgreed = false;	
		UserInfo.isStockOptionAgreementAgreed = false;	
		UserInfo.isHKStockAgreementAgreed = false;	
		UserInfo.isIPOAgreementAgreed = false;
		UserInfo.isIPOLoaded = false;
		UserInfo.isPhillipMartAgreementAgreed = false;
		UserInfo.isFXAgreementAgreed = false;
		// An empty CurrentTab makes RejectLogin take its logout branch, and makes RefreshMenu
		// leave every button background as it was.
		UserInfo.CurrentTab = "";	
		UserInfo.CurrentContract = null;
				
		UserInfo.EnabledTab.Future = false;
		UserInfo.EnabledTab.ForeignFuture = false;
		UserInfo.EnabledTab.FX = false;
		UserInfo.EnabledTab.Gold = false;
		UserInfo.EnabledTab.StockOption = false;
		UserInfo.EnabledTab.HKStock = false;
		UserInfo.EnabledTab.IPO = false;
		
		UserInfo.isSessionExpired =false;
		
		Settings.SettingsPage.Redirect = true;	
		
		UserInfo.OAcct_no = "";
		UserInfo.FAcct_no = "";
		UserInfo.FFAcct_no = "";
		UserInfo.FSAcct_no = "";
		UserInfo.XAcct_no = "";
		UserInfo.BAcct_no = "";	
		UserInfo.BUser_id = "";	
		UserInfo.XUser_id = "";	
		
		UserInfo.loginResult = "";
		
		// Runs after the clearing, so every account shown except PAcct_no prints empty.
		Log.d("acc", UserInfo.PAcct_no + "-O:" + UserInfo.OAcct_no + "-F:" + UserInfo.FAcct_no + "-FF:" + UserInfo.FFAcct_no + "-X:" + UserInfo.XAcct_no + "-B:" + UserInfo.BAcct_no);
	}
	
	/**
	 * Resets session state, clears all tabs and their hosted activities, shows login_page instead
	 * of the tab group, then empties the cache. activity must be a TabActivity containing
	 * tab_relative_layout and login_page. Any exception, such as a ClassCastException, is printed
	 * and skips the remaining steps, but ResetVariable has already run by then.
	 */
	public static void Logout(final Activity activity) 
	{		
		try {
			ResetVariable();
			RelativeLayout tab_group_layout = (RelativeLayout)activity.findViewById(R.id.tab_relative_layout);
			RelativeLayout login_layout = (RelativeLayout)activity.findViewById(R.id.login_page);		

	
			TabHost tabHost = ((TabActivity) activity).getTabHost();
			tabHost.clearAllTabs();
			LocalActivityManager mLocalActivityManager = ((TabActivity) activity).getLocalActivityManager();
			mLocalActivityManager.removeAllActivities();		

			tab_group_layout.setVisibility(View.INVISIBLE);
			login_layout.setVisibility(View.VISIBLE);
			
			trimCache(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the app cache directory recursively, the directory itself included, through
	 * deleteDir. Every exception is swallowed.
	 */
	public static void trimCache(Context context) {
	   try {
	      File dir = context.getCacheDir();
	      if (dir != null && dir.isDirectory()) {
	         deleteDir(dir);
	      }
	   } catch (Exception e) {
	   }
	}

	/**
	 * Deletes depth-first, children before their parent, because File.delete removes only empty
	 * directories. It stops at the first child that cannot be deleted and returns false, leaving
	 * the rest in place. For a plain file the loop is skipped and the file is simply deleted.
	 */
	public static boolean deleteDir(File dir) {
	   if (dir != null && dir.isDirectory()) {
	      String[] children = dir.list();
	      for (int i = 0; i < children.length; i++) {
	         boolean success = deleteDir(new File(dir, children[i]));
	         if (!success) {
	            return false;
	         }
	      }
	   }
	   return dir.delete();
	}	
	
	/**
	 * Always shows seven decimals with comma grouping, e.g. "1234.5" becomes "1,234.5000000", and
	 * non-numeric text gives "0.0000000". Rounding is DecimalFormat's default HALF_EVEN, and
	 * separator characters follow the default locale.
	 */
	public static String Digit8Format(String digit) {
		NumberFormat formatter = new DecimalFormat("###,###,###,###,##0.0000000");
		
		if (CommonFunction.isNumeric(digit)) {
			return formatter.format(Double.valueOf(digit));
		}else{
			return formatter.format(0);
		}
	}
	
	/**
	 * No grouping, at least one decimal and up to ten, with trailing optional zeros dropped: "12"
	 * gives "12.0" and "1.25" stays "1.25". Non-numeric text gives "0.0".
	 */
	public static String FFPriceFormat(String digit) {
		NumberFormat formatter = new DecimalFormat("##############0.0#########");
		
		if (CommonFunction.isNumeric(digit)) {
			return formatter.format(Double.valueOf(digit));
		}else{
			return formatter.format(0);
		}
	}
	
	/**
	 * Two fixed decimals with grouping, e.g. "1234567.891" gives "1,234,567.89"; non-numeric text
	 * gives "0.00".
	 */
	public static String CurrencyFormat(String digit) {
		NumberFormat formatter = new DecimalFormat("###,###,###,###,##0.00");
		
		if (CommonFunction.isNumeric(digit)) {
			return formatter.format(Double.valueOf(digit));
		}else{
			return formatter.format(0);
		}
	}
	
	/**
	 * Two fixed decimals without grouping, e.g. "1234.5" gives "1234.50"; non-numeric text gives
	 * "0.00".
	 */
	public static String PriceFormat(String digit) {
		NumberFormat formatter = new DecimalFormat("##############0.00");
		
		if (CommonFunction.isNumeric(digit)) {
			return formatter.format(Double.valueOf(digit));
		}else{
			return formatter.format(0);
		}
	}	
	
	/**
	 * Has no numeric check; a null argument makes DecimalFormat.format throw
	 * IllegalArgumentException.
	 */
	public static String PriceFormat(Double digit) {
		NumberFormat formatter = new DecimalFormat("##############0.00");
		return formatter.format(digit);
	}	
	
	/**
	 * Double.valueOf unboxes its argument, so a null argument throws NullPointerException there.
	 */
	public static String CurrencyFormat(Double digit) {
		NumberFormat formatter = new DecimalFormat("###,###,###,###,##0.00");
		return formatter.format(Double.valueOf(digit));
	}	
	
	/**
	 * Groups digits, forces no decimals and keeps up to ten optional ones: "1234.5" gives
	 * "1,234.5", "1000" gives "1,000", and "0.5" gives ".5" because no integer digit is required.
	 * There is no isNumeric check, so non-numeric text throws NumberFormatException.
	 */
	public static String FSCurrencyFormat(String digit) {		
		NumberFormat formatter = new DecimalFormat("###,###,###,###,###.##########");
		return formatter.format(Double.valueOf(digit));
	}	
	
	public static String FSCurrencyFormat(Double digit) {		
		NumberFormat formatter = new DecimalFormat("###,###,###,###,###.##########");
		return formatter.format(Double.valueOf(digit));
	}	
	
	/**
	 * Null or empty input gives "". Otherwise the default-locale NumberFormat groups digits and
	 * keeps at most three fraction digits, e.g. "1234.5678" gives "1,234.568" in an English
	 * locale. Text that fails to parse is returned unchanged.
	 */
	public static String GetInstance(String digit)
	{
		if (digit == null || digit.length() == 0 ) {
			return "";
		}else{
			try {
				NumberFormat nf = NumberFormat.getInstance();
				digit = nf.format(Double.valueOf(digit));
			} catch (Exception e) {
			}
			return digit;
		}
	}
	
	/**
	 * Exactly three decimals without grouping, e.g. "2.5" gives "2.500". Unparseable text or null
	 * is returned as given, because the exception is swallowed.
	 */
	public static String FormatThree(String digit)
	{
		try {
			DecimalFormat nf = new DecimalFormat("0.000");
			digit = nf.format(Double.valueOf(digit));
		} catch (Exception e) {}
		return digit;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException to the caller for decimals, commas or null. The
	 * pattern adds no grouping, e.g. "-42" stays "-42".
	 */
	public static String IntegerFormat(String digit){
		return new DecimalFormat("######").format(Integer.valueOf(digit));
	}
	
	
	/**
	 * Commas are removed first, so already formatted text can be formatted again: "1,234,567"
	 * comes back as "1,234,567". Decimals or values outside int range throw.
	 */
	public static String IntQtyFormat(String digit)
	{		
		digit = digit.replace(",", "");
		return new DecimalFormat("###,###,###,###,###,###").format(Integer.valueOf(digit));
	}	
	
	/**
	 * Routes by CurrentTab. An empty value logs out the caller's parent activity; a listed tab
	 * name requires context to be a TabGroupActivity and sends it to that tab's home. Any other
	 * value, "ForeignStock" included, does nothing.
	 */
	public static void RejectLogin(Context context)
	{	
		if (Settings.UserInfo.CurrentTab.equals("")){
			Activity activity = ((Activity)context).getParent();
			Logout(activity);
		}else if (Settings.UserInfo.CurrentTab.equals("HKStock")){
			TabGroupActivity activity = (TabGroupActivity)context;		
			activity.goToHKStockTabHome();
		}else if (Settings.UserInfo.CurrentTab.equals("StockOption")) {
			TabGroupActivity activity = (TabGroupActivity)context;
			activity.goToStockOptionTabHome();
		}else if (Settings.UserInfo.CurrentTab.equals("ForeignFuture")){
			TabGroupActivity activity = (TabGroupActivity)context;		
			activity.goToForeignFutureTabHome();			
		}else if (Settings.UserInfo.CurrentTab.equals("Future")){
			TabGroupActivity activity = (TabGroupActivity)context;		
			activity.goToFutureTabHome();
		}else if (Settings.UserInfo.CurrentTab.equals("FX")){
			TabGroupActivity activity = (TabGroupActivity)context;		
			activity.goToFXTabHome();
		}else if (Settings.UserInfo.CurrentTab.equals("Gold")){
			TabGroupActivity activity = (TabGroupActivity)context;		
			activity.goToGoldTabHome();
		}else if (Settings.UserInfo.CurrentTab.equals("IPO")){
			TabGroupActivity activity = (TabGroupActivity)context;		
			activity.goToIPOTabHome();
		}
	}
	
	/**
	 * Removes the last character of the whole text, whatever the cursor or selection, and sets the
	 * text again. Both branches drop exactly one character, and empty text stays empty.
	 */
	public static void HandleEditTextBackspace(EditText EditText)
	{
		CharSequence editable = EditText.getText();
        int len = editable.length();
        StringBuilder stringBuilder = new StringBuilder(editable);

        if(len>1) {
            stringBuilder.delete(len-1, len);
        }else if(len>0){
            stringBuilder.setLength(0);
        }
        EditText.setText(stringBuilder);
	}
	
	
	/**
	 * Bullion variant: -1 and -2 step by 0.1 at one decimal place with HALF_UP rounding, or by 1
	 * when decimals are off.
	 */
	public static void handleCharacterBullionQty(NumKeyboard mKeyboard,EditText Q_Text,int primaryCode, boolean C_isDecimal, boolean C_isNegative) {
		// This trimmed copy of the text is what every branch below reads; all edits go directly to
		// Q_Text.
		String C_buffer = Q_Text.getText().toString().trim();
		switch (primaryCode) {
		case -5: //backspace
			HandleEditTextBackspace(Q_Text);
			break;
		// Code -3 only hides the keyboard and leaves the text unchanged.
		case -3:
			mKeyboard.setVisibility(View.GONE);
			break;
		case -1: //increase
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}else{
				if (C_isDecimal){
					// Both operands are rounded to one decimal before adding, so "2.34" rounds to
					// 2.3 and adding 0.1 gives "2.4". Text that BigDecimal cannot parse, such as
					// ".", throws NumberFormatException.
					Q_Text.setText(new BigDecimal(C_buffer).setScale(1, RoundingMode.HALF_UP).add(new BigDecimal(String.valueOf(0.1)).setScale(1,RoundingMode.HALF_UP)).toString());
				}else{
					// With decimals off, the text must be a plain int, or Integer.valueOf throws.
					Q_Text.setText(String.valueOf(Integer.valueOf(C_buffer)+1));
				}
			}
			break;
		case -2: //decrease
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}else{
				if (C_isDecimal){
						BigDecimal val = new BigDecimal(C_buffer).setScale(1, RoundingMode.HALF_UP);
						// A step happens only when the rounded value is above zero, so "0.1"
						// becomes "0.0" and a further press changes nothing. C_isNegative is not
						// consulted, so this key never makes the value negative.
						if (val.doubleValue() > 0){
							Q_Text.setText(val.add(new BigDecimal(String.valueOf(-0.1)).setScale(1, RoundingMode.HALF_UP)).toString());
						}
					}else{
						int iVal = Integer.valueOf(C_buffer);
						// Integer mode likewise stops at 0.
						if (iVal > 0) {
							Q_Text.setText(String.valueOf(iVal-1));
						}
					}
			}
			break;
		// Only fills an empty field with "0"; any other text is left as is.
		case 4: // Clear
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}
			break;
		case 46: // .
			// A point is added only when decimals are allowed and the text has none yet. An active
			// selection empties the whole field first, so the result is just ".".
			if (C_isDecimal) {
				if (!C_buffer.contains(".")) {
					if (Q_Text.hasSelection()) {
						Q_Text.setText("");
					}
					Q_Text.append(".");
				}
			}
			break;
		case 45: //-(negative)				
			if (!C_buffer.equals("")) {
				//代表目前是負數
				if (C_buffer.contains("-")) {
					// Any "-" in the text is treated as a leading sign and the first character is
					// dropped, so "-5" becomes "5" and the key toggles the sign.
					String newval = (String) C_buffer.subSequence(1, C_buffer.length());
					Q_Text.setText(newval);
				}else{
					// A sign can only be added when C_isNegative is true; otherwise the method
					// returns with no change.
					if (C_isNegative == false) {
						return;
					}else {
						Q_Text.setText("-"+C_buffer);
					}
				}
			}
			break;			

		// Any other code is appended as its char, e.g. 55 appends "7". An active selection clears
		// the whole field first, not just the selected part.
		default:
			if (Q_Text.hasSelection()) {
				Q_Text.setText("");
			}
			char code = (char) primaryCode;
			Q_Text.append(String.valueOf(code));
			break;
		}
	}
	
	/**
	 * Steps by 1. In decimal mode it uses double arithmetic, so "2.5" becomes "3.5" and "2"
	 * becomes "3.0". The other keys behave as in the bullion variant.
	 */
	public static void handleCharacter(NumKeyboard mKeyboard,EditText Q_Text,int primaryCode, boolean C_isDecimal, boolean C_isNegative) {
		String C_buffer = Q_Text.getText().toString().trim();
		switch (primaryCode) {
		case -5: //backspace
			HandleEditTextBackspace(Q_Text);
			break;
		case -3:
			mKeyboard.setVisibility(View.GONE);
			break;
		case -1: //increase
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}else{
				if (C_isDecimal){
					// String.valueOf(double) switches to exponent form at ten million, e.g.
					// "9999999" plus 1 gives "1.0E7".
					Q_Text.setText(String.valueOf(Double.valueOf(C_buffer)+1));
				}else{
					Q_Text.setText(String.valueOf(Integer.valueOf(C_buffer)+1));
				}
			}
			break;
		case -2: //decrease
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}else{
				if (C_isDecimal){
						Double val = Double.valueOf(C_buffer);
						// Without C_isNegative the value must be at least 1 to step, so the result
						// never drops below 0. For example, 0.5 stays 0.5 while 1 becomes 0.0.
						if (val >= 1 || C_isNegative){
							val = val - 1;
							Q_Text.setText(String.valueOf(val));
						}
					}else{
						int iVal = Integer.valueOf(C_buffer);
						if (iVal >= 1 || C_isNegative) {
							iVal = iVal - 1;
							Q_Text.setText(String.valueOf(iVal));
						}
					}
			}
			break;
		case 4: // Clear
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}
			break;
		case 46: // .
			if (C_isDecimal) {
				if (!C_buffer.contains(".")) {
					if (Q_Text.hasSelection()) {
						Q_Text.setText("");
					}
					Q_Text.append(".");
				}
			}
			break;
		case 45: //-(negative)				
			if (!C_buffer.equals("")) {
				//代表目前是負數
				if (C_buffer.contains("-")) {
					String newval = (String) C_buffer.subSequence(1, C_buffer.length());
					Q_Text.setText(newval);
				}else{
					if (C_isNegative == false) {
						return;
					}else {
						Q_Text.setText("-"+C_buffer);
					}
				}
			}
			break;			

		default:
			if (Q_Text.hasSelection()) {
				Q_Text.setText("");
			}
			char code = (char) primaryCode;
			Q_Text.append(String.valueOf(code));
			break;
		}
	}
	
	/**
	 * Steps by m_increment. Unlike the other two variants, the text is not trimmed, so surrounding
	 * spaces reach the parsers.
	 */
	public static void handleCharacter(NumKeyboard mKeyboard,EditText Q_Text,int primaryCode, boolean C_isDecimal, boolean C_isNegative, double m_increment) {
		String C_buffer = Q_Text.getText().toString();
		switch (primaryCode) {
		case -5: //backspace
			HandleEditTextBackspace(Q_Text);
			break;
		case -3:
			// Here -3 also fills an empty field with "0" before hiding the keyboard.
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}
			mKeyboard.setVisibility(View.GONE);
			break;
		case -1: //increase
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}else{
				if (C_isDecimal){
					// The scale depends on CurrentTab: HKStock, StockOption and IPO use three
					// decimals, and every other tab uses eight. Both operands are rounded HALF_UP
					// to that scale, so on HKStock "1.23" plus 0.01 gives 1.230 + 0.010 = "1.240".
					if(UserInfo.CurrentTab.equals("HKStock") || UserInfo.CurrentTab.equals("StockOption") || UserInfo.CurrentTab.equals("IPO")){
						Q_Text.setText(new BigDecimal(C_buffer).setScale(3, RoundingMode.HALF_UP).add(new BigDecimal(String.valueOf(m_increment)).setScale(3,RoundingMode.HALF_UP)).toString());
					}else{
						Q_Text.setText(new BigDecimal(C_buffer).setScale(8, RoundingMode.HALF_UP).add(new BigDecimal(String.valueOf(m_increment)).setScale(8,RoundingMode.HALF_UP)).toString());
					}
				}else{
					// The increment is cast to int, which drops any fraction, so an increment of
					// 2.5 steps by 2.
					Q_Text.setText(String.valueOf(String.valueOf(Integer.valueOf(C_buffer)+(int)m_increment)));
				}
			}
			break;
		case -2: //decrease
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}else{
				if (C_isDecimal){
						Double val = Double.valueOf(C_buffer);
						// The floor check compares the value with one step. Without C_isNegative,
						// a value below the step, e.g. 0.004 with step 0.005, is left unchanged,
						// so the result does not go below zero.
						if (val >= m_increment || C_isNegative){
							if(UserInfo.CurrentTab.equals("HKStock") || UserInfo.CurrentTab.equals("StockOption") || UserInfo.CurrentTab.equals("IPO")){
								Q_Text.setText(new BigDecimal(C_buffer).setScale(3, RoundingMode.HALF_UP).subtract(new BigDecimal(String.valueOf(m_increment)).setScale(3, RoundingMode.HALF_UP)).toString());
							}else{
								Q_Text.setText(new BigDecimal(C_buffer).setScale(8, RoundingMode.HALF_UP).subtract(new BigDecimal(String.valueOf(m_increment)).setScale(8, RoundingMode.HALF_UP)).toString());
							}
						}
					}else{
						int iVal = Integer.valueOf(C_buffer);
						// iVal is compared with the unrounded double increment, while the
						// subtraction uses the int-cast step.
						if (iVal >= m_increment || C_isNegative) {
							iVal = iVal - (int)m_increment;
							Q_Text.setText(String.valueOf(iVal));
						}
					}
			}
			break;
		case 4: // Clear
			if (C_buffer.equals("")) {
				Q_Text.setText("0");
			}
			break;
		case 46: // .
			if (C_isDecimal) {
				if (!C_buffer.contains(".")) {
					if (Q_Text.hasSelection()) {
						Q_Text.setText("");
					}
					Q_Text.append(".");
				}
			}
			break;
		case 45: //-(negative)				
			if (!C_buffer.equals("")) {
				//代表目前是負數
				if (C_buffer.contains("-")) {
					String newval = (String) C_buffer.subSequence(1, C_buffer.length());
					Q_Text.setText(newval);
				}else{
					if (C_isNegative == false) {
						return;
					}else {
						Q_Text.setText("-"+C_buffer);
					}
				}
			}
			break;			

		default:
			if (Q_Text.hasSelection()) {
				Q_Text.setText("");
			}
			char code = (char) primaryCode;
			Q_Text.append(String.valueOf(code));
			break;
		}
	}	
	
	/**
	 * Returns true only when Contract_Code is non-null. Otherwise, including when contract itself
	 * is null and the NullPointerException is caught, it shows the no_contract message and returns
	 * false.
	 */
	public static boolean checkAvailableContract(PriceObject contract, Context context){
		boolean available = false;
		
		try{
			if(contract.Contract_Code != null){
				available = true;
			}else{
				CommonFunction.MsgBox(context.getString(R.string.no_contract),context);
			}
		}catch(Exception e){
			e.printStackTrace();
			CommonFunction.MsgBox(context.getString(R.string.no_contract),context);
		}
		return available;
	}
	
	
	/**
	 * Appends a centred no_orders row to order_status_panel in context's layout. c builds the
	 * TextView, context builds the wrapping LinearLayout, and r supplies the string, color and
	 * background. Existing rows are not cleared, so calling it twice adds two rows.
	 */
	public static void addEmptyOrderRow(Context context, Context c, Resources r){
		Activity activity = (Activity)context;	
		LinearLayout order_status_panel = (LinearLayout)activity.findViewById(R.id.order_status_panel);
		
		TextView mTextView = new TextView(c, null);
		mTextView.setText(r.getString(R.string.no_orders));
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(r.getColor(R.color.record_font_color)); 							 																									 									    

        LinearLayout mLinearLayout = new LinearLayout (context,null);
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLinearLayout.addView(mTextView);
        mLinearLayout.setBackgroundResource(R.drawable.record_bg);
        
        order_status_panel.addView(mLinearLayout);
	}	
	
	/**
	 * An exact, case-sensitive match sets the shared isSessionExpired flag. Within this class only
	 * ResetVariable sets it back to false. A null errorMsg throws.
	 */
	public static boolean CheckSession(String errorMsg) {
		if (errorMsg.equals("SESSIONEXPIRED")) {			
			UserInfo.isSessionExpired = true;
			return true;
		}else{
			return false;
		}
	}	
	
	/**
	 * Sets isServiceNA on an exact match; nothing in this class resets it.
	 */
	public static boolean CheckIsServiceNA(String errorMsg) {
		if (errorMsg.equals("ServiceNA")) {			
			UserInfo.isServiceNA = true;
			return true;
		}else{
			return false;
		}
	}	
	
	/**
	 * MsgBox returns at once, so Logout runs while the expiry message is still on screen.
	 */
	public static void LogoutBySessionExpired(Activity activity) {
		try {
			MsgBox(activity.getString(R.string.session_expiryed), activity); 
			Logout(activity);  
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Scans BidSizeList in order and returns BideSize for the first band where StartProceed <=
	 * proceed < EndProceed. Because upper bounds are exclusive, a price equal to a band's
	 * EndProceed falls to the next band. A price outside every band, or an empty list, gives
	 * 0.005.
	 */
	public static Double GetHKStockSpread(Double proceed)
	{
		for(StockBidSize stockBidSize : UserInfo.BidSizeList){
			if (proceed >= stockBidSize.StartProceed && proceed < stockBidSize.EndProceed){
				return stockBidSize.BideSize;
			}
		}	

		return 0.005;
	}
	
	/**
	 * Non-numeric text gets the same 0.005 default instead of throwing.
	 */
	public static Double GetHKStockSpread(String proceed){
		if (isNumeric(proceed)){
			Double dProceed = Double.valueOf(proceed);
			return GetHKStockSpread(dProceed);
		}else{
			return 0.005;
		}
	}
	
	/**
	 * Converts through the string form and then an int cast, which truncates toward zero: 2.9
	 * gives 2 and -2.9 gives -2. NaN gives 0, and out-of-range values clamp to Integer.MAX_VALUE
	 * or MIN_VALUE. A null argument becomes the string "null", whose parse throws and leaves 0.
	 */
	public static Integer DoubleToInteger(Double number)
	{
		Integer returnNumber = 0;
		try{
			String integerNumber = String.valueOf(number);
			returnNumber = (int) Double.parseDouble(integerNumber);
		}catch(NumberFormatException ex){

		}
		
		return returnNumber;
	}
	
	/**
	 * Returns false whenever Play services is not fully available, whether or not the error is
	 * user-recoverable; only the non-recoverable case is logged. Any exception is shown in a
	 * dialog and also returns false.
	 */
	public static boolean checkPlayServices(Context context) {
		try{
		   int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		   if (resultCode != ConnectionResult.SUCCESS) {
		       if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		           Log.i("gcm", "This device is not supported.");
		       }
		       return false;
		   }
		   return true;
		}catch(Exception ex){
			MsgBox(ex.getMessage(),context);
			ex.printStackTrace();
			return false;
		}
	}	
	
	/**
	 * Looks up this app's own package; -1 means the lookup failed.
	 */
	public static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return -1;
	    }
	}	
	
	/**
	 * Reads the media DATA column for the URI from the first row. The finally block closes the
	 * cursor whether the method returns or throws. Exceptions are not caught, so a null cursor, a
	 * missing column or an empty result reaches the caller.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
	    Cursor cursor = null;
	    try { 
	        String[] proj = { MediaStore.Images.Media.DATA };
	        cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	}
	
	/**
	 * ScaleSize is a factor applied to both axes, not a target size, so 2000x1500 with 0.5 becomes
	 * 1000x750. Images no larger than 1000 px on either side are returned unscaled, as the same
	 * object.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, float ScaleSize) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float newWidth = ScaleSize;
		float newHeight = ScaleSize;	
		boolean TooBig = IsPhotoTooBig(bm);
		
		if (!TooBig){
			return bm;
		}else{
			// CREATE A MATRIX FOR THE MANIPULATION
			Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(newWidth, newHeight);

			// "RECREATE" THE NEW BITMAP
			return Bitmap.createBitmap(bm, 0, 0, width, height,  matrix, false);
		}
	}
	
	/**
	 * A photo counts as too big when either side is above 1000 px, so 1000x1000 passes and 1001x10
	 * does not.
	 */
	public static boolean IsPhotoTooBig(Bitmap bm) {
		int PhotoThreshold = 1000;
		int width = bm.getWidth();
		int height = bm.getHeight();
		Log.d(" width  - height",width + " - " + height);
		if (width > PhotoThreshold || height > PhotoThreshold){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only ASCII letters and digits are allowed, and the first other character, such as a space or
	 * "_", ends the scan with false. An empty password returns true.
	 */
	public static boolean CheckPasswordCharCorrect(String password) {
		boolean valid = true;
		char[] passwordChars = password.toCharArray();
		
		for (char c : passwordChars)
		{
			if("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(String.valueOf(c)) == false){
				valid = false;
				break;
			}
		}
		return valid;
	}
	
	/**
	 * A null base URL loads the page as about:blank, so relative links and resources in the HTML
	 * have nothing to resolve against.
	 */
	public static void setWebViewHtml(WebView webView, String html){
	    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	
	/**
	 * Scans installed packages, including uninstalled ones that still keep data
	 * (GET_UNINSTALLED_PACKAGES), for either of the two listed package names, and returns true on
	 * the first match.
	 */
	public static boolean checkGooglePlayStoreExisted(Context context){
		for (PackageInfo pkg : context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
		    if(pkg.packageName.equals("com.google.market") || pkg.packageName.equals("com.android.vending")) {
		        return true;
		    }
		}
		
		return false;
	}
}
