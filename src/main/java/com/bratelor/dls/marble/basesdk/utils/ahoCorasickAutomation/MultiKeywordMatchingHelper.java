/*
 * Turns keyword matches into character ranges for highlighting. The factory builds an AhoCorasick
 * automaton from the keywords once. findStartEnd runs it on a text, converts each keyword's start
 * indices into half-open StartEnd ranges, and merges the per-keyword lists so that ranges which
 * overlap or touch become one. buildHighLightString colors each resulting range on an Android
 * SpannableString.
 */
package com.bratelor.dls.marble.basesdk.utils.ahoCorasickAutomation;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MultiKeywordMatchingHelper {
    private AhoCorasick AC;

    private MultiKeywordMatchingHelper(List<String> target) {
        AC = new AhoCorasick(target);
    }

    public static MultiKeywordMatchingHelper target(List<String> keywords) {
        return new MultiKeywordMatchingHelper(keywords);
    }

    public List<StartEnd> findStartEnd(String target){
        return ACFindToStartEnd(AC.find(target));
    }

    public CharSequence buildHighLightString(String target, int highlightColor) {
        List<StartEnd> startEndList = findStartEnd(target);
        // With no match the plain String is returned, so callers get a CharSequence that may or
        // may not carry spans.
        if (startEndList == null || startEndList.size() == 0) {
            return target;
        }
        SpannableString str = new SpannableString(target);
        for (StartEnd startEnd : startEndList) {
            // A new span is made per range because setting the same span object again on a
            // Spannable moves it rather than adding a second one.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
            str.setSpan(colorSpan, startEnd.start, startEnd.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    /**
     * Builds one range list per keyword, then folds every other list into the first with zipList;
     * map iteration order decides which list is the base.
     */
    private static List<StartEnd> ACFindToStartEnd(HashMap<String, List<Integer>> acResult) {
        if (acResult == null || acResult.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<LinkedList<StartEnd>> startEndsList = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> acResultItem : acResult.entrySet()) {
            //关键词长度
            int len = acResultItem.getKey().length();
            LinkedList<StartEnd> startEnds = new LinkedList<>();
            StartEnd currentStartEnd = null;
            for (int start : acResultItem.getValue()) {
                // Back-to-back occurrences join: "ab" at starts 0 and 2 first gives [0,2), then 2
                // equals the current end, so the range grows to [0,4). This relies on the
                // ascending start lists that AhoCorasick.find produces.
                if (currentStartEnd != null && start == currentStartEnd.end) {
                    currentStartEnd.end = currentStartEnd.end + len;
                } else {
                    currentStartEnd = new StartEnd();
                    currentStartEnd.start = start;
                    currentStartEnd.end = start + len;
                    startEnds.add(currentStartEnd);
                }
            }
            startEndsList.add(startEnds);
        }

        LinkedList<StartEnd> rst = startEndsList.get(0);
        if (startEndsList.size() == 1) {
            // A single keyword yields a copy as an ArrayList; otherwise the merged LinkedList
            // itself is returned.
            return new ArrayList<>(rst);
        }

        for (int i = 1; i < startEndsList.size(); i++) {
            zipList(rst, startEndsList.get(i));
        }
        return rst;
    }

    /**
     * 链表归并
     */
    private static void zipList(LinkedList<StartEnd> x, LinkedList<StartEnd> y) {
        if (x.isEmpty()) {
            x.addAll(y);
            return;
        }
        ListIterator<StartEnd> xIterator = x.listIterator(0);
        ListIterator<StartEnd> yIterator = y.listIterator(0);
        while (xIterator.hasNext()) {
            //y耗尽时结束归并；x耗尽后y的剩余部分在循环后追加
            StartEnd xItem = xIterator.next();
            if (!yIterator.hasNext()) {
                break;
            }
            yInnerLoop:
            while (yIterator.hasNext()) {
                StartEnd yItem = yIterator.next();

                if (xItem.afterAndNotAdjacent(yItem)) {
                    // Stepping back over xItem, inserting, then stepping forward again leaves the
                    // cursor just after xItem, so the next y item is compared with the same x
                    // item.
                    xIterator.previous();
                    xIterator.add(yItem);
                    xIterator.next();
                } else if (xItem.isCrossOrAdjacent(yItem)) {
                    xItem.eat(yItem);
                    // The widened xItem may now reach later x ranges, so they are absorbed and
                    // removed until one lies clear of it.
                    while (xIterator.hasNext()) {
                        StartEnd nextItem = xIterator.next();
                        if (xItem.isCrossOrAdjacent(nextItem)) {
                            xItem.eat(nextItem);
                            xIterator.remove();
                        } else {
                            //游标调整
                            xIterator.previous();
                            break;
                        }
                    }
                } else {
                    //游标调整
                    yIterator.previous();
                    break yInnerLoop;
                }
            }
        }
        // Any y items past the last x range are appended in their order.
        if (yIterator.hasNext()) {
            while (yIterator.hasNext()) {
                x.add(yIterator.next());
            }
        }

    }
}
