// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * No onEnter or onLeave callbacks.
 */
public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
