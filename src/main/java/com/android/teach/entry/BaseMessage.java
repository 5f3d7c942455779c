/*
 * Serializable base record for a message: ids, name, sort value and a selection flag.
 */
package com.android.teach.entry;

import java.io.Serializable;

/**
 * 消息的 基类
 */
public class BaseMessage implements Serializable {
    public String IsBag;
    public String ParentId;
    public String Id;
    public String Name;
    public String SortNo;
    public boolean isSelect;
}
