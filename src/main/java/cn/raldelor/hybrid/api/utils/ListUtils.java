/*
 * Converts a List into an array whose element type comes from the given Class via
 * Array.newInstance. Null or empty lists, and any conversion failure, give null.
 */
package cn.raldelor.hybrid.api.utils;

import java.lang.reflect.Array;
import java.util.List;

/**
 * 对列表类的数据进行处理
 */
public final class ListUtils {

    /**
     * 将list转换成array
     *
     * @param clazz 需要传递泛型类型过来
     */
    public static <T> T[] toArray(List<T> list, Class<T> clazz) {
        if (list == null || list.size() == 0) {
            return null;
        }

        int size = list.size();

        try {
            return list.toArray((T[]) Array.newInstance(clazz, size));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
