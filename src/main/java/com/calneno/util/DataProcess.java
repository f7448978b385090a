/*
 * Encrypts and decrypts lists of query records under one of two policies chosen at construction:
 * "compromise", where a single security level decides the key for every field, and "fieldLevel",
 * where each field has its own level from 1 to 5. The encrypt and decrypt entry points branch on
 * the policy and hand off to a matching pair of methods. Those methods walk the records and run
 * each non-null company, event, event-id and location value through StringFPE, DataEncryption,
 * IdentificationCardFPE or BankCardFPE. Images and the PDF come from bundled resources via
 * ImageHide, ImageFPE and PdfHide, whose shared document is closed once a list is done.
 */
package com.calneno.util;

import com.calneno.db.EventInfo;
import com.calneno.db.EventInfoId;
import com.calneno.model.Company;
import com.calneno.model.QueryResult;
import com.calneno.model.QueryResultField;
import com.calneno.model.Result;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;

import org.apache.log4j.Logger;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDPage;

public class DataProcess {

	/**
	 * Policy name that encrypt and decrypt compare against "compromise" and "fieldLevel"; it must
	 * not be null, because both call equals on it.
	 */
	private String type;
	private static final Logger logger = Logger.getLogger(DataProcess.class);

	public DataProcess(String type) {
		this.type = type;
	}

	/**
	 * 对查询结果进行加密
	 * 
	 * @param result
	 *            加密前的数据
	 * @param password
	 *            用密码加密,可变
	 * @param securityLevel
	 *            用laclevel加密,用于妥协方案加密
	 * @param fieldLevel
	 *            用于细粒度安全加密
	 * @return List<QueryResult>
	 */
	public List<QueryResult> encrypt(List<QueryResult> result, String password,
			int securityLevel, Map<QueryResultField, Integer> fieldLevel) {

		// A null list gives null at once, before the policy is looked at.
		if (result == null) {
			System.out.println("data to encrypt is null");
			return null;
		}
		// Any policy other than the two known names is logged and yields null rather than an
		// exception.
		if (type.equals("compromise")) {
			System.out.println("using compromise policy to encrypt");
			return compromiseEncrypt(result, password, securityLevel);
		} else if (type.equals("fieldLevel")) {
			System.out.println("using fieldLevel policy to encrypt");
			return encryptByFieldLevel(result, password, fieldLevel);
		} else {
			logger.info("Invalid policy type:" + type);
			return null;
		}

	}

