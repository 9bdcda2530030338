/*
 * Keeps a local SQLite cache of foreign-futures reference data and a per-account Settings table.
 * The cached data covers categories, commodities, contract types, expiries and strike prices.
 * Every read and existence check matches only rows whose LastUpdateTime equals
 * Settings.UserInfo.FFRefLastUpdateTime, so rows saved under an older stamp are ignored. All data
 * methods except onCreate and onUpgrade go through the static db handle, which getInstance or
 * onOpen must fill before any of them is called. Each checkExist method is the gate for its level:
 * when no current rows exist, it purges that key's rows under any stamp and returns false.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hk.braneno.poemsMobileFX.Settings;

import java.util.ArrayList;

public class SQLite extends SQLiteOpenHelper 
{
		/**
		 * Raising this number makes the framework call onUpgrade on an existing database the next
		 * time it is opened.
		 */
		private static final int DATABASE_VERSION = 3;
	    private static final String DATABASE_NAME = "POEMS_FrontEnd.db"; 
	    
	    /**
	     * Static so every SQLite instance shares one open handle; onOpen and getInstance set it
	     * and close clears it.
	     */
	    static SQLiteDatabase db;
	    
    public SQLite(Context context) 
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        System.out.println("SQLite(Context context)");
    }
    public SQLite(Context context,SQLiteDatabase.CursorFactory factory) 
    {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }
    
    /**
     * Returns the shared handle and opens it writable on first use; getWritableDatabase also
     * triggers onOpen, which stores that same handle.
     */
    public SQLiteDatabase getInstance()
    {
    	if(db == null)
    		db = this.getWritableDatabase();
    	
    	return db;
    }
    
    @Override
    public void onOpen(SQLiteDatabase db)
    {
    	super.onOpen(db);
    	// Storing the handle here fills the static field however the database gets opened, not
    	// only through getInstance.
    	SQLite.db=	db;
    	System.out.println("SQLite onOpen");
    }
    
    @Override
    public synchronized void close() {

            super.close();
            // Clears the static handle only once the database reports closed, so a later
            // getInstance reopens it instead of returning a closed handle.
            if (db != null && !db.isOpen())
                db = null;

    }

    /**
     * Empties all five foreign-futures tables but leaves Settings alone; it returns false if any
     * delete throws, and deletes that already ran stay in effect.
     */
    public boolean DeleteAllContractData()
    {
    	boolean result = true;	
    	try
    	{
    		db.execSQL("delete from FFCategory ");
    		db.execSQL("delete from FFCommodity");
    		db.execSQL("delete from FFContractType");
    		db.execSQL("delete from FFExpiry");
    		db.execSQL("delete from FFStrikePrice");
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		result = false;
		}
    	return result;
    }
    
    
////////////////////////////////////////////////
    //
    //		Foreign Future Referencial Data
    //
