/*
 * Shows a bottom dialog of up to three linked lists (provinces, the chosen province's getSeconds()
 * cities, the chosen city's getThirds() counties) and hands the chosen trio to the listener on
 * confirm. makeContent fills the lists from the top down, each one from the row selected in the
 * list above. A tap on a higher list refills every list below it, starting at row 0. Preselection,
 * hiding and the listener are read only when the dialog is built or confirmed, so they must be set
 * before show().
 */
package com.melvetia.commissionshop.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.melvetia.commissionshop.entity.City;
import com.melvetia.commissionshop.entity.County;
import com.melvetia.commissionshop.entity.Province;
import com.melvetia.commissionshop.entity.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Linked province / city / county lists: choosing a province refills the cities, choosing a city
 * refills the counties.
 */
public class AddressPicker extends BasePicker {
    /**
     * Indexed directly by the province column's selected row; names() keeps this order so row and
     * entity indices match.
     */
    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    /**
     * Matched by name when the lists are built; a name that is not found leaves that list on its
     * first row.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private OnAddressPickListener onAddressPickListener;
    private Column provinceColumn;
    private Column cityColumn;
    private Column countyColumn;

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /**
     * With the county list hidden the listener gets a null county.
     */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    @Override
    protected View makeContent() {
        LinearLayout row = new LinearLayout(activity);
        countyColumn = new Column();
        cityColumn = new Column() {
            @Override
            protected void onSelected(int index) {
                // A new city carries no county choice, so the county list restarts at row 0.
                fillCounties(0);
            }
        };
        provinceColumn = new Column() {
            @Override
            protected void onSelected(int index) {
                // Cities come first because fillCounties reads the city through
                // cityColumn.selected, which fillCities has just reset to 0.
                fillCities(0);
                fillCounties(0);
            }
        };
        // Each fill reads the selection of the list above it, so this order is required. Example:
        // provinces [A, B] with selectedProvince "B" select row 1, so the cities are built from B.
        provinceColumn.setItems(names(provinces), indexOf(provinces, selectedProvince));
        fillCities(indexOf(province().getSeconds(), selectedCity));
        fillCounties(indexOf(city().getThirds(), selectedCounty));

        row.addView(provinceColumn.view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        row.addView(cityColumn.view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        row.addView(countyColumn.view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // GONE frees the space, so the remaining equal-weight columns share the width; hidden
        // lists are still filled and keep a selection.
        provinceColumn.view.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        countyColumn.view.setVisibility(hideCounty ? View.GONE : View.VISIBLE);
        return row;
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null) {
            List<County> counties = city().getThirds();
            // The column index is valid here because the county column was filled from this same
            // city's getThirds().
            County county = hideCounty || counties.isEmpty() ? null : counties.get(countyColumn.selected);
            onAddressPickListener.onAddressPicked(province(), city(), county);
        }
    }

    private Province province() {
        return provinces.get(provinceColumn.selected);
    }

    private City city() {
        return province().getSeconds().get(cityColumn.selected);
    }

    private void fillCities(int selected) {
        cityColumn.setItems(names(province().getSeconds()), selected);
    }

    private void fillCounties(int selected) {
        countyColumn.setItems(names(city().getThirds()), selected);
    }

    private static List<String> names(List<? extends WheelItem> items) {
        List<String> names = new ArrayList<>();
        for (WheelItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Returns the first item whose name equals name, so duplicates resolve to the earliest; no
     * match, or a null name, gives row 0.
     */
    private static int indexOf(List<? extends WheelItem> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
