/*
 * Holds one tree node: a name, an optional value, a Hashtable of attributes and an ordered
 * ArrayList of children that may be any IParameter. name, value and mergerFlag are public fields,
 * and getChildren(name) reads child.name directly. Attributes are stored as objects and converted
 * on read by parsing toString(), so an Integer 5 and a String "5" both read back as 5 through
 * getInt.
 */
package com.teldalix.proxy.param;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 通讯数据对象。
 */
public class Parameter implements IParameter {
	/**
	 * Defaults to true and is read back only through isMerger.
	 */
	public boolean mergerFlag = true;
	
	/**
	 * 根节点名称。
	 */
	public String name = null;

    /**
     * 值，请使用 getValue() 方法访问。
     */
    public Object value = null;
    
    /**
     * Hashtable refuses null keys and values, so setAttribute(Object) drops null values and a null
     * name throws NullPointerException; its key order is not insertion order.
     */
    private Hashtable attributeTable = new Hashtable();
    private List children = new ArrayList(10);

    /**
     * 构建一个消息实体。
     */
    public Parameter() {
    }

    /**
     * 构建一个消息实体。
     */
    public Parameter(String name) { this(); this.name = name; }

    /**
     * 构建一个消息实体。
     */
    public Parameter(String name, Object value){
    	this(name); this.value = value;
    }
    
    public boolean isMerger() {
		return mergerFlag;
	}

	public void setMergerFlag(boolean mergerFlag) {
		this.mergerFlag = mergerFlag;
	}
    
    /**
     * 获取根节点名称。
     */
    public String getName(){
    	return this.name;
    }
    
    public Object getValue(){
    	return this.value;
    }
	
    public void setValue(Object value) {
    	this.value = value;
    }
    
    /**
     * 添加子节点。
     */
    public int addChild(IParameter node){
    	// Returns the new child count, not the index: the first child added gives 1.
    	children.add(node);
        return children.size();
    }

    /**
     * 插入子节点。
     * <p>此操作无条件接受 IParameter 接口实现类。<p>
     */
    public IParameter insertChild(int index, IParameter node) throws IllegalArgumentException {
        // An index equal to the size appends: with two children, 2 appends and 3 throws.
        if(index < 0 || index > children.size()){
            throw new IllegalArgumentException("Invalid node index:" + index);
        }
        
        children.add(index, node);
        return node;
    }
    
    /**
     * 移除一个子节点。
     */
    public IParameter removeChild(IParameter node){
    	// Matches by equals, which Parameter leaves as identity, removes only the first
    	// occurrence, and returns null when the node is absent.
    	if(children.contains(node)){
    		int index = children.indexOf(node);
    		children.remove(index);
    		return node;
        }
    	return null;
    }
    
    public Vector getChildren(String name){
    	Vector nodes = new Vector();
    	Parameter child;
        for(int i = 0; i < children.size(); i++){
        	// Every child must be a Parameter with a non-null name here, or a ClassCastException
        	// or NullPointerException follows; getChild and getChildList(name) use getName() and
        	// simply skip a null name.
        	child = (Parameter)children.get(i);
        	if(child.name.equals(name)){
        		nodes.add(child);
        	}
        }
    	return nodes;
    }
    
    public IParameter getChild(String name) {
        IParameter node = null;
    	for(Iterator itr = children.iterator(); itr.hasNext(); ) {
    		node = (IParameter)itr.next();
    		// A null name matches nothing, and the first matching child in order wins.
    		if(name != null && name.equals(node.getName())) {
    			return node;
            }
        }
    	return null;
    }
    
    public List getChildList(String name) {
    	List list = new ArrayList();
    	
    	IParameter node = null;
    	for(Iterator itr = children.iterator(); itr.hasNext(); ) {
    		node = (IParameter)itr.next();
    		if(name != null && name.equals(node.getName())) {
    			list.add(node);
            }
        }
    	
    	return list;
    }

    public List getChildList() {
    	// Returns the internal list itself, so edits through it change this node, unlike
    	// getChildren(), which copies.
    	return children;
    }
    
    public Vector getChildren(){
    	Vector v = new Vector();
        for(Iterator itr = children.iterator(); itr.hasNext(); ){
        	v.add(itr.next());
        }
        return v;
    }
    
    public Object getAttribute(String name) {
    	return attributeTable.get(name);
    }
    
    public boolean getBoolean(String name){
    	Object attribute = getAttribute(name);
    	if(attribute != null){
    		// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" read as
    		// false.
    		return Boolean.valueOf(attribute.toString()).booleanValue();
    	}
    	return false;
    }
    
    public double getDouble(String name){
    	Object attribute = getAttribute(name);
    	if(attribute != null){
    		return Double.parseDouble(attribute.toString());
    	}
    	return 0.0;
    }
    
    public float getFloat(String name){
    	Object attribute = getAttribute(name);
    	if(attribute != null){
    		return Float.parseFloat(attribute.toString());
    	}
    	return 0;
    }
    
    public int getInt(String name){
    	Object attribute = getAttribute(name);
    	if(attribute != null){
    		// Parses the text form: an Integer 5 gives 5, but a stored Double 2.0 has the text
    		// "2.0" and throws NumberFormatException.
    		return Integer.parseInt(attribute.toString());
    	}
    	return 0;
    }
    
    public long getLong(String name){
    	Object attribute = getAttribute(name);
    	if(attribute != null){
    		return Long.parseLong(attribute.toString());
    	}
    	return 0L;
    }
    
    public String getString(String name) {
    	Object attribute = getAttribute(name);
    	return (attribute != null)?attribute.toString():null;
    }
    
    public void setAttribute(String name, Object value) {
    	if(value != null){
    		attributeTable.put(name, value);
    	}
    }
    
    public void setAttribute(String name, int value){
    	attributeTable.put(name, new Integer(value));
    }
    
    public void setAttribute(String name, boolean value){
    	attributeTable.put(name, new Boolean(value));
    }
    
    public void setAttribute(String name, long value){
    	setAttribute(name, new Long(value));
    }
    
    public void setAttribute(String name, float value){
    	setAttribute(name, new Float(value));
    }
    
    public void setAttribute(String name, double value){
    	setAttribute(name, new Double(value));
    }
    
    public void removeAttribute(String name){
    	attributeTable.remove(name);
    }
    
    public Enumeration getAttributeNames() {
        return attributeTable.keys();
    }

    /**
     * 删除所有子节点。
     */
    public void destroy() {
        // Detaches direct children one at a time from the front; each must be a Parameter for the
        // cast, and their own children stay attached to them.
        while(children.size() > 0){
            removeChild((Parameter)children.get(0));
        }
    }

}
