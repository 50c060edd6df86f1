package app.log;

import cn.zenrevik.base.log.sevicelevel.bean.LogBase;

/** A log that carries the search source tag it was made under. */
public class BasicLog extends LogBase {
    private String sourceTag;

    public void setSourceTag(String sourceTag) { this.sourceTag = sourceTag; }

    @Override
    public String toLogString() { return super.toLogString() + "|SOURCETAG:" + sourceTag; }
}
