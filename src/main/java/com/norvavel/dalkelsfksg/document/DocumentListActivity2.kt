/*
 * Shows the device's documents as a list under six category tiles, and lets the user select, sort,
 * rename, compress, delete and open them. startScan loads the list on an io thread. On completion
 * it swaps the list into tots and calls loadData, which builds a fresh adapter over tots. A scan
 * starts from initView, from any RefreshEvent, and from a return with request code 999 from a
 * category page. Selection lives in each DocumentBean's isSelect and edit mode lives in isEdit;
 * refreshCount derives isAllSelect from them, and the select-all button reads it. Compression runs
 * through three dialogs in turn: format type, output name, then progress.
 */
package com.norvavel.dalkelsfksg.document

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvitra.compres.ssys.R
import com.app.dialog.AgreeDialog2
import com.app.dialog.CompressDialog
import com.app.dialog.CompressTypeDialog
import com.app.dialog.FileNameDialog
import com.app.dialog.FileOptionDialog
import com.app.dialog.SortFileDialog
import com.cyrovel.adapter.FileEditAdapter
import com.soldenor.app.base.BaseActivity
import com.prisator.ext.deleteFileDialog
import com.prisator.ext.loadFull
import com.prisator.ext.loadGGNative
import com.prisator.ext.loadInter
import com.melnolix.mediatype.DocumentBean
import com.melnolix.mediatype.DocumentRepository
import com.melnolix.mediatype.FileTimeUtils
import com.common.utils.ClickUtils
import com.common.utils.FileOpenUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.event.bus.RefreshEvent
import com.github.promeg.pinyinhelper.Pinyin
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File
import unnamed.FileRenamer

/**
 *  文档父页面
 */
class DocumentListActivity2: BaseActivity() {
    /**
     * The document list from the last completed scan. loadData hands it to the adapter, the sort
     * methods reorder it in place before notifying the adapter, and the selection loops walk it.
     */
    var tots: MutableList<DocumentBean> = mutableListOf()
    /**
     * True while the page is in multi-select mode. Only setUiState flips it, and setBottomState
     * and the 取消/排序 button read it to decide what to show or do.
     */
    var isEdit: Boolean = false
    /**
     * One FileNameDialog is created lazily and reused both for renaming a row and for naming
     * compressed output. Each use sets its own listener on it right after showing it.
     */
    var reNameDialog: FileNameDialog? = null
    /**
     * Handle of the running scan. It is disposed before a new scan starts, on back and on destroy.
     */
    private var mdDisposable: Disposable? = null

