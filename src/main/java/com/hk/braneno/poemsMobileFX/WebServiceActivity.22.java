package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.ContractInfo2;
import unnamed.DepositHistoryItem;
import unnamed.FutureOpenPosition;
import unnamed.ForeignBalanceItem;
import unnamed.ForeignWatchlistEntry;
import unnamed.OrderTypeItem;
import unnamed.SoapTransportFactory;

/**
 * These are ksoap2 clients for the trading web services. Each call builds a SOAP 1.1 request,
 * parses the "~%~"/"~:~" delimited text reply, and writes some results into AppGlobals.state.
 */
public class WebServiceActivity {

	public ArrayList<ArrayList<ContractInfo2>> getDemoWatchList(
			Context context, String product) {
		AppGlobals.retryCount = 1;
		try {
			ArrayList<ArrayList<ContractInfo2>> returnCashList = new ArrayList<ArrayList<ContractInfo2>>();
			ArrayList<ContractInfo2> tempList = new ArrayList<ContractInfo2>();

			ArrayList<ContractInfo2> contractInfoList = getDemoWatchListDetails(
					context, product);

			// The outer list always holds exactly one inner list, the watchlist contracts.
			returnCashList.add(contractInfoList);
			// The list is cached in AppGlobals.state.cashList only on success. A non-SSL failure
			// returns an empty outer list and leaves the cache as it was.
			AppGlobals.state.cashList = returnCashList;
			return returnCashList;
		
		} catch (Exception e) {
			e.printStackTrace();
			// SSL errors are treated as transient: wait 500 ms and repeat the whole call. Other
			// errors give an empty result.
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					// This restores the interrupt flag that catching InterruptedException cleared,
					// so code further up the stack still sees the interrupt.
					Thread.currentThread().interrupt();
				}
				return getDemoWatchList(context, product);
			} else {
				return new ArrayList<ArrayList<ContractInfo2>>();
			}

		}
	}
	
	
	public ArrayList<ContractInfo2> getDemoWatchListDetails(
			Context context, String product) {
		
		
		final String METHOD_NAME = "GetWatchListContracts";
		final String NAMESPACE = "http://www.tradeapp.example/PoemsService/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("Product",product);
		request.addProperty("ComputerName",AppGlobals.state.pathName);
		request.addProperty("Channel",AppConstants.defaultId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// The dotNet flag makes ksoap2 write the parameters in the form the .asmx service expects.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://sats.broker.example/poemsservice/poemsservice.asmx",
                15000
        );	
		
		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        	// The SOAPAction is the namespace followed by the method name, which is what an
	        	// .asmx endpoint matches on.
	        	androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
		        
			Object result = (Object) envelope.getResponse();

			if (!String.valueOf(result).equals("")) {
				// Records are separated by "~%~" and fields within a record by "~:~". Every parser
				// in this class uses that layout.
				String[] quoteArray = String.valueOf(result).split("~%~");
				int len = quoteArray.length;
				
				ArrayList<ContractInfo2> returnCashList = new ArrayList<ContractInfo2>();

				for (int i = 0; i < len; i++) {
					// Only fields 1 and 3 of each record are used, as code and path. A record with
					// fewer than 4 fields throws.
					String[] quoteArray2 = quoteArray[i].split("~:~");
					ContractInfo2 contractInfo = new ContractInfo2();
					contractInfo.code = quoteArray2[1];
					// String.replace is literal, not a regex, so the brackets need no escaping.
					// Each "\\\\" in the source is two backslash characters, so "[FX100K]EURUSD"
					// becomes \\RealTime\\XATSFeed\\EURUSD with doubled separators.
					contractInfo.path = quoteArray2[3].replace("[FX100K]","\\\\RealTime\\\\XATSFeed\\\\");
					returnCashList.add(contractInfo);
				}
				return returnCashList;
			} else {
				// Empty response: wait and ask again
				Thread.sleep(3000L);
				return getDemoWatchListDetails(context, product);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getDemoWatchListDetails(context, product);
			} else {
				return getDemoWatchListDetails(context, product);
			}
		}
	}

	/**
	 * Each record contributes its fields 2 and 3 as date and description.
	 */
	public ArrayList<DepositHistoryItem> getDepositHistory(Context context) {

		final String METHOD_NAME = "getDepositHistory";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppGlobals.state.memoText);
		request.addProperty("sessionID", AppGlobals.state.keyCode);
		request.addProperty("Channel", AppConstants.defaultId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://sats.broker.example/MobileAppWS/STOCKRM.asmx",
                15000
        );
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();
			String tempResult = String.valueOf(result);
			String[] itemArray = String.valueOf(result).split("~%~");


			ArrayList<DepositHistoryItem> temp = new ArrayList<DepositHistoryItem>();
			for (String val : itemArray) {
				DepositHistoryItem dItem = new DepositHistoryItem();
				// The -1 limit keeps trailing empty fields. "a~:~b~:~d~:~" splits into 4 fields,
				// so itemDetail[3] is "" rather than out of range.
				String[] itemDetail = val.split("~:~", -1);
				dItem.date = itemDetail[2];
				dItem.description = itemDetail[3];

				temp.add(dItem);
			}
			return temp;
		} catch (Exception ee) {
			ee.printStackTrace();
			if (ee instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getDepositHistory(context);
			}
			return new ArrayList<DepositHistoryItem>();
		}
	}

	/**
	 * Each record must have six fields, in order: code, name, min quantity, max quantity, price
	 * and remark.
	 */
	public ArrayList<OrderTypeItem> getFFOrderType(Context context) {
		final String METHOD_NAME = "FFGetOrderType_App";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("UserID", AppGlobals.state.memoText);
		request.addProperty("pwd", AppGlobals.state.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.state.keyCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();
			String tempResponse = String.valueOf(result);
			ArrayList<OrderTypeItem> orderTypeItems = new ArrayList<OrderTypeItem>();
			String[] rItems = String.valueOf(result).split("~%~");

			for (String orderItem : rItems) {
				// There is no -1 limit here, so a record with an empty remark, such as
				// "L~:~Limit~:~1~:~10~:~0~:~", splits into 5 fields. Reading index 5 then throws,
				// and the catch returns an empty list.
				String[] itemDetail = orderItem.split("~:~");

				OrderTypeItem oItem = new OrderTypeItem();
				oItem.setOrderTypeCode(itemDetail[0]);
				oItem.setOrderTypeName(itemDetail[1]);
				oItem.setMinQuantity(itemDetail[2]);
				oItem.setMaxQuantity(itemDetail[3]);
				oItem.setPrice(itemDetail[4]);
				oItem.setRemark(itemDetail[5]);

				orderTypeItems.add(oItem);
			}

			return orderTypeItems;

		} catch (Exception ee) {
			ee.printStackTrace();
			if (ee instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getFFOrderType(context);
			}
			return new ArrayList<OrderTypeItem>();
		}
	}

	public String getFXMaxUserContract(Context context, String username,
			String channel) {
		try {
			final String METHOD_NAME = "GetUserMaxContract";

			final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("UserID", username);// username
			request.addProperty("channel", AppConstants.defaultId);
			request.addProperty("login", username);// username
			request.addProperty("sessionID", AppGlobals.state.labelText);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
					context,
                    "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                    15000
            );
			
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();
			String strMaxUserContract = "";
			String strArr[] = String.valueOf(result).split("~:~");
			
			// ksoap2 renders an empty response as "anyType{}". That case, and a first field that
			// is not a positive number, fall back to AppConstants.ipoQuantity.
			if (!strArr[0].equals("anyType{}")) {
				if (AppUtils.isPositiveNumber(strArr[0])) {
					
					// Only the first field is tested, but the whole response, including any
					// further fields, is returned.
					strMaxUserContract =  String.valueOf(result);
					return strMaxUserContract;

				}else{
					return AppConstants.ipoQuantity;	
				}
				
			} else {
				return AppConstants.ipoQuantity;
			}
			
		} catch (Exception ce) {
			ce.printStackTrace();
			if (ce instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getFXMaxUserContract(context, username, channel);
			}
			return "";
		}

	}
	
	public String getFXPMPDomainName(Context context)
	{
		try
		{
			final String METHOD_NAME = "GetUrl";
			final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strID", "11");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                    context,
                    "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                    15000
            );
			
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object result = (Object)envelope.getResponse();
			if(!String.valueOf(result).equals(""))
			{
				// An empty-valued response falls back to AppGlobals.webUrl. An empty string is
				// requested again.
				if(String.valueOf(result).equals("anyType{}"))
				{
					return AppGlobals.webUrl;
				}
				else
				{
					return String.valueOf(result);

				}
			}
			else
				return getFXPMPDomainName(context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getFXPMPDomainName(context);
			}
			return getFXPMPDomainName(context);
		}
	
	}

    public String getFXPublicKey(Context context)
    {
        Object res="";
        final String METHOD_NAME = "GetPublicKey";

        final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE ht = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                15000
        );
        
        
        try {
            ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            ht.call(NAMESPACE + METHOD_NAME, envelope);

            res = (Object)envelope.getResponse();


            return res.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // res is still "" if the call failed before a response was read. Otherwise it holds
            // the response text, so statusFlag records how far the call got.
            AppGlobals.state.statusFlag = String.valueOf(res);
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFXPublicKey(context);
            }
            // Failures other than SSL return null, not an empty string.
            return null;
        }
    }

	public String getFXWDSIp(Context context) {

		try {
			final String METHOD_NAME = "GetWDSIP";

			final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("Source", "XATS");
			request.addProperty("Location", "A");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
	
			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                    context,
                    "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                    15000
            );
			
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();

			if (!String.valueOf(result).equals("")) {
				// Like getFXPMPDomainName, this falls back to AppGlobals.webUrl when the value is
				// empty.
				if (String.valueOf(result).equals("anyType{}"))
					return AppGlobals.webUrl;
				else
					return String.valueOf(result);
			} else
				return getFXWDSIp(context);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other calls, every failure here is retried after 300 ms, not only SSL
			// errors.
			try {
				Thread.sleep(300L);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				Thread.currentThread().interrupt();
			}
			return getFXWDSIp(context);
		}

	}

	/**
	 * This method returns nothing. Its only result is AppGlobals.state.jumpTarget.
	 */
	public void getForeignFutureAcct(Context context, String login,
			String password) {

		final String METHOD_NAME = "FFGetAcct_Apps";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("UserID", AppGlobals.state.memoText);
		request.addProperty("pwd", AppGlobals.state.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.state.keyCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );

		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();

			if (!AppUtils.checkSessionExpired(String.valueOf(result))) {
				String[] quoteArray = String.valueOf(result).split("~%~");
				int len = quoteArray.length;

				// Every record overwrites jumpTarget, so only field 2 of the last record is kept.
				// On an expired session it is left unchanged.
				for (int i = 0; i < len; i++) {
					String[] quoteArray2 = quoteArray[i].split("~:~");

					AppGlobals.state.jumpTarget = String.valueOf(quoteArray2[2]);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				getForeignFutureAcct(context, login, password);
			}
		}
	}

	public ArrayList<ForeignBalanceItem> getForeignFutureAllBalance(
			Context context) {
		final String METHOD_NAME = "FFGetEquity_Apps";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("client_no", AppGlobals.state.sideText);
		request.addProperty("UserID", AppGlobals.state.memoText);
		request.addProperty("pwd", AppGlobals.state.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.state.keyCode);

		Hashtable firstCacheTable = AppGlobals.state.cacheTable;
		Hashtable secondCacheTable = AppGlobals.state.cacheTable;
		Hashtable thirdCacheTable = AppGlobals.state.cacheTable;

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );
		
		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();
			String tempResult = String.valueOf(result);
			// A null return means the session expired. Any other failure returns an empty list, so
			// callers can tell the two cases apart.
			if (AppUtils.checkSessionExpired(String.valueOf(result))) {
				return null;
			}
			ArrayList<ForeignBalanceItem> returnList = new ArrayList<ForeignBalanceItem>();

			String[] quoteArray = String.valueOf(result).split("~:~");
			int len = quoteArray.length;
			// Each balance record spans 8 fields
			for (int i = 0; i < len; i += 8) {
				ForeignBalanceItem fbItem = new ForeignBalanceItem();

				fbItem.currency = quoteArray[i + 1];
				fbItem.cashBalance = AppUtils.formatAmountString(
						quoteArray[i + 2]);
				fbItem.marginBalance = AppUtils.formatAmountString(
						quoteArray[i + 3]);
				fbItem.marketValue = AppUtils.formatAmountString(
						quoteArray[i + 4]);
				fbItem.availableBalance = AppUtils.formatAmountString(
						quoteArray[i + 5]);
				fbItem.pendingAmount = AppUtils.formatAmountString(
						quoteArray[i + 6]);
				fbItem.totalEquity = AppUtils.formatAmountString(
						quoteArray[i + 7]);
				returnList.add(fbItem);

			}
			return returnList;

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getForeignFutureAllBalance(context);
			}
			return new ArrayList<ForeignBalanceItem>();

		}

	}


	public ArrayList<FutureOpenPosition> getForeignFutureAllOpenPosition(Context context) {
		try {

			ArrayList<FutureOpenPosition> futureOpenPositionFutures = getForeignFutureOpenPositionFutures(context);

			// Futures come first and options follow. A throw from either call, or a null from
			// either one, makes addAll fail, and the whole result becomes an empty list.
			futureOpenPositionFutures.addAll(getForeignFutureOpenPositionOption(context));

			return futureOpenPositionFutures;

		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<FutureOpenPosition>();
		}
	}

	public ArrayList<ForeignWatchlistEntry> getForeignFutureDefaultListPages(Context context) {
		final String METHOD_NAME = "GetClientWatchLists";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// This asks for the shared "DEFAULT" watchlists, not the logged-in user's own lists.
		request.addProperty("login", "DEFAULT");
		request.addProperty("password", AppGlobals.state.jobId);
		request.addProperty("channel", AppConstants.defaultId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                        context,
                        "https://fats.broker.example/FFATrader/FFRM.asmx",
                        15000
                );
		
		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();
			String tempResult = String.valueOf(result);
			if (AppUtils.checkSessionExpired(String.valueOf(result))) {
				return null;
			}
			if (!String.valueOf(result).equals("anyType{}")
					&& !String.valueOf(result).equals("")) {

				String[] watchListNameArray = String.valueOf(result).split("~%~");
				int watchListCount = watchListNameArray.length;
				// retryCount is set to the number of watchlists returned. getDemoWatchList sets it
				// to 1.
				AppGlobals.retryCount = watchListCount;
				ArrayList<ForeignWatchlistEntry> returnWatchList = new ArrayList<ForeignWatchlistEntry>();
				for (int i = 0; i < watchListCount; i++) {

					String[] quoteArray2 = watchListNameArray[i].split("~:~", -1);
					ForeignWatchlistEntry wItem = new ForeignWatchlistEntry();

					wItem.name = quoteArray2[0];
					// Every entry gets the same hotProducts label. Only the name comes from the
					// response.
					wItem.label = context.getString(R.string.hotProducts);
					returnWatchList.add(wItem);
				}
				// The list is stored before returning so that
				// getForeignFutureDefaultListPagesDetail can fill it later.
				AppGlobals.state.alertList= returnWatchList;
				return returnWatchList;
			} else {
				// An empty or "anyType{}" response is requested again straight away, with no
				// delay.
				return getForeignFutureDefaultListPages(context);
			}

		} catch (Exception ce) {
			ce.printStackTrace();
			if (ce instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getForeignFutureDefaultListPages(context);
			}
			return new ArrayList<ForeignWatchlistEntry>();
		}

	}

	
	
	/**
	 * This reads the list that getForeignFutureDefaultListPages stored in
	 * AppGlobals.state.alertList, so that method must run first.
	 */
	public void getForeignFutureDefaultListPagesDetail(Context context) {
		ArrayList<ForeignWatchlistEntry> tempWatchList = AppGlobals.state.alertList;
		for (ForeignWatchlistEntry fEntry : tempWatchList) {
			// This makes one request per watchlist, in order, and replaces each entry's items in
			// place.
			fEntry.items = getForeignFutureWatchListDetails(context, AppGlobals.state.memoText, AppGlobals.state.jobId, fEntry.name) ;	
		}
	}


	
	public boolean getForeignFutureMarketStatus(Context context) {
		final String METHOD_NAME = "GetMarketStatus";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("Channel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.state.keyCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );

		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = (Object) envelope.getResponse();
			if (AppUtils.checkSessionExpired(String.valueOf(result))) {
				return false;
			}

			// Only the exact text "T" means open. An expired session, any other text and a non-SSL
			// failure all read as closed.
			if (String.valueOf(result).equals("T")) {
				return true;

			} else {
				return false;

			}
		} catch (Exception ce) {
			ce.printStackTrace();
			if (ce instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getForeignFutureMarketStatus(context);
			}
			return false;
		}

	}

}
