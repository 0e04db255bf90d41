/*
 * Wraps a String map so it can travel as Serializable; that works only when the stored map itself
 * is serializable.
 */
package com.miribex.business.entity;

import java.io.Serializable;
import java.util.Map;

/** Carries a Map in a Bundle. */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
