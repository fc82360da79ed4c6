/*
 * Hibernate entity for Interface_Definition holding an interface's English and Chinese names,
 * remarks, table relation text and service class name. It carries cascaded collections of field
 * rows, authorities and data statuses plus a single receiver. Each association is mapped by the
 * child's interfaceDefinition property, so the child rows hold the foreign key and this side only
 * reads it.
 */
package com.sylarix.currentinterface.domain;

import com.sinosoftframework.core.domain.AudiEntity.AudiEntity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * @Description:接口定义表实体类
 */
@Entity
@Table(name = "Interface_Definition")
public class InterfaceDefinition extends AudiEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	//接口英文名称
	private String interfaceEname;
	//接口中文名称
	private String interfaceCname;
	//接口说明
	private String interfaceRemark;
	//接口之间的相互关系
	private String tableRelation;
	//备注
	private String remark;
	//service实现类
	private String serviceClass;
	//定义对应的接口基本信息
	private Set<InterfaceSendInfo> interfaceSendInfos = new HashSet<InterfaceSendInfo>();
	//定义对应的接口发送数据基本信息
	private InterfaceReceiver interfaceReceiver;
	//定义对应的接口权限表信息
	private Set<InterfaceAuthority> interfaceAuthority = new HashSet<InterfaceAuthority>();
	//定义对应的接口-数据状态信息
	private Set<InterfaceDataStatus> interfaceDataStatus = new HashSet<InterfaceDataStatus>();
	
	public String getInterfaceEname() {
		return interfaceEname;
	}
	public void setInterfaceEname(String interfaceEname) {
		this.interfaceEname = interfaceEname;
	}
	public String getInterfaceCname() {
		return interfaceCname;
	}
	public void setInterfaceCname(String interfaceCname) {
		this.interfaceCname = interfaceCname;
	}
	public String getInterfaceRemark() {
		return interfaceRemark;
	}
	public void setInterfaceRemark(String interfaceRemark) {
		this.interfaceRemark = interfaceRemark;
	}
	public String getTableRelation() {
		return tableRelation;
	}
	public void setTableRelation(String tableRelation) {
		this.tableRelation = tableRelation;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * The sets start empty rather than null on a new instance; cascade ALL carries save, merge and
	 * delete to the field rows, but because the child owns the link, a row added here is tied in
	 * the database only when its own interfaceDefinition is also set.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, mappedBy = "interfaceDefinition")
	public Set<InterfaceSendInfo> getInterfaceSendInfos() {
		return interfaceSendInfos;
	}
	public void setInterfaceSendInfos(Set<InterfaceSendInfo> interfaceSendInfos) {
		this.interfaceSendInfos = interfaceSendInfos;
	}
		
	/**
	 * The receiver owns the Interface_Oid column; deleting a definition cascades the delete to its
	 * receiver.
	 */
	@OneToOne(cascade = CascadeType.ALL, mappedBy = "interfaceDefinition")
	public InterfaceReceiver getInterfaceReceiver() {
		return interfaceReceiver;
	}
	public void setInterfaceReceiver(InterfaceReceiver interfaceReceiver) {
		this.interfaceReceiver = interfaceReceiver;
	}
	public String getServiceClass() {
		return serviceClass;
	}
	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}
	/**
	 * Loaded eagerly like the field rows, which can repeat a definition in joined results unless a
	 * query collapses duplicates.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, mappedBy = "interfaceDefinition")
	public Set<InterfaceAuthority> getInterfaceAuthority() {
		return interfaceAuthority;
	}
	public void setInterfaceAuthority(Set<InterfaceAuthority> interfaceAuthority) {
		this.interfaceAuthority = interfaceAuthority;
	}
	
	/**
	 * Data statuses load lazily, only when the set is first touched, which needs an open Hibernate
	 * session at that moment.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "interfaceDefinition")
	public Set<InterfaceDataStatus> getInterfaceDataStatus() {
		return interfaceDataStatus;
	}
	public void setInterfaceDataStatus(
			Set<InterfaceDataStatus> interfaceDataStatus) {
		this.interfaceDataStatus = interfaceDataStatus;
	}
	
	
}
