/*
 * Finds every occurrence of a set of keywords in a text in one pass, ignoring case. buildACTree
 * lowercases the keywords into a trie of CharNode objects. It then walks the trie breadth-first,
 * giving each node a fail link and a list of the keywords that end there or at any node on its
 * fail chain. find feeds the lowercased text through that automaton and records each reached
 * keyword's start index in a map keyed by the lowercased keyword. The constructor builds one tree
 * that serves repeated find calls, while ACFind builds a fresh tree on every call.
 */
package com.bratelor.dls.marble.basesdk.utils.ahoCorasickAutomation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AhoCorasick {
    /**
     * Root of the automaton, built once in the constructor; it is null when the keyword list was
     * null or empty, and find then returns an empty map.
     */
    private CharNode mRoot;

    public AhoCorasick(List<String> words) {
        mRoot = buildACTree(words);
    }

    /**
     * 使用字符串匹配多个字符串（关键词可重复）
     *
     * @param targetStr 待匹配的字符串
     * @return 关键词及其出现的索引的映射（某个关键词的值为null时说明没有找到，不存在这个key）
     */
    public HashMap<String, List<Integer>> find(String targetStr) {
        return find(targetStr, mRoot);
    }

    /**
     * 使用字符串匹配多个字符串
     *
     * @param words     关键词数组
     * @param targetStr 待匹配的字符串
     * @return 关键词及其出现的索引的映射（后续需要获取到首尾索引则 先循环关键词，对应的值里边是首索引 尾索引即 (首+关键词对应的String.length-1)）（某个关键词的值为null时说明没有找到，不存在这个key）
     */
    public static HashMap<String, List<Integer>> ACFind(List<String> words, String targetStr) {
        // Rebuilds the whole tree on each call; the constructor plus find(String) avoids that cost
        // for repeated searches over the same keywords.
        CharNode root = buildACTree(words);
        return find(targetStr, root);
    }

    /**
     * 使用关键词建立AC树，树中节点的word字段不为null表示从root到此节点的路径是一个关键词，必须完全对应
     *
     * @param words 关键词数组
     * @return AC树root
     */
    public static CharNode buildACTree(List<String> words) {
        // With no keywords there is no tree; find treats a null root as no matches.
        if (words == null || words.size() == 0) {
            return null;
        }

        //tree start
        CharNode root = new CharNode();
        for (String word : words) {
            // Null or empty entries are skipped, so they never mark a node as a word end and the
            // root itself never holds a word.
            if (word == null || word.length() == 0)
                continue;
            String wordLowerCase = word.toLowerCase();
            CharNode tempWordNode = root;
            for (int index = 0; index < wordLowerCase.length(); index++) {
                char c = wordLowerCase.charAt(index);
                // Children are kept in a list and searched linearly, so each step costs up to the
                // number of distinct characters that follow this prefix.
                if (tempWordNode.childs == null) {
                    tempWordNode.childs = new ArrayList<>();
                }
                boolean isBranch = false;
                for (CharNode childNode : tempWordNode.childs) {
                    if (c == childNode.charactor) {
                        tempWordNode = childNode;
                        isBranch = true;
                        break;
                    }
                }
                if (!isBranch) {
                    CharNode newChild = new CharNode(c);
                    tempWordNode.childs.add(newChild);
                    tempWordNode = newChild;
                }
            }
            // A duplicate keyword follows the same path and only sets the same word again, so it
            // is reported once.
            tempWordNode.word = wordLowerCase;
        }

        //AC failPoint start
        if (root.childs == null || root.childs.size() == 0) {
            return root;
        } else {
            //将第一层的节点的失败指针指向Root
            LinkedList<CharNode> charsQueue = new LinkedList<>();
            for (CharNode firstOfFirstCharNode : root.childs) {
                // Depth-one nodes fail to the root because their only shorter suffix is empty; the
                // root keeps a null fail, which find uses as its signal to drop a character.
                firstOfFirstCharNode.fail = root;
                buildSucessWords(firstOfFirstCharNode);
                charsQueue.addLast(firstOfFirstCharNode);
            }

            //队列各节点求失败指针，直到队列为空
            while (!charsQueue.isEmpty()) {
                CharNode nowCharNode = charsQueue.removeFirst();
                if (nowCharNode.childs != null && nowCharNode.childs.size() != 0) {
                    for (CharNode childCharNode : nowCharNode.childs) {
                        charsQueue.addLast(childCharNode);
                        // Walks the parent's fail chain to the longest suffix that the child's
                        // character can extend; with keywords "she" and "he", node "sh" fails to
                        // "h", so "she" fails to "he".
                        CharNode parentsFailRoot = nowCharNode.fail;
                        boolean isContinue = false;
                        while (parentsFailRoot != null) {
                            if (parentsFailRoot.childs != null) {
                                for (CharNode parentsFailChild : parentsFailRoot.childs) {
                                    if (parentsFailChild.charactor == childCharNode.charactor) {
                                        childCharNode.fail = parentsFailChild;
                                        buildSucessWords(childCharNode);
                                        isContinue = true;
                                        break;
                                    }
                                }
                                if (isContinue) {
                                    break;
                                } else {
                                    parentsFailRoot = parentsFailRoot.fail;
                                }
                            } else {
                                parentsFailRoot = parentsFailRoot.fail;
                            }
                        }
                        // No suffix on the chain can be extended by this character, so the child
                        // falls back to the root.
                        if (!isContinue) {
                            childCharNode.fail = root;
                            buildSucessWords(childCharNode);
                        }
                    }
                }
            }
        }
        return root;
    }

    /**
     * Collects the node's own keyword followed by the keyword of every node on its fail chain up
     * to the root; with "she" and "he", node "she" gets ["she", "he"], so one match ending there
     * reports both. It must run after charNode.fail is set.
     */
    private static void buildSucessWords(CharNode charNode) {
        if (charNode.isWordEnd()) {
            if (charNode.successWords == null) {
                charNode.successWords = new ArrayList<>();
            }
            charNode.successWords.add(charNode.word);
        }
        CharNode failNode = charNode.fail;
        while (failNode != null) {
            if (failNode.isWordEnd()) {
                if (charNode.successWords == null) {
                    charNode.successWords = new ArrayList<>();
                }
                charNode.successWords.add(failNode.word);
            }
            failNode = failNode.fail;
        }
    }

    /**
     * 使用AC机匹配字符串中的多个关键词
     */
    public static final HashMap<String, List<Integer>> find(String targetStr, CharNode root) {
        // The result is never null; invalid input gives an empty map.
        HashMap<String, List<Integer>> wordStartIndexMap = new HashMap<>();
        //参数合法性判断
        if (targetStr == null || targetStr.length() == 0 || root == null) {
            return wordStartIndexMap;
        }

        //忽略大小写，获取参考字符串
        String targetStrLowerCase = targetStr.toLowerCase();

        //使用目标字符串中的每个字符驱动自动机
        CharNode stateNode = root;
        // The index advances only on a successful transition or on a fallback past the root, so
        // after following a fail link the same character is tried again from the shorter suffix.
        for (int currentIndex = 0; currentIndex < targetStrLowerCase.length(); ) {
            char c = targetStrLowerCase.charAt(currentIndex);
            boolean findNextCharNode = false;
            if (stateNode.childs != null) {
                for (CharNode nextNode : stateNode.childs) {
                    if (nextNode.charactor == c) {
                        //AC树的下一个结点切换
                        stateNode = nextNode;
                        findNextCharNode = true;
                        //当前节点对应若干已匹配的关键词，记录每个关键词的首索引
                        if (nextNode.successWords != null) {
                            for (String nextNodeWord : nextNode.successWords) {
                                if (wordStartIndexMap.get(nextNodeWord) == null) {
                                    wordStartIndexMap.put(nextNodeWord, new LinkedList<>());
                                }
                                // Start index is end index minus keyword length plus one: in
                                // "ushers" with "she" and "he", the 'e' at index 3 gives 3 - 3 + 1
                                // = 1 for "she" and 3 - 2 + 1 = 2 for "he". Indices refer to the
                                // lowercased copy, and each keyword's list ascends because its
                                // matches are found in order of their end.
                                wordStartIndexMap.get(nextNodeWord).add(currentIndex - nextNodeWord.length() + 1);
                            }
                        }

                        currentIndex++;
                        break;
                    }
                }
            }
            //当前AC树节点没找到下一个能对应的节点，转到失败节点继续匹配；失败节点为null时回到根节点并跳过当前字符
            if (!findNextCharNode) {
                // Only the root has a null fail link, so null means even the root has no edge for
                // this character; the character is dropped and matching restarts at the root.
                stateNode = stateNode.fail;
                if (stateNode == null) {
                    stateNode = root;
                    currentIndex++;
                }
            }
        }

        return wordStartIndexMap;
    }


    /**
     * 打印AC树
     */
    private static void printTree(CharNode contextNode) {
        // Prints depth-first, each node before its children, with its character, its children's
        // characters, whether it ends a keyword and its fail node.
        if (contextNode == null)
            return;
        StringBuilder children = new StringBuilder();
        if (contextNode.childs != null) {
            for (CharNode child : contextNode.childs) {
                children.append(child.charactor);
                children.append(",");
            }
        }
        String info = "当前：" + contextNode.charactor + "\t孩子：" + children.toString() + "\tend？" + contextNode.isWordEnd() + "\tFail:" + contextNode.fail;
        System.out.println(info);

        if (contextNode.childs != null) {
            for (CharNode child : contextNode.childs) {
                printTree(child);
            }
        }
    }
}
