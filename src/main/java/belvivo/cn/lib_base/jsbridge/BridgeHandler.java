package belvivo.cn.lib_base.jsbridge;

/**
 * Native code a page calls by name: the call's data (JSON), and where its answer goes.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
