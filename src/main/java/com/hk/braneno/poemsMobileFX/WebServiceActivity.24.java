package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.NewsHeadline;
import unnamed.OpenPosition;
import unnamed.OtherPosition;
import unnamed.SoapTransportFactory;
import unnamed.WatchList;
import unnamed.AShareEntry;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * SOAP 1.1 calls to the stock web services, authenticated with AppState.memoText and
 * AppState.keyCode. Each call parses the "~%~"/"~:~" delimited text response into maps or row
 * objects.
 */
public class WebServiceActivity {

	public ArrayList<HashMap<String, String>> getHKIntradayPrices(Context thisContext, String strStockCode) {
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getIntradayPrices";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("StockCode", strStockCode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 encodes the request in the form that .NET asmx services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ArrayList<HashMap<String, String>> intradayList = new ArrayList<HashMap<String, String>>();
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			// Rows are separated by "~%~" and fields by "~:~". An empty response still splits into
			// one empty row, which fails on param[1].
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				// The -1 limit keeps trailing empty fields, so "a~:~b~:~" gives three fields and
				// param[2] exists. A row with fewer than three fields throws, and the catch
				// returns an empty list in place of the rows already parsed.
				String[] param = value.split("~:~", -1);
				dParams.put("ConDate", param[0]);
				dParams.put("DayClose", param[1]);
				dParams.put("DayVolume", param[2]);
				intradayList.add(dParams);
			}
			return intradayList;

		} catch (Exception exception) {
			exception.printStackTrace();

			// Retry after a short pause when the secure connection fails
			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKIntradayPrices(thisContext, strStockCode);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public ArrayList<HashMap<String, String>> getHKIntradayPricesCandleStick(Context thisContext, String strStockCode, String strPeriod) {

		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getIntradayPricesCandleStick";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", strPeriod);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ArrayList<HashMap<String, String>> intradayList = new ArrayList<HashMap<String, String>>();
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");
			// Walks the rows from last to first, so the list holds them in the reverse of the
			// server's order.
			for (int i = arrInfo.length - 1; i >= 0; i--) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = arrInfo[i].split("~:~", -1);
				// The first field is split at a space into date and time. "YYYY-MM-DD HH:MM:SS"
				// becomes Date "YYYYMMDD" and Time "HHMMSS". A value with no space makes date[1]
				// throw.
				String[] date = param[0].split(" ");
				dParams.put("Date", date[0].replace("-", ""));
				dParams.put("Time", date[1].replace(":", ""));
				dParams.put("Open", param[1]);
				dParams.put("High", param[2]);
				dParams.put("Low", param[3]);
				dParams.put("Close", param[4]);
				intradayList.add(dParams);
			}
			return intradayList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKIntradayPricesCandleStick(thisContext, strStockCode, strPeriod);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public String getHKSecuritiesWDSIp(Context thisContext) {
		try {
			String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
			String METHOD_NAME = "GetWDSIP_Apps";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("PoemsID", AppState.memoText);
			request.addProperty("sessionID", AppState.keyCode);
			request.addProperty("FeederName", "SEHKFeed");
			request.addProperty("Location", "i");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext,
					"https://orders.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			// An empty response falls back to the default address
			if (String.valueOf(strResponse).equals("anyType{}"))
				return AppGlobals.serverUrlD;
			return String.valueOf(strResponse);

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKSecuritiesWDSIp(thisContext);
			}
			// Any failure other than SSLException gives "", which differs from the serverUrlD
			// fallback for an empty response.
			return "";
		}
	}

	public ArrayList<HashMap<String, String>> getHKStockCandleStickDailyPrices(Context thisContext, String strStockCode, String strPeriod) {

		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getDailyPricesCandleStick";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", strPeriod);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		ArrayList<HashMap<String, String>> dailyList = new ArrayList<HashMap<String, String>>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");

			for (String value : arrInfo) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = value.split("~:~", -1);
				// Same split as the intraday candlestick, but rows keep the response order here.
				String[] date = param[0].split(" ");
				dParams.put("Date", date[0].replace("-", ""));
				dParams.put("Time", date[1].replace(":", ""));
				dParams.put("Open", param[1]);
				dParams.put("High", param[2]);
				dParams.put("Low", param[3]);
				dParams.put("Close", param[4]);
				dailyList.add(dParams);
			}
			return dailyList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockCandleStickDailyPrices(thisContext, strStockCode, strPeriod);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public ArrayList<HashMap<String, String>> getHKStockDailyPrices(Context thisContext, String strStockCode, String strPeriod) {
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getDailyPrices";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", strPeriod);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		ArrayList<HashMap<String, String>> dailyList = new ArrayList<HashMap<String, String>>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");

			// Rows are added from last to first, the reverse of the response order, unlike
			// getHKIntradayPrices.
			for (int i = arrInfo.length - 1; i >= 0; i--) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = arrInfo[i].split("~:~", -1);
				dParams.put("ConDate", param[0]);
				dParams.put("DayClose", param[1]);
				dParams.put("DayVolume", param[2]);
				dailyList.add(dParams);
			}
			return dailyList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockDailyPrices(thisContext, strStockCode, strPeriod);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public ArrayList<NewsHeadline> getHKStockNewsCompanyHeadline(Context thisContext, String strStockCode) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "getNewsHeadLine");

		request.addProperty("PageNo", "1");// 1
		request.addProperty("RowPerPage", "10");// 10
		request.addProperty("NewsCategory", "");
		request.addProperty("CompanyNewsCode", strStockCode);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("lang", AppState.versionCode);

		// 110 is the value of SoapEnvelope.VER11, so this is the same SOAP 1.1 envelope that the
		// other calls use.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/getNewsHeadLine", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			// A session-expired response returns null, not an empty list, so callers must tell the
			// two apart.
			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			final ArrayList<NewsHeadline> vNews = new ArrayList<NewsHeadline>();
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				String[] param = value.split("~:~", -1);
				NewsHeadline nhl = new NewsHeadline();
				nhl.newsId = param[0];
				nhl.headline = param[3];

				nhl.date = param[4] + " " + param[5];
				// The server sends the date and time fields as "dd MMM yyyy HH:mm" with English
				// month names, so parsing uses Locale.ENGLISH whatever the app language is. A
				// value that doesn't parse throws ParseException, and the catch returns an empty
				// list.
				SimpleDateFormat viewformat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
				Locale mVersionCode;
				if (AppState.versionCode.equals("EN")) {
					mVersionCode = new Locale("en");
				} else {
					mVersionCode = new Locale("zh");
				}
				Date mydate = viewformat.parse(nhl.date);
				// %tF renders yyyy-MM-dd and %tT renders HH:mm:ss. Seconds are always 00 because
				// the parsed pattern has none.
				nhl.date = (String.format(mVersionCode, "%tF", mydate));
				nhl.time = (String.format(mVersionCode, "%tT", mydate));
				vNews.add(nhl);
			}
			return vNews;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockNewsCompanyHeadline(thisContext, strStockCode);
			}
		}

		// Reached after any failure other than SSLException.
		return new ArrayList<NewsHeadline>();
	}

	public String getHKStockNewsContent(Context thisContext, final String newsId) {

		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "getNewsDetail");
		request.addProperty("NewsID", newsId);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("lang", AppState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/getNewsDetail", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			String arrInfo[] = strResponse.split("~%~");
			// Only the first field of the first row is returned. Any further fields or rows are
			// ignored.
			String[] param = arrInfo[0].split("~:~", -1);
			String msg = param[0];
			return msg;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockNewsContent(thisContext, newsId);
			}
		}
		return "";
	}

	public ArrayList<OpenPosition> getHKStockOpenPosition(Context thisContext) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CCSZ_GetOpenPositionList_App");
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		// Any app language other than "EN" is sent as "ZH".
		if (!AppState.versionCode.equals("EN"))
			request.addProperty("lang", "ZH");
		else
			request.addProperty("lang", "EN");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/CCSZ_GetOpenPositionList_App", envelope);

			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			final ArrayList<OpenPosition> vOpenPosition = new ArrayList<OpenPosition>();
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				// Without a limit, split drops trailing empty fields. A row whose last field is
				// blank therefore has fewer than six entries, and param[5] throws.
				String[] param = value.split("~:~");
				OpenPosition openPosition = new OpenPosition();
				openPosition.stockCode = param[0];
				openPosition.stockName = param[1];
				openPosition.marketCode = param[2];
				openPosition.quantity = AppUtils.formatIntegerString(param[3]);
				openPosition.amount = AppUtils.formatAmountString(param[4]);
				openPosition.status = param[5];
				// Each position starts expanded.
				openPosition.expanded = true;
				vOpenPosition.add(openPosition);
			}
			return vOpenPosition;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockOpenPosition(thisContext);
			}
		}

		return new ArrayList<OpenPosition>();
	}

	public ArrayList<OtherPosition> getHKStockOtherPosition(Context thisContext) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "GetPositionsFS");
		request.addProperty("PoemsID", AppState.memoText);
		// This call names the session parameter "SessionId", not the "sessionID" used by the other
		// calls.
		request.addProperty("SessionId", AppState.keyCode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetPositionsFS", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			final ArrayList<OtherPosition> vOtherPosition = new ArrayList<OtherPosition>();
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				// Needs at least 13 fields. Trailing empty fields are dropped by this split, so a
				// blank remark makes param[12] throw.
				String[] param = value.split("~:~");
				OtherPosition otherPosition = new OtherPosition();
				otherPosition.stockCode = param[0];
				otherPosition.symbol = param[2];
				// The symbol is split at '.', and the part before the first dot is checked for
				// "UT".
				String name[] = otherPosition.symbol.split("\\.");
				if (name[0].toUpperCase().contains("UT"))
					otherPosition.quantity = AppUtils.formatAmountString(param[1]);
				else
					otherPosition.quantity = AppUtils.formatAmountString(param[1]);
				otherPosition.rate = AppUtils.formatSixDecimals(param[3]);
				otherPosition.amount = AppUtils.formatAmountString(param[4]);
				otherPosition.market = param[5];
				otherPosition.currency = param[6];
				otherPosition.settlement = param[7];
				otherPosition.side = param[8];
				otherPosition.status = param[9];
				otherPosition.date = param[10];
				otherPosition.time = param[11];
				otherPosition.remark = param[12];
				// Each position starts unselected.
				otherPosition.selected = false;
				vOtherPosition.add(otherPosition);
			}
			return vOtherPosition;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockOtherPosition(thisContext);
			}
		}

		return new ArrayList<OtherPosition>();
	}

	public ArrayList<AShareEntry> getHKStockWatchListDetailsAdvance(Context thisContext) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "GetWatchListDetailsAdvance");
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("channel", AppConstants.defaultId);
		request.addProperty("lang", AppState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetWatchListDetailsAdvance", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}
			String arrInfo[] = strResponse.split("~%~");
			// The results are written into the entries of the watch lists in AppState.pendingList.
			// The method returns null in every path except an SSL retry.
			final ArrayList<WatchList> vWatchList = AppState.pendingList;

			String key;
			ArrayList<AShareEntry> vAShareEntry = new ArrayList<AShareEntry>();
			key = "";

			// Rows arrive grouped by watch list name (field 17); each finished group is handed to its watch list
			if (!String.valueOf(strResponse).equals("anyType{}"))
				for (String value : arrInfo) {
					// Trailing empty fields are dropped here, so a row whose last fields are blank
					// yields a shorter array, and reading index 17 throws. The catch then ends the
					// whole parse.
					String[] param = value.split("~:~");

					// A change of field 17 closes the previous group. That group's rows go to the
					// pending watch list whose groupName equals the old key, and a fresh list is
					// started. For the first row the old key is "", so this only matches a watch
					// list named "".
					if (!param[17].equals(key)) {
						for (WatchList wl : vWatchList) {
							if (wl.groupName.equals(key)) {
								wl.entries = vAShareEntry;
								vAShareEntry = new ArrayList<AShareEntry>();
								break;
							}
						}
						key = param[17];
					}
					AShareEntry aShareEntry = new AShareEntry();
					aShareEntry.stockCode = param[0];
					aShareEntry.stockName = param[2];
					// A blank or "*" display name falls back to field 14.
					if (param[3].equals("") || param[3].equals("*"))
						aShareEntry.displayName = param[14];
					else
						aShareEntry.displayName = param[3];
					aShareEntry.ticker = param[4];
					aShareEntry.lastPrice = param[6];
					aShareEntry.change = param[7];
					aShareEntry.volume = param[8];
					aShareEntry.turnover = param[9];
					aShareEntry.high = param[10];
					aShareEntry.low = param[11];
					aShareEntry.open = param[12];
					aShareEntry.close = param[13];
					aShareEntry.previousClose = param[15];
					aShareEntry.lastTrade = param[16];
					vAShareEntry.add(aShareEntry);

				}
			// Hands the last group to its watch list. When the response was "anyType{}", key is
			// still "" and the empty list goes to a watch list named "", if there is one.
			for (WatchList wl : vWatchList) {
				if (wl.groupName.equals(key)) {
					wl.entries = vAShareEntry;
					break;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockWatchListDetailsAdvance(thisContext);
			}
		}

		return null;
	}

}
