package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's state, in memory: the catalogue read from the data file, and the accounts,
 * progress, recordings, collections, likes, comments, follows and orders the requests create.
 */
public class Store {

    public static class User {
        public long mid;
        public String pw;
        public String token;
        public boolean guest;
        public String area = "";
        public String phone = "";
        public String email = "";
        public String deviceId = "";
        /** The third-party sign-in (bind code) the account's phone is bound to. */
        public String thirdParty = "";
        public String name = "";
        public String enname = "";
        public String avatar = "";
        public int gender;
        public long birthday;
        public String ageLevel = "";
        public int age;
        public long ct;
        public int experience;
        public int experienceSeen;
        public int shells;
        public int shellsSeen;
        public final Set<Long> listened = new LinkedHashSet<>();
        public final Set<Long> collected = new LinkedHashSet<>();
        public final Set<Long> following = new LinkedHashSet<>();
        public final List<Long> playlist = new ArrayList<>();
        public final Set<String> collectedAudio = new LinkedHashSet<>();
        public final List<Long> songs = new ArrayList<>();
        public final Set<Long> unlocked = new LinkedHashSet<>();
        public final Map<Long, Integer> quizStars = new HashMap<>();
        public final Map<Long, Long> quizTimes = new HashMap<>();
        public long quizVersion;
        public String pushToken = "";
        public final Set<String> openedBoxes = new LinkedHashSet<>();
        public final Set<Long> bought = new LinkedHashSet<>();
        public final Map<Long, Long> boughtAt = new HashMap<>();
        public JsonObject perusalPosition;
        public final Set<Long> seenAds = new LinkedHashSet<>();
        public JsonObject survey;
        public final Set<String> actedCards = new LinkedHashSet<>();
        /** The VIP book the free-book pop-up offers (0 none yet), and whether the user took it. */
        public long freeBook;
        public boolean freeBookTaken;
        /** Whether the library home's first-load book recommendation was sent. */
        public boolean firstAgeBooksSent;
        /** The first book finished on each day (UTC date) the user finished one. */
        public final Map<String, Long> firstBookOfDay = new LinkedHashMap<>();
        public final Set<String> clockinPopupDays = new LinkedHashSet<>();
        /** Speech-service access tokens, by service ("corp"). */
        public final Map<String, AccessToken> accessTokens = new HashMap<>();
    }

    /**
     * A recording of a book by a user: one audio per page, published or not.
     */
    public static class Product {
        /** DalteNixProduct.State: pages still to record, every page recorded, published. */
        public static final int STATE_UNFINISHED = 0;
        public static final int STATE_FINISHED = 1;
        public static final int STATE_PUBLISHED = 2;

        public long productId;
        public long bookId;
        public long uid;
        public int state;
        public int playCount;
        public long ct;
        public long publishTime;
        public final Map<Long, JsonObject> records = new LinkedHashMap<>();
        public final Set<Long> likes = new LinkedHashSet<>();
        public int ability;
        public int shareCount;
        public long showPeriod;
    }

    public static class Comment {
        public long cid;
        public long uid;
        public long bussId;
        public int commentType;
        public long replied;
        public String text;
        public String audio;
        public int audioLen;
        public long ct;
    }

    public static class Order {
        public long orderId;
        public long uid;
        public String productId;
        public int days;
        public int price;
        public long ct;
        public String purchaseToken;
        public boolean paid;
        public long paidTime;
    }

    public static class ChatMessage {
        public long msgid;
        public int ctype;
        public long uid;
        public long target;
        public long localid;
        public int mtype;
        public String content;
        public long ct;
        public JsonArray at;
    }

    /**
     * A scoring-log sampling task: the app's recordings made in its time (epoch seconds) are
     * asked for until it is reported.
     */
    public static class EvaluationTask {
        public long subTaskId;
        public long startTime;
        public long endTime;
        public long reportedAt;
        public String logUrl;
    }

    public static class AccessToken {
        public String token;
        public long expireTime;
    }

    public static class Code {
        public String code;
        public String vtype;
    }

    private final StubServer mServer;
    StaticFiles staticFiles;
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 100000;

    public final JsonObject data;
    public final Map<Long, JsonObject> books = new LinkedHashMap<>();
    public final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Code> codes = new HashMap<>();
    public final Map<Long, String> nonces = new HashMap<>();
    public final Map<Long, Product> products = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    public final List<JsonObject> deviceReports = new ArrayList<>();
    public final Map<Long, Long> plays = new HashMap<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final List<ChatMessage> chatMessages = new ArrayList<>();
    /** Files uploaded whole (/upload/once), by the MD5 of their content: the URI each is served at. */
    public final Map<String, String> uploadedFiles = new HashMap<>();
    /** Scoring-log sampling tasks (none unless arranged, see addEvaluationTask), by id. */
    public final Map<Long, EvaluationTask> evaluationTasks = new LinkedHashMap<>();
    /** The help-desk account (/ugc/daltenix/onlineservice/get), made on first use. */
    public User onlineService;

