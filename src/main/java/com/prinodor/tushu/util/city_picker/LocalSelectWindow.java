/*
 * Popup with three linked wheels for province, city and district, filled from the province.json
 * asset. The constructor first parses the JSON into a province list and two maps, province to
 * cities and city to districts, then builds one adapter per wheel. Changing listeners keep the
 * current names in step and enlarge the selected row's text. When a higher wheel stops scrolling,
 * the lists below it are refilled from the maps and reset to their first item. The finish button
 * hands the three names, joined with no separator, to the registered listener and closes the
 * popup.
 */
package com.prinodor.tushu.util.city_picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinodor.tushu.R;
import com.prinodor.tushu.data.AddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  选择地址弹窗
 */
public class LocalSelectWindow extends PopupWindow {
    private Context mContext;
    private View mLayout;

    private WheelView wvProvince;
    private WheelView mvCity;
    private WheelView mvArea;
    private TextView mTvClose, mTvOk;

    /**
     * Province names in JSON order; this list backs the province adapter and is not changed after
     * construction.
     */
    private List<String> mProvinceDatas;
    /**
     * Backing lists for the city and district adapters; they are cleared and refilled in place, so
     * each adapter keeps pointing at the same object.
     */
    private List<String> mCityDatas = new ArrayList<>();
    private List<String> mAreaDatas = new ArrayList<>();
    /**
     * key - 省 value - 市
     */
    private Map<String, List<String>> mCitisDatasMap = new HashMap<>();
    /**
     * key - 市 values - 区
     */
    private Map<String, List<String>> mDistrictDatasMap = new HashMap<>();
    /**
     * key - 区 values - 邮编
     */
    private Map<String, String> mZipcodeDatasMap = new HashMap<>();

    /**
     * 当前省的名称
     */
    private String mCurrentProvince;
    /**
     * 当前市的名称
     */
    private String mCurrentCity;
    /**
     * 当前区的名称
     */
    private String mCurrentArea;

    private AddressTextAdapter mProvinceAdapter;
    private AddressTextAdapter mCityAdapter;
    private AddressTextAdapter mAreaAdapter;

    /**
     * Passed to every adapter and used by setTextviewSize.
     */
    private int maxsize = 18;
    private int minsize = 15;

    /**
     * Address callback interface
     */
    public interface OnAddressCListener {
        public void onClick(String str);
    }

    /**
     * Null until setAddresskListener is called; in that case the finish button only closes the
     * popup.
     */
    private OnAddressCListener onAddressCListener;

