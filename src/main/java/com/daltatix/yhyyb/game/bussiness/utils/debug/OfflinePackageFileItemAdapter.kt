/*
 * Shows one file or folder: its name, its size in one of five units, and a child count only for
 * folders.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.View
import com.app.OfflinePackageItem
import com.app.StringDecoder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflineFileBinding
import java.util.Locale

class OfflinePackageFileItemAdapter : BaseQuickAdapter<OfflinePackageItem.FileInfo, BaseViewHolder>(
    R.layout.wan_game_business_item_game_offline_file, null
) {

    // 按 1000 进制换算文件大小并附加单位
    private fun formatFileSize(size: Long): String {
        val units = arrayOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
        var scaledSize = size.toDouble()
        var unitIndex = 0

        // Divides by 1000 until the value is below 1000 or the last unit is reached. For 1,500,000
        // this gives 1500, then 1.5 with unitIndex 2. Sizes beyond the last unit keep a value of
        // 1000 or more.
        while (scaledSize >= 1000 && unitIndex < units.size - 1) {
            scaledSize /= 1000
            unitIndex++
        }

        // The number is formatted with the device's default locale.
        return String.format(Locale.getDefault(), StringDecoder.decode(""), scaledSize, units[unitIndex])
    }

    override fun convert(holder: BaseViewHolder, fileInfo: OfflinePackageItem.FileInfo) {
        // 绑定视图
        val binding: WanGameBusinessItemGameOfflineFileBinding =
            WanGameBusinessItemGameOfflineFileBinding.bind(holder.itemView)

        // 设置文件名称
        binding.tvFlieName.text = fileInfo.name

        // 设置文件大小
        binding.tvFileSize.text = formatFileSize(fileInfo.length)

        // 如果是文件夹，显示子文件数量
        if (fileInfo.isDirectory) {
            binding.tvFileChildCount.visibility = View.VISIBLE
            binding.tvFileChildCount.text = StringDecoder.decode("") + fileInfo.childCount
        } else {
            // Rows are recycled, so hiding the count here keeps a file row from showing a count
            // left over from an earlier folder.
            binding.tvFileChildCount.visibility = View.GONE
        }
    }
}
