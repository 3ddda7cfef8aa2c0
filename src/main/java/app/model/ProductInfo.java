package app.model;

import org.json.JSONObject;

/**
 * Purchasable product parsed from JSON, keeping the price as a raw string alongside the
 * preformatted priceStr and originalPriceStr.
 */
public class ProductInfo {
    private String url;
    private String additionalUrl;
    private boolean isBuy;
    private int id;
    private String title;
    private String price;
    private int originalPrice;
    private String buttonText;
    private long courseTime;
    private String route;
    public boolean free = false;
    /**
     * fromJson does not touch currencyUnit or free, so they keep their initial values across
     * parsing.
     */
    private String currencyUnit = "元";
    private String priceStr;
    private String originalPriceStr;

    public void fromJson(JSONObject o) {
        if (o == null) {
            return;
        }
        this.url = o.optString("url");
        this.additionalUrl = o.optString("additionalurl");
        this.isBuy = o.optBoolean("isbuy");
        this.id = o.optInt("id");
        this.title = o.optString("title");
        this.price = o.optString("price");
        this.originalPrice = o.optInt("originalprice");
        this.buttonText = o.optString("buttontext");
        this.courseTime = o.optLong("coursetime");
        this.route = o.optString("route");
        // These two keys are camelCase, unlike the lowercase keys above, and the lookup is
        // case-sensitive.
        this.priceStr = o.optString("priceStr");
        this.originalPriceStr = o.optString("originalPriceStr");
    }

    /**
     * A later fromJson call overwrites a value set here with the JSON isbuy value.
     */
    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }
}
