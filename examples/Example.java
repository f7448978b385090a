import com.calneno.db.EventInfo;
import com.calneno.db.EventInfoId;
import com.calneno.model.Company;
import com.calneno.model.QueryResult;
import com.calneno.model.QueryResultField;
import com.calneno.model.Result;
import com.calneno.util.DataProcess;
import com.calneno.util.MD5Coder;
import com.calneno.util.StringFPE;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * encrypts one query result under the "fieldLevel" and the "compromise" policies and decrypts it again.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String key = MD5Coder.getKey("demo", "demo");
		String out = "target/example/";
		new File(out).mkdirs();
		System.out.println("key: " + key);
		print("before", sample().get(0));

		// fieldLevel: a level for every field, sent as a StringFPE-encrypted digit string
		Map<QueryResultField, Integer> levels = new EnumMap<QueryResultField, Integer>(QueryResultField.class);
		StringBuilder digits = new StringBuilder();
		for (QueryResultField field : QueryResultField.values()) {
			int level = field == QueryResultField.IMAGEDATA ? 4 : field.ordinal() % 2 == 0 ? 2 : 5;
			levels.put(field, level);
			digits.append(level);
		}
		DataProcess fieldLevel = new DataProcess("fieldLevel");
		List<QueryResult> encrypted = fieldLevel.encrypt(sample(), key, 0, levels);
		print("fieldLevel encrypted", encrypted.get(0));
		Result result = new Result();
		result.setFieldLevel(StringFPE.stringEncrypt(digits.toString(), key));
		result.setQueryResult(encrypted);
		print("fieldLevel decrypted", fieldLevel.decrypt(result, key, out, out, out, 1).get(0));
		System.out.println("files written to " + out + ": " + String.join(" ", new File(out).list()));

		// compromise at security level 5
		DataProcess compromise = new DataProcess("compromise");
		encrypted = compromise.encrypt(sample(), key, 5, null);
		print("compromise encrypted", encrypted.get(0));
		result = new Result();
		result.setQueryResult(encrypted);
		print("compromise decrypted", compromise.decrypt(result, key, out, out, out, 2).get(0));
	}

	private static List<QueryResult> sample() throws Exception {
		Company company = new Company();
		company.setId("C0001");
		company.setName("Calneno 物流");
		company.setAddress("上海市 Road 88, Room 1203");
		company.setDescription("RFID tracking, 追溯");
		company.setAreaId("110101199001011237");
		company.setBankId("6222021234567890128");
		company.setLogo(Files.readAllBytes(Paths.get("src/main/resources/logo.png")));
		company.setImageData(Files.readAllBytes(Paths.get("src/main/resources/imageData.png")));
		company.setDocData(Files.readAllBytes(Paths.get("src/main/resources/docData.pdf")));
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

	private static void print(String title, QueryResult qr) {
		Company c = qr.getCompany();
		EventInfo e = qr.getEvent();
		System.out.println("== " + title);
		System.out.println("company: " + c.getId() + " | " + c.getName() + " | " + c.getAddress() + " | "
				+ c.getDescription() + " | " + c.getAreaId() + " | " + c.getBankId());
		System.out.println("event:   " + e.getPk().getEpc() + " | " + e.getPk().getEventId() + " | " + e.getAction()
				+ " | " + e.getBizLocationUri() + " | " + e.getBizStepUri() + " | " + e.getDispositionUri());
		System.out.println("         " + e.getReadPointUri() + " | " + e.getReadPointId() + " | " + e.getEventTime()
				+ " | " + e.getRecordTime() + " | " + qr.getLatitude() + ", " + qr.getLongitude());
	}
}
