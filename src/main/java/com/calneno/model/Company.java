package com.calneno.model;

public class Company {
	private String id;
	private String name;
	private String address;
	private String description;
	private String areaId; // 18-digit identification card code
	private String bankId; // bank card number
	private Object logo; // bytes of a BMP or a PNG
	private Object imageData; // bytes of a BMP or a PNG
	private Object docData; // bytes of a PDF
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getBankId() {
		return bankId;
	}
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	public Object getLogo() {
		return logo;
	}
	public void setLogo(Object logo) {
		this.logo = logo;
	}
	public Object getImageData() {
		return imageData;
	}
	public void setImageData(Object imageData) {
		this.imageData = imageData;
	}
	public Object getDocData() {
		return docData;
	}
	public void setDocData(Object docData) {
		this.docData = docData;
	}
}
