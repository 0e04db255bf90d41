/*
 * Types data as Object, so any reply shape binds without a matching class.
 */
package com.miribex.business.entity;

/** Reply of query_user_by_mobile; data null: no such user. */
public class RegisteModelEntity {
    private Object data;

    public Object getData() {
        return data;
    }
}
