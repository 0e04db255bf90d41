/*
 * Maps only the msg field of a server reply; any other fields in the reply are not kept.
 */
package com.easy.common.basebean;

import java.io.Serializable;

/**
 * 服务器返回的通用结构, 只取错误信息
 */
public class BaseRespose implements Serializable {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
