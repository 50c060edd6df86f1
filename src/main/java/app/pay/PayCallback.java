/*
 * Callback contract for the pay flow: a request with old and current users, a result with old and
 * new configs, cancel, and an error code.
 */
package app.pay;

import app.allpay.AllPayConfig;
import app.allpay.AllPayUser;

import cn.zenrevik.pay.AllPayRequestUserType;

public interface PayCallback {
    void onPayRequest(AllPayUser oldUser, AllPayUser curUser, AllPayRequestUserType userType);

    // 支付的回调
    void onPayResult(AllPayConfig oldConfig, AllPayConfig newConfig, AllPayRequestUserType userType);

    // 支付取消回调
    void onPayCancel();

    // 支付错误
    void onPayError(String code);
}
