/*
 * Two-level list of entries that reuse JiMaiHangAllGoods.DataBean unchanged, alongside the
 * ReturnCode status fields. An entry is reached with getData().get(i).get(j).
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class Recommendedgoodslist extends ReturnCode {

    private List<List<DataBean>> data;

    public List<List<DataBean>> getData() {
        return data;
    }

    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    public static class DataBean extends JiMaiHangAllGoods.DataBean {
    }
}
