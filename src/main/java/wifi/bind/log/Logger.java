/*
 * Receives BindLog output; WifiBindFactory.setLogger installs the implementation.
 */
package wifi.bind.log;

/**
 * 日志显示工具
 */
public interface Logger {
    void log(String tag, String msg);
}