    Store(File dataFile, StubServer server) throws IOException {
        mServer = server;
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement book : data.getAsJsonArray("books")) {
            books.put(book.getAsJsonObject().get("bookid").getAsLong(), book.getAsJsonObject());
        }
        for (JsonElement album : data.getAsJsonArray("albums")) {
            albums.put(album.getAsJsonObject().get("albumid").getAsLong(), album.getAsJsonObject());
        }
    }

    public long nextId() {
        return ++mNextId;
    }

    public String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        mRandom.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(mRandom.nextInt(10));
        }
        return digits.toString();
    }

    /**
     * Absolute URL of a static file this server serves.
     */
    public String url(String staticPath) {
        return mServer.address() + StaticFiles.PREFIX + staticPath;
    }

    public User newUser(boolean guest) {
        User user = new User();
        user.mid = nextId();
        user.guest = guest;
        user.ct = System.currentTimeMillis();
        user.token = randomHex(16);
        users.put(user.mid, user);
        return user;
    }

    public User findByPhone(String area, String phone) {
        for (User user : users.values()) {
            if (!phone.isEmpty() && phone.equals(user.phone) && area.equals(user.area)) {
                return user;
            }
        }
        return null;
    }

    public User findByEmail(String email) {
        for (User user : users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The account registered on this device, or else its latest guest.
     */
    public User findByDevice(String deviceId) {
        User found = null;
        for (User user : users.values()) {
            if (!deviceId.isEmpty() && deviceId.equals(user.deviceId) && (found == null || found.guest)) {
                found = user;
            }
        }
        return found;
    }

    /**
     * The end of the user's paid VIP time in ms, 0 when nothing was paid. Each paid order adds its
     * days, counted from its payment or from the end of the time already bought.
     */
    public long vipExpiry(long uid) {
        long expiry = 0;
        for (Order order : orders.values()) {
            if (order.uid == uid && order.paid && order.days > 0) {
                long from = Math.max(expiry, order.paidTime);
                expiry = from + order.days * 24L * 3600L * 1000L;
            }
        }
        return expiry;
    }

    /**
     * Whether the user holds a paid book package with this book.
     */
    public boolean ownsPackageWith(long uid, long bookId) {
        for (JsonElement element : data.getAsJsonArray("bookpackages")) {
            JsonObject pkg = element.getAsJsonObject();
            boolean inPackage = false;
            for (JsonElement id : pkg.getAsJsonArray("bookids")) {
                inPackage |= id.getAsLong() == bookId;
            }
            for (Order order : orders.values()) {
                if (inPackage && order.uid == uid && order.paid
                        && order.productId.equals(pkg.get("productid").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isVip(long uid) {
        return vipExpiry(uid) > System.currentTimeMillis();
    }

    /**
     * Marks an order paid, as the payment provider's notice would. Only tests call this; nothing
     * here is bought.
     */
    public void markPaid(long orderId) {
        Order order = orders.get(orderId);
        order.paid = true;
        order.paidTime = System.currentTimeMillis();
    }

    /**
     * Arranges a scoring-log sampling task over a time span (epoch seconds), as the service's
     * operators do. Only tests call this.
     */
    public EvaluationTask addEvaluationTask(long startTime, long endTime) {
        EvaluationTask task = new EvaluationTask();
        task.subTaskId = nextId();
        task.startTime = startTime;
        task.endTime = endTime;
        evaluationTasks.put(task.subTaskId, task);
        return task;
    }

    public Order newOrder(long uid, String productId) {
        JsonObject commodity = commodity(productId);
        Order order = new Order();
        order.orderId = nextId();
        order.uid = uid;
        order.productId = productId;
        order.days = commodity.get("days").getAsInt();
        order.price = commodity.get("price").getAsInt();
        order.ct = System.currentTimeMillis();
        orders.put(order.orderId, order);
        return order;
    }

    public Order orderByToken(String purchaseToken) {
        for (Order order : orders.values()) {
            if (purchaseToken.equals(order.purchaseToken)) {
                return order;
            }
        }
        return null;
    }

    public JsonObject commodity(String productId) {
        for (JsonElement element : data.getAsJsonArray("commodities")) {
            if (element.getAsJsonObject().get("productid").getAsString().equals(productId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject level(int level) {
        for (JsonElement element : data.getAsJsonArray("levels")) {
            if (element.getAsJsonObject().get("level").getAsInt() == level) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray pages(long bookId) {
        return books.get(bookId).getAsJsonArray("pages");
    }

    public long pageId(long bookId, int index) {
        return bookId * 100 + index + 1;
    }

    /**
     * A draft recording of a book for the user, made on first use.
     */
    public Product draftOf(long uid, long bookId) {
        Product product = productOf(uid, bookId);
        if (product == null) {
            product = new Product();
            product.productId = nextId();
            product.bookId = bookId;
            product.uid = uid;
            product.ct = System.currentTimeMillis();
            products.put(product.productId, product);
        }
        return product;
    }

    public Product productOf(long uid, long bookId) {
        for (Product product : products.values()) {
            if (product.uid == uid && product.bookId == bookId) {
                return product;
            }
        }
        return null;
    }
}
