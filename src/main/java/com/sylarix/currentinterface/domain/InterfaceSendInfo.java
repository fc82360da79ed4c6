/*
 * Hibernate entity for Interface_Send_Info, one row per field chosen for an interface. It stores
 * the source table and field oids as plain text, the field's check type, value, domain and type, a
 * remark, a logic mark, and a many-to-one link to its definition. Dynamic insert and update
 * restrict generated SQL to non-null and changed columns.
 */
package com.sylarix.currentinterface.domain;

import com.sinosoftframework.core.domain.AudiEntity.AudiEntity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * @Description:接口发送信息表实体类
 */
@Entity
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@Table(name="Interface_Send_Info")
public class InterfaceSendInfo extends AudiEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//table表的oid
	private String tableOid;
	//field表的oid
	private String fieldOid;
	//对应字段对应的验证项,如:NOTNULL,区间,正则表达式
	private String fieldMarkType;
	//对应字段填写的值，可能混合区间/正则/非控/域值
	private String fieldValue;
	//字段对应的域值
	private String fieldDomain;
	//字段类型,如Long,Date
	private String fieldType;
	//备注,描述信息
	private String remark;
	//逻辑标识
	private String logicMark;
	//接口基本信息定义
	private InterfaceDefinition interfaceDefinition;
	
	/**
	 * tableOid is a plain string rather than an association, so table metadata must be fetched
	 * separately by these oids; the send-info listing orders on this value.
	 */
	public String getTableOid() {
		return tableOid;
	}
	public void setTableOid(String tableOid) {
		this.tableOid = tableOid;
	}
	public String getFieldOid() {
		return fieldOid;
	}
	public void setFieldOid(String fieldOid) {
		this.fieldOid = fieldOid;
	}
	public String getFieldMarkType() {
		return fieldMarkType;
	}
	public void setFieldMarkType(String fieldMarkType) {
		this.fieldMarkType = fieldMarkType;
	}
	public String getFieldValue() {
		return fieldValue;
	}
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
	public String getFieldDomain() {
		return fieldDomain;
	}
	public void setFieldDomain(String fieldDomain) {
		this.fieldDomain = fieldDomain;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Owns the Interface_Oid foreign key; persist and merge cascade to the definition, removal
	 * does not.
	 */
	@ManyToOne(cascade={CascadeType.PERSIST,CascadeType.MERGE})
    @JoinColumn(name = "Interface_Oid")
	public InterfaceDefinition getInterfaceDefinition() {
		return interfaceDefinition;
	}
	
	public String getLogicMark() {
		return logicMark;
	}
	public void setLogicMark(String logicMark) {
		this.logicMark = logicMark;
	}
	public void setInterfaceDefinition(InterfaceDefinition interfaceDefinition) {
		this.interfaceDefinition = interfaceDefinition;
	}
		
}
