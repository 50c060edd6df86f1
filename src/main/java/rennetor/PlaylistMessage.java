/*
 * Message of type 1 carrying two lists of Song, under music_id and music_item, plus a CurStatus
 * value; musicIds and status have getters only.
 */
package rennetor;

import app.hotspot.Song;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

import java.util.List;

public class PlaylistMessage
  extends BaseMessage
{
  @JsonMark(extra=Song.class, name="music_id", type=JsonMark.Type.List)
  private List<Song> musicIds;
  @JsonMark(extra=Song.class, name="music_item", type=JsonMark.Type.List)
  private List<Song> musicItems;
  @JsonMark(name="CurStatus")
  private int status;
  /**
   * This Type field is separate from getType: setType changes only this field, and getType still
   * returns 1.
   */
  @JsonMark(name="Type")
  private int type;
  
  @Override
  public int getType()
  {
    return 1;
  }
  
  public List<Song> getMusicIds()
  {
    return this.musicIds;
  }
  
  public List<Song> getMusicItems()
  {
    return this.musicItems;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setMusicItems(List<Song> musicItems)
  {
    this.musicItems = musicItems;
  }
}
