/*
 * Static helpers for index search in ascending sorted lists, rectangle overlap, digit counting and
 * aspect-ratio scaling. The three binary searches share the same halving loop over low and high
 * bounds. They differ in what they return when the value is missing: -1, the neighbour on one
 * side, or the nearest element. Each assumes the list is sorted ascending; none checks it.
 */
package com.bratelor.dls.marble.basesdk.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 算法
 */

public class AlgorithmUtils {

    /**
     * Source-only constants for the direction argument of binarySearchNext.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchDirection {
        int PRE = 0;
        int NEXT = 1;
    }

    /**
     * 二分查找
     * 查找一个与value相等的下标
     *
     * @param ls    查找的数据集
     * @param value 查找的关键字
     * @param <T>   工程泛型
     * @return 未找到是-1 找到是与value相等的下标
     */
    public static <T extends Comparable> int binarySearch(List<T> ls, T value) {
        if (CollectionUtils.isEmpty(ls)) {
            return -1;
        }
        int low = 0;
        int high = ls.size() - 1;
        int middle;
        while (low <= high) {
            middle = (low + high) / 2;
            if (ls.get(middle).equals(value)) {
                return middle;
            } else if (ls.get(middle).compareTo(value) < 0) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return -1;
    }

    /**
     * 二分查找
     * 查找value相邻值的下标，direction=0 查找前一个值的下标，direction=1 查找下一个值的下标
     *
     * @param ls        查找的数据集
     * @param value     查找的关键字
     * @param direction 查找的值的方向 0 查找value的前一个值的小标 ，1 查找value的后一个值的下标
     * @return 没有相邻值是-1 否则是相邻值的下标
     */

    public static int binarySearchNext(List<Integer> ls, int value, @SearchDirection int direction) {

        // middle is computed once here and recomputed after each bound change inside the loop.
        int low = 0;
        int high = ls.size() - 1;
        int middle = (low + high) / 2;
        if (high < 0)
            return -1;

        // Values outside the list's range are settled before searching. Below the first element
        // only NEXT has an answer (index 0); above the last only PRE does (the last index).
        if (value < ls.get(low)) {
            if (SearchDirection.NEXT == direction) {
                return 0;
            } else {
                return -1;
            }
        }
        if (value > ls.get(high)) {
            if (SearchDirection.PRE == direction) {
                return high;
            } else {
                return -1;
            }
        }

        while (low <= high) {

            if (ls.get(middle) > value) {
                high = middle - 1;
                middle = (low + high) / 2;
            } else if (ls.get(middle) < value) {
                low = middle + 1;
                middle = (low + high) / 2;
            } else {
                // On an exact match the neighbour's index is returned, or -1 at either end. With
                // duplicate values the neighbour may equal value.
                if (SearchDirection.NEXT == direction) {
                    return middle != ls.size() - 1 ? middle + 1 : -1;
                } else {
                    return middle != 0 ? middle - 1 : -1;
                }
            }
        }
        // Without a match, low ends one past high, at the first larger element. For [10, 20, 30]
        // and 25 the loop ends with low 2 and high 1, so NEXT gives 2 and PRE gives 1. For 20,
        // NEXT gives 2 and PRE gives 0.
        if (SearchDirection.NEXT == direction) {
            return low;
        } else {
            return high;
        }
    }


    /**
     * 二分查找
     * 查找一个与value最接近的值
     *
     * @param ls    查找的数据集
     * @param value 查找的关键字
     * @return 数据集为空是-1 否则是与value最接近的值的下标
     */
    public static int binarySearchClosest(List<Integer> ls, int value) {
        if (CollectionUtils.isEmpty(ls)) {
            return -1;
        }
        if (ls.size() == 1) {
            return 0;
        }
        int low = 0;
        int high = ls.size() - 1;
        int middle;
        while (low <= high) {
            middle = (low + high) / 2;
            if (ls.get(middle).equals(value)) {
                return middle;
            } else if (ls.get(middle).compareTo(value) < 0) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }

        }
        // After a miss, low equals high plus one, the place where value would be inserted. high
        // below zero means value is under the first element.
        if (low < 0 || high < 0) {
            return 0;
        }
        // low past the end means value is above the last element, so high is the last index.
        if (low > ls.size() - 1 || high > ls.size() - 1) {
            return high;
        }
        // Picks the nearer of the two neighbours, with ties going to the larger one. For [10, 20,
        // 30] and 24, low is 2 and high is 1, and 4 beats 6, so 1 is returned. For 25 both
        // distances are 5, so 2 is returned.
        return Math.abs(ls.get(low) - value) <= Math.abs(ls.get(high) - value) ? low : high;
    }


    /**
     * 几何相交
     *
     * @param left1   A的 左
     * @param top1    A的 上
     * @param right1  A的 右
     * @param bottom1 A的 下
     * @param left2   B的 左
     * @param top2    B的 上
     * @param right2  B的 右
     * @param bottom2 B的 下
     * @return AB是否有交集
     */

    public static boolean isIntersect(double left1, double top1, double right1, double bottom1, double left2, double top2, double right2, double bottom2) {
        // The overlap box spans from the larger left to the smaller right and from the larger
        // bottom to the smaller top, so top must be greater than bottom.
        double lx1 = Math.max(left1, left2);
        double ly1 = Math.max(bottom1, bottom2);
        double lx2 = Math.min(right1, right2);
        double ly2 = Math.min(top1, top2);
        if (lx1 > lx2)
            return false;
        if (ly1 > ly2)
            return false;
        // Requires positive area, so rectangles sharing only an edge do not count. A spanning
        // 0..10 and B spanning 10..20 horizontally give width 0 and false.
        return (lx2 - lx1) * (ly2 - ly1) > 0;
    }


    /**
     * 数字位数
     */
    public static int getDigitNum(int number) {
        int digitNum = 0;
        // Counts divisions by 10 until zero; 12345 gives 5, and zero or negative input gives 0.
        while (number > 0) {
            number = number / 10;
            digitNum++;
        }
        return digitNum;
    }

    /**
     * 根据宽度缩放图片的高度
     */
    public static final int getHeightByWidth(int imageWidth, int imageHeight, int viewWidth) {
        // Keeps the image's aspect ratio, truncating to int: a 1080 by 720 image shown 540 wide
        // gives 360. Returns -1 when any input is not positive.
        return (imageWidth > 0 && imageHeight > 0 && viewWidth > 0) ? (int) (imageHeight * viewWidth * 1.0f / imageWidth) : (-1);
    }
}
