package cn.belvivo.driver_common.views.widget;

public class LineDecoration {
}
