package com.hk.braneno.poemsMobileFX;

import android.content.Context;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.OrderRequest;
import unnamed.SoapTransportFactory;

/**
 * Builds and sends SOAP 1.1 calls to the stock, FX and futures web services. Session values are
 * read from AppConfig.appState each time a call is made. Each method blocks on the network and may
 * sleep, so it must not run on the Android main thread.
 */
public class WebServiceActivity {

	// ################## -------- Stock WebService --------- ##################
	
	public String HKStockGTCWithCCStockInputOrder(Context context, OrderRequest orderRequest, String poemspw) {
 		// Submits a GTC stock order and returns the raw reply. It returns "" on session expiry or
 		// on any failure that is not retried.
 		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CCInputGTCOrder_App_New");
		request.addProperty("PoemsID", AppConfig.appState.memoText);
  		request.addProperty("sessionID", AppConfig.appState.keyCode);
   		request.addProperty("password", poemspw);
   		request.addProperty("companyCode", orderRequest.companyCode);
  		request.addProperty("buy", orderRequest.buy);
  		request.addProperty("orderPrice", orderRequest.price);
  		request.addProperty("orderQty", orderRequest.quantity);
  		request.addProperty("PC", AppConstants.defaultId);
  		request.addProperty("ValidDate", orderRequest.validDate);
  		request.addProperty("Mobile", "");
   		request.addProperty("SettleCur", orderRequest.settleCurrency);
   		request.addProperty("OrderType", orderRequest.orderType);

         // Declare the version of the SOAP request
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet set, ksoap2 writes the parameters in the form ASMX services expect. Every
        // method here sets it for the same reason.
        soapEnvelope.dotNet = true;
         
        soapEnvelope.setOutputSoapObject(request);
          
        HttpTransportSE transport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
         
        String resultString = null;
        
		try {

	    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    	// The SOAPAction is the namespace followed by the method name given to the SoapObject,
	    	// so the two must change together.
	    	transport.call("http://tempuri.org/MobileAppWS/CCInputGTCOrder_App_New", soapEnvelope);
			Object result = soapEnvelope.getResponse();        
			// String.valueOf turns a null response into the text "null", so this path never hands
			// a null back to the caller.
			resultString = String.valueOf(result);
			
			// A session-expired reply returns "", the same value as a failed call, so the caller
			// cannot tell the two apart from the result.
			if(AppUtils.checkSessionExpired(resultString)){
				return "";
			}

	     	} catch (Exception e) {
	     		
	     		e.printStackTrace();
	     		// Only SSLException is retried. After a 500 ms pause the method calls itself with
	     		// the same arguments, so the request and transport are rebuilt from the start. Any
	     		// other exception, including a SOAP fault thrown by getResponse, ends in the
	     		// failure value below.
	     		if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						// The interrupt flag is restored and the retry still runs. With the flag
						// set, Thread.sleep in any later retry throws at once, so those retries
						// come without the pause.
						Thread.currentThread().interrupt();
					}
					return HKStockGTCWithCCStockInputOrder(context, orderRequest, poemspw);
	     	    }
	     		return "";
	     	}
	     	return resultString;
	    }

		/**
		 * Submits an IPO order and returns the raw reply. It returns "F" on session expiry or on
		 * failure.
		 */
		public String InputInternetIPO(Context context, String stockCode, String qty, String pwd, String by) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "InputIPO_App");
			request.addProperty("PoemsID", AppConfig.appState.memoText);
			request.addProperty("sessionID", AppConfig.appState.keyCode);
			request.addProperty("StockCode", stockCode);
			request.addProperty("OrderQty", qty);
			request.addProperty("OrderSide", pwd);
			request.addProperty("pc", AppConstants.defaultId);
			request.addProperty("UsePoemsCredit", by);

			// Declare the version of the SOAP request
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;

			soapEnvelope.setOutputSoapObject(request);

			HttpTransportSE transport = SoapTransportFactory
					.createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);

			String resultString = null;

			try {
				transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				transport.call("http://tempuri.org/MobileAppWS/InputIPO_App", soapEnvelope);
				Object result = soapEnvelope.getResponse();
				resultString = String.valueOf(result);
				if(AppUtils.checkSessionExpired(resultString)){
					return "F";
				}

			} catch (Exception e) {
				e.printStackTrace();
				if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return InputInternetIPO(context, stockCode, qty, pwd, by);
				}
				return "F";
			}
			return resultString;
		}

	/**
	 * Returns the raw reply, or "F" on session expiry or failure.
	 */
	public String InputInternetIPONew(Context context, String stockCode, String qty, String plan, String by) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "InputIPONew_App");
		request.addProperty("PoemsID", AppConfig.appState.memoText);
		request.addProperty("sessionID", AppConfig.appState.keyCode);
		request.addProperty("StockCode", stockCode);
		// Thousands separators are removed before sending, so "1,000" goes out as "1000". A null
		// qty throws NullPointerException before any network call.
		request.addProperty("OrderQty", qty.replace(",",""));
		request.addProperty("PlanID", plan);
		request.addProperty("pc", AppConstants.defaultId);
		request.addProperty("UsePoemsCredit", by);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/InputIPONew_App", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

			if(AppUtils.checkSessionExpired(resultString)){
				return "F";
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return InputInternetIPONew(context, stockCode, qty, plan, by);
			}
			return "F";
		}
		return resultString;
	}

		/**
		 * Session expiry returns "F", but a non-SSL exception returns null. Callers must handle
		 * both values.
		 */
		public String IsPhillipMartAmendable(Context context, String poemspw) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "IsPhillipMartAmendable");
			request.addProperty("PoemsID", AppConfig.appState.memoText);
			request.addProperty("sessionID", AppConfig.appState.keyCode);
			request.addProperty("OrderNo", poemspw);

			// Declare the version of the SOAP request
	        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.dotNet = true;
	         
	        soapEnvelope.setOutputSoapObject(request);
	          
	        Object result = null;
	        HttpTransportSE transport = SoapTransportFactory
	                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
	         
	        String resultString = null;
	        
			try {

		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    	transport.call("http://tempuri.org/MobileAppWS/IsPhillipMartAmendable", soapEnvelope);
		     	result = soapEnvelope.getResponse();        
		     	resultString = String.valueOf(result);

				if(AppUtils.checkSessionExpired(resultString)){
					return "F";
				}

		    } catch (Exception e) {
		    	
		    	e.printStackTrace();
				
		     	if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return IsPhillipMartAmendable(context, poemspw);
		     	}
					return null;
		    }
	     	return resultString;
	    }

		/**
		 * Same result rules as the amendable check: "F" on session expiry, null on failure,
		 * otherwise the raw reply.
		 */
		public String IsPhillipMartWithdrawable(Context context, String orderNo) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "IsPhillipMartWithdrawable");
			request.addProperty("PoemsID", AppConfig.appState.memoText);
			request.addProperty("sessionID", AppConfig.appState.keyCode);
			request.addProperty("orderNo", orderNo);

			// Declare the version of the SOAP request
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;

			soapEnvelope.setOutputSoapObject(request);

			Object result = null;
			HttpTransportSE transport = SoapTransportFactory
					.createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);

			String resultString = null;

			try {

				transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				transport.call("http://tempuri.org/MobileAppWS/IsPhillipMartWithdrawable", soapEnvelope);
				result = soapEnvelope.getResponse();
				resultString = String.valueOf(result);
				if(AppUtils.checkSessionExpired(resultString)){
					return "F";
				}


			} catch (Exception e) {

				e.printStackTrace();

				if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return IsPhillipMartWithdrawable(context, orderNo);
				}
				return null;
			}
			return resultString;
		}

		/**
		 * There is no session-expiry check here. The reply is returned unchanged, and "" is
		 * returned on failure.
		 */
		public String InsertSign(Context context, String sign) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "submitSignature");
			request.addProperty("PoemsID", AppConfig.appState.memoText);
			request.addProperty("sessionID", AppConfig.appState.keyCode);
			request.addProperty("Channel", AppConstants.defaultId);
			request.addProperty("sign", sign);

			request.toString();

			// Declare the version of the SOAP request
	        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.dotNet = true;
	         
	        soapEnvelope.setOutputSoapObject(request);
	          
	        HttpTransportSE transport = SoapTransportFactory
	                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
	         
	        String resultString = null;
	        
			try {

		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    	transport.call("http://tempuri.org/MobileAppWS/submitSignature", soapEnvelope);
		     	Object result = soapEnvelope.getResponse();        
		     	resultString = String.valueOf(result);
		    
		    } catch (Exception e) {
		    	
		    	e.printStackTrace();
				
		     	if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return InsertSign(context, sign);
		     	}
					return "";
		     	}
	     	return resultString;
	    }

		/**
		 * Places an FX or Gold order against the FX service. Which appState fields are sent
		 * depends on codeText.
		 */
		public String InputOrder(Context context, OrderRequest orderRequest) {
			SoapObject request = new SoapObject("http://fats.trader.example/FXATrader_Apps/", "InputOrder");
			// codeText must not be null, because equals on it would throw before any request is
			// built. When it is neither "FX" nor "Gold", no accode is added.
			if(AppConfig.appState.codeText.equals("FX")) {
				request.addProperty("accode", AppConfig.appState.qtyText);
			} else if(AppConfig.appState.codeText.equals("Gold")){
				request.addProperty("accode", AppConfig.appState.unitText);
			}
			request.addProperty("contract", orderRequest.contract);
			request.addProperty("OrderType", orderRequest.fxOrderType);
			request.addProperty("Fut_Opt", "F");
			request.addProperty("buy", orderRequest.buy);
			request.addProperty("price", orderRequest.price);
			request.addProperty("qty", orderRequest.quantity);
			request.addProperty("order_trigger_side", orderRequest.triggerSide);
			request.addProperty("order_pips", 10);
			request.addProperty("isGTC", orderRequest.gtc);
			// Same split as above. AE, inputBy and password are sent only for "FX" or "Gold", each
			// taken from its own set of appState fields.
			if(AppConfig.appState.codeText.equals("FX")) {
				request.addProperty("AE", AppConfig.appState.filterKey);
				request.addProperty("inputBy", AppConfig.appState.headerText);
				request.addProperty("password", AppConfig.appState.jobId);
			} else if(AppConfig.appState.codeText.equals("Gold")){
				request.addProperty("AE", AppConfig.appState.groupKey);
				request.addProperty("inputBy", AppConfig.appState.itemCode);
				request.addProperty("password", AppConfig.appState.messageText);
			}
			// The trailing and stop fields always carry these fixed values from this method, with
			// stop_pips at -1.
			request.addProperty("trailing_order_price", 0);
			request.addProperty("trailing_market_move", 0);
			request.addProperty("trailing_order_move", 0);
			request.addProperty("stop_loss_price", 0);
			request.addProperty("stop_trigger_side", "0");
			request.addProperty("stop_pips", -1);
			request.addProperty("stop_earn_price", 0);
			request.addProperty("channel", AppConstants.defaultId);
			request.addProperty("sessionID", AppConfig.appState.labelText);

			// Declare the version of the SOAP request
	        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.dotNet = true;
	         
	        soapEnvelope.setOutputSoapObject(request);
	          
            HttpTransportSE transport = SoapTransportFactory
                    .createTransport(context, "https://fats.broker.example/FXATrader_Apps/FXRM.asmx", 15*1000);
	         
	 	    String resultString = null;
	 	    
			try {
				transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				transport.call("http://fats.trader.example/FXATrader_Apps/InputOrder", soapEnvelope);
				Object result = soapEnvelope.getResponse();
		     	resultString = String.valueOf(result);
		    
		    } catch (Exception e) {
		    	
		    	e.printStackTrace();

		     	if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return InputOrder(context, orderRequest);
		     	}
		     	// The failure value here is "0". There is no session-expiry check, so any other
		     	// server reply is returned as is.
		     	return "0";
		    }
	     	return resultString;
	    }

	/**
	 * Places a futures order. It returns the raw reply with no session-expiry check, or "" on
	 * failure.
	 */
	public String LocalFutureInputOrder(Context context, OrderRequest orderRequest) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "InputOrder_Apps");
		request.addProperty("accode", AppConfig.appState.rateText);
		request.addProperty("contract", orderRequest.contract);
		// expiry must be non-null because month and year are read from it directly.
		request.addProperty("m", orderRequest.expiry.month);
		request.addProperty("y", orderRequest.expiry.year);
		request.addProperty("exchange", orderRequest.exchange);
		request.addProperty("buy", orderRequest.buy);
		request.addProperty("price", orderRequest.price);
		request.addProperty("qty", orderRequest.quantity);
		request.addProperty("ae", AppConfig.appState.hostName);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppConfig.appState.memoText);
		request.addProperty("delta", orderRequest.delta);
		request.addProperty("pwd", AppConfig.appState.jobId);
		request.addProperty("ordertype", 2);
		request.addProperty("uniquekey", orderRequest.uniqueKey);
		request.addProperty("inputsource", "AD");
		request.addProperty("UserID", AppConfig.appState.memoText);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("sessionID", AppConfig.appState.keyCode);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/InputOrder_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {

			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureInputOrder(context, orderRequest);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * Same fields as LocalFutureInputOrder plus AHFT, sent to a different SOAP method. Same result
	 * rules.
	 */
	public String LocalFutureInputOrder_MultiCurr_AHFT(Context context, OrderRequest orderRequest) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "InputOrder_MultiCurr_AHFT_Apps");
		request.addProperty("accode", AppConfig.appState.rateText);
		request.addProperty("contract", orderRequest.contract);
		request.addProperty("m", orderRequest.expiry.month);
		request.addProperty("y", orderRequest.expiry.year);
		request.addProperty("exchange", orderRequest.exchange);
		request.addProperty("buy", orderRequest.buy);
		request.addProperty("price", orderRequest.price);
		request.addProperty("qty", orderRequest.quantity);
		request.addProperty("ae", AppConfig.appState.hostName);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppConfig.appState.memoText);
		request.addProperty("delta", orderRequest.delta);
		request.addProperty("pwd", AppConfig.appState.jobId);
		request.addProperty("ordertype", 2);
		request.addProperty("uniquekey", orderRequest.uniqueKey);
		request.addProperty("inputsource", "AD");
		// The flag is sent as the string "512" when ahft is true and as "0" otherwise.
		request.addProperty("AHFT", orderRequest.ahft ? "512" : "0");
		request.addProperty("UserID", AppConfig.appState.memoText);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("sessionID", AppConfig.appState.keyCode);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/InputOrder_MultiCurr_AHFT_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {

			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureInputOrder_MultiCurr_AHFT(context, orderRequest);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * Same fields as the AHFT order plus markup. Only the SOAP method name sets the two apart.
	 */
	public String LocalFutureInputStopOrder_MultiCurr_AHFT(Context context, OrderRequest orderRequest) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "InputStopOrder_MultiCurr_AHFT_Apps");
		request.addProperty("accode", AppConfig.appState.rateText);
		request.addProperty("contract", orderRequest.contract);
		request.addProperty("m", orderRequest.expiry.month);
		request.addProperty("y", orderRequest.expiry.year);
		request.addProperty("exchange", orderRequest.exchange);
		request.addProperty("buy", orderRequest.buy);
		request.addProperty("price", orderRequest.price);
		request.addProperty("qty", orderRequest.quantity);
		request.addProperty("ae", AppConfig.appState.hostName);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppConfig.appState.memoText);
		request.addProperty("delta", orderRequest.delta);
		request.addProperty("pwd", AppConfig.appState.jobId);
		request.addProperty("ordertype", 2);
		request.addProperty("uniquekey", orderRequest.uniqueKey);
		request.addProperty("inputsource", "AD");
		request.addProperty("AHFT", orderRequest.ahft ? "512" : "0");
		request.addProperty("markup", orderRequest.markup);
		request.addProperty("UserID", AppConfig.appState.memoText);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("sessionID", AppConfig.appState.keyCode);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/InputStopOrder_MultiCurr_AHFT_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {

			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureInputStopOrder_MultiCurr_AHFT(context, orderRequest);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * The contract comes from the shared priceData in appState rather than from a parameter, so
	 * priceData must be set before this call. Returns the raw reply, or "" on failure.
	 */
	public String LocalFutureQuoteRequest(Context context) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "QuoteRequest_Apps");
		request.addProperty("contract", AppConfig.appState.priceData.contract);
		request.addProperty("UserID", AppConfig.appState.memoText);
		request.addProperty("sessionID", AppConfig.appState.keyCode);
		request.addProperty("nChannel", AppConstants.defaultId);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/QuoteRequest_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {
			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureQuoteRequest(context);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * Returns the raw reply, or "" on failure. Only a reply of exactly "T" triggers the follow-up
	 * loads.
	 */
	public String Login2ndPW(Context context, String TKTID, String passwordInToken, String otp) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "Login2ndPW");
		request.addProperty("PoemsID", AppConfig.appState.memoText);
		request.addProperty("SessionID", AppConfig.appState.keyCode);
		request.addProperty("channel", AppConstants.defaultId);
		request.addProperty("Pwd2nd1", TKTID);
		request.addProperty("Pwd2nd2", passwordInToken);
		request.addProperty("Pwd2nd3", otp);
		
		// Declare the version of the SOAP request
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
         
        soapEnvelope.setOutputSoapObject(request);
         
        HttpTransportSE transport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
         
        String resultString = null;
        
		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/Login2ndPW", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);
			// On a successful second-password login, load the stock feeder and the future server address
			if(resultString.equals("T"))
			{
				// Both follow-up calls run inside the same try block. If either throws, the catch
				// returns "" even though the login itself succeeded, and an SSLException there
				// sends the whole login again.
				getHKStockFeeder(context);
				// Overwrites the global ipUrl with whatever getFuturePMPIp returns, including an
				// empty or failed result.
				AppConfig.ipUrl = getFuturePMPIp(context);
			}
	     	
	    } catch (Exception e) {
	    	
	    	e.printStackTrace();

	    	if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return Login2ndPW(context, TKTID, passwordInToken, otp);
	    	}
			return "";
		}
	     	
	    return resultString;
	}

}
