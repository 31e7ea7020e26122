/*
 * Search-history page that shows saved search words and hot words from the server; a tap on either
 * sends the word to the activity-wide SearchShareModel. Every search started through that model's
 * startSearchLiveData is passed to saveRecord. saveRecord rewrites the stored JSON list and
 * refreshes the history list. The hot words come from SearchResultModel's load state once
 * getHotSearchWords has been called.
 */
package com.zaltevex.core.ui.pages.activitys.search.recordFragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.search.record.injection.SearchRecordFragmentBase
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.http.LoadState
import com.solvevo.architecture_core.util.MMKVUtil
import com.tencent.mmkv.MMKV
import com.zaltevex.core.MMKVKeys
import com.zaltevex.core.R
import com.zaltevex.core.ui.pages.activitys.search.SearchShareModel
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * 搜索记录页：本地搜索历史（MMKV searchRecord）和热门搜索词；点任一词即请求搜索。
 */
@AndroidEntryPoint
class SearchRecordFragment : SearchRecordFragmentBase() {

    /**
     * Scoped to the activity, so any holder of the same activity gets this instance. It is lazy
     * because requireActivity needs the fragment to be attached.
     */
    private val searchShareModel: SearchShareModel by lazy {
        ViewModelProvider(requireActivity())[SearchShareModel::class.java]
    }
    /**
     * Fragment-scoped, unlike searchShareModel.
     */
    private val mViewModel by viewModels<SearchResultModel>()

    private val recordAdapter = WordAdapter()
    private val hotWordAdapter = WordAdapter()

    override fun getLayoutId() = R.layout.fragment_search_record

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rvSearchRecord).adapter = recordAdapter
        view.findViewById<RecyclerView>(R.id.rvHotWords).adapter = hotWordAdapter
        recordAdapter.setOnItemClickListener { _, _, position ->
            searchShareModel.requestSearch(recordAdapter.getItem(position))
        }
        hotWordAdapter.setOnItemClickListener { _, _, position ->
            searchShareModel.requestSearch(hotWordAdapter.getItem(position))
        }
        view.findViewById<TextView>(R.id.tvClearRecord).setOnClickListener {
            MMKVUtil.removeKey(MMKVKeys.searchRecord)
            // Removes the stored key and empties the list on screen. The next saveRecord then
            // starts again from an empty list.
            recordAdapter.setList(null)
        }
        recordAdapter.setList(readRecords())

        observe(searchShareModel.startSearchLiveData, ::saveRecord)
        // Only a Success state updates the hot words, so loading and error states leave the list
        // unchanged. Null data clears the list.
        observe(mViewModel.searchHotWordsLoadStateLiveData) {
            if (it is LoadState.Success) {
                hotWordAdapter.setList(it.data?.map { hotWord -> hotWord.word })
            }
        }
        mViewModel.getHotSearchWords()
    }

    private fun readRecords(): MutableList<String> {
        // When nothing is stored, this returns an empty list instead of parsing.
        val json = MMKV.defaultMMKV().decodeString(MMKVKeys.searchRecord, null) ?: return mutableListOf()
        return GsonUtils.fromJson(json, GsonUtils.getListType(String::class.java))
    }

    /**
     * 最近的搜索排在最前，重复的只留一条，最多保留 10 条
     */
    private fun saveRecord(searchStr: String) {
        // Example: stored [a, b, c] and a search for b; remove gives [a, c] and the insert gives
        // [b, a, c]. An 11th distinct word pushes the oldest one out.
        val records = readRecords()
        records.remove(searchStr)
        records.add(0, searchStr)
        val kept = records.take(10)
        MMKVUtil.encode(MMKVKeys.searchRecord, GsonUtils.toJson(kept))
        recordAdapter.setList(kept)
    }

    private class WordAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(android.R.id.text1, item)
        }
    }
}
