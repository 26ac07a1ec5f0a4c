package belvivo.cn.lib_base.jsbridge.base;

import belvivo.cn.lib_base.jsbridge.BridgeHandler;
import belvivo.cn.lib_base.jsbridge.CallBackFunction;

import com.alibaba.fastjson.JSON;

/**
 * A bridge handler with its own name, reading its call's data as P and answering with a
 * JSBResponseEntity.
 */
public abstract class JSBHandler<P extends JSBRequestParams> implements BridgeHandler {

    private final Class<P> mParamsType;

    protected JSBHandler(Class<P> paramsType) {
        mParamsType = paramsType;
    }

    /** The name pages call it by. */
    public abstract String getMethodName();

    /** Handles the call; the answer's data, or null. */
    protected abstract Object handle(P params);

    @Override
    public void handler(String data, CallBackFunction function) {
        P params = data == null || data.isEmpty() ? null : JSON.parseObject(data, mParamsType);
        Object answer = handle(params);
        function.onCallBack(JSON.toJSONString(new JSBResponseEntity("200", "成功", answer)));
    }
}
