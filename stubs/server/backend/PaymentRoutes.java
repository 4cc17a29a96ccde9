// Stand-in backend: what bills, payment, receipts, the wallet screens and payment records call.
// Kept in the seed's "bills" (besides its own, a bill for each saved declaration, made when bills are
// read and gone once the declaration is revoked or refused), "wallets" (an account's e-wallet and
// balance), "topups" and the accounts' payment-password hash "zfmm". Payment is a billing service:
// its gateway page and the online bank never report a payment; only the e-wallet, the account's own
// stored balance, pays a bill. Payment records are the paid bills.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class PaymentRoutes {

    private PaymentRoutes() {
    }

    /** The lock fee of a declared passage: 0.2 yuan a ton of the ship's tonnage (zd). */
    private static final BigDecimal RATE = new BigDecimal("0.2");

    static void register(BackendServer server) {
        State state = server.state;

        // The ship's bills, newest first, a page at a time.
        server.on("/ad!vNew.a", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bill : bills(state, request.get("x"))) {
                JSONObject row = new JSONObject(true);
                row.put("cbjfpjId", bill.getString("cbjfpjId"));
                row.put("sfjf", bill.getString("sfjf"));
                row.put("sfje", amount(bill).toPlainString());
                row.put("czs", lockName(state, bill));
                row.put("pjsj", bill.getString("djsj"));
                row.put("sfkjf", bill.getString("sfkjf"));
                row.put("sfcbp", bill.getString("sfcbp"));
                rows.add(row);
            }
            return page(rows, request.get("y"), request.get("z"));
        });
        // One bill: -1 when it is gone (unknown, or its declaration revoked).
        server.on("/ad!w.a", request -> {
            JSONObject bill = bill(state, request.get("x"));
            if (bill == null) {
                return "-1";
            }
            JSONObject answer = new JSONObject(true);
            for (String key : new String[] {"ddlsh", "czsId", "djh", "djsj", "sklx", "sfsj", "pjdm", "pjho"}) {
                answer.put(key, bill.getString(key));
            }
            answer.put("sfje", amount(bill).toPlainString());
            answer.put("czs", lockName(state, bill));
            answer.put("jfczs", lockName(state, bill));
            answer.put("mxArr", bill.getJSONArray("mxArr"));
            return answer;
        });
        server.on("/ad!checkPjSfkjf.a", request -> {
            JSONObject bill = bill(state, request.get("x"));
            JSONObject answer = new JSONObject(true);
            answer.put("code", bill == null ? "0001" : paid(bill) ? "0002" : "0000");
            answer.put("msg", bill == null ? "该船舶已登记删除，无法缴费" : paid(bill) ? "该票据已缴费，请勿重复支付" : "");
            return answer;
        });
        // The web gateway of the bill's lock: this stand-in's own page.
        server.on("/ad!x.a", request -> state.find("locks", "orgId", request.get("x")) == null ? ""
                : server.address() + "/cxtjr/kjzf");
        // The account number of a login by ship name.
        server.on("/ad!ze.a", request -> {
            JSONObject ship = state.find("ships", "cmch", request.get("x"));
            JSONObject account = ship == null ? null : account(state, ship.getString("cbId"));
            return account == null ? "-1" : account.getString("zh");
        });
        server.on("/kjzf", request -> {
            JSONObject bill = bill(state, request.get("cbjfpjId"));
            String text = bill == null ? "订单不存在" : "订单 " + bill.getString("ddlsh") + "，应付 "
                    + amount(bill).toPlainString() + " 元。<br>网关替身不受理支付，账单仍为"
                    + (paid(bill) ? "已缴费" : "未缴费") + "。";
            return page(text);
        });
        // On each page start of the gateway: -1 the bill is gone, -2 it is paid.
        server.on("/jfcontroller!checkPjValiditeByJfpj.a", request -> {
            JSONObject bill = bill(state, request.get("jfpjId"));
            return bill == null ? "-1" : paid(bill) ? "-2" : "0";
        });
        // The e-receipt: where receipts are, then a paid bill's receipt by its code and number.
        server.on("/ad!dzp.a", request -> server.address() + "/cxtjr/dzp");
        server.on("/dzp", request -> {
            for (JSONObject bill : state.all("bills", "pjho", request.get("pjho"))) {
                if (bill.getString("pjdm").equals(request.get("pjdm"))) {
                    return page("电子票据 " + bill.getString("pjdm") + "-" + bill.getString("pjho") + "<br>登记号 "
                            + bill.getString("djh") + "，" + lockName(state, bill) + "，缴费 "
                            + amount(bill).toPlainString() + " 元，" + bill.getString("sfsj"));
                }
            }
            return page("票据不存在");
        });

        // The wallet and the ship's latest bill: -1 an unknown ship, -2 an account without a wallet.
        server.on("/jfcontroller!getZfjlXx.a", request -> {
            String cbId = request.get("cbId");
            if (state.find("ships", "cbId", cbId) == null) {
                return "-1";
            }
            JSONObject wallet = wallet(state, cbId);
            if (wallet == null) {
                return "-2";
            }
            JSONObject dzqbXx = new JSONObject(true);
            for (String key : new String[] {"jfzhId", "dzqbye", "yehqsj"}) {
                dzqbXx.put(key, wallet.getString(key));
            }
            dzqbXx.put("jfzh", wallet.getString("zh"));
            JSONObject lastJfXx = new JSONObject(true);
            List<JSONObject> bills = bills(state, cbId);
            if (!bills.isEmpty()) {
                JSONObject bill = bills.get(0);
                lastJfXx.put("jfczs", lockName(state, bill));
                lastJfXx.put("jfze", amount(bill).toPlainString());
                lastJfXx.put("sj", bill.getString("djsj"));
                lastJfXx.put("sfjf", bill.getString("sfjf"));
                lastJfXx.put("lsh", bill.getString("ddlsh"));
                lastJfXx.put("djh", bill.getString("djh"));
                lastJfXx.put("jfzhId", wallet.getString("jfzhId"));
                lastJfXx.put("jflxEdArr", items(bill, "jflx"));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("dzqbXx", dzqbXx);
            answer.put("lastJfXx", lastJfXx);
            return answer;
        });
        // Pay a bill from the e-wallet: -1 a wrong payment password; else one message, paid or refused.
        server.on("/jfcontroller!zfKj.a", request -> {
            JSONObject info = JSON.parseObject(request.get("saveInfo"));
            String cbId = info.getString("zdId");
            JSONObject account = account(state, cbId);
            if (account == null || !account.getString("zfmm").equals(info.getString("password"))) {
                return "-1";
            }
            JSONObject wallet = wallet(state, cbId);
            JSONObject bill = order(state, cbId, info.getString("lsh"));
            BigDecimal sum = bill == null ? null : amount(bill);
            String refusal = wallet == null ? "缴费账户不存在" : bill == null ? "订单不存在或已删除"
                    : paid(bill) ? "该票据已缴费，请勿重复支付"
                    : sum.compareTo(new BigDecimal(info.getString("zfje"))) != 0 ? "支付金额与票据金额不符"
                    : wallet.getBigDecimal("dzqbye").compareTo(sum) < 0 ? "电子钱包余额不足，请先充值" : null;
            if (refusal != null) {
                return message(refusal);
            }
            BigDecimal balance = wallet.getBigDecimal("dzqbye").subtract(sum).setScale(2);
            String now = now();
            wallet.put("dzqbye", balance.toPlainString());
            wallet.put("yehqsj", now);
            bill.put("sfjf", "1");
            bill.put("sklx", "电子钱包");
            bill.put("sfsj", now);
            bill.put("pjdm", "13201900");
            bill.put("pjho", String.format("%08d", state.list("bills").indexOf(bill) + 1001));
            return message("扣缴成功，电子钱包余额" + balance.toPlainString() + "元");
        });
        // Online banking is a billing service: it takes the order and never reports it paid.
        server.on("/jfcontroller!wszf.a", request -> {
            JSONObject bill = order(state, null, request.get("orderNumber"));
            return message(bill == null ? "订单不存在或已删除"
                    : paid(bill) ? "该票据已缴费，请勿重复支付"
                    : "网上银行未确认支付（手机" + request.get("mobile") + "），订单仍未缴费");
        });
        // UnionPay's transaction number (tn) for an unpaid order. PaySelect asks it of this server, the
        // fixed address standing in the path (HttpClient 4.5 sends its double slash as one).
        BackendServer.Route tn = request -> {
            JSONObject wallet = state.find("wallets", "jfzhId", request.get("zfddId"));
            JSONObject bill = wallet == null ? null : order(state, null, request.get("orderNumber"));
            JSONObject answer = new JSONObject(true);
            if (bill == null || paid(bill) || !wallet.getString("zh").equals(account(state, bill.getString("cbId")).getString("zh"))) {
                answer.put("status", "3");
            } else if (!amount(bill).movePointRight(2).toBigInteger().toString().equals(request.get("payAmount"))) {
                answer.put("status", "2");
            } else {
                answer.put("status", "1");
                answer.put("tn", "TN" + bill.getString("ddlsh"));
            }
            return answer;
        };
        server.on("http://203.0.113.6/ipay-servlet/PurchaseServlet", tn);
        server.on("http:/203.0.113.6/ipay-servlet/PurchaseServlet", tn);

        // Payment records: the ship's paid bills, by payment day, and one of them.
        server.on("/jfcontroller!getJfXxPage.a", request -> {
            String cbId = request.get("cbId");
            if (state.find("ships", "cbId", cbId) == null) {
                return "-1";
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bill : bills(state, cbId)) {
                if (paid(bill) && within(bill.getString("sfsj"), request.get("startDate"), request.get("endDate"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("djh", bill.getString("djh"));
                    row.put("sklx", bill.getString("sklx"));
                    row.put("pjfy", amount(bill).toPlainString());
                    row.put("jfczs", lockName(state, bill));
                    row.put("sfsj", bill.getString("sfsj"));
                    row.put("cbdjId", bill.getString("djh"));
                    row.put("jfpjh", bill.getString("cbjfpjId"));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> b.getString("sfsj").compareTo(a.getString("sfsj")));
            return page(rows, request.get("pageNo"), request.get("pageSize"));
        });
        server.on("/jfcontroller!getJfXxDetail.a", request -> {
            JSONObject bill = bill(state, request.get("pjh"));
            if (bill == null || !paid(bill) || !bill.getString("djh").equals(request.get("cbdjId"))) {
                return "-1";
            }
            JSONObject wallet = wallet(state, bill.getString("cbId"));
            JSONObject answer = new JSONObject(true);
            answer.put("jfzhId", wallet == null ? null : wallet.getString("jfzhId"));
            answer.put("fyzj", amount(bill).toPlainString());
            answer.put("sklx", bill.getString("sklx"));
            answer.put("sfsj", bill.getString("sfsj"));
            answer.put("jfczs", lockName(state, bill));
            answer.put("djh", bill.getString("djh"));
            answer.put("djczr", "船舶自主申报");
            answer.put("djczsj", bill.getString("djsj"));
            answer.put("jfArr", items(bill, "jflx"));
            return answer;
        });
        // Top-up records of a wallet, newest first, by top-up day.
        server.on("/zhController!getCzXxPage.a", request -> {
            String jfzhId = request.get("jfzhId");
            if (state.find("wallets", "jfzhId", jfzhId) == null) {
                return "-1";
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject topup : state.all("topups", "jfzhId", jfzhId)) {
                if (within(topup.getString("czsj"), request.get("czrqStart"), request.get("czrqEnd"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("czje", topup.getString("czje"));
                    row.put("czfs", topup.getString("czfs"));
                    row.put("jbr", topup.getString("jbr"));
                    row.put("czsj", topup.getString("czsj"));
                    rows.add(0, row);
                }
            }
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("xh", String.valueOf(i + 1));
            }
            return page(rows, request.get("pageNo"), request.get("pageSize"));
        });
    }

    /** The account that holds the ship. */
    private static JSONObject account(State state, String cbId) {
        for (Object o : state.list("accounts")) {
            if (cbId != null && ((JSONObject) o).getJSONArray("ships").contains(cbId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The e-wallet of the ship's account, or null. */
    private static JSONObject wallet(State state, String cbId) {
        JSONObject account = account(state, cbId);
        return account == null ? null : state.find("wallets", "zh", account.getString("zh"));
    }

    /**
     * The ship's bills, newest first. A saved declaration without a bill gets one here: its lock's
     * fee for the ship's tonnage, unpaid.
     */
    private static List<JSONObject> bills(State state, String cbId) {
        for (Object o : state.list("declarations")) {
            JSONObject declaration = (JSONObject) o;
            String djh = declaration.getString("djh");
            JSONObject ship = state.find("ships", "cbId", declaration.getString("cbId"));
            if (djh == null || ship == null || state.find("bills", "djh", djh) != null) {
                continue;
            }
            JSONObject bill = new JSONObject(true);
            bill.put("cbjfpjId", "PJ-" + djh);
            bill.put("cbId", ship.getString("cbId"));
            bill.put("djh", djh);
            bill.put("czsId", declaration.getString("czsId"));
            bill.put("djsj", declaration.containsKey("sbsj") ? declaration.getString("sbsj") : now());
            bill.put("ddlsh", "LSH-" + djh);
            bill.put("sfkjf", "1");
            bill.put("sfcbp", "0");
            JSONObject fee = new JSONObject(true);
            fee.put("fylx", "过闸费");
            fee.put("sfje", new BigDecimal(ship.getString("zd")).multiply(RATE).setScale(0, RoundingMode.HALF_UP));
            bill.put("mxArr", new JSONArray(Collections.singletonList(fee)));
            bill.put("sfjf", "0");
            state.list("bills").add(bill);
        }
        List<JSONObject> bills = new ArrayList<>();
        for (JSONObject bill : state.all("bills", "cbId", cbId)) {
            if (!deleted(state, bill)) {
                bills.add(bill);
            }
        }
        bills.sort((a, b) -> b.getString("djsj").compareTo(a.getString("djsj")));
        return bills;
    }

    /** A bill by its id, null when unknown or gone. */
    private static JSONObject bill(State state, String id) {
        JSONObject bill = state.find("bills", "cbjfpjId", id);
        return bill == null || deleted(state, bill) ? null : bill;
    }

    /** A ship's (any ship's when cbId is null) bill by its order number, null when unknown or gone. */
    private static JSONObject order(State state, String cbId, String lsh) {
        for (JSONObject bill : state.all("bills", "ddlsh", lsh)) {
            if ((cbId == null || cbId.equals(bill.getString("cbId"))) && !deleted(state, bill)) {
                return bill;
            }
        }
        return null;
    }

    /** A bill is gone with its declaration, once that is revoked (sbzt 0) or refused (3). */
    private static boolean deleted(State state, JSONObject bill) {
        JSONObject declaration = state.find("declarations", "djh", bill.getString("djh"));
        String sbzt = declaration == null ? null : declaration.getString("sbzt");
        return "0".equals(sbzt) || "3".equals(sbzt);
    }

    private static boolean paid(JSONObject bill) {
        return "1".equals(bill.getString("sfjf"));
    }

    private static BigDecimal amount(JSONObject bill) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : bill.getJSONArray("mxArr")) {
            sum = sum.add(((JSONObject) o).getBigDecimal("sfje"));
        }
        return sum.setScale(2);
    }

    /** The bill's fee items, under the item name the caller reads. */
    private static JSONArray items(JSONObject bill, String name) {
        JSONArray items = new JSONArray();
        for (Object o : bill.getJSONArray("mxArr")) {
            JSONObject item = new JSONObject(true);
            item.put(name, ((JSONObject) o).getString("fylx"));
            item.put("sfje", ((JSONObject) o).getString("sfje"));
            items.add(item);
        }
        return items;
    }

    private static String lockName(State state, JSONObject bill) {
        JSONObject lock = state.find("locks", "orgId", bill.getString("czsId"));
        return lock == null ? "" : lock.getString("orgName");
    }

    /** Whether the time's day lies in the range; an empty bound leaves that side open. */
    private static boolean within(String time, String start, String end) {
        String day = time.substring(0, 10);
        return (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end) <= 0);
    }

    /** {"result", "totalpages", "currpage"}: one page of the rows (currpage 0 when there are none). */
    private static JSONObject page(List<JSONObject> rows, String pageNo, String pageSize) {
        int size = Integer.parseInt(pageSize);
        int pages = (rows.size() + size - 1) / size;
        int page = Math.min(Integer.parseInt(pageNo), pages);
        JSONObject answer = new JSONObject(true);
        answer.put("result", rows.subList(Math.max(0, page - 1) * size, Math.min(rows.size(), page * size)));
        answer.put("totalpages", pages);
        answer.put("currpage", page);
        return answer;
    }

    /** The one-message answer that the payment screens toast. */
    private static JSONObject message(String text) {
        JSONObject answer = new JSONObject(true);
        answer.put("msg", text);
        return answer;
    }

    private static BackendServer.Body page(String text) {
        return BackendServer.Body.html("<p>" + text + "</p>");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
