/*
 * Binds album items into grid cells that show a cover sized to the current GridLayoutMetrics
 * width, the album title, and a decoration badge. Views are recycled through a ViewHolder kept in
 * the view's tag. createView fills the holder only for newly inflated views, then applies the
 * cover width, title, image and click handler on every bind. setSize swaps the metrics and redraws
 * every cell, and clicks on a cover go to onItemClickListener.
 */
package com.obvalia.daltenix.playlist.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.AppInstance
import app.ids.LayoutIds
import res.ResourceIds
import com.obvalia.daltenix.playlist.controller.AlbumListRequest
import com.obvalia.daltenix.playlist.model.AlbumInfo
import cn.cydevex.ui.BaseListAdapter
import core.lib.data.list.DataList
import app.image.ImageLoader2

class AlbumListAdapter(context: Context?, dataList: DataList<out AlbumInfo>?, private var size: GridLayoutMetrics) :
    BaseListAdapter<AlbumInfo>(context, dataList) {
    var onItemClickListener: OnItemClickListener? = null

    private inner class ViewHolder {
        var coverView: ImageView? = null
        var titleView: TextView? = null
        var decorationView:ImageView?=null
    }

    /**
     * Needs a view whose tag is a ViewHolder, as createView sets. It writes the width only when it
     * differs, so after setSize changes itemWidth from 160 to 200 a recycled cell gets 200.
     */
    private fun applyCoverWidth(view: View?){
        val holder: AlbumListAdapter.ViewHolder = view?.tag as AlbumListAdapter.ViewHolder
        if(holder.coverView?.layoutParams?.width == size.itemWidth)
            return;
        holder.coverView?.layoutParams?.width = size.itemWidth
    }

    override fun createView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        if (view == null) {
            val holder: AlbumListAdapter.ViewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(LayoutIds.view_item_album_list, parent, false)
            holder.coverView = view.findViewById(ResourceIds.imvCover)
            holder.titleView = view.findViewById(ResourceIds.tvTitle)
            holder.decorationView=view.findViewById(ResourceIds.imvDecoration)
            // Assumes the adapter's source is an AlbumListRequest. Because this runs only on
            // inflate, the badge choice stays with the cell through every later rebind.
            if ((source as AlbumListRequest).albumType == 2) {
                holder.decorationView?.visibility = View.VISIBLE
            } else {
                holder.decorationView?.visibility = View.GONE
            }
            view.tag = holder

        }

        // Also runs for recycled views, so cells built before a setSize call pick up the new
        // width.
        this.applyCoverWidth(view);

        val holder: AlbumListAdapter.ViewHolder = view?.tag as AlbumListAdapter.ViewHolder
        val albumInfo = getItem(position) as AlbumInfo
        // Set on bind, not in the image callback, so a recycled cell never keeps or gets back
        // another album's title.
        holder.titleView?.text = albumInfo.title
        // On success the cover's height is left to the layout. Only a failed or empty load forces
        // itemHeight.
        AppInstance.instance().imageLoader.displayImage(albumInfo.coverInfo.tinyCover, holder.coverView, object : ImageLoader2.ImageLoadListener {
            override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, url: String?) {
                // No cover loaded: keep the cell at its full height
                if(!success || bitmap == null){
                    holder.coverView?.layoutParams?.height = size.itemHeight
                }
            }
        })

        // The listener is set again on each bind, so it captures the album now shown rather than
        // the one the recycled cell first held.
        holder.coverView?.setOnClickListener {
            onItemClickListener?.onItemClick(albumInfo)
        }
        return view
    }

    fun setSize(size: GridLayoutMetrics) {
        this.size = size;
        this.notifyDataSetChanged();
    }

    interface OnItemClickListener {
        fun onItemClick(albumInfo: AlbumInfo)
    }
}
