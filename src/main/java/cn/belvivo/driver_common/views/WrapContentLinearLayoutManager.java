package cn.belvivo.driver_common.views;

public class WrapContentLinearLayoutManager {
}
