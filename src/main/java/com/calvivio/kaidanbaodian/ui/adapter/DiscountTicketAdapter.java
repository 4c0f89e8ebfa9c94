/*
 * Binds DiscountTicketBean items into ticket cards in a BaseQuickAdapter list. Each card shows its
 * dates, a threshold line, a selection mark, an optional section title and a status icon chosen
 * from the isCanUse, used and isLate flags. Each card also has a collapsible usage-notes panel
 * whose open height is copied from a watcher view that holds the same summary text. convert
 * measures the watcher at once or, if it is not laid out yet, registers a one-shot layout listener
 * kept in the watcher's tag. updateReadMeLayout applies the bean's isReadMeOpen and scaleHeight
 * without animation, and the bottom-bar click toggles the flag and animates the height. Open state
 * and height live on the bean, so they survive view recycling.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.DiscountTicketBean;
import com.calvivio.kaidanbaodian.utils.AnimationUtil;
import com.calvivio.kaidanbaodian.utils.utilViews.MarqueeTextView;

import java.util.List;

public class DiscountTicketAdapter extends BaseQuickAdapter<DiscountTicketBean, BaseViewHolder> {
    public DiscountTicketAdapter(int layoutResId, List<DiscountTicketBean> data) {
        super(layoutResId, data);
    }

    /**
     * Open gives the full measured height and an arrow turned 180 degrees; closed gives zero
     * height and an arrow at 0. It reads only the bean, so convert and the deferred layout
     * listener can both call it. If scaleHeight is still 0, an open panel stays collapsed until
     * the listener fills it in.
     */
    public void updateReadMeLayout(BaseViewHolder helper, DiscountTicketBean bean){
        ViewGroup.LayoutParams params = helper.getView(R.id.ll_read_me_layout).getLayoutParams();

        if (bean.isReadMeOpen){
            helper.getView(R.id.iv_use_rule_icon).setRotation(180);
            params.height = bean.scaleHeight;
        }else {
            helper.getView(R.id.iv_use_rule_icon).setRotation(0);
            params.height = 0;
        }
        // Setting the params back on the view makes it request a new layout; changing the height
        // field alone would not.
        helper.getView(R.id.ll_read_me_layout).setLayoutParams(params);
    }
    @Override
    protected void convert(final BaseViewHolder  helper, final DiscountTicketBean bean, int position) {
        // The watcher gets the same summary as the visible notes text, so its height equals the
        // expanded panel's height.
        helper.setText(R.id.tv_read_me_watcher,bean.summary);

        helper.setText(R.id.tv_read_me,bean.summary);

        // Only the text before the first space is shown, so a value "A B" shows "A". A string with
        // no space is shown whole.
        helper.setText(R.id.tv_can_use_this_ticket_start_time,bean.dateTime.split(" ")[0]);
        helper.setText(R.id.tv_can_use_this_ticket_last_time,bean.expireTime.split(" ")[0]);
        helper.setText(R.id.tv_ticket_right_first_line,bean.name);
        // ticketType 0 is labelled as a first-recharge ticket. Every other type shows its
        // threshold, so a threshold of 100 gives "充值满100使用".
        if (bean.ticketType == 0){
            helper.setText(R.id.tv_ticket_right_last_line,"首次充值使用");
        }else {
            helper.setText(R.id.tv_ticket_right_last_line,"充值满"+bean.threshold+"使用");
        }

        MarqueeTextView money = (MarqueeTextView) helper.getView(R.id.tv_money);
        // Appending "" turns the numeric amount into text.
        money.setText(bean.num+"");
        money.disableSystemFocus();

        if (bean.isSelected){
            helper.setVisible(R.id.iv_select_img,true);
        }else {
            helper.setVisible(R.id.iv_select_img,false);
        }

        // An empty itemTitleStr hides the title row; any other value shows the row with that text.
        if (bean.itemTitleStr.equals("")){
            helper.getView(R.id.rl_discount_item_title).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.rl_discount_item_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_discount_item_title,bean.itemTitleStr);
        }

        // isCanUse 1 shows the icon, a dark title and the "get" background. Other values give a
        // grey title and the "not get" background, and leave the icon's visibility to the later
        // steps.
        if (bean.isCanUse == 1){
            helper.getView(R.id.discount_ticket_icon).setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_ticket_right_first_line, MyApplication.instance.getResources().getColor(R.color.color_222222));
            helper.getView(R.id.iv_ticket_bg).setBackgroundResource(R.mipmap.discount_ticket_get_bg);
        }else {
            helper.setTextColor(R.id.tv_ticket_right_first_line, MyApplication.instance.getResources().getColor(R.color.color_999999));
            helper.getView(R.id.iv_ticket_bg).setBackgroundResource(R.mipmap.discount_ticket_not_get_bg);
        }


        // used 0 only swaps in the can-use image. Any other value shows the icon with the used
        // image.
        if (bean.used == 0)
            {
                helper.setBackgroundRes(R.id.discount_ticket_icon,R.mipmap.img_can_used);
            }else {
            helper.getView(R.id.discount_ticket_icon).setVisibility(View.VISIBLE);
                helper.setBackgroundRes(R.id.discount_ticket_icon,R.mipmap.img_used);
        }


        // This runs last, so it overrides the earlier steps: an expired ticket shows the passed
        // image and a grey title whatever its other flags are. Traced cases: isCanUse 0, used 0,
        // isLate 0 gives a hidden icon; isCanUse 1, used 0, isLate 0 gives a visible can-use
        // image; isCanUse 0, used 1, isLate 0 gives a visible used image. Every combination sets
        // visibility, so a recycled view keeps no stale icon state.
        if (bean.isLate == 0){
            if (bean.used == 0 && bean.isCanUse == 0){
                helper.getView(R.id.discount_ticket_icon).setVisibility(View.GONE);
            }
        }else {
            helper.getView(R.id.discount_ticket_icon).setVisibility(View.VISIBLE);
            helper.setBackgroundRes(R.id.discount_ticket_icon,R.mipmap.img_passed);
            helper.setTextColor(R.id.tv_ticket_right_first_line, MyApplication.instance.getResources().getColor(R.color.color_999999));
        }

        // Only the last item shows the bottom view.
        if (position == getItemCount()-1){
            helper.setVisible(R.id.discount_ticket_bottom,true);
        }else {
            helper.setVisible(R.id.discount_ticket_bottom,false);
        }

        // The height is 0 until the watcher has been laid out with this item's text. The layout
        // listener then fills it once, removes itself and reapplies the state.
        final View watcher = helper.getView(R.id.ll_read_me_layout_watcher);
        // A listener left from an earlier bind of this recycled view is removed first, so it
        // cannot write a height into the bean that view showed before.
        if (watcher.getTag() instanceof ViewTreeObserver.OnGlobalLayoutListener){
            watcher.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) watcher.getTag());
            watcher.setTag(null);
        }
        // A pending layout means the watcher's height still belongs to the old text. Storing 0
        // then forces the deferred measurement; otherwise the current height is used directly.
        bean.scaleHeight = watcher.isLayoutRequested() ? 0 : watcher.getHeight();

        if (bean.scaleHeight == 0){
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    watcher.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // If the tag no longer points at this listener, the view has been rebound
                    // since registration. The listener then only removes itself and stops.
                    if (watcher.getTag() != this){
                        return;
                    }
                    watcher.setTag(null);
                    // This keeps a height that was already set, for example by the click handler
                    // before the layout pass.
                    if (bean.scaleHeight == 0){
                        bean.scaleHeight = watcher.getHeight();
                        updateReadMeLayout(helper,bean);
                    }
                }
            };
            watcher.setTag(listener);
            watcher.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }

        // The state is applied at once even while the height is 0, so a closed panel collapses
        // immediately and an open one waits for the listener.
        updateReadMeLayout(helper,bean);

        // Each click reads the watcher height again before animating, so the toggle uses the
        // current text's height. The arrow is set first, then the panel animates from that height
        // to 0, or back, with a duration of 200.
        helper.setOnClickListener(R.id.ll_bottom_tvs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.scaleHeight = helper.getView(R.id.ll_read_me_layout_watcher).getHeight();
                if (bean.isReadMeOpen){
                    bean.isReadMeOpen = false;
                    helper.getView(R.id.iv_use_rule_icon).setRotation(0);
                    AnimationUtil.animateHeight(bean.scaleHeight,0, 200, helper.getView(R.id.ll_read_me_layout),new LinearLayout(helper.getView(R.id.ll_read_me_layout).getContext()));
                }else {
                    bean.isReadMeOpen =  true;
                    helper.getView(R.id.iv_use_rule_icon).setRotation(180);
                    AnimationUtil.animateHeight(0, bean.scaleHeight, 200, helper.getView(R.id.ll_read_me_layout),new LinearLayout(helper.getView(R.id.ll_read_me_layout).getContext()));
                }
            }
        });

        // These ids are registered through the library's child-click mechanism, so taps on them
        // reach the adapter's item-child click listener instead of being handled here.
        helper.addOnClickListener(R.id.ticket_click_area);
        helper.addOnClickListener(R.id.rl_ticket_left);
    }
}
