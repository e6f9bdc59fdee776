package app.network.api;

import com.melsaro.rzgame.request.entity.LoginEntity;
import com.melsaro.rzgame.request.entity.Recharge;
import com.melsaro.rzgame.request.entity.ResponseEntity;

import io.reactivex.Observable;

import g.x.d_2;
import g.x.p;

/**
 * Account and recharge endpoints.
 */
public interface AccountApi {




    /**
     * The op value is part of the fixed path; QueryParamInterceptor appends gid, guid and channel
     * after it.
     */
    @d_2("/rzsp/appaccount/?op=login")
    Observable<ResponseEntity<LoginEntity>> login(@p("tel") String phone, @p("pwd") String pwd);

    @d_2("rzsp/appaccount/?op=user_reg")
    Observable<ResponseEntity<String>> register(@p("tel") String phone, @p("pwd") String pwd);

    @d_2("/rzsp/appaccount/?op=regCode")
    Observable<ResponseEntity<String>> sendRegisterCode(@p("tel") String phone);

    @d_2("/rzsp/appaccount/?op=bindCode")
    Observable<ResponseEntity<String>> sendBindCode(@p("tel") String tel);



    @d_2("rzsp/appaccount/?op=bindAccount")
    Observable<ResponseEntity<LoginEntity>> bindAccount(@p("tel") String phone, @p("pwd") String pwd);

    @d_2("/rzsp/appaccount/?op=resetPwdCode")
    Observable<ResponseEntity<String>> sendResetPasswordCode(@p("tel") String phone);

    /**
     * Sends no arguments of its own; only the parameters added by QueryParamInterceptor go with
     * it.
     */
    @d_2("/rzsp/appaccount/?op=logout")
    Observable<ResponseEntity<String>> logout();

    @d_2("rzsp/appAccount/?op=resetPwd")
    Observable<ResponseEntity<String>> resetPassword(@p("tel") String phone, @p("pwd") String pwd);

    @d_2("rzsp/appaccount/?op=active")
    Observable<ResponseEntity<String>> activate();

    /**
     * The path ends in a bare "?", so orderid and the added parameters follow it directly.
     */
    @d_2("rtpay/CheckRecharge/?")
    Observable<ResponseEntity<Recharge>> checkRecharge(@p("orderid") String orderId);
}
