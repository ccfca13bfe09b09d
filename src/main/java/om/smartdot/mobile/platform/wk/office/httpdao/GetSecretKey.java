/*
 * Callback that receives the secret key string a successful key request returns.
 */
package om.smartdot.mobile.platform.wk.office.httpdao;

public interface GetSecretKey {
    void onSuccess(String secretKey);
}
