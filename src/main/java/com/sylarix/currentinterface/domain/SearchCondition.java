/*
 * Serializable bean carrying data search criteria: a serial number, a date range, search codes and
 * counts, start and end search numbers, up to three sort fields each with a direction, and status,
 * type and check user details. It is not mapped as an entity and has no logic beyond getters and
 * setters, so callers set the fields they need and the rest keep their defaults.
 */
package com.sylarix.currentinterface.domain;

import java.io.Serializable;
import java.util.Date;

public class SearchCondition implements Serializable{
	
   
	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape, so compatible field changes still deserialize.
	 */
	private static final long serialVersionUID = 1L;
    //数据检索关联逻辑表的oid
	private String serialNo = "";
    /**
     * Date fields have no initializer and stay null until set, unlike the String fields, which
     * start as empty strings.
     */
    private Date startDate;
    private Date endDate;
	//检索编码
	private String searchNo = "";
	//检索识别码
	private String searchReCount = "";
	//检索时间
	private Date searchTime;
	//检索起始检索序号
    private String startSearchNo = "";
    //检索结束检索序号
    private String endSearchNo = "";
    //查询返回第一排序字段
    private String orderField1 = "";
    //查询返回第一排序方式
    private String orderField1Type = "";
    //查询返回第二排序字段
    private String orderField2 = "";
    //查询返回第二排序方式
    private String orderField2Type = "";
    //查询返回第三排序字段
    private String orderField3 = "";
    //查询返回第三排序方式
    private String orderField3Type = "";
    //数据检索识别码
    private String totleReCount = "";
    //数据检索类别
    private String searchType = "";
    //数据检索状态
    private String searchStatus = "";
    //数据取回人
    private String checkUser = "";
    //数据取回开始时间
    private Date checkStartDate;
    //数据取回结束时间
    private Date checkEndDate;
    
    
	/**
	 * Each String getter returns an empty string rather than null on a fresh instance, so
	 * equals("") works without a null check unless a setter stored null.
	 */
	public String getSearchStatus() {
		return searchStatus;
	}
	public void setSearchStatus(String searchStatus) {
		this.searchStatus = searchStatus;
	}
	public String getCheckUser() {
		return checkUser;
	}
	public void setCheckUser(String checkUser) {
		this.checkUser = checkUser;
	}
	/**
	 * The check start and end dates form a separate pair from startDate and endDate, and both stay
	 * null until set.
	 */
	public Date getCheckStartDate() {
		return checkStartDate;
	}
	public void setCheckStartDate(Date checkStartDate) {
		this.checkStartDate = checkStartDate;
	}
	public Date getCheckEndDate() {
		return checkEndDate;
	}
	public void setCheckEndDate(Date checkEndDate) {
		this.checkEndDate = checkEndDate;
	}
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getSearchNo() {
		return searchNo;
	}
	public void setSearchNo(String searchNo) {
		this.searchNo = searchNo;
	}
	public String getSearchReCount() {
		return searchReCount;
	}
	public void setSearchReCount(String searchReCount) {
		this.searchReCount = searchReCount;
	}
	public Date getSearchTime() {
		return searchTime;
	}
	public void setSearchTime(Date searchTime) {
		this.searchTime = searchTime;
	}
	public String getStartSearchNo() {
		return startSearchNo;
	}
	public void setStartSearchNo(String startSearchNo) {
		this.startSearchNo = startSearchNo;
	}
	public String getEndSearchNo() {
		return endSearchNo;
	}
	public void setEndSearchNo(String endSearchNo) {
		this.endSearchNo = endSearchNo;
	}
	/**
	 * Sort settings come as three field and direction pairs, each empty by default; the bean
	 * neither checks that a direction goes with its field nor enforces any order among the pairs.
	 */
	public String getOrderField1() {
		return orderField1;
	}
	public void setOrderField1(String orderField1) {
		this.orderField1 = orderField1;
	}
	public String getOrderField1Type() {
		return orderField1Type;
	}
	public void setOrderField1Type(String orderField1Type) {
		this.orderField1Type = orderField1Type;
	}
	public String getOrderField2() {
		return orderField2;
	}
	public void setOrderField2(String orderField2) {
		this.orderField2 = orderField2;
	}
	public String getOrderField2Type() {
		return orderField2Type;
	}
	public void setOrderField2Type(String orderField2Type) {
		this.orderField2Type = orderField2Type;
	}
	
	public String getOrderField3() {
		return orderField3;
	}
	public void setOrderField3(String orderField3) {
		this.orderField3 = orderField3;
	}
	public String getOrderField3Type() {
		return orderField3Type;
	}
	public void setOrderField3Type(String orderField3Type) {
		this.orderField3Type = orderField3Type;
	}
	public String getTotleReCount() {
		return totleReCount;
	}
	public void setTotleReCount(String totleReCount) {
		this.totleReCount = totleReCount;
	}	
	
	
}
