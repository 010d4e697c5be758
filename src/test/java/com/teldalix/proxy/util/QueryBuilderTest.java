/*
 * Checks how QueryBuilder turns a parsed query's conditions and order into SQL fragments: a where
 * clause joined by and, the values bound to its ? placeholders, and an order clause. Predicates
 * map to comparison operators, and a field-name map renames columns. An unknown predicate, a bad
 * field name or an unknown direction is refused.
 */
package com.teldalix.proxy.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teldalix.proxy.param.QueryParam;
import com.teldalix.proxy.parse.Parser;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QueryBuilderTest {
    /**
     * Wraps the given condition members and order in a query request; order may be one object or
     * an array.
     */
    private static QueryParam query(String conditions, String order) throws Exception {
        return (QueryParam) Parser.createParser("json")
                .read("{\"type\":\"query\",\"condition\":{" + conditions + "},\"order\":" + order + "}");
    }

    @Test
    void eachPredicateBecomesItsOperator() throws Exception {
        QueryBuilder qb = new QueryBuilder(query("\"a\":{\"value\":1,\"predicate\":\"lessis\"},"
                + "\"b\":{\"value\":2,\"predicate\":\"less\"},\"c\":{\"value\":\"x\",\"predicate\":\"is\"},"
                + "\"d\":{\"value\":3,\"predicate\":\"isnot\"},\"e\":{\"value\":4,\"predicate\":\"moreis\"},"
                + "\"f\":{\"value\":5,\"predicate\":\"more\"}",
                "[{\"field\":\"a\",\"direction\":\"asc\"},{\"field\":\"b\",\"direction\":\"desc\"}]"));
        // Only the string value x becomes a placeholder. The numbers 1 to 5 are written straight
        // into the text, so getValues holds just x.
        assertEquals(" a  <= 1  and  b  < 2  and  c  = ?  and  d  <> 3  and  e  >= 4  and  f  > 5 ", qb.getWhereCase());
        assertEquals(List.of("x"), qb.getValues());
        assertEquals("a asc , b desc", qb.getOrderCase());
    }

    @Test
    void likeInQuotesAndMappings() throws Exception {
        QueryBuilder qb = new QueryBuilder(query("\"name\":{\"value\":\"O'B\",\"predicate\":\"like\"},"
                + "\"tag\":{\"value\":\" x,y'z \",\"predicate\":\"in\"}", "{\"field\":\"name\",\"direction\":\"desc\"}"),
                Map.of("name", "full_name"));
        // like binds the value with % appended, so O'B becomes O'B%. in trims the value and splits
        // it on commas, giving one ? each for x and y'z. The quotes stay inside bound values, not
        // the SQL text, and the mapping renames name in both clauses.
        assertEquals(" full_name  like ?  and  tag  in (?,?)", qb.getWhereCase());
        assertEquals(List.of("O'B%", "x", "y'z"), qb.getValues());
        assertEquals("full_name desc", qb.getOrderCase());
    }

    @Test
    void unknownPredicateFieldOrDirectionIsRefused() {
        String order = "{\"field\":\"a\",\"direction\":\"asc\"}";
        assertThrows(IllegalArgumentException.class,
                () -> new QueryBuilder(query("\"a\":{\"value\":1,\"predicate\":\"between\"}", order)));
        // A field name with a space is refused, and so is the direction down.
        assertThrows(IllegalArgumentException.class,
                () -> new QueryBuilder(query("\"unit price\":{\"value\":1,\"predicate\":\"is\"}", order)));
        assertThrows(IllegalArgumentException.class,
                () -> new QueryBuilder(query("", "{\"field\":\"a\",\"direction\":\"down\"}")));
    }
}
