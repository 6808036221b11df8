package com.app;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ElementTypesAreNonnullByDefault;
import com.google.common.collect.ParametricNullness;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;

import javax.annotation.CheckForNull;

/**
 * 每个键关联一个有序值集合的多映射接口。
 *
 * @param <K> 键的类型
 * @param <V> 值的类型
 */
@GwtCompatible
@ElementTypesAreNonnullByDefault
public interface SortedValueMultimap<K, V> extends ValueMultimap<K, V> {

    /**
     * 返回一个映射视图，将每个键映射到其关联的值集合。
     *
     * @return 键到值集合的映射
     */
    @Override
    Map<K, Collection<V>> asMap();

    /**
     * 返回与键关联的有序值集合。
     *
     * @param key 输入的键
     * @return 有序值集合
     */
    @Override
    SortedSet<V> get(@ParametricNullness K key);

    /**
     * 移除并返回给定键对应的有序值集合。
     *
     * @param key 要移除其值的键
     * @return 被移除的有序值集合
     */
    @CanIgnoreReturnValue
    @Override
    SortedSet<V> removeAll(@CheckForNull Object key);

    /**
     * 用给定的值替换键对应的值集合。
     *
     * @param key 输入的键
     * @param values 新的值
     * @return 被替换前的有序值集合
     */
    @CanIgnoreReturnValue
    @Override
    SortedSet<V> replaceValues(@ParametricNullness K key, Iterable<? extends V> values);

    /**
     * 返回用于排序值集合的比较器。
     *
     * @return 值的比较器，可能为 null
     */
    @CheckForNull
    Comparator<? super V> valueComparator();
}
