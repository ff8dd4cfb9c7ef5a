/*
 * Shows a bottom popup in which the shopper picks one value per attribute group of a product, then
 * reports the combined choice. The constructor fills it from the product details: price, image and
 * stock go into labels, and each attribute group adds its name to title and its comma-separated
 * options to values at the same index, which StandardAapter renders. Tapping OK reads the
 * adapter's picks and, if there is one per group, joins them, passes the string to the listener,
 * keeps it for getResult and closes the popup.
 */
package com.melvetia.commissionshop.ben.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.adapter.StandardAapter;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.CommodityDetails;
import com.melvetia.commissionshop.entity.JmGoodsAttrBeanList;
import com.melvetia.commissionshop.entity.Standard;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * 购物选择尺码的View
 */
public class CheckInchPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener, TextWatcher {
    private Context context;
    private TextView ok_tv;
    private PopupWindow popupWindow;
    private CommodityDetails mInfo;
    private FrescoZoomImageView iv_adapter_grid_pic;
    private TextView real_price_tv, inventory_tv, has_choose_tv;
    private StandardAapter standardAdapter;
    /**
     * Group names; index i here matches the option list at index i in values.
     */
    List<String> title = new ArrayList<>();
    private RecyclerView rv_standard;
    List<ArrayList<String>> values = new ArrayList<>();
    private List<JmGoodsAttrBeanList> arr = new ArrayList<JmGoodsAttrBeanList>();
    List<Standard> mStandard = new ArrayList<>();

    private OnSelectedCompleteLinstener onSelectedCompleteListener;
    /**
     * Null until a complete selection has been confirmed with OK; getResult returns it as is.
     */
    String selection;

    public CheckInchPopWindow(Context mContext, CommodityDetails mInfo) {
        context = mContext;
        this.mInfo = mInfo;
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_popwindow, null);
        ok_tv = (TextView) view.findViewById(R.id.ok_tv);
        ok_tv.setOnClickListener(this);
        iv_adapter_grid_pic = (FrescoZoomImageView) view.findViewById(R.id.iv_adapter_grid_pic);
        real_price_tv = (TextView) view.findViewById(R.id.real_price_tv);
        inventory_tv = (TextView) view.findViewById(R.id.inventory_tv);
        has_choose_tv = (TextView) view.findViewById(R.id.has_choose_tv);


        rv_standard = (RecyclerView) view.findViewById(R.id.rv_standard);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_standard.setLayoutManager(manager);
        List<CommodityDetails.DataBean> bean = mInfo.getData();

        // Every data entry overwrites the same price, image and stock labels, so the last entry's
        // values are what shows, while attribute groups from all entries keep accumulating in
        // title and values.
        for (CommodityDetails.DataBean data : bean) {
            real_price_tv.setText(data.getPrice());
            iv_adapter_grid_pic.loadView(data.getImg(), R.drawable.touxiang);
            inventory_tv.setText(data.getRepertoryNum());
            arr = data.getJmGoodsAttrBeanList();
            for (JmGoodsAttrBeanList beanList : arr) {
                title.add(beanList.getCategoryName());
                ArrayList<String> ss = new ArrayList<String>();
                // String.split drops trailing empty strings, so a detail of S,M,L, yields three
                // options, while S,,M keeps an empty middle option.
                String[] value = beanList.getDetail().split(",");
                for (String tt : value) {
                    ss.add(tt);
                }
                values.add(ss);
                // A fresh adapter is built for each group over the same growing lists, and only
                // the last one is attached below, already holding every group.
                standardAdapter = new StandardAapter(context, title, values);

            }
            rv_standard.setAdapter(standardAdapter);

        }


        // Width fills the parent while height is a fixed 1000 pixels, however many attribute
        // groups there are.
        popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1000);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tv:


                List<String> result = new ArrayList<>();
                mStandard = standardAdapter.getmStandardList();
                // Completeness is judged only by count: with a size group and a colour group, two
                // picks pass and one shows the prompt instead.
                if (mStandard.size() == title.size()) {
                    for (Standard s : mStandard) {
                        result.add(s.getName());
                    }
                    selection = new Utils().ListToString(result);
                    // Called with no null check, so setOnSelectedCompleteListener has to run
                    // before the user can tap OK.
                    onSelectedCompleteListener.onComplete(selection);
                    popupWindow.dismiss();
                } else {
                    Toast.show(context, "请选择完整");
                }
                break;
        }
    }

    public String getResult() {

        return selection;
    }

    @Override
    public void onDismiss() {

    }

    public interface OnSelectedCompleteLinstener {
        void onComplete(String result);
    }

    public void setOnSelectedCompleteListener(OnSelectedCompleteLinstener mListener) {
        this.onSelectedCompleteListener = mListener;
    }

    /**
     * Despite the name this places the popup at the bottom of parent's window through
     * showAtLocation; focus and outside-touch flags are set after it is shown, so update() is
     * needed for them to take effect.
     */
    public void showAsDropDown(android.view.View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);// 让popwindow获取焦点
        popupWindow.setOutsideTouchable(true); // 这个属性的意思是让popwindow外部的区域变得可触
        popupWindow.update();
    }

    /**
     * Does nothing when the popup is already closed.
     */
    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


}
