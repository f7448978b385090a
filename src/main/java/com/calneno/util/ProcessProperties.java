package com.calneno.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * settings read from 'process.properties' on the classpath.
 */
public class ProcessProperties {
	private Properties properties = new Properties();
	
	public ProcessProperties() throws IOException {
		InputStream is = ProcessProperties.class.getResourceAsStream("/process.properties");
		try {
			properties.load(is);
		}finally {
			is.close();
		}
	}
	
	public String getValue(String key) {
		return properties.getProperty(key);
	}
}
