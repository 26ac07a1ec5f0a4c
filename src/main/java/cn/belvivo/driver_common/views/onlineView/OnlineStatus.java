package cn.belvivo.driver_common.views.onlineView;

/**
 * 支持上下线逻辑的模块view
 */

public interface OnlineStatus {
    /**
     * Values 1 to 4 describe going online and 5 to 8 describe going offline.
     */
    int ONLINE = 1;//准备上线

    int ONLINE_ING = 2;//上线中
    int ONLINE_SUCCESS = 3;//上线成功
    int ONLINE_FAIL = 4;//上线失败

    int OFFLINE = 5;//准备下线
    int OFFLINE_ING = 6;//下线中
    int OFFLINE_SUCCESS = 7;//下线成功
    int OFFLINE_FAIL = 8;//下线失败


    int SERVICING = 9;

    void onlineSuccess();

    void offlineSuccess();
}
