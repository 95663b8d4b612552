/*
 * Turns HTML-like text into plain text plus a list of anchor links with their char positions.
 * parseInternalLink runs the text through StringUtils.unescapeHtmlTag_normal, strips every tag but
 * anchors, applies StringUtils.trimLine, then replaces each anchor with its link text while
 * recording where that text lands. parseInternalLinkWithoutOutLink keeps only the links whose href
 * path starts with /detail/. The filterTags helpers drop tags by name.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview;

import android.net.Uri;
import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkParser {

    public static LinkHelper parseInternalLink(CharSequence contentText) {
        LinkHelper result = new LinkHelper();

        String purifiedText = StringUtils.unescapeHtmlTag_normal(contentText.toString());

        purifiedText = filterTagsWithReg(purifiedText, "<a[^<>]*?\\shref=['\"]?(.*?)['\"]?(\\s.*?)?>", "</a\\s*>");

        purifiedText = StringUtils.trimLine(purifiedText);

        Pattern p = Pattern.compile("<a[^<>]*?\\shref=['\"]?(.*?)['\"]?(\\s.*?)?>([\\s\\S]*?)</a\\s*>");
        Matcher m = p.matcher(purifiedText);

        StringBuffer buffer = new StringBuffer();
        result.getLinkItems().clear();
        while (m.find()) {
            String name = m.group(3);
            String href = m.group(1);

            // quoteReplacement stops a $ or \ in the link text from being read as a group
            // reference.
            m.appendReplacement(buffer, Matcher.quoteReplacement(name));

            // Positions index the rebuilt plain text with an inclusive end. For example, 'see <a
            // href=x>ab</a>' gives buffer 'see ab', start 4, end 5; an empty link text gives end =
            // start - 1.
            int start = buffer.length() - name.length();
            int end = buffer.length() - 1;

            LinkItem linkItem = new LinkItem();
            linkItem.setName(name);
            linkItem.setPositionStart(start);
            linkItem.setPositionEnd(end);
            linkItem.setHref(href);

            result.getLinkItems().add(linkItem);
        }

        m.appendTail(buffer);

        result.setPureContent(buffer.toString());
        return result;
    }

    public static LinkHelper parseInternalLinkWithoutOutLink(CharSequence contentText) {
        LinkHelper result = parseInternalLink(contentText);

        List<LinkItem> removeList =  new ArrayList<>();
        // removeList collects the items that stay, those whose href yields an object id. The pure
        // content is not changed, so the text of dropped links remains in it.
        for (LinkItem item : result.getLinkItems()){
            if (!TextUtils.isEmpty(getObjIdFromHref(item.getHref()))){
                removeList.add(item);
            }
        }

        result.getLinkItems().clear();
        result.getLinkItems().addAll(removeList);

        return result;
    }

    /**
     * 过滤标签
     */
    private static String filterTagsWithReg(CharSequence sc, String delimiter, String terminator) {
        if (sc == null) {
            return null;
        }
        Pattern p = Pattern.compile("<([^<>\\s]*)[\\s]?([^<>]*)>");
        Matcher m = p.matcher(sc);
        StringBuffer buffer = new StringBuffer();

        // Set after an anchor opening tag is kept, so that only the next closing tag matching the
        // terminator is kept as well; a closing tag with no open anchor is dropped like any other
        // tag.
        boolean delimiterEssay = false;

        while (m.find()) {
            String tag = m.group();
            // Every tag is first replaced by nothing, and it is appended back only when it
            // matches.
            m.appendReplacement(buffer, "");
            if (delimiterEssay && tag.matches(terminator)) {
                delimiterEssay = false;
                buffer.append(tag);
                continue;
            } else if (tag.matches(delimiter)) {
                delimiterEssay = true;
                buffer.append(tag);
            }
        }
        m.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * 过滤标签
     *
     * @param arr 允许保留的标签
     */
    public static String filterTags(CharSequence text, String... arr) {
        if (text == null) {
            return null;
        }

        Pattern p = Pattern.compile("<([^<>\\s]*)[\\s]?([^<>]*)>");
        Matcher m = p.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (m.find()) {
            //标签名是否允许
            String tag = m.group(1);
            if (tag.startsWith("/")) {
                tag = tag.substring(1);
            }
            // 过滤除显示文字外的所有标签
            if (!containTags(tag, arr)) {
                m.appendReplacement(buffer, "");
            }
        }
        m.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * 标签是否允许
     */
    public static boolean containTags(String tag, String[] arr) {
        // Exact, case-sensitive match; an empty array allows no tag.
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 统一的objId Uri 获取点方法
     */
    public  static String getObjIdFromHref(String href){
        if (href == null){
            return null;
        }else if (Uri.parse(href).getPath() != null && Uri.parse(href).getPath().startsWith("/detail/") && Uri.parse(href).getPath().length() > 8){
            return Uri.parse(href).getPath().substring(8, Uri.parse(href).getPath().length());
        }else {
            return null;
        }
    }

}
