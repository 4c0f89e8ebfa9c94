package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer.ApiError;
import backend.BackendServer.Request;
import backend.Store.User;

/**
 * Part of the backend stand-in: accounts (captcha and SMS code, login, token, password), the
 * user payload, settings, messages, FAQ, version check, feedback, and identity verification
 * (ID card sides, face check, job info with Qiniu-style uploads).
 */
class AccountApi {

    private final BackendServer s;
    private final Store st;

    AccountApi(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        s.apis.put("amaldar/login", this::login);
        s.apis.put("amaldar/sendVerifyCodeForLogin", r -> sendSms(r, false));
        s.apis.put("amaldar/sendVerifyCode2", r -> sendSms(r, true));
        s.apis.put("amaldar/loginOrRegister", this::loginOrRegister);
        s.apis.put("amaldar/changePasswd", this::changePassword);
        s.apis.put("amaldar/getInfo", r -> userPayload(r.user()));
        s.apis.put("user/logout", this::logout);
        s.apis.put("user/addMachine", this::addMachine);
        s.apis.put("amaldar/setUserAddressBook", this::setAddressBook);
        s.apis.put("amaldar/set", this::setOrderPush);
        s.apis.put("amaldar/getMsgUserSet", r -> object("msgSet", r.user().msgSet.deepCopy()));
        s.apis.put("amaldar/updateMsgUserSet", this::updateMsgSet);
        s.apis.put("amaldar/updateUserAuto", this::updateUserAuto);
        s.apis.put("amaldar/advise", this::feedback);
        s.apis.put("amaldar/getHotCityList", r -> object("list", st.arr("hotCities").deepCopy()));
        s.apis.put("amaldar/getOrderTypeQueryCondition", r -> object("list", st.arr("discountOptions").deepCopy()));
        s.apis.put("amaldar/getCommonProblemList", this::problemList);
        s.apis.put("amaldar/getCommonProblemInfo", this::problemInfo);
        s.apis.put("amaldar/getFriendRegisterIcon", r -> object("inviteId", r.user().id));
        s.apis.put("amaldar/androidUpdate", this::version);
        s.apis.put("amaldar/getMsgRecords", this::messages);
        s.apis.put("amaldar/updateMsgRecodRead", this::readMessage);
        s.apis.put("amaldar/getMsgRecordsByPops", this::popMessage);
        s.apis.put("faceRecognitionAction/getIdCardInfo", this::idCardInfo);
        s.apis.put("faceRecognitionAction/idCardValidation", this::idCardSide);
        s.apis.put("faceRecognitionAction/getBizToken", this::bizToken);
        s.apis.put("faceRecognitionAction/getVerifyResult", this::verifyFace);
        s.apis.put("faceRecognitionAction/getUploadDocuments", this::uploadTokens);
        s.apis.put("faceRecognitionAction/jobInfoCertification", this::jobInfo);
    }

    static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject object(String key, Number value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", message);
        return o;
    }

