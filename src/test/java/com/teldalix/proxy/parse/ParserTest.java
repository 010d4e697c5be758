/*
 * Exercises the parser registry and the JSON parser in both directions. read turns JSON text into
 * a parameter whose class follows its type field; parse keeps the generic tree; build writes a
 * tree back to JSON text. Arrays are kept as repeated children of the same name, and nested arrays
 * as children of those children. A FormulaParam's merger flag decides whether its content is
 * written as an array or as an object.
 */
package com.teldalix.proxy.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldalix.proxy.param.FormulaParam;
import com.teldalix.proxy.param.IParameter;
import com.teldalix.proxy.param.InsertParam;
import com.teldalix.proxy.param.Parameter;
import com.teldalix.proxy.param.QueryParam;
import com.teldalix.proxy.param.RemoveParam;
import com.teldalix.proxy.param.UpdateParam;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ParserTest {
    /**
     * Relies on "json" being registered already; for an unregistered name, createParser returns
     * null, as the registry test shows.
     */
    private final Parser json = Parser.createParser("json");

    @Test
    void readWrapsTheTreeByItsType() throws Exception {
        // condition maps each field to a value and a predicate. The single order object is read as
        // a one-element array.
        QueryParam query = (QueryParam) json.read("{\"type\":\"query\",\"offset\":10,\"length\":5,"
                + "\"condition\":{\"name\":{\"value\":\"a\",\"predicate\":\"like\"}},"
                + "\"order\":{\"field\":\"name\",\"direction\":\"asc\"}}");
        assertEquals(10, query.getOffset());
        assertEquals(5, query.getLength());
        assertEquals("name", query.getCondition()[0].getField());
        assertEquals("like", query.getCondition()[0].getPredicate());
        assertEquals("a", query.getCondition()[0].getFieldValue());
        assertEquals("asc", query.getOrderBy()[0].getDirection());

        InsertParam insert = (InsertParam) json.read("{\"type\":\"insert\",\"data\":{\"a\":1}}");
        // Numbers in data stay Integer, so they equal Map.of built with int literals.
        assertEquals(Map.of("a", 1), insert.getData());
        // update and remove take data as an array of objects and give one Map per element; insert
        // takes a single object.
        Map[] rows = ((UpdateParam) json.read("{\"type\":\"update\",\"data\":[{\"a\":1},{\"a\":2}]}")).getDatas();
        assertEquals(2, rows.length);
        assertEquals(2, rows[1].get("a"));
        rows = ((RemoveParam) json.read("{\"type\":\"remove\",\"data\":[{\"id\":7}]}")).getDatas();
        assertEquals(Map.of("id", 7), rows[0]);

        // An unknown type still reads, as a plain Parameter named json.
        IParameter plain = json.read("{\"type\":\"other\"}");
        assertInstanceOf(Parameter.class, plain);
        assertEquals("json", plain.getName());
    }

    @Test
    void registryTakesParsersOnly() throws Exception {
        // A class that is not a parser is refused with ParserException and leaves the name
        // unregistered. After unregister, createParser returns null instead of throwing.
        assertThrows(ParserException.class, () -> Parser.register("text", String.class));
        assertFalse(Parser.registered("text"));
        Parser.register("text", JSONParser.class);
        assertInstanceOf(JSONParser.class, Parser.createParser("text"));
        Parser.unregister("text");
        assertFalse(Parser.registered("text"));
        assertNull(Parser.createParser("text"));
    }

    @Test
    void arraysBecomeRepeatedChildrenAndBack() throws Exception {
        // a holds two numbers, b an array of arrays, c an object, f a boolean and g a one-element
        // array.
        Parameter tree = new JSONParser().parse("{\"a\":[1,2],\"b\":[[3,4],[5]],\"c\":{\"d\":\"e\"},\"f\":true,\"g\":[7]}");
        List a = tree.getChildList("a");
        assertEquals(2, a.size());
        assertEquals(2, ((IParameter) a.get(1)).getValue());
        IParameter firstB = (IParameter) tree.getChildList("b").get(0);
        // The inner arrays of b become children named b of each b element. For [[3,4],[5]], the
        // first b element's second b child holds 4.
        assertEquals(4, ((IParameter) firstB.getChildList("b").get(1)).getValue());
        assertEquals("e", tree.getChild("c").getAttribute("d"));
        assertEquals(Boolean.TRUE, tree.getAttribute("f"));

        // Building must restore each shape: a one-element list such as g still comes back as an
        // array, not a lone value.
        JSONObject built = new JSONObject(json.build(tree));
        assertEquals(2, built.getJSONArray("a").getInt(1));
        assertEquals(4, built.getJSONArray("b").getJSONArray(0).getInt(1));
        assertEquals(5, built.getJSONArray("b").getJSONArray(1).getInt(0));
        assertEquals("e", built.getJSONObject("c").getString("d"));
        assertTrue(built.getBoolean("f"));
        assertEquals(7, built.getJSONArray("g").getInt(0));
    }

    @Test
    void wrappedNodeWithoutMergerFlagIsBuiltAsAnObject() throws Exception {
        // Two FormulaParams named row each wrap a row whose one child, also named row, holds x;
        // only the first has the merger flag set.
        Parameter root = new Parameter("root");
        for (int i = 0; i < 2; i++) {
            Parameter row = new Parameter("row");
            Parameter inner = new Parameter("row");
            inner.setAttribute("x", i);
            row.addChild(inner);
            FormulaParam wrapped = new FormulaParam(row);
            wrapped.setMergerFlag(i == 0);
            root.addChild(wrapped);
        }
        // With the flag, the wrapped row's children are written as an array, so element 0 is
        // [{x:0}]. Without it, element 1 is an object keyed by the child's name, {row:{x:1}}.
        JSONArray rows = new JSONObject(json.build(root)).getJSONArray("row");
        assertEquals(0, rows.getJSONArray(0).getJSONObject(0).getInt("x"));
        assertEquals(1, rows.getJSONObject(1).getJSONObject("row").getInt("x"));
    }
}
