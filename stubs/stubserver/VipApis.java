package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * VIP: the offer, the member's status and the purchase confirmation. Nothing is bought here:
 * an order the store confirms unpaid stays unpaid, and VIP time follows paid orders only
 * (Store.vipExpiry). A test marks an order paid through Store.markPaid.
 */
final class VipApis {
    private VipApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/daltenix/vip/config/get", VipApis::vipConfig);
        server.register("/base/growthsystem/vip/equity/get", VipApis::equity);
        server.register("/financeklapi/finance/googleplay/suborder/confirm", VipApis::confirmPurchase);
        server.register("/order/checkdepositorder", VipApis::checkOrder);
        server.register("/ugc/daltenix/int/pkgbook/book/list", VipApis::purchasedPackage);
        server.register("/ugc/daltenix/store/tab/list", VipApis::storeTab);
    }

    private static JsonObject storeItem(Store store, JsonObject commodity, String type, String route) {
        String productId = commodity.get("productid").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("item_id", productId);
        item.addProperty("item_type", type);
        item.addProperty("title", commodity.get("title").getAsString());
        item.addProperty("img", store.url("/img/store/" + productId + ".png"));
        item.addProperty("background_img", store.url("/img/store/" + productId + ".png"));
        // the card colours: the one-column card prints its price in white on background_color
        item.addProperty("background_color", "#FF9B37");
        item.addProperty("button_color", "#FFFFFF");
        item.addProperty("show_price", commodity.get("showprice").getAsString());
        item.addProperty("show_price_color", "#FF7894");
        item.addProperty("button_text", "Buy");
        item.addProperty("button_finished_text", "Bought");
        item.addProperty("button_route", route);
        return item;
    }

    private static boolean paidFor(Store store, long uid, String productId) {
        for (Store.Order order : store.orders.values()) {
            if (order.uid == uid && order.paid && order.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The store tab: a VIP group (the offers) and a book-package group; ext tells what the user
     * already holds from paid orders. A package card carries no route: no route of the app shows a
     * package's purchase from the store (the package dialog shows only packages the card home
     * recorded; its web page, SmallPkgHelper.formatUrl, is on the app's web hosts, which this server
     * does not serve).
     */
    private static JsonObject storeTab(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonArray vipItems = new JsonArray();
        for (JsonElement element : store.data.getAsJsonArray("commodities")) {
            JsonObject commodity = element.getAsJsonObject();
            if (commodity.get("days").getAsInt() > 0) {
                vipItems.add(storeItem(store, commodity, "daltenix-vip", "/daltenix/membercenter"));
            }
        }
        JsonArray packageItems = new JsonArray();
        long packageId = 0;
        boolean packageBought = false;
        for (JsonElement element : store.data.getAsJsonArray("bookpackages")) {
            JsonObject pkg = element.getAsJsonObject();
            JsonObject commodity = store.commodity(pkg.get("productid").getAsString());
            packageItems.add(storeItem(store, commodity, "daltenix-package", ""));
            packageId = pkg.get("pkgid").getAsLong();
            packageBought |= paidFor(store, user.mid, pkg.get("productid").getAsString());
        }
        JsonArray groups = new JsonArray();
        for (Object[] group : new Object[][]{{"VIP", vipItems}, {"Book packs", packageItems}}) {
            JsonObject info = new JsonObject();
            info.addProperty("title", (String) group[0]);
            info.add("item_list", (JsonArray) group[1]);
            groups.add(info);
        }
        JsonObject ent = new JsonObject();
        ent.add("group_list", groups);
        JsonObject ext = new JsonObject();
        ext.addProperty("is_vip", store.isVip(user.mid));
        ext.addProperty("is_package", packageBought);
        ext.addProperty("package_id", packageId);
        ext.addProperty("layout", "");
        return CatalogueApis.page(ent, ext);
    }

    /**
     * A book package and its books; status 1 only when the user holds a paid order for it.
     */
    private static JsonObject purchasedPackage(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject pkg = null;
        for (JsonElement element : store.data.getAsJsonArray("bookpackages")) {
            if (element.getAsJsonObject().get("pkgid").getAsLong() == call.num("pkgid")) {
                pkg = element.getAsJsonObject();
            }
        }
        if (pkg == null) {
            throw new ApiError(ApiError.kFailed, "no such package");
        }
        boolean bought = false;
        for (Store.Order order : store.orders.values()) {
            if (order.uid == user.mid && order.paid && order.productId.equals(pkg.get("productid").getAsString())) {
                bought = true;
            }
        }
        JsonArray books = new JsonArray();
        for (JsonElement bookId : pkg.getAsJsonArray("bookids")) {
            books.add(CatalogueApis.book(store, store.books.get(bookId.getAsLong())));
        }
        JsonObject info = new JsonObject();
        info.addProperty("pkgid", pkg.get("pkgid").getAsLong());
        info.addProperty("title", pkg.get("title").getAsString());
        info.addProperty("status", bought ? 1 : 0);
        info.add("bookinfos", books);
        return AccountApis.ent("ent", AccountApis.ent("pkginfo", info));
    }

    static JsonObject vipInfo(Store store, Store.User user) {
        long expiry = store.vipExpiry(user.mid);
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.mid);
        info.addProperty("isvip", store.isVip(user.mid));
        info.addProperty("expiry", expiry);
        // the profile's VIP strip reads the end in seconds
        info.addProperty("deadline", expiry / 1000);
        info.addProperty("avatar", user.avatar);
        info.addProperty("nick", user.name);
        info.addProperty("expiretimestr", expiry == 0 ? ""
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(expiry)));
        return info;
    }

    private static JsonObject vipConfig(ApiCall call) {
        JsonArray list = new JsonArray();
        boolean first = true;
        for (JsonElement element : call.store().data.getAsJsonArray("commodities")) {
            JsonObject source = element.getAsJsonObject();
            if (source.get("days").getAsInt() == 0) {
                continue;
            }
            JsonObject commodity = new JsonObject();
            commodity.addProperty("product_id", source.get("productid").getAsString());
            commodity.addProperty("product_type", "subs");
            commodity.addProperty("time_title", source.get("title").getAsString());
            commodity.addProperty("show_price", source.get("showprice").getAsString());
            // the price a month, from the offer's price (in cents) over its days
            commodity.addProperty("monthly_des", String.format(Locale.US, "$%.2f / month",
                    source.get("price").getAsInt() * 30.0 / source.get("days").getAsInt() / 100));
            commodity.addProperty("button_title", "Subscribe");
            commodity.addProperty("is_selected", first);
            first = false;
            list.add(commodity);
        }
        JsonObject vipCommodity = new JsonObject();
        vipCommodity.add("commodity_list", list);
        // The page's rows in order: a title, the offers (the commodity list goes where its
        // entry stands) and one question.
        JsonArray items = new JsonArray();
        JsonObject title = new JsonObject();
        title.addProperty("type", "title");
        title.addProperty("content", "Become a VIP");
        title.addProperty("align", "center");
        items.add(title);
        JsonObject offers = new JsonObject();
        offers.addProperty("type", "vip_commodity_list");
        items.add(offers);
        JsonObject faq = new JsonObject();
        faq.addProperty("type", "faq_info");
        faq.addProperty("title", "How do I cancel?");
        faq.addProperty("android_content", "Cancel anytime in Google Play subscriptions.");
        items.add(faq);
        JsonObject page = new JsonObject();
        page.addProperty("cancel_anytime", "Cancel anytime");
        page.add("item_list", items);
        JsonObject ent = new JsonObject();
        ent.add("vip_commodity", vipCommodity);
        ent.add("vip_page", page);
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject equity(ApiCall call) throws ApiError {
        Store.User user = call.user();
        JsonObject ent = new JsonObject();
        JsonObject vipInfo = vipInfo(call.store(), user);
        // the member's page pictures (VipInfo.imgs); the member page shows none here
        vipInfo.add("imgs", new JsonArray());
        // what the membership gives, as the member's card on the VIP profile page tells it
        vipInfo.addProperty("vipdescribe", "All VIP books and cartoons");
        ent.add("vipinfo", vipInfo);
        JsonObject pageInfo = new JsonObject();
        pageInfo.add("imgs", new JsonArray());
        ent.add("pageinfo", pageInfo);
        return AccountApis.ent("ent", ent);
    }

    /**
     * The app reports a store purchase. It is confirmed only when the server holds that
     * purchase as paid for this user; an unknown purchase is recorded as an unpaid order.
     */
    private static JsonObject confirmPurchase(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        String token = call.str("purchasetoken");
        if (token.isEmpty() || store.commodity(call.str("subscriptionid")) == null) {
            throw new ApiError(ApiError.kFailed, "invalid purchase");
        }
        Store.Order order = store.orderByToken(token);
        if (order == null) {
            order = store.newOrder(user.mid, call.str("subscriptionid"));
            order.purchaseToken = token;
        }
        if (order.uid != user.mid || !order.paid) {
            throw new ApiError(ApiError.kFailed, "payment not received");
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("orderid", order.orderId);
        ent.add("vipinfo", vipInfo(store, user));
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject checkOrder(ApiCall call) throws ApiError {
        Store.User user = call.user();
        Store.Order order = call.store().orders.get(call.num("orderid"));
        if (order == null || order.uid != user.mid) {
            throw new ApiError(ApiError.kFailed, "order not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("s_code", order.paid ? 1 : 0);
        data.addProperty("message", order.paid ? "paid" : "waiting for payment");
        return data;
    }
}