    override fun onPause() {
        super.onPause()
        // Both preference flags are set to true every time this page pauses, whatever the page
        // state.
        SpUtils.set("isFirst", true)
        SpUtils.set("is_home_native", true)
    }


    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so RefreshEvent stops reaching this page once
        // it is destroyed. A scan still running is stopped too.
        EventBus.getDefault().unregister(this)
        mdDisposable?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: RefreshEvent) {
        // Any RefreshEvent rebuilds the whole list and adapter. It is received on the main thread,
        // but the scan itself still runs on io.
        startScan()
    }


    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        val ad_layout = findViewById<FrameLayout>(R.id.vpkthkb_delwdd_sbuwtsz)
        loadGGNative(this@DocumentListActivity2, ad_layout)
        StatusBarUtils.setPaddingSmart(this@DocumentListActivity2, findViewById<RelativeLayout>(R.id.kpall_emtmp))
        StatusBarUtils.darkMode(this@DocumentListActivity2, true)
        findViewById<TextView>(R.id.ktbo_arvy).setText("文档")
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.ywohl_nuab),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // The same button does two jobs. Outside edit mode, setUiState(false) enters edit mode and
        // selects every item. In edit mode it flips all items according to isAllSelect.
        findViewById<LinearLayout>(R.id.ztsf_hzzi).setOnClickListener {
            loadInter(this) {
                if (isEdit) { //编辑模式，全选或取消全选
                    for (totsBean in tots) {
                        // Every item gets the opposite of isAllSelect. With 3 of 3 selected,
                        // refreshCount has set isAllSelect true, so all three become false. With 1
                        // of 3 selected, all three become true.
                        totsBean.isSelect = !isAllSelect
                    }
                    mAdapter?.notifyDataSetChanged()
                    // Recomputes isAllSelect and the 全选/取消全选 label from the new selections, so the
                    // next tap toggles the other way.
                    refreshCount()
                } else { //非编辑模式，进入编辑模式
                    setUiState(false)
                }
            }
        }
        // Passing true enters edit mode without touching selections, so each item keeps the
        // isSelect it already had.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.anptqc_qhalnjw),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2){
                    setUiState(true)
                }
            }
        })
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.uqyqqhe_tkglblo),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadFull(this@DocumentListActivity2){
                    //获取选中的文件
                    val list: MutableList<String> = ArrayList()
                    // Paths are collected in tots order, so the compress dialogs receive them in
                    // the current sort order.
                    for (totsBean in tots) {
                        if (totsBean.isSelect) {
                            list.add(totsBean.path)
                        }
                    }
                    // An empty selection only shows a toast; no dialog opens.
                    if (list.size==0) {
                        ToastUtils.showShort("请先选择文件")
                    }else showCompressTypeDialog(list)
                }
            }
        })
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.fysouey_dghrj_cftcm),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(this@DocumentListActivity2) {
                    fileDelete()
                }
            }
        })

        // In edit mode this button reads 取消, and tapping it leaves edit mode and clears every
        // selection. Otherwise it reads 排序 and opens the sort dialog.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.mgef_duuf_ywfnx),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2) {
                    if (isEdit) {
                        setUiState(false)
                    } else {
                        if (sortFileDialog == null) sortFileDialog = SortFileDialog(this@DocumentListActivity2)
                        sortFileDialog!!.show()
                        // The sort listener is set on each show. Type 1 sorts by name, 2 by size
                        // and 3 by time; any other type changes nothing.
                        sortFileDialog!!.setOnSelectorSortListen(object : SortFileDialog.OnSelectorSortListen{
                            override fun onSortType(type: Int) {
                                if (type==1){
                                    sortName()
                                }else if (type==2){
                                    sortSize()
                                }else if (type==3){
                                    sortTime()
                                }
                            }
                        })
                    }
                }
            }
        })

        // The first scan starts only after all button listeners above are attached.
        startScan()
    }


    /**
     * Each scan builds a new list on the io thread and replaces tots with it on the main thread,
     * once the scan completes, before the views are touched. A new scan stops the one before it.
     * The Flowable emits no items; completion alone is the signal.
     */
    private fun startScan() {
        mdDisposable?.dispose()
        // found starts as the current list. doOnComplete reads it only after the io block has
        // assigned the repository result to it.
        var found = tots
        mdDisposable = Flowable.create<Any>({
            found = DocumentRepository.getInstance(this).documents(0)
            println("文档的数量" + found.size)
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                tots = found
                // These two visibility changes run after every completed scan, not only the first.
                findViewById<RelativeLayout>(R.id.mwzyi_ismybe).visibility = View.GONE
                findViewById<LinearLayout>(R.id.xnvqdk_davrk).visibility = View.VISIBLE
                loadData()
            }
            .subscribe()
    }
    var sortFileDialog: SortFileDialog? = null
    var mAdapter: FileEditAdapter? = null
    private fun loadData() {
        // A new adapter, header and set of tile and item listeners are built on every completed
        // scan. The RecyclerView's previous adapter is replaced.
        mAdapter = FileEditAdapter(this@DocumentListActivity2)
        findViewById<RecyclerView>(R.id.nshd_rfcisx).layoutManager = LinearLayoutManager(this@DocumentListActivity2)
        findViewById<RecyclerView>(R.id.nshd_rfcisx).adapter = mAdapter
        mAdapter!!.setEmptyView(R.layout.nbov_cmpvx)
        mAdapter!!.emptyLayout!!.findViewById<TextView>(R.id.pmybn_bbai).setText("暂无文档")
        mAdapter!!.emptyLayout!!.findViewById<ImageView>(R.id.nvea_uqfspe_bxbvbp)
            .setImageResource(R.mipmap.bgxxp_twwmaer_ygoxsqf)

        val header = LayoutInflater.from(this@DocumentListActivity2).inflate(R.layout.umgd_jblosaf, null)
        val docTile = header.findViewById<LinearLayout>(R.id.oyypcg_idam_ejmqxtw)
        val xlsTile = header.findViewById<LinearLayout>(R.id.aeldpgg_rfni)
        val pptTile = header.findViewById<LinearLayout>(R.id.vkhusc_joku_saaf)
        val pdfTile = header.findViewById<LinearLayout>(R.id.mivzzhq_rrnxag)
        val txtTile = header.findViewById<LinearLayout>(R.id.bqnj_iufb_fevin)
        val zipTile = header.findViewById<LinearLayout>(R.id.cdyiw_oxwa)
        // Each tile opens DocumentListActivity with its own file_type from 1 to 6 and request code
        // 999, so onActivityResult rescans whenever any of them returns.
        ClickUtils.doubleClick(docTile,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2) {
                    AnkoInternals.internalStartActivityForResult(this@DocumentListActivity2,
                        DocumentListActivity::class.java, 999, arrayOf(Pair("file_type", 1)))
                }
            }
        })
        ClickUtils.doubleClick(xlsTile,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2) {
                    AnkoInternals.internalStartActivityForResult(this@DocumentListActivity2,
                        DocumentListActivity::class.java, 999, arrayOf(Pair("file_type",2)))
                }
            }

        })
        ClickUtils.doubleClick(pptTile,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2) {
                    AnkoInternals.internalStartActivityForResult(this@DocumentListActivity2,
                        DocumentListActivity::class.java, 999, arrayOf(Pair("file_type",3)))
                }
            }
        })
        ClickUtils.doubleClick(pdfTile,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2) {
                    AnkoInternals.internalStartActivityForResult(this@DocumentListActivity2,
                        DocumentListActivity::class.java, 999, arrayOf(Pair("file_type", 4)))
                }
            }
        })
        ClickUtils.doubleClick(txtTile,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2) {
                    AnkoInternals.internalStartActivityForResult(this@DocumentListActivity2,
                        DocumentListActivity::class.java, 999, arrayOf(Pair("file_type",5)))
                }
            }
        })
        ClickUtils.doubleClick(zipTile,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@DocumentListActivity2) {
                    AnkoInternals.internalStartActivityForResult(this@DocumentListActivity2,
                        DocumentListActivity::class.java, 999, arrayOf(Pair("file_type", 6)))
                }
            }
        })
        mAdapter!!.setHeaderView(header, 0)
        // The bottom controls show only when the scan found at least one document.
        setBottomState(tots.size > 0)
        mAdapter!!.setNewInstance(tots)
        // One child view opens the options dialog for that row. The other toggles that row's
        // isSelect, then notifies and refreshes the count.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            loadInter(this@DocumentListActivity2) {
                if (view.id == R.id.cpnnj_myvu_nwyoouy) {
                    showItemDialog(position)
                } else if (view.id == R.id.myckc_upxhctg) {
                    val totsBean = adapter.data[position] as DocumentBean
                    totsBean.isSelect = !totsBean.isSelect
                    adapter.notifyDataSetChanged()
                    refreshCount()
                }
            }
        }

        // Runs on each load so the select-all label and isAllSelect match the selections in the
        // new list.
        refreshCount()
    }

    /**
     * With data, the edit button and the action bar show one at a time according to isEdit.
     * Without data, the whole bottom area is hidden and the two inner views are left as they were.
     */
    fun setBottomState(isHaveData: Boolean) {
        if (isHaveData) {
            findViewById<LinearLayout>(R.id.qpuk_krxa).setVisibility(View.VISIBLE)
            if (isEdit) {
                findViewById<TextView>(R.id.anptqc_qhalnjw).setVisibility(View.GONE)
                findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).setVisibility(View.VISIBLE)
            } else {
                findViewById<TextView>(R.id.anptqc_qhalnjw).setVisibility(View.VISIBLE)
                findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).setVisibility(View.GONE)
            }
        } else {
            findViewById<LinearLayout>(R.id.qpuk_krxa).setVisibility(View.GONE)
        }
    }

    /**
     * Toggles edit mode. With isFromBottomEdit true, each item keeps its isSelect. With false,
     * every item is selected on entry and cleared on exit. Only the bottom edit button passes
     * true; the select-all and 取消 buttons pass false.
     */
    fun setUiState(isFromBottomEdit: Boolean = false) {
        if (isEdit) { //取消
            isEdit = false
            if (!isFromBottomEdit) {
                for (totsBean in tots) {
                    totsBean.isSelect = false
                }
            }
            // The adapter's edit flag is set before notifyDataSetChanged so the rebound rows draw
            // in the new mode.
            mAdapter?.setIsEdite(false)
            mAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.anptqc_qhalnjw).setVisibility(View.VISIBLE)
            findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).setVisibility(View.GONE)
            findViewById<TextView>(R.id.mgef_duuf_ywfnx).text = "排序"
            refreshCount()
        } else { //编辑
            isEdit = true
            if (!isFromBottomEdit) {
                for (totsBean in tots) {
                    totsBean.isSelect = true
                }
            }
            mAdapter?.setIsEdite(true)
            mAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.anptqc_qhalnjw).setVisibility(View.GONE)
            findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.mgef_duuf_ywfnx).text = "取消"
            refreshCount()
        }
    }

    private var itemTodoDialog: FileOptionDialog? = null
    /**
     * Opens the lazily created options dialog for one row. Action 1 renames it, 2 compresses that
     * single file, 3 deletes it after confirmation, and 4 opens it through FileOpenUtils.
     */
    fun showItemDialog(itemPositon: Int) {
        if (itemTodoDialog == null) itemTodoDialog = FileOptionDialog(this)
        itemTodoDialog!!.show()
        itemTodoDialog!!.setPosition(itemPositon)
        itemTodoDialog!!.setOnSelectorListen(object : FileOptionDialog.OnSelectorListen {
            override fun onItemTodoType(type: Int, positon: Int) {
                loadInter(this@DocumentListActivity2) {
                    if (type == 1) { //重命名
                        if (reNameDialog == null) reNameDialog = FileNameDialog(this@DocumentListActivity2)
                        reNameDialog!!.show()
                        reNameDialog!!.showSoft()
                        reNameDialog!!.setOnSelectorListen(object : FileNameDialog.OnSelectorListen {
                            override fun onSortType(content: String) {
                                val bean: DocumentBean = mAdapter!!.data[positon]
                                // The result is read as a triple: first is success, second is the
                                // new file name, and third is the new path. When first is false,
                                // the row stays as it was.
                                val result = FileRenamer.renameFile(
                                    this@DocumentListActivity2,
                                    bean.path,
                                    content
                                )
                                if (result.first) {
                                    ToastUtils.showShort("重命名成功")
                                    mAdapter!!.data[positon].name =
                                        FileRenamer.removeFileExtension(result.second ?: "") // 获取新名称（不带扩展名）
                                    mAdapter!!.data[positon].path =
                                        result.third ?: "" // 更新路径
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }
                        })
                    } else if (type == 2) {
                        // The path is wrapped in a one-element list so single-file compression
                        // goes through the same type, name and progress chain as a
                        // multi-selection.
                        showCompressTypeDialog(listOf(tots[itemPositon].path))
                    } else if (type == 3) {
                        // totsTemp is reused: it is cleared and refilled with this one bean, so
                        // deleteAudio gets a one-item list and the confirmation is told the count
                        // is 1.
                        totsTemp.clear()
                        totsTemp.add(mAdapter!!.data[positon])
                        deleteFileDialog(this@DocumentListActivity2, 1) { deleteAudio(totsTemp) }
                    } else if (type == 4) {
                        FileOpenUtils.openFileByApp(this@DocumentListActivity2,
                            4, File(mAdapter!!.data[positon].getPath()))
                    }
                }

            }
        })
    }

    fun fileDelete() {
        // Selection is read from the adapter's data, the list the rows are drawn from.
        val filter = mAdapter?.data?.filter {
            it.isSelect
        }
        if ((filter?.size?:0) > 0) {
            // The confirmation receives the number of selected items. deleteAudio runs in its
            // callback with the same filtered list.
            deleteFileDialog(this@DocumentListActivity2, filter?.size?:0) { deleteAudio(filter) }
        } else ToastUtils.showShort("请先选择删除文件")
    }

    var totsTemp: MutableList<DocumentBean> = mutableListOf()


    /**
     * Deletes each given document through the repository and removes a row from the adapter only
     * when its delete returned true. Afterwards it clears every selection, refreshes the count and
     * shows AgreeDialog2, whatever the number of successful deletes.
     */
    fun deleteAudio(filter: List<DocumentBean>?) {//批量删除
        // A null or empty list returns before any refresh or dialog.
        if(filter==null || filter.isEmpty()) return
        for (it in filter) {
            //删除
            if (DocumentRepository.getInstance(this).deleteDocuments(it)) {
                mAdapter?.data?.remove(it)
            }
        }
        // Clearing runs over all of tots. If 3 are selected and one delete fails, that remaining
        // row ends up unselected.
        for (totsBean in tots) {
            totsBean.isSelect = false
        }
        mAdapter?.notifyDataSetChanged()
        refreshCount()
        AgreeDialog2(this@DocumentListActivity2).show()
    }


    //刷新文件操作bottom数量
    fun refreshCount() {
        // size is null only before any adapter exists, and then the else branch treats it like
        // zero.
        val size = mAdapter?.data?.filter { it.isSelect }?.size
        if (size!=null && size > 0) {
            // All-selected means the selected count equals tots.size. For example, 5 of 5 selected
            // shows 取消全选, while 4 of 5 shows 全选.
            if (size == tots.size) {
                findViewById<TextView>(R.id.zadt_wvsujzq).setText("取消全选")
                isAllSelect = true
                findViewById<AppCompatImageView>(R.id.altggq_umoabz).setSelected(true)
            } else {
                findViewById<TextView>(R.id.zadt_wvsujzq).setText("全选")
                isAllSelect = false
                findViewById<AppCompatImageView>(R.id.altggq_umoabz).setSelected(false)
            }
        } else {
            findViewById<TextView>(R.id.zadt_wvsujzq).setText("全选")
            isAllSelect = false
            findViewById<AppCompatImageView>(R.id.altggq_umoabz).setSelected(false)
        }
    }

    /**
     * Written only by refreshCount and read by the select-all button to decide whether to select
     * or clear every item.
     */
    var isAllSelect: Boolean = false
    fun sortName() {
        // The pinyin of the whole name is compared. The sort is stable, so names sharing that key
        // keep their current order.
        tots.sortBy {
            it.name.map { c -> Pinyin.toPinyin(c) }.joinToString("")
        }
        mAdapter!!.notifyDataSetChanged()
    }

    fun sortSize() {
        // Negating the size makes the ascending sort put the largest first. Sizes 10, 300 and 50
        // give keys -10, -300 and -50, so the order becomes 300, 50, 10.
        tots.sortBy {
            -it.size
        }
        mAdapter!!.notifyDataSetChanged()
    }

    fun sortTime() {
        tots.sortByDescending {
            // Most recently modified files come first. Each key is read from the file system while
            // the sort runs.
            FileTimeUtils.getModifiedTime(File(it.path))
        }
        mAdapter!!.notifyDataSetChanged()
    }

    override fun setLayoutId(): Int {
        return R.layout.buhip_pnwhvi
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从分类文档页返回后重新扫描
        if(requestCode==999){
            startScan()
        }
    }

    override fun onBackPressed() {
        // The scan is stopped before the page finishes, so its completion no longer runs loadData
        // on this page.
        mdDisposable?.dispose()
        super.onBackPressed()
    }


    private var mCompressTypeDialog: CompressTypeDialog? = null
    /**
     * 选择生成文件格式
     */
    fun showCompressTypeDialog(targetPaths : List<String>) {
        if (mCompressTypeDialog == null) {
            mCompressTypeDialog = CompressTypeDialog(this)
        }
        mCompressTypeDialog!!.show()
        mCompressTypeDialog!!.setOnSelectCompressTypenListener(object : CompressTypeDialog.OnSelectCompressTypeListener {
            override fun compressType(type: Int) {
                showName(targetPaths,type)
            }
        })
    }

    private fun showName(targetPaths: List<String>, type: Int) {
        if (reNameDialog == null) reNameDialog = FileNameDialog(this)
        reNameDialog!!.show()
        // This shares reNameDialog with the rename action. Here showSoft gets 2, while rename
        // calls it with no argument.
        reNameDialog!!.showSoft(2)
        reNameDialog!!.setOnSelectorListen(object : FileNameDialog.OnSelectorListen {
            override fun onSortType(fifleName: String) {
                showCompressProgressDialog(targetPaths, type,fifleName)
            }
        })
    }


    private fun showCompressProgressDialog(targetPaths: List<String>, type: Int,fifleName: String) {
        // Each confirmed name opens a new CompressDialog that receives the paths, the chosen type
        // and the entered name.
        CompressDialog(this@DocumentListActivity2,targetPaths,"",2,type,"",fifleName).show()

    }

}
