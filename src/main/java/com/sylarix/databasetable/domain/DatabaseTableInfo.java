/*
 * Entity for a registered business table in Database_Table_Info, with its ename, cname and the set
 * of its fields mapped back from DatabaseFieldInfo.
 */
package com.sylarix.databasetable.domain;

import com.sinosoftframework.core.domain.AudiEntity.AudiEntity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * @Description:已登记的业务表信息实体类
 */
@Entity
@Table(name="Database_Table_Info")
public class DatabaseTableInfo extends AudiEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	//表英文名称
	private String tableEname;
	//表中文名称
	private String tableCname;
	//表的字段信息
	private Set<DatabaseFieldInfo> datebaseFieldInfos = new HashSet<DatabaseFieldInfo>();

	public String getTableEname() {
		return tableEname;
	}
	public void setTableEname(String tableEname) {
		this.tableEname = tableEname;
	}
	public String getTableCname() {
		return tableCname;
	}
	public void setTableCname(String tableCname) {
		this.tableCname = tableCname;
	}
	/**
	 * Inverse side of the association: Hibernate loads the set from
	 * DatabaseFieldInfo.databaseTableInfo, and changes made only to this set are not persisted.
	 */
	@OneToMany(mappedBy = "databaseTableInfo")
	public Set<DatabaseFieldInfo> getDatebaseFieldInfos() {
		return datebaseFieldInfos;
	}
	public void setDatebaseFieldInfos(Set<DatabaseFieldInfo> datebaseFieldInfos) {
		this.datebaseFieldInfos = datebaseFieldInfos;
	}
}
