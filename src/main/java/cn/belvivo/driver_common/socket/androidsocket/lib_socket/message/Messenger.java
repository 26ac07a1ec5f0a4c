package cn.belvivo.driver_common.socket.androidsocket.lib_socket.message;

import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;

public interface Messenger
{
    /**
     * 关闭socket
     */
    void closeSocket();

    /**
     * 获取socket状态
     * @return socket状态
     */
    SocketConnectionStatus getStatus();

    /**
     * 初始化socket，只在调用closeSocket()后才能使用
     */
    void initSocket();

    /**
     * socket 开线程发送消息
     *
     * @param msg 要发送的socket消息
     */
    void sendMessageOnThread(Msg msg);

    /**
     * 设置主机IP与端口号
     *
     * @param ipHost 主机IP
     * @param port   端口号
     */
    void setAddress(String ipHost, int port);

    /**
     * socket出错后是否自动重新连接socket, 自动重连的时候采用setAddress设置的host和port,
     * 因此在使用自动重连前需保证host和port已经设置正确
     *
     * @param autoReconnect 是否自动重新连接
     */
    void setAutoReconnect(boolean autoReconnect);

    int getReConnentCount();
}
