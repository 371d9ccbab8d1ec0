/*
 * Maps JSON text and bytes onto plain classes through JsonUtils, covering inherited, narrow,
 * boxed, nested and list fields, bare values, and text that does not parse. The small classes
 * below serve only as mapping targets; JsonUtils sets their package-private fields.
 */
package com.syretro.smartqr.utils;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    /**
     * Its time field is set through Page, so superclass fields must be mapped too.
     */
    public static class Base {
        long time;
    }

    public static class Item {
        String name;
        int count;
    }

    public static class Page extends Base {
        String title;
        boolean done;
        double score;
        /**
         * Nested object, left null when its key is missing.
         */
        Item first;
        /**
         * The element type comes from the generic field type, so each element becomes an Item.
         */
        List<Item> items;
    }

    public static class Numbers {
        /**
         * A static final field sits among the mapped ones and must not stop the mapping.
         */
        static final int VERSION = 1;
        short small;
        byte tiny;
        float ratio;
        Integer count;
        Long total;
        Double score;
        Boolean done;
    }

    @Test
    public void narrowBoxedAndConstantFieldsAreMapped() {
        Numbers numbers = JsonUtils.fromJson("{\"small\":3,\"tiny\":4,\"ratio\":0.5,\"count\":5,"
                + "\"total\":6,\"score\":1.5,\"done\":true}", Numbers.class);
        assertEquals(3, numbers.small);
        assertEquals(4, numbers.tiny);
        assertEquals(0.5f, numbers.ratio, 0);
        assertEquals(Integer.valueOf(5), numbers.count);
        assertEquals(Long.valueOf(6), numbers.total);
        assertEquals(Double.valueOf(1.5), numbers.score);
        assertEquals(Boolean.TRUE, numbers.done);
    }

    @Test
    public void nestedObjectsAndListsAreMapped() {
        // The text has spaces around it, which are accepted.
        Page page = JsonUtils.fromJson(" {\"title\":\"t\",\"done\":true,\"score\":1.5,\"time\":42,"
                + "\"first\":{\"name\":\"a\",\"count\":1},\"items\":[{\"name\":\"b\",\"count\":2},{\"name\":\"c\"}]} ", Page.class);
        assertEquals("t", page.title);
        assertTrue(page.done);
        assertEquals(1.5, page.score, 0);
        assertEquals(42, page.time);
        assertEquals("a", page.first.name);
        assertEquals(2, page.items.size());
        assertEquals(2, page.items.get(0).count);
        assertEquals("c", page.items.get(1).name);
        // A key missing from an element leaves the field at its Java default, 0.
        assertEquals(0, page.items.get(1).count);

        Item fromBytes = JsonUtils.fromJson("{\"name\":\"d\"}".getBytes(), Item.class);
        assertEquals("d", fromBytes.name);
        assertNull(JsonUtils.fromJson("{\"time\":1}", Page.class).first);
    }

    @Test
    public void plainValuesAndBadTextGiveTheirAnswers() {
        assertEquals(Integer.valueOf(7), JsonUtils.fromJson(" 7 ", Integer.class));
        assertEquals(Long.valueOf(8), JsonUtils.fromJson("8", Long.class));
        assertEquals(Boolean.TRUE, JsonUtils.fromJson("true", Boolean.class));
        // A bare word comes back as is for String, yet "seven" gives null for Integer.
        assertEquals("x", JsonUtils.fromJson("x", String.class));
        assertNull(JsonUtils.fromJson("seven", Integer.class));
        // An array where an object is wanted, a cut-off object, empty text and null bytes all give
        // null.
        assertNull(JsonUtils.fromJson("[1]", Item.class));
        assertNull(JsonUtils.fromJson("{\"name\":", Item.class));
        assertNull(JsonUtils.fromJson("", Item.class));
        assertNull(JsonUtils.fromJson((byte[]) null, Item.class));

        List<Item> items = JsonUtils.listFromJson("[{\"name\":\"a\"},{\"name\":\"b\"}]", Item.class);
        assertEquals("b", items.get(1).name);
        // listFromJson needs a complete array: an object or a truncated array gives null.
        assertNull(JsonUtils.listFromJson("{}", Item.class));
        assertNull(JsonUtils.listFromJson("[1", Item.class));
    }
}
