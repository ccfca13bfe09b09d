/*
 * Searches for places by keyword with the AMap POI search and lets the user pick one. Pressing
 * search or done on the keyboard starts an asynchronous query, and its results replace the list
 * with no row selected. Tapping a row returns that place's coordinates, title and snippet as the
 * result and closes the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;

/**
 * 按关键字搜地点，点选后把 lat、lng、title、address 返回给发送位置页
 */
@Route(path = "/chat/SearchActivity")
public class SearchActivity extends BaseActivity<BasePresenter> implements PoiListAdapter.OnPoiClickListener {
    private PoiListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        adapter = new PoiListAdapter(this);
        RecyclerView list = findViewById(R.id.rv_search_poi);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        EditText keyword = findViewById(R.id.et_search_keyword);
        keyword.setOnEditorActionListener((v, actionId, event) -> {
            // Either the search or the done action starts a query. Returning false for any other
            // action leaves it to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    private void search(String keyword) {
        // A keyword that is blank after trimming sends no query.
        if (keyword.isEmpty()) {
            return;
        }
        PoiSearch search = new PoiSearch(this, new PoiSearch.Query(keyword, "", ""));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                // A null result empties the list, and -1 means no row is selected.
                adapter.setItems(result == null ? null : result.getPois(), -1);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        // The listener is registered before the search starts, so the asynchronous result has a
        // receiver.
        search.searchPOIAsyn();
    }

    @Override
    public void onPoiClick(PoiItem item) {
        // The snippet is returned under the key address. Latitude and longitude are doubles taken
        // from the item's point.
        setResult(RESULT_OK, new Intent()
                .putExtra("lat", item.getLatLonPoint().getLatitude())
                .putExtra("lng", item.getLatLonPoint().getLongitude())
                .putExtra("title", item.getTitle())
                .putExtra("address", item.getSnippet()));
        finish();
    }
}