	/**
	 * 妥协方法对查询结果加密 安全级别5用初始密钥加密并拆包,其余级别用随机密钥加密
	 * 
	 * @param result
	 *            原始查询数据
	 * @param password
	 *            初始密钥
	 * @param securityLevel
	 *            安全级别,在1-5之间
	 * @return 加密后的数据
	 */
	public List<QueryResult> compromiseEncrypt(List<QueryResult> result, String password, int securityLevel) {

		// Holds the same record objects as the input list, so the caller's records are changed in
		// place as well.
		List<QueryResult> queryResult = new ArrayList<QueryResult>();

		try {
			for (int i = 0; i < result.size(); i++) {

				// A fresh Company receives only the encrypted address, description, id, name, area
				// id, bank id, image, logo and document; any other property of the original
				// company is not carried over.
				Company cp = new Company();

				QueryResult qr = result.get(i);

				Company company = qr.getCompany();
				EventInfo eventinfo = qr.getEvent();
				EventInfoId eventinfoid = qr.getEvent().getPk();

				// This 0/1 flag is later embedded in both the logo bitmap and the PDF, so the
				// output records whether level-5 unpacking applies.
				int doUncover = 0;// 是否拆包,1为拆包,0为不拆包

				// Only level 5 and above keep the caller's password; at levels 4 and below the
				// password variable is overwritten with a new randomKey value on every pass, so
				// each record gets its own key.
				if (securityLevel > 4) {
					doUncover = 1;// 对于安全级别5的数据进行拆包
				} else {
					password = randomKey();// 其余级别使用随机密钥加密
				}

				// 加密company里的数据

				if (company.getAddress() != null) {
					cp.setAddress(StringFPE.stringEncrypt(
							company.getAddress(), password));
				}
				if (company.getDescription() != null) {
					cp.setDescription(StringFPE.stringEncrypt(
							company.getDescription(), password));
				}

				if (company.getId() != null) {
					// Id and name use DataEncryption.encrypt, while address and description use
					// StringFPE; the matching calls in compromiseDecrypt must keep this same
					// pairing.
					cp.setId(DataEncryption.encrypt(company.getId(), password));
				}

				if (company.getName() != null) {
					cp.setName(DataEncryption.encrypt(company.getName(), password));
				}
				// Area id and bank id each build a cipher object from the current password, so a
				// record's key change at lower levels also reaches these fields.
				if (company.getAreaId() != null) {
					IdentificationCardFPE icf = new IdentificationCardFPE(
							password);
					cp.setAreaId(icf.idCardEncrypt(company.getAreaId()));
				}
				if (company.getBankId() != null) {
					BankCardFPE be = new BankCardFPE(password);
					cp.setBankId(be.bankCardEncrypt(company.getBankId()));
				}

				// 加密eventInfo里的数据
				if (eventinfo.getAction() != null) {
					eventinfo.setAction(DataEncryption.encrypt(
							eventinfo.getAction(), password));
				}

				if (eventinfo.getBizLocationUri() != null) {
					eventinfo.setBizLocationUri(DataEncryption.encrypt(
							eventinfo.getBizLocationUri(), password));
				}

				if (eventinfo.getBizStepUri() != null) {
					eventinfo.setBizStepUri(DataEncryption.encrypt(
							eventinfo.getBizStepUri(), password));
				}
				if (eventinfo.getDispositionUri() != null) {
					eventinfo.setDispositionUri(DataEncryption.encrypt(
							eventinfo.getDispositionUri(), password));
				}
				// Times go through timeEncrypt rather than encrypt, and compromiseDecrypt reverses
				// them with timeDecrypt.
				if (eventinfo.getEventTime() != null) {
					eventinfo.setEventTime(DataEncryption.timeEncrypt(
							eventinfo.getEventTime(), password));
				}

				// Read point id is an int and is encrypted with no null or sentinel check, unlike
				// the string fields.
				eventinfo.setReadPointId(DataEncryption.intEncrypt(
						eventinfo.getReadPointId(), password));
				if (eventinfo.getReadPointUri() != null) {
					eventinfo.setReadPointUri(DataEncryption.encrypt(
							eventinfo.getReadPointUri(), password));
				}
				if (eventinfo.getRecordTime() != null) {
					eventinfo.setRecordTime(DataEncryption.timeEncrypt(
							eventinfo.getRecordTime(), password));
				}

				// 加密eventInfoId
				if (eventinfoid.getEpc() != null) {
					eventinfoid.setEpc(DataEncryption.encrypt(
							eventinfoid.getEpc(), password));
				}
				eventinfoid.setEventId(DataEncryption.intEncrypt(
						eventinfoid.getEventId(), password));

				// 加密图片
				// 图片加密字符串
				cp.setImageData(ImageFPE.encryptPng(DataProcess.class
						.getResourceAsStream("/imageData.png"), password));

				// 加密logo
				ImageHide.DataSourceToBMP(DataProcess.class
						.getResourceAsStream("/logo.png"),
						"D:/zzc/dataToBMP/cover");
				// 分别把拆包和不拆包信息写入图片
				ImageHide.writeByte(doUncover, true);
				// The logo bitmap comes from the bundled logo.png with the doUncover flag written
				// into it, so it does not depend on the record's own logo.
				cp.setLogo(ImageHide.get_bmp());

				// 加密文档
				// PDF加密并且赋值
				PdfHide.DataSourceToPDF(DataProcess.class
						.getResourceAsStream("/docData.pdf"));

				// The PDF is loaded from the bundled docData.pdf, and the flag bytes are written
				// into its first page using the key that PdfHide supplies.
				byte[] bytes = TypeFormatUtil.intToByteArray(doUncover);
				PdfHide.writeToPdf((PDPage) PdfHide.getPages().get(0), bytes,
						PdfHide.getIsSecureKey());

				// 把pdf转换成字节数组
				String dataPath = "D:/zzc/dataToPDF/cover.pdf";
				// Creating the parent folders first lets save succeed on a machine where that
				// folder does not exist yet.
				new java.io.File(dataPath).getParentFile().mkdirs();
				PdfHide.get_pdf().save(dataPath);

				// The saved PDF is read back from disk as bytes; the buffer is sized from
				// available() and filled by one read.
				InputStream fis = new FileInputStream(dataPath);
				byte[] tmp = new byte[fis.available()];
				fis.read(tmp);
				fis.close();
				cp.setDocData(tmp);

				// 加密位置信息
				qr.setLatitude(DataEncryption.doubleEncrypt(qr.getLatitude(),
						password));
				// Latitude and longitude are always encrypted as doubles, with no check on their
				// values.
				qr.setLongitude(DataEncryption.doubleEncrypt(qr.getLongitude(),
						password));

				// 填入新数据
				qr.setCompany(cp);
				// The event object is the same one that was changed in place above, so setting it
				// again leaves the reference as it was.
				qr.setEvent(eventinfo);

				queryResult.add(qr);

			}
			try {
				// Closes the document PdfHide holds after the whole list is done, so the loop can
				// reload and reuse it for each record.
				PdfHide.get_pdf().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// queryResult is assigned a new list above and is not reassigned, so this branch is
			// never taken.
			if (queryResult == null) {
				System.out.println("Data encrypted by compromise policy is null");
			}
			return queryResult;
		} catch (Exception e) {
			// Any exception in any record throws away all the work done so far; the PDF document
			// is closed and the method ends with null.
			e.printStackTrace();
			try {
				PdfHide.get_pdf().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		System.out.println("There exists exception during compromise encryption");
		return null;
	}

	/**
	 * 对查询结果中敏感数据进行加密
	 * 
	 * @param result
	 *            原始查询结果
	 * @param password
	 *            初始密钥
	 * @param fieldLevel
	 *            字段级别,在1-5之间
	 * @return 加密后的结果
	 */
	public List<QueryResult> encryptByFieldLevel(List<QueryResult> result,
			String password, Map<QueryResultField, Integer> fieldLevel) {

		// Same flow as compromiseEncrypt, except that each field's level is looked up in the
		// fieldLevel map, and the image and document fields are handled as well.
		List<QueryResult> queryResult = new ArrayList<QueryResult>();
		try {
			// Every field that is present must have an entry in the map; a missing key unboxes
			// null into int, and the outer catch then turns the exception into a null result.
			for (int i = 0; i < result.size(); i++) {

				// As in compromiseEncrypt, a new Company takes only the fields set below, while
				// the event and its id are changed in place.
				Company cp = new Company();

				QueryResult qr = result.get(i);

				Company company = qr.getCompany();
				EventInfo eventinfo = qr.getEvent();
				EventInfoId eventinfoid = qr.getEvent().getPk();
				// 加密company里的数据

				if (company.getAddress() != null) {
					// Strings go to the String overload, where level 1 leaves the value as it is
					// and levels 2 to 5 choose the scheme.
					cp.setAddress(fieldLevelEncrypt(
							company.getAddress(), password,
									QueryResultField.ADDRESS,
									fieldLevel.get(QueryResultField.ADDRESS)
									));
				}
				if (company.getDescription() != null) {
					cp.setDescription(fieldLevelEncrypt(
							company.getDescription(),password,
									QueryResultField.DESCRIPTION,
									fieldLevel.get(QueryResultField.DESCRIPTION)
								));
				}

				if (company.getId() != null) {
					cp.setId(fieldLevelEncrypt(company.getId(),
							password, QueryResultField.COMPANYID,
							fieldLevel.get(QueryResultField.COMPANYID)
							));
				}

				if (company.getName() != null) {
					cp.setName(fieldLevelEncrypt(company.getName(),password,
									QueryResultField.COMPANYNAME,
									fieldLevel.get(QueryResultField.COMPANYNAME)
									));
				}
				if (company.getAreaId() != null) {
					cp.setAreaId(fieldLevelEncrypt(
							company.getAreaId(),password,
									QueryResultField.AREAID,
									fieldLevel.get(QueryResultField.AREAID)
									));
				}
				if (company.getBankId() != null) {
					cp.setBankId(fieldLevelEncrypt(company.getBankId(),
							password, QueryResultField.BANKID,
							fieldLevel.get(QueryResultField.BANKID)
							));
				}
				// The trailing (byte)0 picks the Object overload; the image it returns is built
				// from bundled resources and not from the logo stored in the record.
				if (company.getLogo() != null) {
					cp.setLogo(fieldLevelEncrypt(company.getLogo(),
							password, QueryResultField.IMAGELOGO, fieldLevel
									.get(QueryResultField.IMAGELOGO),(byte)0));
				}
				if (company.getImageData() != null) {
					cp.setImageData(fieldLevelEncrypt(company.getImageData(),
							password, QueryResultField.IMAGEDATA, fieldLevel
									.get(QueryResultField.IMAGEDATA),(byte)0));
				}
				if (company.getDocData() != null) {
					cp.setDocData(fieldLevelEncrypt(company.getDocData(),
							password, QueryResultField.DOC, fieldLevel
									.get(QueryResultField.DOC),(byte)0));
				}
				// 加密eventInfo里的数据
				if (eventinfo.getAction() != null) {
					eventinfo.setAction(fieldLevelEncrypt(
							eventinfo.getAction(), password, QueryResultField.ACTION,
							fieldLevel.get(QueryResultField.ACTION)));
				}
				if (eventinfo.getBizLocationUri() != null) {
					eventinfo.setBizLocationUri(fieldLevelEncrypt(
							eventinfo.getBizLocationUri(), password,
							QueryResultField.BIZLOCATIONURI,
							fieldLevel.get(QueryResultField.BIZLOCATIONURI)));
				}
				if (eventinfo.getBizStepUri() != null) {
					eventinfo.setBizStepUri(fieldLevelEncrypt(
							eventinfo.getBizStepUri(), password,
							QueryResultField.BIZSTEPURI,
							fieldLevel.get(QueryResultField.BIZSTEPURI)));
				}
				if (eventinfo.getDispositionUri() != null) {
					eventinfo.setDispositionUri(fieldLevelEncrypt(
							eventinfo.getDispositionUri(), password,
							QueryResultField.DISPOSITIONURI,
							fieldLevel.get(QueryResultField.DISPOSITIONURI)));
				}
				if (eventinfo.getEventTime() != null) {
					eventinfo.setEventTime(fieldLevelEncrypt(
							eventinfo.getEventTime(), password,
							QueryResultField.EVENTTIME,
							fieldLevel.get(QueryResultField.EVENTTIME)));
				}
				// For the int fields, -1 marks a missing value and is left alone; any other value
				// goes to the int overload.
				if (eventinfo.getReadPointId() != -1) {
					eventinfo.setReadPointId(fieldLevelEncrypt(
							eventinfo.getReadPointId(), password,
							QueryResultField.READPOINTID, fieldLevel
									.get(QueryResultField.READPOINTID)));
				}
				if (eventinfo.getReadPointUri() != null) {
					eventinfo.setReadPointUri(fieldLevelEncrypt(
							eventinfo.getReadPointUri(), password,
							QueryResultField.READPOINTURI,
							fieldLevel.get(QueryResultField.READPOINTURI)));
				}
				if (eventinfo.getRecordTime() != null) {
					eventinfo.setRecordTime(fieldLevelEncrypt(
							eventinfo.getRecordTime(), password,
							QueryResultField.RECORDTIME,
							fieldLevel.get(QueryResultField.RECORDTIME)));
				}
				// 加密eventInfoId
				if (eventinfoid.getEpc() != null) {
					eventinfoid.setEpc(fieldLevelEncrypt(
							eventinfoid.getEpc(), password,
							QueryResultField.EPC,
							fieldLevel.get(QueryResultField.EPC)));
				}
				// The event id uses the same -1 convention as the read point id.
				if (eventinfoid.getEventId() != -1) {
					eventinfoid.setEventId(fieldLevelEncrypt(
							eventinfoid.getEventId(), password, QueryResultField.EVENTID,
							fieldLevel.get(QueryResultField.EVENTID)
							));
				}

				// 加密位置信息
				qr.setLatitude(DataEncryption.doubleEncrypt(qr.getLatitude(),
						password));
				// Unlike every other field, latitude and longitude ignore the map and are always
				// encrypted with the password, yet decryptByFieldLevel decrypts them only when
				// digits 16 and 17 hold levels 1 to 5.
				qr.setLongitude(DataEncryption.doubleEncrypt(qr.getLongitude(),
						password));

				// 填入新数据
				qr.setCompany(cp);
				qr.setEvent(eventinfo);

				queryResult.add(qr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				PdfHide.get_pdf().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}
		// The PdfHide document is closed after the loop even when no record had document data.
		try {
			PdfHide.get_pdf().close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return queryResult;
	}
	/**
	 * 针对细粒度安全对串字段进行加密
	 * 
	 * @param content
	 *            需要加密的内容
	 * @param password
	 *            密钥
	 * @param fieldName
	 *            字段名称
	 * @param fieldLevel
	 *            字段级别
	 * @return 加密后的内容
	 */
	public String fieldLevelEncrypt(String content, String password,
			QueryResultField fieldName, int fieldLevel) {
		// Levels outside 1 to 5 are logged and the value passes through unchanged; level 1 also
		// reaches the final return unchanged.
		if (fieldLevel > 5 || fieldLevel < 1) {
			logger.info("Invalid fieldLevel");
			return content;
		} else if (fieldLevel == 2 || fieldLevel == 3) {
			// Levels 2 and 3 pick a scheme by field: times use timeEncrypt, area ids use
			// IdentificationCardFPE, bank ids use BankCardFPE, and the rest use StringFPE. For
			// example, BANKID at level 3 goes through bankCardEncrypt.
			switch (fieldName) {
			case EVENTTIME:
			case RECORDTIME:
				return DataEncryption.timeEncrypt(content, password);
			case AREAID:
				IdentificationCardFPE icf = new IdentificationCardFPE(password);
				return icf.idCardEncrypt(content);
			case BANKID:
				BankCardFPE be = new BankCardFPE(password);
				return be.bankCardEncrypt(content);
			default:
				return StringFPE.stringEncrypt(content, password);
			}
		} else if (fieldLevel == 4 || fieldLevel == 5) {
			// Levels 4 and 5 use DataEncryption.encrypt for every kind of string field;
			// fieldLevelDecrypt must reverse it with decrypt at the same level.
			return DataEncryption.encrypt(content, password);
		}
		return content;
	}

	/**
	 * 针对细粒度安全对数字字段加密
	 * 
	 * @param content
	 *            要加密的内容
	 * @param password
	 *            密钥
	 * @param fieldName
	 *            字段名称
	 * @param fieldLevel
	 *            字段级别
	 * @return 加密后的数字
	 */
	public int fieldLevelEncrypt(int content, String password,
			QueryResultField fieldName, int fieldLevel) {
		// Unlike the String overload, level 1 still encrypts here, and fieldName is not used.
		if (fieldLevel > 5 || fieldLevel < 1) {
			logger.info("Invalid fieldLevel");
			return content;
		} else {
			return DataEncryption.intEncrypt(content, password);
		}
	}

	/**
	 * 对细粒度安全中的double数字字段加密
	 * 
	 * @param content
	 *            需要加密的内容
	 * @param password
	 *            密钥
	 * @param fieldName
	 *            字段名称
	 * @param fieldLevel
	 *            字段级别
	 * @return double字段加密后的内容
	 */
	public double fieldLevelEncrypt(double content, String password,
			QueryResultField fieldName, int fieldLevel) {
		// Follows the int overload: any level from 1 to 5 encrypts and fieldName is not used.
		if (fieldLevel > 5 || fieldLevel < 1) {
			logger.info("Invalid fieldLevel");
			return content;
		} else {
			return DataEncryption.doubleEncrypt(content, password);
		}
	}
	/**
	 * 对查询结果里的图片和文档进行加密
	 */
	public Object fieldLevelEncrypt(Object content, String password,
			QueryResultField fieldName, int fieldLevel ,byte bt)
			throws IOException, COSVisitorException {
		if(fieldLevel > 5 || fieldLevel < 1){
			logger.info("Invalid fieldLevel");
			return content;
		} else{
			// content is returned only for an invalid level or an unsupported field; in every
			// other case the result is built from bundled resources.
			switch(fieldName){
			case IMAGELOGO:
			case IMAGEDATA:
				// Levels 2 and 3 produce the ImageHide bitmap with flag 1 written in, while levels
				// 1, 4 and 5 produce ImageFPE's encrypted PNG; fieldLevelDecrypt splits on the
				// same levels.
				if (fieldLevel == 2 || fieldLevel == 3) {
					// 加密logo
					ImageHide.DataSourceToBMP(DataProcess.class
							.getResourceAsStream("/logo.png"),
							"D:/zzc/dataToBMP/cover");
					// 分别把拆包和不拆包信息写入图片
					ImageHide.writeByte(1, true);
					// Both IMAGELOGO and IMAGEDATA hide the data in the bundled logo.png at these
					// levels.
					return ImageHide.get_bmp();
				}else{
					// 加密字符串
					return ImageFPE.encryptPng(DataProcess.class
							.getResourceAsStream("/imageData.png"), password);
				}
			// The document is handled the same way at every valid level, with flag 1 written into
			// the first page of the bundled PDF.
			case DOC:
				// 加密文档
					// PDF加密并且赋值
					PdfHide.DataSourceToPDF(DataProcess.class
							.getResourceAsStream("/docData.pdf"));

					byte[] bytes = TypeFormatUtil.intToByteArray(1);
					PdfHide.writeToPdf((PDPage) PdfHide.getPages().get(0), bytes,
							PdfHide.getIsSecureKey());

					// 把pdf转换成字节数组
					String dataPath = "D:/zzc/dataToPDF/cover.pdf";
					new java.io.File(dataPath).getParentFile().mkdirs();
					PdfHide.get_pdf().save(dataPath);

					InputStream fis = new FileInputStream(dataPath);
					byte[] tmp = new byte[fis.available()];
					fis.read(tmp);
					fis.close();
					// These bytes stand in for the stored document data; the PdfHide document
					// stays open until encryptByFieldLevel closes it.
					return tmp;
			// Fields that are not image or document fields come back unchanged, apart from a log
			// line.
			default:
				logger.info("invalid field type");
				return content;	
			}					
		}
	}

	/**
	 * 对加密后的结果进行解密
	 * 
	 * @param result
	 *            加密后的查询结果
	 * @param password
	 *            密钥
	 * @param imageLogoPath
	 *            存放图片解密后的地址
	 * @param imageDataPath
	 *            存放解密后的图片地址
	 * @param docPath
	 *            存放加密后的pdf文件地址
	 * @param dataId
	 *            存放完整数据源的id
	 * @return 解密后的查询结果
	 */
	public List<QueryResult> decrypt(Result result, String password,
			String imageLogoPath, String imageDataPath, String docPath, int dataId) {
		// A null Result gives null before the policy is checked.
		if (result == null) {
			System.out.println("data to decrypt is null");
			return null;
		}
		if (type.equals("compromise")) {
			System.out.println("using compromise policy to decrypt");
			// The compromise path needs only the record list; the field-level path also needs the
			// encrypted level string and the output locations carried by the whole Result.
			return compromiseDecrypt(result.getQueryResult(), password);
		} else if (type.equals("fieldLevel")) {
			System.out.println("using fieldLevel policy to decrypt");
			return decryptByFieldLevel(result, password, imageLogoPath,
					imageDataPath, docPath, dataId);
		} else {
			logger.info("Invalid policy type:" + type);
			return null;
		}
	}

	/**
	 * 妥协方案的解密算法
	 * 
	 * @param result
	 *            加密过的查询结果
	 * @param password
	 *            密钥
	 * @return 解密后的查询结果
	 */
	public List<QueryResult> compromiseDecrypt(List<QueryResult> result,
			String password) {

		// Unlike the encrypt side, there is no outer try here, so any exception other than the
		// caught BadPaddingException ends the call with an exception.
		List<QueryResult> queryResult = new ArrayList<QueryResult>();

		for (int i = 0; i < result.size(); i++) {

			QueryResult qr = result.get(i);

			Company company = qr.getCompany();
			EventInfo eventinfo = qr.getEvent();
			// Decrypts in place: the original Company and EventInfo objects are updated, not
			// copied.
			EventInfoId eventinfoid = qr.getEvent().getPk();

			// 解密company里的数据

			if (company.getAddress() != null) {// 如果地址不为空,对地址解密

				company.setAddress(StringFPE.stringDecrypt(
						company.getAddress(), password));
			}
			if (company.getDescription() != null) {
				company.setDescription(StringFPE.stringDecrypt(
						company.getDescription(), password));
			}

			if (company.getId() != null) {
				// A BadPaddingException from a wrong key is only logged, so that field keeps its
				// encrypted value and the loop moves on.
				try {
					company.setId(DataEncryption.decrypt(company.getId(),
							password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}

			if (company.getName() != null) {
				try {
					company.setName(DataEncryption.decrypt(company.getName(),
							password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}

			// Area and bank ids rebuild their cipher objects from the given password, the reverse
			// of compromiseEncrypt.
			if (company.getAreaId() != null) {
				IdentificationCardFPE icf = new IdentificationCardFPE(password);
				company.setAreaId(icf.idCardDecrypt(company.getAreaId()));
			}
			if (company.getBankId() != null) {
				BankCardFPE be = new BankCardFPE(password);
				company.setBankId(be.bankCardDecrypt(company.getBankId()));
			}

			// 解密eventInfo里的数据
			if (eventinfo.getAction() != null) {
				try {
					eventinfo.setAction(DataEncryption.decrypt(
							eventinfo.getAction(), password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}

			if (eventinfo.getBizLocationUri() != null) {
				try {
					eventinfo.setBizLocationUri(DataEncryption.decrypt(
							eventinfo.getBizLocationUri(), password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}

			if (eventinfo.getBizStepUri() != null) {
				try {
					eventinfo.setBizStepUri(DataEncryption.decrypt(
							eventinfo.getBizStepUri(), password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}
			if (eventinfo.getDispositionUri() != null) {
				try {
					eventinfo.setDispositionUri(DataEncryption.decrypt(
							eventinfo.getDispositionUri(), password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}
			if (eventinfo.getEventTime() != null) {
				eventinfo.setEventTime(DataEncryption.timeDecrypt(
						eventinfo.getEventTime(), password));
			}

			// Read point id and event id are decrypted without any -1 check, which mirrors
			// compromiseEncrypt.
			eventinfo.setReadPointId(DataEncryption.intDecrypt(
					eventinfo.getReadPointId(), password));
			if (eventinfo.getReadPointUri() != null) {
				try {
					eventinfo.setReadPointUri(DataEncryption.decrypt(
							eventinfo.getReadPointUri(), password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}
			if (eventinfo.getRecordTime() != null) {
				eventinfo.setRecordTime(DataEncryption.timeDecrypt(
						eventinfo.getRecordTime(), password));
			}

			// 解密eventInfoId
			if (eventinfoid.getEpc() != null) {
				try {
					eventinfoid.setEpc(DataEncryption.decrypt(
							eventinfoid.getEpc(), password));
				} catch (BadPaddingException e) {
					logger.info(e.getMessage() + ". Probably security key is wrong .");
				}
			}
			eventinfoid.setEventId(DataEncryption.intDecrypt(
					eventinfoid.getEventId(), password));

			// 解密位置信息
			qr.setLatitude(DataEncryption.doubleDecrypt(qr.getLatitude(),
					password));
			qr.setLongitude(DataEncryption.doubleDecrypt(qr.getLongitude(),
					password));

			// 填入新数据
			qr.setCompany(company);
			qr.setEvent(eventinfo);

			queryResult.add(qr);
		}
		// Returns the same record objects as the input, now decrypted.
		return queryResult;
	}

	/**
	 * 细粒度安全的解密 出现异常时返回null
	 * 
	 * @param result
	 *            加密后的查询结果
	 * @param password
	 *            密钥
	 * @param imageLogoPath
	 *            图片logo解密后的地址
	 * @param imageDataPath
	 *            图片data解密后的地址
	 * @param docPath
	 *            pdf文件解密后的地址
	 * @param dataId
	 *            数据源id
	 * @return 解密后的查询结果
	 */

	public List<QueryResult> decryptByFieldLevel(Result result, String password,
			String imageLogoPath, String imageDataPath, String docPath,
			int dataId) {
		// Any exception, such as a bad level string or an invalid image level, makes the method
		// return null after closing the PDF.
		List<QueryResult> queryResult = new ArrayList<QueryResult>();
		try {
			System.out.println("解密前的fieldLevel:"+result.getFieldLevel());

			// The per-field levels arrive as one StringFPE-encrypted string, which is decrypted
			// with the same password as the data.
			String level = StringFPE.stringDecrypt(result.getFieldLevel(),
					password);
			System.out.println("解密后的fieldLevel:"+level);
			// Each character must be a single decimal digit; a non-digit throws
			// NumberFormatException. For example, "2345..." gives fieldLevel[0]=2 and
			// fieldLevel[1]=3.
			int[] fieldLevel = new int[level.length()];
			for (int j = 0; j < level.length(); j++) {
				fieldLevel[j] = Integer.parseInt(String.valueOf(level
						.charAt(j)));
			}
			// The digit positions are fixed: 0 to 9 are the event fields, 10 to 15 the company
			// fields, 16 and 17 latitude and longitude, and 18 to 20 logo, image and document. The
			// string must therefore have at least 21 digits.
			for (int i = 0; i < result.getQueryResult().size(); i++) {

				// A new Company receives the decrypted scalar fields; logo, image and document are
				// written to files and are not set on it.
				Company cp = new Company();
				QueryResult qr = result.getQueryResult().get(i);

				Company company = qr.getCompany();
				EventInfo eventinfo = qr.getEvent();
				EventInfoId eventinfoid = qr.getEvent().getPk();

				// 解密eventInfo里的数据
				if (eventinfo.getAction() != null) {
					// An event or company field holding a level outside 1 to 5 keeps its stored
					// value unchanged, following the String, int and double overloads.
					eventinfo.setAction(fieldLevelDecrypt(
							eventinfo.getAction(), password,
							QueryResultField.ACTION, fieldLevel[0]));
				}
				if (eventinfo.getBizLocationUri() != null) {
					eventinfo.setBizLocationUri(fieldLevelDecrypt(
							eventinfo.getBizLocationUri(), password,
							QueryResultField.BIZLOCATIONURI, fieldLevel[1]));
				}
				if (eventinfo.getBizStepUri() != null) {
					eventinfo.setBizStepUri(fieldLevelDecrypt(
							eventinfo.getBizStepUri(), password,
							QueryResultField.BIZSTEPURI, fieldLevel[2]));
				}
				if (eventinfo.getDispositionUri() != null) {
					eventinfo
							.setDispositionUri(fieldLevelDecrypt(
									eventinfo.getDispositionUri(), password,
									QueryResultField.DISPOSITIONURI,
									fieldLevel[3]));
				}
				if (eventinfo.getEventTime() != null) {
					eventinfo.setEventTime(fieldLevelDecrypt(
							eventinfo.getEventTime(), password,
							QueryResultField.EVENTTIME, fieldLevel[4]));
				}
				if (eventinfoid.getEventId() != -1) {
					eventinfoid.setEventId(fieldLevelDecrypt(
							eventinfoid.getEventId(), password,
							QueryResultField.EVENTID, fieldLevel[5]));
				}
				if (eventinfoid.getEpc() != null) {
					eventinfoid.setEpc(fieldLevelDecrypt(
							eventinfoid.getEpc(), password,
							QueryResultField.EPC, fieldLevel[6]));
				}
				if (eventinfo.getReadPointId() != -1) {
					eventinfo.setReadPointId(fieldLevelDecrypt(
							eventinfo.getReadPointId(), password,
							QueryResultField.READPOINTID, fieldLevel[7]));
				}
				if (eventinfo.getReadPointUri() != null) {
					eventinfo
							.setReadPointUri(fieldLevelDecrypt(
									eventinfo.getReadPointUri(), password,
									QueryResultField.READPOINTURI,
									fieldLevel[8]));
				}
				if (eventinfo.getRecordTime() != null) {
					eventinfo.setRecordTime(fieldLevelDecrypt(
							eventinfo.getRecordTime(), password,
							QueryResultField.RECORDTIME, fieldLevel[9]));
				}
				// 解密company里的数据

				if (company.getAddress() != null) {
					cp.setAddress(fieldLevelDecrypt(
							company.getAddress(), password,
							QueryResultField.ADDRESS, fieldLevel[10]));
				}
				if (company.getDescription() != null) {
					cp.setDescription(fieldLevelDecrypt(
							company.getDescription(), password,
							QueryResultField.DESCRIPTION, fieldLevel[11]));
				}
				// The company id must be decrypted before the image and document steps below,
				// because they use cp.getId() to name their output files.
				if (company.getId() != null) {
					cp.setId(fieldLevelDecrypt(company.getId(),
							password, QueryResultField.COMPANYID,
							fieldLevel[12]));
				}
				if (company.getName() != null) {
					cp.setName(fieldLevelDecrypt(company.getName(),
							password, QueryResultField.COMPANYNAME,
							fieldLevel[13]));
				}

				if (company.getAreaId() != null) {
					cp.setAreaId(fieldLevelDecrypt(
							company.getAreaId(), password,
							QueryResultField.AREAID, fieldLevel[14]));
				}

				if (company.getBankId() != null) {
					cp.setBankId(fieldLevelDecrypt(
							company.getBankId(), password,
							QueryResultField.BANKID, fieldLevel[15]));
				}

				// The return value is discarded; this call only writes the files, named by company
				// id, or by dataId when the id is null.
				if (company.getLogo() != null) {
					fieldLevelDecrypt(company.getLogo(), password,
							QueryResultField.IMAGELOGO, fieldLevel[18],
							cp.getId(), imageLogoPath, imageDataPath, docPath,
							dataId);

				}

				if (company.getImageData() != null) {
					fieldLevelDecrypt(company.getImageData(), password,
							QueryResultField.IMAGEDATA, fieldLevel[19],
							cp.getId(), imageLogoPath, imageDataPath, docPath,
							dataId);

				}

				if (company.getDocData() != null) {
					fieldLevelDecrypt(company.getDocData(), password,
							QueryResultField.DOC, fieldLevel[20], cp.getId(),
							imageLogoPath, imageDataPath, docPath, dataId);

				}

				// 解密位置信息
				qr.setLatitude(fieldLevelDecrypt(qr.getLatitude(),
						password, QueryResultField.LATITUDE, fieldLevel[16]));
				// Latitude and longitude take their levels from digits 16 and 17.
				qr.setLongitude(fieldLevelDecrypt(qr.getLongitude(),
						password, QueryResultField.LONGITUDE, fieldLevel[17]));

				// The original company is replaced by cp, so its logo, image and document fields
				// end up unset.
				qr.setCompany(cp);
				qr.setEvent(eventinfo);
				queryResult.add(qr);
			}
			// The PdfHide document is closed once every record has been processed.
			try {
				PdfHide.get_pdf().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			// Any failure in any record discards every record and returns null, as the method
			// comment says.
			e.printStackTrace();
			try {
				PdfHide.get_pdf().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}
		return queryResult;
	}

	/**
	 * 解密一个串
	 * 
	 * @param content
	 *            原始加密的串
	 * @param password
	 *            密钥
	 * @param fieldName
	 *            字段名称
	 * @param fieldLevel
	 *            字段级别
	 * @return 解密成功的串
	 */
	public String fieldLevelDecrypt(String content, String password,
			QueryResultField fieldName, int fieldLevel) {

		// Mirrors the String overload of fieldLevelEncrypt: an invalid level or level 1 returns
		// the value unchanged, and 2 to 5 choose the same scheme that encryption used.
		if (fieldLevel > 5 || fieldLevel < 1) {
			logger.info("Invalid fieldLevel");
			return content;
		} else if (fieldLevel == 2 || fieldLevel == 3) {
			switch (fieldName) {
			case EVENTTIME:
			case RECORDTIME:
				return DataEncryption.timeDecrypt(content, password);
			case AREAID:
				IdentificationCardFPE icf = new IdentificationCardFPE(password);
				return icf.idCardDecrypt(content);
			case BANKID:
				BankCardFPE be = new BankCardFPE(password);
				return be.bankCardDecrypt(content);
			default:
				return StringFPE.stringDecrypt(content, password);
			}
		} else if (fieldLevel == 4 || fieldLevel == 5) {
			// A wrong key at levels 4 and 5 prints the stack trace and then falls through,
			// returning the ciphertext unchanged.
			try {
				return DataEncryption.decrypt(content, password);
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 对数字整型进行解密
	 * 
	 * @param content
	 *            原始加密的数字
	 * @param password
	 *            密钥
	 * @param fieldName
	 *            字段名称
	 * @param fieldLevel
	 *            字段级别
	 * @return 解密成功的数字
	 */
	public int fieldLevelDecrypt(int content, String password,
			QueryResultField fieldName, int fieldLevel) {
		// Any level from 1 to 5 decrypts, matching the int encrypt overload, including level 1.
		if (fieldLevel > 5 || fieldLevel < 1) {
			logger.info("Invalid fieldLevel");
			return content;
		} else {
			return DataEncryption.intDecrypt(content, password);
		}

	}

	/**
	 * 对数字double型进行解密
	 * 
	 * @param content
	 *            原始加密的数字
	 * @param password
	 *            密钥
	 * @param fieldName
	 *            字段名称
	 * @param fieldLevel
	 *            字段级别
	 * @return 解密成功的数字
	 */
	public double fieldLevelDecrypt(double content, String password,
			QueryResultField fieldName, int fieldLevel) {
		// Matches the double encrypt overload: any valid level decrypts and fieldName is not used.
		if (fieldLevel > 5 || fieldLevel < 1) {
			logger.info("Invalid fieldLevel");
			return content;
		} else {
			return DataEncryption.doubleDecrypt(content, password);
		}
	}
	/**
	 * 根据字段级别和字段类型对映像和文档进行解密
	 */
	public void fieldLevelDecrypt(Object content, String password,
			QueryResultField fieldName, int fieldLevel, String companyId, String imageLogoPath,
			String imageDataPath, String docPath,int dataId ) throws IOException, COSVisitorException{
		// Unlike the other decrypt overloads, an invalid level throws here, and
		// decryptByFieldLevel's catch turns that into a null result.
		if(fieldLevel > 5 || fieldLevel <1){
			throw new IllegalArgumentException("Invalid fieldLevel:"+fieldLevel);
		} else{
			switch(fieldName){
			case IMAGELOGO:
				// Levels 2 and 3 reverse the ImageHide bitmap into a hidden PNG plus a cover BMP;
				// other levels reverse the ImageFPE PNG.
				if (fieldLevel == 2 || fieldLevel == 3) {
					
					// Paths are built by plain concatenation, so the folder argument needs its own
					// trailing separator. For example, imageLogoPath "out/" with id "C7" gives
					// "out/hide_C7.png" and "out/cover_C7.bmp".
					if (companyId != null) {
						// 解密logo
						ImageHide.BMPToDataSource(
								content,
								imageLogoPath + "hide_" + companyId + ".png");// 分离logo图像的文件名
						ImageHide.generateCover(
								content,
								imageLogoPath + "cover_"
										+ companyId + ".bmp");
						
					} else {
						// 解密logo
						ImageHide.BMPToDataSource(
								content,
								imageLogoPath + "hide_" + dataId + ".png");// 分离logo图像的文件名
						ImageHide.generateCover(content, imageLogoPath
								+ "cover_" + dataId + ".bmp");
					}		
				} else{
					// At levels 1, 4 and 5, logo files go under imageDataPath rather than
					// imageLogoPath, named by id and "un_" plus id, the same names IMAGEDATA uses.
					if (companyId != null) {
						ImageFPE.decryptPng(
								content,
								imageDataPath + companyId + ".png",
								password);
						ImageFPE.generatePng(
								content,
								imageDataPath + "un_"
										+ companyId + ".png",
								password);
					} else {
						ImageFPE.decryptPng(content,
								imageDataPath + dataId + ".png",password);
						ImageFPE.generatePng(content,
								imageDataPath + "un_" + dataId + ".png",password);
					}
				}
				break;
			// Same level split as the logo, but every output goes under imageDataPath.
			case IMAGEDATA:
				if(fieldLevel ==2 || fieldLevel ==3){
					if (companyId != null) {
						// 解密图片
						ImageHide.BMPToDataSource(
								content,
								imageDataPath
										+ "hide_" + companyId + ".png");
						ImageHide.generateCover(
								content,
								imageDataPath
										+ "cover_" + companyId + ".bmp");
					} else {
						// 解密图片
						ImageHide.BMPToDataSource(
								content,
								imageDataPath + "hide_" + dataId
										+ ".png");
						ImageHide
								.generateCover(
										content,
										imageDataPath
												+ "cover_" + dataId + ".bmp");
					}	
				} else{
					if (companyId != null) {
						ImageFPE.decryptPng(
								content,
								imageDataPath + companyId
								+ ".png",password);
						ImageFPE.generatePng(
								content,
								imageDataPath + "un_"
										+ companyId + ".png",password);
					} else {
						ImageFPE.decryptPng(content,
								imageDataPath + dataId + ".png",password);
						ImageFPE.generatePng(content, imageDataPath
								+ "un_" + dataId + ".png",password);
					}
				}			
				break;
			// Document handling ignores the level once it is valid, just as the encrypt side does.
			case DOC:
					if (companyId != null) {
						boolean flagOfPdf = PdfHide.PDFToDataSource(
								content,
								docPath + "hide_" + companyId + ".pdf");
						// A failed extraction is only logged; the cover PDF is still generated.
						if (!flagOfPdf) {
							logger.info("pdf to dataSource fails");
						}					
						PdfHide.generatePdf(content, docPath + "cover_" + companyId
								+ ".pdf");
					} else {
						boolean flagOfPdf = PdfHide.PDFToDataSource(
								content,
								docPath + "hide_" + dataId + ".pdf");
						if (!flagOfPdf) {
							logger.info("pdf to dataSource fails");
						}
						PdfHide.generatePdf(content, docPath + "cover_" + dataId
								+ ".pdf");
					}
				break;
			// Other field types are rejected with an exception, where the Object encrypt overload
			// returns the content as it is.
			default:
				throw new IllegalArgumentException("Invalid fieldType:"+fieldName);
			}			
		}
	}

	/**
	 * 读取一个随机的序列码
	 */
	private String randomKey() {

		// The standard UUID text has five hyphen-separated groups of 8, 4, 4, 4 and 12 hex digits;
		// joining them gives one 32-character key.
		String key = UUID.randomUUID().toString();
		String[] seqs = key.split("-");
		StringBuilder sb = new StringBuilder();

		int len = seqs.length;

		for (int i = 0; i < len; i++) {
			sb.append(seqs[i]);
		}
		// The split array is not used after the join, so setting it to null does not change the
		// result.
		seqs = null;// 垃圾回收
		return sb.toString();
	}

}
