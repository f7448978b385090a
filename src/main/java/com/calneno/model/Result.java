package com.calneno.model;

import java.util.List;

public class Result {
	private String fieldLevel; // one digit per field, in the order of QueryResultField, encrypted with StringFPE
	private List<QueryResult> queryResult;
	
	public String getFieldLevel() {
		return fieldLevel;
	}
	public void setFieldLevel(String fieldLevel) {
		this.fieldLevel = fieldLevel;
	}
	public List<QueryResult> getQueryResult() {
		return queryResult;
	}
	public void setQueryResult(List<QueryResult> queryResult) {
		this.queryResult = queryResult;
	}
}