////////////////////////////////////////////////
    
    public ArrayList<ForeignFutureCategoryObject> getFFCategory()
    {
    	ArrayList<ForeignFutureCategoryObject> list = new ArrayList<ForeignFutureCategoryObject>();
    	
    	// Rows are ordered by the autoincrement ID, so the list keeps the order in which the
    	// categories were inserted.
    	Cursor c = db.rawQuery("select distinct CategoryCode, CategoryName_EN, CategoryName_ZH, CategoryName_GB from FFCategory where LastUpdateTime = ? order by ID ",
    			new String[] { String.valueOf(Settings.UserInfo.FFRefLastUpdateTime) });
    	
    	if(c!=null)
    	{

    		try
    		{		         
    			// On an empty result moveToFirst returns false and the first getString throws; the
    			// catch only prints the error, so the caller gets an empty list.
    			c.moveToFirst();
    			 do{    				 
    				ForeignFutureCategoryObject o = new ForeignFutureCategoryObject();
    				o.CategoryCode = c.getString(0);
    				o.CategoryName_EN = c.getString(1);
    				o.CategoryName_ZH = c.getString(2);
    				o.CategoryName_GB = c.getString(3);
    				
    				list.add(o);
    			    
    			} while (c.moveToNext());
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
			}
    		finally{
 		       c.close();
    		}
       }
    	
    	c.close();
    	return list;
    }
    
    
    public ArrayList<CommodityObject> getFFCommodityCode(String Category)
    {
    	ArrayList<CommodityObject> list = new ArrayList<CommodityObject>();
    	
    	// Filters by category as well as the current stamp; String.valueOf turns a null Category
    	// into the literal text null before binding.
    	Cursor c = db.rawQuery("select distinct Exchange, CommodityCode, CommodityName, CommodityName_ZH, CommodityName_GB from FFCommodity where LastUpdateTime = ? and CategoryCode = ? order by ID",
    			new String[] { String.valueOf(Settings.UserInfo.FFRefLastUpdateTime), String.valueOf(Category) });
    	
    	    	
    	if(c!=null)
    	{
    		try
    		{		         
    			c.moveToFirst();
    			 do{
    				
    				CommodityObject o = new CommodityObject();
    				o.Exchange = c.getString(0);
    				o.CommodityCode = c.getString(1);
    				o.CommodityName = c.getString(2);
    				o.CommodityName_ZH = c.getString(3);
    				o.CommodityName_GB= c.getString(4);
    				
    				list.add(o);
    			    
    			} while (c.moveToNext());
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
			}
    		finally{
 		       c.close();
    		}
       }
    	
    	c.close();
    	return list;
    }
    
    public CPFTypeObject getFFContractType(String Exchange, String CommodityCode)
    {
    	CPFTypeObject o = new CPFTypeObject();
    	
    	// Each flag becomes true only when its column holds exactly "T". If several rows match,
    	// the loop overwrites the flags, so the last row wins. With no row, the object keeps
    	// CPFTypeObject's starting values.
    	Cursor c = db.rawQuery("select distinct Futures, Call, Put" +
    			" from FFContractType where LastUpdateTime = ? and exchange = ? and CommodityCode = ?",
    			new String[] { String.valueOf(Settings.UserInfo.FFRefLastUpdateTime), String.valueOf(Exchange), String.valueOf(CommodityCode) });
    	
    	    	
    	if(c!=null)
       {    		
    		try
    		{		         
    			c.moveToFirst();
    			
    			 do{
    				 
    				 o.Futures = c.getString(0).toString().equals("T");
    				 o.Call = c.getString(1).toString().equals("T");
    				 o.Put = c.getString(2).toString().equals("T");
    				 
    			    
    			} while (c.moveToNext());
    			 
    			 
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
			}
    		finally{
 		       c.close();
    		}
       }
    	
    	c.close();
    	return o;
    }
    
    
    public ArrayList<ExpiryDateObject> getFFExpiry(String Exchange,String CommodityCode, String CPType)
    {
    	ArrayList<ExpiryDateObject> list = new ArrayList<ExpiryDateObject>();
    	
    	Cursor c = db.rawQuery("select distinct ExpiryMonth, ExpiryYear from FFExpiry where LastUpdateTime = ? and exchange = ? and CommodityCode = ? and ContractType = ?",
    			new String[] { String.valueOf(Settings.UserInfo.FFRefLastUpdateTime), String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(CPType) });
    	 
    	    	
    	if(c!=null)
       {    		
    		try
    		{		         
    			c.moveToFirst();
    			 do{
    				
    				ExpiryDateObject o = new ExpiryDateObject();
    				o.Month = c.getString(0);
    				o.LongYear = c.getString(1);
    				// Derives the two-digit year from the stored one, e.g. LongYear "2025" gives
    				// Year "25"; a value shorter than two characters throws, and the list keeps
    				// only the rows read before it.
    				o.Year = o.LongYear.substring(2);
    				
    				list.add(o);    				
    			} while (c.moveToNext());
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
			}
    		finally{
 		       c.close();
    		}
       }
    	
    	c.close();
    	return list;
    }
    
    public ArrayList<String> getFFStrikePrice(String Exchange, String CommodityCode, String CPType, ExpiryDateObject ExpDate, String CenterStrike)
    {
    	ArrayList<String> list = new ArrayList<String>();
    	
    	// All seven filters must match, including CenterStrike, so strikes are cached separately
    	// for each center strike; a null ExpDate throws to the caller while the arguments are
    	// built, before the query runs.
    	Cursor c = db.rawQuery("select distinct StrikePrice from FFStrikePrice where LastUpdateTime = ? and exchange = ?" + 
    			" and CommodityCode = ?" + 
    			" and  ContractType = ?" +
    			"  and ExpiryMonth = ?" +
    			"  and ExpiryYear = ?" +
    			"  and centerStrike = ?",
    			new String[] { String.valueOf(Settings.UserInfo.FFRefLastUpdateTime), String.valueOf(Exchange), String.valueOf(CommodityCode),
    					String.valueOf(CPType), String.valueOf(ExpDate.Month), String.valueOf(ExpDate.LongYear), String.valueOf(CenterStrike) });
    	 
    	    	
    	if(c!=null)
       {    		
    		try
    		{		         
    			c.moveToFirst();
    			 do{
    				
    				list.add(c.getString(0));  
    			} while (c.moveToNext());
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
			}
    		finally{
 		       c.close();
    		}
       }
    	
    	c.close();
    	return list;
    }
    
    
    
    /**
     * Counts the categories stored under the current stamp. If there are none, or the count fails,
     * it deletes every category row whatever its stamp and returns false; otherwise it returns
     * true.
     */
    public boolean checkExist_FFCategory()
    {
    	boolean isExist = false;
    	
    	Cursor c = db.rawQuery("select count(*) from FFCategory where LastUpdateTime = ? ",
    			new String[] { String.valueOf(Settings.UserInfo.FFRefLastUpdateTime) });
    	
    	if(c!=null)
    	{
    		try
    		{		         
    			c.moveToFirst();
    			if(c.getInt(0)== 0)
    			{
    				db.execSQL("delete from FFCategory ");
    			}
    			else
    			{
    				isExist = true;
    			}
       
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			db.execSQL("delete from FFCategory ");
			}
    		finally{
 		       c.close();
    		}
    	}

    	
    	c.close();

        return isExist;
    }
    
    /**
     * Same check scoped to one CategoryCode; only that category's stale rows are deleted.
     */
    public boolean checkExist_FFCommodity(String Category)
    {
    	boolean isExist = false;
    	
    	Cursor c = db.rawQuery("select count(*) from FFCommodity where CategoryCode = ?  and LastUpdateTime = ? ",
    			new String[] { String.valueOf(Category), String.valueOf(Settings.UserInfo.FFRefLastUpdateTime) });
    	
    	if(c!=null)
    	{
    		try
    		{		         
    			c.moveToFirst();
    			if(c.getInt(0)==0)
    			{
    				db.execSQL("delete from FFCommodity where CategoryCode = ? ", new Object[] { String.valueOf(Category) });
    			}
    			else
    			{
    				isExist = true;
    			}
       
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			db.execSQL("delete from FFCommodity where CategoryCode = ? ", new Object[] { String.valueOf(Category) });
			}
    		finally{
 		       c.close();
    		}
    	}

    	
    	c.close();

        return isExist;
    }
    
    /**
     * Same check scoped to one Exchange and CommodityCode pair.
     */
    public boolean checkExist_FFContractType(String Exchange,String CommodityCode)
    {
    	boolean isExist = false;
    	
    	Cursor c = db.rawQuery("select count(*) from FFContractType where Exchange = ? and CommodityCode = ? and LastUpdateTime = ? ",
    			new String[] { String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(Settings.UserInfo.FFRefLastUpdateTime) });
    	
    	if(c!=null)
    	{
    		try
    		{		         
    			c.moveToFirst();
    			if(c.getInt(0)==0)
    			{
    				db.execSQL("delete from FFContractType where Exchange = ? and CommodityCode = ? ",
    						new Object[] { String.valueOf(Exchange), String.valueOf(CommodityCode) });
    			}
    			else
    			{
    				isExist = true;
    			}
       
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			db.execSQL("delete from FFContractType where Exchange = ? and CommodityCode = ? ",
    					new Object[] { String.valueOf(Exchange), String.valueOf(CommodityCode) });
			}
    		finally{
 		       c.close();
    		}
    	}

    	
    	c.close();

        return isExist;
    }
    
    /**
     * Scoped to Exchange, CommodityCode and ContractType; the delete ignores LastUpdateTime, so
     * rows for that key under every stamp are removed.
     */
    public boolean checkExist_FFExpiryDate(String Exchange, String CommodityCode, String ContractType)
    {
    	boolean isExist = false;
    	
    	Cursor c = db.rawQuery("select count(*) from FFExpiry where ContractType = ? and Exchange = ? and CommodityCode = ? and LastUpdateTime = ? ",
    			new String[] { String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(Settings.UserInfo.FFRefLastUpdateTime) });
    	
    	if(c!=null)
    	{
    		try
    		{		         
    			c.moveToFirst();
    			if(c.getInt(0)==0)
    			{
    				db.execSQL("delete from FFExpiry where ContractType = ? and Exchange = ? and CommodityCode = ? ",
    						new Object[] { String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode) });
    			}
    			else
    			{
    				isExist = true;
    			}
       
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			db.execSQL("delete from FFExpiry where ContractType = ? and Exchange = ? and CommodityCode = ? ",
    					new Object[] { String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode) });  
			}
    		finally{
 		       c.close();
    		}
    	}

    	
    	c.close();

        return isExist;
    }
    
    /**
     * Scoped to the full strike key: expiry month, four-digit year, center strike, contract type,
     * exchange and commodity. A count of zero removes those rows under every stamp.
     */
    public boolean checkExist_FFStrikePrice(String Exchange, String CommodityCode, String ContractType, ExpiryDateObject ExpDate, String CenterStrike)
    {
    	boolean isExist = false;
    	
    	Cursor c = db.rawQuery("select count(*) from FFStrikePrice " +
    			"where ExpiryMonth = ? and ExpiryYear = ? " +
    			" and CenterStrike = ?" +
    			" and ContractType = ?" +
    			" and Exchange = ? and CommodityCode = ? and LastUpdateTime = ? ",
    			new String[] { String.valueOf(ExpDate.Month), String.valueOf(ExpDate.LongYear), String.valueOf(CenterStrike), String.valueOf(ContractType),
    					String.valueOf(Exchange), String.valueOf(CommodityCode), String.valueOf(Settings.UserInfo.FFRefLastUpdateTime) });
    	
    	if(c!=null)
    	{
    		try
    		{		         
    			c.moveToFirst();
    			if(c.getInt(0)==0)
    			{
    				db.execSQL("delete from FFStrikePrice " +
    		    			"where ExpiryMonth = ? and ExpiryYear = ? " +
    		    			" and CenterStrike = ?" +
    		    			" and ContractType = ?" +
    		    			" and Exchange = ? and CommodityCode = ? ",
    		    			new Object[] { String.valueOf(ExpDate.Month), String.valueOf(ExpDate.LongYear), String.valueOf(CenterStrike),
    		    					String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode) });
    			}
    			else
    			{
    				isExist = true;
    			}
       
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			db.execSQL("delete from FFStrikePrice " +
    	    			"where ExpiryMonth = ? and ExpiryYear = ? " +
    	    			" and CenterStrike = ?" +
    	    			" and ContractType = ?" +
    	    			" and Exchange = ? and CommodityCode = ? ",
    	    			new Object[] { String.valueOf(ExpDate.Month), String.valueOf(ExpDate.LongYear), String.valueOf(CenterStrike),
    	    					String.valueOf(ContractType), String.valueOf(Exchange), String.valueOf(CommodityCode) });
			}
    		finally{
 		       c.close();
    		}
    	}
    	
    	c.close();

        return isExist;
    }


    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	
        // CREATE TABLE IF NOT EXISTS lets onUpgrade call this again without failing on tables that
        // survived. The autoincrement ID supplies the insertion order used by the ORDER BY ID
        // reads.
        String CREATE_ForeignFuture_TABLE = "CREATE TABLE IF NOT EXISTS FFCategory(ID INTEGER PRIMARY KEY AUTOINCREMENT, CategoryCode varchar(20), CategoryName_EN varchar(50), CategoryName_ZH nvarchar(50), CategoryName_GB nvarchar(50), LastUpdateTime DateTime);"; 
        db.execSQL(CREATE_ForeignFuture_TABLE);
        
        String CREATE_FFCommodity_TABLE = "CREATE TABLE IF NOT EXISTS FFCommodity(ID INTEGER PRIMARY KEY AUTOINCREMENT, CategoryCode varchar(20), Exchange varchar(20),  CommodityCode varchar(20),  CommodityName varchar(50), CommodityName_ZH nvarchar(50), CommodityName_GB nvarchar(50), LastUpdateTime DateTime);";
        db.execSQL(CREATE_FFCommodity_TABLE);
        
        // Futures, Call and Put hold single characters that getFFContractType maps to booleans by
        // comparing them with "T".
        String CREATE_FFContractType_TABLE = "CREATE TABLE IF NOT EXISTS FFContractType(ID INTEGER PRIMARY KEY AUTOINCREMENT, Exchange varchar(20), CommodityCode varchar(20), Futures varchar(1), Call varchar(1), Put varchar(1), LastUpdateTime DateTime);";
        db.execSQL(CREATE_FFContractType_TABLE);
        
        String CREATE_FFExpiry_TABLE = "CREATE TABLE IF NOT EXISTS FFExpiry (ID INTEGER PRIMARY KEY AUTOINCREMENT, Exchange varchar(20), CommodityCode varchar(20),  ContractType varchar(20), ExpiryMonth varchar(20), ExpiryYear varchar(20), LastUpdateTime DateTime);";
        db.execSQL(CREATE_FFExpiry_TABLE); 
        
        String CREATE_FFStrikePrice_TABLE = "CREATE TABLE IF NOT EXISTS FFStrikePrice (ID INTEGER PRIMARY KEY AUTOINCREMENT, Exchange varchar(20), CommodityCode varchar(20),  ContractType varchar(20),  ExpiryMonth varchar(20), ExpiryYear varchar(20), StrikePrice  varchar(20), CenterStrike varchar(20), LastUpdateTime DateTime);";
        db.execSQL(CREATE_FFStrikePrice_TABLE);
        
        // Holds one row per account code and item name; SaveSettings rewrites an account's rows as
        // a whole.
        String CREATE_Settings_TABLE = "CREATE TABLE IF NOT EXISTS Settings (ID INTEGER PRIMARY KEY AUTOINCREMENT, AccountCode varchar(50), Item varchar(50), Value varchar(50));";
        db.execSQL(CREATE_Settings_TABLE);
        System.out.println("sqlite onCreate ");
    }
    
    
    /**
     * Replaces this account's rows with exactly two items, LandingProduct and LandingPage, both
     * read from Settings.SettingsPage.
     */
    public void SaveSettings()
    {
    	// Delete the settings rows for this account code first
    	String cmd = "delete from Settings where AccountCode  = ? ";
    	
    	// Insert settings
    	String item = "LandingProduct";
    	String value = Settings.SettingsPage.LandingProduct;    	
    	String cmd_insert =  "insert into Settings (AccountCode, Item, Value)" +
    							" values  ( ?, ?, ? )";
    	// String.valueOf turns a null setting into the text "null", so the row is still written
    	// and GetSettings later reads that text back.
    	Object[] args_insert = new Object[] { String.valueOf(Settings.UserInfo.PAcct_no), item, String.valueOf(value) };
	   						
    	item = "LandingPage";
    	value = Settings.SettingsPage.LandingPage; 
    	
    	String cmd_insert1 =  "insert into Settings (AccountCode, Item, Value)" +
    							" values  ( ?, ?, ? )";
    	Object[] args_insert1 = new Object[] { String.valueOf(Settings.UserInfo.PAcct_no), item, String.valueOf(value) };
   
    	try
    	{
    		// The delete runs before the inserts so repeated saves do not pile up duplicate rows;
    		// each statement commits on its own, and an exception stops the remaining ones and is
    		// only printed.
    		db.execSQL(cmd, new Object[] { String.valueOf(Settings.UserInfo.PAcct_no) });
    		db.execSQL(cmd_insert, args_insert);
    		db.execSQL(cmd_insert1, args_insert1);
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    }
    
    /**
     * Copies stored values back into Settings.SettingsPage. Item names other than the two known
     * ones are ignored, and a missing item leaves the current value unchanged.
     */
    public void GetSettings()
    {
    	try
    	{
	    	Cursor c = db.rawQuery("select Item, Value from Settings where AccountCode = ? ",
	    			new String[] { String.valueOf(Settings.UserInfo.PAcct_no) });
			
			if(c!=null)
			{				
					c.moveToFirst();
						do 
						{
							// This count check keeps an empty result from reading a row that is
							// not there; the do-while then ends when moveToNext returns false.
							if(c.getCount()>0)
							{
								if(c.getString(0).equals("LandingProduct"))
									Settings.SettingsPage.LandingProduct = c.getString(1);
								
								if(c.getString(0).equals("LandingPage"))
									Settings.SettingsPage.LandingPage = c.getString(1);
							}
						    
						} while (c.moveToNext());
						c.close();			
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	
    
    }
    
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the commodity table if it exists
        db.execSQL("DROP TABLE IF EXISTS FFCommodity");

        // Create tables again
        onCreate(db);
        // Only FFCommodity has been dropped and recreated at this point; the other tables keep
        // their rows and columns across the version change.
        System.out.println("sqlite onUpgrade");
    }
    
}
