/*
 * Builds a GET request for the fixed community.free.trial.share.add method; setActivityId puts
 * activity_id into the URL params and returns the same request for chaining.
 */
package com.valsaro.beishop.bdbase.sharenew.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpdateShareStatusRequest extends  BaseApiRequest<CommonData>{

    public UpdateShareStatusRequest(){
        setApiMethod("community.free.trial.share.add");
        setRequestType(NetRequest.RequestType.GET);
    }

    public UpdateShareStatusRequest setActivityId(String activityId){
        this.mUrlParams.put("activity_id", activityId);
        return this;
    }
}
