/*
 * Stand-in for the game's own activity, which runs on the Cocos engine (not rebuilt here). It does only
 * the host's part of the SDK: it registers the WeChat API, sets the SDK's callback, shows the login dialog
 * and the float ball, and hands its pause, resume and destroy to the SDK. callJsFunction keeps the code
 * that the game's script would take.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.melsaro.rzgame.RzGameManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppActivity extends Activity {
    public static IWXAPI wx_api;
    /** The last code handed to the game's script. */
    public static String jsCode;

    /**
     * Only stores and prints the code; unlike the game's activity, nothing here hands it to a
     * script engine to run.
     */
    public static void callJsFunction(String code) {
        jsCode = code;
        System.out.println("game script <- " + code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wx_api = WXAPIFactory.createWXAPI(this, null);
        RzGameManager.setMethodCallBack(new RzGameManager.CallBack() {
            @Override
            public void onIdentification(String name, String certNum, String gender) {
                System.out.println("onIdentification " + name + " " + certNum + " " + gender);
            }

            @Override
            public void onRechargeComplete(float money, String orderNo, String productName) {
                System.out.println("onRechargeComplete " + money + " " + orderNo + " " + productName);
            }

            @Override
            public void onEditPassword(String tel) {
                System.out.println("onEditPassword " + tel);
            }

            @Override
            public void onGuid(String value) {
                System.out.println("onGuid " + value);
            }
        });
        RzGameManager.showLogin(this);
        RzGameManager.showFloat(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RzGameManager.resume();
    }

    @Override
    protected void onPause() {
        RzGameManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RzGameManager.destroySdk();
        super.onDestroy();
    }
}
