// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import static standin.StandInServer.row;
import static standin.StandInServer.rows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.Store.Account;
import standin.Store.Alert;
import standin.Store.Inst;
import standin.Store.IpoApp;
import standin.Store.Order;
import standin.Store.Rec;
import standin.Store.Session;
import standin.Store.WatchList;
import standin.Store.Withdrawal;

/** /MobileAppWS/STOCKRM.asmx: login, HK and China Connect stocks, grey market, IPO, alerts, news, notifications, cash. */
class StockRM implements StandInServer.Endpoint {

    @Override
    public String call(SoapCall c) {
        Store st = c.store;
        switch (c.op) {
            // ---- before or during login
            case "presession": {
                Account a = st.accounts.get(c.p("PoemsID"));
                return "T;" + st.newSession(a, Session.PRE).key;
            }
            case "checkVersion": {
                int min = Integer.parseInt(config(st, "minVersion", "1"));
                int v;
                try {
                    v = Integer.parseInt(c.p("versionNo"));
                } catch (NumberFormatException e) {
                    v = 0;
                }
                return (v >= min ? "True" : "False") + ";" + min;
            }
            case "Login_Apps_2FA": {
                Session s = st.sessions.get(c.sessionKey());
                Account a = st.accounts.get(c.p("PoemsID"));
                if (s == null || a == null || s.account != a) return "F";
                if ("Y".equals(a.s("frozen"))) return "S";
                if (!a.password.equals(c.p("pwd"))) return "F";
                st.activate(s);
                return "P";
            }
            case "GetWatchListContracts": {
                Account owner = st.accounts.get(c.p("login"));
                return owner == null || !owner.password.equals(c.p("password")) ? "" : FuturesRM.watchListContractsShort(st, owner, c.p("WatchlistID"));
            }
            case "getPublicServiceMenuItems":
                return rows(List.of(row("1", "http://" + c.self), row("2", SoapCall.feed(c))));
            case "GetPhillipMartStockInfoByStockCode": { // a quote, with or without login
                Inst i = st.inst("PM", c.p("StockCode"));
                if (i == null) return "";
                String[] r = blank(21);
                double last = st.price(i, 0);
                r[0] = i.code(); r[1] = symbol(i); r[2] = i.s("market"); r[3] = i.s("currency"); r[4] = Store.fmt(last);
                r[5] = i.s("nameEn"); r[6] = Store.fmt(i.prev()); r[7] = Store.fmt(i.change(last)); r[8] = i.s("lot");
                r[9] = Store.fmt(st.price(i, 2)); r[10] = Store.fmt(st.price(i, 1)); r[11] = day(st, i, "10", "high"); r[12] = day(st, i, "11", "low"); r[13] = i.s("volume");
                r[14] = i.s("turnover"); r[15] = i.s("listDate"); r[16] = i.s("ipoPrice"); r[17] = i.name(lang(c));
                r[18] = Store.fmt(tick(last)); r[19] = i.s("currency"); r[20] = "\\\\RealTime\\\\SEHKFeed\\\\" + i.code();
                return row((Object[]) r);
            }
            case "GetPOEMSPhillipMartVisible":
                // the free-quote area asks before login (no session): the grey market is shown to the public
                if (c.session() == null) return "T";
                break;
            case "GetPhillipMartTradingStock":
                if (c.session() == null) {
                    List<String> out = new ArrayList<String>();
                    for (Inst i : st.insts("PM").values()) out.add(i.code());
                    return rows(out);
                }
                break;
            case "getChartClientToken":
                // the grey-market chart before login asks too (no session yet): a guest token for the asked exchange
                if (c.session() == null) return "CTG" + c.p("exchange") + st.token(5);
                break;
            case "getPublicAttentionList":
                return attentionList(st, null);
            case "getPublicAttentionDetail":
                return attentionDetail(st, c.p("attentionID"));
            case "getHKAllBidSize": {
                List<String> out = new ArrayList<String>();
                // tick, lower bound, upper bound of each price band
                for (double[] band : SPREAD) out.add(row(Store.fmt(band[2]), Store.fmt(band[0]), Store.fmt(band[1])));
                return rows(out);
            }
            case "getHKBidSizeException": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("HK").values()) {
                    if (!i.s("tick").isEmpty()) out.add(row(i.code(), i.s("tick")));
                }
                return out.isEmpty() ? row("", "") : rows(out);
            }
            case "TwoFA_GetUserApproval": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                // N (not yet) until the user approves the request on the phone (Store.approvePush)
                if (!s.approved) return "N";
                st.activate(s);
                return "T";
            }
            case "TwoFA_VerifyPasscode": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                if (!Rest.totpMatches(s.account.s("totpSecret"), c.p("EnteredCode"))) return "F";
                st.activate(s);
                return "T";
            }
            case "ForceUpdPwd_getPopupStatus": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                return "changepw".equals(s.account.kind) && !"F".equals(s.account.flags.get("ForceUpdPwd")) ? "T" : "F";
            }
            case "ForceUpdPwd_setStatus": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                s.account.flags.put("ForceUpdPwd", "F");
                return "T";
            }
            case "SendSMSCode": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                s.smsCode = st.digits(6);
                System.out.println("stand-in: SMS code for " + s.account.login + " is " + s.smsCode);
                return "V";
            }
            case "VerifiySMSCode": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                Account a = s.account;
                if (s.smsCode.isEmpty() || !s.smsCode.equals(c.p("SMSCode"))) return "F;The SMS code is wrong.";
                if (!a.s("idDigits").equalsIgnoreCase(c.p("ID"))) return "F;The ID number does not match.";
                if (!a.password.equals(c.p("OldPassword"))) return "F;The old password is wrong.";
                if (c.p("NewPassword").length() < 6 || asSent(c.p("NewPassword")).equals(a.password)) return "F;The new password is not allowed.";
                a.password = asSent(c.p("NewPassword"));
                a.kind = "plain";
                s.smsCode = "";
                st.activate(s);
                return "T;The password has been changed.";
            }
            case "GetLogin2ndPW": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                if (s.account.s("secondPw").isEmpty()) return "C";
                s.positions = Rest.positions(st);
                return s.positions;
            }
            case "Login2ndPW": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                String given = c.p("Pwd2nd1") + c.p("Pwd2nd2") + c.p("Pwd2nd3");
                if (s.positions.isEmpty() || !given.equals(Rest.pick(s.account.s("secondPw"), s.positions))) return "F";
                st.activate(s);
                return "T";
            }
            case "Create2ndPW": {
                Session s = c.pendingSession();
                if (s == null) return SoapCall.EXPIRED;
                // the app reads a bare T (created) or F (refused)
                if (!c.p("Pwd2nd").matches("[0-9A-Za-z]{8}")) return "F";
                s.account.v.put("secondPw", c.p("Pwd2nd"));
                return "T";
            }
            case "setUserNotification": {
                // a device's first start registers it before any login (no account named; BindCheck 0 binds nothing):
                // the device becomes known, bound to no one, with nothing subscribed until a login or the notification centre sets it
                if (c.session() != null || !c.p("PoemsID").isEmpty() || !"0".equals(c.p("BindCheck"))) break;
                if (c.p("DeviceToken").isEmpty()) return "0";
                Store.Device d = st.devices.computeIfAbsent(c.p("DeviceToken"), k -> new Store.Device());
                d.channel = c.p("Channel");
                if (!c.p("Lang").isEmpty()) d.lang = c.p("Lang").toUpperCase();
                return "1";
            }
        }

        Session s = c.session();
        if (s == null) return SoapCall.EXPIRED;
        Account a = s.account;
        String lang = lang(c);
        switch (c.op) {
            // ---- account, settings, popups
            case "Logout_Apps_Session":
                st.sessions.remove(s.key);
                return "T";
            case "updateCacheSession":
                return "T";
            case "getAccountList":
                return row(a.s("acS"), a.s("acK"), a.s("acO"), a.s("acF"), a.s("acV"), a.s("acX"), a.s("acN"));
            case "GetEnabledProducts":
                return flag(a, "products", a.s("products")); // an operator may change them (the tests)
            case "CheckForLivePriceAccess":
                return "Y".equals(a.s("livePrice")) ? "1" : "0";
            case "GetClientCredits":
                return a.s("credits");
            case "getAccKey":
                return accKey(s);
            case "getReferralEnable":
                return flag(a, "Referral", "T");
            case "GetSBLApplyInfo":
                return row(flag(a, "SBLAccountOpened", "T"), flag(a, "SBLApplied", "T"), flag(a, "SBLEligible", "T"));
            case "GetSBLEnableStatus":
                return flag(a, "SBLEnabled", "T");
            case "checkAuctionTradingSession":
                return auction() ? "T" : "F";
            case "getChartClientToken":
                return "CT" + s.key.substring(0, 12);
            case "Ashare_getPopupStatus":
            case "ChangePwd_getPopupStatus":
            case "FPL_getPopupStatus":
            case "GBM_getPopupStatus":
            case "BMW_getPopupStatus":
                return flag(a, c.op.substring(0, c.op.indexOf('_')), "F");
            case "LoginForm_getPopupStatus":
                return flag(a, "Form" + c.p("FormName"), "F");
            case "FPL_setStatus":
            case "GBM_setStatus":
            case "BMW_setStatus":
                // Accept settles the notice; Remind later leaves it open, to be asked again at the next login
                if ("Y".equalsIgnoreCase(c.p("ApproveStatus")) || "T".equalsIgnoreCase(c.p("ApproveStatus"))) a.flags.put(c.op.substring(0, c.op.indexOf('_')), "A");
                return "T";
            case "LoginForm_setStatus":
                // Accept settles the form; Remind later leaves it open, to be asked again at the next login
                if ("T".equalsIgnoreCase(c.p("ApproveStatus"))) a.flags.put("Form" + c.p("formName"), "F");
                return "T";
            case "verifyPassword":
                // "P" passes: the only caller, the short-sell ticket, goes on with the order on "P"
                return a.password.equals(c.p("Pwd")) ? "P" : "F";
            case "ChangePassword":
                if (!a.password.equals(c.p("OldPassword"))) return "F;The old password is wrong.";
                if (c.p("NewPassword").length() < 6) return "F;The new password is too short.";
                a.password = asSent(c.p("NewPassword"));
                return "T;The password has been changed.";
            case "Change2ndPassword":
                if (a.s("secondPw").isEmpty() || !a.s("secondPw").equals(c.p("OldPassword"))) return "F;The old second password is wrong.";
                // 8 letters or digits, as Create2ndPW takes it
                if (!c.p("New2ndPassword").matches("[0-9A-Za-z]{8}")) return "F;The second password must be 8 letters or digits.";
                a.v.put("secondPw", c.p("New2ndPassword"));
                return "T;The second password has been changed.";
            case "submitSignature":
                // the lending application's signature: the application is in (GetSBLApplyInfo's applied flag)
                a.signature = c.p("sign");
                a.flags.put("SBLApplied", "T");
                return "T";
            case "setUserNotification": {
                // BindCheck 1 binds the device to the account, 0 keeps its binding, -1 unbinds it;
                // "1" is success, "0" a failed bind
                String token = c.p("DeviceToken");
                if (token.isEmpty()) return "0";
                Store.Device d = st.devices.get(token);
                if (d == null) {
                    d = new Store.Device();
                    st.devices.put(token, d);
                }
                if ("-1".equals(c.p("BindCheck"))) {
                    if (d.login.equalsIgnoreCase(a.login)) d.login = "";
                } else if ("1".equals(c.p("BindCheck"))) {
                    d.login = a.login;
                }
                d.channel = c.p("Channel");
                d.setting = c.p("FuncSetting");
                if (!c.p("Lang").isEmpty()) d.lang = c.p("Lang").toUpperCase();
                return "1";
            }
            case "getUserNotification": {
                // devices bound to the account ~:~ account bound to this device ~:~ its language ~:~ its flags; F: no push token
                String token = c.p("DeviceToken");
                if (token.isEmpty()) return "F";
                int bound = 0;
                for (Store.Device x : st.devices.values()) {
                    if (x.login.equalsIgnoreCase(a.login)) bound++;
                }
                Store.Device d = st.devices.get(token);
                return d == null ? row(bound, "", lang(c), "") : row(bound, d.login, d.lang.isEmpty() ? lang(c) : d.lang, d.setting);
            }
            case "getAttentionList":
                return attentionList(st, a);
            case "getAttentionDetail":
                return attentionDetail(st, c.p("attentionID"));
            case "getAccountInfo_App": {
                // 4: the hotline of the account's executive (the menu's Contact dials it)
                String aePhone = "";
                for (Rec ae : st.recs("ae")) {
                    if (ae.s("code").equals(a.s("aeCode"))) aePhone = ae.s("phone");
                }
                return row(a.login, a.s("nameEn"), a.s("email"), a.s("phone"), aePhone);
            }
            case "GetAccountBalance_App": {
                double[] hkd = a.cash("HKD");
                double mv = marketValue(st, a, "HK");
                double buy = pending(st, a, "HK", 1), sell = pending(st, a, "HK", 2);
                double credit = a.d("creditLimit");
                double out = 0;
                for (Withdrawal w : a.withdrawals) {
                    if (w.status.equals("O") && "HKD".equals(w.currency)) out += w.amount;
                }
                // 2 cash, 3 capital (net asset), 4+5 fund transfer, 7/8/9 HKD/CNY/USD, 10 available, 11 market value, 13 cash flow,
                // 14 MMF, 15 stocks, 16 bonds, 17 unit trusts, 18 M margin / P cash
                return row(a.login, a.s("acS"), Store.fmt(hkd[0]), Store.fmt(Store.round(hkd[0] + mv, 2)), Store.fmt(-out), "0", "0",
                        Store.fmt(hkd[0]), Store.fmt(a.cash("CNY")[0]), Store.fmt(a.cash("USD")[0]), Store.fmt(hkd[1] - buy), Store.fmt(mv),
                        Store.fmt(credit), Store.fmt(Store.round(sell - buy, 2)), "0", Store.fmt(mv), "0", "0", credit > 0 ? "M" : "P");
            }
            case "GetAllBankAcc": {
                // up to three registered account numbers, one a column, "" where there is none
                String[] nos = {"", "", ""};
                for (int k = 0; k < nos.length && k < a.banks.size(); k++) nos[k] = a.banks.get(k).s("accountNo");
                return row((Object[]) nos);
            }
            case "GetDefaultBankAcc":
                return a.banks.isEmpty() ? "" : a.banks.get(0).s("accountNo");
            case "GetCashWithdrawal": {
                // the 14 columns WithdrawMoneyRecord names, then 14 the inputter
                List<String> out = new ArrayList<String>();
                for (Withdrawal w : a.withdrawals) {
                    out.add(row(w.inputNumber, w.date, w.fromType, w.toType, w.currency, Store.fmt(w.amount), w.toCurrency,
                            w.toAc, w.status, w.status.equals("O") ? "Outstanding" : w.status.equals("C") ? "Cancelled" : "Done",
                            w.status.equals("C") ? a.login : "", w.cancelDate, w.fromAc, w.amountType, a.login));
                }
                return rows(out);
            }
            case "WithdrawCash":
            case "WithdrawCash_New":
            case "WithdrawCash_Allproduct": {
                double[] cash = a.cash(c.p("Currency"));
                double amount = "All".equalsIgnoreCase(c.p("AmountType")) ? cash[1] : c.d("Amount");
                if (amount <= 0 || amount > cash[1]) return "F";
                Withdrawal w = new Withdrawal();
                w.inputNumber = st.nextNo();
                w.fromType = c.p("FromType");
                w.toType = c.p("ToType");
                w.currency = c.p("Currency");
                w.toCurrency = c.p("ToCurrency");
                w.amountType = c.p("AmountType");
                w.amount = amount;
                w.toAc = c.p("ToAC");
                w.fromAc = c.p("FromAC");
                w.date = Store.now();
                w.status = "O";
                cash[1] -= amount;
                a.withdrawals.add(0, w);
                return "T";
            }
            case "CancelCashWithdrawal":
                for (Withdrawal w : a.withdrawals) {
                    if (w.inputNumber.equals(c.p("InputNumber")) && w.status.equals("O")) {
                        w.status = "C";
                        w.cancelDate = Store.now();
                        a.cash(w.currency)[1] += w.amount;
                        return "T";
                    }
                }
                return "F";
            case "getDepositHistory": {
                List<String> out = new ArrayList<String>();
                // 0 slip no., 1 login, 2 description, 3 status (P received), 4 date
                for (String[] d : a.deposits) out.add(row(d[0], a.login, d[2], d[3], d[1]));
                return rows(out);
            }

            // ---- quotes, search, charts, news
            case "GetStockInfo_App":
            case "CCSZ_GetStockInfo_App": {
                Inst i = st.inst("HK", c.p("StockCode"));
                if (i == null) i = st.inst("PM", c.p("StockCode"));
                return i == null ? "" : stockInfo(st, i);
            }
            case "Search_App":
            case "CCSearch_App": {
                String q = c.p("SearchString").toUpperCase();
                String market = c.p("Market");
                int max = c.i("RowCount") > 0 ? c.i("RowCount") : 10;
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("HK").values()) {
                    if (out.size() >= max) break;
                    boolean inMarket = market.isEmpty() || "ALL".equalsIgnoreCase(market) || market.equalsIgnoreCase(i.s("market"))
                            || c.op.equals("CCSearch_App") && ("SH".equalsIgnoreCase(market) || "SZ".equalsIgnoreCase(market)) && !i.s("market").equals("HK");
                    if (inMarket && (i.code().contains(q) || Store.stripHk(i.code()).equals(Store.stripHk(q)) || i.s("nameEn").toUpperCase().contains(q) || i.s("nameZh").contains(q))) {
                        out.add(row(i.code(), symbol(i), i.s("nameEn"), i.s("nameZh"), i.s("lot"), i.s("market")));
                    }
                }
                return rows(out);
            }
            case "getMajorIndices": {
                List<String> out = new ArrayList<String>();
                // the code is both the label and the key the live MAINIndex updates (HSI_INDEX, HHI_INDEX) match; the value and change are
                // the feed's MAINIndex ones (fields 11 and 40, which those updates write into the tiles), the seed's for an index the feed has not
                for (Inst i : st.insts("IDX").values()) {
                    String topic = "\\RealTime\\MAINIndex\\" + i.code() + "_INDEX";
                    String value = st.feedValue(topic, "11"), change = st.feedValue(topic, "40");
                    out.add(row(i.code(), value == null ? Store.fmt(i.last()) : value, change == null ? Store.fmt(i.change()) : change));
                }
                return rows(out);
            }
            case "getTop20Gainer":
            case "getTop20Loser":
            case "getTop20Turnover":
            case "getTop20Volume": {
                // an operator's count of ranking replies still to fail, as while the ranking is down (the tests)
                int failures = Integer.parseInt(config(st, "top20Failures", "0"));
                if (failures > 0) {
                    st.setConfig("top20Failures", String.valueOf(failures - 1));
                    throw new IllegalStateException("the ranking is down");
                }
                List<Inst> list = new ArrayList<Inst>();
                // each stock's last price as the feed has it now (Store.price), taken once so the ranking and the rows agree
                Map<Inst, Double> last = new java.util.HashMap<Inst, Double>();
                for (Inst i : st.insts("HK").values()) {
                    if ("HK".equals(i.s("market"))) {
                        list.add(i);
                        last.put(i, st.price(i, 0));
                    }
                }
                Comparator<Inst> cmp = c.op.endsWith("Gainer") ? Comparator.comparingDouble((Inst i) -> i.changePct(last.get(i))).reversed()
                        : c.op.endsWith("Loser") ? Comparator.comparingDouble((Inst i) -> i.changePct(last.get(i)))
                        : c.op.endsWith("Turnover") ? Comparator.comparingDouble((Inst i) -> i.d("turnover")).reversed()
                        : Comparator.comparingDouble((Inst i) -> i.d("volume")).reversed();
                Collections.sort(list, cmp);
                List<String> out = new ArrayList<String>();
                for (Inst i : list.subList(0, Math.min(20, list.size()))) {
                    String[] r = blank(28);
                    r[0] = i.code(); r[1] = symbol(i); r[2] = i.s("nameEn"); r[3] = i.s("nameEn"); r[4] = i.s("nameEn");
                    r[5] = Store.fmt(i.change(last.get(i))); r[6] = Store.fmt(i.changePct(last.get(i))); r[7] = day(st, i, "9", "open");
                    r[8] = Store.fmt(i.prev()); r[9] = day(st, i, "10", "high"); r[10] = day(st, i, "11", "low"); r[11] = Store.fmt(last.get(i));
                    r[12] = i.s("volume"); r[13] = Store.fmt(st.price(i, 2)); r[14] = i.s("turnover"); r[15] = i.s("marketCap");
                    r[16] = i.s("lot"); r[17] = Store.fmt(st.price(i, 1)); r[18] = i.s("currency"); r[23] = i.name(lang); r[27] = i.s("market");
                    out.add(row((Object[]) r));
                }
                return rows(out);
            }
            case "getIntradayPrices":
            case "getIntradayPricesCandleStick":
            case "getDailyPrices":
            case "getDailyPricesCandleStick": {
                Inst i = chartInst(st, c.p("StockCode"));
                if (i == null) return "";
                boolean daily = c.op.startsWith("getDaily");
                boolean candle = c.op.endsWith("CandleStick");
                return series(i, st.price(i, 0), daily, candle, c.p("Period"));
            }
            case "GetStockDelayPrice":
            case "GetStockDelayPrice2": {
                Inst i = st.inst("HK", c.p("StockCode"));
                return i == null ? "" : Store.fmt(st.price(i, 0));
            }
            case "GetAHShares": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("HK").values()) {
                    if (!i.s("aShare").isEmpty()) out.add(row(i.code(), i.s("aShare")));
                }
                return rows(out);
            }
            case "GetAllAShares": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("HK").values()) {
                    if (!"HK".equals(i.s("market"))) out.add(row(i.code(), i.name(lang)));
                }
                return rows(out);
            }
            case "GetSpreadTableByType": {
                List<String> out = new ArrayList<String>();
                for (double[] band : SPREAD) out.add(row("1", Store.fmt(band[0]), Store.fmt(band[1]), Store.fmt(band[2])));
                return rows(out);
            }
            case "getGTCValidDateList":
            case "CCGetGTCValidDateList": {
                List<String> out = new ArrayList<String>();
                SimpleDateFormat code = new SimpleDateFormat("yyyyMMdd"), name = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                out.add(row("0", "Today"));
                for (int n = 0; out.size() < 8; n++) {
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    int dow = cal.get(Calendar.DAY_OF_WEEK);
                    if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) out.add(row(code.format(cal.getTime()), name.format(cal.getTime())));
                }
                return String.join(c.op.equals("getGTCValidDateList") ? "~_~" : "~%~", out);
            }
            case "getNewsHeadLine": {
                String code = c.p("CompanyNewsCode");
                String cat = c.p("NewsCategory");
                int max = c.i("RowPerPage") > 0 ? c.i("RowPerPage") : 40;
                List<String> out = new ArrayList<String>();
                for (Rec n : st.recs("news")) {
                    if (out.size() >= max) break;
                    if (!code.isEmpty() && !Store.stripHk(n.s("code")).equals(Store.stripHk(code))) continue;
                    if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(n.s("category"))) continue;
                    out.add(row(n.s("id"), n.s("category"), n.s("code"), "EN".equals(lang) || n.s("headlineZh").isEmpty() ? n.s("headline") : n.s("headlineZh"), n.s("date"), n.s("clock")));
                }
                return rows(out);
            }
            case "getNewsDetail":
                for (Rec n : st.recs("news")) {
                    if (n.s("id").equals(c.p("NewsID"))) return "EN".equals(lang) || n.s("bodyZh").isEmpty() ? n.s("body") : n.s("bodyZh");
                }
                return "";

            // ---- positions
            case "CCSZ_GetOpenPositionList_App": {
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("HK").entrySet()) {
                    Inst i = st.inst("HK", h.getKey());
                    if (i == null || h.getValue() == 0) continue;
                    // column 4 the profit/loss against the previous close (the holdings carry no cost), 6 the same in
                    // percent, 7 T: tradable (every stock the server quotes)
                    double last = st.price(i, 0);
                    out.add(row(i.code(), i.name(lang), i.s("market"), h.getValue(), Store.fmt(Store.round(h.getValue() * (last - i.prev()), 2)), "N",
                            Store.fmt(i.changePct(last)), "T"));
                }
                return rows(out);
            }
            case "GetPositionsFS": {
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("FS").entrySet()) {
                    Inst i = st.inst("FS", h.getKey());
                    if (i == null || h.getValue() == 0) continue;
                    double last = st.price(i, 0);
                    out.add(row(i.code(), h.getValue(), i.s("symbol") + "." + i.s("market"), Store.fmt(last), Store.fmt(h.getValue() * last),
                            i.s("market"), i.s("currency"), "T+2", "B", "Settled", Store.today(), "00:00:00", "-"));
                }
                return rows(out);
            }
            case "CCGetStockPositionByStock":
            case "CCSZ_GetStockPositionByStock": {
                Inst i = st.inst("HK", c.p("StockCode"));
                Long q = i == null ? null : a.holdings("HK").get(i.code());
                return q == null || q == 0 ? "" : String.valueOf(q);
            }
            case "GetPhillipMartStockPositionByStock": {
                Inst i = st.inst("PM", c.p("StockCode"));
                Long q = i == null ? null : a.holdings("PM").get(i.code());
                return q == null || q == 0 ? "" : String.valueOf(q);
            }

            // ---- HK and China Connect orders
            case "CCInputOrder_App":
            case "CCInputGTCOrder_App_New": {
                if (c.op.endsWith("New") && !a.password.equals(c.p("password"))) return "-6~%~The trading password is wrong.";
                Inst i = st.inst("HK", c.p("companyCode"));
                if (i == null) return "-1~%~No such stock.";
                long qty = (long) c.d("orderQty");
                long lot = i.l("lot");
                if (qty <= 0 || lot > 0 && qty % lot != 0) return "-2~%~The quantity must be a multiple of the lot size " + lot + ".";
                int side = side(c.p("buy"));
                if (side == 2) {
                    Long held = a.holdings("HK").get(i.code());
                    if ((held == null ? 0 : held) - pendingQty(st, a, "HK", i.code()) < qty) return "-2~%~Not enough shares to sell.";
                }
                Order o = st.place(a, "HK", i, i.code(), side, c.d("orderPrice"), qty);
                o.type = c.p("OrderType").isEmpty() ? "L" : c.p("OrderType");
                o.validDate = c.p("ValidDate");
                o.market = i.s("market");
                return "1~%~" + o.orderNo;
            }
            case "AmendOrder_App":
            case "CCAmendOrder_App": {
                Order o = st.order(c.p("orderNo"));
                if (o == null || o.account != a || !o.product.equals("HK")) return "0~:~No such order.";
                long newQty = c.i("amendedQty");
                boolean ok = newQty == 0 && c.p("newPrice").isEmpty() ? st.withdraw(o) : st.amend(o, c.d("newPrice"), newQty);
                return ok ? "1~:~" + o.orderNo : "0~:~The order can no longer be changed.";
            }
            case "IsAmendable":
            case "IsWithdrawable":
            case "CCIsAmendable":
            case "CCIsWithdrawable": {
                Order o = st.order(c.p("Ref_no"));
                return o != null && o.account == a && o.outstanding() > 0 ? "T" : "F";
            }
            case "GetOrderStatus_App":
            case "GetAEOrderStatus_App":
            case "CCGetOrderStatusWithCCOrders_App":
            case "CCGetAEOrderStatusWithCCOrders_App": {
                boolean cc = c.op.startsWith("CC");
                List<String> out = new ArrayList<String>();
                for (Order o : st.orders(a, "HK")) {
                    if (cc || "HK".equals(o.market)) out.add(summary(o));
                }
                return out.isEmpty() ? "null" : rows(out);
            }
            case "GetOrderStatusDetails_App":
            case "GetAEOrderStatusDetails_App":
            case "CCGetOrderStatusDetailsWithCCOrders_App":
            case "CCGetAEOrderStatusDetailsWithCCOrders_App":
                return details(st, a, c.p("ref_no"), "HK");

            // ---- grey market
            case "GetPOEMSPhillipMartVisible":
            case "GetPhillipMartVisibleToPublic":
                return flag(a, "GreyMarket", "T");
            case "GetPhillipMartTradingStock": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("PM").values()) out.add(i.code());
                return rows(out);
            }
            case "PhillipMartInputOrder_App_new": {
                if (!a.password.equals(c.p("password"))) return "0"; // the ticket shows its general failure
                Inst i = st.inst("PM", c.p("companyCode"));
                if (i == null) return "-1";
                long qty = (long) c.d("orderQty");
                if (qty <= 0 || i.l("lot") > 0 && qty % i.l("lot") != 0) return "-2";
                st.place(a, "PM", i, i.code(), side(c.p("buy")), c.d("orderPrice"), qty);
                return "1"; // the ticket takes "1" for a placed order, negative codes for its checks
            }
            case "PhillipMartModifyOrder_App": {
                Order o = st.order(c.p("orderNo"));
                if (o == null || o.account != a || !o.product.equals("PM")) return "0";
                return st.amend(o, c.d("newPrice"), c.i("newQty")) ? o.orderNo : "0";
            }
            case "PhillipMartWithdrawOrder_App": {
                Order o = st.order(c.p("orderNo"));
                if (o == null || o.account != a || !o.product.equals("PM")) return "0";
                long reduce = c.i("reduceQty");
                boolean ok = reduce <= 0 || reduce >= o.outstanding() ? st.withdraw(o) : st.amend(o, 0, o.qty - reduce);
                return ok ? o.orderNo : "0";
            }
            case "IsPhillipMartAmendable":
            case "IsPhillipMartWithdrawable": {
                Order o = st.order(c.p("OrderNo"));
                return o != null && o.account == a && o.outstanding() > 0 ? "T" : "F";
            }
            case "GetPhillipMartOrderStatus_App":
            case "GetPhillipMartAEOrderStatus_App": {
                List<String> out = new ArrayList<String>();
                for (Order o : st.orders(a, "PM")) out.add(summary(o));
                return out.isEmpty() ? "null" : rows(out);
            }
            case "GetPhillipMartOrderStatusDetails_App":
            case "GetPhillipMartAEOrderStatusDetails_App":
                return details(st, a, c.p("ref_no"), "PM");
            case "getPhillipMartBalance": {
                double[] hkd = a.cash("HKD");
                double mv = marketValue(st, a, "PM");
                double buy = pending(st, a, "PM", 1), sell = pending(st, a, "PM", 2);
                // laid out as GetAccountBalance_App: 2 cash, 3 capital, 4+5 fund transfer, 7/8/9 HKD/CNY/USD, 10 available, 11 market value, 13 cash flow, 14 MMF
                double out = 0;
                for (Withdrawal w : a.withdrawals) {
                    if (w.status.equals("O") && "HKD".equals(w.currency)) out += w.amount;
                }
                return row(a.login, a.s("acS"), Store.fmt(hkd[0]), Store.fmt(Store.round(hkd[0] + mv, 2)), Store.fmt(-out), "0", "0",
                        Store.fmt(hkd[0]), Store.fmt(a.cash("CNY")[0]), Store.fmt(a.cash("USD")[0]), Store.fmt(hkd[1] - buy), Store.fmt(mv),
                        Store.fmt(a.d("creditLimit")), Store.fmt(Store.round(sell - buy, 2)), "0");
            }
            case "GetPhillipMartOpenPosition_App": {
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("PM").entrySet()) {
                    Inst i = st.inst("PM", h.getKey());
                    // 0 code, 1 name, 2 market, 3 quantity, 4 market value, as the app reads them
                    if (i != null && h.getValue() != 0) out.add(row(i.code(), i.name(lang), i.s("market"), h.getValue(), Store.fmt(h.getValue() * st.price(i, 0))));
                }
                return rows(out);
            }
            case "GetPhillipMartFeeder":
            case "GetStockFeeder":
                return SoapCall.feed(c);

            // ---- watch lists
            case "GetWatchLists": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("HK")) out.add(row(w.id, String.valueOf(w.codes.size()), w.name));
                return rows(out);
            }
            case "GetWatchListDetails": {
                WatchList w = a.watchList("HK", c.p("WatchlistID"));
                if (w == null || w.codes.isEmpty()) return "";
                List<String> out = new ArrayList<String>();
                for (String code : w.codes) {
                    Inst i = st.inst("HK", code);
                    if (i == null) continue;
                    double last = st.price(i, 0);
                    out.add(row(w.id, i.code(), i.s("market"), i.name(lang), i.code(), i.s("currency"),
                            Store.fmt(st.price(i, 2)), Store.fmt(st.price(i, 1)), day(st, i, "9", "open"), Store.fmt(last), day(st, i, "10", "high"), day(st, i, "11", "low"),
                            Store.fmt(i.prev()), Store.fmt(i.change(last)), i.s("nameEn"), feed(i), i.s("lot")));
                }
                return rows(out);
            }
            case "GetWatchListDetailsAdvance": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("HK")) {
                    for (String code : w.codes) {
                        Inst i = st.inst("HK", code);
                        if (i == null) continue;
                        double last = st.price(i, 0);
                        out.add(row(i.code(), i.s("currency"), i.s("nameEn"), i.name(lang), feed(i), i.s("market"),
                                Store.fmt(last), Store.fmt(i.change(last)), i.s("volume"), i.s("turnover"), day(st, i, "10", "high"), day(st, i, "11", "low"),
                                day(st, i, "9", "open"), Store.fmt(i.prev()), i.s("nameEn"), Store.fmt(i.prev()), Store.now(), w.id));
                    }
                }
                return rows(out);
            }
            case "AddWatchListCounter": {
                WatchList w = a.watchList("HK", c.p("watchlistID"));
                Inst i = st.inst("HK", c.p("symbol"));
                if (w == null || i == null) return "-2";
                if (w.codes.contains(i.code())) return "-1";
                if (w.codes.size() >= 20) return "-2";
                w.codes.add(i.code());
                return "1";
            }
            case "DeleteWatchListCounter": {
                WatchList w = a.watchList("HK", c.p("watchlistID"));
                Inst i = st.inst("HK", c.p("companyCode"));
                return w != null && i != null && w.codes.remove(i.code()) ? "1" : "0";
            }
            case "RenameWatchList": {
                WatchList w = a.watchList("HK", c.p("watchlistID"));
                if (w == null) return "F";
                w.name = c.p("newWatchList");
                return "T";
            }

            // ---- price alerts
            case "GetPriceAlertList": {
                boolean outstanding = !"F".equalsIgnoreCase(c.p("isOutstanding")) && !"0".equals(c.p("isOutstanding"));
                List<String> out = new ArrayList<String>();
                for (Alert al : a.alerts) {
                    Inst i = st.inst("HK", al.code);
                    double last = i == null ? 0 : st.price(i, 0);
                    // an outstanding alert whose condition the feed's price meets (H at or above the target, L at or below) is triggered now
                    if (i != null && al.status.equals("O") && ("H".equals(al.compare) ? last >= al.target : "L".equals(al.compare) && last <= al.target)) al.status = "T";
                    if (outstanding != al.status.equals("O")) continue;
                    out.add(row(al.date, al.refNo, "HK", i == null ? "" : i.name(lang), al.code, Store.fmt(al.target), al.compare,
                            i == null ? "" : Store.fmt(last), al.email, al.status.equals("O") ? "Outstanding" : "Triggered", al.refNo));
                }
                return rows(out);
            }
            case "AddPriceAlert": {
                Inst i = st.inst("HK", c.p("StkCode"));
                if (i == null) return "0";
                for (Alert al : a.alerts) {
                    if (al.status.equals("O") && al.code.equals(i.code()) && al.compare.equals(c.p("Compare")) && al.target == c.d("Target")) return "0";
                }
                Alert al = new Alert();
                al.refNo = st.nextNo();
                al.code = i.code();
                al.target = c.d("Target");
                al.compare = c.p("Compare");
                al.email = c.p("Email");
                al.date = Store.now();
                a.alerts.add(0, al);
                return "1";
            }
            case "ModifyPriceAlert":
                for (Alert al : a.alerts) {
                    if (al.refNo.equals(c.p("RefNo")) && al.status.equals("O")) {
                        Inst i = st.inst("HK", c.p("StkCode"));
                        if (i != null) al.code = i.code();
                        al.target = c.d("Target");
                        al.compare = c.p("Compare");
                        al.email = c.p("Email");
                        return "1";
                    }
                }
                return "0";
            case "DeletePriceAlert":
                for (Alert al : a.alerts) {
                    if (al.refNo.equals(c.p("RefNo"))) {
                        a.alerts.remove(al);
                        return "1";
                    }
                }
                return "0";

            // ---- IPO
            case "getIPOAccInfo":
                // 0 online IPO ("F": none), 1 margin financing open (a credit line, as GetAccountBalance_App's M), 2 account, 3 e-statement
                return row(a.s("acS").isEmpty() ? "F" : "T", a.d("creditLimit") > 0 ? "T" : "F", a.s("acS"), flag(a, "eStatement", "Y"));
            case "getIPODisclaimer":
                return config(st, "ipoDisclaimer" + ("EN".equals(lang) ? "" : "Zh"), "");
            case "InputIPONew_App_PreCheck":
                return a.s("acS").isEmpty() ? "F" : "T";
            case "getIPOList":
            case "getIPOListNew": {
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("ipo")) {
                    if (c.op.equals("getIPOList")) {
                        out.add(row(r.s("code"), r.s("nameEn"), r.s("nameZh"), "HK", r.s("price"), r.s("lot"), r.s("closeDate"),
                                r.s("status"), r.s("remark"), r.s("maxQty"), r.s("startDate"), r.s("endDate")));
                    } else {
                        out.add(row(r.s("code"), r.s("nameEn"), r.s("nameZh"), "HK", r.s("lot"), r.s("closeDate"), r.s("status"),
                                r.s("remark"), r.s("startDate"), r.s("endDate"), r.s("maxQty"), r.s("startDate"), r.s("closeDate"),
                                r.s("allotDate"), r.s("listDate"), r.s("price"), interestDays(r)));
                    }
                }
                return rows(out);
            }
            case "getIPOMarginInfo": {
                // the margin rows of the user the request names (PoemsID): another id than the session's login has none
                if (!a.login.equalsIgnoreCase(c.p("PoemsID"))) return "";
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("ipoqty")) {
                    if (r.s("code").equals(c.p("StockCode"))) out.add(row(r.s("qty"), r.s("amount"), "10", "90"));
                }
                return rows(out);
            }
            case "getIPOQtyList": {
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("ipoqty")) {
                    if (r.s("code").equals(c.p("StockCode"))) out.add(row(r.s("code"), r.s("qty"), r.s("amount")));
                }
                return rows(out);
            }
            case "getIPOPlanList": {
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("ipoplan")) {
                    // a plan lends what its deposit leaves of the amount applied for, within the account's credit line
                    double financed = ipoAmount(st, c.p("StockCode"), c.i("selectedQty")) * (100 - r.d("depositRate")) / 100;
                    if (r.s("code").equals(c.p("StockCode")) && financed <= a.d("creditLimit")) out.add(row(r.s("planId"), r.s("name"), r.s("nameZh"), r.s("nameGb")));
                }
                return rows(out);
            }
            case "getIPOPlanDetail": {
                Rec plan = null;
                for (Rec r : st.recs("ipoplan")) {
                    if (r.s("code").equals(c.p("StockCode")) && r.s("planId").equals(c.p("selectedPlanID"))) plan = r;
                }
                if (plan == null) return "";
                double amount = ipoAmount(st, c.p("StockCode"), c.i("selectedQty"));
                double fee = Store.round(amount * plan.d("feeRate") / 100, 2);
                return row(plan.s("planId"), plan.s("name"), plan.s("interest"), Store.fmt(fee), plan.s("adminFee"), Store.fmt((100 - plan.d("depositRate")) / 100));
            }
            case "InputIPO_App":
            case "InputIPONew_App": {
                Rec ipo = ipo(st, c.p("StockCode"));
                long qty = c.i("OrderQty");
                double amount = ipoAmount(st, c.p("StockCode"), qty);
                boolean letter = c.op.equals("InputIPONew_App");
                if (ipo == null || amount <= 0) return letter ? "F" : "F;No such IPO quantity.";
                for (IpoApp x : a.ipoApps) {
                    if (x.code.equals(ipo.s("code")) && x.status.equals("A")) return letter ? "X" : "F;An application for this IPO already exists.";
                }
                IpoApp app = new IpoApp();
                app.refNo = st.nextNo();
                app.code = ipo.s("code");
                app.qty = qty;
                app.amount = amount;
                app.planId = c.p("PlanID");
                app.side = c.p("OrderSide");
                app.useCredit = c.p("UsePoemsCredit");
                app.date = Store.now();
                a.ipoApps.add(0, app);
                return letter ? "T" : "T;" + app.refNo;
            }
            case "CancelIPO_App":
            case "CancelIPONew_App":
                for (IpoApp x : a.ipoApps) {
                    if (x.code.equals(c.p("StockCode")) && x.status.equals("A")) {
                        x.status = "W";
                        return "T";
                    }
                }
                return "F";
            case "getIPOOrderStatus":
            case "getIPOOutstandingOrderStatus":
            case "getIPOOrderStatusNew": {
                boolean onlyOpen = c.op.equals("getIPOOutstandingOrderStatus") || "1".equals(c.p("IsOutstanding")); // the app sends "1" for outstanding only, "0" for all
                String code = c.p("StockCode");
                List<String> out = new ArrayList<String>();
                for (IpoApp x : a.ipoApps) {
                    if (!code.isEmpty() && !code.equals(x.code)) continue;
                    if (onlyOpen && !x.status.equals("A")) continue;
                    Rec ipo = ipo(st, x.code);
                    String fee = Store.fmt(Store.round(x.amount * 0.01, 2));
                    String withdrawable = x.status.equals("A") ? "T" : "F";
                    if (c.op.equals("getIPOOrderStatusNew")) {
                        // The plan's interest, admin fee and handling fee, and the financed days (closing to refund).
                        Rec plan = null;
                        for (Rec r : st.recs("ipoplan")) {
                            if (r.s("code").equals(x.code) && r.s("planId").equals(x.planId)) plan = r;
                        }
                        String admin = plan == null ? "0" : plan.s("adminFee");
                        long days = interestDays(ipo);
                        String text = x.status.equals("A") ? "Applied" : "Withdrawn";
                        out.add(row(x.code, ipo.s("nameEn"), ipo.s("nameZh"), ipo.s("price"), x.qty, 0, x.status.equals("A") ? "O" : x.status,
                                plan == null ? "0" : plan.s("interest"), x.date, x.status.equals("A") ? "" : "*", x.useCredit, x.planId, days, text, text,
                                Store.fmt(x.amount), admin, admin, Store.fmt(x.amount), x.status.equals("A") ? "F" : "T", x.refNo,
                                Store.fmt(plan == null ? 0 : Store.round(x.amount * plan.d("feeRate") / 100, 2))));
                    } else {
                        out.add(row(x.code, ipo.s("nameEn"), ipo.s("nameZh"), ipo.s("price"), x.qty, 0, x.status, "1", x.date, x.side, x.useCredit,
                                ipo.s("closeDate"), x.planId.isEmpty() ? "Cash" : x.planId, ipo.s("allotDate"), x.status.equals("A") ? "Applied" : "Withdrawn",
                                x.refNo, Store.fmt(x.amount), "--", fee, x.status.equals("A") ? "0" : Store.fmt(x.amount), withdrawable, "0", Store.fmt(x.amount)));
                    }
                }
                return out.isEmpty() && c.op.equals("getIPOOutstandingOrderStatus") ? "" : rows(out);
            }
        }
        return null;
    }

    // ---- helpers shared by the stock endpoints

    /** HKEX spread table: from, to, tick. */
    static final double[][] SPREAD = {
        {0.01, 0.25, 0.001}, {0.25, 0.5, 0.005}, {0.5, 10, 0.01}, {10, 20, 0.02}, {20, 100, 0.05}, {100, 200, 0.1},
        {200, 500, 0.2}, {500, 1000, 0.5}, {1000, 2000, 1}, {2000, 5000, 2}, {5000, 9995, 5}};

    static double tick(double price) {
        for (double[] b : SPREAD) {
            if (price < b[1]) return b[2];
        }
        return 5;
    }

    static String symbol(Inst i) {
        return i.code() + "." + (i.s("market").isEmpty() ? "HK" : i.s("market"));
    }

    /** An HK stock's day open (9), high (10) or low (11) as its feed topic shows it now; the seed's (key) where the feed has none. */
    static String day(Store st, Inst i, String fid, String key) {
        String v = st.feedValue(feed(i).replace("\\\\", "\\"), fid);
        return v == null ? i.s(key) : v;
    }

    static String feed(Inst i) {
        return "\\\\RealTime\\\\" + ("HK".equals(i.s("market")) ? "SEHKFeed" : "CCSEHKFeed") + "\\\\" + i.code();
    }

    static String[] blank(int n) {
        String[] r = new String[n];
        java.util.Arrays.fill(r, "");
        return r;
    }

    /** The account key getAccKey hands out and the portal pages take as q. */
    static String accKey(Session s) {
        return s.account.s("acS") + "-" + s.key.substring(0, 8);
    }

    static String lang(SoapCall c) {
        for (String k : new String[] {"lang", "Language", "language"}) {
            if (!c.p(k).isEmpty()) return c.p(k).toUpperCase();
        }
        return "EN";
    }

    /** Holds a reply back by the config's milliseconds under key (none by default), as a slow network does. */
    static void delay(Store st, String key) {
        try {
            Thread.sleep(Long.parseLong(config(st, key, "0")));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static String config(Store st, String key, String dflt) {
        for (Rec r : st.recs("config")) {
            if (r.v.containsKey(key)) return r.s(key);
        }
        return dflt;
    }

    /** A new password as the app's login will send it: its first 10 characters. */
    static String asSent(String password) {
        return password.length() > 10 ? password.substring(0, 10) : password;
    }

    static String flag(Account a, String name, String dflt) {
        String v = a.flags.get(name);
        return v == null ? dflt : v;
    }

    static int side(String buy) {
        return "1".equals(buy) || "B".equalsIgnoreCase(buy) || "true".equalsIgnoreCase(buy) ? 1 : 2;
    }

    static boolean auction() {
        Calendar cal = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Hong_Kong"));
        int hm = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        return hm >= 900 && hm < 930 || hm >= 1600 && hm < 1610;
    }

    static double marketValue(Store st, Account a, String product) {
        double mv = 0;
        for (Map.Entry<String, Long> h : a.holdings(product).entrySet()) {
            Inst i = st.inst(product, h.getKey());
            if (i != null) mv += h.getValue() * st.price(i, 0) * (i.d("multiplier") > 0 ? i.d("multiplier") : 1);
        }
        return Store.round(mv, 2);
    }

    static double pending(Store st, Account a, String product, int side) {
        double sum = 0;
        for (Order o : st.orders(a, product)) {
            if (o.side == side) sum += o.outstanding() * o.price;
        }
        return Store.round(sum, 2);
    }

    static long pendingQty(Store st, Account a, String product, String code) {
        long sum = 0;
        for (Order o : st.orders(a, product)) {
            if (o.side == 2 && o.code.equals(code)) sum += o.outstanding();
        }
        return sum;
    }

    static String stockInfo(Store st, Inst i) {
        String[] r = blank(44);
        // the last price, bid and ask as the feed shows them now (Store.price)
        double last = st.price(i, 0), bid = st.price(i, 2), ask = st.price(i, 1);
        r[0] = i.code(); r[1] = i.code(); r[2] = symbol(i); r[3] = i.s("nameEn"); r[4] = Store.fmt(last);
        r[5] = i.s("nameZh").isEmpty() ? "*" : i.s("nameZh"); r[6] = Store.fmt(i.change(last)); r[7] = Store.fmt(i.changePct(last));
        r[8] = Store.fmt(bid); r[9] = Store.fmt(ask); r[10] = day(st, i, "9", "open"); r[11] = day(st, i, "10", "high"); r[12] = day(st, i, "11", "low");
        r[13] = Store.fmt(i.prev()); r[14] = i.s("volume"); r[15] = i.s("turnover"); r[16] = i.s("lot"); r[17] = i.s("currency");
        // 18 the spread in points (ticks); 21 earnings and 22 dividend per share (the ticket gives the P/E and yield at the feed's last price)
        r[18] = String.valueOf(Math.round((ask - bid) / tick(last))); r[19] = i.s("high52"); r[20] = i.s("low52"); r[21] = i.s("eps"); r[22] = i.s("dps");
        r[23] = i.s("marketCap"); r[24] = i.s("nameEn"); r[25] = feed(i); r[26] = Store.now(); r[27] = "0";
        r[28] = i.s("high52"); r[29] = i.s("low52"); r[30] = i.code(); r[31] = i.s("currency"); r[32] = feed(i);
        // 33 the spread table's code ("1", as GetSpreadTableByType sends), 34 the full code (security type first), 35-38 a warrant's terms
        r[33] = i.s("stockType").isEmpty() ? "1" : i.s("stockType"); r[34] = (i.s("secType").isEmpty() ? "EQ" : i.s("secType")) + "#" + symbol(i);
        Inst u = st.inst("HK", i.s("underlying"));
        r[35] = i.s("underlying"); r[36] = u == null ? "" : u.s("nameEn"); r[37] = i.s("maturity"); r[38] = i.s("strike");
        long askQueue = 0;
        for (Order o : st.orders) {
            if (o.code.equals(i.code()) && o.side == 2 && o.outstanding() > 0 && Math.abs(o.price - ask) < 1e-9) askQueue += o.outstanding();
        }
        r[39] = String.valueOf(askQueue); r[40] = i.s("nameEn"); r[41] = i.s("nameZh").isEmpty() ? i.s("nameEn") : i.s("nameZh");
        r[42] = i.s("market").isEmpty() ? "HK" : i.s("market"); r[43] = "T";
        return row((Object[]) r);
    }

    /** One order as the order-status list rows carry it (33 columns). */
    static String summary(Order o) {
        String[] r = blank(33);
        String code = "HK".equals(o.market) || o.market.isEmpty() ? o.code + ".HK" : o.code + "." + o.market;
        r[0] = o.orderNo; r[1] = code; r[2] = o.nameZh; r[3] = o.name; r[4] = o.type; r[5] = "OS".equals(o.status) ? "PD" : o.status; // PD: pending, as the app names an outstanding order
        r[6] = String.valueOf(o.side);
        r[7] = Store.fmt(o.price); r[8] = String.valueOf(o.outstanding()); r[9] = String.valueOf(o.filled);
        r[10] = Store.fmt(Store.round(o.price * o.qty, 2)); r[11] = o.time; r[12] = o.updTime; r[13] = o.name;
        r[14] = o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0"; r[15] = o.orderNo; r[16] = o.currency; r[17] = o.validDate;
        r[18] = String.valueOf(o.qty); r[19] = o.exchange; r[20] = o.time; r[21] = "Mobile"; r[29] = o.market.isEmpty() ? "HK" : o.market;
        r[30] = o.type; r[31] = o.currency.isEmpty() ? "HKD" : o.currency; r[32] = "N";
        return row((Object[]) r);
    }

    /** The order's history as the order-detail rows carry it (25 columns, one row a change). */
    static String details(Store st, Account a, String refNo, String product) {
        Order o = st.order(refNo);
        if (o == null || o.account != a || !o.product.equals(product)) return "null";
        List<String> out = new ArrayList<String>();
        Inst i = st.inst(product, o.code);
        for (String[] h : o.history) {
            String[] r = blank(25);
            r[0] = o.orderNo; r[1] = o.code; r[2] = o.nameZh; r[3] = o.name; r[4] = String.valueOf(o.qty); r[5] = String.valueOf(o.side);
            r[6] = o.type; r[7] = "OS".equals(h[0]) ? "PD" : h[0]; r[8] = Store.fmt(o.price); r[9] = o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0";
            r[10] = String.valueOf("DN".equals(h[0]) ? o.filled : 0); r[11] = o.time; r[12] = h[1]; r[13] = o.time;
            r[14] = o.exchange; r[15] = o.orderNo; r[16] = i == null ? "" : i.s("lot"); r[17] = o.market; // 16 the lot size (the amend check)
            // 18: the quantity no longer outstanding (the grey-market details take order qty - 18 as outstanding)
            r[18] = String.valueOf(o.qty - o.outstanding()); r[19] = String.valueOf(o.filled);
            r[20] = o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0"; r[21] = o.name; r[22] = "DN".equals(h[0]) ? "DONE" : "Mobile";
            r[23] = o.validDate.isEmpty() ? "-" : o.validDate; r[24] = o.orderNo;
            out.add(row((Object[]) r));
        }
        return rows(out);
    }

    /** Price bars from the previous close to the last price, one a 5 minutes today or one a trading day back. */
    static String series(Inst i, double last, boolean daily, boolean candle, String period) {
        int n = 60;
        if (daily) {
            String digits = period.replaceAll("\\D", "");
            int k = digits.isEmpty() ? 1 : Integer.parseInt(digits);
            // a bare number (the charts' 7, 30, 35, 90 ... ) counts days
            n = period.toUpperCase().contains("Y") ? k * 250 : period.toUpperCase().contains("W") ? k * 5 : period.toUpperCase().contains("M") ? k * 21 : k;
            n = Math.max(2, Math.min(n, 500));
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH), full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        List<String> out = new ArrayList<String>();
        double from = i.prev(), to = last;
        double prevClose = from;
        for (int k = 0; k < n; k++) {
            double t = (k + 1) / (double) n;
            double close = Store.round(from + (to - from) * t + Math.sin(k * 1.7) * tick(to) * 3 * (1 - t), 3);
            double open = prevClose;
            double high = Math.max(open, close) + tick(to), low = Math.min(open, close) - tick(to);
            long vol = (long) (i.d("volume") / n * (1 + 0.3 * Math.cos(k)));
            Calendar at = (Calendar) cal.clone();
            if (daily) {
                at.add(Calendar.DAY_OF_MONTH, -(n - 1 - k));
                at.set(Calendar.HOUR_OF_DAY, 16);
                at.set(Calendar.MINUTE, 0);
            } else {
                at.set(Calendar.HOUR_OF_DAY, 9);
                at.set(Calendar.MINUTE, 30);
                at.add(Calendar.MINUTE, 5 * k);
            }
            at.set(Calendar.SECOND, 0);
            String when = daily && !candle ? day.format(at.getTime()) : full.format(at.getTime());
            out.add(candle ? row(when, Store.fmt(open), Store.fmt(Store.round(high, 3)), Store.fmt(Store.round(low, 3)), Store.fmt(close))
                    : row(when, Store.fmt(close), vol));
            prevClose = close;
        }
        if (daily && !candle || candle && !daily) Collections.reverse(out);
        return rows(out);
    }

    /** The stock a chart asks for: an HK or grey-market code (with or without ".HK"), or a foreign stock as CODE or CODE.MARKET. */
    static Inst chartInst(Store st, String code) {
        Inst i = st.inst("HK", code);
        if (i == null) i = st.inst("PM", code);
        if (i == null) {
            String bare = code.replaceFirst("\\.[A-Za-z]+$", "");
            for (Inst x : st.insts("FS").values()) {
                if (x.code().equalsIgnoreCase(bare) || x.s("symbol").equalsIgnoreCase(bare)) i = x;
            }
        }
        return i;
    }

    static Rec ipo(Store st, String code) {
        for (Rec r : st.recs("ipo")) {
            if (r.s("code").equals(code)) return r;
        }
        return null;
    }

    /** The days an IPO's financing runs: from its closing to its refund date. */
    static long interestDays(Rec ipo) {
        return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(ipo.s("closeDate")), java.time.LocalDate.parse(ipo.s("refundDate")));
    }

    static double ipoAmount(Store st, String code, long qty) {
        for (Rec r : st.recs("ipoqty")) {
            if (r.s("code").equals(code) && r.l("qty") == qty) return r.d("amount");
        }
        return 0;
    }

    static String attentionList(Store st, Account a) {
        List<String> out = new ArrayList<String>();
        for (Rec n : st.recs("notice")) {
            if (a == null ? "Y".equals(n.s("public")) : n.s("login").isEmpty() || n.s("login").equalsIgnoreCase(a.login)) {
                out.add(row(n.s("id"), n.s("title"), n.s("time")));
            }
        }
        return rows(out);
    }

    static String attentionDetail(Store st, String id) {
        for (Rec n : st.recs("notice")) {
            if (n.s("id").equals(id)) return row(n.s("time"), n.s("title"), n.s("content"));
        }
        return row(Store.now(), "", "");
    }
}
