/*
 * Treats a null list and a list of size zero alike, as empty.
 */
package com.talrinor.wepay.util;

import java.util.List;

/**
 * 集合工具类
 */
public final class CollectionUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
