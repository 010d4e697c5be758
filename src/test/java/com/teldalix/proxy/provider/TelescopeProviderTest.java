/*
 * Checks the telescope provider through the embedded webapp, on a real database reached via
 * DBContext. Setup runs the shipped schema, then lays out a program TEST_ITEMS: a generalsel_head
 * row naming its table, fields and extra condition, two generalsel_cri rows naming its search
 * fields, and a six-row test_item table. The tests post query and getSearchField requests and
 * check paging, filtering, ordering and error messages.
 */
package com.teldalix.proxy.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldalix.proxy.Webapp;
import com.teldalix.rs.pub.dbUtil.DBContext;
import com.teldalix.rs.pub.dbUtil.SelRs;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TelescopeProviderTest {
    private final HttpClient client = Webapp.client();

    /** Loads the shipped schema and lays this test's own data anew. */
    @BeforeAll
    static void data() throws Exception {
        // SelRs hands over this thread's connection from DBContext; purge in the finally block
        // closes it, so setup leaves no connection bound to the test thread.
        Connection conn = new SelRs("", "").pooledConn;
        try (Statement st = conn.createStatement()) {
            // The schema is split on every semicolon, so no statement may hold one inside it.
            // Blank pieces, such as the text after the last semicolon, are skipped.
            for (String sql : Files.readString(Paths.get("src/main/sql/schema.sql")).split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
            // Deleting and recreating this test's rows makes setup repeatable on a database that
            // still holds them from an earlier run.
            st.execute("delete from generalsel_head where prog_code = 'TEST_ITEMS'");
            st.execute("delete from generalsel_cri where prog_code = 'TEST_ITEMS'");
            st.execute("drop table if exists test_item");
            st.execute("create table test_item (id int, name varchar(20), price int)");
            PreparedStatement item = conn.prepareStatement("insert into test_item values (?, ?, ?)");
            String[] names = {"apple", "bread", "cheese", "dates", "eggs", "figs"};
            for (int i = 0; i < names.length; i++) {
                item.setInt(1, i + 1);
                item.setString(2, names[i]);
                // Prices come out 5, 15, 25, 35, 45 and 55 for ids 1 to 6.
                item.setInt(3, i * 10 + 5);
                item.execute();
            }
            PreparedStatement head = conn.prepareStatement(
                    "insert into generalsel_head (prog_code, table_name, fields, cri_add) values (?, ?, ?, ?)");
            head.setString(1, "TEST_ITEMS");
            head.setString(2, "test_item");
            head.setString(3, "id, name, price");
            head.setString(4, "id < 6");
            head.execute();
            PreparedStatement cri = conn.prepareStatement("insert into generalsel_cri values (?, ?, ?)");
            // Rows go in as name, then price; the search-field test expects them back in this
            // order.
            for (String[] row : new String[][] {{"name", "Name"}, {"price", "Price"}}) {
                cri.setString(1, "TEST_ITEMS");
                cri.setString(2, row[0]);
                cri.setString(3, row[1]);
                cri.execute();
            }
        } finally {
            DBContext.purge();
        }
    }

    @Test
    void pagedQueryAnswersTheAskedPageInOrder() throws Exception {
        // prices 5..55; more than 10 and cri_add id < 6 leave 15, 25, 35, 45: the second page of
        // two, by price descending, is 25 then 15
        JSONObject json = Webapp.post(client, "/proxy/telescope", "{\"type\":\"query\",\"prog_code\":\"TEST_ITEMS\","
                + "\"offset\":2,\"length\":2,\"condition\":{\"price\":{\"value\":10,\"predicate\":\"more\"}},"
                + "\"order\":{\"field\":\"price\",\"direction\":\"desc\"}}");
        assertTrue(json.getBoolean("successful"));
        assertEquals(4, json.getInt("total"));
        assertEquals(2, json.getInt("offset"));
        assertEquals(2, json.getInt("length"));
        JSONArray data = json.getJSONArray("data");
        assertEquals(2, data.length());
        // Each row carries its values both by field name and by 0-based column index as a string.
        // So "1" is the name column, cheese for id 3.
        assertEquals("3", data.getJSONObject(0).getString("id"));
        assertEquals("cheese", data.getJSONObject(0).getString("1"));
        assertEquals("25", data.getJSONObject(0).getString("price"));
        assertEquals("bread", data.getJSONObject(1).getString("name"));

        // a backslash in a value is taken as it is
        json = Webapp.post(client, "/proxy/telescope", "{\"type\":\"query\",\"prog_code\":\"TEST_ITEMS\","
                + "\"offset\":0,\"length\":10,\"condition\":{\"name\":{\"value\":\"bread,x\\\\\",\"predicate\":\"in\"}}}");
        assertTrue(json.getBoolean("successful"));
        assertEquals(1, json.getInt("total"));
    }

    @Test
    void searchFieldsAreTheCriRowsOfTheProgram() throws Exception {
        // getSearchField needs only prog_code and lists the program's generalsel_cri rows, each
        // with field_name and desc_ch.
        JSONObject json = Webapp.post(client, "/proxy/telescope", "{\"type\":\"getSearchField\",\"prog_code\":\"TEST_ITEMS\"}");
        assertTrue(json.getBoolean("successful"));
        JSONArray data = json.getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals("name", data.getJSONObject(0).getString("field_name"));
        assertEquals("Price", data.getJSONObject(1).getString("desc_ch"));
    }

    @Test
    void unknownProgramOrTypeFails() throws Exception {
        JSONObject json = Webapp.post(client, "/proxy/telescope",
                "{\"type\":\"query\",\"prog_code\":\"NO_SUCH\",\"offset\":0,\"length\":10}");
        assertFalse(json.getBoolean("successful"));
        // An unknown prog_code fails with a message that names the code.
        assertEquals("Not such generalsel, prog_code is: NO_SUCH", json.getString("msg"));

        // A request type the provider does not handle also fails, with a message ending in that
        // type.
        json = Webapp.post(client, "/proxy/telescope", "{\"type\":\"fly\"}");
        assertFalse(json.getBoolean("successful"));
        assertEquals("\u4e0d\u652f\u6301\u7684\u8bf7\u6c42\u7c7b\u578bfly", json.getString("msg"));
    }
}
