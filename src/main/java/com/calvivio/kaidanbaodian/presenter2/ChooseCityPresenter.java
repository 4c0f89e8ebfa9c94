/*
 * Relays the "amaldar/getHotCityList" response to the city chooser: success JSON goes to the
 * activity's showHotCities, and a failure shows the throwable's message as a toast. Responses for
 * other paths are ignored, and no loading state is managed here.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;

import org.json.JSONObject;

public class ChooseCityPresenter extends ResponseCallback<ChooseCityActivity> {
    public ChooseCityPresenter(ChooseCityActivity dataRef) {
        super(dataRef);
    }

    @Override
    public void onError(Throwable throwable, String path) {
        if(path.equals("amaldar/getHotCityList")) {
            Toast.makeText(MyApplication.instance,""+throwable.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonData, String path, BaseCallBackBean requestBean) {
        if(path.equals("amaldar/getHotCityList")){
            dataRef.get().showHotCities(jsonData);
        }
    }
}
