package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer.ApiError;
import backend.BackendServer.Request;
import backend.Store.Charge;
import backend.Store.Coupon;
import backend.Store.User;

/**
 * Part of the backend stand-in: wallet records, recharge options and set meals, coupons, payment
 * (a charge recorded unpaid; BackendServer.confirmPayment applies it), set meal purchases, member
 * levels and benefits, and points (sign-in, tasks, detail, exchange).
 */
class WalletApi {

    private final BackendServer s;
    private final Store st;

    WalletApi(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        s.apis.put("amaldar/getTransactionList", this::transactions);
        s.apis.put("amaldar/getRecharges", this::recharges);
        s.apis.put("v1/amaldar/coupons", this::coupons);
        s.apis.put("amaldar/pay", this::pay);
        s.apis.put("amaldar/getTaocanRecords", this::setMealBuys);
        s.apis.put("amaldar/selectMemberInfo", this::memberInfo);
        s.apis.put("amaldar/selectMemberRightList", this::memberRights);
        s.apis.put("amaldar/getMyIntegral", this::points);
        s.apis.put("amaldar/signIn", this::signIn);
        s.apis.put("amaldar/getMyIntegralList", this::pointRecords);
        s.apis.put("amaldar/getMyIntegralExchange", this::exchangeItems);
        s.apis.put("amaldar/getIntegralExchange", this::exchange);
    }

