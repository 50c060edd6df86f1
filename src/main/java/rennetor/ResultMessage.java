/*
 * Message of type 6 that exposes its Ret flag read-only through isOk.
 */
package rennetor;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class ResultMessage
  extends BaseMessage
{
  @JsonMark(name="Ret")
  private boolean ok;
  
  @Override
  public int getType()
  {
    return 6;
  }
  
  public boolean isOk()
  {
    return this.ok;
  }
}
