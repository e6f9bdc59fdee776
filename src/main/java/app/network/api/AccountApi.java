/*
 * Declares the account and recharge HTTP endpoints as Retrofit GET calls, each returning an
 * Observable of ResponseEntity that wraps the typed payload.
 */
package app.network.api;

import com.melsaro.rzgame.request.entity.LoginEntity;
import com.melsaro.rzgame.request.entity.Recharge;
import com.melsaro.rzgame.request.entity.ResponseEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Account and recharge endpoints.
 */
public interface AccountApi {




    @GET("/rzsp/appaccount/?op=login")
    Observable<ResponseEntity<LoginEntity>> login(@Query("tel") String phone, @Query("pwd") String pwd);

    @GET("rzsp/appaccount/?op=user_reg")
    Observable<ResponseEntity<String>> register(@Query("tel") String phone, @Query("pwd") String pwd, @Query("code") String code);

    @GET("/rzsp/appaccount/?op=regCode")
    Observable<ResponseEntity<String>> sendRegisterCode(@Query("tel") String phone);

    @GET("/rzsp/appaccount/?op=bindCode")
    Observable<ResponseEntity<String>> sendBindCode(@Query("tel") String tel);



    @GET("rzsp/appaccount/?op=bindAccount")
    Observable<ResponseEntity<LoginEntity>> bindAccount(@Query("tel") String phone, @Query("pwd") String pwd, @Query("code") String code);

    @GET("/rzsp/appaccount/?op=resetPwdCode")
    Observable<ResponseEntity<String>> sendResetPasswordCode(@Query("tel") String phone);

    @GET("/rzsp/appaccount/?op=logout")
    Observable<ResponseEntity<String>> logout();

    @GET("rzsp/appaccount/?op=resetPwd")
    Observable<ResponseEntity<String>> resetPassword(@Query("tel") String phone, @Query("pwd") String pwd, @Query("code") String code);

    @GET("rzsp/appaccount/?op=active")
    Observable<ResponseEntity<String>> activate();

    /**
     * The order ID travels as the orderid query parameter after the empty query marker.
     */
    @GET("rtpay/CheckRecharge/?")
    Observable<ResponseEntity<Recharge>> checkRecharge(@Query("orderid") String orderId);
}
