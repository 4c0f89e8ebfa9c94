// Stand-in for MagicIndicator's IPagerIndicator: the mark under the tab titles; it is told where the
// titles are and follows the page scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The bounds of each title, in the navigator's content coordinates. */
    void onPositionDataProvide(List<Rect> positions);
}