    /**
     * Address callback event
     */
    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }


    /**
     * Constructor
     *
     * @param mContext the current context
     */
    public LocalSelectWindow(final Context mContext) {
        super();
        this.mContext = mContext;

        //先加载地址
        loadAddressJsonData();

        // Parsing has to finish before this point: the adapters below read mProvinceDatas, and the
        // first city and district lists are looked up by the current names it set.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(R.layout.layout_pick_address_window, null);

        wvProvince = mLayout.findViewById(R.id.province);
        mvCity = mLayout.findViewById(R.id.city);
        mvArea = mLayout.findViewById(R.id.area);
        mTvClose = mLayout.findViewById(R.id.tvClose);
        mTvOk = mLayout.findViewById(R.id.tvFinish);


        mTvClose.setOnClickListener(itemListener);
        mTvOk.setOnClickListener(itemListener);

        //设置省级地址
        mProvinceAdapter = new AddressTextAdapter(mContext, mProvinceDatas, 1, maxsize, minsize);
        // Each wheel shows three rows and starts on its first item, matching the first province,
        // city and district picked during parsing.
        wvProvince.setVisibleItems(3);
        wvProvince.setViewAdapter(mProvinceAdapter);
        wvProvince.setCurrentItem(0);
        //设置市级地址
        mCityDatas.addAll(mCitisDatasMap.get(mCurrentProvince));
        // The city list starts as the cities of the first province, and the district list as the
        // districts of that province's first city.
        mCityAdapter = new AddressTextAdapter(mContext, mCityDatas, 1, maxsize, minsize);
        mvCity.setVisibleItems(3);
        mvCity.setViewAdapter(mCityAdapter);
        mvCity.setCurrentItem(0);
        //设置区级地址
        mAreaDatas.addAll(mDistrictDatasMap.get(mCurrentCity));
        mAreaAdapter = new AddressTextAdapter(mContext, mAreaDatas, 1, maxsize, minsize);
        mvArea.setVisibleItems(3);
        mvArea.setViewAdapter(mAreaAdapter);
        mvArea.setCurrentItem(0);


        // Runs as the position moves; only the current name and text sizes change here, while the
        // lower wheels wait for scrolling to finish.
        wvProvince.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) mProvinceAdapter.getItemText(wheelView.getCurrentItem());
                mCurrentProvince = currentText;
                setTextviewSize(currentText, mProvinceAdapter);
            }
        });
        wvProvince.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mProvinceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mProvinceAdapter);
                mCityDatas.clear();
                // mCurrentProvince was already updated by the changing listener, so these cities
                // belong to the item the wheel came to rest on. The current city and district are
                // reset to the first entries so that the names reported on finish match the rows
                // the lower wheels move to.
                mCityDatas.addAll(mCitisDatasMap.get(mCurrentProvince));
                // On an empty list the previous current name is kept.
                if (mCityDatas.size() > 0) mCurrentCity = mCityDatas.get(0);
                mAreaDatas.clear();
                mAreaDatas.addAll(mDistrictDatasMap.get(mCurrentCity));
                if (mAreaDatas.size() > 0) mCurrentArea = mAreaDatas.get(0);

                // The lists were changed in place, so these calls notify the adapters; the wheels
                // are then redrawn and moved back to their first row.
                mCityAdapter.setList(mCityDatas);
                mAreaAdapter.setList(mAreaDatas);

                mvCity.invalidateWheel(true);
                mvArea.invalidateWheel(true);

                mvCity.setCurrentItem(0);
                mvArea.setCurrentItem(0);
            }
        });


        mvCity.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) mCityAdapter.getItemText(wheelView.getCurrentItem());
                mCurrentCity = currentText;
                setTextviewSize(currentText, mCityAdapter);
            }
        });
        mvCity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Same refill as the province wheel, one level down: only the district list and
                // name are reset, and the province stays as it is.
                String currentText = (String) mCityAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mCityAdapter);
                mAreaDatas.clear();
                mAreaDatas.addAll(mDistrictDatasMap.get(mCurrentCity));
                if (mAreaDatas.size() > 0) mCurrentArea = mAreaDatas.get(0);
                mAreaAdapter.setList(mAreaDatas);
                mvArea.invalidateWheel(true);
                mvArea.setCurrentItem(0);
            }
        });


        mvArea.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) mAreaAdapter.getItemText(wheelView.getCurrentItem());
                mCurrentArea = currentText;
                setTextviewSize(currentText, mAreaAdapter);
            }
        });
        mvArea.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // No wheel depends on the district, so stopping here only updates text sizes.
                String currentText = (String) mAreaAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mAreaAdapter);

            }
        });


        // 设置视图
        this.setContentView(mLayout);
        // 设置窗口宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key events such as back.
        this.setFocusable(true);
        // 加载动画
        mLayout.setAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.anim_share_window));
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch's y within mLayout with the top of the rlLocal panel: with a
                // top of 600, a release at y 350 dismisses, while one at 700 does not. Returning
                // true consumes every touch on the root, including presses and moves that never
                // dismiss.
                int height = mLayout.findViewById(R.id.rlLocal).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it. With province "A", city "B" and district "C" the callback receives
     * "ABC".
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view == mTvClose)
                dismiss();
            if (view == mTvOk) {
                if (onAddressCListener != null) {
                    onAddressCListener.onClick(mCurrentProvince + mCurrentCity + mCurrentArea);
                }
                dismiss();
            }

        }
    };

    /**
     * Walks the views that the adapter returns from getTestViews and sizes each one by its text:
     * with the current name "B", rows reading "B" get maxsize 18 and all other rows get minsize
     * 15. A matching name is found by text, so every row with that text is enlarged.
     */
    public void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        TextView textvew = null;
        for (int i = 0; i < size; i++) {
            textvew = (TextView) arrayList.get(i);
            if (curriteItemText.equals(textvew.getText().toString())) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }

    /**
     * Builds the province list and the two lookup maps from the asset, and sets the starting
     * province, city and district to the first entry at each level.
     */
    private void loadAddressJsonData(){
        // Read data from assets
        String json = getFromAssets("province.json");

        //Convert JSON to bean using Gson
        Gson gson = new Gson();
        List<AddressBean> dataList = gson.fromJson(json, new TypeToken<List<AddressBean>>(){}.getType());
        // The default names are set only when the first province, and then its first city, exist;
        // otherwise they stay null.
        if(dataList != null && !dataList.isEmpty()){
            //设置省
            mCurrentProvince = dataList.get(0).getName();
            List<AddressBean.CityBean> cityList = dataList.get(0).getCity();
            if(cityList != null && !cityList.isEmpty()){
                //设置市
                mCurrentCity = cityList.get(0).getName();

                //设置区
                List<String> areaList = cityList.get(0).getArea();

                mCurrentArea = areaList.get(0);
            }
        }

        mProvinceDatas = new ArrayList<>();
        // Each province's city names go into mCitisDatasMap under the province name, and each
        // city's district names go into mDistrictDatasMap under the city name.
        for(int i=0;i<dataList.size();i++){
            //遍历省份
            mProvinceDatas.add(dataList.get(i).getName());

            //遍历该省份的所有城市
            List<AddressBean.CityBean> cityList = dataList.get(i).getCity();
            List<String> city_name_list = new ArrayList<>();
            for(int j=0;j<cityList.size();j++){
                //遍历市级地址
                city_name_list.add(cityList.get(j).getName());

                //遍历区县级地址
                List<String> district_name_list = cityList.get(j).getArea();
                DistrictModel[] districtInfoLies = new DistrictModel[district_name_list.size()];
                List<String> district_data_list = new ArrayList<>();
                for(int k=0;k<district_name_list.size();k++){
                    DistrictModel districtInfoBean = new DistrictModel(district_name_list.get(k),"");
                    // Every district is mapped to an empty string.
                    mZipcodeDatasMap.put(district_name_list.get(k),"");
                    districtInfoLies[k] = districtInfoBean;
                    district_data_list.add(districtInfoBean.getName());
                }
                // Keyed only by city name, so a later city with the same name in another province
                // replaces the earlier district list.
                mDistrictDatasMap.put(city_name_list.get(j),district_data_list);
            }
            mCitisDatasMap.put(dataList.get(i).getName(),city_name_list);
        }

    }

    /**
     * Reads the asset with the platform default charset and joins its lines with no line breaks.
     * On IOException the stack trace is printed and whatever was read so far is returned, which
     * may be an empty string.
     */
    public String getFromAssets(String fileName) {
        StringBuilder Result = new StringBuilder();
        AssetManager manager = mContext.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(manager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                Result.append(line);
            }
            return Result.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result.toString();
    }
}
