package app.model;

import java.util.List;

/**
 * A recursive node with a title, a level, a timestamp and a list of child nodes. The level is
 * stored as given and is not derived from the node's depth in the tree.
 */
public class TreeNode {
    private String title;

    private int level;

    private List<TreeNode> children;

    private long timestamp;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
