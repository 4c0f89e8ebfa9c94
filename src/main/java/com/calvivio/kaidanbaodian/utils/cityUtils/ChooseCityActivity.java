/*
 * Lets the user pick one city, or in multi-select mode up to five cities, from an alphabetical
 * list. The list header shows the located city, hot cities, the current picks and recent picks.
 * onCreate reads the launch intent to choose the mode and to seed selectedCities (from the passed
 * list or from SharedPrefs under saveTag) and nearCities (from SharedPrefs), all before calling
 * super.onCreate. In single mode any tap ends the screen through finishWithCity. In multi mode
 * taps go through addSelectedCity, and the finish button returns the list through
 * finishWithCities. Hot cities arrive as JSON in showHotCities after loadData sends its request.
 */
package com.calvivio.kaidanbaodian.utils.cityUtils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.ChooseCityPresenter;
import com.calvivio.kaidanbaodian.presenter.MainPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.HotCityBean;
import com.calvivio.kaidanbaodian.ui.adapter.HotCityAdapter;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.cityUtils.adapter.ChooseCityAdapter;
import com.calvivio.kaidanbaodian.utils.cityUtils.data.CityRepository;
import com.calvivio.kaidanbaodian.utils.cityUtils.view.TouchView;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LogoutDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every clickable view in the toolbar and in the list header is registered with this activity, so
 * onClick tells them apart only by view id.
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener{
     /**
      * Filled from CityRepository in initView. Because the list has a header at position 0, list
      * position p maps to allCities.get(p - 1). Entries that are one character long are never
      * chosen on click.
      */
     public ArrayList<String> allCities;
     public ChooseCityAdapter cityListAdapter;
     public ListView cityListView;
     public TouchView touchView;
     public TextView centerLetterView;
     public View hotCitiesLayout;
     public View hotCitiesBottomLine;
     public HotCityAdapter hotCityAdapter;
     public GridView hotCityGrid;
     public EditText searchInput;
     public TextView finishButton;
     public View headerView;//头部View
     public LinearLayout locationLine1,locationLine2;//已选城市所在的行
     public TextView locationCityName;//定位到的城市名
     public RelativeLayout selectedCityLayout1,selectedCityLayout2,selectedCityLayout3,selectedCityLayout4,selectedCityLayout5;
     public TextView selectedCityName1,selectedCityName2,selectedCityName3,selectedCityName4,selectedCityName5;
     public LinearLayout nearCityLine1, nearCityLine2;
     public TextView nearCityName1, nearCityName2, nearCityName3, nearCityName4, nearCityName5;
     /**
      * Set by setNearCityText to the index of the last recent-city slot it filled.
      * refreshNearCityViews clears the slots after it and then resets it to 0.
      */
     public int nearSelectIndex;//最近选城已显示到的最后位置
     //存放字母相应的position位置
     public int[] sectionPositions = {0, 1, 13, 34, 51, 66, 70, 78, 90, 126, 149, 157, 186, 193, 206, 215, 230,
             233, 264, 282, 298, 322, 348};
     //字母信息
     public String[] sectionLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
             "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
     /**
      * addSelectedCity keeps this list at no more than five entries, with no duplicates, and lets
      * 全国 only stand alone. onCreate may replace it with the list passed in the intent.
      */
     public ArrayList<String> selectedCities = new ArrayList<>();//选择的城市
     public boolean isSelectCities = false;//是否多选
     public String currentCityName = "";//当前城市
     /**
      * Key inside the "selected_cities" prefs file. onCreate loads picks from it, and the finish
      * button writes to it only when no list was passed in.
      */
     public String saveTag = "";//保存已选城市时使用的标记
     /**
      * Shared Gson used both to parse hot-city JSON and to turn string lists to and from JSON for
      * SharedPrefs.
      */
     Gson gson4 = new Gson();
     @Override
     protected Object createModel() {
          // loadData casts model to the ChooseCityPresenter imported from the presenter package,
          // which is the type newPresenter builds here.
          return newPresenter();
     }

     protected ChooseCityPresenter newPresenter(){
          return new ChooseCityPresenter(this);
     }

     @Override
     protected Object createHelper() {
          return newModel();
     }

     /**
      * Fully qualified because a class with the same simple name is already imported from the
      * presenter package.
      */
     protected com.calvivio.kaidanbaodian.presenter2.ChooseCityPresenter newModel() {
          return new com.calvivio.kaidanbaodian.presenter2.ChooseCityPresenter(this);
     }
     /**
      * 获取头部布局View
      */
     public View createHeaderView() {
          // Inflated with no parent because initView adds it to the city ListView with
          // addHeaderView.
          View headerView = View.inflate(this, R.layout.headlayout, null);
          locationLine1 = (LinearLayout)headerView.findViewById(R.id.ll_select_city_line1);
          locationLine2 = (LinearLayout)headerView.findViewById(R.id.ll_select_city_line2);
          locationCityName = (TextView)headerView.findViewById(R.id.tv_current_city_name);
          // Finds the located city by matching substrings in either direction, so a current name
          // such as "杭州市" matches a list entry "杭州". The first match fills the row and makes it
          // clickable. If the loop reaches the last entry without a match, the row is hidden. If
          // the repository list is empty, the loop never runs and the row keeps its layout
          // visibility.
          if(currentCityName !=null && !currentCityName.equals("")) {
               ArrayList<String> cities = CityRepository.getInstance().getCities();
               for (int i = 0; i <cities.size() ; i++) {
                    if(cities.get(i).contains(currentCityName) || currentCityName.contains(cities.get(i))){
                         locationCityName.setText(cities.get(i));
                         headerView.findViewById(R.id.ll_click_location_city).setOnClickListener(this);
                         break;
                    }
                    // This check comes after the match test, so the last entry can still match
                    // before the row is hidden.
                    if(i == cities.size()-1){
                         headerView.findViewById(R.id.ll_click_location_city).setVisibility(View.GONE);
                    }
               }

          }else {
               headerView.findViewById(R.id.ll_click_location_city).setVisibility(View.GONE);
          }
          hotCitiesLayout = headerView.findViewById(R.id.ll_hot_cities);
          hotCitiesBottomLine = headerView.findViewById(R.id.hot_cities_bottom_line);
          // Both stay hidden until showHotCities receives a non-empty list.
          hotCitiesLayout.setVisibility(View.GONE);
          hotCitiesBottomLine.setVisibility(View.GONE);

          hotCityAdapter = new HotCityAdapter(this);
          hotCityGrid = (GridView)headerView.findViewById(R.id.gv);
          hotCityGrid.setAdapter(hotCityAdapter);

          selectedCityLayout1 = (RelativeLayout)headerView.findViewById(R.id.rl_select_city1);
          selectedCityLayout2 = (RelativeLayout)headerView.findViewById(R.id.rl_select_city2);
          selectedCityLayout3 = (RelativeLayout)headerView.findViewById(R.id.rl_select_city3);
          selectedCityLayout4 = (RelativeLayout)headerView.findViewById(R.id.rl_select_city4);
          selectedCityLayout5 = (RelativeLayout)headerView.findViewById(R.id.rl_select_city5);
          selectedCityName1 = (TextView)headerView.findViewById(R.id.tv_city_name1);
          selectedCityName2 = (TextView)headerView.findViewById(R.id.tv_city_name2);
          selectedCityName3 = (TextView)headerView.findViewById(R.id.tv_city_name3);
          selectedCityName4 = (TextView)headerView.findViewById(R.id.tv_city_name4);
          selectedCityName5 = (TextView)headerView.findViewById(R.id.tv_city_name5);
          // Each slot's index matches a selectedCities index, and onClick removes that index when
          // its slot is tapped.
          selectedCityLayout1.setOnClickListener(this);
          selectedCityLayout2.setOnClickListener(this);
          selectedCityLayout3.setOnClickListener(this);
          selectedCityLayout4.setOnClickListener(this);
          selectedCityLayout5.setOnClickListener(this);

          nearCityLine1 = (LinearLayout)headerView.findViewById(R.id.ll_near_select_city_line1);
          nearCityLine2 = (LinearLayout)headerView.findViewById(R.id.ll_near_select_city_line2);
          nearCityName1 = (TextView)headerView.findViewById(R.id.tv_near_select_city1);
          nearCityName2 = (TextView)headerView.findViewById(R.id.tv_near_select_city2);
          nearCityName3 = (TextView)headerView.findViewById(R.id.tv_near_select_city3);
          nearCityName4 = (TextView)headerView.findViewById(R.id.tv_near_select_city4);
          nearCityName5 = (TextView)headerView.findViewById(R.id.tv_near_select_city5);
          nearCityName1.setOnClickListener(this);
          nearCityName2.setOnClickListener(this);
          nearCityName3.setOnClickListener(this);
          nearCityName4.setOnClickListener(this);
          nearCityName5.setOnClickListener(this);

          // In single mode the picked and recent sections are hidden and never refreshed, because
          // only addSelectedCity and onClick slot taps refresh them.
          if(isSelectCities) {
               refreshSelectedCityViews();
               refreshNearCityViews();
          }else {
               headerView.findViewById(R.id.ll_select_cities).setVisibility(View.GONE);
               headerView.findViewById(R.id.ll_near_select_city_parent).setVisibility(View.GONE);
          }

          return headerView;
     }

     /**
      * 刷新已选城市的UI
      */
     public void refreshSelectedCityViews() {
          // Row 1 holds slots 1 to 3 and row 2 holds slots 4 and 5, so with three picks or fewer
          // only row 1 shows. For example, four picks show both rows, fill slots 1 to 4 and hide
          // slot 5.
          if(selectedCities.size() == 0){
               locationLine1.setVisibility(View.GONE);
               locationLine2.setVisibility(View.GONE);
          }else {
               if(selectedCities.size()>0 && selectedCities.size()<=3){
                    locationLine1.setVisibility(View.VISIBLE);
                    locationLine2.setVisibility(View.GONE);
               }else {
                    locationLine1.setVisibility(View.VISIBLE);
                    locationLine2.setVisibility(View.VISIBLE);
               }
               // Fills the first n slots in list order, with n at most five because
               // addSelectedCity caps the list.
               for (int i = 0; i <selectedCities.size() ; i++) {
                    switch (i){
                         case 0:
                              selectedCityName1.setVisibility(View.VISIBLE);
                              selectedCityName1.setText(selectedCities.get(i));
                              break;
                         case 1:
                              selectedCityLayout2.setVisibility(View.VISIBLE);
                              selectedCityName2.setText(selectedCities.get(i));
                              break;
                         case 2:
                              selectedCityLayout3.setVisibility(View.VISIBLE);
                              selectedCityName3.setText(selectedCities.get(i));
                              break;
                         case 3:
                              selectedCityLayout4.setVisibility(View.VISIBLE);
                              selectedCityName4.setText(selectedCities.get(i));
                              break;
                         case 4:
                              selectedCityLayout5.setVisibility(View.VISIBLE);
                              selectedCityName5.setText(selectedCities.get(i));
                              break;
                    }
               }
               //未选中的城市布局设为不可见
               for (int i = 4; i >=selectedCities.size(); i--) {
                    switch (i) {
                         case 0:
                              selectedCityLayout1.setVisibility(View.INVISIBLE);
                              break;
                         case 1:
                              selectedCityLayout2.setVisibility(View.INVISIBLE);
                              break;
                         case 2:
                              selectedCityLayout3.setVisibility(View.INVISIBLE);
                              break;
                         case 3:
                              selectedCityLayout4.setVisibility(View.INVISIBLE);
                              break;
                         case 4:
                              selectedCityLayout5.setVisibility(View.INVISIBLE);
                              break;
                    }
               }
          }
     }

     /**
      * 刷新最近选择城市的UI
      */
     public void refreshNearCityViews(){
          // Uses the same three-and-two split of slots across two rows as the picked cities,
          // writes each recent name in order, then blanks every slot after the last one written.
          if(nearCities.size() == 0){
               nearCityLine1.setVisibility(View.GONE);
               nearCityLine2.setVisibility(View.GONE);
          }else if(nearCities.size()<=3){
               nearCityLine1.setVisibility(View.VISIBLE);
               nearCityLine2.setVisibility(View.GONE);
               for (int i = 0; i < nearCities.size(); i++) {
                    setNearCityText(i, false);
               }
          }else {
               nearCityLine1.setVisibility(View.VISIBLE);
               nearCityLine2.setVisibility(View.VISIBLE);
               for (int i = 0; i < nearCities.size(); i++) {
                    setNearCityText(i, false);
               }
          }
          // Example: with two recent cities nearSelectIndex ends at 1, so slots 4, 3 and 2 are
          // blanked. With five it ends at 4 and nothing is blanked.
          if(nearSelectIndex < 4) {
               for (int i = 4; i > nearSelectIndex; i--) {
                    setNearCityText(i, true);
               }
          }
          // Reset so that the next refresh measures the filled slots from zero.
          nearSelectIndex = 0;
     }

     /**
      * Maps index 0 to 4 onto the five recent-city views. With isSetEmpty it only clears the text.
      * Otherwise it records the index in nearSelectIndex and reads nearCities at that index. An
      * index outside 0 to 4 updates nearSelectIndex but changes no view.
      */
     public void setNearCityText(int position, boolean isSetEmpty){
          if(!isSetEmpty)
               nearSelectIndex = position;
          switch (position){
               case 0://最近选择位置0
                    if(isSetEmpty)
                         nearCityName1.setText("");
                    else
                         nearCityName1.setText(nearCities.get(position));
                    break;
               case 1:///最近选择位置1
                    if(isSetEmpty)
                         nearCityName2.setText("");
                    else
                         nearCityName2.setText(nearCities.get(position));
                    break;
               case 2:///最近选择位置2
                    if(isSetEmpty)
                         nearCityName3.setText("");
                    else
                         nearCityName3.setText(nearCities.get(position));
                    break;
               case 3:///最近选择位置3
                    if(isSetEmpty)
                         nearCityName4.setText("");
                    else
                         nearCityName4.setText(nearCities.get(position));
                    break;
               case 4:///最近选择位置4
                    if(isSetEmpty)
                         nearCityName5.setText("");
                    else
                         nearCityName5.setText(nearCities.get(position));
                    break;
          }
     }

     //显示热门城市
     public void showHotCities(JSONObject object) {
          // optJSONArray returns null when "list" is missing or is not an array, and either way
          // the hot section stays hidden.
          JSONArray array = object.optJSONArray("list");
          if (array == null) {
               hotCitiesLayout.setVisibility(View.GONE);
               hotCitiesBottomLine.setVisibility(View.GONE);
          } else {
               // Gson needs the TypeToken to build a List of HotCityBean, because a plain List
               // class would lose the element type.
               List<HotCityBean> hotCities = gson4.fromJson(array.toString(), new TypeToken<List<HotCityBean>>() {}.getType());
               if (hotCities.size() == 0) {
                    hotCitiesLayout.setVisibility(View.GONE);
                    hotCitiesBottomLine.setVisibility(View.GONE);
               } else {
                    hotCitiesLayout.setVisibility(View.VISIBLE);
                    hotCitiesBottomLine.setVisibility(View.VISIBLE);
                    // The hot-city click listener in initData later reads this same list back
                    // through getCities.
                    hotCityAdapter.setCities(hotCities);
                    hotCityAdapter.notifyDataSetChanged();
               }
          }
     }

     /**
      * 设置追加到选中城市之中
      */
     public void addSelectedCity(String cityName){
          // A null or empty name is ignored without a message. The checks then run in order:
          // duplicate, limit of five, then the 全国 rule.
          if(cityName != null && !cityName.equals("")) {
               if (selectedCities.contains(cityName)) {
                    Toast.makeText(MyApplication.instance, "不能重复选择同一城市", Toast.LENGTH_SHORT).show();
               } else if (selectedCities.size() >= 5) {
                    Toast.makeText(MyApplication.instance, "最多只能选择五个城市", Toast.LENGTH_SHORT).show();
               } else if (cityName.equals("全国") && selectedCities.size() > 0 || selectedCities.contains("全国")) {
                    Toast.makeText(MyApplication.instance, "选择全国只可单选", Toast.LENGTH_SHORT).show();
               } else {
                    selectedCities.add(cityName);
                    refreshSelectedCityViews();
                    //更新最近选城的数据
                    nearCities.remove(cityName);
                    nearCities.add(0, cityName);
                    if (nearCities.size() > 5) {
                         ArrayList<String> nearTemps = new ArrayList<>();
                         for (int i = 0; i < 5; i++) {
                              nearTemps.add(nearCities.get(i));
                         }
                         nearCities = nearTemps;
                    }
                    // Stored as JSON under "near_select_cities" in the "selected_cities" prefs,
                    // which onCreate reads back in multi mode.
                    String cities = gson4.toJson(nearCities);
                    SharedPrefsUtils.putString(MyApplication.instance, "selected_cities", "near_select_cities", cities);
                    //重新布局最近选城
                    refreshNearCityViews();
                    updateConfirmButton();
               }
          }
     }
     /**
      * 更新确定按钮
      */
     public void updateConfirmButton() {
          // The button is enabled only while something is picked, and its label shows the count,
          // for example "完成(3)" for three picks.
          if(selectedCities.size() >0){
               finishButton.setText("完成("+selectedCities.size()+")");
               finishButton.setEnabled(true);
               finishButton.setTextColor(0xff333333);
          }else {
               finishButton.setText("完成");
               finishButton.setEnabled(false);
               finishButton.setTextColor(0xff666666);
          }
     }
     @Override
     protected void initView() {
          searchInput = (EditText) findViewById(R.id.input_search_query);
          // Made non-focusable so that a tap opens the search screen through onClick instead of
          // raising the keyboard.
          searchInput.setFocusable(false);
          searchInput.setOnClickListener(this);
          cityListView = (ListView) findViewById(R.id.lv_city);
          finishButton = (TextView)findViewById(R.id.tv_finish_right);
          finishButton.setOnClickListener(this);
          // Read after onCreate has called loadCities on the same repository.
          allCities = CityRepository.getInstance().getCities();
          // Adding the header shifts every adapter row down by one list position, which the item
          // click handler undoes with position - 1.
          cityListView.addHeaderView(headerView = createHeaderView());
          cityListAdapter = new ChooseCityAdapter(this, allCities);
          cityListView.setAdapter(cityListAdapter);
          touchView = (TouchView) findViewById(R.id.touchview);
          // Single mode has no finish button, because a tap returns the city at once.
          if(!isSelectCities) {
               finishButton.setVisibility(View.GONE);
          }else {
               updateConfirmButton();
          }
          centerLetterView = (TextView) findViewById(R.id.tv_center);
          centerLetterView.setBackgroundResource(R.drawable.shape_grayconner_whitefill_3conner);
     }

     @Override
     protected void initData() {
          findViewById(R.id.img_public_left).setOnClickListener(this);
          touchView.setOnSelectedPositionListener(new TouchView.OnSelectedPositionListener() {
               @Override
               public void onTouchStart() {
                    centerLetterView.setVisibility(View.VISIBLE);
               }
               @Override
               public void onTouchEnd() {
                    centerLetterView.setVisibility(View.INVISIBLE);
               }
               @Override
               public void onPositionChanged(int selectedPosition) {
                    Log.e("positionAA", " position  " + selectedPosition);
                    // Clamps the TouchView index into 0 to 22, the shared length of
                    // sectionPositions and sectionLetters. For example, index 30 becomes 22, which
                    // jumps to position 348 and shows "Z".
                    if (selectedPosition > sectionPositions.length-1) {
                         selectedPosition = sectionPositions.length-1;
                    }
                    if (selectedPosition < 0) {
                         selectedPosition = 0;
                    }
                    cityListView.setSelection(sectionPositions[selectedPosition]);
                    centerLetterView.setText(sectionLetters[selectedPosition]);
               }
          });

          cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the header, and one-character entries are ignored in both
                    // modes.
                    if(position != 0) {//不是头布局
                         String cityName = allCities.get(position-1);
                         if (isSelectCities ) {//多选
                              if(cityName.length() != 1) {
                                   //将点击的城市标为主题色
                                   int index = cityListView.getFirstVisiblePosition();
                                   View itemView = cityListView.getChildAt(position - index);
                                   if (itemView != null) {
                                        TextView centerNameView = (TextView)itemView.findViewById(R.id.cityName);
                                        if (centerNameView != null) {
                                             centerNameView.setTextColor(getResources().getColor(R.color.theme_color));
                                        }
                                   }
                                   addSelectedCity(cityName);
                              }
                         } else {//单选
                              if(cityName.length() != 1)
                                   finishWithCity(cityName);
                         }
                    }
               }
          });
          // A hot-city tap uses the bean's city field and follows the same single or multi path as
          // a list tap.
          hotCityAdapter.setOnCityClickListener(new HotCityAdapter.OnCityClickListener() {
               @Override
               public void onCityClick(int position) {
                    List<HotCityBean> hotCities = hotCityAdapter.getCities();
                    if(hotCities != null){
                         String cityName = hotCities.get(position).city;
                         if (isSelectCities) {
                              addSelectedCity(cityName);
                         }else {
                              finishWithCity(cityName);
                         }
                    }
               }
          });

     }

     @Override
     protected void loadData() {
          // Sends an empty parameter map with the hot-city list path through the presenter.
          Map<String, Object> params = new HashMap<>();
          ((ChooseCityPresenter) model).startRequest(params, "amaldar/getHotCityList");
     }
     //关闭选择城市界面，并把选中城市名返回给调用Activity
     public void finishWithCity(String cityName){
          // Returns the single pick under the "city" key with RESULT_OK, then closes.
          Intent data = new Intent();
          Bundle bundle = new Bundle();
          bundle.putString("city", cityName);
          data.putExtras(bundle);
          setResult(RESULT_OK, data);
          finish();
     }
     //关闭选择城市界面，并把选中城市名list返回给调用Activity
     public void finishWithCities(ArrayList<String> allCities){
          Intent data = new Intent();
          Bundle bundle = new Bundle();
          // Returns the picks as a Serializable ArrayList under the "cities" key.
          bundle.putSerializable("cities", allCities);
          data.putExtras(bundle);
          setResult(RESULT_OK, data);
          finish();
     }

     public void showTipDialog(String tip, String mTip) {
          // The dialog cannot be dismissed by a back press or an outside tap, so the user must
          // press one of its two buttons.
          final LogoutDialog dialog = new LogoutDialog(this, tip, mTip, "前往开启", "取消", false);
          dialog.setCanceledOnTouchOutside(false);
          dialog.setCancelable(false);
          dialog.setListener(new LogoutDialog.OnLogoutClickListener() {
               @Override
               public void onSelect(int id) {
                    // tv_nologout opens the system location settings and tv_logout only dismisses,
                    // and both paths close the dialog.
                    switch (id){
                         case R.id.tv_logout:
                              dialog.dismiss();
                              break;
                         case R.id.tv_nologout:
                              Intent intent = new Intent();
                              intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                              startActivity(intent);
                              dialog.dismiss();
                              break;
                    }
               }
          });
          dialog.show();
     }
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // 911 matches the request code used to launch the search screen in onClick. Only data
          // being null is checked here, not resultCode.
          if( requestCode == 911 && data != null){//城市搜索页面返回
               String cityName = data.getExtras().getString("city");
               if(isSelectCities) {
                    addSelectedCity(cityName);
               }else {
                    finishWithCity(cityName);
               }
          }
     }
     @Override
     public void onClick(View view) {
          // The finish and search branches return, and the back branch calls finish(). Every
          // branch except those two returns falls through to the add-or-finish step below with
          // cityName, which stays null after a slot removal or a back tap. In multi mode
          // addSelectedCity ignores a null name.
          int id = view.getId();
          String cityName = null;
          if(id == R.id.img_public_left){
               finish();
          }else if(id == R.id.input_search_query){
               startActivityForResult(new Intent(this, SelectedCityActivity.class), 911);
               return;
          }else if(id == R.id.tv_finish_right ) {
               // Saves the picks under saveTag only when they were loaded from prefs, not when the
               // caller passed its own list.
               String cities = gson4.toJson(selectedCities);
               if (passedCities == null) {
                    SharedPrefsUtils.putString(MyApplication.instance, "selected_cities", saveTag, cities);
               }
               finishWithCities(selectedCities);
               return;
          }else if(id == R.id.ll_click_location_city){
               if(locationCityName != null)
                    cityName = locationCityName.getText().toString();
          }else if(id == R.id.tv_near_select_city1){
               cityName = nearCityName1.getText().toString();
          }else if(id == R.id.tv_near_select_city2){
               cityName = nearCityName2.getText().toString();
          }else if(id == R.id.tv_near_select_city3){
               cityName = nearCityName3.getText().toString();
          }else if(id == R.id.tv_near_select_city4){
               cityName = nearCityName4.getText().toString();
          }else if(id == R.id.tv_near_select_city5){
               cityName = nearCityName5.getText().toString();
          }else if(id == R.id.rl_select_city1){
               // Guards against tapping a slot past the end of the list. get or remove then throws
               // IndexOutOfBoundsException, which is caught and printed.
               try {
                    setCityTextNormal(selectedCities.get(0));//设置文本颜色正常
                    selectedCities.remove(0);
                    refreshSelectedCityViews();
                    updateConfirmButton();
               }catch (Exception e){
                    e.printStackTrace();
               }
          }else if(id == R.id.rl_select_city2){
               try {
                    setCityTextNormal(selectedCities.get(1));//设置文本颜色正常
                    selectedCities.remove(1);
                    refreshSelectedCityViews();
                    updateConfirmButton();
               }catch (Exception e){
                    e.printStackTrace();
               }
          }else if(id == R.id.rl_select_city3){
               try {
                    setCityTextNormal(selectedCities.get(2));//设置文本颜色正常
                    selectedCities.remove(2);
                    refreshSelectedCityViews();
                    updateConfirmButton();
               }catch (Exception e){
                    e.printStackTrace();
               }
          }else if(id == R.id.rl_select_city4){
               try {
                    setCityTextNormal(selectedCities.get(3));//设置文本颜色正常
                    selectedCities.remove(3);
                    refreshSelectedCityViews();
                    updateConfirmButton();
               }catch (Exception e){
                    e.printStackTrace();
               }
          }else if(id == R.id.rl_select_city5){
               try {
                    setCityTextNormal(selectedCities.get(4));//设置文本颜色正常
                    selectedCities.remove(4);
                    refreshSelectedCityViews();
                    updateConfirmButton();
               }catch (Exception e){
                    e.printStackTrace();
               }
          }
          // Handles the located-city and recent-city taps, which set cityName above.
          if(isSelectCities) {
               addSelectedCity(cityName);
          }else {
               finishWithCity(cityName);
          }
     }
     //设置城市列表与删除的item相同cityName的TextView颜色为正常
     public void setCityTextNormal(String cityName){
          // Walks only the rows currently attached to the ListView, and matches by exact text
          // against the removed name.
          for (int i = 0; i < cityListView.getChildCount(); i++) {
               View itemView = cityListView.getChildAt(i);
               TextView centerNameView = (TextView)itemView.findViewById(R.id.cityName);
               if(centerNameView != null && centerNameView.getText().toString().equals(cityName))
                    centerNameView.setTextColor(getResources().getColor(R.color.color_333333));
          }
     }
     /**
      * Non-null means the caller supplied the starting picks, and in that case finishing does not
      * write them back to prefs.
      */
     private ArrayList<String> passedCities;
     public ArrayList<String> nearCities = new ArrayList<>();//最新选取的城市
     @Override
     public void onCreate(Bundle savedInstanceState) {
          Intent intent = getIntent();
          // Every extra is read before super.onCreate, so mode and picks are set before any view
          // code in this class reads them.
          isSelectCities = intent.getBooleanExtra("isSelectCities", false);
          currentCityName = intent.getStringExtra("CityName");
          saveTag = intent.getStringExtra("cities_save_tag");
          passedCities = (ArrayList<String>)intent.getSerializableExtra("cities_list");
          if(isSelectCities) {
               if (passedCities == null) {
                    // An empty string means nothing is stored under saveTag, so selectedCities
                    // keeps its empty list.
                    String selectedCityStr = SharedPrefsUtils.getString2(MyApplication.instance, "selected_cities", saveTag);
                    if (!selectedCityStr.equals(""))
                         selectedCities = gson4.fromJson(selectedCityStr, new TypeToken<ArrayList<String>>() {}.getType());
                    // With no saved picks, the current city becomes the first pick.
                    if (selectedCities.size() == 0 && !currentCityName.equals(""))
                         selectedCities.add(currentCityName);
               } else {
                    selectedCities = passedCities;
               }
               String nearStr = SharedPrefsUtils.getString2(MyApplication.instance, "selected_cities", "near_select_cities");
               if (!nearStr.equals(""))
                    nearCities = gson4.fromJson(nearStr, new TypeToken<ArrayList<String>>() {}.getType());
          }
          // Loaded before super.onCreate, because initView and createHeaderView read getCities.
          CityRepository.getInstance().loadCities();//加载所有的城市列表
          super.onCreate(savedInstanceState);
          // onResume refreshes this flag on each resume, but this first check reads whatever value
          // it holds at creation.
          if(!MyApplication.locationEnabled)
               showTipDialog("温馨提示", "系统检测到未开启GPS定位\n" +
                       "是否开启？");
     }
     @Override
     public int getLayoutId() {
          return R.layout.choosecity;
     }
     private boolean gpsEnabled = false;
     @Override
     protected void onDestroy() {
          // gpsEnabled becomes true the first time onResume sees the GPS provider on, and it is
          // never set back to false. On leaving, the main screen's presenter is asked to recheck
          // the location permission when that screen still exists.
          if(gpsEnabled && MainActivity.instance != null)
               ((MainPresenter) MainActivity.instance.model).checkLocationPermission();
          super.onDestroy();
     }

     @Override
     protected void onResume() {
          super.onResume();
          // Re-reads the GPS provider state on each resume, so a return from the settings screen
          // opened by the dialog updates the shared flag.
          LocationManager lm=(LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
          boolean b=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
          if(b){
               MyApplication.locationEnabled = true;
               gpsEnabled = true;
          }else {
               MyApplication.locationEnabled = false;
          }
     }
}
