/*
 * LitePal entity that stores a block of news content as one String column alongside an int type,
 * with plain getter and setter access.
 */
package com.belvatia.model.litepal;

import org.litepal.crud.DataSupport;

public class ParentsCircleNewsBeanLitepal extends DataSupport {

  private String newsContent;
  private int type;

  public String getNewsContent() {
    return newsContent;
  }

  public void setNewsContent(String newsContent) {
    this.newsContent = newsContent;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
