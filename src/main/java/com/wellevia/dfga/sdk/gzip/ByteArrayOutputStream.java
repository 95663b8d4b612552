package com.wellevia.dfga.sdk.gzip;

/**
 * gzip压缩数据的内存输出流
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
}
