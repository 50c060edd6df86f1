/*
 * Base for JSON-mapped messages: detail and operation are read and written under the names Detail
 * and Operation, operation starts at 1, and each subclass supplies getType.
 */
package rennetor;

import app.hotspot.Message;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public abstract class BaseMessage
  implements Message
{
  @JsonMark(name="Detail")
  private String detail;
  @JsonMark(name="Operation")
  private int operation = 1;
  
  public String getDetail()
  {
    return this.detail;
  }
  
  public int getOperation()
  {
    return this.operation;
  }
  
  public void setDetail(String detail)
  {
    this.detail = detail;
  }
  
  public void setOperation(int operation)
  {
    this.operation = operation;
  }
}
