/*
 * Hibernate entity for the Interface_Authority table: each row grants one interface definition to
 * a receiving party known by IP, organisation name and host, and holds that grant's validity, data
 * packing mode and repeat-send flag, all as strings (for example VALID_TIME "2030-12-31"). The
 * link to the definition is a many-to-one join on Interface_Oid. With dynamicInsert and
 * dynamicUpdate, Hibernate leaves null properties out of its INSERT and unchanged ones out of its
 * UPDATE.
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
 * @Description:接口权限表实体类
 */
@Entity
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@Table(name="Interface_Authority")
public class InterfaceAuthority extends AudiEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	//被授权方的ip
	private String authorityIp;
	//机构名称
	private String deptName;
	//主机名称
	private String hostName;
	//有效期
	private String validTime;
	//数据封装模式:1.对象 2.XML
	private String dataPackMode;
	//已发送的数据是否重复发送:1.重复发送
	private String isRepeatable;
	//接口定义
	private InterfaceDefinition interfaceDefinition;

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
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getValidTime() {
		return validTime;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	public String getDataPackMode() {
		return dataPackMode;
	}
	public void setDataPackMode(String dataPackMode) {
		this.dataPackMode = dataPackMode;
	}
	public String getIsRepeatable() {
		return isRepeatable;
	}
	public void setIsRepeatable(String isRepeatable) {
		this.isRepeatable = isRepeatable;
	}
	/**
	 * Saving or merging an authority also persists or merges the definition it points to. Removal
	 * is not cascaded, so deleting an authority leaves its definition in place.
	 */
	@ManyToOne(cascade={CascadeType.PERSIST,CascadeType.MERGE})
    @JoinColumn(name = "Interface_Oid")
	public InterfaceDefinition getInterfaceDefinition() {
		return interfaceDefinition;
	}
	public void setInterfaceDefinition(InterfaceDefinition interfaceDefinition) {
		this.interfaceDefinition = interfaceDefinition;
	}
}
