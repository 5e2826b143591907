package com.lorrodor.codec;

/**
 * 网络连接，数据包从该连接接收，由调用方的网络代码传给 {@link PacketHandler}
 */
public interface Connection {
}
