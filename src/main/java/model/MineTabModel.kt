package model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.alvevel.reading.my.controller.MeTabManager
import com.alvevel.reading.my.model.PkgInfoExt
import com.obvalia.account.AccountManager2

/**
 * Data of the mine tab: the icon groups and package info that [MeTabManager] fetches, and account
 * changes. Observers are tied to their owner's lifecycle; [refresh] fetches the groups again.
 */
class MineTabModel {
    private val accountChanged = MutableLiveData<Long>()
    private val tabInfosData = MutableLiveData<ArrayList<MeTabManager.IconGroup>>()
    private val pkgInfoData = MutableLiveData<PkgInfoExt>()
    private var accountListening = false

    val tabInfos: ArrayList<MeTabManager.IconGroup>?
        get() = tabInfosData.value

    fun observeAccount(owner: LifecycleOwner, onChanged: () -> Unit) {
        if (!accountListening) {
            accountListening = true
            AccountManager2.getInstance().setUserChangeListener {
                accountChanged.postValue(AccountManager2.getInstance().userId)
            }
            AccountManager2.getInstance().addMemberInfoListener {
                accountChanged.postValue(AccountManager2.getInstance().userId)
            }
        }
        accountChanged.observe(owner) { onChanged() }
    }

    fun observeTabInfos(owner: LifecycleOwner, onChanged: () -> Unit) {
        tabInfosData.observe(owner) { onChanged() }
    }

    fun observePkgInfo(owner: LifecycleOwner, onChanged: (PkgInfoExt) -> Unit) {
        pkgInfoData.observe(owner) { onChanged(it) }
    }

    /**
     * A failed fetch keeps the groups shown; a response without package info keeps the last one.
     */
    fun refresh() {
        MeTabManager.getInstance().fetchIcons { items, ext ->
            @Suppress("UNCHECKED_CAST")
            tabInfosData.value = items as ArrayList<MeTabManager.IconGroup>
            if (ext != null) {
                pkgInfoData.value = ext
            }
        }
    }
}
