/*
 * Stand-in for nwdstock.niwodai.com.router.ICallback (the router library's result callback, not served by any
 * registry): the two members that the callers implement.
 */
package nwdstock.niwodai.com.router;

public interface ICallback {
    void onSuccess(String jsonArgs);

    void onFail(String jsonArgs);
}
