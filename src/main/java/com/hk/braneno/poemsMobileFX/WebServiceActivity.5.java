package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.util.Log;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Request;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.ac0;
import unnamed.c21;
import unnamed.u80;
import unnamed.RequestInterceptor;
import unnamed.PreferenceStore;
import unnamed.SoapTransportFactory;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Login and account calls: a SOAP login, and a REST 2FA flow whose steps pass nonce, key, JWT and
 * timing values to each other through PreferenceStore. Results and the session go into
 * AppGlobals.AppState.
 */
public class WebServiceActivity {

    public static void loginHKStock(Context context)
    {
        final String METHOD_NAME = "Login_Apps_2FA";
         // The session is fetched first because it is sent as SessionID in this request.
         AppGlobals.AppState.keyCode = getHKStockSession(context, AppGlobals.AppState.memoText);
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("pwd", AppGlobals.AppState.jobId);
        request.addProperty("SessionID", AppGlobals.AppState.keyCode);
        request.addProperty("channel", AppConstants.defaultId);
        request.addProperty("lang", AppGlobals.AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // With dotNet set, ksoap2 serializes the envelope in the form ASP.NET .asmx services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String urlHK = "https://stock.broker.example/MobileAppWS/STOCKRM.asmx";
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, urlHK, 15000);
        Object response = "";
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAP action is the namespace followed directly by the method name, which relies
            // on the namespace ending in "/".
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = envelope.getResponse();
            String t =  String.valueOf(response);
            AppGlobals.AppState.statusFlag = String.valueOf(response);
            // The feeder and ipUrl are refreshed only after the login call returns without
            // throwing.
            getHKStockFeeder(context);
            AppGlobals.ipUrl = getFuturePMPIp(context);
        }catch(Exception e){
            e.printStackTrace();
            // If the call itself failed, response still holds "", so statusFlag becomes "".
            AppGlobals.AppState.statusFlag = String.valueOf(response);
            // Only SSL failures are retried, after 500 ms. Every other exception ends the login
            // with statusFlag set as above.
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // The interrupt status is restored so callers can still see it; the retry
                    // still runs.
                    Thread.currentThread().interrupt();
                }
                loginHKStock(context);
            }
        }
    }

    /**
     * Performs the encrypted 2FA login. Returns the decrypted Payload on StatusCode "T", the
     * decrypted error text on a non-success reply, and null otherwise.
     */
    public static String loginRequest(Context mContext) {
        // The nonce call must succeed first: it stores the "nonce" read below and, when none was
        // stored yet, the "publicKey" used to encrypt the login fields.
        if(!nonceRequest(mContext))
            return null;
        String ResponseCode = null;
        String Description = "";
        AppGlobals.AppState.keyCode = getHKStockSession(mContext, AppGlobals.AppState.memoText);

        c21 client = new c21.a()
                .f(new RequestInterceptor())
                .c(5,TimeUnit.SECONDS)
                .R(5, TimeUnit.SECONDS)
                .a();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String nonce = preferenceStore.getString("nonce");
        String publicKey = preferenceStore.getString("publicKey");

        String randomToken = AppUtils.generateRandomToken();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String clientIp = AppUtils.getIpAddress();

        String originCipherPoemsID = AppGlobals.AppState.memoText + "~:~" + clientIp + "~:~" + timestamp + "~:~" + randomToken;
        String cipherPoemsID = AppUtils.rsaEncryptWithPem(originCipherPoemsID, publicKey);
        // The password is only sent hashed together with the nonce just fetched and this call's
        // randomToken, so each login produces a different value.
        String hashPassword = AppUtils.sha256Hex(AppGlobals.AppState.jobId + nonce + randomToken);

        ac0 body = new ac0.a()
                .a("cipherPoemsID", cipherPoemsID)
                .a("hashPassword", hashPassword)
                .a("channel", String.valueOf(AppConstants.defaultId))
                .b();

        Request request = new Request.Builder()
                .p("https://auth.broker.example/mobileloginws_v2/API/V2/2FA/Login")
                .n(body)
                .b();

        okhttp3.Response response = null;
        try {
            response = client.z(request).execute();
            // The body is read and parsed as JSON before the success check, so both branches need
            // a JSON reply. Any parse, field or decrypt failure is caught below and returns null.
            String resStr = response.b().l();
            JSONObject jsonObj  = new JSONObject(resStr);
            if (response.y()){
                String ciphertext = jsonObj.getString("ciphertext");
                // The reply is encrypted with a key derived from the login fields sent above
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.memoText + clientIp + timestamp + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, randomToken);

                JSONObject resData = new JSONObject(plainResStr).getJSONObject("Data");
                String statusCode = resData.getString("StatusCode");
                String JWT         = resData.getString("JWT");
                String NonceNew    = resData.getString("NonceNew");
                String ServerTime  = resData.getString("ServerTime");
                String TimeOffset  = resData.getString("TimeOffset");
                String Payload     = resData.getString("Payload");

                // These four values are stored before StatusCode is checked, so they are kept even
                // when the result is not "T". twoFA_VerifyPasscodeRequest and
                // verify2ndPasswordRequest read them back, so this call has to run before either
                // of those.
                preferenceStore.putString("jwt", JWT);
                preferenceStore.putString("nonceNew", NonceNew);
                preferenceStore.putString("serverTime", ServerTime);
                preferenceStore.putString("timeOffset", TimeOffset);

                // Each successful login reply resets this flag to false.
                preferenceStore.putBoolean("decommissionedMsgShown", false);

                // Only StatusCode "T" yields the Payload. Every other outcome, including a failed
                // nonce call or an exception, returns null, so callers cannot tell these apart.
                if (statusCode.equals("T")) {
                    return Payload;

                } else
                    return null;
            }else{
                // responseCode is mapped to text only for the log line. Codes outside 102–107
                // leave Description empty.
                ResponseCode = jsonObj.getString("responseCode");
                String ciphertext = jsonObj.getString("ciphertext");
                switch (ResponseCode) {
                    case "102":
                        Description = "Wrong format to cipher PoemsID";
                        break;
                    case "103":
                        Description = "Invalid IP";
                        break;
                    case "104":
                        Description = "Invalid username";
                        break;
                    case "105":
                        Description = "Invalid timestamp";
                        break;
                    case "106":
                        Description = "Fail to verify login info";
                        break;
                    case "107":
                        Description = "Fail to generate key";
                        break;
                }
                Log.e("Okhttp", "Error: " + response.k() + ", ResponseCode: " + ResponseCode + ", Description: " + Description);
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.memoText + clientIp + timestamp + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, randomToken);

                // The decrypted error text is returned with all double quotes removed, e.g.
                // "\"Locked\"" becomes Locked. A non-null return therefore does not mean success.
                return plainResStr.replace("\"","");
            }

        }catch(Exception e){
            u80.b().e(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches a fresh nonce, and a public key if none is stored. Returns true only when a
     * non-empty nonce was received.
     */
    public static boolean nonceRequest(Context mContext) {
        c21 client = new c21.a()
                .f(new RequestInterceptor())
                .c(5,TimeUnit.SECONDS)
                .R(5, TimeUnit.SECONDS)
                .a();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String publicKey = preferenceStore.getString("publicKey");

        String requirePK = "";
        // A public key is requested only while none is stored. Once saved, it is reused on every
        // later login.
        if (TextUtils.isEmpty(publicKey)) {
            requirePK = "true";
        } else {
            requirePK = "false";
        }

        String params = "ip=" + AppUtils.getIpAddress() + "&requirePK=" + requirePK;
        Request request = new Request.Builder()
                .p("https://auth.broker.example/mobileloginws_v2/API/2FA/Nonce?".concat(params))
                .b();

        try {
            okhttp3.Response response = client.z(request).execute();
            if (response.y()){
                String resStr = response.b().l();
                JSONObject jsonObj  = new JSONObject(resStr);
                String nonce = jsonObj.getString("nonce");
                String pubKey = jsonObj.getString("pubKey");

                preferenceStore.putString("nonce", nonce);

                // An empty pubKey never overwrites a stored key, so a reply with requirePK=false
                // keeps the existing one.
                if (!TextUtils.isEmpty(pubKey)){
                    preferenceStore.putString("publicKey", pubKey);
                }

                // The nonce is stored even when empty, but only a non-empty nonce counts as
                // success. A missing field throws and also gives false.
                return !TextUtils.isEmpty(nonce);
            }else{
                Log.e("Okhttp", "Error: " + response.k());
                return false;
            }

        }catch(Exception e){
            u80.b().e(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Verifies the 2FA passcode using state saved by loginRequest. Returns the server StatusCode
     * on success and "F" on any failure.
     */
    public static String twoFA_VerifyPasscodeRequest(Context mContext, String twoFA) {
        c21 client = new c21.a()
                .f(new RequestInterceptor())
                .c(5,TimeUnit.SECONDS)
                .R(5, TimeUnit.SECONDS)
                .a();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String nonceNew    = preferenceStore.getString("nonceNew");
        String publicKey   = preferenceStore.getString("publicKey");
        String jwt         = preferenceStore.getString("jwt");
        String serverTime  = preferenceStore.getString("serverTime");
        String timeOffset  = preferenceStore.getString("timeOffset");

        String randomToken = AppUtils.generateRandomToken();
        String clientIp = AppUtils.getIpAddress();

        // Five fields are joined with "~:~" and RSA-encrypted with the stored public key. The
        // hashes below each bind one field to nonceNew from loginRequest and this call's
        // randomToken.
        String originCipherOTPInfo = AppGlobals.AppState.memoText + "~:~" + twoFA + "~:~" + AppConstants.defaultId + "~:~" + clientIp + "~:~" + randomToken;
        String cipherOTPInfo       = AppUtils.rsaEncryptWithPem(originCipherOTPInfo, publicKey);
        String HashIP            = AppUtils.sha256Hex(clientIp + nonceNew + randomToken);
        String HashChannel         = AppUtils.sha256Hex(AppConstants.defaultId + nonceNew + randomToken);
        String HashOTP             = AppUtils.sha256Hex(twoFA + nonceNew + randomToken);

        ac0 body = new ac0.a()
                .a("cipherOTPInfo", cipherOTPInfo)
                .a("HashIP", HashIP)
                .a("HashChannel", HashChannel)
                .a("HashOTP", HashOTP)
                .b();

        Request request = new Request.Builder()
                .p("https://auth.broker.example/mobileloginws_v2/API/V2/2FA/VerifyPasscode")
                .a("Authorization", "Bearer " + jwt)
                .n(body)
                .b();

        okhttp3.Response response = null;
        try {
            response = client.z(request).execute();
            String resStr = response.b().l();
            JSONObject jsonObj  = new JSONObject(resStr);
            if (response.y()){
                String cipherResStr = jsonObj.getString("ciphertext");
                // The reply key adds serverTime and timeOffset saved by loginRequest to twoFA and
                // this call's randomToken. The third decrypt argument here is twoFA, whereas
                // loginRequest passes randomToken.
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.memoText + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(cipherResStr, decKey, twoFA);

                JSONObject plainObj  = new JSONObject(plainResStr);
                // keyCode is replaced by the session returned here. Later SOAP calls send keyCode
                // as their session field, so ipUrl is refreshed only after this assignment.
                AppGlobals.AppState.keyCode = plainObj.getString("AuthenticatedSessionID");
                AppGlobals.ipUrl = getFuturePMPIp(mContext);
                return plainObj.getString("StatusCode");
            }else{
                String statusCode = "";
                String ResponseCode = jsonObj.getString("responseCode");
                String ciphertext = jsonObj.getString("ciphertext");
                // Codes 102–116 are mapped to text only for logging. An unlisted code leaves
                // statusCode empty.
                switch (ResponseCode) {
                    case "102":
                        statusCode = "Wrong format to cipher PoemsID";
                        break;
                    case "103":
                        statusCode = "Invalid IP";
                        break;
                    case "104":
                        statusCode = "Invalid channel format";
                        break;
                    case "105":
                        statusCode = "Invalid username";
                        break;
                    case "106":
                        statusCode = "Authorization header is missing";
                        break;
                    case "107":
                        statusCode = "Authorization header must start with 'Bearer '";
                        break;
                    case "108":
                        statusCode = "Fail to validate JWT";
                        break;
                    case "109":
                        statusCode = "Fail to generate hash to user info";
                        break;
                    case "110":
                        statusCode = "Fail to validate user info";
                        break;
                    case "111":
                        statusCode = "Fail to verify passcode";
                        break;
                    case "112":
                        statusCode = "No timestamp data has been found";
                        break;
                    case "113":
                        statusCode = "Fail to verify timestamp";
                        break;
                    case "114":
                        statusCode = "Fail to generate key";
                        break;
                    case "115":
                        statusCode = "Fail to update login status";
                        break;
                    case "116":
                        statusCode = "Crypto service error";
                        break;
                }
                Log.e("Okhttp", "Error: " + response.k() + ", ResponseCode: " + ResponseCode + ", Description: " + statusCode);
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.memoText + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, twoFA);

                Log.e("Okhttp", "Error: " + response.k());
                // All server-side failures return "F", the same value returned on an exception.
                return "F";
            }

        }catch(Exception e){
            u80.b().e(e);
            e.printStackTrace();
            return "F";
        }
    }

    /**
     * Same flow as twoFA_VerifyPasscodeRequest against the second-password endpoint, with the same
     * "F" on failure.
     */
    public static String verify2ndPasswordRequest(Context mContext, String twoFA) {
        c21 client = new c21.a()
                .f(new RequestInterceptor())
                .c(5,TimeUnit.SECONDS)
                .R(5, TimeUnit.SECONDS)
                .a();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String nonceNew    = preferenceStore.getString("nonceNew");
        String publicKey   = preferenceStore.getString("publicKey");
        String jwt         = preferenceStore.getString("jwt");
        String serverTime  = preferenceStore.getString("serverTime");
        String timeOffset  = preferenceStore.getString("timeOffset");

        String randomToken = AppUtils.generateRandomToken();
        String clientIp = AppUtils.getIpAddress();

        String originCipher2ndPwdInfo = AppGlobals.AppState.memoText + "~:~" + twoFA + "~:~" + AppConstants.defaultId + "~:~" + clientIp + "~:~" + randomToken;
        String cipher2ndPwdInfo       = AppUtils.rsaEncryptWithPem(originCipher2ndPwdInfo, publicKey);
        String HashIP                 = AppUtils.sha256Hex(clientIp + nonceNew + randomToken);
        String HashChannel            = AppUtils.sha256Hex(AppConstants.defaultId + nonceNew + randomToken);
        String Hash2ndPwd             = AppUtils.sha256Hex(twoFA + nonceNew + randomToken);

        ac0 body = new ac0.a()
                .a("cipher2ndPwdInfo", cipher2ndPwdInfo)
                .a("HashIP", HashIP)
                .a("HashChannel", HashChannel)
                .a("Hash2ndPwd", Hash2ndPwd)
                .b();

        Request request = new Request.Builder()
                .p("https://auth.broker.example/mobileloginws_v2/API/V2/Verify2ndPW")
                .a("Authorization", "Bearer " + jwt)
                .n(body)
                .b();

        okhttp3.Response response = null;
        try {
            response = client.z(request).execute();
            String resStr = response.b().l();
            JSONObject jsonObj  = new JSONObject(resStr);
            if (response.y()){
                String cipherResStr = jsonObj.getString("ciphertext");
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.memoText + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(cipherResStr, decKey, twoFA);

                JSONObject plainObj  = new JSONObject(plainResStr);
                // keyCode is left unchanged when memoText equals "000000"; for any other value it
                // takes AuthenticatedSessionID.
                if(!(AppGlobals.AppState.memoText.equals("000000"))) {
                    AppGlobals.AppState.keyCode = plainObj.getString("AuthenticatedSessionID");
                }
                AppGlobals.ipUrl = getFuturePMPIp(mContext);
                return plainObj.getString("StatusCode");
            }else{
                String statusCode = "";
                String ResponseCode = jsonObj.getString("responseCode");
                String ciphertext = jsonObj.getString("ciphertext");
                switch (ResponseCode) {
                    case "102":
                        statusCode = "Wrong format to cipher PoemsID";
                        break;
                    case "103":
                        statusCode = "Invalid IP";
                        break;
                    case "104":
                        statusCode = "Invalid channel format";
                        break;
                    case "105":
                        statusCode = "Invalid username";
                        break;
                    case "106":
                        statusCode = "Authorization header is missing";
                        break;
                    case "107":
                        statusCode = "Authorization header must start with 'Bearer '";
                        break;
                    case "108":
                        statusCode = "Fail to validate JWT";
                        break;
                    case "109":
                        statusCode = "Fail to generate hash to user info";
                        break;
                    case "110":
                        statusCode = "Fail to validate user info";
                        break;
                    case "111":
                        statusCode = "Fail to verify passcode";
                        break;
                    case "112":
                        statusCode = "No timestamp data has been found";
                        break;
                    case "113":
                        statusCode = "Fail to verify timestamp";
                        break;
                    case "114":
                        statusCode = "Fail to generate key";
                        break;
                    case "115":
                        statusCode = "Fail to update login status";
                        break;
                    case "116":
                        statusCode = "Crypto service error";
                        break;
                }
                Log.e("Okhttp", "Error: " + response.k() + ", ResponseCode: " + ResponseCode + ", Description: " + statusCode);
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.memoText + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, twoFA);

                Log.e("Okhttp", "Error: " + response.k());
                return "F";
            }

        }catch(Exception e){
            u80.b().e(e);
            e.printStackTrace();
            return "F";
        }
    }

    /**
     * Returns the SOAP response as text, or "-1" for any failure other than an SSL error, which is
     * retried after 500 ms.
     */
    public String AddPriceAlert(Context mContext, String email, String stkcode, String target, String compare) {
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String METHOD_NAME = "AddPriceAlert";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("Email", email);
        request.addProperty("StkCode", stkcode);
        request.addProperty("Target", target);
        request.addProperty("Compare", compare);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String URL = "https://stock.broker.example/MobileAppWS/STOCKRM.asmx";
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, URL, 15000);
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            return String.valueOf(envelope.getResponse());
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddPriceAlert(mContext, email, stkcode, target, compare);
            }
            return "-1";
        }
    }

    //-------------------------------add watchlist -------------------------------//

    public boolean AddToFutureWatchList(Context mContext, String contract, String WatchlistID) {
        String NAMESPACE = "http://ns.broker.example/ATrader/";
        final String METHOD_NAME = "InsertWatchlistContract";

        String response = "";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("nWatchlistID", WatchlistID);
        request.addProperty("strContract", contract);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String URL = "https://futures.broker.example/ATrader_Apps_v2/RM.asmx";

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, URL, 15000);
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = String.valueOf(envelope.getResponse());

            // True only when the response is exactly "T".
            if((String.valueOf(response).equals("T"))) {
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddToFutureWatchList(mContext, contract, WatchlistID);
            }
            return false;
        }
    }

    /**
     * Uses the same namespace and method as AddToFutureWatchList but a different endpoint, and
     * also sends the password.
     */
    public boolean AddToForeignFutureWatchList(Context mContext, String contract, String WatchlistID) {
        String NAMESPACE = "http://ns.broker.example/ATrader/";
        final String METHOD_NAME = "InsertWatchlistContract";

        String response = "";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", AppGlobals.AppState.memoText);
        request.addProperty("Pwd", AppGlobals.AppState.jobId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("nWatchlistID", WatchlistID);
        request.addProperty("strContract", contract);
        request.addProperty("SessionID", AppGlobals.AppState.keyCode);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String urlFuturePMPIp = "https://futures.broker.example/FFATrader/FFRM.asmx";
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, urlFuturePMPIp, 15000);

        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = String.valueOf(envelope.getResponse());

            // A session-expired response gives false before the "T" check.
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return false;
            else {
                if ((String.valueOf(response).equals("T"))) {
                    return true;
                } else {
                    return false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddToForeignFutureWatchList(mContext, contract, WatchlistID);
            }
            return false;
        }
    }

    public boolean AddToForeignStockWatchList(Context mContext, String code, String Wid, String mkt) {
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        final String METHOD_NAME = "AddWatchListCounter";

        String response = "";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("watchlistID", Wid);
        request.addProperty("symbol", code);
        // code is sent as both symbol and companyCode.
        request.addProperty("companyCode", code);
        request.addProperty("market", mkt);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String Uri = "https://stock.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, Uri, 15000);
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = String.valueOf(envelope.getResponse());

            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return false;
            else {
                // Success here is "1", not "T" as in the futures watchlists.
                if ((String.valueOf(response).equals("1"))) {
                    return true;
                } else {
                    return false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddToForeignStockWatchList(mContext, code, Wid, mkt);
            }
            return false;
        }
    }

}
