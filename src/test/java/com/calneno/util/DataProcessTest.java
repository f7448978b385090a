package com.calneno.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.calneno.db.EventInfo;
import com.calneno.db.EventInfoId;
import com.calneno.model.Company;
import com.calneno.model.QueryResult;
import com.calneno.model.QueryResultField;
import com.calneno.model.Result;

public class DataProcessTest {
	/**
	 * The MD5 key is 32 lower-case hex characters, which is a valid key for the FPE classes.
	 */
	private static final String KEY = MD5Coder.getKey("demo", "demo");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	// one query result with every field set (DataProcess takes the images and the document from its resources)
	private static List<QueryResult> sample() {
		Company company = new Company();
		company.setId("C0001");
		company.setName("Calneno 物流");
		company.setAddress("上海市 Road 88");
		company.setDescription("RFID tracking");
		company.setAreaId("110101199001011237");
		company.setBankId("6222021234567890128");
		company.setLogo(new byte[0]);
		company.setImageData(new byte[0]);
		company.setDocData(new byte[0]);
		EventInfoId pk = new EventInfoId();
		pk.setEpc("urn:epc:id:sgtin:0614141.107346.2017");
		pk.setEventId(42);
		EventInfo event = new EventInfo();
		event.setPk(pk);
		event.setAction("OBSERVE");
		event.setBizLocationUri("urn:epc:id:sgln:0614141.00777.0");
		event.setBizStepUri("urn:epcglobal:cbv:bizstep:shipping");
		event.setDispositionUri("urn:epcglobal:cbv:disp:in_transit");
		event.setReadPointUri("urn:epc:id:sgln:0614141.00777.1");
		event.setReadPointId(7);
		event.setEventTime("2015-06-18 09:30:15");
		event.setRecordTime("2015-06-18 09:31:02");
		QueryResult qr = new QueryResult();
		qr.setCompany(company);
		qr.setEvent(event);
		qr.setLatitude(31.2304);
		qr.setLongitude(121.4737);
		List<QueryResult> list = new ArrayList<QueryResult>();
		list.add(qr);
		return list;
	}
	
	// the text and number fields
	private static List<Object> fields(QueryResult qr) {
		Company c = qr.getCompany();
		EventInfo e = qr.getEvent();
		return Arrays.<Object>asList(c.getId(), c.getName(), c.getAddress(), c.getDescription(), c.getAreaId(), c.getBankId(),
				e.getPk().getEpc(), e.getPk().getEventId(), e.getAction(), e.getBizLocationUri(), e.getBizStepUri(),
				e.getDispositionUri(), e.getReadPointUri(), e.getReadPointId(), e.getEventTime(), e.getRecordTime(),
				qr.getLatitude(), qr.getLongitude());
	}
	
	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
	
	private static byte[] resource(String name) throws Exception {
		return Files.readAllBytes(Paths.get(DataProcessTest.class.getResource(name).toURI()));
	}
	
	@Test
	public void fieldLevelGivesEveryFieldAndFileBack() throws Exception {
		Map<QueryResultField, Integer> levels = new EnumMap<QueryResultField, Integer>(QueryResultField.class);
		StringBuilder digits = new StringBuilder();
		for(QueryResultField field : QueryResultField.values()) {
			// IMAGEDATA gets level 4, and the other fields alternate between 2 and 5 by ordinal.
			// One digit is appended per field in enum order, so every level must be a single
			// digit.
			int level = field == QueryResultField.IMAGEDATA ? 4 : field.ordinal() % 2 == 0 ? 2 : 5;
			levels.put(field, level);
			digits.append(level);
		}
		List<Object> original = fields(sample().get(0));
		DataProcess dp = new DataProcess("fieldLevel");
		Result result = new Result();
		result.setQueryResult(dp.encrypt(sample(), KEY, 0, levels));
		// The level digits are stored encrypted. StringFPE keeps digits as digits, so the result
		// is still a digit string.
		result.setFieldLevel(StringFPE.stringEncrypt(digits.toString(), KEY));
		List<Object> encrypted = fields(result.getQueryResult().get(0));
		for(int i = 0; i < original.size(); i++) {
			// The number fields must change as well as the text fields.
			assertNotEquals(original.get(i), encrypted.get(i));
		}
		
		// The trailing separator is needed because file names such as hide_C0001.png are appended
		// directly. The names come from the company id.
		String out = folder.getRoot().getPath() + File.separator;
		assertEquals(original, fields(dp.decrypt(result, KEY, out, out, out, 1).get(0)));
		assertArrayEquals(resource("/logo.png"), Files.readAllBytes(Paths.get(out + "hide_C0001.png")));
		int[] imageData = pixels(ImageIO.read(getClass().getResource("/imageData.png")));
		// Pixels are compared rather than bytes, because a re-encoded PNG need not match the
		// resource byte for byte.
		assertArrayEquals(imageData, pixels(ImageIO.read(new File(out + "C0001.png"))));
		// The un_ copy must differ from the original image.
		assertFalse(Arrays.equals(imageData, pixels(ImageIO.read(new File(out + "un_C0001.png")))));
		assertArrayEquals(resource("/docData.pdf"), Files.readAllBytes(Paths.get(out + "hide_C0001.pdf")));
	}
	
	@Test
	public void compromiseGivesTheFieldsBackOnlyAtLevelFive() {
		List<Object> original = fields(sample().get(0));
		DataProcess dp = new DataProcess("compromise");
		Result result = new Result();
		result.setQueryResult(dp.encrypt(sample(), KEY, 5, null));
		// At level 5 every field comes back.
		assertEquals(original, fields(dp.decrypt(result, KEY, null, null, null, 0).get(0)));
		
		result.setQueryResult(dp.encrypt(sample(), KEY, 4, null));
		List<Object> unreadable = fields(dp.decrypt(result, KEY, null, null, null, 0).get(0));
		for(int i = 0; i < original.size(); i++) {
			// At level 4 only the String fields are checked.
			if(original.get(i) instanceof String) assertNotEquals(original.get(i), unreadable.get(i));
		}
	}
	
	@Test
	public void unknownPolicyGivesNull() {
		DataProcess dp = new DataProcess("other");
		// An unknown policy name gives null for both encrypt and decrypt.
		assertNull(dp.encrypt(sample(), KEY, 5, null));
		assertNull(dp.decrypt(new Result(), KEY, null, null, null, 0));
	}
}
