// Stand-in for the DCloud SDK's general callback (not served).
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int status, Object args);
}
