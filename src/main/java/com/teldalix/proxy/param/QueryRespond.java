/*
 * Adds paging figures and a summary to a respond node; length, offset and total are set through
 * the int overload of setAttribute.
 */
package com.teldalix.proxy.param;

public class QueryRespond extends RespondParam {
    private Parameter summary;

    public QueryRespond(IParameter param) {
        super(param);
    }

    public void setLength(int length) {
        this.setAttribute("length", length);
    }
    
    public void setOffset(int offset) {
       this.setAttribute("offset", offset); 
    }
    
    public void setTotal(int total) {
        this.setAttribute("total", total); 
    }
    
    public void setSummary(String field, String value) {
        // Created and attached on the first call only, so every field shares one summary child.
        if(this.summary == null) {
            this.summary = new Parameter("summary");
            
            this.addChild(this.summary);
        }
        this.summary.setAttribute(field, value);
    }
}
