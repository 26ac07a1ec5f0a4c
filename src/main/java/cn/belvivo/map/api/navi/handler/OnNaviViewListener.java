/*
 * Callbacks a navigation view makes when its buttons are pressed, its map mode or lock state
 * changes, or it finishes loading.
 */
package cn.belvivo.map.api.navi.handler;

/**
 * The navigation view's buttons and modes.
 */
public interface OnNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();
}
