/*
 * Search entry screen backed by a local SQLite table "search_data" that holds past search titles.
 * On start it reads the titles newest first into titlelist and shows them as history. Submitting a
 * query or tapping a history entry moves that title to the newest position by deleting any row
 * with the same title and inserting it again; it then opens SearchResultActivity with the text as
 * "searchkey" and closes. The delete button clears the table and reloads the list, which hides the
 * history section once it is empty.
 */
package cn.belrara.qudao.activity

import android.content.ContentValues
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.SearchHistoryAdapter
import cn.belrara.qudao.base.BaseActivty
import cn.belrara.qudao.dbhelper.DBHelper

import com.blankj.utilcode.util.ToastUtils

class SearchActivity : BaseActivty(), View.OnClickListener {

    /**
     * Titles loaded from search_data at start, newest first; the search action checks it to decide
     * whether an older row with the same title must be deleted.
     */
    private var titlelist: ArrayList<String>? = null
    private var searchHistoryAdapter: SearchHistoryAdapter? = null
    override fun initView() {
        super.initView()

        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Only the IME search action is handled, and false is returned in every case. Empty text
        // shows a toast and keeps the screen open.
        findViewById<EditText>(R.id.editText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.editText).text.toString())) {
                        ToastUtils.showLong("请输入搜索内容")
                    } else {
                        var title = v!!.text.toString()
                        var dbhelper = DBHelper(this@SearchActivity, "fanchanqudao", null, 1)
                        var db = dbhelper.readableDatabase
                        // Deleting the old row before inserting gives a repeated query a new,
                        // higher id, so it sorts first; a title not yet in titlelist is simply
                        // inserted.
                        if (titlelist!!.contains(title)) {
                            db.delete("search_data", "title=?", arrayOf(title))
                        }
                        var contentValues = ContentValues()
                        contentValues.put("title", title)
                        db.insert("search_data", null, contentValues)
                        val intent = Intent(this@SearchActivity, SearchResultActivity::class.java)
                        intent.putExtra("searchkey", title)
                        startActivity(intent)
                        finish()
                    }

                }
                return false
            }

        })

        var dbhelper = DBHelper(this, "fanchanqudao", null, 1)
        var db = dbhelper.readableDatabase

        // "id desc" puts the most recently inserted titles first.
        val cursor = db.query(
            "search_data", arrayOf("title"),
            null, null, null, null, "id desc", null
        )
        titlelist = ArrayList()
        while (cursor.moveToNext()) {
            titlelist!!.add(cursor.getString(cursor.getColumnIndex("title")))
        }

        initEvent()
        initHistoryTag(titlelist);
    }
    private fun initEvent() {
        findViewById<TextView>(R.id.delete).setOnClickListener(this)
        initData()


    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.delete -> {
                var dbhelper = DBHelper(this, "fanchanqudao", null, 1)
                var db = dbhelper.readableDatabase
                // A null where clause deletes every row; the re-query then yields an empty
                // titlelist, so initHistoryTag hides the section.
                db.delete("search_data", null, null)
                val cursor = db.query(
                    "search_data", arrayOf("title"),
                    null, null, null, null, "id desc", null
                )
                titlelist = ArrayList()
                while (cursor.moveToNext()) {
                    titlelist!!.add(cursor.getString(cursor.getColumnIndex("title")))
                }
                initHistoryTag(titlelist);
            }


        }
    }

    /**
     * A null or empty list hides the whole history section; otherwise a new adapter is bound on
     * each call, replacing any previous one.
     */
    private fun initHistoryTag(historyTag: List<String>?) {
        if (historyTag == null || historyTag.size == 0) {
            findViewById<LinearLayout>(R.id.historyLay).setVisibility(View.GONE)
        } else {
            searchHistoryAdapter = SearchHistoryAdapter(historyTag, this)
            findViewById<ListView>(R.id.lv1).setAdapter(searchHistoryAdapter)
            searchHistoryAdapter!!.setItemClickListener(
                object : SearchHistoryAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int, content: String) {
                        var title = content
                        var dbhelper = DBHelper(this@SearchActivity, "fanchanqudao", null, 1)
                        var db = dbhelper.readableDatabase
                        // Deletes without checking titlelist because the tapped title came from
                        // the table; deleting and then inserting gives it the newest id.
                        db.delete("search_data", "title=?", arrayOf(title))
                        var contentValues = ContentValues()
                        contentValues.put("title", title)
                        db.insert("search_data", null, contentValues)
                        val intent = Intent(this@SearchActivity, SearchResultActivity::class.java)
                        intent.putExtra("searchkey", content);
                        startActivity(intent);
                        finish()

                    }
                })
        }
    }
    protected override fun setLayoutId(): Int {
        return R.layout.activity_search
    }
}
