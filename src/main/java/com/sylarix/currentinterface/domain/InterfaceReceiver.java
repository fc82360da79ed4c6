/*
 * Hibernate entity for Interface_Receiver holding a receiver oid, receiver address, service URL
 * and remark, tied one-to-one to an interface definition through the Interface_Oid column. Dynamic
 * insert and update limit generated SQL to non-null and changed columns.
 */
package com.sylarix.currentinterface.domain;

import com.sinosoftframework.core.domain.AudiEntity.AudiEntity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * @Description:接口推送信息表
 */
@Entity
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@Table(name="Interface_Receiver")
public class InterfaceReceiver extends AudiEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	//接收方标识符oid
	private String receiveOid;
	//接收方所在地址
	private String receiveUrl;
	//接受的service地址
	private String serviceUrl;
	//接口备注，描述接口信息主要描述接口含义，以及接口服务的描述
	private String remark;
	//接口id
	private InterfaceDefinition interfaceDefinition;
	
	public String getReceiveOid() {
		return receiveOid;
	}
	public void setReceiveOid(String receiveOid) {
		this.receiveOid = receiveOid;
	}
	public String getReceiveUrl() {
		return receiveUrl;
	}
	public void setReceiveUrl(String receiveUrl) {
		this.receiveUrl = receiveUrl;
	}
	/**
	 * The definition listing sorts and filters on this value under the name
	 * interfaceReceiver.serviceUrl.
	 */
	public String getServiceUrl() {
		return serviceUrl;
	}
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * This side owns the foreign key the definition's mappedBy reads; with only persist and merge
	 * cascaded, saving a receiver can save a new definition, but deleting a receiver leaves its
	 * definition in place.
	 */
	@OneToOne(cascade={CascadeType.PERSIST,CascadeType.MERGE})
    @JoinColumn(name = "Interface_Oid")
	public InterfaceDefinition getInterfaceDefinition() {
		return interfaceDefinition;
	}
	public void setInterfaceDefinition(InterfaceDefinition interfaceDefinition) {
		this.interfaceDefinition = interfaceDefinition;
	}
	
	
}
