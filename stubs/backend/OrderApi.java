package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import backend.BackendServer.ApiError;
import backend.BackendServer.Request;
import backend.Store.Order;
import backend.Store.User;

/**
 * Part of the backend stand-in: orders (lists by city, loan type and filters, discounted orders,
 * the user's own orders and search, detail, grab, contact, done, delete), order conditions, and
 * follow records and reminders on owned orders.
 */
class OrderApi {

    private final BackendServer s;
    private final Store st;

    OrderApi(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        s.apis.put("amaldar/v2/getAllOrders", this::allOrders);
        s.apis.put("amaldar/getDiscountOrder", this::discountOrders);
        s.apis.put("amaldar/getOrdersByOwnerByNews", this::ownOrders);
        s.apis.put("amaldar/OrdersByOwner/del", r -> {
            owned(r, "id").deleted = true;
            return new JsonObject();
        });
        s.apis.put("amaldar/OrdersByOwner/transaction", r -> {
            owned(r, "id").done = true;
            return new JsonObject();
        });
        s.apis.put("amaldar/contactOrder", r -> {
            owned(r, "order_id").status = 2;
            return new JsonObject();
        });
        s.apis.put("amaldar/v2/selectCustomerInfo", this::customerInfo);
        s.apis.put("amaldar/v2/vieForOrder", this::grab);
        s.apis.put("amaldar/getBigConditions", this::conditions);
        s.apis.put("amaldar/updateCondition", this::updateCondition);
        s.apis.put("amaldar/delBigCondition", this::deleteCondition);
        s.apis.put("amaldar/selectFollowRecordList", this::follows);
        s.apis.put("amaldar/addFollowRecord", this::addFollow);
        s.apis.put("amaldar/selectRemindRecordList", this::reminds);
        s.apis.put("amaldar/addRemindRecord", this::addRemind);
        s.apis.put("amaldar/updateRemindRecordByDe", this::deleteRemind);
    }

    // ---------------- the order as the app reads it ----------------

