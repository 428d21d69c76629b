/*
 * Loads project/preproject.properties from the classpath once, during class initialisation, into a
 * shared static Properties and serves its values by key. If loading fails, the stack trace is
 * printed and the Properties stays empty, so every lookup then returns null.
 */
package com.melnelor.bdf.util.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class PropertiesConfig {
	public static Properties preProjectProperties = new Properties();

	public static String preProjectFile = "project/preproject.properties";

	static {
		try {
			initProperties(preProjectFile, preProjectProperties);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void initProperties(String file, Properties properties) throws IOException {
		Resource resource = new ClassPathResource(file);
		try (InputStream inputStream = resource.getInputStream()) {
			properties.load(inputStream);
		}
	}

	public static String getPreProject(String key) {
		return get(key, preProjectProperties);
	}

	public static String get(String name, Properties properties) {
		String value = properties.getProperty(name);
		// A missing key gives null.
		if (value == null) {
			return null;
		}
		try {
			// Properties.load(InputStream) reads bytes as ISO 8859-1, so turning the value back
			// into those bytes and decoding them as UTF-8 recovers UTF-8 text written raw in the
			// file.
			value = new String(value.getBytes("ISO8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
}
