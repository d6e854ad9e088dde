/*
 * Answers whether a value is null or an empty container. It tests strings, arrays, collections,
 * maps and several Android sparse and array map types in one chain of instanceof checks;
 * isNotEmpty is its negation.
 */
package app.hybrid.util;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import androidx.collection.SimpleArrayMap;

public final class EmptyUtils {

    public static boolean isEmpty(Object object) {
        // Strings count as empty only at length 0, so " " is not empty; arrays of any component
        // type are measured by reflection, so new int[0] is empty. Any other non-null object, and
        // any listed type that has elements, gives false.
        if (object == null) {
            return true;
        } else if (object instanceof String && object.toString().length() == 0) {
            return true;
        } else if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        } else if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return true;
        } else if (object instanceof Map && ((Map) object).isEmpty()) {
            return true;
        } else if (object instanceof SimpleArrayMap && ((SimpleArrayMap) object).isEmpty()) {
            return true;
        } else if (object instanceof SparseArray && ((SparseArray) object).size() == 0) {
            return true;
        } else if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
            return true;
        } else if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 18 && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) {
            return true;
        } else if (object instanceof androidx.collection.LongSparseArray && ((androidx.collection.LongSparseArray) object).size() == 0) {
            return true;
        } else //noinspection RedundantIfStatement
            if (Build.VERSION.SDK_INT >= 16 && object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
                return true;
            } else {
                return false;
            }
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
