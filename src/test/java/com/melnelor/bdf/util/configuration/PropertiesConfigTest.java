/*
 * Checks that PropertiesConfig.get returns UTF-8 text intact, and that getPreProject gives null
 * for an absent key.
 */
package com.melnelor.bdf.util.configuration;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class PropertiesConfigTest {

    @Test
    public void getDecodesUtf8Text() throws Exception {
        Properties properties = new Properties();
        // Properties.load on a stream reads ISO-8859-1, so each UTF-8 byte lands as its own char
        // and get must decode them again.
        properties.load(new ByteArrayInputStream("title=项目 café\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals("项目 café", PropertiesConfig.get("title", properties));
        assertNull(PropertiesConfig.getPreProject("missing"));
    }
}
