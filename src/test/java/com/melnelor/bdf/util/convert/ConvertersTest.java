/*
 * Exercises XmlConverter grouping and DTOConverter's per-entity call into a converter class. It
 * also covers the string converters with their setter-then-afterPropertiesSet setup, and
 * CustomObjectMapper's tag clearing through both readValue and readerFor.
 */
package com.melnelor.bdf.util.convert;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.bdf.util.configuration.FilterProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class ConvertersTest {

    /**
     * User implements this so each entity matches the parameter type of UserDTOConverter.toDTO.
     */
    public interface UserEntity {
        String getName();
    }

    public static class User implements Serializable, UserEntity {
        private final String name;

        User(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class UserDTOConverter {
        public static String toDTO(UserEntity entity) {
            return "dto:" + entity.getName();
        }
    }

    @Test
    public void xmlToMapGroupsRepeatedRecordsAndItemLists() {
        // Two sibling user elements become two maps under one upper-cased key, and the item
        // children under orders become its rows; no ROOT key may leak out of parsing.
        Map<String, List<Map<String, Object>>> map = new XmlConverter("<user><name>Ann</name><age>3</age></user>"
                + "<user><name>Bob</name><age>4</age></user>"
                + "<orders><item><id>1</id></item><item><id>2</id></item></orders>").toMap();
        assertEquals(2, map.get("USER").size());
        assertEquals("Bob", map.get("USER").get(1).get("NAME"));
        assertEquals("2", map.get("ORDERS").get(1).get("ID"));
        assertFalse(map.containsKey("ROOT"));

        // An XML declaration before the root must not break parsing.
        Map<String, List<Map<String, Object>>> declared = new XmlConverter(
                "<?xml version=\"1.0\"?><doc><code>7</code></doc>").toMap();
        assertEquals("7", declared.get("DOC").get(0).get("CODE"));
    }

    @Test
    public void toDTOCallsTheConverterForEachEntity() {
        List<String> dtos = DTOConverter.toDTO(Arrays.asList(new User("a"), new User("b")), UserDTOConverter.class);
        assertEquals(Arrays.asList("dto:a", "dto:b"), dtos);
        assertNull(DTOConverter.toDTO(null, UserDTOConverter.class));
    }

    @Test
    public void springConvertersParseDatesSplitAndClearTags() throws Exception {
        DateTimeConverter dates = new DateTimeConverter();
        // GregorianCalendar months start at zero, so 2 is the third month; a date-only text with
        // spaces gives midnight once trimmed.
        assertEquals(new GregorianCalendar(2024, 2, 5, 10, 20, 30).getTime(), dates.convert("2024-03-05 10:20:30"));
        assertEquals(new GregorianCalendar(2024, 2, 5).getTime(), dates.convert(" 2024-03-05 "));
        // An unsupported layout yields null rather than an exception.
        assertNull(dates.convert("05/03/2024"));

        IntegerArrayConverter semicolons = new IntegerArrayConverter();
        semicolons.setSplitRegex(";");
        // Runs after the regex is set, as in the Spring lifecycle, so the conversion splits on
        // ";".
        semicolons.afterPropertiesSet();
        // " 2" is trimmed to 2, and "x" becomes a null element instead of failing.
        assertArrayEquals(new Integer[] {1, 2, null}, semicolons.convert("1; 2;x"));

        StringListConverter strings = new StringListConverter();
        strings.afterPropertiesSet();
        // With no regex set a comma splits, and the space inside "b c" is kept.
        assertEquals(Arrays.asList("a", "b c"), strings.convert("a, b c"));
        assertNull(strings.convert("  "));

        // Tags with attributes and self-closing tags are both removed, leaving the spaces between
        // words.
        assertEquals("bold and text", new StringConverter().convert("<b class=\"x\">bold</b> and <br/>text"));
    }

    @Test
    public void customObjectMapperClearsTagsUnlessSetOtherwise() throws Exception {
        String json = "{\"name\":\"<b>n</b>\",\"llike\":\"<i>%</i>\"}";
        // A default mapper clears tags in every string field, so llike becomes "%" and isLike then
        // holds.
        FilterProperty cleared = new CustomObjectMapper().readValue(json, FilterProperty.class);
        assertEquals("n", cleared.name);
        assertEquals("%", cleared.llike);
        assertTrue(cleared.isLike());
        // readerFor takes a separate path, so the clearing is checked there too.
        assertEquals("n", new CustomObjectMapper().readerFor(FilterProperty.class).<FilterProperty>readValue(json).name);

        CustomObjectMapper keeping = new CustomObjectMapper();
        // Any type other than "clear" keeps the markup.
        keeping.setHtmlConverterType("none");
        assertEquals("<b>n</b>", keeping.readValue(json, FilterProperty.class).name);
        assertEquals("<b>n</b>", keeping.readerFor(FilterProperty.class).<FilterProperty>readValue(json).name);
    }
}
