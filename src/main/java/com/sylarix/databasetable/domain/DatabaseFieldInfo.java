/*
 * Entity for a registered field of a business table, kept in Database_Field_Info with its ename,
 * cname, column type and interface flag. It owns the many-to-one link to DatabaseTableInfo through
 * Table_Oid; DatabaseTableInfo maps the same link back with mappedBy.
 */
package com.sylarix.databasetable.domain;

import com.sinosoftframework.core.domain.AudiEntity.AudiEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * @Description:已登记的业务表字段信息实体类
 */
@Entity
@Table(name="Database_Field_Info")
public class DatabaseFieldInfo extends AudiEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	//字段英文名称
	private String fieldEname;
	//字段中文名称
	private String fieldCname;
	//字段类型,如VARCHAR2,NUMBER,DATE
	private String fieldType;
	//是否为接口字段:"true"表示接口可用
	private String isInterface;
	//所属的表
	private DatabaseTableInfo databaseTableInfo;

	public String getFieldEname() {
		return fieldEname;
	}
	public void setFieldEname(String fieldEname) {
		this.fieldEname = fieldEname;
	}
	public String getFieldCname() {
		return fieldCname;
	}
	public void setFieldCname(String fieldCname) {
		this.fieldCname = fieldCname;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	/**
	 * The flag is stored as text. The tests show a null value is not accepted as an interface
	 * field.
	 */
	public String getIsInterface() {
		return isInterface;
	}
	public void setIsInterface(String isInterface) {
		this.isInterface = isInterface;
	}
	/**
	 * This side owns the association, so setting this property is what writes Table_Oid. Adding
	 * the field to the table's set alone does not write it. No cascade is declared.
	 */
	@ManyToOne
	@JoinColumn(name = "Table_Oid")
	public DatabaseTableInfo getDatabaseTableInfo() {
		return databaseTableInfo;
	}
	public void setDatabaseTableInfo(DatabaseTableInfo databaseTableInfo) {
		this.databaseTableInfo = databaseTableInfo;
	}
}
