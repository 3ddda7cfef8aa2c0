package com.alvevel.dailystudy.home.adapter

import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.dailystudy.home.model.HomePageDataV2
import com.alvevel.dailystudy.home.view.HomePageLibraryGridLayout

class HomePageLibraryGridAdapter(val gridList: List<HomePageDataV2>) :
    RecyclerDataAdapter<HomePageLibraryGridLayout>(HomePageLibraryGridLayout::class.java) {
    /**
     * The whole gridList goes to one holder; position and itemCount are not used.
     */
    override fun bindItemHolder(holder: HomePageLibraryGridLayout?, position: Int, itemCount: Int) {
        holder?.addViews(gridList)
    }
}
