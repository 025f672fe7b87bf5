/*
 * Receives either a successful result of type T or an error message.
 */
package wifi.bind;

/**
 * 绑定设备回调
 */
public interface BindCallback<T> {
    void onSuccess(T params);
    void onError(String error);
}
