/*
 * Value record of a timestamp plus creative, campaign and advertiser strings, compared field by
 * field. VisionDataTable maps it to and from a database row.
 */
package ads.data;

public class VisionData {
  public long timestamp;
  public String creative;
  public String campaign;

  public VisionData(long timestamp, String creative, String campaign, String advertiser) {
    this.timestamp = timestamp;
    this.creative = creative;
    this.campaign = campaign;
    this.advertiser = advertiser;
  }

  /**
   * Although it is declared after the constructor, this field still takes part in equals and
   * hashCode.
   */
  public String advertiser;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    VisionData that = (VisionData) o;

    if (timestamp != that.timestamp) return false;
    if (creative != null ? !creative.equals(that.creative) : that.creative != null) return false;
    if (campaign != null ? !campaign.equals(that.campaign) : that.campaign != null) return false;
    return advertiser != null ? advertiser.equals(that.advertiser) : that.advertiser == null;

  }

  @Override
  public int hashCode() {
    // Folds the 64-bit timestamp into an int by XORing its high and low halves, as Long.hashCode
    // does. Each string is then mixed in with the multiplier 31, and a null string counts as 0.
    int result = (int) (timestamp ^ (timestamp >>> 32));
    result = 31 * result + (creative != null ? creative.hashCode() : 0);
    result = 31 * result + (campaign != null ? campaign.hashCode() : 0);
    result = 31 * result + (advertiser != null ? advertiser.hashCode() : 0);
    return result;
  }
}
