// Stand-in for the carrier one-tap login SDK (cn.emay.ql): the outcome of a login; success gives the carrier token.
package cn.emay.ql;

public interface LoginCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
