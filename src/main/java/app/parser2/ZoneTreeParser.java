/*
 * Builds a two-level region tree from the top-level "data" array. Each element becomes a TreeNode
 * carrying its name, zone id and child flag. Elements whose flag is positive also get their
 * "childList" entries as child nodes. A child's own flag is stored, but its children are not read.
 */
package app.parser2;

import cn.zenrevik.base.bean.Music;

import app.core.NullRequest;
import app.model.ResponseResult;
import app.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区树  解析器
 */
public class ZoneTreeParser extends BaseJsonParser<List<TreeNode>> {
    public ZoneTreeParser(NullRequest source){

    }

    @Override
    protected ResponseResult<List<TreeNode>> parse(JSONObject json) {
        Music music = new Music();
        ResponseResult<List<TreeNode>> result = new ResponseResult<List<TreeNode>>();
        List<TreeNode> treeNodes = new ArrayList<TreeNode>();
        TreeNode nodes;
        List<TreeNode> childNodes;
        TreeNode childNode;
        JSONArray jsonArray;
        JSONObject object;
        JSONArray nodeArray = null;
        JSONObject nodeObject;
        try {
            jsonArray = json.optJSONArray("data");
            // A missing data array throws here, and the catch returns an empty list.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    nodes = new TreeNode();
                    object = jsonArray.optJSONObject(i);
                    int pare = object.optInt("haveChild");
                    String pareName = object.optString("name");
                    long parzoneId = object.optLong("zone_id");
                    // The node's level field holds the server's child flag, and the timestamp
                    // field below holds the zone id.
                    nodes.setLevel(pare); //是否有子节点
                    nodes.setTitle(pareName);  //标题
                    nodes.setTimestamp(parzoneId);  //地区id
                    // Any positive haveChild counts as having children. A value of 0 or a missing
                    // key leaves the node without children.
                    if(pare > 0) {
                        nodeArray = object.optJSONArray("childList");
                        // A missing childList throws here and the catch ends parsing. This parent
                        // and all later ones are left out, while earlier parents are kept.
                        if(nodeArray.length() > 0) {
                            childNodes = new ArrayList<TreeNode>();
                            for (int j = 0; j < nodeArray.length(); j++) {
                                childNode = new TreeNode();
                                nodeObject = nodeArray.optJSONObject(j);
                                int child = nodeObject.optInt("haveChild");
                                String childName = nodeObject.optString("name");
                                // Child nodes use the same slots as parents: zone id in timestamp,
                                // name as title and child flag as level.
                                childNode.setTimestamp(nodeObject.optInt("zone_id"));
                                childNode.setTitle(childName);
                                childNode.setLevel(child);
                                childNodes.add(childNode);
                            }
                            nodes.setChildren(childNodes);
                        }
                    }
                    // A parent is added only after its children are attached, so every node in the
                    // list is complete.
                    treeNodes.add(nodes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setData(treeNodes);
        return result;
    }
}
