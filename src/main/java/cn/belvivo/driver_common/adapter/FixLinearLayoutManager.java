package cn.belvivo.driver_common.adapter;

public class FixLinearLayoutManager {
}
