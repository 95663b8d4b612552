/*
 * One node of the keyword trie built by AhoCorasick.buildACTree, which fills every package-private
 * field: the character on the edge into it, its children, its fail link, the keyword ending here
 * if any, and the keywords the matcher reports on reaching it.
 */
package com.bratelor.dls.marble.basesdk.utils.ahoCorasickAutomation;

import java.util.List;
import java.util.Objects;

public class CharNode {
    List<CharNode> childs;
    CharNode fail;
    char charactor;
    String word;
    List<String> successWords;

    public CharNode() {
    }

    public CharNode(char c) {
        charactor = c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CharNode charNode = (CharNode) o;
        return charactor == charNode.charactor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(charactor);
    }

    @Override
    public String toString() {
        return "CharNode{" +
                "charactor=" + charactor +
                '}';
    }

    public boolean isWordEnd() {
        return word != null;
    }
}
