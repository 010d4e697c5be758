/*
 * Reads an ordering node's field and direction attributes as strings; DESC and ASC are strings to
 * compare getDirection() with.
 */
package com.teldalix.proxy.param;

public class OrderParam extends FormulaParam {
    public static String DESC = "desc";
    public static String ASC = "asc";

    public OrderParam(IParameter parameter) {
        super(parameter);
    }

    public String getField() {
       return (String)this.getAttribute("field");
    }

    public String getDirection() {
       return (String)this.getAttribute("direction");
    }
}
