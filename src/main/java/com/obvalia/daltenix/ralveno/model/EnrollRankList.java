/*
 * Pages through the show rank list endpoint through QueryList, turning each item into an
 * EnrollRankInfo. It also keeps side tables of users, levels, products, books and VIP info from
 * the same response, each keyed by its id, so that rows can be shown with their related data. The
 * response's "owner" object is parsed into mOwner. parseItem keeps an entry only when its product
 * is already in mProducts, so the product table must be filled before items are parsed.
 */
package com.obvalia.daltenix.ralveno.model;

import androidx.collection.LongSparseArray;

import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.server.QueryList;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollRankList extends QueryList<EnrollRankInfo> {
    /**
     * Lookup tables filled from each response's side arrays, keyed by user id, level, product id,
     * book id and uid respectively.
     */
    private final LongSparseArray<UserInfo> mUsers;
    private final LongSparseArray<Level> mLevels;
    private final LongSparseArray<DalteNix> mBooks;
    private final LongSparseArray<DalteNixProduct> mProducts;
    private final LongSparseArray<IVipInfo> mVipInfos;
    /**
     * Starts as an all-zero entry until a response supplies "owner".
     */
    private EnrollRankInfo mOwner;

    public EnrollRankList() {
        mUsers = new LongSparseArray<>();
        mLevels = new LongSparseArray<>();
        mBooks = new LongSparseArray<>();
        mProducts = new LongSparseArray<>();
        mVipInfos = new LongSparseArray<>();
        mOwner = new EnrollRankInfo();
    }

    public Level getLevel(long level) {
        return mLevels.get(level);
    }

    public UserInfo getMemberInfo(long uid) {
        return mUsers.get(uid);
    }

    public EnrollRankInfo getOwner() {
        return mOwner;
    }

    public DalteNix getDalteNix(long bookId) {
        return mBooks.get(bookId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/product/show/rank/list";
    }

    public DalteNixProduct getProduct(long proid) {
        return mProducts.get(proid);
    }

    /**
     * When the uid has no entry, an empty model from the /profile/vip_info ModelUtil is returned
     * instead of the missing entry; that model is not stored.
     */
    public IVipInfo getVipInfo(long uid) {
        IVipInfo info = mVipInfos.get(uid);
        if (info == null) {
            info = (IVipInfo) new ModelUtil<>("/profile/vip_info").getEmptyModel();
        }
        return info;
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        // A first page or refresh (not a load-more) clears the user, level, product and book
        // tables so entries from earlier pages are dropped, while appended pages merge into them.
        // mVipInfos is not cleared here, so its entries carry over across refreshes.
        if (!isQueryMore()) {
            this.mUsers.clear();
            this.mLevels.clear();
            this.mProducts.clear();
            this.mBooks.clear();
        }
        JSONArray members = jsonObject.optJSONArray("users");
        if (members != null) {
            for (int i = 0; i < members.length(); i++) {
                JSONObject user = members.optJSONObject(i);
                UserInfo userInfo = new UserInfo();
                userInfo.parse(user);
                // A later user with the same id overwrites the earlier one; the same holds for
                // levels, products and books below.
                this.mUsers.put(userInfo.id(), userInfo);
            }
        }

        JSONArray levels = jsonObject.optJSONArray("levels");
        if (levels != null) {
            for (int i = 0; i < levels.length(); i++) {
                JSONObject level = levels.optJSONObject(i);
                Level level1 = new Level();
                level1.parse(level);
                this.mLevels.put(level1.getLevel(), level1);
            }
        }

        JSONArray products = jsonObject.optJSONArray("products");
        if (products != null) {
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.optJSONObject(i);
                DalteNixProduct product1 = new DalteNixProduct();
                product1.parse(product);
                this.mProducts.put(product1.getProcutId(), product1);
            }
        }

        JSONArray books = jsonObject.optJSONArray("books");
        if (books != null) {
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.optJSONObject(i);
                DalteNix book1 = new DalteNix();
                book1.parse(book);
                this.mBooks.put(book1.getBookId(), book1);
            }
        }

        JSONArray vipinfos = jsonObject.optJSONArray("vipinfos");
        // VIP entries are built through ModelUtil for the /profile/vip_info model and keyed by the
        // uid each parsed model reports.
        ModelUtil<IVipInfo> vip = new ModelUtil<>("/profile/vip_info");
        if (vipinfos != null) {
            for (int i = 0; i < vipinfos.length(); i++) {
                JSONObject vipInfo = vipinfos.optJSONObject(i);
                IVipInfo info = (IVipInfo) vip.parse(vipInfo);
                this.mVipInfos.put(info.getUid(), info);
            }
        }
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject jsonObject) {
        // A fresh object replaces the owner on each response, so a missing "owner" key leaves an
        // all-zero entry rather than the previous owner.
        mOwner = new EnrollRankInfo();
        mOwner.parse(jsonObject.optJSONObject("owner"));
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected EnrollRankInfo parseItem(JSONObject jsonObject) {
        EnrollRankInfo info = new EnrollRankInfo();
        info.parse(jsonObject);
        // An entry whose product id is absent from mProducts returns null instead of the entry;
        // e.g. productid 12 with no product 12 in the response's "products" array gives null.
        if (getProduct(info.getProductId()) == null) {
            return null;
        }
        return info;
    }
}
