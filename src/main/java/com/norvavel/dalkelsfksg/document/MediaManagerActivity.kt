/*
 * Shows one kind of media file, picked by the mediaType extra (1 audio, 2 video, any other value
 * photos), and lets the user select, sort, delete or compress those files. initView wires the
 * buttons and then calls startScan. startScan fills totsAudio or totsVideoPhoto on an IO thread,
 * then on the main thread shows the content and calls loadData to bind the matching adapter. The
 * state shared across methods is isEdit plus each item's isSelect flag: setUiState flips edit
 * mode, refreshCount works out the totals and the select-all label, and setBottomState picks which
 * bottom controls are visible. Compression runs as a chain of three dialogs (type, then name, then
 * progress), and each step passes the target paths on.
 */
package com.norvavel.dalkelsfksg.document

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.dialog.AgreeDialog2
import com.app.dialog.CompressDialog
import com.app.dialog.CompressTypeDialog
import com.app.dialog.FileNameDialog
import com.app.dialog.FileOptionDialog
import com.app.dialog.SortFileDialog
import com.cyrovel.adapter.MediaGridAdapter
import com.cyrovel.adapter.RecentFileAdapter
import com.soldenor.app.base.BaseActivity
import com.prisator.ext.deleteFileDialog
import com.prisator.ext.loadFull
import com.prisator.ext.loadGGNative
import com.prisator.ext.loadInter
import com.melnolix.mediatype.AudioItem
import com.melnolix.mediatype.DocumentRepository
import com.melnolix.mediatype.VideoPhotoItem
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.talvitra.compres.ssys.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class MediaManagerActivity : BaseActivity() {

    /**
     * True while the list is in selection mode. setUiState toggles it, and setBottomState and the
     * adapters' setIsEdite follow its value.
     */
    var isEdit: Boolean = false
    /**
     * Written only by refreshCount. It is true when at least one item is selected and the selected
     * count equals the scanned list's size.
     */
    var isAllSelect: Boolean = false
    var sortFileDialog: SortFileDialog? = null
    var reNameDialog: FileNameDialog? = null
    /**
     * Filled by startScan. totsVideoPhoto holds videos when mediaType is 2 and photos otherwise.
     * The sort methods reorder these lists in place.
     */
    var totsAudio: MutableList<AudioItem> = ArrayList()
    var totsVideoPhoto: MutableList<VideoPhotoItem> = ArrayList()
    var mAudioAdapter: RecentFileAdapter? = null
    var mVideoPhotoAdapter: MediaGridAdapter? = null
    /**
     * Handle of the running scan. It is disposed on back press and in onDestroy, so a scan that
     * completes late does not go on to call loadData.
     */
    private var mdDisposable: Disposable? = null
    private var itemTodoDialog: FileOptionDialog? = null
    private var mCompressTypeDialog: CompressTypeDialog? = null
    /**
     * Read once from the intent in initView. Every branch below treats any value other than 1 as
     * the video/photo grid.
     */
    var mediaType: Int = 1
    internal var totsAudioTemp: MutableList<AudioItem> = ArrayList()
    internal var totsVideoPhotoTemp: MutableList<VideoPhotoItem> = ArrayList()

    override fun onPause() {
        super.onPause()
        // Both flags are written as true on every pause, whatever happened on this screen.
        SpUtils.set("isFirst", true)
        SpUtils.set("is_home_native", true)
    }

    override fun setLayoutId(): Int {
        return R.layout.tbzjndz_tefl
    }

    override fun initView(savedInstanceState: Bundle?) { //初始化视图
        loadGGNative(this, findViewById(R.id.nihzv_pwfqd_dxwmeyk))
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.kpall_emtmp))
        StatusBarUtils.darkMode(this, true)

        // With no intent or no extra, mediaType stays 1 and the screen shows audio.
        intent?.let {
            mediaType = it.getIntExtra("mediaType", 1)
        }
        // Sets the title only for values 1 to 3; any other value leaves the layout's own text.
        when (mediaType) {
            1 -> findViewById<TextView>(R.id.ktbo_arvy).text = "音频"
            2 -> findViewById<TextView>(R.id.ktbo_arvy).text = "视频"
            3 -> findViewById<TextView>(R.id.ktbo_arvy).text = "图片"
        }
        ClickUtils.doubleClick(findViewById(R.id.ywohl_nuab), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        // This row uses a plain click listener, while the other buttons are registered through
        // ClickUtils.doubleClick.
        findViewById<LinearLayout>(R.id.ztsf_hzzi).setOnClickListener {
            loadInter(this, SelectAllAction(this))
        }

        ClickUtils.doubleClick(findViewById(R.id.anptqc_qhalnjw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@MediaManagerActivity, EnterEditAction(this@MediaManagerActivity))
            }

        })

        ClickUtils.doubleClick(findViewById(R.id.uqyqqhe_tkglblo), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Compress and delete are handed to loadFull, while select-all, edit and sort go
                // through loadInter. Each wraps its action in a class that holds this activity.
                loadFull(this@MediaManagerActivity, CompressAction(this@MediaManagerActivity))
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.fysouey_dghrj_cftcm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(this@MediaManagerActivity, DeleteAction(this@MediaManagerActivity))
            }

        })

        ClickUtils.doubleClick(findViewById(R.id.mgef_duuf_ywfnx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@MediaManagerActivity, SortAction(this@MediaManagerActivity))
            }
        })

        // Started only after every listener is registered.
        startScan()
    }

    private fun startScan() {
        // The create block runs on an IO thread and emits no items, only completion, so the
        // backpressure strategy never comes into play. It assigns the list fields from that thread
        // before the main thread reads them in loadData.
        mdDisposable = Flowable.create<Boolean?>({ emitter ->
            if (mediaType == 1) {
                totsAudio = DocumentRepository.getInstance(this@MediaManagerActivity).musics
            } else if (mediaType == 2) {
                totsVideoPhoto = DocumentRepository.getInstance(this@MediaManagerActivity).videos
            } else {
                totsVideoPhoto = DocumentRepository.getInstance(this@MediaManagerActivity).photos
            }

            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Runs on the main thread after completion: it hides the loading layout, shows the
                // content, then binds the list.
                findViewById<RelativeLayout>(R.id.mwzyi_ismybe).visibility = View.GONE
                findViewById<LinearLayout>(R.id.xnvqdk_davrk).visibility = View.VISIBLE
                loadData()
            }
            .subscribe()
    }

    private fun loadData() {
        if (mediaType == 1) {
            mAudioAdapter = RecentFileAdapter()
            mAudioAdapter?.setIsEdite(false)
            findViewById<RecyclerView>(R.id.nshd_rfcisx).adapter = mAudioAdapter
            // The empty view has to be set before emptyLayout is read on the next lines, because
            // those lines assert that it is non-null.
            mAudioAdapter!!.setEmptyView(R.layout.nbov_cmpvx)
            mAudioAdapter!!.emptyLayout!!.findViewById<TextView>(R.id.pmybn_bbai).text = "暂无音频"
            mAudioAdapter!!.emptyLayout!!.findViewById<ImageView>(R.id.nvea_uqfspe_bxbvbp).setImageResource(R.mipmap.mhjgbni_dfcrlgk_whpadt)
            mAudioAdapter!!.setNewInstance(totsAudio)
            // With an empty scan result this hides the whole bottom bar.
            setBottomState(totsAudio.size > 0)
            // A child click at any position goes to loadInter as an AudioItemClickAction carrying
            // the clicked view, the position and the adapter.
            mAudioAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                loadInter(this, AudioItemClickAction(view, this, position, adapter))
            }
        } else {
            mVideoPhotoAdapter = MediaGridAdapter()
            findViewById<RecyclerView>(R.id.nshd_rfcisx).adapter = mVideoPhotoAdapter
            mVideoPhotoAdapter!!.setEmptyView(R.layout.nbov_cmpvx)
            // Video and photo use the same empty image; only the text differs.
            if (mediaType == 2) {
                mVideoPhotoAdapter!!.emptyLayout!!.findViewById<ImageView>(R.id.nvea_uqfspe_bxbvbp)
                    .setImageResource(R.mipmap.moyvde_qtuf_pgcn)
                mVideoPhotoAdapter!!.emptyLayout!!.findViewById<TextView>(R.id.pmybn_bbai).text = "暂无视频"
            } else {
                mVideoPhotoAdapter!!.emptyLayout!!.findViewById<ImageView>(R.id.nvea_uqfspe_bxbvbp)
                    .setImageResource(R.mipmap.moyvde_qtuf_pgcn)
                mVideoPhotoAdapter!!.emptyLayout!!.findViewById<TextView>(R.id.pmybn_bbai).text =
                    "暂无图片"
            }
            mVideoPhotoAdapter!!.setNewInstance(totsVideoPhoto)
            setBottomState(totsVideoPhoto.size > 0)
            mVideoPhotoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                loadInter(this, VideoPhotoItemClickAction(view, this, position, adapter))
            }
        }

        // Fills the total label and the select-all state only now that the adapter exists, since
        // refreshCount reads the adapters.
        refreshCount()
    }

    override fun initData() {
    }


    /**
     * @param isFromBottomEdit 是否从底部编辑进来的
     */
    fun setUiState(isFromBottomEdit: Boolean = false) {
        if (isEdit) { //去完成

            isEdit = false
            // When called from the bottom edit path, the current selections are left as they are
            // instead of being cleared.
            if (!isFromBottomEdit) {
                if (mediaType == 1) {
                    for (item in totsAudio) {
                        item.isSelect = false
                    }
                } else {
                    for (item in totsVideoPhoto) {
                        item.isSelect = false
                    }
                }
            }
            // The adapter is told the new mode and then fully redrawn.
            if (mediaType == 1) {
                mAudioAdapter?.setIsEdite(isEdit)
                mAudioAdapter?.notifyDataSetChanged()
            } else {
                mVideoPhotoAdapter?.setIsEdite(isEdit)
                mVideoPhotoAdapter?.notifyDataSetChanged()
            }
            findViewById<TextView>(R.id.anptqc_qhalnjw).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).visibility = View.GONE
            // The sort button also acts as cancel while editing, so its text switches back to sort
            // here.
            findViewById<TextView>(R.id.mgef_duuf_ywfnx).text = "排序"
            refreshCount()
        } else {
            isEdit = true //去编辑

            // Entering edit mode from any other path selects every item, so the refreshCount below
            // shows the cancel-all text.
            if (!isFromBottomEdit) {
                if (mediaType == 1) {
                    for (item in totsAudio) {
                        item.isSelect = true
                    }
                } else {
                    for (item in totsVideoPhoto) {
                        item.isSelect = true
                    }
                }
            }
            if (mediaType == 1) {
                mAudioAdapter?.setIsEdite(isEdit)
                mAudioAdapter?.notifyDataSetChanged()
            } else {
                mVideoPhotoAdapter?.setIsEdite(isEdit)
                mVideoPhotoAdapter?.notifyDataSetChanged()
            }
            findViewById<TextView>(R.id.anptqc_qhalnjw).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgef_duuf_ywfnx).text = "取消"
            refreshCount()
        }
    }

    /**
     * With no data the whole bottom area is hidden, whatever isEdit is. With data, exactly one of
     * the edit button and the action bar is visible, chosen by isEdit.
     */
    fun setBottomState(isHaveData: Boolean) {
        if (isHaveData) {
            findViewById<LinearLayout>(R.id.qpuk_krxa).visibility = View.VISIBLE
            if (isEdit) {
                findViewById<TextView>(R.id.anptqc_qhalnjw).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(R.id.anptqc_qhalnjw).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.qpuk_krxa).visibility = View.GONE
        }
    }

    /**
     * The total in the label comes from the adapter's data, but the all-selected test compares
     * against the size of totsAudio or totsVideoPhoto. Example: with 5 items and 5 selected, the
     * text becomes 取消全选 and isAllSelect is true; with 3 of 5 selected, or 0 of 0, it becomes 全选
     * and isAllSelect is false.
     */
    fun refreshCount() {
        var selectCount: Int? = null
        when (mediaType) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.gejvn_pyojevc).text =
                    "所有音频 " + (mAudioAdapter?.data?.size)
                selectCount = mAudioAdapter?.data?.count { it.isSelect }
            }

            2 -> {
                findViewById<AppCompatTextView>(R.id.gejvn_pyojevc).text =
                    "所有视频 " + (mVideoPhotoAdapter?.data?.size)
                selectCount = mVideoPhotoAdapter?.data?.count { it.isSelect }
            }

            3 -> {
                findViewById<AppCompatTextView>(R.id.gejvn_pyojevc).text =
                    "所有图片 " + (mVideoPhotoAdapter?.data?.size)
                selectCount = mVideoPhotoAdapter?.data?.count { it.isSelect }
            }
        }

        // selectCount stays null when the adapter has not been created yet or mediaType is outside
        // 1 to 3. That case and the zero-selected case both reset the label and icon to the
        // unselected state.
        if (selectCount != null) {
            if (selectCount > 0) {
                var total = if (mediaType == 1) totsAudio.size else totsVideoPhoto.size
                if (selectCount == total) {
                    findViewById<TextView>(R.id.zadt_wvsujzq).text = "取消全选"
                    isAllSelect = true
                    findViewById<AppCompatImageView>(R.id.altggq_umoabz).isSelected = true
                } else {
                    findViewById<TextView>(R.id.zadt_wvsujzq).text = "全选"
                    isAllSelect = false
                    findViewById<AppCompatImageView>(R.id.altggq_umoabz).isSelected = false
                }
            } else {
                findViewById<TextView>(R.id.zadt_wvsujzq).text = "全选"
                isAllSelect = false
                findViewById<AppCompatImageView>(R.id.altggq_umoabz).isSelected = false
            }
        } else {
            findViewById<TextView>(R.id.zadt_wvsujzq).text = "全选"
            isAllSelect = false
            findViewById<AppCompatImageView>(R.id.altggq_umoabz).isSelected = false
        }
    }

    /**
     * Sorts the scanned list in place, then redraws the adapter. Call it only after loadData has
     * created the adapter, or the !! throws.
     */
    fun sortName() {
        if (mediaType == 1) {
            this.totsAudio.sortWith(AudioNameComparator())
            mAudioAdapter!!.notifyDataSetChanged()
        } else {
            this.totsVideoPhoto.sortWith(VideoPhotoNameComparator())
            mVideoPhotoAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as sortName, using the size comparators.
     */
    fun sortSize() {
        if (mediaType == 1) {
            this.totsAudio.sortWith(AudioSizeComparator())
            mAudioAdapter!!.notifyDataSetChanged()
        } else {
            this.totsVideoPhoto.sortWith(VideoPhotoSizeComparator())
            mVideoPhotoAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as sortName, using the time comparators.
     */
    fun sortTime() {
        if (mediaType == 1) {
            this.totsAudio.sortWith(AudioTimeComparator())
            mAudioAdapter!!.notifyDataSetChanged()
        } else {
            this.totsVideoPhoto.sortWith(VideoPhotoTimeComparator())
            mVideoPhotoAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * filter builds a new list of the selected items, so the delete methods can remove entries
     * from the adapter's data while iterating it. Nothing is deleted until the confirmation
     * callback of deleteFileDialog runs; the dialog is given the selected count.
     */
    fun fileDelete() {
        if (mediaType == 1) {
            val list = mAudioAdapter?.data?.filter { it.isSelect }
            if ((list?.size ?: 0) > 0) {
                deleteFileDialog(this, list?.size ?: 0) {
                    deleteAudio(list)
                }
            } else {
                ToastUtils.showShort("请先选择删除音频")
            }
        } else {
            val list = mVideoPhotoAdapter?.data?.filter { it.isSelect }
            if ((list?.size ?: 0) > 0) {
                deleteFileDialog(this, list?.size ?: 0) {
                    deleteVideoPhoto(list)
                }
            } else {
                if (mediaType == 2) {
                    ToastUtils.showShort("请先选择删除视频")
                } else {
                    ToastUtils.showShort("请先选择删除图片")
                }

            }
        }

    }

    /**
     * An item is removed from the list only when the repository reports that its delete succeeded,
     * so a file whose delete failed stays visible and selected. The redraw, the count refresh and
     * AgreeDialog2 each run once, after the whole batch.
     */
    fun deleteAudio(list: List<AudioItem>?) {
        if (list != null && list.isNotEmpty()) {
            for (item in list) {
                if (DocumentRepository.getInstance(this).deleteAudio(item)) {
                    mAudioAdapter?.data?.remove(item)
                }
            }
            mAudioAdapter?.notifyDataSetChanged()
            refreshCount()
            AgreeDialog2(this).show()
        }
    }

    fun deleteVideoPhoto(list: List<VideoPhotoItem>?) {
        if (list != null && list.isNotEmpty()) {
            for (item in list) {
                // mediaType is checked for each item: 2 calls deleteVideo, and any other value
                // calls deletePhoto.
                if (mediaType == 2) {
                    if (DocumentRepository.getInstance(this).deleteVideo(item)) {
                        mVideoPhotoAdapter?.data?.remove(item)
                    }
                } else {
                    if (DocumentRepository.getInstance(this).deletePhoto(item)) {
                        mVideoPhotoAdapter?.data?.remove(item)
                    }
                }
            }
            mVideoPhotoAdapter?.notifyDataSetChanged()
            refreshCount()
            AgreeDialog2(this).show()
        }
    }

    fun getTotsAudioTemp() = totsAudioTemp

    fun setTotsAudioTemp(totsAudioTemp: MutableList<AudioItem>) {
        this.totsAudioTemp = totsAudioTemp
    }

    fun getTotsVideoPhotoTemp() = totsVideoPhotoTemp

    fun setTotsVideoPhotoTemp(totsVideoPhotoTemp: MutableList<VideoPhotoItem>) {
        this.totsVideoPhotoTemp = totsVideoPhotoTemp
    }

    /**
     * 展示操作弹框
     */
    fun showItemDialog(itemPosition: Int) {
        // The dialog is created once and then reused. Its listener is replaced on every call, so
        // the callback always uses this call's itemPosition.
        if (itemTodoDialog == null) {
            itemTodoDialog = FileOptionDialog(this)
        }
        itemTodoDialog!!.show()
        // The position is set after show. ItemTodoTypeAction receives both this itemPosition and
        // the position the dialog reports back.
        itemTodoDialog!!.setPosition(itemPosition)
        itemTodoDialog!!.setOnSelectorListen(object : FileOptionDialog.OnSelectorListen {
            override fun onItemTodoType(type: Int, positon: Int) {
                loadInter(this@MediaManagerActivity, ItemTodoTypeAction(type, this@MediaManagerActivity, itemPosition, positon))
            }

        })
    }

    /**
     * 展示压缩类型弹框
     */
    fun showCompressTypeDialog(targetPaths: List<String>) {
        // Reused the same way as the item dialog. Resetting the listener on each call ties it to
        // this call's targetPaths.
        if (mCompressTypeDialog == null) {
            mCompressTypeDialog = CompressTypeDialog(this)
        }
        mCompressTypeDialog!!.show()
        mCompressTypeDialog!!.setOnSelectCompressTypenListener(object :
            CompressTypeDialog.OnSelectCompressTypeListener {
            override fun compressType(type: Int) {
                // Step one of three: the chosen type is passed on to the name dialog.
                showName(targetPaths, type)
            }
        })
    }

    /**
     * 展示命名弹框
     */
    private fun showName(targetPaths: List<String>, type: Int) {
        if (reNameDialog == null) {
            reNameDialog = FileNameDialog(this)
        }
        reNameDialog!!.show()
        reNameDialog!!.showSoft(2)
        reNameDialog!!.setOnSelectorListen(object : FileNameDialog.OnSelectorListen {
            override fun onSortType(fifleName: String) {
                // The entered name, together with the paths and type carried from the earlier
                // steps, opens the progress dialog.
                showCompressProgressDialog(targetPaths, type, fifleName)
            }
        })
    }

    /**
     * 显示压缩进度条对话框
     */
    private fun showCompressProgressDialog(
        targetPaths: List<String>,
        type: Int,
        fifleName: String,
    ) {
        // A new CompressDialog is built on every call, unlike the reused dialogs above.
        CompressDialog(this, targetPaths, "", 2, type, "", fifleName).show()
    }

    override fun onBackPressed() {
        // Disposing before finishing stops a pending completion from touching views or calling
        // loadData.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any other way out, such as rotation or finish(), drops a running scan here.
        mdDisposable?.dispose()
    }

}
