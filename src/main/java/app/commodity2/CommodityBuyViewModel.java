/*
 * Holds the commodity being viewed and its buy list, and exposes both as LiveData. loadCommodity
 * sets the commodity, creates a CommodityBuyList for its id, refreshes it and registers for query
 * completion. A successful query then publishes the list to buy-list observers. observeCommodity
 * also registers this view model with the profile service, and each change that service reports
 * re-posts the current commodity so that commodity observers refresh.
 */
package app.commodity2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.cydevex.data.list.IQueryList;

import com.alvevel.commodity.model.Commodity;
import com.alvevel.commodity.model.CommodityBuyList;

import app.config.VipService;
import app.study.callback.ServiceRegistry;

public class CommodityBuyViewModel extends ViewModel implements Observer, IQueryList.QueryFinishListener {
    private MutableLiveData commodityLiveData = new MutableLiveData();
    private MutableLiveData buyListLiveData = new MutableLiveData();
    private CommodityBuyList buyList;
    /**
     * Looked up once, at construction, under the "/profile/user" key and cast to VipService.
     */
    private VipService profileService = (VipService) ServiceRegistry.getObject("/profile/user");

    public CommodityBuyList getBuyList() {
        return buyList;
    }

    public Commodity getCommodity() {
        return (Commodity) commodityLiveData.getValue();
    }

    public void observeBuyList(LifecycleOwner owner, Observer observer) {
        buyListLiveData.observe(owner, observer);
    }

    public void observeCommodity(LifecycleOwner owner, Observer observer) {
        commodityLiveData.observe(owner, observer);
        profileService.onStateChanged(owner, this);
    }

    public void loadCommodity(Commodity commodity) {
        commodityLiveData.setValue(commodity);
        // Each call replaces the previous buy list with a new one for the given commodity's id.
        buyList = new CommodityBuyList(commodity.getId());
        buyList.refresh();
        buyList.registerOnQueryFinishListener(this);
    }

    @Override
    public void onChanged(Object o) {
        // Posting the unchanged commodity makes observers run again; postValue may be called from
        // any thread.
        commodityLiveData.postValue(getCommodity());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        profileService.onAttach(this);
    }

    @Override
    public void onQueryFinish(boolean success, boolean noMore, String errMsg) {
        // A failed query leaves the previous value in place; noMore and errMsg are not used here.
        if (success) {
            buyListLiveData.setValue(buyList);
        }
    }
}
