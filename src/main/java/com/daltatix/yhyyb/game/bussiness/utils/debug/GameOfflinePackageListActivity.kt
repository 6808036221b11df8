/*
 * Lists the offline game packages stored on the device and lets them be removed. refresh reads
 * every row from the offline package DAO on the IO dispatcher, lists the files in each package's
 * unzip folder in internal storage, and passes the items to the shared adapter on the main thread.
 * A confirmed long press deletes the row and the game's folder, then calls refresh again.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.OfflinePackageItem
import com.biz.base.utils.showPrompt
import com.app.StringDecoder
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessListGameOfflinePackageBinding
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameOfflinePackageListActivity: AbstractActivity<WanGameBusinessListGameOfflinePackageBinding>() {

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): WanGameBusinessListGameOfflinePackageBinding {
        return WanGameBusinessListGameOfflinePackageBinding.inflate(inflater, container, false)
    }

    /**
     * Every launch in this class passes Dispatchers.Main, so those blocks do not run on the
     * Default dispatcher given here.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Kept for the activity's life: refresh replaces its data, and the long-press handler reads
     * from it.
     */
    private val adapter = OfflinePackageAdapter()

    /************************************** 业务逻辑 **************************************/
    fun refresh() {
        coroutineScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                val resultList = arrayListOf<OfflinePackageItem>()

                val dao = GameBusinessDatabase.getInstance().getGameOfflinePackageDao()
                val list = dao.queryAll()
                list.forEach {
                    // The path is the internal files folder, a decoded folder, gameAppId and
                    // indexUrlUnzipDirAlias, and only that folder's direct children are listed.
                    val files = FileUtils.listFilesInDir(PathUtils.join(PathUtils.join(PathUtils.join(PathUtils.getInternalAppFilesPath(), StringDecoder.decode("")), it.gameAppId), it.indexUrlUnzipDirAlias))
                    val fileInfoList = files.map {
                        // childCount comes from a recursive listing, so it counts all nested
                        // entries, and a plain file gets 0.
                        OfflinePackageItem.FileInfo(name = it.name, isDirectory = it.isDirectory, length = FileUtils.getLength(it), childCount = FileUtils.listFilesInDir(it, true).size)
                    }
                    resultList.add(OfflinePackageItem(entity = it, files = fileInfoList))
                }


                return@withContext resultList
            }
            // setNewInstance replaces the whole list, so rows for deleted packages disappear.
            adapter.setNewInstance(result.toMutableList())
        }
    }

    /************************************** 初始化 **************************************/
    override fun initData() {
        refresh()
    }

    override fun initView() {
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter
        adapter.setOnItemLongClickListener { adapter, view, position ->
            val adapterData: OfflinePackageItem? = adapter.data.get(position) as? OfflinePackageItem
            if (adapterData == null) {
                return@setOnItemLongClickListener false
            }

            showPrompt(this, confirmText = StringDecoder.decode(""), cancelText = StringDecoder.decode(""), title = StringDecoder.decode("") + adapterData.entity.gameAppName + StringDecoder.decode("") + adapterData.entity.gameAppId + StringDecoder.decode(""), confirmCallback = {
                    coroutineScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            val dao = GameBusinessDatabase.getInstance().getGameOfflinePackageDao()
                            dao.delete(adapterData.entity)

                            // Deletes the gameAppId folder, which holds the unzip folder listed in
                            // refresh, so all files for this game go.
                            FileUtils.delete(PathUtils.join(PathUtils.join(PathUtils.getInternalAppFilesPath(), StringDecoder.decode("")), adapterData.entity.gameAppId))
                        }

                        // Runs only after the IO block ends, so the reload sees the row and files
                        // already removed.
                        refresh()
                    }
                })

            return@setOnItemLongClickListener true
        }
    }

}
