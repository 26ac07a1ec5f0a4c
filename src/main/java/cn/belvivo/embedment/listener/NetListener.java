package cn.belvivo.embedment.listener;

/**
 * Told when the device is online again, with the network type.
 */
public interface NetListener {

    void netChange(String netstate);
}
