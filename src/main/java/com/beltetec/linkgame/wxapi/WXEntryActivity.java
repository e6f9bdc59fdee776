/*
 * Receives WeChat Open SDK callbacks: onCreate passes the launching intent to AppActivity.wx_api,
 * which calls back onReq or onResp on this activity. onResp logs the result, forwards the code of
 * a successful login to the game script through AppActivity.callJsFunction, and then finishes the
 * activity.
 */
package com.beltetec.linkgame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static int ReqState = -1;//微信请求状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        System.out.println("微信登录注册监听");
        try {
            System.out.println("微信登录111");
            // AppActivity.wx_api must already be set up before WeChat opens this activity; any
            // exception here, including one from a null wx_api, closes the activity at once.
            AppActivity.wx_api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            System.out.println("微信登录222");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        System.out.println("微信登录333");

    }

    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("微信请求结果 状态" + baseResp.errCode);
        System.out.println("微信请求结果 类型" + baseResp.getType());
        // Only errCode 0 counts as success; every other code, such as a user cancel or denial,
        // takes the else branch, which only logs.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {//返回0 成功
            System.out.println("微信回调 成功 ");

            switch (baseResp.getType()) {
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // 分享
                    System.out.println("微信分享 成功 ");
                    break;
                case ConstantsAPI.COMMAND_SENDAUTH: // 授权登录
                    // The cast is valid because the type is COMMAND_SENDAUTH; only the code string
                    // is handed to the script, not any other response field.
                    AppActivity.callJsFunction(((SendAuth.Resp) baseResp).code);
                    System.out.println("微信登录 成功 ");

                    break;
                default:
                    break;
            }
        } else {
            System.out.println("微信回调 失败或者取消 ");

            switch (baseResp.getType()) {
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // 分享
                    System.out.println("微信分享 失败 ");

                    break;
                case ConstantsAPI.COMMAND_SENDAUTH: // 授权登录
                    System.out.println("微信登录 失败 ");

                    break;
                default:
                    break;
            }

        }
        // Finishing in every outcome sends the user back to the game instead of leaving this
        // layout-less activity on the stack.
        finish();


    }

}
