// Stand-in for the WeChat SDK: a billing service that answers every payment as cancelled unless told otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static Integer nextAnswer;

    // For tests only: the errCode of the next payment answer (later ones are cancelled again).
    public static void setNextAnswer(int errCode) {
        nextAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                PayResp resp = new PayResp();
                resp.errCode = nextAnswer != null ? nextAnswer : BaseResp.ErrCode.ERR_USER_CANCEL;
                nextAnswer = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
