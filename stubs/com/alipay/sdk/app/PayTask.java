// Stand-in for Alipay's PayTask (billing; needs the Alipay app or service, absent here): payV2 checks the
// order string and answers unpaid, never 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String VERSION = "15.8.0";

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return VERSION;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Uri order = Uri.parse("?" + orderInfo);
        String memo = "支付宝服务不可用";
        for (String key : new String[] {"app_id", "biz_content", "sign"}) {
            if (order.getQueryParameter(key) == null) {
                memo = "订单信息缺少 " + key;
                break;
            }
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "4000");
        answer.put("memo", memo);
        answer.put("result", "");
        return answer;
    }
}
