/*
 * Keeps a local SQLite cache of a lookup tree of categories, commodities, contract types, expiries
 * and strike prices, plus per-account landing tab settings. Every query goes through the static
 * database field, which onOpen or getDatabase fills, so one of them must run before the other
 * methods. Each isXCurrent method counts the rows for its key whose LastUpdateTime equals
 * AppGlobals.AppState.tabName, and deletes that key's rows when none match. It returns whether the
 * cached rows can be used, and the matching getter reads rows with the same LastUpdateTime filter.
 * Failures inside the cursor loops are printed rather than thrown, giving empty or partial
 * results.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hk.braneno.poemsMobileFX.AppGlobals;

import java.util.ArrayList;

public class PoemsDatabase extends SQLiteOpenHelper {
	/**
	 * Shared by every instance and cleared only by close() once the connection is no longer open;
	 * the query methods read it directly.
	 */
	public static SQLiteDatabase database = null;
	public PoemsDatabase(Context context){
		// Database file POEMS_FrontEnd.db at schema version 3; opening a file stored at a lower
		// version runs onUpgrade.
		super(context, "POEMS_FrontEnd.db", null, 3);
		System.out.println("SQLite(Context context)");
	}
	/**
	 * Opens a writable connection on first use and caches it in the static field; onOpen also sets
	 * the field, so later calls reuse the same connection.
	 */
	public SQLiteDatabase getDatabase(){
		if(database == null){
			database = getWritableDatabase();
		}
		return database;
	}
	
	/**
	 * Reads the landing tab choices saved for the account in AppGlobals.AppState.poemsId. Only
	 * the LandingProduct and LandingPage items are applied; any other item is ignored.
	 */
	public void loadLandingSettings() {
		try{
			// The account id is bound as text, so every saved Item and Value row for that account
			// comes back in one cursor.
			Cursor cursor = database.rawQuery("select Item, Value from Settings where AccountCode = ? ", new String[]{String.valueOf(AppGlobals.AppState.poemsId)});
			if (cursor != null) {
				// The result of moveToFirst is not checked; the getCount test inside the loop
				// keeps an empty result from reading a row, and moveToNext then ends the loop.
				cursor.moveToFirst();
				do {
					if(cursor.getCount() > 0){
						if(cursor.getString(0).equals("LandingProduct")){
							AppGlobals.NavConstants.tabQuote = cursor.getString(1);
						}
						if(cursor.getString(0).equals("LandingPage")){
							AppGlobals.NavConstants.tabHome = cursor.getString(1);
						}
					}
					
				}while (cursor.moveToNext());
				cursor.close();
			}
		}catch(Exception e){
			// Any failure is printed, and AppGlobals.NavConstants keeps the values it had or those
			// set before the failure.
			e.printStackTrace();
		}
	}
	
	public void saveLandingSettings() {
		// Replaces the account's settings: all its rows are deleted first, then one LandingProduct
		// row and one LandingPage row are inserted.
		String sql = "delete from Settings where AccountCode  = ? ";
		String sql1 = "insert into Settings (AccountCode, Item, Value) values  ( ?, 'LandingProduct', ? )";
		String sql2 = "insert into Settings (AccountCode, Item, Value) values  ( ?, 'LandingPage', ? )";
		try{
			database.execSQL(sql, new Object[]{String.valueOf(AppGlobals.AppState.poemsId)});
			database.execSQL(sql1, new Object[]{String.valueOf(AppGlobals.AppState.poemsId), String.valueOf(AppGlobals.NavConstants.tabQuote)});
			database.execSQL(sql2, new Object[]{String.valueOf(AppGlobals.AppState.poemsId), String.valueOf(AppGlobals.NavConstants.tabHome)});
		} catch(Exception e){
			// The three statements run one by one, so if a later one fails, the exception is
			// printed and the changes already made stay.
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void close(){
		// A closed static database is cleared so getDatabase() opens a new connection.
		super.close();
		if (database != null && !database.isOpen())
			database = null;
	}
	
	// True when the cached categories belong to the current update time; stale rows are cleared otherwise.
	public boolean isCategoryCurrent(){
		boolean result = false;
		
		// count(*) yields one row, so moveToFirst and getInt(0) read how many categories carry the
		// current AppGlobals.AppState.tabName.
		Cursor cursor = database.rawQuery("select count(*) from FFCategory where LastUpdateTime =? ", new String[]{String.valueOf(AppGlobals.AppState.tabName)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if(count == 0){
					// With no current rows the whole table is emptied, whatever the rows' update
					// time, so no older categories remain.
					database.execSQL("delete from FFCategory ");
				}
				else{
					result = true;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				// A read failure is handled like a stale cache: the table is cleared and false is
				// returned.
				database.execSQL("delete from FFCategory ");
			}
			finally {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Same check as isCategoryCurrent, scoped to one CategoryCode; only that category's
	 * commodities are deleted when none carry the current update time.
	 */
	public boolean isCommodityCurrent(String Category){
		boolean result = false;
		Cursor cursor = database.rawQuery("select count(*) from FFCommodity where CategoryCode = ?  and LastUpdateTime =? ", new String[]{String.valueOf(Category), String.valueOf(AppGlobals.AppState.tabName)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if(count == 0){
					database.execSQL("delete from FFCommodity where CategoryCode = ? ", new Object[]{String.valueOf(Category)});
				}
				else{
					result = true;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				database.execSQL("delete from FFCommodity where CategoryCode = ? ", new Object[]{String.valueOf(Category)});
			}
			finally {
				cursor.close();
			}
		}
		return result;
	}
	
	
	/**
	 * Freshness check for one Exchange and CommodityCode pair; when none match, every row for that
	 * pair is deleted, whatever its update time.
	 */
	public boolean isContractTypeCurrent(String Exchange, String CommodityCode){
		boolean result = false;
		Cursor cursor = database.rawQuery("select count(*) from FFContractType where Exchange = ? and CommodityCode = ? and LastUpdateTime =? ", new String[]{String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(AppGlobals.AppState.tabName)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if(count == 0){
					database.execSQL("delete from FFContractType where Exchange = ? and CommodityCode = ? ", new Object[]{String.valueOf(Exchange), String.valueOf(CommodityCode)});
				}
				else{
					result = true;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				database.execSQL("delete from FFContractType where Exchange = ? and CommodityCode = ? ", new Object[]{String.valueOf(Exchange), String.valueOf(CommodityCode)});
			}
			finally {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Freshness check keyed by ContractType, Exchange and CommodityCode; returns true when at
	 * least one such row has the current update time.
	 */
	public boolean isExpiryCurrent(String Exchange, String CommodityCode, String ContractType){
		boolean result = false;
		Cursor cursor = database.rawQuery("select count(*) from FFExpiry where ContractType = ? and Exchange = ? and CommodityCode = ? and LastUpdateTime =? ", new String[]{String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(AppGlobals.AppState.tabName)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if(count == 0){
					database.execSQL("delete from FFExpiry where ContractType = ? and Exchange = ? and CommodityCode = ? ", new Object[]{String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode)});
				}
				else{
					result = true;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				database.execSQL("delete from FFExpiry where ContractType = ? and Exchange = ? and CommodityCode = ? ", new Object[]{String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode)});
			}
			finally {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Freshness check for one expiry and center strike; ExpiryMonth is bound from
	 * ExpiryYearAndMonth.secondary and ExpiryYear from primary, the same mapping getExpiryMonths
	 * uses when it builds PaddedCode items.
	 */
	public boolean isStrikePriceCurrent(String Exchange, String CommodityCode, String ContractType, PaddedCode ExpiryYearAndMonth, String centerStrike){
		boolean result = false;
		Cursor cursor = database.rawQuery("select count(*) from FFStrikePrice where ExpiryMonth = ? and ExpiryYear = ?  and CenterStrike = ?  and ContractType = ? and Exchange = ? and CommodityCode = ? and LastUpdateTime =? ", new String[]{String.valueOf(ExpiryYearAndMonth.secondary), String.valueOf(ExpiryYearAndMonth.primary), String.valueOf(centerStrike), String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(AppGlobals.AppState.tabName)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if(count == 0){
					database.execSQL("delete from FFStrikePrice where ExpiryMonth = ? and ExpiryYear = ? and CenterStrike = ? and ContractType = ? and Exchange = ? and CommodityCode = ? ", new Object[]{String.valueOf(ExpiryYearAndMonth.secondary), String.valueOf(ExpiryYearAndMonth.primary), String.valueOf(centerStrike), String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode)});
				}
				else{
					result = true;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				database.execSQL("delete from FFStrikePrice where ExpiryMonth = ? and ExpiryYear = ? and CenterStrike = ? and ContractType = ? and Exchange = ? and CommodityCode = ? ", new Object[]{String.valueOf(ExpiryYearAndMonth.secondary), String.valueOf(ExpiryYearAndMonth.primary), String.valueOf(centerStrike), String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode)});
			}
			finally {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Returns one CategoryItem per distinct row for the current update time, ordered by ID, so the
	 * insertion order is kept.
	 */
	public ArrayList getCategories(){
		ArrayList result = new ArrayList();
		Cursor cursor = database.rawQuery("select distinct CategoryCode, CategoryName_EN, CategoryName_ZH, CategoryName_GB from FFCategory where LastUpdateTime =? order by ID ", new String[]{String.valueOf(AppGlobals.AppState.tabName)});
		if(cursor != null){
			try{
				// With no rows, moveToFirst fails, the first getString throws, and the catch
				// leaves the list empty.
				cursor.moveToFirst();
				do{
					CategoryItem item = new CategoryItem();
					item.categoryCode = cursor.getString(0);
					item.nameEn = cursor.getString(1);
					item.nameZh = cursor.getString(2);
					item.nameGb = cursor.getString(3);
					result.add(item);
				}while(cursor.moveToNext());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				cursor.close();
			}
		}
		return result;
	}
	
	public ArrayList getCommodities(String categoryCode){
		ArrayList result = new ArrayList();
		// Filters by the current update time and the given category, ordered by ID.
		Cursor cursor = database.rawQuery("select distinct Exchange, CommodityCode, CommodityName, CommodityName_ZH, CommodityName_GB from FFCommodity where LastUpdateTime =? and CategoryCode = ? order by ID", new String[]{String.valueOf(AppGlobals.AppState.tabName), String.valueOf(categoryCode)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				do{
					CommodityItem item = new CommodityItem();
					// Chained assignments fill both field sets of CommodityItem, capitalised and
					// camel-case, with the same column value.
					item.Exchange = item.exchange = cursor.getString(0);
					item.CommodityCode = item.commodityCode = cursor.getString(1);
					item.CommodityName_EN = item.nameEn = cursor.getString(2);
					item.CommodityName_ZH = item.nameZh = cursor.getString(3);
					item.CommodityName_GB = item.nameGb = cursor.getString(4);
					result.add(item);
				}while(cursor.moveToNext());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All six tables use IF NOT EXISTS, so onUpgrade can call this again without touching
		// tables that still exist.
		String sql = "CREATE TABLE IF NOT EXISTS FFCategory(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"CategoryCode varchar(20), " +
				"CategoryName_EN varchar(50), " +
				"CategoryName_ZH nvarchar(50), " +
				"CategoryName_GB nvarchar(50), " +
				"LastUpdateTime DateTime" +
				");";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS FFCommodity(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"CategoryCode varchar(20), " +
				"Exchange varchar(20), "+
				" CommodityCode varchar(20), "+
				" CommodityName varchar(50)," +
				" CommodityName_ZH nvarchar(50)," +
				" CommodityName_GB nvarchar(50)," +
				" LastUpdateTime DateTime" +
				");";
		db.execSQL(sql);
		
		// Futures, Call and Put hold one-character flags; getContractTypes treats only the text T
		// as true.
		sql = "CREATE TABLE IF NOT EXISTS FFContractType(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"Exchange varchar(20), " +
			"CommodityCode varchar(20), " +
			"Futures varchar(1), " +
			"Call varchar(1), " +
			"Put varchar(1), " +
			"LastUpdateTime DateTime" +
			");";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS FFExpiry (ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"Exchange varchar(20), " +
			"CommodityCode varchar(20), "+
			" ContractType varchar(20),"+
			" ExpiryMonth varchar(20),"+
			" ExpiryYear varchar(20),"+
			" LastUpdateTime DateTime" +
			");";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS FFStrikePrice (ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"Exchange varchar(20), " +
			"CommodityCode varchar(20), "+
			" ContractType varchar(20), "+
			" ExpiryMonth varchar(20),"+
			" ExpiryYear varchar(20),"+
			" StrikePrice  varchar(20),"+ 
			" CenterStrike varchar(20),"+
			" LastUpdateTime DateTime" +
			");";
			db.execSQL(sql);
			
			// Settings rows are key and value pairs per account; the landing methods use only the
			// LandingProduct and LandingPage items.
			sql = "CREATE TABLE IF NOT EXISTS Settings (ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"AccountCode varchar(50), "+
			"Item varchar(50), "+
			"Value varchar(50)" +
			");";
			db.execSQL(sql);
			System.out.println("sqlite onCreate ");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Every open, including the one made by getWritableDatabase, stores the connection in the
		// static field the query methods use.
		database = db;
		System.out.println("SQLite onOpen");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only FFCommodity is dropped and rebuilt; the other tables and their rows are kept,
		// because onCreate skips tables that already exist.
		String sql = "DROP TABLE IF EXISTS FFCommodity";
		db.execSQL(sql);
		onCreate(db);
		System.out.println("sqlite onUpgrade");
	}
	
	
	/**
	 * Each row overwrites the three flags, so with several distinct rows the last one decides; a
	 * null column makes equals throw, and the catch keeps the flags already set.
	 */
	public ContractTypeFlags getContractTypes(String ExchangeVal, String CommodityCodeVal){
		ContractTypeFlags result = new ContractTypeFlags();

		// SQLite matches column names case-insensitively, so exchange here refers to the Exchange
		// column.
		Cursor cursor = database.rawQuery("select distinct Futures, Call, Put from FFContractType where LastUpdateTime =? and exchange = ? and CommodityCode =?", new String[]{String.valueOf(AppGlobals.AppState.tabName), String.valueOf(ExchangeVal), String.valueOf(CommodityCodeVal)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				do{
					result.hasFutures = (cursor.getString(0).equals("T")) ? true : false;
					result.hasCall = (cursor.getString(1).equals("T")) ? true : false;
					result.hasPut = (cursor.getString(2).equals("T")) ? true : false;
				}while(cursor.moveToNext());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				cursor.close();
			}
		}
		return result;
	}
	
	
	/**
	 * Builds one PaddedCode per distinct month and year at the current update time, with secondary
	 * holding the month and primary the year.
	 */
	public ArrayList getExpiryMonths(String Exchange, String CommodityCode, String ContractType){
		ArrayList result = new ArrayList();

		Cursor cursor = database.rawQuery("select distinct ExpiryMonth, ExpiryYear from FFExpiry where LastUpdateTime =? and exchange = ? and CommodityCode = ? and ContractType = ?", new String[]{String.valueOf(AppGlobals.AppState.tabName), String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(ContractType)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				do{
					PaddedCode item = new PaddedCode();
					item.secondary = cursor.getString(0);
					item.primary = cursor.getString(1);
					// primaryTail drops the first two characters, so primary ABCD gives CD; a
					// value shorter than two characters throws, ending the loop with the items
					// read so far.
					item.primaryTail = item.primary.substring(2);
					item.copyParts();
					result.add(item);
				}while(cursor.moveToNext());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				cursor.close();
			}
		}
		return result;
	}
	
	
	
	/**
	 * Lists the strike prices stored for one contract, expiry and center strike at the current
	 * update time, with month and year taken from ExpiryYearAndMonth as in isStrikePriceCurrent.
	 */
	public ArrayList getStrikePrices(String Exchange, String CommodityCode, String ContractType, PaddedCode ExpiryYearAndMonth, String centerStrike){
		ArrayList result = new ArrayList();

		Cursor cursor = database.rawQuery("select distinct StrikePrice from FFStrikePrice where LastUpdateTime =? and exchange = ? and CommodityCode = ? and  ContractType = ?  and ExpiryMonth = ?  and ExpiryYear = ?  and centerStrike = ?", new String[]{String.valueOf(AppGlobals.AppState.tabName), String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(ContractType), String.valueOf(ExpiryYearAndMonth.secondary), String.valueOf(ExpiryYearAndMonth.primary), String.valueOf(centerStrike)});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				do{
					// Values are returned as the stored strings, without parsing them as numbers.
					result.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				cursor.close();
			}
		}	
		return result;
	}
}