    private JsonObject transactions(Request r) {
        User u = r.user();
        List<String> types = r.str("type").isEmpty() ? null : Arrays.asList(r.str("type").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : u.transactions) {
            if (types == null || types.contains(t.get("type").getAsString())) {
                list.add(t);
            }
        }
        int size = Math.max(1, r.num("pageSize", 20)), from = (Math.max(1, r.num("pageNumber", 1)) - 1) * size;
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            records.add(list.get(i).deepCopy());
        }
        return AccountApi.object("records", records);
    }

    private JsonObject recharges(Request r) {
        r.user();
        JsonArray records = new JsonArray();
        for (JsonElement e : st.arr("rechargeOptions")) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "price", "value"}) {
                o.addProperty(k, e.getAsJsonObject().get(k).getAsString());
            }
            records.add(o);
        }
        JsonObject data = AccountApi.object("records", records);
        data.addProperty("alipay", st.seedInt("alipay", 0));
        data.addProperty("jdpay", st.seedInt("jdpay", 0));
        data.add("taocanList", st.arr("setMeals").deepCopy());
        return data;
    }

    private JsonObject coupon(Coupon c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("tempId", c.tempId);
        o.addProperty("userId", c.userId);
        o.addProperty("name", c.name);
        o.addProperty("summary", c.summary);
        o.addProperty("icon", s.url(c.icon));
        o.addProperty("num", c.num);
        o.addProperty("threshold", c.threshold);
        o.addProperty("used", c.used);
        o.addProperty("isLate", Store.expired(c) ? 1 : 0);
        o.addProperty("type", c.group);
        o.addProperty("dateTime", c.dateTime);
        o.addProperty("expireTime", c.expireTime);
        return o;
    }

    /** Group 7: first-recharge coupons; group 8: rebate coupons, usable once total recharge reaches its key. */
    private JsonObject coupons(Request r) {
        User u = r.user();
        boolean onlyValid = r.str("expired").equals("0");
        JsonObject groups = new JsonObject();
        for (int group : new int[]{7, 8}) {
            JsonArray value = new JsonArray();
            for (Coupon c : st.couponsOf(u)) {
                if (c.group == group && !(onlyValid && Store.expired(c))) {
                    value.add(coupon(c));
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("key", group == 8 ? st.rebateKey() : 0);
            g.add("value", value);
            groups.add(String.valueOf(group), g);
        }
        JsonObject data = AccountApi.object("total", u.totalRecharge);
        data.add("coupons", groups);
        return data;
    }

    /** Creates a Ping++-style charge for what is bought and records it unpaid. */
    private JsonObject pay(Request r) {
        User u = r.user();
        if (r.num("pay_mode", -1) != 0 || st.seedInt("alipay", 0) != 1) {
            throw new ApiError(400, "不支持该支付方式");
        }
        Charge ch = new Charge();
        ch.userId = u.id;
        if (!r.str("recharge_id").isEmpty()) {
            ch.rechargeOption = st.findSeed("rechargeOptions", "id", r.num("recharge_id", -1));
            if (ch.rechargeOption == null) {
                throw new ApiError(400, "充值选项不存在");
            }
            ch.amountYuan += ch.rechargeOption.get("price").getAsLong();
        }
        if (!r.str("taocan_id").isEmpty()) {
            ch.setMeal = st.findSeed("setMeals", "id", r.num("taocan_id", -1));
            ch.setMealCount = r.num("taocan_count", 0);
            if (ch.setMeal == null || ch.setMealCount < 1) {
                throw new ApiError(400, "请选择套餐");
            }
            if (st.right(u, "isZidong") != 1) {
                throw new ApiError(403, "黄金会员及以上才能购买套餐");
            }
            ch.amountYuan += ch.setMeal.get("price").getAsLong() * ch.setMealCount;
        }
        ch.jiasuGold = r.num("jiasu_gold", 0);
        if (ch.jiasuGold != 0) {
            if (ch.setMeal == null) {
                throw new ApiError(400, "请至少购买一个套餐再填写加速金");
            }
            if (ch.jiasuGold < 10 || ch.jiasuGold % 10 != 0) {
                throw new ApiError(400, "加速金必须是10的倍数且至少10元");
            }
            ch.amountYuan += ch.jiasuGold;
        }
        if (!r.str("coupon_id").isEmpty()) {
            int id = r.num("coupon_id", -1);
            for (Coupon c : st.couponsOf(u)) {
                if (c.id == id) {
                    ch.coupon = c;
                }
            }
            if (ch.coupon == null || ch.coupon.used != 0 || Store.expired(ch.coupon) || ch.rechargeOption == null
                    || ch.rechargeOption.get("price").getAsInt() < ch.coupon.threshold
                    || ch.coupon.group == 8 && u.totalRecharge < st.rebateKey()) {
                throw new ApiError(400, "该优惠券不可用");
            }
            for (Charge other : st.charges.values()) {
                if (other.coupon == ch.coupon && !other.paid) {
                    other.coupon = null; // the coupon goes with the newest charge
                }
            }
        }
        if (ch.amountYuan <= 0) {
            throw new ApiError(400, "请选择充值金额");
        }
        ch.id = "ch_" + st.randomHex(12);
        String orderNo = "KD" + System.currentTimeMillis() + st.newId();
        JsonObject c = new JsonObject();
        c.addProperty("id", ch.id);
        c.addProperty("object", "charge");
        c.addProperty("created", System.currentTimeMillis() / 1000);
        c.addProperty("livemode", false);
        c.addProperty("paid", false);
        c.addProperty("app", "app_kaidanbaodian");
        c.addProperty("channel", "alipay");
        c.addProperty("order_no", orderNo);
        c.addProperty("client_ip", "127.0.0.1");
        c.addProperty("amount", ch.amountYuan * 100);
        c.addProperty("currency", "cny");
        c.addProperty("subject", ch.setMeal != null ? ch.setMeal.get("name").getAsString() : "鸟币充值");
        c.addProperty("body", "开单宝典");
        // The credential is sent as an empty object. A real Ping++ charge carries the channel's
        // payment parameters there, and the client SDK needs them to open the payment app.
        c.add("credential", new JsonObject());
        c.add("extra", new JsonObject());
        ch.body = c;
        st.charges.put(ch.id, ch);
        return c.deepCopy();
    }

    private JsonObject setMealBuys(Request r) {
        User u = r.user();
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject b : u.setMealBuys) {
            JsonObject o = b.deepCopy();
            long start = Store.parse(b.get("startTime").getAsString()), end = Store.parse(b.get("endTime").getAsString());
            o.addProperty("status", now < start ? 0 : now < end ? 1 : 2);
            list.add(o);
        }
        return AccountApi.object("list", list);
    }

    // ---------------- members ----------------

    private static JsonObject rights(JsonObject level) {
        JsonObject o = level.getAsJsonObject("rights").deepCopy();
        o.addProperty("memberId", level.get("memberId").getAsInt());
        return o;
    }

    private JsonObject memberInfo(Request r) {
        User u = r.user();
        JsonObject level = st.level(u), next = st.nextLevel(u);
        JsonObject member = new JsonObject();
        member.addProperty("mobileNo", u.mobileNo);
        member.addProperty("name", level.get("name").getAsString());
        member.addProperty("memberBiaoshi", s.url(level.get("badge").getAsString()));
        member.addProperty("memberId", level.get("memberId").getAsInt());
        member.add("memberRight", rights(level));
        JsonArray levels = new JsonArray();
        for (JsonElement e : st.arr("memberLevels")) {
            JsonObject l = new JsonObject();
            l.addProperty("name", e.getAsJsonObject().get("name").getAsString());
            l.addProperty("singleCharge", e.getAsJsonObject().get("singleCharge").getAsInt());
            l.addProperty("totalCharge", e.getAsJsonObject().get("totalCharge").getAsInt());
            levels.add(l);
        }
        JsonObject model = AccountApi.object("userMember", member);
        model.add("memberList", levels);
        model.addProperty("totalMoney", u.totalRecharge);
        model.addProperty("memberName", (next != null ? next : level).get("name").getAsString());
        model.addProperty("subMoney", next == null ? 0 : Math.max(0, next.get("totalCharge").getAsLong() - u.totalRecharge));
        model.addProperty("singleCharge", next == null ? 0 : next.get("singleCharge").getAsInt());
        return AccountApi.object("model", model);
    }

    private JsonObject memberRights(Request r) {
        r.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : st.arr("memberLevels")) {
            JsonObject o = rights(e.getAsJsonObject());
            o.addProperty("name", e.getAsJsonObject().get("name").getAsString());
            list.add(o);
        }
        return AccountApi.object("list", list);
    }

    // ---------------- points ----------------

    private static int today(User u) {
        return Store.today().equals(u.todayIntegrationDate) ? u.todayIntegration : 0;
    }

    private JsonObject points(Request r) {
        User u = r.user();
        JsonObject data = new JsonObject();
        data.addProperty("amardarStatus", u.status == 2 ? 1 : 0);
        data.addProperty("lookWechatStatus", 0);
        data.addProperty("totalIntegration", u.integration);
        data.addProperty("nowIntegration", today(u));
        data.addProperty("shouchongStatus", u.firstRechargeDone ? 1 : 0);
        data.addProperty("signinStatus", Store.today().equals(u.lastSignIn) ? 1 : 0);
        data.add("rewardList", st.arr("integralTasks").deepCopy());
        return data;
    }

    private JsonObject signIn(Request r) {
        User u = r.user();
        if (Store.today().equals(u.lastSignIn)) {
            throw new ApiError(400, "今天已经签到过了");
        }
        u.lastSignIn = Store.today();
        int reward = st.taskReward("签到");
        st.addPoints(u, "签到", reward);
        return AccountApi.msg("签到成功,积分+" + reward);
    }

    private JsonObject pointRecords(Request r) {
        User u = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject rec : u.integralRecords) {
            list.add(rec.deepCopy());
        }
        JsonObject data = AccountApi.object("recordList", list);
        data.addProperty("totalIntegration", u.integration);
        data.addProperty("nowIntegration", today(u));
        return data;
    }

    private JsonObject exchangeItems(Request r) {
        User u = r.user();
        JsonObject data = AccountApi.object("recordList", st.arr("exchangeItems").deepCopy());
        data.addProperty("totalIntegration", u.integration);
        data.addProperty("nowIntegration", today(u));
        return data;
    }

    private JsonObject exchange(Request r) {
        User u = r.user();
        JsonObject item = st.findSeed("exchangeItems", "id", r.num("IntegralExchangeId", -1));
        if (item == null) {
            throw new ApiError(400, "兑换项不存在");
        }
        int cost = item.get("subIntegral").getAsInt(), reward = item.get("rewardBalance").getAsInt();
        if (u.integration < cost) {
            throw new ApiError(400, "积分不足");
        }
        st.addPoints(u, "积分兑换", -cost);
        u.integralRecords.get(0).addProperty("rewardBalance", reward);
        u.balance += reward;
        st.addTransaction(u, "平台奖励", reward, "");
        return AccountApi.msg("兑换成功,获得" + reward + "鸟币");
    }
}
