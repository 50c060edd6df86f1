// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): a notification message.
package com.lordaren.push.push.bean;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String title;
    public String content;
}
