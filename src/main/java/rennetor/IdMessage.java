/*
 * Message of type 5 whose item id maps to the name ID and can only be set.
 */
package rennetor;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class IdMessage
  extends BaseMessage
{
  @JsonMark(name="ID")
  private String itemId;
  
  @Override
  public int getType()
  {
    return 5;
  }
  
  public void setItemId(String itemId)
  {
    this.itemId = itemId;
  }
}
