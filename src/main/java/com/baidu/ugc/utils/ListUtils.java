package com.baidu.ugc.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合操作类的封装，用于回避 NullPointer Exception.
 *
 */
public class ListUtils {
    /**
     * 获取数组大小.
     *
     * @param list 表示操作对象
     * @return 返回集合的大小
     */
    public static <T> int sizeOf(List<T> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }

        return list.size();
    }

    /**
     * 取某个索引的元素.
     *
     * @param list 集合
     * @param idx  要取得的元素索引
     * @param <T>  类型
     * @return 如果当前容器或者索引越界,或为空,则返回null;
     */
    public static <T> T getItemAt(List<T> list, int idx) {
        if (isEmptyList(list)) {
            return null;
        }

        if (idx < 0 || idx >= sizeOf(list)) {
            return null;
        }

        return list.get(idx);
    }

    /**
     * 获得集合的最后一个元素.
     */
    public static <T> T getLastItem(List<T> list) {
        if (isEmptyList(list)) {
            return null;
        }

        int idx = sizeOf(list) - 1;

        return getItemAt(list, idx);
    }

    /**
     * 返回指定的索引所在的元素，并从当前集合中移除.
     *
     * @param list 集合
     * @param idx  要移出的元素的索引
     * @param <T>  类型
     * @return 如果当前容器或者索引越界,或为空,则返回null;
     */
    public static <T> T removeItemAt(List<T> list, int idx) {
        if (isEmptyList(list)) {
            return null;
        }

        // The null test is covered by isEmptyList above, which already returns for null.
        if (list == null || idx < 0 || idx >= sizeOf(list)) {
            return null;
        }

        return list.remove(idx);
    }

    /**
     * 将srcList所有元素添加到dstList中, 如果源列表为空, 则会忽略该操作.
     */
    public static <T> boolean addAllIfNotEmpty(List<T> dstList, List<T> srcList) {
        // Returns false without touching dstList when there is nothing to add or no target.
        if (isEmptyList(srcList) || dstList == null) {
            return false;
        }

        return dstList.addAll(srcList);
    }

    /**
     * 测试集合是否为空.
     *
     * @param list 集合
     * @return 如果为空,则返回true.
     */
    public static <T> boolean isEmptyList(List<T> list) {
        // Null and empty lists both count as empty.
        return !(ListUtils.sizeOf(list) > 0);
    }

    /**
     * 测试map为空.
     *
     * @return 如果为空 返回为true
     */
    public static <T> boolean isEmptyMap(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * 测试set为空.
     *
     * @return 如果set为空返回true
     */
    public static <T> boolean isEmptySet(Set<T> set) {
        return set == null || set.isEmpty();
    }

    /**
     * 交换java.util.List中两个项的位置.
     *
     * @param list   集合
     * @param index0 索引1
     * @param index1 要交换位置的索引2
     */
    public static <T> void swapItems(List<T> list, int index0, int index1) {
        if (isEmptyList(list)) {
            return;
        }

        if (index0 < 0 || index1 < 0) {
            return;
        }

        // Out-of-range indexes make this a silent no-op instead of throwing; equal indexes leave
        // the list unchanged.
        if (index0 > sizeOf(list) - 1 || index1 > sizeOf(list) - 1) {
            return;
        }

        Collections.swap(list, index0, index1);

    }

    // The names below are used by callers for the same checks as above.
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> T getItem(List<T> list, int idx) {
        return getItemAt(list, idx);
    }

    public static <T> T get(List<T> list, int idx) {
        return getItemAt(list, idx);
    }

    public static <T> T safeGet(List<T> list, int idx) {
        return getItemAt(list, idx);
    }

    public static <T> T remove(List<T> list, int idx) {
        return removeItemAt(list, idx);
    }

    public static <T> int getCount(List<T> list) {
        return sizeOf(list);
    }

    public static <T> int getSize(List<T> list) {
        return sizeOf(list);
    }
}
