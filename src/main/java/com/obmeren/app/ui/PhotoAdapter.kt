/*
 * ViewPager2 adapter with one full-size ImageView per path. Glide loads a path when its page is
 * bound.
 */
package com.obmeren.app.ui

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * 拍照结果页的分页: 每页一张图片(路径)
 */
class PhotoAdapter(private val activity: PhotoResultActivity) : RecyclerView.Adapter<PhotoAdapter.PhotoHolder>() {

    // 与调用方同一个列表, 调用方改了路径再通知刷新
    private var data: MutableList<String> = mutableListOf()

    class PhotoHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    fun setNewInstance(list: MutableList<String>?) {
        // A null list gives zero pages. The given list is kept as is, not copied.
        data = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        val imageView = ImageView(parent.context)
        // ViewPager2 requires pages to fill it, hence MATCH_PARENT both ways.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PhotoHolder(imageView)
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        // Glide ties the load to the activity's lifecycle.
        Glide.with(activity).load(data[position]).into(holder.imageView)
    }

    override fun getItemCount(): Int = data.size
}
