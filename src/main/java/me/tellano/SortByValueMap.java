package me.tellano;

import java.util.TreeMap;

/**
 * Serializable map whose values come in key order; the bar lists use on-screen positions as keys.
 */
public class SortByValueMap<K, V> extends TreeMap<K, V> {
    private static final long serialVersionUID = 1L;
}
