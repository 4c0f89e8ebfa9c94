/*
 * Lets the user type a query, filters the shared city list in a background task, and returns the
 * tapped city to the caller. Each text change cancels any unfinished task and starts a new one.
 * The task fills its own list off the UI thread, then on completion hands that list to both the
 * adapter and the results field, which the item click handler indexes by position. The hasQuery
 * flag set during filtering decides whether the list is shown. A chosen name goes back through
 * setResult with code 911, and the activity closes.
 */
package com.calvivio.kaidanbaodian.utils.cityUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.cityUtils.adapter.SearchAdapter;
import com.calvivio.kaidanbaodian.utils.cityUtils.data.CityRepository;
import com.calvivio.kaidanbaodian.utils.statusbar.StatusBarDispatcher;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.swipeback.SwipeBackLayout;

import java.util.ArrayList;

public class SelectedCityActivity extends Activity implements TextWatcher, View.OnClickListener {
    private EditText searchInput;
    private ImageView clearButton;
    private SearchAdapter adapter;
    private ListView resultList;
    private String query;
    private ArrayList<String> results;
    private SearchTask searchTask = null;
    /**
     * Written by the filter step and read when results are shown; it is false for an empty query.
     */
    boolean hasQuery = false;
    private Object lock = new Object();
    /**
     * Returns false here, so onCreate skips binding the swipe-back layout unless a subclass
     * overrides this.
     */
    protected boolean useStatusBarTint() {
        return false;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Trimmed and upper-cased, so typing ' beijing ' searches for 'BEIJING'; Chinese
        // characters are unchanged by toUpperCase.
        query = searchInput.getText().toString().trim().toUpperCase();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older query can
        // no longer overwrite the list shown for the newest one.
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                searchTask.cancel(true);
            } catch (Exception e) {
                Log.i("ChooseCity_Tag", "Fail to cancel running search task");
            }

        }
        searchTask = new SearchTask();
        searchTask.execute(query);
        // Runs for every change, including the setText("") in onClick, which is why onClick hides
        // the button again after clearing.
        if (!clearButton.isShown()) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }



    private class SearchTask extends AsyncTask<String, Void, String> {
        private final ArrayList<String> found = new ArrayList<String>();

        @Override
        protected String doInBackground(String... keyword) {
            return filterCities(keyword);
        }

        // 筛选城市
        protected String filterCities(String... keyword) {
            // Matches are collected in a list owned by this task. The list the adapter shows and
            // the item click handler indexes is replaced on the UI thread in showResults.
            found.clear();
            String key = keyword[0];
            // An empty key leaves found empty and makes showResults hide the list rather than show
            // an empty one.
            hasQuery = key.length() > 0;
            if (hasQuery) {
                //使用单例模式模拟城市数据
                CityRepository cityRepository = CityRepository.getInstance();
                ArrayList<String> cities = cityRepository.getCities();
                for (String c : cities) {
                    //启用模糊搜索
                    boolean isContainsForUpper = c.toUpperCase().indexOf(key) > -1 ? true : false;
                    boolean isContainsForLow = c.indexOf(key) > -1 ? true : false;
                    if (!isContainsForUpper && !isContainsForLow) {
                        continue;
                    } else {
                        found.add(c);
                    }
                }

            }

            // The returned string is unused; the matches travel through found instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }

        protected void showResults(String result) {
            synchronized (lock) {
                if (hasQuery) {
                    //更新适配器的数据
                    results = found;
                    adapter.setItems(results);
                    adapter.notifyDataSetChanged();
                    resultList.setVisibility(View.VISIBLE);
                } else {
                    resultList.setVisibility(View.INVISIBLE);

                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Clearing the text starts a new search with an empty key, which hides the result list.
        if (v.getId() == R.id.img_cancel) {
            searchInput.setText("");
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            // Any other registered click, which is the cancel text, closes without setting a
            // result.
            finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // requestWindowFeature has to run before setContentView; from API 19 the status bar is made
       // translucent, and the header spacer sized at the end of onCreate pads for it.
       if (android.os.Build.VERSION.SDK_INT >= 19){
           requestWindowFeature(Window.FEATURE_NO_TITLE);
           getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
       }
        super.onCreate(savedInstanceState);
        StatusBarDispatcher.apply(this, true);
        if (useStatusBarTint()) {
            SwipeBackLayout swipeLayout = new SwipeBackLayout(this);
            swipeLayout.bindActivity(this);
        }
        setContentView(R.layout.ac_selected);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.input_search_query);
        searchInput.setFocusable(true);
        searchInput.addTextChangedListener(this);
        clearButton = (ImageView) findViewById(R.id.img_cancel);
        clearButton.setOnClickListener(this);
        resultList = (ListView) findViewById(R.id.lv_search);
        //在搜索出来的结果中查找城市。
        resultList.setAdapter(this.adapter = new SearchAdapter(this));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = results.get(position);
                // Single-character entries are letter section headers from the city data, so
                // tapping one does nothing.
                if (cityName.length() != 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("city", cityName);
                    intent.putExtras(bundle);
                    // Callers read the name from the 'city' extra when the result code is 911.
                    setResult(911, intent);
                    finish();
                }
            }
        });
        results = new ArrayList<String>();
        //空出状态栏
        View headBar = findViewById(R.id.header_status_bar_fix);
        if (headBar != null) {
            ViewGroup.LayoutParams sbLP = headBar.getLayoutParams();
            // Sizes the spacer to the status bar height so content starts below the translucent
            // bar.
            sbLP.height = ScreenUtils.getStatusBarHeight();//状态栏高
            headBar.setLayoutParams(sbLP);
        }
    }
}
