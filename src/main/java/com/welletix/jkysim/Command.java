package com.welletix.jkysim;

/**
 * The CMD_* and send-state values overlap: CMD_RECV and SEND_SUCCESS are both 1. Never compare a
 * value from one set against the other.
 */
public final class Command {
    /**
     * 消息发送
     */
    public static final int CMD_SEND = 0;
    /**
     * 消息接收
     */
    public static final int CMD_RECV = 1;

    /**
     * 发送成功
     */
    public static final int SEND_SUCCESS = 1;
    /**
     * 发送中
     */
    public static final int SENDING = 2;
    /**
     * 发送失败
     */
    public static final int SEND_FAILED = 3;
    /**
     * 文件上传中(图片或音频)
     */
    public static final int FILE_SENDING = 4;
    /**
     * 文件上传失败
     */
    public static final int FILE_SEND_FAILED = 5;
}
