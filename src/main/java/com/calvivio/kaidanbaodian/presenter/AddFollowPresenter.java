/*
 * Marks which of six follow-up result options on the add-follow screen is selected and records the
 * choice on the activity. highlightSelected pairs each result TextView with its background
 * ImageView by list index and restyles all six on every call.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.AddFollowActivity;

import java.util.ArrayList;

public class AddFollowPresenter extends RequestGroup<AddFollowActivity> {

    public AddFollowPresenter(AddFollowActivity dataRef) {
        super(dataRef);
    }

    public void highlightSelected(String currentLabel) {
        // The label is stored even when no option's text matches it.
        dataRef.get().label = currentLabel;

        ArrayList<TextView> connectResults = new ArrayList<>();
        connectResults.add(dataRef.get().connectResult1);
        connectResults.add(dataRef.get().connectResult2);
        connectResults.add(dataRef.get().connectResult3);
        connectResults.add(dataRef.get().connectResult4);
        connectResults.add(dataRef.get().connectResult5);
        connectResults.add(dataRef.get().connectResult6);

        ArrayList<ImageView> connectResultsBg = new ArrayList<>();
        connectResultsBg.add(dataRef.get().connectResult1Bg);
        connectResultsBg.add(dataRef.get().connectResult2Bg);
        connectResultsBg.add(dataRef.get().connectResult3Bg);
        connectResultsBg.add(dataRef.get().connectResult4Bg);
        connectResultsBg.add(dataRef.get().connectResult5Bg);
        connectResultsBg.add(dataRef.get().connectResult6Bg);

        // Matching is by exact text. The matching option gets white text and the focus background;
        // every other option gets gray text and the plain background. If two options share the
        // text, both light up, and if none match, all six are reset.
        for (int i = 0; i < connectResults.size(); i++) {
            if (connectResults.get(i).getText().toString().equals(currentLabel)) {
                connectResults.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_ffffff));
                connectResultsBg.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                connectResults.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                connectResultsBg.get(i).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }
}
