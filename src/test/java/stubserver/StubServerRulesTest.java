package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import app.util.Md5Utils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The rules the server keeps: signed requests, the token flow, codes, VIP only from paid orders.
 * Requests are sent as HttpEngine sends them: the JSON body, signed in the URL (sign, v=1).
 */
public class StubServerRulesTest {
    private StubServer server;
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws IOException {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, JsonObject body, String sign) throws IOException {
        String text = body.toString();
        Request request = new Request.Builder()
                .url(server.address() + "/klian" + path + "?sign=" + sign + "&v=1")
                .post(RequestBody.create(text, MediaType.parse("application/json")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private JsonObject post(String path, JsonObject body) throws IOException {
        return post(path, body, Md5Utils.md5Hex(body.toString()));
    }

    private JsonObject as(JsonObject login, JsonObject body) {
        body.addProperty("h_m", login.get("mid").getAsLong());
        body.addProperty("token", login.get("token").getAsString());
        return body;
    }

    private JsonObject guest() throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("h_did", "device-1");
        return post("/account/register_guest", body).getAsJsonObject("data");
    }

    @Test
    public void refusesRequestsWhoseSignatureDoesNotMatchTheBody() throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("h_did", "device-1");
        assertEquals(-2, post("/account/register_guest", body, "0123").get("ret").getAsInt());
        assertEquals(1, post("/account/register_guest", body).get("ret").getAsInt());
    }

    @Test
    public void refreshesTheTokenForTheKeyOverTheNonce() throws IOException {
        JsonObject guest = guest();
        long mid = guest.get("mid").getAsLong();
        JsonObject nonceBody = new JsonObject();
        nonceBody.addProperty("mid", mid);
        String nonce = post("/account/nonce_uptoken", nonceBody).getAsJsonObject("data").get("nonce").getAsString();

        JsonObject auth = new JsonObject();
        auth.addProperty("mid", mid);
        auth.addProperty("nonce", nonce);
        auth.addProperty("key", Md5Utils.md5Hex(guest.get("pw").getAsString() + nonce + mid));
        JsonObject refreshed = post("/account/uptoken", auth).getAsJsonObject("data");
        assertNotEquals(guest.get("token").getAsString(), refreshed.get("token").getAsString());

        // The old token no longer signs the user in; a nonce serves once.
        assertEquals(-11, post("/ugc/daltenix/user/learn/get", as(guest, new JsonObject())).get("ret").getAsInt());
        assertEquals(1, post("/ugc/daltenix/user/learn/get", as(refreshed, new JsonObject())).get("ret").getAsInt());
        assertEquals(-11, post("/account/uptoken", auth).get("ret").getAsInt());
    }

    @Test
    public void codeLoginTurnsTheGuestIntoAnAccountAndUsesTheCodeOnce() throws IOException {
        JsonObject guest = guest();
        JsonObject send = as(guest, new JsonObject());
        send.addProperty("area", "1");
        send.addProperty("phone", "5550100");
        send.addProperty("vtype", "easy_login");
        assertEquals(1, post("/baseapi/base/account/vcode/login/regist/get", send).get("ret").getAsInt());
        String code = server.store().codes.get("1-5550100").code;

        JsonObject login = as(guest, new JsonObject());
        login.addProperty("area", "1");
        login.addProperty("phone", "5550100");
        login.addProperty("code", "x" + code);
        assertEquals(-4, post("/baseapi/base/account/v2/login", login).get("ret").getAsInt());
        login.addProperty("code", code);
        JsonObject data = post("/baseapi/base/account/v2/login", login).getAsJsonObject("data");
        assertTrue(data.get("isnew").getAsBoolean());
        assertEquals(guest.get("mid").getAsLong(), data.getAsJsonObject("logininfo").get("mid").getAsLong());
        assertEquals(-4, post("/baseapi/base/account/v2/login", login).get("ret").getAsInt());
    }

    @Test
    public void vipFollowsPaidOrdersOnly() throws IOException {
        JsonObject user = guest();
        JsonObject pages = as(user, new JsonObject());
        pages.addProperty("bookid", 1003);
        assertEquals(1, post("/ugc/daltenix/official/product/bookid/page/list", pages)
                .getAsJsonObject("data").getAsJsonObject("ext").get("readpagecn").getAsInt());

        JsonObject purchase = as(user, new JsonObject());
        purchase.addProperty("purchasetoken", "token-1");
        purchase.addProperty("subscriptionid", "vip_month");
        JsonObject refused = post("/financeklapi/finance/googleplay/suborder/confirm", purchase);
        assertEquals(-1, refused.get("ret").getAsInt());
        JsonObject equity = post("/base/growthsystem/vip/equity/get", as(user, new JsonObject()));
        assertFalse(equity.getAsJsonObject("data").getAsJsonObject("ent").getAsJsonObject("vipinfo").get("isvip").getAsBoolean());

        server.store().markPaid(server.store().orderByToken("token-1").orderId);
        assertEquals(1, post("/financeklapi/finance/googleplay/suborder/confirm", purchase).get("ret").getAsInt());
        equity = post("/base/growthsystem/vip/equity/get", as(user, new JsonObject()));
        assertTrue(equity.getAsJsonObject("data").getAsJsonObject("ent").getAsJsonObject("vipinfo").get("isvip").getAsBoolean());
        assertEquals(-1, post("/ugc/daltenix/official/product/bookid/page/list", pages)
                .getAsJsonObject("data").getAsJsonObject("ext").get("readpagecn").getAsInt());
    }

    @Test
    public void thePlanLocksAVipBookUntilItIsUnlockedForTheUser() throws IOException {
        JsonObject user = guest();
        JsonObject list = as(user, new JsonObject());
        list.addProperty("level", 1);
        list.addProperty("sequence", -1);
        JsonObject vipBook = post("/ugc/daltenix/perusal/level/list", list).getAsJsonObject("data")
                .getAsJsonObject("ent").getAsJsonArray("perusalinfos").get(2).getAsJsonObject();
        assertEquals(1003, vipBook.get("bookid").getAsLong());
        assertEquals(1, vipBook.get("lock").getAsInt());

        JsonObject unlock = as(user, new JsonObject());
        unlock.addProperty("level", 1);
        unlock.addProperty("sequence", 3);
        assertEquals(0, post("/ugc/daltenix/perusal/level/unlock", unlock).getAsJsonObject("data")
                .getAsJsonObject("ent").getAsJsonObject("perusalinfo").get("lock").getAsInt());
    }

    @Test
    public void publishesARecordingOnlyWhenEveryPageIsRecorded() throws IOException {
        JsonObject user = guest();
        JsonObject pages = as(user, new JsonObject());
        pages.addProperty("bookid", 1002);
        long productId = post("/ugc/daltenix/product/bookid/page/list", pages).getAsJsonObject("data")
                .getAsJsonObject("ext").getAsJsonObject("productinfo").get("productid").getAsLong();

        JsonObject record = as(user, new JsonObject());
        record.addProperty("productid", productId);
        record.addProperty("pageid", 100201);
        record.addProperty("url", "u1");
        record.addProperty("duration", 1500);
        JsonObject evaluation = post("/ugc/daltenix/product/record/set", record).getAsJsonObject("data")
                .getAsJsonObject("ext").getAsJsonObject("evaluation");
        assertEquals(100, evaluation.getAsJsonObject("totalscore").get("score").getAsInt());

        JsonObject publish = as(user, new JsonObject());
        publish.addProperty("productid", productId);
        assertEquals(-1, post("/ugc/daltenix/product/publish", publish).get("ret").getAsInt());

        record.addProperty("pageid", 100202);
        record.addProperty("duration", 750);
        post("/ugc/daltenix/product/record/set", record);
        JsonObject published = post("/ugc/daltenix/product/publish", publish).getAsJsonObject("data");
        assertEquals(75, published.getAsJsonObject("ent").getAsJsonObject("info").get("score").getAsInt());
        assertEquals(1, published.getAsJsonObject("ext").getAsJsonObject("learninfo").get("publishcount").getAsInt());
    }

    @Test
    public void offersH5PackagesNewerThanTheAppHasWithTheZipsMd5() throws IOException {
        JsonObject body = new JsonObject();
        body.add("projects", JsonParser.parseString("[{\"projectid\":\"daltenix\",\"version\":1}]"));
        JsonObject item = post("/base/app/h5/package/list", body).getAsJsonObject("data")
                .getAsJsonObject("ent").getAsJsonArray("items").get(0).getAsJsonObject();
        try (Response zip = client.newCall(new Request.Builder().url(item.get("fullurl").getAsString()).build()).execute()) {
            assertEquals(item.get("fullmd5").getAsString(), Md5Utils.toHex(Md5Utils.md5(zip.body().bytes())));
        }

        body.add("projects", JsonParser.parseString("[{\"projectid\":\"daltenix\",\"version\":3}]"));
        assertEquals(0, post("/base/app/h5/package/list", body).getAsJsonObject("data")
                .getAsJsonObject("ent").getAsJsonArray("items").size());
    }
}
