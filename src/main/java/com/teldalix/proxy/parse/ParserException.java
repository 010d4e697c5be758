/*
 * Checked exception for parser failures; the two-argument form appends the offending text after a
 * newline and keeps it for getContent, which returns null otherwise.
 */
package com.teldalix.proxy.parse;

/**
 * 解析异常
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String content;
	
	public ParserException(Class cls){
		super(cls.getName() + " is not a subclass of AnalysisiProvider");
	}
	public ParserException(String msg, String content){
		super(msg + "\n" + content);
		this.content = content;
	}
	public ParserException(String msg){
		super(msg);
	}
	
	/**
	 * 获取出错时的内容
	 * @return String
	 */
	public String getContent(){
		return this.content;
	}
}
