/*
 * Declares the tree node passed between client and providers: a name, an optional value, named
 * attributes read raw or converted, and an ordered list of child nodes found by name.
 */
package com.teldalix.proxy.param;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * 通讯数据对象接口。
 */
public interface IParameter {
    /**
     * 设置合并标识。
     */
    public void setMergerFlag(boolean mergerFlag);
    /**
     * Parameter reports its own flag, which defaults to true; FormulaParam reports its wrapped node's.
     */
    public boolean isMerger();
    
    /**
     * 获取根节点名称。
     */
    public String getName();
    
    /**
     * 获取值。
     */
    public Object getValue();
    public void setValue(Object value);
    
    /**
     * 节点操作。
     */
    public int addChild(IParameter node);
    /**
     * Parameter accepts indexes from 0 up to the child count inclusive, and the count itself
     * appends.
     */
    public IParameter insertChild(int index, IParameter node) throws IllegalArgumentException;
    public IParameter removeChild(IParameter node);
    /**
     * In Parameter, getChildList() returns the live list while getChildren() returns a copy.
     */
    public Vector getChildren(String name);
    public List getChildList(String name);
    public Vector getChildren();
    public List getChildList();
    public IParameter getChild(String name);
    
    /**
     * 获取属性值。
     */
    public int getInt(String name);
    /**
     * Parameter gives false, 0 or null for a missing attribute and converts others through
     * toString(); the numeric getters throw NumberFormatException on text that does not parse.
     */
    public boolean getBoolean(String name);
    public long getLong(String name);
    public float getFloat(String name);
    public double getDouble(String name);
    public String getString(String name);
    public Object getAttribute(String name);
    
    /**
     * 设置属性值。
     */
    public void setAttribute(String name, Object value);
    public void setAttribute(String name, int value);
    public void setAttribute(String name, boolean value);
    public void setAttribute(String name, long value);
    public void setAttribute(String name, float value);
    public void setAttribute(String name, double value);
    
    public void removeAttribute(String name);
    public Enumeration getAttributeNames();
}
