/*
 * Lists the documents of one type picked by the "file_type" intent extra, where 6 shows the ZIP
 * list and its action becomes extraction. From there the user can select, rename, delete, open,
 * sort, compress or extract them. initView sets the labels and click handlers, then calls
 * startScan, which fills tots on an IO thread and, on completion on the main thread, calls
 * loadData to build the adapter. Edit mode (isEdit) and each DocumentBean's isSelect flag are the
 * shared state: setUiState switches modes, and every selection or list change is followed by
 * refreshCount, which recomputes isAllSelect and the header counts. Compressing goes type dialog,
 * then name dialog, then CompressDialog; extracting goes DecompressPathDialog, optionally the
 * system folder picker, then CompressDialog.
 */
package com.norvavel.dalkelsfksg.document

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.AgreeDialog2
import com.app.dialog.CompressDialog
import com.app.dialog.CompressTypeDialog
import com.app.dialog.DecompressPathDialog
import com.app.dialog.FileNameDialog
import com.app.dialog.FileOptionDialog
import com.app.dialog.SortFileDialog
import com.cyrovel.adapter.SelectableFileAdapter
import com.soldenor.app.base.BaseActivity
import com.prisator.ext.deleteFileDialog
import com.prisator.ext.loadFull
import com.prisator.ext.loadGGNative
import com.prisator.ext.loadInter
import com.melnolix.mediatype.DocumentBean
import com.melnolix.mediatype.DocumentRepository
import com.melnolix.mediatype.FileTimeUtils
import com.melnolix.mediatype.UriPathResolver
import com.talvitra.compres.ssys.R
import com.github.promeg.pinyinhelper.Pinyin
import com.common.utils.ClickUtils
import com.common.utils.FileOpenUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.event.bus.RefreshEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File
import unnamed.FileRenamer

