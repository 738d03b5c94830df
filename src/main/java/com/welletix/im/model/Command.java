/*
 * Integer constants: send-status codes 1 to 5 for messages and files, and direction codes 0 for
 * send and 1 for receive.
 */
package com.welletix.im.model;

public final class Command {
    public static final int SEND_SUCCESS = 1;       //消息发送成功
    public final static int SENDING = 2;            //正在发送消息
    public final static int SEND_FAILED = 3;        //消息发送失败
    public final static int FILE_SENDING = 4;       //文件正在发送
    public final static int FILE_SEND_FAILED = 5;   //文件发送失败

    public final static int CMD_SEND = 0;
    public final static int CMD_RECV = 1;
}
