package cn.belvivo.driver_common.utils.keyborad;

public class KeyboardChangeListener {
}
