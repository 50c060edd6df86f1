/*
 * Message of type 2 carrying support details: the Model name can only be set, while ServerName and
 * the IsSupport flag, exposed as supported, have both a getter and a setter.
 */
package rennetor;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class SupportInfoMessage
  extends BaseMessage
{
  @JsonMark(name="Model")
  private String model;
  @JsonMark(name="ServerName")
  private String serverName;
  @JsonMark(name="IsSupport")
  private boolean supported;
  
  @Override
  public int getType()
  {
    return 2;
  }
  
  public String getServerName()
  {
    return this.serverName;
  }
  
  public boolean isSupported()
  {
    return this.supported;
  }
  
  public void setSupported(boolean supported)
  {
    this.supported = supported;
  }
  
  public void setModel(String model)
  {
    this.model = model;
  }
  
  public void setServerName(String serverName)
  {
    this.serverName = serverName;
  }
}
