/*
 * Builds a POST request that adds or removes a shop product by iid, using chained setters.
 */
package com.valsaro.beishop.bdbase.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class ProductAddRemoveRequest extends BaseApiRequest<CommonData> {

    public ProductAddRemoveRequest() {
        setRequestType(NetRequest.RequestType.POST);
    }

    public ProductAddRemoveRequest setOperationType(int type) {
        // 1 selects add and 2 selects remove; any other value leaves the API method as it was.
        switch (type) {
            case 1:
                setApiMethod("beidian.shop.product.add");
                break;
            case 2:
                setApiMethod("beidian.shop.product.remove");
                break;
        }
        return this;
    }

    public ProductAddRemoveRequest setItemId(int iid) {
        mEntityParams.put("iid", iid);
        return this;
    }
}
