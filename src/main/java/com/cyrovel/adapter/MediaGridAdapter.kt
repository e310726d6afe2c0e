/*
 * Binds grid cells for photos and videos with a name, an update time from DateUtils and a
 * thumbnail that Glide loads from the item's path. isEdit swaps each cell's more button for a
 * check mark whose selected state follows item.isSelect. Both views are registered for child
 * clicks, so the host's listener gets their taps.
 */
package com.cyrovel.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnolix.mediatype.VideoPhotoItem
import com.talvitra.compres.ssys.R
import com.util.time.DateUtils

class MediaGridAdapter : BaseQuickAdapter<VideoPhotoItem, BaseViewHolder>(R.layout.przrsty_ycxzmt) {
    var isEdit = false
    /**
     * Stores the flag only; cells redraw when the host rebinds them.
     */
    fun setIsEdite(isEdite: Boolean) {
        this.isEdit = isEdite
    }
    init {
        addChildClickViewIds(R.id.cpnnj_myvu_nwyoouy)
        addChildClickViewIds(R.id.myckc_upxhctg)
    }
    override fun convert(holder: BaseViewHolder, item: VideoPhotoItem) {
        var check = holder.getView<ImageView>(R.id.myckc_upxhctg)
        var more = holder.getView<ImageView>(R.id.cpnnj_myvu_nwyoouy)
        check.isSelected=item.isSelect
        if (isEdit) {
            check.visibility = View.VISIBLE
            more.visibility = View.GONE
        } else {
            check.visibility = View.GONE
            more.visibility = View.VISIBLE
        }

        holder.setText(R.id.voiaqff_inyiyvx_zvvh, item.name )
        holder.setText(R.id.ogdywr_zore_qyduzoh, DateUtils.convertMsToDate1(item.updateTime) )
        val imageView = holder.getView<ImageView>(R.id.cgmpn_empycb)
        var options = RequestOptions()
        // The options crop to fill the view and then round the corners with a 15-pixel radius,
        // applied over the request's own centerCrop.
        options.transforms(CenterCrop(), RoundedCorners(15))
        // Type 1 uses the image icon and type 2 the video icon, each as both placeholder and error
        // image; other types start no load.
        when (item.mode_type) {
            1 -> {
                Glide.with(context).load(item.path)
                    .placeholder(R.mipmap.rxhafj_pxanlau_tvsw)
                    .error(R.mipmap.rxhafj_pxanlau_tvsw)
                    .centerCrop()
                    .apply(options)
                    .into(imageView)
            }
            2 -> {
                Glide.with(context).load(item.path)
                    .placeholder(R.mipmap.rjcayi_dyffemg_trda)
                    .error(R.mipmap.rjcayi_dyffemg_trda)
                    .centerCrop()
                    .apply(options)
                    .into(imageView)
            }
        }
    }
}
