package belvivo.cn.lib_base.jsbridge;

/**
 * Takes the answer (JSON) of one bridge call back to the other side.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