class DocumentListActivity : BaseActivity() {
    /**
     * Set once in initView from the intent; it picks the header labels, the scan filter, and
     * whether the bottom action compresses or extracts (6 extracts).
     */
    var fileType: Int? = null
    var mAdapter: SelectableFileAdapter? = null
    /**
     * Replaced wholesale by startScan with the repository's result; selection, sorting and the
     * all-selected check in refreshCount all read this list.
     */
    var tots = mutableListOf<DocumentBean>()
    /**
     * Holds only the single item chosen for deletion from the item options dialog, cleared before
     * each use so deleteAudio receives exactly one entry.
     */
    var totsTemp = mutableListOf<DocumentBean>()
    var reNameDialog: FileNameDialog? = null
    var sortFileDialog: SortFileDialog? = null
    /**
     * Written only by refreshCount; the select-all handler inverts it, so it must be refreshed
     * after every selection change or the toggle goes the wrong way.
     */
    var isAllSelect = false
    /**
     * When true the adapter shows selection controls, the bottom action group replaces the edit
     * button, and the top-right text acts as cancel instead of sort.
     */
    var isEdit = false
    /**
     * The dialogs below are created lazily on first use and then reused; each show re-registers
     * its listener, so only the latest callback is live.
     */
    private var itemTodoDialog: FileOptionDialog? = null
    private var mCompressTypeDialog: CompressTypeDialog? = null
    private var mDeCompressLocalDialog: DecompressPathDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.kpall_emtmp))
        StatusBarUtils.darkMode(this, true)
        this.loadGGNative(findViewById(R.id.erybpu_rxzpjx))

        // getIntExtra falls back to 1 when the extra is missing, so a bare launch behaves as the
        // DOC list; values outside 1 to 6 leave the labels at their layout defaults.
        fileType = intent?.getIntExtra("file_type", 1)
        when (fileType) {
            1 -> {
                findViewById<TextView>(R.id.ktbo_arvy).text ="DOC"
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有DOC"
            }

            2 -> {
                findViewById<TextView>(R.id.ktbo_arvy).text ="XLS"
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有XLS"
            }

            3 -> {
                findViewById<TextView>(R.id.ktbo_arvy).text ="PPT"
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有PPT"
            }

            4 -> {
                findViewById<TextView>(R.id.ktbo_arvy).text ="PDF"
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有PDF"
            }

            5 -> {
                findViewById<TextView>(R.id.ktbo_arvy).text ="TXT"
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有TXT"
            }

            6 -> {
                findViewById<TextView>(R.id.ktbo_arvy).text ="ZIP"
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有ZIP"
                // Only the ZIP list swaps the bottom action's top drawable and label, matching the
                // extraction branch chosen later wherever fileType == 6 is tested.
                val drawable =
                    ContextCompat.getDrawable(this, R.mipmap.cdxoa_noadob_elhxpb)
                findViewById<AppCompatTextView>(R.id.uqyqqhe_tkglblo)
                    .setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                findViewById<AppCompatTextView>(R.id.uqyqqhe_tkglblo).text="解压"
            }
        }

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.ywohl_nuab),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    onBackPressed()
                }
            })

        // Select-all handler: in edit mode it sets every item to the inverse of isAllSelect (all
        // selected becomes none, anything else becomes all); outside edit mode it enters edit
        // mode, which preselects every item.
        findViewById<LinearLayout>(R.id.ztsf_hzzi).setOnClickListener {
            this.loadInter {
                if (isEdit) {
                    tots.forEach { data ->
                        data.isSelect = !isAllSelect
                    }
                    mAdapter?.notifyDataSetChanged()
                    refreshCount()
                } else {
                    //点击编辑
                    setUiState()
                }
            }
        }

        // Bottom edit button passes true so entering edit mode leaves current selections untouched
        // instead of selecting everything.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.anptqc_qhalnjw),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@DocumentListActivity.loadInter {
                        setUiState(true)
                    }
                }
            })


        // Collects the paths of selected items from tots; with none selected only a toast is
        // shown, otherwise ZIP lists go to the extraction destination dialog and all other types
        // to the compression type dialog.
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.uqyqqhe_tkglblo),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@DocumentListActivity.loadFull {
                        //压缩或解压所选文件
                        val selectedFiles = mutableListOf<String>()
                        for (doc in tots) {
                            if (doc.isSelect) {
                                selectedFiles.add(doc.path)
                            }
                        }
                        if (selectedFiles.size == 0) {
                            ToastUtils.showShort("请先选择文件")
                        } else {
                            if (fileType != 6) {
                                showCompressTypeDialog(selectedFiles)
                            }else{
                                showDeCompressLocalDialog(selectedFiles)
                            }
                        }
                    }
                }
            })

        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.fysouey_dghrj_cftcm),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@DocumentListActivity.loadFull {
                        fileDelete()
                    }
                }
            })

        // Top-right text doubles as cancel: in edit mode it leaves edit mode (clearing selections,
        // since isFromBottomEdit is false); otherwise it opens the sort dialog, where types 1, 2
        // and 3 map to name, size and time and other values do nothing.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.mgef_duuf_ywfnx),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@DocumentListActivity.loadInter {
                        if (isEdit) {
                            setUiState()
                        } else {
                            if (sortFileDialog == null) {
                                sortFileDialog = SortFileDialog(this@DocumentListActivity)
                            }
                            sortFileDialog!!.show()
                            sortFileDialog!!.setOnSelectorSortListen(object :
                                SortFileDialog.OnSelectorSortListen {
                                override fun onSortType(type: Int) {
                                    when (type) {
                                        1 -> {
                                            sortName()
                                        }

                                        2 -> {
                                            sortSize()
                                        }

                                        3 -> {
                                            sortTime()
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            })

        // The list UI stays hidden behind the loading layout until the scan completes and loadData
        // builds the adapter, so the handlers above see a null mAdapter until then.
        startScan()

    }




    /**
     * Kept so onBackPressed and onDestroy can dispose the scan; after disposal the completion
     * callback no longer touches views of a finishing screen.
     */
    private var mdDisposable: Disposable? = null
    private fun startScan() {
        // The emitter emits no items, only completion, so the backpressure strategy never comes
        // into play; the result is passed by assigning tots from the IO thread before onComplete.
        mdDisposable = Flowable.create<Any>({
            tots = DocumentRepository.getInstance(this).documents(fileType ?: 0)
            it.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Runs on the main thread via observeOn, so swapping the loading layout for the
                // content layout and building the adapter here is allowed.
                findViewById<RelativeLayout>(R.id.mwzyi_ismybe).visibility = View.GONE
                findViewById<LinearLayout>(R.id.xnvqdk_davrk).visibility = View.VISIBLE
                loadData()
            }.subscribe()
    }


    private fun loadData() {
        // A fresh adapter is created per call; mAdapter is assigned before refreshCount and the
        // click handlers run, since they all read through it.
        val adapter = SelectableFileAdapter(this)
        mAdapter = adapter
        findViewById<RecyclerView>(R.id.nshd_rfcisx).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.nshd_rfcisx).adapter = adapter

        //空布局
        adapter.setEmptyView(R.layout.nbov_cmpvx)
        adapter.emptyLayout!!.findViewById<ImageView>(R.id.nvea_uqfspe_bxbvbp)
            .setImageResource(R.mipmap.mqgaanc_ckpa_canmkpa)
        adapter.emptyLayout!!.findViewById<TextView>(R.id.pmybn_bbai).text = "暂无文档"


        // Bottom bar visibility is decided from the scan result size before the data is handed to
        // the adapter.
        setBottomState(tots.size > 0)
        adapter.setNewInstance(tots)
        // Item child clicks: one view opens the options dialog for that position, another toggles
        // that item's isSelect, then redraws and refreshes the counts so isAllSelect stays
        // current.
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.cpnnj_myvu_nwyoouy) {
                this.loadInter {
                    showItemDialog(position)
                }
            } else if (view.id == R.id.myckc_upxhctg) {
                this.loadInter {
                    var document =
                        baseQuickAdapter.data[position] as DocumentBean
                    document.isSelect = !document.isSelect
                    // 更新 UI，刷新列表
                    baseQuickAdapter.notifyDataSetChanged()
                    refreshCount()
                }
            }
        }
        // Initial call sets the select-all label and the "所有XXX N" header from the freshly bound
        // data.
        refreshCount()
    }

    /**
     * With no data the whole bottom bar is hidden; with data, edit mode shows the action group and
     * hides the edit button, and the reverse otherwise.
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
                findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).visibility =
                    View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.qpuk_krxa).visibility = View.GONE
        }
    }


    //设置显示状态，true则为从底部编辑触发
    fun setUiState(isFromBottomEdit: Boolean = false) {
        // Toggles edit mode; leaving via the top cancel clears every selection, and entering via
        // the select-all area selects every item, while the bottom edit path (true) keeps
        // selections as they are in both directions.
        if (isEdit) {
            //当前为编辑
            isEdit = false
            if (!isFromBottomEdit) {
                tots.forEach { data -> data.isSelect = false }
            }
            mAdapter?.setIsEdite(false)
            mAdapter?.notifyDataSetChanged()

            findViewById<TextView>(R.id.anptqc_qhalnjw).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).visibility = View.GONE

            findViewById<TextView>(R.id.mgef_duuf_ywfnx).text = "排序"
            refreshCount()
        } else {
            //点击编辑
            isEdit = true
            if (!isFromBottomEdit) {
                tots.forEach { data -> data.isSelect = true }
            }
            mAdapter?.setIsEdite(true)
            mAdapter?.notifyDataSetChanged()

            findViewById<TextView>(R.id.anptqc_qhalnjw).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.tdbooy_uaeth_cnrlqee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgef_duuf_ywfnx).text = "取消"
            refreshCount()
        }
    }


    /**
     * The same dialog instance is reused, so position, ZIP flag and listener are set again on
     * every call; the callback's positon is the one the dialog reports back.
     */
    fun showItemDialog(itemPositon: Int) {
        if (itemTodoDialog == null) {
            itemTodoDialog = FileOptionDialog(this)
        }
        itemTodoDialog!!.show()
        itemTodoDialog!!.setPosition(itemPositon)
        itemTodoDialog?.setisZipList(fileType==6)
        itemTodoDialog!!.setOnSelectorListen(object : FileOptionDialog.OnSelectorListen {
            override fun onItemTodoType(type: Int, positon: Int) {
                this@DocumentListActivity.loadInter {
                    when (type) {
                        1 -> {
                            //重命名
                            if (reNameDialog == null) {
                                reNameDialog = FileNameDialog(this@DocumentListActivity)
                            }
                            reNameDialog!!.show()
                            reNameDialog!!.showSoft()
                            reNameDialog!!.setOnSelectorListen(object :
                                FileNameDialog.OnSelectorListen {
                                override fun onSortType(content: String) {

                                    // Renames through FileRenamer, whose Triple carries success
                                    // first, the new display name second and the new path third;
                                    // on success the item's name is stored without extension,
                                    // nulls fall back to "", and only that row is redrawn.
                                    val document = mAdapter?.data?.get(positon)!!

                                    val docPath = document.path

                                    // 调用重命名函数获取结果
                                    val result = FileRenamer.renameFile(this@DocumentListActivity, docPath, content)

                                    // 检查重命名是否成功
                                    if (result.first) {
                                        ToastUtils.showShort("重命名成功")
                                        // 更新本地文件列表数据中的 displayName 和 docPath
                                        val displayName = result.second
                                        val newDocPath = result.third

                                        mAdapter?.data?.get(positon)!!.name =
                                            FileRenamer.removeFileExtension(displayName ?: "")
                                        mAdapter?.data?.get(positon)!!.path = newDocPath ?: ""
                                        mAdapter?.notifyItemChanged(positon)

                                        //刷新首页数据
                                        EventBus.getDefault()
                                            .post(RefreshEvent())
                                    }

                                }
                            })
                        }

                        // Compress or extract just this one file, using the same ZIP test as the
                        // bottom action button.
                        2 -> {
                            if (fileType != 6) {
                                showCompressTypeDialog(listOf<String>(tots.get(itemPositon).path))
                            }else{
                                showDeCompressLocalDialog(listOf<String>(tots.get(itemPositon).path))
                            }
                        }

                        // The confirmation dialog is given the count 1; the deletion itself runs
                        // only in its confirm callback.
                        3 -> {
                            //删除
                            totsTemp.clear()
                            totsTemp.add(mAdapter?.data?.get(positon)!!)
                            this@DocumentListActivity.deleteFileDialog(
                                1
                            ) {
                                deleteAudio(totsTemp)
                            }
                        }

                        4 -> {
                            // Opens the file through FileOpenUtils with the fixed argument 4 and a
                            // File built from the stored path.
                            val document = mAdapter?.data?.get(positon)!!
                            FileOpenUtils.openFileByApp(
                                this@DocumentListActivity,
                                4,
                                File(document.path)
                            )
                        }
                    }
                }
            }
        })
    }


    fun fileDelete() {
        // Reads selection from the adapter's data; the selected count is shown in the confirm
        // dialog, and deletion happens only after confirmation.
        var list = mAdapter?.data?.filter { it.isSelect }

        if ((list?.size ?: 0) > 0) {
            this.deleteFileDialog(
                list?.size ?: 0
            ) {
                deleteAudio(list)
            }
        } else {
            ToastUtils.showShort("请先选择删除文件")
        }
    }

    /**
     * Each file is removed from the list, and a RefreshEvent posted, only when the repository
     * reports its deletion succeeded, so one event goes out per deleted file; the redraw, count
     * refresh and AgreeDialog2 happen once after the loop whenever the input was non-empty,
     * regardless of how many deletions succeeded.
     */
    fun deleteAudio(totsTemp: List<DocumentBean>?) {
        if (!totsTemp.isNullOrEmpty()) {
            for (i in totsTemp) {
                if (DocumentRepository.getInstance(this).deleteDocuments(i)) {
                    mAdapter?.data?.remove(i)
                    //刷新首页数据
                    EventBus.getDefault().post(RefreshEvent())
                }
            }
            mAdapter?.notifyDataSetChanged()
            refreshCount()
            AgreeDialog2(this).show()
        }
    }

    /**
     * 刷新全选状态和文件数量
     */
    fun refreshCount() {
        // Selected count is taken from the adapter but compared with tots.size; for example 3
        // selected of 5 gives "全选" and isAllSelect false, while 5 of 5 gives "取消全选" and true, and
        // 0 of 0 falls to the else branch.
        val count = mAdapter?.data?.count { it.isSelect }
        if (count != null && count > 0) {
            if (count == tots.size) {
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

        // Header label is the type name plus the current item count, so it shrinks after
        // deletions.
        val totalCount= mAdapter?.data?.size
        when (fileType) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有DOC $totalCount"
            }

            2 -> {
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有XLS $totalCount"
            }

            3 -> {
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有PPT $totalCount"
            }

            4 -> {
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有PDF $totalCount"
            }

            5 -> {
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有TXT $totalCount"
            }

            6 -> {
                findViewById<AppCompatTextView>(R.id.elvsn_bqqdtqa).text ="所有ZIP $totalCount"
            }
        }

    }

    fun sortName() {
        // Sorts on the pinyin of the whole name. sortBy is stable, so equal keys keep their previous
        // relative order.
        tots.sortBy { it.name.map { c -> Pinyin.toPinyin(c) }.joinToString("") }
        // The whole list is redrawn because every position may have moved.
        mAdapter!!.notifyDataSetChanged()
    }

    fun sortSize() {
        // Negating the size turns the ascending sortBy into largest first: sizes 10, 300, 50 give
        // keys -10, -300, -50 and the order 300, 50, 10.
        tots.sortBy { -it.size }
        mAdapter!!.notifyDataSetChanged()
    }

    fun sortTime() {
        // Newest modification time first; it reads each file's time from disk at sort time, not
        // from the bean.
        tots.sortByDescending { FileTimeUtils.getModifiedTime(File(it.path)) }
        mAdapter!!.notifyDataSetChanged()
    }

    override fun setLayoutId(): Int {
        return R.layout.jcozj_svccrab
    }

    override fun initData() {
    }

    override fun onPause() {
        super.onPause()
        // Flags are written to preferences every time this screen pauses, whichever action caused
        // the pause.
        SpUtils.set("isFirst", true)
        SpUtils.set("is_home_native", true)
    }

    override fun onBackPressed() {
        // Disposed before the back navigation so a scan still running cannot reach the views
        // afterwards.
        mdDisposable?.dispose()  // 释放订阅者
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Any other way of closing the screen stops the scan here.
        mdDisposable?.dispose()
        super.onDestroy()
    }


    /**
     * The custom path button launches the system folder picker with request code 1003, which
     * onActivityResult matches; choosing a destination in the dialog starts the extraction
     * progress dialog for targetPaths.
     */
    fun showDeCompressLocalDialog(targetPaths: List<String>) {
        if (mDeCompressLocalDialog == null) {
            mDeCompressLocalDialog = DecompressPathDialog(this@DocumentListActivity)
        }
        mDeCompressLocalDialog!!.show()
        mDeCompressLocalDialog!!.setOnCustomPathClickListener {
            try { // 创建 Intent 来打开文档树选择器
                // A failure to start the picker, for example when no app handles the tree intent,
                // is caught and reported with a toast instead of crashing.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                // 设置权限标志（读取和写入）
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // 设置持久权限以确保访问权限能够保留
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                // 启动 Activity 并等待结果
                startActivityForResult(intent, 1003);
            } catch (e: Exception) { // 错误处理
                Toast.makeText(this@DocumentListActivity, "无法打开文件选择器", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        mDeCompressLocalDialog!!.setOnSelectDeCompressLocalListener(object :
            DecompressPathDialog.OnSelectDeCompressLocal {
            override fun deCompressLocal(path: String) {
                this@DocumentListActivity.loadFull {
                    // 显示进度弹窗
                    showCompressProgressDialog(
                        targetPaths,
                        path,
                    )
                }
            }
        })
    }

    /**
     * Extraction overload: passes the fixed values "", 1 and 1 plus the chosen destination; the
     * compression overload below passes 2 and the chosen type instead.
     */
    fun showCompressProgressDialog(
        targetPaths: List<String>,
        destPath: String,
    ) {
        CompressDialog(
            this, targetPaths, "",1,1,destPath
        ).show()
    }

    /**
     * Only results for request code 1003 with RESULT_OK are handled; the tree Uri is turned into a
     * file path, which stays null when no Uri came back, and the dialog is updated with whatever
     * was resolved.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            // 处理返回的 Uri
            var path: String? = null
            val treeUri = data?.data
            if (treeUri != null) {
                path =UriPathResolver.getPathFromUri(this,treeUri)
            }
            mDeCompressLocalDialog?.updateSelectedPath(path)
        }
    }

    /**
     * The chosen compression type is carried into the name dialog, and the archive is created only
     * once a name is entered.
     */
    fun showCompressTypeDialog(selectedFiles: List<String>) {
        if (mCompressTypeDialog == null) {
            mCompressTypeDialog = CompressTypeDialog(this@DocumentListActivity)
        }
        mCompressTypeDialog!!.show()
        mCompressTypeDialog!!.setOnSelectCompressTypenListener(object :
            CompressTypeDialog.OnSelectCompressTypeListener {
            override fun compressType(type: Int) {
                showName(selectedFiles, type)
            }

        })
    }

    /**
     * Shares reNameDialog with the rename option, so setting the listener here replaces the rename
     * callback; whichever flow opened the dialog last decides what a confirmed name does.
     */
    private fun showName(selectedFiles: List<String>, type: Int) {
        if (reNameDialog == null) {
            reNameDialog = FileNameDialog(this@DocumentListActivity)
        }
        reNameDialog!!.show()
        reNameDialog!!.showSoft(2)
        reNameDialog!!.setOnSelectorListen(object : FileNameDialog.OnSelectorListen {
            override fun onSortType(fifleName: String) {
                // 开始后台压缩任务并显示进度弹窗
                showCompressProgressDialog(
                    selectedFiles,
                    type,
                    fifleName
                )

            }
        })
    }

    /**
     * Compression overload: passes the selected paths, the chosen type and the entered archive
     * name, with an empty destination.
     */
    private fun showCompressProgressDialog(
        selectedFiles: List<String>,
        type: Int,
        fifleName: String
    ) {
        CompressDialog(
            this@DocumentListActivity, selectedFiles, "",2,type,"",fifleName
        ).show()
    }

}