    /** Every OrderBean field, strings as strings; the phone and follow-ups only for the owner. */
    JsonObject orderBean(Order o, User viewer) {
        boolean owner = viewer != null && o.ownerId == viewer.id;
        JsonObject b = new JsonObject();
        for (String f : Store.ORDER_STRING_FIELDS) {
            JsonElement e = o.data.get(f);
            b.addProperty(f, e == null || e.isJsonNull() ? "" : e.getAsString());
        }
        for (String f : Store.ORDER_INT_FIELDS) {
            JsonElement e = o.data.get(f);
            b.addProperty(f, e == null || e.isJsonNull() ? 0 : e.getAsInt());
        }
        for (String f : new String[]{"providentDTO", "socialinSuranceDTO"}) {
            if (o.data.has(f)) {
                b.add(f, o.data.get(f).deepCopy());
            }
        }
        b.addProperty("id", String.valueOf(o.id));
        b.addProperty("status", String.valueOf(o.status));
        b.addProperty("flag", owner ? "1" : "0");
        b.addProperty("isDelete", owner && o.deleted ? "1" : "0");
        b.addProperty("isTransaction", owner && o.done ? "1" : "0");
        b.addProperty("vieDate", owner ? o.vieDate : "");
        b.addProperty("mobileNo", owner ? b.get("mobileNo").getAsString() : "");
        b.addProperty("ago", ago(Store.parse(b.get("applicationTime").getAsString())));
        if (owner) {
            JsonObject last = lastFollow(o);
            if (last != null) {
                b.add("followRecord", last.deepCopy());
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("customerQualification", qualifications(o));
            feedback.addProperty("followUp", last == null ? "" : last.get("label").getAsString());
            feedback.addProperty("lastFollowTime", last == null ? "" : last.get("dataTime").getAsString());
            feedback.addProperty("loanAccount", b.get("loanAmount").getAsString());
            b.add("orderFeedback", feedback);
        }
        return b;
    }

    private static String ago(long time) {
        long minutes = Math.max(1, (System.currentTimeMillis() - time) / 60000);
        return minutes < 60 ? minutes + "分钟" : minutes < 24 * 60 ? minutes / 60 + "小时" : minutes / (24 * 60) + "天";
    }

    private static String field(Order o, String name) {
        JsonElement e = o.data.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(Order o, String name) {
        try {
            return Double.parseDouble(field(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The client's qualification labels: 有社保, 有公积金, 有房产, 有车产, 有保险, 信用良好. */
    private static List<String> qualificationList(Order o) {
        List<String> q = new ArrayList<>();
        if (number(o, "nssf") > 0) q.add("social");
        if (number(o, "cpf") > 0) q.add("providentFund");
        if (number(o, "estate") > 0) q.add("house");
        if (number(o, "carAssets") >= 2) q.add("car");
        if (number(o, "personalInsurance") > 0) q.add("personalInsurance");
        if (field(o, "creditRecord").equals("1")) q.add("creditRecord");
        return q;
    }

    private static String qualifications(Order o) {
        String[] names = {"social", "有社保", "providentFund", "有公积金", "house", "有房产", "car", "有车产",
                "personalInsurance", "有保险", "creditRecord", "信用良好"};
        List<String> q = qualificationList(o);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i += 2) {
            if (q.contains(names[i])) {
                sb.append(sb.length() == 0 ? "" : ",").append(names[i + 1]);
            }
        }
        return sb.toString();
    }

    private JsonObject lastFollow(Order o) {
        JsonObject last = null;
        for (JsonObject f : st.follows) {
            if (f.get("orderId").getAsInt() == o.id) {
                last = f;
            }
        }
        return last;
    }

    // ---------------- lists ----------------

    private static boolean inList(String list, String value) {
        return list.isEmpty() || Arrays.asList(list.split(",")).contains(value);
    }

    private static boolean inRange(Request r, String pre, String aft, double value) {
        int low = r.num(pre, -1), high = r.num(aft, -1);
        return (low < 0 || value >= low) && (high < 0 || value <= high);
    }

    private static String city(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    /** The filters of the order lists: region, status, occupation, wage form and the ranges. */
    private boolean matches(Order o, Request r) {
        String region = r.str("region");
        if (region.isEmpty()) {
            throw new ApiError(400, "请先选择业务城市");
        }
        boolean inRegion = false;
        for (String c : region.split(",")) {
            inRegion |= c.equals("全国") || city(c).equals(city(field(o, "currentCity")));
        }
        return inRegion
                && (!r.str("status").equals("0") || o.status == 0)
                && inList(r.str("orderType"), field(o, "type"))
                && inList(r.str("wagePayment"), field(o, "wagePaymentForm"))
                && inRange(r, "agePre", "ageAft", number(o, "age"))
                && inRange(r, "loanAmountPre", "loanAmountAft", number(o, "loanAmount"))
                && inRange(r, "loanPeriodPre", "loanPeriodAft", number(o, "loanPeriod"))
                && inRange(r, "monthIncomePre", "monthIncomeAft", number(o, "monthlyIncome"));
    }

    private JsonArray page(List<Order> list, Request r, User viewer) {
        int size = Math.max(1, r.num("pageSize", 6)), from = (Math.max(1, r.num("pageNumber", 1)) - 1) * size;
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            records.add(orderBean(list.get(i), viewer));
        }
        return records;
    }

    private List<Order> newestFirst(List<Order> list) {
        list.sort(Comparator.comparingLong((Order o) -> Store.parse(field(o, "applicationTime"))).reversed());
        return list;
    }

    private JsonObject allOrders(Request r) {
        User u = r.user();
        int tab = r.num("navigatorIndex", 0);
        List<Order> list = new ArrayList<>();
        for (Order o : st.orders.values()) {
            if ((tab == 0 || o.navigatorIndex == tab) && matches(o, r)) {
                list.add(o);
            }
        }
        JsonArray banners = new JsonArray();
        for (JsonElement e : st.arr("banners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("image", s.url(banner.get("image").getAsString()));
            banners.add(banner);
        }
        JsonObject data = new JsonObject();
        data.add("main.banner", banners);
        data.add("records", page(newestFirst(list), r, u));
        return data;
    }

    private JsonObject discountOrders(Request r) {
        User u = r.user();
        List<Order> list = new ArrayList<>();
        for (Order o : st.orders.values()) {
            if (number(o, "originalPrice") > 0 && matches(o, r)) {
                list.add(o);
            }
        }
        return AccountApi.object("records", page(newestFirst(list), r, u));
    }

    /** The user's grabbed orders, with the "my orders" filters and the search by name or phone. */
    private JsonObject ownOrders(Request r) {
        User u = r.user();
        String key = r.str("searchKey");
        long now = System.currentTimeMillis();
        List<Order> list = new ArrayList<>();
        for (Order o : st.orders.values()) {
            if (o.ownerId != u.id || o.deleted) {
                continue;
            }
            JsonObject last = lastFollow(o);
            long lastTime = last == null ? 0 : Store.parse(last.get("dataTime").getAsString());
            boolean ok = key.isEmpty() || field(o, "name").contains(key) || field(o, "mobileNo").contains(key);
            ok &= inRange(r, "loanPre", "loanAft", number(o, "loanAmount") * 10000); // the panel sends yuan, the seed keeps 万
            ok &= r.str("orderType").isEmpty() || r.str("orderType").equals("0");
            ok &= r.str("followStatus").isEmpty() || r.str("followStatus").equals(last == null ? "0" : "1");
            ok &= r.num("followDay", 0) <= 0 || last != null && now - lastTime <= r.num("followDay", 0) * 24L * 3600000L;
            ok &= r.str("followlabels").isEmpty() || last != null && inList(r.str("followlabels"), last.get("label").getAsString());
            for (String q : new String[]{"social", "providentFund", "house", "car", "personalInsurance", "creditRecord"}) {
                ok &= !r.str(q).equals("1") || qualificationList(o).contains(q);
            }
            if (ok) {
                list.add(o);
            }
        }
        String sort = r.str("sort");
        Comparator<Order> byFollow = Comparator.comparingLong(o -> {
            JsonObject last = lastFollow(o);
            return last == null ? Store.parse(o.vieDate) : Store.parse(last.get("dataTime").getAsString());
        });
        Comparator<Order> byApplication = Comparator.comparingLong(o -> Store.parse(field(o, "applicationTime")));
        Comparator<Order> by = sort.equals("2") || sort.equals("3") ? byApplication : byFollow;
        list.sort(sort.equals("0") || sort.equals("2") ? by : by.reversed());
        return AccountApi.object("records", page(list, r, u));
    }

    private Order order(Request r, String param) {
        Order o = st.orders.get(r.num(param, -1));
        if (o == null) {
            throw new ApiError(400, "订单不存在");
        }
        return o;
    }

    private Order owned(Request r, String param) {
        User u = r.user();
        Order o = order(r, param);
        if (o.ownerId != u.id) {
            throw new ApiError(403, "无权操作该订单");
        }
        return o;
    }

    private JsonObject customerInfo(Request r) {
        User u = r.user();
        Order o = order(r, "orderId");
        JsonArray follows = new JsonArray(), reminds = new JsonArray();
        if (o.ownerId == u.id) {
            for (int i = st.follows.size() - 1; i >= 0; i--) {
                if (st.follows.get(i).get("orderId").getAsInt() == o.id) {
                    follows.add(st.follows.get(i).deepCopy());
                }
            }
            for (int i = st.reminds.size() - 1; i >= 0; i--) {
                JsonObject m = st.reminds.get(i);
                if (m.get("orderId").getAsInt() == o.id && m.get("delFlag").getAsInt() == 0) {
                    reminds.add(remind(m));
                }
            }
        }
        JsonObject data = AccountApi.object("order", orderBean(o, u));
        data.add("forList", follows);
        data.add("rrList", reminds);
        return data;
    }

    private JsonObject grab(Request r) {
        User u = r.user();
        if (u.status == 4) {
            throw new ApiError(403, "账户已被冻结");
        }
        if (u.status != 2) {
            throw new ApiError(403, "请先认证");
        }
        Order o = order(r, "order_id");
        if (o.status != 0) {
            throw new ApiError(400, "订单已被抢");
        }
        long price = (long) number(o, "price");
        if (u.balance < price) {
            throw new ApiError(400, "余额不足");
        }
        u.balance -= price;
        o.status = 1;
        o.ownerId = u.id;
        o.vieDate = Store.now();
        st.addTransaction(u, "抢单", -price, String.valueOf(o.id));
        st.addMessage(u, "交易", "交易", "抢单成功", "您已成功抢到" + field(o, "name") + "的订单,消费" + price + "鸟币");
        JsonObject data = new JsonObject();
        data.addProperty("mobile_no", field(o, "mobileNo"));
        data.addProperty("balance", String.valueOf(u.balance));
        return data;
    }

    // ---------------- conditions ----------------

    private JsonObject conditions(Request r) {
        User u = r.user();
        JsonObject data = new JsonObject();
        data.addProperty("bigStatus", st.mealStatus(u, true));
        data.addProperty("smallStatus", st.mealStatus(u, false));
        if (u.bigCondition != null) {
            data.add("big", u.bigCondition.deepCopy());
        }
        if (u.smallCondition != null) {
            data.add("small", u.smallCondition.deepCopy());
        }
        return data;
    }

    private JsonObject updateCondition(Request r) {
        User u = r.user();
        int type = r.num("type", -1);
        if (type != 0 && type != 1) {
            throw new ApiError(400, "条件类型错误");
        }
        JsonObject old = type == 0 ? u.bigCondition : u.smallCondition;
        if (!r.str("conditionId").isEmpty() && (old == null || old.get("id").getAsInt() != r.num("conditionId", -1))) {
            throw new ApiError(400, "条件不存在");
        }
        if (r.str("order_city").isEmpty()) {
            throw new ApiError(400, "请选择订单城市");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", old != null ? old.get("id").getAsInt() : st.newId());
        c.addProperty("orderCity", r.str("order_city"));
        String[][] ints = {{"loanAmountPre", "loan_amount_pre"}, {"loanAmountAft", "loan_amount_aft"},
                {"loanPeriodPre", "loan_period_pre"}, {"loanPeriodAft", "loan_period_aft"}, {"agePre", "age_pre"},
                {"ageAft", "age_aft"}, {"monthIncomePre", "month_income_pre"}, {"monthIncomeAft", "month_income_aft"},
                {"creditRecord", "creditRecord"}, {"weilidai", "weilidai"}, {"estate", "estate"}, {"carAssets", "carAssets"},
                {"insuranceValuation", "insuranceValuation"}, {"nssf", "nssf"}, {"cpf", "cpf"}};
        for (int i = 0; i < ints.length; i++) {
            c.addProperty(ints[i][0], r.num(ints[i][1], i < 8 ? -1 : 0)); // ranges unset: -1, flags: 0
        }
        c.addProperty("daiFangshi", "");
        c.addProperty("wagePayment", r.str("wage_payment"));
        c.addProperty("orderType", r.str("order_type"));
        c.addProperty("type", type);
        if (type == 0) {
            u.bigCondition = c;
        } else {
            u.smallCondition = c;
        }
        return AccountApi.object("conditionId", c.get("id").getAsInt());
    }

    private JsonObject deleteCondition(Request r) {
        User u = r.user();
        int id = r.num("conditionId", -1);
        if (u.bigCondition != null && u.bigCondition.get("id").getAsInt() == id) {
            u.bigCondition = null;
        } else if (u.smallCondition != null && u.smallCondition.get("id").getAsInt() == id) {
            u.smallCondition = null;
        } else {
            throw new ApiError(400, "条件不存在");
        }
        return new JsonObject();
    }

    // ---------------- follow records and reminders ----------------

    private static JsonArray page(List<JsonObject> list, Request r) {
        int size = Math.max(1, r.num("pageSize", 6)), from = (Math.max(1, r.num("pageNumber", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private JsonObject follows(Request r) {
        Order o = owned(r, "orderId");
        List<JsonObject> list = new ArrayList<>();
        for (int i = st.follows.size() - 1; i >= 0; i--) {
            if (st.follows.get(i).get("orderId").getAsInt() == o.id) {
                list.add(st.follows.get(i).deepCopy());
            }
        }
        return AccountApi.object("list", page(list, r));
    }

    private JsonObject addFollow(Request r) {
        Order o = owned(r, "orderId");
        String label = r.str("label"), remark = r.str("remark");
        if (label.isEmpty()) {
            throw new ApiError(400, "请选择跟进结果");
        }
        if (remark.length() > 100) {
            throw new ApiError(400, "备注不能超过100字");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", st.newId());
        f.addProperty("orderId", o.id);
        f.addProperty("userId", o.ownerId);
        f.addProperty("dataTime", Store.now());
        f.addProperty("label", label);
        f.addProperty("remark", remark);
        st.follows.add(f);
        return new JsonObject();
    }

    /** A NotifyListBean: remindStatus 1 once its time has come. */
    private static JsonObject remind(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("remindStatus", Store.parse(m.get("remindTime").getAsString()) <= System.currentTimeMillis() ? 1 : 0);
        return o;
    }

    private JsonObject reminds(Request r) {
        Order o = owned(r, "orderId");
        List<JsonObject> list = new ArrayList<>();
        for (int i = st.reminds.size() - 1; i >= 0; i--) {
            JsonObject m = st.reminds.get(i);
            if (m.get("orderId").getAsInt() == o.id && m.get("delFlag").getAsInt() == 0) {
                list.add(remind(m));
            }
        }
        return AccountApi.object("list", page(list, r));
    }

    private JsonObject addRemind(Request r) {
        Order o = owned(r, "orderId");
        String remind = r.str("remind"), time = r.str("remindTime");
        if (remind.isEmpty() || remind.length() > 50) {
            throw new ApiError(400, "提醒内容为1到50个字");
        }
        long at = Store.parse(time);
        if (at == 0) {
            throw new ApiError(400, "请选择提醒时间");
        }
        if (at <= System.currentTimeMillis()) {
            throw new ApiError(400, "提醒时间不能早于当前时间");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", st.newId());
        m.addProperty("orderId", o.id);
        m.addProperty("userId", o.ownerId);
        m.addProperty("remindStatus", 0);
        m.addProperty("delFlag", 0);
        m.addProperty("remindTime", Store.format(at));
        m.addProperty("dataTime", Store.now());
        m.addProperty("remind", remind);
        st.reminds.add(m);
        r.remindId = m.get("id").getAsInt();
        return new JsonObject();
    }

    private JsonObject deleteRemind(Request r) {
        User u = r.user();
        int id = r.num("remindId", -1);
        for (JsonObject m : st.reminds) {
            if (m.get("id").getAsInt() == id && m.get("userId").getAsInt() == u.id && m.get("delFlag").getAsInt() == 0) {
                m.addProperty("delFlag", 1);
                return new JsonObject();
            }
        }
        throw new ApiError(400, "提醒不存在");
    }
}
