/*
 * Base fragment that binds ButterKnife to its created view and enqueues network requests through
 * NetClient. A request is dropped while another with the same cache key is still running.
 */
package com.valsaro.beishop.bdbase;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetClient;

import java.util.HashMap;
import java.util.Map;

public class BdBaseFragment extends BaseFragment {

    private Map<String, BaseApiRequest> requests = new HashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding in onViewCreated ties the fields to this view after super has run.
        ButterKnife.bind(this, view);
    }

    @Override
    public void addRequestToQueue(BaseApiRequest request){
        // Same rule as the activity: an unfinished request with the same key makes this call a
        // no-op, while a finished one is replaced.
        String cacheKey = request.getCacheKey();
        if(requests.containsKey(cacheKey)){
            BaseApiRequest requestPre = requests.get(cacheKey);
            if (requestPre.isFinish()) {
                requests.remove(cacheKey);
            } else {
                return;
            }
        }
        requests.put(cacheKey, request);
        NetClient.enqueue(request);
    }
}
