/*
 * Message of type 3 describing one song: name, album, artist, Md5, RID, the Postfix suffix, size,
 * status, and two flags for encryption and for writing ID3. The accessors are uneven. songId can
 * only be set, rid and the two flags can only be read, and the other fields have both a getter and
 * a setter.
 */
package rennetor;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class SongMessage
  extends BaseMessage
{
  @JsonMark(name="Album")
  private String album;
  @JsonMark(name="Artist")
  private String artist;
  @JsonMark(name="Md5")
  private String md5;
  @JsonMark(name="NeedEncrypt")
  private boolean needEncrypt;
  @JsonMark(name="NeedWriteID3")
  private boolean needWriteId3;
  @JsonMark(name="Postfix")
  private String postfix;
  @JsonMark(name="RID")
  private String rid;
  @JsonMark(name="Size")
  private long size;
  /**
   * This JSON name is lower-case status, while every other name in this class starts with a
   * capital letter.
   */
  @JsonMark(name="status")
  private int status;
  /**
   * The song id uses the same name, ID, as the item id in IdMessage.
   */
  @JsonMark(name="ID")
  private String songId;
  @JsonMark(name="Name")
  private String songName;
  
  @Override
  public int getType()
  {
    return 3;
  }
  
  public String getAlbum()
  {
    return this.album;
  }
  
  public String getArtist()
  {
    return this.artist;
  }
  
  public String getMd5()
  {
    return this.md5;
  }
  
  public String getSongName()
  {
    return this.songName;
  }
  
  public String getPostfix()
  {
    return this.postfix;
  }
  
  public String getRid()
  {
    return this.rid;
  }
  
  public long getSize()
  {
    return this.size;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public boolean isNeedWriteId3()
  {
    return this.needWriteId3;
  }
  
  public boolean isNeedEncrypt()
  {
    return this.needEncrypt;
  }
  
  public void setAlbum(String album)
  {
    this.album = album;
  }
  
  public void setArtist(String artist)
  {
    this.artist = artist;
  }
  
  public void setSongId(String songId)
  {
    this.songId = songId;
  }
  
  public void setMd5(String md5)
  {
    this.md5 = md5;
  }
  
  public void setSongName(String songName)
  {
    this.songName = songName;
  }
  
  public void setPostfix(String postfix)
  {
    this.postfix = postfix;
  }
  
  public void setSize(long size)
  {
    this.size = size;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
}
