/*
 * Hibernate entity for the Interface_Data_Status table, holding a data oid, an operation type, a
 * timestamp string, an IP, two organisation texts and a many-to-one link to an interface
 * definition. Dynamic insert and update make Hibernate write only non-null columns on insert and
 * only changed columns on update.
 */
package com.sylarix.currentinterface.domain;

import com.sinosoftframework.core.domain.IdEntity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * @Description:外部系统数据发送状态信息实体类
 */
@Entity
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@Table(name = "Interface_Data_Status")
public class InterfaceDataStatus extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	//实际被传输的数据的oid
	private String dataOid;
	//操作类型insert,update,delete
	private String transType;
	//时间戳
	private String transDate;	
	//权限的ip
	private String authorityIp;
	//机构ename
	private String deptName;
	//机构名称
	private String hostName;
	//接口oid
	private InterfaceDefinition interfaceDefinition;

	public String getDataOid() {
		return dataOid;
	}

	public void setDataOid(String dataOid) {
		this.dataOid = dataOid;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	/**
	 * The timestamp is kept as a String, so any parsing or ordering by time is left to whoever
	 * reads it.
	 */
	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getAuthorityIp() {
		return authorityIp;
	}

	public void setAuthorityIp(String authorityIp) {
		this.authorityIp = authorityIp;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	/**
	 * Mapping annotations sit on getters, so Hibernate uses property access; this side owns the
	 * Interface_Oid foreign key that the definition's mappedBy set reads, and it cascades only
	 * persist and merge, so deleting a status never deletes its definition.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "Interface_Oid")
	public InterfaceDefinition getInterfaceDefinition() {
		return interfaceDefinition;
	}

	public void setInterfaceDefinition(InterfaceDefinition interfaceDefinition) {
		this.interfaceDefinition = interfaceDefinition;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

}
