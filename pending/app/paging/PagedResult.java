/*
 * Holds one page of ad items together with a timestamp, token, page size and cursor. Each field is
 * set and read directly, with no checks. The cursor can be set but has no getter here.
 */
package app.paging;

import app.ad.AdInfo;

import java.util.List;

/**
 * E is bounded by AdInfo, so only ad info types can fill a page.
 */
public class PagedResult<E extends AdInfo> {
  private List<E> items;
  private long timestamp;
  private String token;
  private int pageSize;
  private String cursor;
  
  public List<E> getItems() {
    return items;
  }
  
  public long getTimestamp() {
    return timestamp;
  }
  
  public String getToken() {
    return token;
  }
  
  public int getPageSize() {
    return pageSize;
  }
  
  public void setItems(List<E> items) {
    this.items = items;
  }
  
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
  
  public void setToken(String token) {
    this.token = token;
  }
  
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }
  
  public void setCursor(String cursor) {
    this.cursor = cursor;
  }
}
