package app.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects online sections in the order they are added. The list starts empty and is never
 * replaced. getSections returns that same list, so callers' changes affect it directly.
 */
public class OnlineRootInfo {
	private List<BaseOnlineSection> sections = new ArrayList<BaseOnlineSection>();

	public void addSection(BaseOnlineSection ols) {
		sections.add(ols);
	}

	public List<BaseOnlineSection> getSections() {
		return sections;
	}

	@Override
	public String toString() {
		return "OnlineRootInfo [onlineSections=" + sections + "]";
	}
}
