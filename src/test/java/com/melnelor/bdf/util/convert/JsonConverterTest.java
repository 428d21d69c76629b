/*
 * Checks JsonConverter's loose binding into beans: quoted numbers, dates without seconds or as
 * epoch milliseconds, nested beans, generic lists and maps, and primitive arrays with bad items.
 * It also covers ignored unknown keys and a lone object read as a one-item list. Map conversion
 * and a simpleDateStringify round trip are tested as well.
 */
package com.melnelor.bdf.util.convert;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class JsonConverterTest {

    /**
     * A bean with one property of each shape the converter must fill.
     */
    public static class Person {
        private Long id;
        private String name;
        private Date born;
        private Person friend;
        private List<Long> scores;
        private Map<String, Integer> counts;
        private int[] levels;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Date getBorn() { return born; }
        public void setBorn(Date born) { this.born = born; }
        public Person getFriend() { return friend; }
        public void setFriend(Person friend) { this.friend = friend; }
        public List<Long> getScores() { return scores; }
        public void setScores(List<Long> scores) { this.scores = scores; }
        public Map<String, Integer> getCounts() { return counts; }
        public void setCounts(Map<String, Integer> counts) { this.counts = counts; }
        public int[] getLevels() { return levels; }
        public void setLevels(int[] levels) { this.levels = levels; }
    }

    /**
     * Takes a one-based month and passes it to Calendar as zero-based; milliseconds stay at zero.
     */
    private static Date date(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
    }

    @Test
    public void convertFillsNestedListMapArrayLongAndDate() {
        // Here id is a quoted number and born lacks seconds. scores mixes an int, a padded string
        // and a value beyond int range, levels holds "x", and "unknown" has no property and must
        // be ignored.
        Person p = JsonConverter.convert(Person.class, "{\"id\":\"42\",\"name\":\"Ann\",\"born\":\"2000-02-29 08:30\","
                + "\"friend\":{\"name\":\"Bob\",\"id\":7},\"scores\":[1,\" 2 \",3000000000],"
                + "\"counts\":{\"a\":1,\"b\":\"2\"},\"levels\":[3,\"x\"],\"unknown\":1}");
        assertEquals(Long.valueOf(42), p.getId());
        assertEquals("Ann", p.getName());
        assertEquals(date(2000, 2, 29, 8, 30, 0), p.getBorn());
        assertEquals("Bob", p.getFriend().getName());
        assertEquals(Long.valueOf(7), p.getFriend().getId());
        // 3000000000 exceeds int range, yet it must arrive as a Long with the same value.
        assertEquals(Arrays.asList(1L, 2L, 3000000000L), p.getScores());
        assertEquals(Integer.valueOf(2), p.getCounts().get("b"));
        // "x" in an int array becomes 0 instead of failing the call.
        assertArrayEquals(new int[] {3, 0}, p.getLevels());

        List<Person> list = JsonConverter.convertList(Person.class, "[{\"name\":\"A\"},{\"born\":946684800000}]");
        assertEquals("A", list.get(0).getName());
        assertEquals(new Date(946684800000L), list.get(1).getBorn());
        assertEquals("C", JsonConverter.convertList(Person.class, "{\"name\":\"C\"}").get(0).getName());

        // Malformed JSON throws, and so does an array whose items are numbers rather than objects.
        assertThrows(RuntimeException.class, () -> JsonConverter.convert(Person.class, "{\"name\": oops}"));
        assertThrows(RuntimeException.class, () -> JsonConverter.convertList(Person.class, "[1, 2]"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void convertToMapNestsObjectsAndArrays() {
        Map<String, Object> map = JsonConverter.convertToMap(
                "{\"a\":1,\"b\":{\"c\":\"x\"},\"d\":[{\"e\":true},{\"e\":false}],\"f\":null}");
        // assertEquals(1, ...) compares with Integer 1, so small JSON integers must come back as
        // Integer, not Long.
        assertEquals(1, map.get("a"));
        assertEquals("x", ((Map<String, Object>) map.get("b")).get("c"));
        assertEquals(false, ((List<Map<String, Object>>) map.get("d")).get(1).get("e"));
        // A JSON null keeps its key, with a null value.
        assertTrue(map.containsKey("f"));
        assertNull(map.get("f"));

        List<Map<String, Object>> list = JsonConverter.convertToListMap("[{\"a\":1},{\"a\":{\"b\":2}}]");
        assertEquals(2, ((Map<String, Object>) list.get(1).get("a")).get("b"));
        assertEquals(1, JsonConverter.convertToListMap("{\"a\":1}").get(0).get("a"));
    }

    @Test
    public void simpleDateStringifyReadsBackThroughConvertList() {
        Person ann = new Person();
        ann.setId(1L);
        // The embedded quotes check that escaping survives the round trip.
        ann.setName("Ann \"A\"");
        ann.setBorn(date(1999, 12, 31, 23, 59, 58));
        ann.setFriend(new Person());
        Person bob = new Person();
        bob.setName("Bob");

        String text = JsonConverter.simpleDateStringify(Person.class, Arrays.asList(ann, bob));
        assertTrue(text.contains("\"born\":\"1999-12-31 23:59:58\""), text);
        // friend is set to an empty bean, yet the output must not mention it.
        assertFalse(text.contains("friend"), text);

        List<Person> back = JsonConverter.convertList(Person.class, text);
        assertEquals(Long.valueOf(1), back.get(0).getId());
        assertEquals(ann.getName(), back.get(0).getName());
        // Equality holds because date() leaves no milliseconds and the written form keeps seconds.
        assertEquals(ann.getBorn(), back.get(0).getBorn());
        assertEquals("Bob", back.get(1).getName());
        // An unset date must read back as null.
        assertNull(back.get(1).getBorn());
    }
}
