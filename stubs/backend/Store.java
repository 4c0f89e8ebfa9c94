package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (which can't be had): the data it keeps, in memory, for one
 * BackendServer. Seed data (what the app cannot create: orders, set meals, recharge options,
 * member levels, coupon templates, points tasks and exchange items, FAQ, messages, version info)
 * comes from a JSON resource; users and everything they do are created through the API.
 * All access goes through the server's single lock.
 */
class Store {

    /** OrderBean's int fields; every other field of an order is sent as a string. */
    static final String[] ORDER_INT_FIELDS = {"autoStatus", "bioclooStatus", "carAssets", "estate",
            "nameVerificationStatus", "orderRate", "originalPrice", "personalInsurance",
            "providentProvidentStatus", "shareID", "wagePaymentForm", "weilidai"};
    static final String[] ORDER_STRING_FIELDS = {"age", "age0", "ago", "amaldarMobile", "annualFlow",
            "applicationTime", "asset", "businessLicense", "carAssetsValuation", "certified", "channel",
            "company", "companyName", "cpf", "cpfQuota", "creditCardLimit", "creditRecord", "currentCity",
            "discountTitle", "education", "educationalSystem", "estateType", "estateValuation",
            "familyRegisterCity", "flag", "grade", "graduateTime", "haveCreditcard", "id", "idNo", "income",
            "instranceStatus", "insuranceValuation", "insuredCompany", "isDebt", "isDelete", "isTransaction",
            "loanAmount", "loanPeriod", "loanUse", "machineCode", "message", "mobileNo", "mobileOpen",
            "monthlyCardWage", "monthlyCashWage", "monthlyIncome", "name", "noAttribution", "nssf",
            "phoneReviewTitle", "plantingDuration", "pledge", "price", "quality", "school", "sex",
            "socialinSuranceStatus", "status", "taocanName", "type", "vieDate", "weilidaiLimit", "workingYears"};

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    final SecureRandom random = new SecureRandom();
    final JsonObject seed;
    final String secret = randomHex(16);                       // signs the Qiniu-style upload tokens
    int nextId = 1000;

    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<JsonObject> follows = new ArrayList<>();      // FollowListBean + deleted flag
    final List<JsonObject> reminds = new ArrayList<>();      // NotifyListBean
    final List<Coupon> coupons = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();     // MessageListBean without read state
    final Map<String, Charge> charges = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();    // phone -> last code sent
    final Map<String, String> captchas = new HashMap<>();    // mark -> text
    final Map<String, byte[]> files = new HashMap<>();       // stored uploads by key
    final Map<String, Integer> bizTokens = new HashMap<>();  // face check token -> user id

    static class User {
        int id;
        String mobileNo, password = "", token = "", machineCode = "";
        int status;                  // 0 未认证, 1 审核中, 2 认证通过, 3 审核失败, 4 冻结
        String refuseCause = "";
        int confirmStatus;           // 0 ID card, 1 face, 2 job info, 3 done
        String name = "", identityNo = "", idCardFront = "", idCardBack = "";
        int idCardTries;
        String icon = "", region = "", company = "", companyPhone = "", wechat = "";
        String businessCardImage = "", companyImage = "", laborContractImage = "", companyBusinessImage = "";
        long balance, income;
        int integration, todayIntegration;
        String todayIntegrationDate = "", lastSignIn = "";
        boolean firstRechargeDone;
        long totalRecharge, maxSingleRecharge;
        int autoView;
        int isPush = 1;
        String pushStart = "", pushEnd = "";
        JsonObject msgSet = new JsonObject();
        JsonObject bigCondition, smallCondition;
        List<JsonObject> devices = new ArrayList<>();
        JsonArray addressBook = new JsonArray();
        List<JsonObject> transactions = new ArrayList<>();      // MoneyListBean
        List<JsonObject> integralRecords = new ArrayList<>();   // RewardIntegralListBean
        List<JsonObject> setMealBuys = new ArrayList<>();       // SetMealBuyHistoryListBean
        java.util.Set<Integer> readMessages = new java.util.HashSet<>();
        java.util.Set<Integer> poppedMessages = new java.util.HashSet<>();
    }

    static class Order {
        int id;
        JsonObject data;         // the seed's OrderBean fields
        int status;              // 0 grabbable, 1 grabbed, 2 contacted
        int ownerId;
        String vieDate = "";
        boolean deleted, done;
        int navigatorIndex;
    }

    static class Coupon {
        int id, tempId, userId, group, num, threshold, used;
        String name, summary, icon, dateTime, expireTime;
    }

    static class Charge {
        String id;
        int userId;
        boolean paid;
        JsonObject rechargeOption, setMeal;
        int setMealCount, jiasuGold;
        Coupon coupon;
        long amountYuan;
        JsonObject body;
    }

    Store(String seedResource) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(seedResource);
        if (in == null) {
            throw new IllegalArgumentException("seed resource not found: " + seedResource);
        }
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            Order order = new Order();
            order.id = o.get("id").getAsInt();
            order.navigatorIndex = o.has("navigatorIndex") ? o.remove("navigatorIndex").getAsInt() : 0;
            long minutesAgo = o.has("minutesAgo") ? o.remove("minutesAgo").getAsLong() : 0;
            if (!o.has("applicationTime")) {
                o.addProperty("applicationTime", format(now - minutesAgo * 60000L));
            }
            order.data = o;
            orders.put(order.id, order);
        }
        for (JsonElement e : arr("messages")) {
            messages.add(e.getAsJsonObject().deepCopy());
        }
    }

    JsonArray arr(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    JsonObject findSeed(String key, String idField, int id) {
        for (JsonElement e : arr(key)) {
            if (e.getAsJsonObject().get(idField).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    int newId() {
        return ++nextId;
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String format(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static long parse(String time) {
        try {
            String pattern = time.length() == 16 ? "yyyy-MM-dd HH:mm" : TIME;
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String weekday(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // ---------------- users ----------------

    User createUser(String phone) {
        User u = new User();
        u.id = newId();
        u.mobileNo = phone;
        for (String k : new String[]{"one", "two", "three", "four", "five"}) {
            u.msgSet.addProperty(k, 1);
        }
        usersByPhone.put(phone, u);
        for (JsonElement e : arr("couponTemplates")) {
            JsonObject t = e.getAsJsonObject();
            Coupon c = new Coupon();
            c.id = newId();
            c.tempId = t.get("tempId").getAsInt();
            c.userId = u.id;
            c.group = t.get("group").getAsInt();
            c.name = t.get("name").getAsString();
            c.summary = t.get("summary").getAsString();
            c.icon = t.has("icon") ? t.get("icon").getAsString() : "";
            c.num = t.get("num").getAsInt();
            c.threshold = t.get("threshold").getAsInt();
            long nowMs = System.currentTimeMillis();
            c.dateTime = format(nowMs);
            c.expireTime = format(nowMs + t.get("validDays").getAsLong() * 24L * 3600000L);
            coupons.add(c);
        }
        return u;
    }

    String issueToken(User u) {
        usersByToken.remove(u.token);
        u.token = randomHex(16);
        usersByToken.put(u.token, u);
        return u.token;
    }

    User userById(int id) {
        for (User u : usersByPhone.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** The member level the user's recharges reach: by one single recharge or by the total. */
    JsonObject level(User u) {
        JsonObject best = null;
        for (JsonElement e : arr("memberLevels")) {
            JsonObject l = e.getAsJsonObject();
            if (best == null || u.maxSingleRecharge >= l.get("singleCharge").getAsLong()
                    || u.totalRecharge >= l.get("totalCharge").getAsLong() && l.get("totalCharge").getAsLong() > 0) {
                best = l;
            }
        }
        return best;
    }

    JsonObject nextLevel(User u) {
        int current = level(u).get("memberId").getAsInt();
        for (JsonElement e : arr("memberLevels")) {
            if (e.getAsJsonObject().get("memberId").getAsInt() == current + 1) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    int right(User u, String name) {
        JsonObject rights = level(u).getAsJsonObject("rights");
        return rights.has(name) ? rights.get(name).getAsInt() : 0;
    }

    /** A set meal named with 高级 or 升级 is the senior (big) kind, as the app tells them apart. */
    static boolean senior(JsonObject purchase) {
        String name = purchase.get("taocanName").getAsString();
        return name.contains("高级") || name.contains("升级");
    }

    /** Condition page status of a set meal kind: 1 in use now, 0 bought and not yet begun, -1 none. */
    int mealStatus(User u, boolean senior) {
        JsonObject active = activeSetMeal(u);
        if (active != null && senior(active) == senior) {
            return 1;
        }
        for (JsonObject b : u.setMealBuys) {
            if (senior(b) == senior && parse(b.get("endTime").getAsString()) > System.currentTimeMillis()) {
                return 0;
            }
        }
        return -1;
    }

    /** Whether the set meal in use has its grab conditions set (the app's isBigCondition). */
    boolean conditionOfMealInUse(User u) {
        JsonObject active = activeSetMeal(u);
        return active != null && (senior(active) ? u.bigCondition : u.smallCondition) != null;
    }

    /** The set meal purchase running now, or null. */
    JsonObject activeSetMeal(User u) {
        long now = System.currentTimeMillis();
        for (JsonObject b : u.setMealBuys) {
            if (parse(b.get("startTime").getAsString()) <= now && now < parse(b.get("endTime").getAsString())) {
                return b;
            }
        }
        return null;
    }

    List<Coupon> couponsOf(User u) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.userId == u.id) {
                list.add(c);
            }
        }
        return list;
    }

    static boolean expired(Coupon c) {
        return parse(c.expireTime) < System.currentTimeMillis();
    }

    int usableCoupons(User u) {
        int n = 0;
        for (Coupon c : couponsOf(u)) {
            if (c.used == 0 && !expired(c) && (c.group != 8 || u.totalRecharge >= rebateKey())) {
                n++;
            }
        }
        return n;
    }

    int seedInt(String key, int def) {
        return seed.has(key) ? seed.get(key).getAsInt() : def;
    }

    int rebateKey() {
        return seedInt("rebateKey", 0);
    }

    boolean hasUnread(User u) {
        for (JsonObject m : messages) {
            int to = m.has("userId") ? m.get("userId").getAsInt() : 0;
            if ((to == 0 || to == u.id) && !u.readMessages.contains(m.get("id").getAsInt())) {
                return true;
            }
        }
        return false;
    }

    void addMessage(User u, String lanmu, String msgType, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("userId", u.id);
        m.addProperty("msgLanmu", lanmu);
        m.addProperty("msgType", msgType);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("sendTime", now());
        messages.add(m);
    }

    void addTransaction(User u, String type, long num, String orderNo) {
        long now = System.currentTimeMillis();
        JsonObject t = new JsonObject();
        t.addProperty("id", newId());
        t.addProperty("userId", u.id);
        t.addProperty("status", 1);
        t.addProperty("balance", u.balance);
        t.addProperty("orderNo", orderNo);
        t.addProperty("weekday", weekday(now));
        t.addProperty("dateTime", format(now));
        t.addProperty("type", type);
        t.addProperty("num", num);
        u.transactions.add(0, t);
    }

    void addPoints(User u, String type, int points) {
        if (points == 0) {
            return;
        }
        u.integration += points;
        if (points > 0) {
            if (!today().equals(u.todayIntegrationDate)) {
                u.todayIntegrationDate = today();
                u.todayIntegration = 0;
            }
            u.todayIntegration += points;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.addProperty("userId", u.id);
        r.addProperty("type", type);
        r.addProperty("rewardIntegral", points);
        r.addProperty("rewardTime", now());
        r.addProperty("createTime", now());
        r.addProperty("client", "android");
        r.addProperty("mobile", u.mobileNo);
        r.addProperty("name", u.name);
        r.addProperty("totalIntegral", u.integration);
        r.addProperty("rewardBalance", 0);
        u.integralRecords.add(0, r);
    }

    /** The points of the seed task whose type names it (签到, 首充, 充值, 实名认证...). */
    int taskReward(String type) {
        for (JsonElement e : arr("integralTasks")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                return e.getAsJsonObject().get("reward").getAsInt();
            }
        }
        return 0;
    }

    /** Applies a paid charge: balance, coupon, set meal, totals, level, points, records. */
    void applyCharge(Charge ch) {
        User u = userById(ch.userId);
        ch.paid = true;
        if (ch.rechargeOption != null) {
            long price = ch.rechargeOption.get("price").getAsLong();
            u.balance += ch.rechargeOption.get("value").getAsLong();
            u.totalRecharge += price;
            u.maxSingleRecharge = Math.max(u.maxSingleRecharge, price);
            addTransaction(u, "充值", ch.rechargeOption.get("value").getAsLong(), ch.id);
            if (!u.firstRechargeDone) {
                u.firstRechargeDone = true;
                addPoints(u, "首充", taskReward("首充"));
            }
            addPoints(u, "充值", taskReward("充值"));
        }
        if (ch.coupon != null) {
            ch.coupon.used = 1;
            u.balance += ch.coupon.num;
            addTransaction(u, "平台奖励", ch.coupon.num, ch.id);
        }
        if (ch.setMeal != null) {
            long start = System.currentTimeMillis();
            for (JsonObject b : u.setMealBuys) {
                start = Math.max(start, parse(b.get("endTime").getAsString()));
            }
            long days = ch.setMeal.get("validatPeriod").getAsLong() * ch.setMealCount;
            JsonObject b = new JsonObject();
            b.addProperty("id", newId());
            b.addProperty("userId", u.id);
            b.addProperty("taocanId", ch.setMeal.get("id").getAsInt());
            b.addProperty("taocanName", ch.setMeal.get("name").getAsString());
            b.addProperty("jiasuGold", ch.jiasuGold);
            b.addProperty("price", ch.setMeal.get("price").getAsInt() * ch.setMealCount);
            b.addProperty("createTime", now());
            b.addProperty("startTime", format(start));
            b.addProperty("endTime", format(start + days * 24L * 3600000L));
            u.setMealBuys.add(0, b);
        }
        addMessage(u, "交易", "交易", "支付成功", "订单" + ch.id + "已支付" + ch.amountYuan + "元");
    }
}
