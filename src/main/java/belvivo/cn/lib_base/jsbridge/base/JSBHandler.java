package belvivo.cn.lib_base.jsbridge.base;

import belvivo.cn.lib_base.jsbridge.BridgeHandler;
import belvivo.cn.lib_base.jsbridge.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A bridge handler with its own name, reading its call's data as P (the type its subclass names,
 * JSBRequestParams when none) and answering through the callback.
 */
public abstract class JSBHandler<P extends JSBRequestParams> implements BridgeHandler {

    /** The name pages call it by. */
    public abstract String getMethodName();

    protected abstract void handle(P object, CallBackFunction function);

    @Override
    public void handler(String data, CallBackFunction function) {
        P params;
        try {
            params = JSON.parseObject(data == null || data.isEmpty() ? "{}" : data, paramsType());
        } catch (JSONException e) {
            return;
        }
        handle(params, function);
    }

    private Class<P> paramsType() {
        for (Class<?> type = getClass(); type != JSBHandler.class; type = type.getSuperclass()) {
            Type parent = type.getGenericSuperclass();
            if (parent instanceof ParameterizedType && ((ParameterizedType) parent).getRawType() == JSBHandler.class) {
                @SuppressWarnings("unchecked")
                Class<P> params = (Class<P>) ((ParameterizedType) parent).getActualTypeArguments()[0];
                return params;
            }
        }
        @SuppressWarnings("unchecked")
        Class<P> params = (Class<P>) JSBRequestParams.class;
        return params;
    }
}
