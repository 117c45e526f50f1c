/*
 * Pairs a product list with the index of the product to recommend. The list is stored by
 * reference, and the index is never checked against the list size, so callers must keep the two
 * consistent.
 */
package com.welvelix.license.business.model;

import java.util.List;

public class IabItemInfoListSummary {

    private List<IabItemInfos.IabProductInfo> mIabProductItemInfoList;

    // 推荐购买的商品的索引
    private int mRecommendItemProductIndex;

    public IabItemInfoListSummary(List<IabItemInfos.IabProductInfo> iabProductItemInfoList, int recommendItemProductIndex) {
        mIabProductItemInfoList = iabProductItemInfoList;
        mRecommendItemProductIndex = recommendItemProductIndex;
    }

    public List<IabItemInfos.IabProductInfo> getIabProductItemInfoList() {
        return mIabProductItemInfoList;
    }

    public int getRecommendItemProductIndex() {
        return mRecommendItemProductIndex;
    }

}
