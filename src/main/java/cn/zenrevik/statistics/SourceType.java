/*
 * Builds statistics source paths from a node holding a name and a flat list of child nodes,
 * rendered as names joined by "->". Callers chain appendChild and then call generatePath; static
 * presets and helpers build common paths and date-stamped labels. The copy constructor and
 * makeSourceTypeWithRoot copy only the child list, so the child nodes themselves stay shared
 * between copies.
 */
package cn.zenrevik.statistics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SourceType  implements Serializable {

    public static final String DEF_SEPARETOR = "->";
    public static final String DEF_PAGE_NAME = "unknown";
    /**
     * Created on the first appendChild; null means no children. generatePath prints only each
     * direct child's name and never walks a child's own children.
     */
    private ArrayList<SourceType> childred;
    private String typeName;

    public static final String SCHEME = "scheme";

    public SourceType(){}

    /**
     * A null name adds nothing; an empty name is added but gives no text when rendered.
     */
    public SourceType appendChild(String childName) {
        if (childName != null) {
            appendChild(new SourceType(childName));
        }
        return this;
    }

    public SourceType appendChild(SourceType child) {
        if (childred == null) {
            childred = new ArrayList<SourceType>();
        }
        childred.add(child);

        return this;
    }

    /**
     * Gives an immutable empty list when there are no children, otherwise a new list, so changes
     * to the result never reach this node.
     */
    public List<SourceType> copyChildList() {
        if (childred == null) {
            return Collections.emptyList();
        }

        return new ArrayList<SourceType>(childred);
    }

    public  String generatePath() {
        return generatePath(true);
    }

    /**
     * The node's own name takes "->" only when children exist, whatever isSeperator is; the last
     * child never takes one. With name "Root" and children "A", "B": true gives "Root->A->B",
     * false gives "Root->AB", and no children gives "Root".
     */
    public  String generatePath(boolean isSeperator) {
        StringBuilder builder = new StringBuilder();
        boolean hasChild = childred != null && !childred.isEmpty();
        appendToBuffer(builder, this, hasChild);
        if (hasChild) {
            for(int i = 0; i < childred.size() - 1; i++) {
                appendToBuffer(builder, childred.get(i), isSeperator);
            }
            appendToBuffer(builder, childred.get(childred.size() -1), false);
        }

        return builder.toString();
    }

    /**
     * Null nodes and nodes with an empty name add neither name nor separator and return false.
     */
    private boolean appendToBuffer(StringBuilder builder,
                                   SourceType child,
                                   boolean isSeperator) {
        if (child == null || TextUtils.isEmpty(child.typeName)) {
            return false;
        }

        builder.append(child.typeName);

        if (isSeperator) {
            builder.append(DEF_SEPARETOR);
        }
        return true;
    }

    public  SourceType(String typeName) {
        setTypeName(typeName);
    }

    /**
     * Copies the name and the list of children, but the copy and the source share the same child
     * objects.
     */
    public  SourceType(SourceType copy) {
        setTypeName(copy.typeName);
        if (copy.childred == null || copy.childred.isEmpty()) {
            return;
        }
        // 假定这里不会存在递归子节点的情况

        if (childred == null) {
            childred = new ArrayList<SourceType>();
        }
        childred.addAll(copy.childred);
    }

    /**
     * 创建一个以ROOT为根节点的路径节点树，如返回 Root -><ChildPath> -><ChildPath>
     * <ChildPath>可通过 makeSourceTypeWithRoot().appendChild("child") 添加
     * @see #makeSourceTypeWithRoot(SourceType)
     */
    public static  SourceType makeSourceTypeWithRoot() {
        // ROOT has an empty name, so it adds no text to a rendered path.
        return new SourceType(ROOT);
    }

    /**
     * 基于给定节点创建一个以ROOT为根节点的路径节点树,该树为copyFromRoot完整copy，如
     * copyFromRoot 为 Player -> Singer -> AA
     * 返回节点为：Root -> Player ->  Singer -> AA
     * @see #makeSourceTypeWithRoot()
     */
    public static SourceType makeSourceTypeWithRoot(SourceType copyFromRoot) {
        // The result copies copyFromRoot's own name and children without adding any node in front;
        // null yields a copy of ROOT.
        SourceType copy = copyFromRoot;
        if (copy == null) {
            copy = ROOT;
        }

        return new SourceType(copy);
    }

    /**
     * Both null and "" become "unknown".
     */
    public static String makeNoEmptyStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return DEF_PAGE_NAME;
        }

        return str;
    }

    public static final SourceType ROOT = new SourceType("");

    private static final String STARTUP = "启动后默认播放";
    // 启动后默认播推荐
    public static final SourceType STARTUP_RECOM = new SourceType(STARTUP).appendChild("推荐歌曲");
    // 启动后默认播放上次内容
    public static final SourceType STARTUP_DEF = new SourceType(STARTUP).appendChild("上次队列");

    // 每日推荐
    public static final SourceType DAILY_RECOMMENTION = new SourceType("每日为你精选好歌");

    /**
     * Year, month (Calendar months start at 0, hence +1) and day are appended with no padding or
     * separators, so month 3, day 5 of year Y gives "(Y35)".
     */
    public static String getDailyRecommendStatistics() {
        Calendar calendar = Calendar.getInstance();
        return new StringBuilder()
                .append(DAILY_RECOMMENTION.getTypeName())
                .append("(")
                .append(calendar.get(Calendar.YEAR))
                .append(calendar.get(Calendar.MONTH) + 1)
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .append(")")
                .toString();
    }

    /**
     * A null title falls back to a fixed default label; pid goes inside a fixed marker, followed
     * by the same date stamp as above.
     */
    public static String getRecomSongListStatistics(String title, long pid) {
        title = title == null ? "猜你喜欢" : title;
        Calendar calendar = Calendar.getInstance();
        return new StringBuilder()
                .append(title)
                .append("-<DIGEST_8;PID_").append(pid)
                .append(">")
                .append("(")
                .append(calendar.get(Calendar.YEAR))
                .append(calendar.get(Calendar.MONTH) + 1)
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .append(")")
                .toString();
    }

    // VIP正版歌单
    public static final SourceType VIP_PAY_SONG_LIST = new SourceType("VIP歌单");
    // VIP 专属精品
    public static final SourceType VIP_PAY_AUDIO_CONTENT = new SourceType("VIP专属精品");

    public static final SourceType SYSTEM_VOICE = new SourceType("系统语音");

    /**
     * The name must be followed by "->", so a path where the name is the last node does not match.
     */
    public static boolean isVIPPaySongList(String path) {
        if (path == null) {
            return false;
        }
        return path.contains(VIP_PAY_SONG_LIST.getTypeName() + DEF_SEPARETOR);
    }

    /**
     * Unlike isVIPPaySongList, the name alone is enough to match, even as the last node.
     */
    public static boolean isVIPAudioContent(String path) {
        if (path == null) {
            return false;
        }
        return path.contains(VIP_PAY_AUDIO_CONTENT.getTypeName());
    }

    /**
     * A null argument is written as "null" by string concatenation.
     */
    public static String generatePath(String parentPath, String childPath, boolean isRootOfParent) {
        return isRootOfParent == true ?
                (parentPath + DEF_SEPARETOR + childPath) :
                (parentPath + childPath);
    }

    /**
     * A copy of ROOT has an empty name and no children, so this returns "".
     */
    public static String getRootPath() {
        return makeSourceTypeWithRoot(null).generatePath();
    }

    /**
     * Works on a fresh copy, so the shared ROOT keeps no children; host "h" renders as
     * "scheme->h", and a null host is skipped.
     */
    public static  SourceType getSchemePath(String host) {
        return SourceType.makeSourceTypeWithRoot(null)
                .appendChild(SCHEME)
                .appendChild(host);
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
