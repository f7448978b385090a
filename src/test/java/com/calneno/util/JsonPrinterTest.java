package com.calneno.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.sf.json.JSONObject;

import org.junit.Test;

public class JsonPrinterTest {
	
	@Test
	public void printsNestedObjectAsKeyValueLines() {
		PrintStream out = System.out;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// System.out is captured here and restored in finally, even if print throws.
		System.setOut(new PrintStream(baos, true));
		try {
			JsonPrinter.print(JSONObject.fromObject("{\"epc\":\"urn:epc:id:sscc:0614141.1234567890\",\"event\":{\"action\":\"ADD\",\"id\":7}}"));
		}finally {
			System.setOut(out);
		}
		// The nested object's pairs are printed at the same level, without the "event" key. %n
		// matches the platform line separator.
		assertEquals(String.format("epc:urn:epc:id:sscc:0614141.1234567890%naction:ADD%nid:7%n"), baos.toString());
	}
}
