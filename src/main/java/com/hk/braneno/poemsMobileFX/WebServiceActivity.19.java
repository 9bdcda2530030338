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
import global.AppState;
import unnamed.AShareEntry;
import unnamed.OrderRequest;
import unnamed.SoapTransportFactory;
import unnamed.WatchList;

/**
 * Each method sends one SOAP 1.1 request to one of two .asmx endpoints and blocks until the reply
 * arrives, so callers must run these methods off the Android main thread. The session values
 * (PoemsID, sessionID) are read from AppState at call time, so they must be set before any call is
 * made.
 */
public class WebServiceActivity {

	/**
	 * Returns the service reply as text, or "0" on a non-TLS failure. On an SSLException it
	 * returns whatever the withdraw call returns, not the result of the modify.
	 */
	public String ModifyStockOptionOrder(final Context context, String orderId,
			Integer reduceQty, String newPrice, Integer newQty) {
		final String SOAP_ACTION = "http://tempuri.org/RM_OATS/RM/ModifyOrder_Apps";
		final String METHOD_NAME = "ModifyOrder_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("order_no", orderId);
		request.addProperty("reduceQty", reduceQty);
		request.addProperty("newPrice", newPrice);
		request.addProperty("newQty", newQty);
		request.addProperty("withdrawBy", AppState.valueText);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("channel", AppConstants.defaultId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// ASP.NET .asmx services expect the .NET style of parameter encoding, which this flag
		// turns on in ksoap2.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			// String.valueOf turns a null response into the text "null", not a Java null, so
			// callers never receive null from this line.
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					// This pause spaces out the follow-up request after a TLS failure.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					// Re-raises the interrupt flag so code further up can still see it. The
					// follow-up request below still runs.
					Thread.currentThread().interrupt();
				}
				// on a TLS failure this falls back to withdrawing the order
				return WithdrawStockOptionOrder(context, orderId, reduceQty);
			}
			return "0";
		}
	}

	/**
	 * This method repeats the whole order submission after a 500 ms pause for as long as
	 * SSLException keeps occurring. It returns "" on any other failure.
	 */
	public String StockOptionInputOrder(final Context context, OrderRequest order) {
		final String strMethodName = "InputOrderCoverPutV2_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		final String SOAP_ACTION = NAMESPACE + strMethodName;
		SoapObject request = new SoapObject(NAMESPACE, strMethodName);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("acct_no", AppState.valueText);
		request.addProperty("contract", order.contract);
		request.addProperty("m", order.expiry.month);
		request.addProperty("y", order.expiry.year);
		request.addProperty("exchange", order.exchange);
		request.addProperty("buy", order.buy);
		request.addProperty("price", order.price);
		request.addProperty("qty", order.qty);
		request.addProperty("ae", AppState.keyword);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppState.valueText);
		request.addProperty("delta", order.delta);
		request.addProperty("sessionID", AppState.keyCode);
		// The service takes a number here: "O" maps to 1 and any other value maps to 2. A null
		// openClose throws before any request is sent.
		request.addProperty("openclose", order.openClose.equals("O") ? 1 : 2);
		request.addProperty("channel", AppConstants.defaultId);
		request.addProperty("coverPut", order.coverPut);
		// The same AppState.jobId value is sent as "pwd" here, "password" in PhillipMartInputOrder
		// and "OldPassword" in SMSVerification.
		request.addProperty("pwd", AppState.jobId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// The result of the repeated submission is returned as this call's result.
				return StockOptionInputOrder(context, order);
			}
		}
		return "";
	}

	public String StockOptionGetSnapshotStockPrice(final Context context, String stock) {
		final String strMethodName = "GetSnapshotStockPrice_Apps ";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		final String SOAP_ACTION = NAMESPACE + strMethodName;
		SoapObject request = new SoapObject(NAMESPACE, strMethodName);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("StockCode", stock);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return StockOptionGetSnapshotStockPrice(context, stock);
			}
			return "";
		}
	}

	/**
	 * Returns "" when a non-TLS failure happens before any response is read, because result keeps
	 * its initial value.
	 */
	public String StockOptionQuoteRequest(final Context context) {
		final String SOAP_ACTION = "http://tempuri.org/RM_OATS/RM/QuoteRequest_Apps";
		final String METHOD_NAME = "QuoteRequest_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		String result = "";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("contract", AppState.priceData.contract);
		request.addProperty("acct_no", AppState.memoText);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object res = envelope.getResponse();
			result = String.valueOf(res);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return StockOptionQuoteRequest(context);
			}
		}
		return result;

	}

	public String StockOptionCheckOCByContract(final Context context, OrderRequest order) {
		final String strMethodName = "CheckOCByContract_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		final String SOAP_ACTION = NAMESPACE + strMethodName;
		SoapObject request = new SoapObject(NAMESPACE, strMethodName);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("contract", order.contract);
		// Only buy == 1 maps to "B"; every other value, including 0, is sent as "A".
		request.addProperty("side", order.buy == 1 ? "B" : "A");
		// Unlike StockOptionInputOrder, openClose is sent here as the raw string, not mapped to 1
		// or 2.
		request.addProperty("openClose", order.openClose);
		request.addProperty("qty", order.qty);
		request.addProperty("acct_no", AppState.valueText);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			return String.valueOf(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return StockOptionCheckOCByContract(context, order);
			}
		}
		return "";
	}

	/**
	 * Returns null when the reply signals an expired session and "0" on a non-TLS failure. Callers
	 * must handle both cases separately from a normal reply.
	 */
	public String ModifyPhillipMartOrder(final Context context, String orderNo,
			String price,Integer qty) {
		final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/PhillipMartModifyOrder_App";
		final String METHOD_NAME = "PhillipMartModifyOrder_App";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("orderNo", orderNo);
		request.addProperty("newPrice", price);
		request.addProperty("newQty", qty);
		request.addProperty("PC", AppConstants.defaultId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			// The expiry check runs on the string form of the reply, so a null reply is checked as
			// the text "null".
			if(AppUtils.checkSessionExpired(String.valueOf(result))){
				return null;
			}
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return ModifyPhillipMartOrder(context, orderNo,price,qty);
			}
			return "0";
		}
	}

	public String LoginForm_setStatus(final Context context, String status,
			  String type) {
		final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/LoginForm_setStatus";
		final String METHOD_NAME = "LoginForm_setStatus";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("Channel", AppConstants.defaultId);
		request.addProperty("ApproveStatus",status);
		request.addProperty("formName",type);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LoginForm_setStatus(context, status,type);
			}
			return "";
		}
	}

	/**
	 * The reply is read but discarded. A retry after SSLException runs the whole logout again, and
	 * no result is reported to the caller.
	 */
	public void Logout(final Context context) {
		final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/Logout_Apps_Session";
		final String METHOD_NAME = "Logout_Apps_Session";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				 Logout(context);
			}
		}
	}

    /**
     * Returns the reply text, or "-1" when any exception occurs. This includes the SSLException
     * path, which makes one more request before returning "-1".
     */
    public String ModifyPriceAlert(final Context context, String RefNo, String email,
								   String stkCode, String target, String compare) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/ModifyPriceAlert";
        final String METHOD_NAME = "ModifyPriceAlert";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
		request.addProperty("RefNo", RefNo);
        request.addProperty("Email", email);
        request.addProperty("StkCode", stkCode);
        request.addProperty("Target", target);
        request.addProperty("Compare", compare);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            return String.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                ModifyPriceAlert(context, RefNo,email,stkCode,target,compare);
            }
            return "-1";
        }
    }

    /**
     * Returns null for an expired session or an empty reply, and an empty list on any other
     * failure. Callers can therefore tell "nothing found" (null) apart from "request failed"
     * (empty list) only by this difference.
     */
    public ArrayList<AShareEntry> SearchStock(final Context context, String searchString) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/Search_App";
        final String METHOD_NAME = "Search_App";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("SearchString", searchString);
        // The market is fixed to HK and at most 10 rows are requested.
        request.addProperty("Market", "HK");
        request.addProperty("RowCount", 10);
        request.addProperty("Language", AppState.versionCode);
		request.addProperty("Channel", AppConstants.defaultId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object results = envelope.getResponse();
			String rr = String.valueOf(results);
            if(AppUtils.checkSessionExpired(String.valueOf(results))){
                return null;
            }
            // This is the text ksoap2 produces for an empty response element. Treating it as "no
            // results" stops it from being parsed as a one-record list.
            if(String.valueOf(results).equals("anyType{}")){
				return null;
			}
			ArrayList<AShareEntry> result = new ArrayList<>();
            // records are separated by "~%~", fields within a record by "~:~"
            String[] stocks = String.valueOf(results).split("~%~");
            for (String stock : stocks) {
                // The limit of -1 keeps trailing empty fields. For example, "00700~:~T~:~Name~:~"
                // splits into 4 parts with parts[3] equal to "". Without the limit the trailing
                // empty field would be dropped and parts[3] would throw.
                String[] parts = String.valueOf(stock).split("~:~",-1);
				AShareEntry stk = new AShareEntry();

				// A record needs at least 3 fields for EN and at least 4 otherwise. A shorter
				// record throws ArrayIndexOutOfBoundsException, which the catch below turns into
				// an empty list, discarding any records already parsed.
				stk.code = parts[0];
				stk.ticker = parts[1];
				// For any language other than EN, the second name is used, falling back to
				// parts[2] when it is empty.
				if(AppState.versionCode.equals("EN"))
					stk.name = parts[2];
				else
					stk.name = parts[3].equals("") ? parts[2] : parts[3];

				result.add(stk);
            }
			return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return SearchStock(context, searchString);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Returns "" both for an expired session and for a non-TLS failure, so callers cannot tell
     * these two cases apart from the returned value.
     */
    public String SetUserNotification(final Context context, String fields, String bind) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/setUserNotification";
        final String METHOD_NAME = "setUserNotification";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        AppState.DeviceInfo deviceInfo = null;
        request.addProperty("DeviceToken",
                deviceInfo.primaryToken.equals("") ? deviceInfo.fallbackToken : deviceInfo.primaryToken);
        request.addProperty("Channel",
                deviceInfo.primaryToken.equals("") ? AppConstants.pushProvider :
						AppConstants.platformName);
        request.addProperty("Lang", deviceInfo.language);
        request.addProperty("AppID", "1");
        request.addProperty("FuncSetting", fields);
        request.addProperty("BindCheck", bind);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object results = envelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(results))){
                return "";
            }
            return String.valueOf(results);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return SetUserNotification(context, fields,bind);
            }
        }
        return "";
    }

    /**
     * Failures return "F;Unknwon Exception", which uses the same "F;" prefix style as the service
     * replies. Callers parsing the prefix treat a failure like a service-side rejection.
     */
    public String ResendSMS(final Context context) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/SendSMSCode";
        final String METHOD_NAME = "SendSMSCode";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("SessionID", AppState.keyCode);
        request.addProperty("lang", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            String strResult = String.valueOf(result);
            return strResult;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return ResendSMS(context);
            }
            return "F;Unknwon Exception";
        }
    }

    /**
     * The current password comes from AppState.jobId, not from a parameter, so it must be set
     * before this call. Failures return the same "F;" sentinel as ResendSMS.
     */
    public String SMSVerification(final Context context, String SMSCode, String newPwd,
								  String ID) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/VerifiySMSCode";
        final String METHOD_NAME = "VerifiySMSCode";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("SessionID", AppState.keyCode);
        request.addProperty("SMSCode",SMSCode);
        request.addProperty("ID",ID);
        request.addProperty("OldPassword", AppState.jobId);
        request.addProperty("NewPassword", newPwd);
        request.addProperty("lang", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            String strResult = String.valueOf(result);
            Hashtable cacheTable = AppState.cacheTable;
            return strResult;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return SMSVerification(context, SMSCode, newPwd,ID);
            }
            return "F;Unknwon Exception";
        }
    }

    /**
     * Returns "" both for an expired session and for a non-TLS failure.
     */
    public String PhillipMartInputOrder(final Context context, OrderRequest order) {
        final String strMethodName = "PhillipMartInputOrder_App_new";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        final String SOAP_ACTION = NAMESPACE + strMethodName;
        SoapObject request = new SoapObject(NAMESPACE, strMethodName);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("password", AppState.jobId);
        request.addProperty("companyCode", order.companyCode);
        request.addProperty("buy", order.buy);
        request.addProperty("orderPrice", order.price);
        request.addProperty("orderQty", order.qty);
        request.addProperty("PC", AppConstants.defaultId);
		request.addProperty("Currency", order.currency);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            String strResult = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(result))){
                return "";
            }
            return String.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return PhillipMartInputOrder(context, order);
            }
            return "";
        }
    }

	/**
	 * The loop must run before the reassignment below, because it pushes each name from the old
	 * AppState.historyList before that list is replaced by the pages fetched from the server. The
	 * detail fetch runs last, after the new list is in place.
	 */
	public void UpdateClientWatchlist(final Context context) {
		for (WatchList wl: AppState.historyList) {
			UpdateClientWatchlistName(context, wl.code, wl.name);
		}
		AppState.historyList = getFutureWatchListPages(context);
		getFutureWatchListPagesDetail(context);
	}
	
}
