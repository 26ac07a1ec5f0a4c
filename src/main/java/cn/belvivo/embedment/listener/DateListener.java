package cn.belvivo.embedment.listener;

/**
 * Told by DataUtil when the collector has nothing more to take.
 */
public interface DateListener {

    void noData();
}