    private static String phone(Request r) {
        String phone = r.str("mobile_no");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(400, "请输入正确的手机号码");
        }
        return phone;
    }

    // ---------------- accounts ----------------

    private JsonObject login(Request r) {
        User u = st.usersByPhone.get(phone(r));
        if (u == null) {
            throw new ApiError(400, "该手机号未注册");
        }
        if (u.password.isEmpty() || !u.password.equals(r.str("pssawrod"))) {
            throw new ApiError(400, "账号或密码错误");
        }
        u.machineCode = r.str("machine_code");
        st.issueToken(u);
        return userPayload(u);
    }

    private JsonObject sendSms(Request r, boolean mustExist) {
        String phone = phone(r);
        String mark = r.str("mark");
        String expected = st.captchas.get(mark);
        if (mark.isEmpty() || expected == null || !expected.equalsIgnoreCase(r.str("verify_code"))) {
            throw new ApiError(400, "图形验证码错误");
        }
        if (mustExist && !st.usersByPhone.containsKey(phone)) {
            throw new ApiError(400, "该手机号未注册");
        }
        st.captchas.remove(mark);
        st.smsCodes.put(phone, st.randomDigits(6));
        return new JsonObject();
    }

    private void checkSms(String phone, String code) {
        String expected = st.smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new ApiError(400, "短信验证码错误");
        }
        st.smsCodes.remove(phone);
    }

    private JsonObject loginOrRegister(Request r) {
        String phone = phone(r);
        checkSms(phone, r.str("verify_code"));
        User u = st.usersByPhone.get(phone);
        if (u == null) {
            u = st.createUser(phone);
        }
        u.machineCode = r.str("machine_code");
        st.issueToken(u);
        return userPayload(u);
    }

    private JsonObject changePassword(Request r) {
        String phone = phone(r);
        User u = st.usersByPhone.get(phone);
        if (u == null) {
            throw new ApiError(400, "该手机号未注册");
        }
        String password = r.str("pssawrod");
        if (password.length() < 6) {
            throw new ApiError(400, "密码至少6位");
        }
        checkSms(phone, r.str("verify_code"));
        u.password = password;
        return new JsonObject();
    }

    private JsonObject logout(Request r) {
        User u = r.user();
        st.usersByToken.remove(u.token);
        u.token = "";
        return new JsonObject();
    }

    private JsonObject addMachine(Request r) {
        if (r.user != null) {
            JsonObject d = r.params.deepCopy();
            d.remove("token");
            d.addProperty("time", Store.now());
            r.user.devices.add(d);
        }
        return new JsonObject();
    }

    private JsonObject setAddressBook(Request r) {
        User u = r.user();
        JsonElement book = r.params.get("addressBook");
        if (book != null && book.isJsonPrimitive()) {
            book = JsonParser.parseString(book.getAsString());
        }
        u.addressBook = book != null && book.isJsonArray() ? book.getAsJsonArray() : new JsonArray();
        return new JsonObject();
    }

    /** The user payload the app keeps (UserData.login). */
    JsonObject userPayload(User u) {
        JsonObject level = st.level(u);
        JsonObject meal = st.activeSetMeal(u);
        boolean hasMeal = false;
        for (JsonObject b : u.setMealBuys) {
            hasMeal |= Store.parse(b.get("endTime").getAsString()) > System.currentTimeMillis();
        }
        JsonObject service = st.seed.has("service") ? st.seed.getAsJsonObject("service") : new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("mobileNo", u.mobileNo);
        o.addProperty("token", u.token);
        o.addProperty("msgReadStatus", st.hasUnread(u) ? 1 : 0);
        o.addProperty("income", String.valueOf(u.income));
        o.addProperty("status", String.valueOf(u.status));
        o.addProperty("icon", u.icon);
        o.addProperty("integration", u.integration);
        o.addProperty("balance", String.valueOf(u.balance));
        o.addProperty("refuseCause", u.refuseCause);
        o.addProperty("inviteCode", "KD" + u.id);
        o.addProperty("couponNum", String.valueOf(st.usableCoupons(u)));
        o.addProperty("ticketNum", String.valueOf(st.usableCoupons(u)));
        o.addProperty("name", u.name);
        o.addProperty("region", u.region);
        o.addProperty("company", u.company);
        o.addProperty("wechat", u.wechat);
        o.addProperty("identityNo", u.identityNo);
        o.addProperty("identityImage", fileUrl(u.laborContractImage));
        o.addProperty("businessCardImage", fileUrl(u.businessCardImage));
        o.addProperty("companyImage", fileUrl(u.companyImage));
        o.addProperty("companyBusinessImage", fileUrl(u.companyBusinessImage));
        o.addProperty("companyPhone", u.companyPhone);
        o.addProperty("customer_service_qq", service.has("qq") ? service.get("qq").getAsString() : "");
        o.addProperty("business_cooperation_mail", service.has("mail") ? service.get("mail").getAsString() : "");
        o.addProperty("memberName", level.get("name").getAsString());
        o.addProperty("memberUrl", s.url(level.get("badge").getAsString()));
        o.addProperty("aotoStatus", st.right(u, "isZidong"));
        o.addProperty("giftStatus", st.right(u, "isOffer"));
        o.add("navigatorStatus", st.arr("navigators").deepCopy());
        o.addProperty("autoView", u.autoView);
        o.addProperty("danInfo", meal != null ? meal.get("taocanName").getAsString() + " 有效期至"
                + meal.get("endTime").getAsString().substring(0, 10) : "未开通");
        o.addProperty("isBigCondition", st.conditionOfMealInUse(u) ? 1 : 0);
        o.addProperty("isHaveTaoCan", hasMeal ? 1 : 0);
        JsonObject set = new JsonObject();
        set.addProperty("isPush", u.isPush);
        set.addProperty("startTime", u.pushStart);
        set.addProperty("endTime", u.pushEnd);
        o.add("amaldarSet", set);
        return o;
    }

    String fileUrl(String key) {
        return key.isEmpty() ? "" : s.url("files/" + key);
    }

    // ---------------- settings, feedback, content ----------------

    private JsonObject setOrderPush(Request r) {
        User u = r.user();
        u.isPush = r.num("isPush", u.isPush);
        u.pushStart = r.str("startTime");
        u.pushEnd = r.str("endTime");
        return new JsonObject();
    }

    private JsonObject updateMsgSet(Request r) {
        User u = r.user();
        for (String k : new String[]{"one", "two", "three", "four", "five"}) {
            u.msgSet.addProperty(k, r.num(k, u.msgSet.get(k).getAsInt()) == 1 ? 1 : 0);
        }
        return new JsonObject();
    }

    private JsonObject updateUserAuto(Request r) {
        User u = r.user();
        int auto = r.num("auto", 0) == 1 ? 1 : 0;
        if (auto == 1 && st.right(u, "isZidong") != 1) {
            throw new ApiError(400, "当前会员等级不支持自动抢单");
        }
        u.autoView = auto;
        return new JsonObject();
    }

    private JsonObject feedback(Request r) {
        User u = r.user();
        String content = r.str("content");
        if (content.isEmpty()) {
            throw new ApiError(400, "请输入反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", st.newId());
        f.addProperty("userId", u.id);
        f.addProperty("content", content);
        f.addProperty("time", Store.now());
        st.feedback.add(f);
        return new JsonObject();
    }

    private JsonObject problemList(Request r) {
        JsonArray hot = new JsonArray();
        for (JsonElement e : st.arr("faqProblems")) {
            if (e.getAsJsonObject().get("isHot").getAsInt() == 1) {
                hot.add(e.deepCopy());
            }
        }
        JsonObject o = object("commonProblemCategoryList", st.arr("faqCategories").deepCopy());
        o.add("hotList", hot);
        return o;
    }

    private JsonObject problemInfo(Request r) {
        int category = r.num("categoryId", -1);
        JsonArray list = new JsonArray();
        for (JsonElement e : st.arr("faqProblems")) {
            if (e.getAsJsonObject().get("categoryId").getAsInt() == category) {
                list.add(e.deepCopy());
            }
        }
        return object("commonProblemList", list);
    }

    private JsonObject version(Request r) {
        JsonObject v = st.seed.getAsJsonObject("version");
        int client = r.num("versionCode", r.num("realVersion", 0));
        JsonObject o = new JsonObject();
        if (v == null) {
            o.addProperty("isUpdate", 0);
            return o;
        }
        o.addProperty("isUpdate", v.get("versionCode").getAsInt() > client ? 1 : 0);
        o.addProperty("url", s.url(v.get("url").getAsString()));
        o.addProperty("title", v.get("title").getAsString());
        o.addProperty("isPops", v.get("isPops").getAsInt());
        o.addProperty("versionCode", v.get("versionCode").getAsInt());
        return o;
    }

    // ---------------- messages ----------------

    /** A MessageListBean; msgId is the read mark: 0 unread, else the message id. */
    private JsonObject message(JsonObject m, User u) {
        int id = m.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("msgId", u.readMessages.contains(id) ? id : 0);
        o.addProperty("userId", u.id);
        o.addProperty("isTop", m.has("isTop") ? m.get("isTop").getAsInt() : 0);
        o.addProperty("isPush", 1);
        o.addProperty("isPopups", u.poppedMessages.contains(id) ? 1 : 0);
        String sendTime = m.get("sendTime").getAsString();
        o.addProperty("createTime", sendTime);
        o.addProperty("sendTime", sendTime);
        for (String k : new String[]{"picUrl", "jumUrl"}) {
            o.addProperty(k, m.has(k) ? s.url(m.get(k).getAsString()) : "");
        }
        for (String k : new String[]{"content", "title", "msgLanmu", "msgType"}) {
            o.addProperty(k, m.get(k).getAsString());
        }
        return o;
    }

    private boolean visible(JsonObject m, User u) {
        int to = m.has("userId") ? m.get("userId").getAsInt() : 0;
        return (to == 0 || to == u.id) && Store.parse(m.get("sendTime").getAsString()) <= System.currentTimeMillis();
    }

    private JsonObject messages(Request r) {
        User u = r.user();
        String lanmu = r.str("msgLanmu");
        JsonArray list = new JsonArray();
        for (int i = st.messages.size() - 1; i >= 0; i--) {
            JsonObject m = st.messages.get(i);
            if (visible(m, u) && (lanmu.isEmpty() || lanmu.equals(m.get("msgLanmu").getAsString()))) {
                list.add(message(m, u));
            }
        }
        return object("list", list);
    }

    private JsonObject readMessage(Request r) {
        User u = r.user();
        int id = r.num("id", -1);
        for (JsonObject m : st.messages) {
            if (m.get("id").getAsInt() == id && visible(m, u)) {
                u.readMessages.add(id);
                return new JsonObject();
            }
        }
        throw new ApiError(400, "消息不存在");
    }

    /** The newest popup notice this user has not been shown yet; it is then marked shown. */
    private JsonObject popMessage(Request r) {
        User u = r.user();
        for (int i = st.messages.size() - 1; i >= 0; i--) {
            JsonObject m = st.messages.get(i);
            int id = m.get("id").getAsInt();
            if (visible(m, u) && m.has("popup") && m.get("popup").getAsBoolean() && !u.poppedMessages.contains(id)) {
                JsonObject pop = message(m, u);
                u.poppedMessages.add(id);
                return object("pops", pop);
            }
        }
        return new JsonObject();
    }

    // ---------------- identity ----------------

    private JsonObject idCardInfo(Request r) {
        User u = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("name", u.name);
        o.addProperty("idCardNo", u.identityNo);
        o.addProperty("idCardPositive", fileUrl(u.idCardFront));
        o.addProperty("idCardReverse", fileUrl(u.idCardBack));
        o.addProperty("status", u.confirmStatus);
        return o;
    }

    /**
     * One side of the ID card. The stand-in's "recognition" reads the PNG text chunks "name" and
     * "idcardNumber" of the front image; an image without them is not recognized.
     */
    private JsonObject idCardSide(Request r) {
        User u = r.user();
        if (u.status == 1 || u.status == 2) {
            throw new ApiError(400, "认证资料已提交,不能修改");
        }
        if (r.file == null || r.file.length == 0) {
            throw new ApiError(400, "请上传身份证照片");
        }
        int max = st.seedInt("idCardTries", 5);
        if (u.idCardTries >= max) {
            throw new ApiError(400, "识别次数已用完,请联系客服");
        }
        u.idCardTries++;
        boolean front = r.num("idCardSide", 0) == 0;
        JsonObject o = new JsonObject();
        if (front) {
            java.util.Map<String, String> text = pngText(r.file);
            String name = text.get("name"), number = text.get("idcardNumber");
            if (name == null || name.isEmpty() || number == null || !number.matches("\\d{17}[\\dXx]")) {
                throw new ApiError(400, "未能识别身份证信息,请重新拍摄");
            }
            u.idCardFront = "idcard_" + u.id + "_front.png";
            st.files.put(u.idCardFront, r.file);
            u.name = name;
            u.identityNo = number;
            o.addProperty("name", name);
            o.addProperty("idcardNumber", number);
        } else {
            u.idCardBack = "idcard_" + u.id + "_back.png";
            st.files.put(u.idCardBack, r.file);
        }
        if (!u.idCardFront.isEmpty() && !u.idCardBack.isEmpty() && u.confirmStatus == 0) {
            u.confirmStatus = 1;
        }
        o.addProperty("remainCount", max - u.idCardTries);
        o.addProperty("msg", "");
        return o;
    }

    static java.util.Map<String, String> pngText(byte[] png) {
        java.util.Map<String, String> text = new java.util.HashMap<>();
        int pos = 8;
        while (png.length >= 8 && pos + 8 <= png.length) {
            int len = ((png[pos] & 0xff) << 24) | ((png[pos + 1] & 0xff) << 16) | ((png[pos + 2] & 0xff) << 8) | (png[pos + 3] & 0xff);
            String type = new String(png, pos + 4, 4, StandardCharsets.ISO_8859_1);
            if (len < 0 || pos + 8 + len > png.length) {
                break;
            }
            if (type.equals("tEXt")) {
                String chunk = new String(png, pos + 8, len, StandardCharsets.UTF_8);
                int zero = chunk.indexOf('\0');
                if (zero > 0) {
                    text.put(chunk.substring(0, zero), chunk.substring(zero + 1));
                }
            }
            pos += 12 + len;
        }
        return text;
    }

    private JsonObject bizToken(Request r) {
        User u = r.user();
        if (u.confirmStatus < 1) {
            throw new ApiError(400, "请先上传身份证正反面");
        }
        String name = r.str("name"), idCard = r.str("idCard");
        if (name.isEmpty()) {
            throw new ApiError(400, "请填写姓名");
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            throw new ApiError(400, "身份证号码格式不正确");
        }
        u.name = name;
        u.identityNo = idCard;
        String token = st.randomHex(16);
        st.bizTokens.put(token, u.id);
        return object("bizToken", new com.google.gson.JsonPrimitive(token));
    }

    private JsonObject verifyFace(Request r) {
        User u = r.user();
        Integer owner = st.bizTokens.get(r.str("bizToken"));
        if (owner == null || owner != u.id) {
            throw new ApiError(400, "人脸验证已失效,请重试");
        }
        if (r.file == null || r.file.length == 0) {
            throw new ApiError(400, "未获取到人脸数据");
        }
        st.bizTokens.remove(r.str("bizToken"));
        st.files.put("face_" + u.id + ".png", r.file);
        u.confirmStatus = Math.max(u.confirmStatus, 2);
        return msg("人脸验证通过");
    }

    private JsonObject uploadTokens(Request r) {
        User u = r.user();
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        String[][] slots = {{"business_upload_token", "key_business_card_image", "business_card"},
                {"company_image_token", "key_company_image", "company"},
                {"company_business_upload_token", "key_company_business_image", "company_business"},
                {"labor_contract_upload_token", "key_labor_contract_image", "labor_contract"}};
        for (String[] slot : slots) {
            String key = u.id + "_" + slot[2] + "_" + now + ".png";
            o.addProperty(slot[0], qiniuToken(key));
            o.addProperty(slot[1], key);
        }
        return o;
    }

    /** A Qiniu-style upload token: accessKey:sign:encodedPolicy, the policy scoped to one key. */
    private String qiniuToken(String key) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "kaidanbaodian:" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return "standin:" + sign(s, encoded) + ":" + encoded;
    }

    private static String base64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static String sign(BackendServer s, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s.store.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's form upload: checks the token against its key, stores the file. */
    static JsonObject qiniuUpload(BackendServer s, java.util.Map<String, BackendServer.Part> parts) {
        BackendServer.Part token = parts.get("token"), key = parts.get("key"), file = parts.get("file");
        JsonObject o = new JsonObject();
        if (token == null || key == null || file == null) {
            o.addProperty("error", "token, key and file are required");
            return o;
        }
        String k = new String(key.data, StandardCharsets.UTF_8);
        String[] t = new String(token.data, StandardCharsets.UTF_8).split(":");
        try {
            if (t.length != 3) {
                throw new IllegalArgumentException();
            }
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!t[1].equals(sign(s, t[2])) || !policy.get("scope").getAsString().equals("kaidanbaodian:" + k)
                    || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            o.addProperty("error", "bad token");
            return o;
        }
        s.store.files.put(k, file.data);
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file.data);
            // Qiniu's etag has this form (0x16, then the SHA-1 of the whole file, in URL-safe
            // Base64) only for files up to 4 MB. For larger files Qiniu hashes 4 MB blocks and
            // uses the prefix 0x96, which this stub never does.
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, 20);
            o.addProperty("hash", base64(etag));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        o.addProperty("key", k);
        return o;
    }

    /** Stored upload keys arrive as sent, or as the app cut them out of our URL: the last path part. */
    private String uploadedKey(Request r, String param, String missing, boolean required) {
        String key = r.str(param);
        key = key.substring(key.lastIndexOf('/') + 1);
        if (!st.files.containsKey(key)) {
            if (required) {
                throw new ApiError(400, missing);
            }
            return "";
        }
        return key;
    }

    private JsonObject jobInfo(Request r) {
        User u = r.user();
        if (u.confirmStatus < 2) {
            throw new ApiError(400, "请先完成人脸识别");
        }
        String company = r.str("company"), phone = r.str("company_phone"), wechat = r.str("wechat"), region = r.str("region");
        if (region.isEmpty() || company.isEmpty() || phone.isEmpty() || wechat.isEmpty()) {
            throw new ApiError(400, "请完善工作信息");
        }
        String card = uploadedKey(r, "business_card_image", "请上传工牌或名片", true);
        String logo = uploadedKey(r, "company_image", "请上传公司Logo合照", true);
        u.businessCardImage = card;
        u.companyImage = logo;
        u.companyBusinessImage = uploadedKey(r, "company_business_image", "", false);
        u.laborContractImage = uploadedKey(r, "labor_contract_image", "", false);
        u.company = company;
        u.companyPhone = phone;
        u.wechat = wechat;
        u.region = region;
        u.status = 1;
        u.refuseCause = "";
        u.confirmStatus = 3;
        return new JsonObject();
    }
}
