/*
 * Builds and parses the byte frames sent over the socket: frame prefixes a body with its length,
 * type and format, and namedBytes, name and data write and read the named-bytes body.
 */
package com.miribex.business.socket;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 报文格式, NetworkService 与替身服务器共用 (InputThread.readerBuff 按此读取):
 * 报文 = 4字节长度(大端, 不含报文头) + 1字节 type + 1字节 format + 消息体.
 * 带字节的消息体 (format 3) = 2字节长度(大端) + URL 编码的 utf-8 名称 + 字节.
 */
public final class FrameCodec {

    private FrameCodec() {
    }

    /**
     * Worked: a 300-byte body gives header bytes 00 00 01 2C, then type and format, then the body
     * at offset 6.
     */
    public static byte[] frame(byte type, byte format, byte[] body) {
        byte[] ret = new byte[6 + body.length];
        int len = body.length;
        ret[0] = (byte) (len >>> 24);
        ret[1] = (byte) (len >>> 16);
        ret[2] = (byte) (len >>> 8);
        ret[3] = (byte) len;
        ret[4] = type;
        ret[5] = format;
        System.arraycopy(body, 0, ret, 6, len);
        return ret;
    }

    /**
     * The URL-encoded name must fit in 65535 bytes, as only its low 16 bits are written; for "a b"
     * the head is "a+b", giving 00 03, then those 3 bytes, then data.
     */
    public static byte[] namedBytes(String name, byte[] data) {
        try {
            byte[] head = URLEncoder.encode(name, "utf-8").getBytes("utf-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream(2 + head.length + data.length);
            out.write(head.length >>> 8);
            out.write(head.length);
            out.write(head, 0, head.length);
            out.write(data, 0, data.length);
            return out.toByteArray();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String name(byte[] namedBytes) {
        try {
            return URLDecoder.decode(new String(namedBytes, 2, nameLength(namedBytes), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] data(byte[] namedBytes) {
        int offset = 2 + nameLength(namedBytes);
        byte[] ret = new byte[namedBytes.length - offset];
        System.arraycopy(namedBytes, offset, ret, 0, ret.length);
        return ret;
    }

    private static int nameLength(byte[] namedBytes) {
        // Masking with 0xFF stops sign extension; bytes 01 2C give 300, while an unmasked 0x80
        // would read as -128.
        return ((namedBytes[0] & 0xFF) << 8) | (namedBytes[1] & 0xFF);
    }
}
