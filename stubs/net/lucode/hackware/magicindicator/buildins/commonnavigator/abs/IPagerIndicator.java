// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /**
     * Gets title views; the library passes PositionData.
     */
    void onPageScrolled(List<View> titleViews, int position, float positionOffset);
}
