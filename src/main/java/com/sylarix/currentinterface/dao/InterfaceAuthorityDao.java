/*
 * Lists interface authorities for a paged screen by joining each authority to its interface
 * definition in HQL, with optional sorting and semicolon-separated like filters, and deletes one
 * authority by id with an HQL bulk delete.
 */
package com.sylarix.currentinterface.dao;

import com.sylarix.currentinterface.domain.InterfaceAuthority;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.utils.page.Page;

import org.springframework.stereotype.Repository;

@Repository
public class InterfaceAuthorityDao extends HibernateDao<InterfaceAuthority, String>{

	/**
	 * @Description:返回页面显示的权限列表
	 */
	public Page<InterfaceAuthority> findInterfaceAuthority(Page<InterfaceAuthority> page, String filterTxt,
			String filterValue, String sort, String dir) {
		String hql = "select a from InterfaceAuthority a,InterfaceDefinition b where a.interfaceDefinition.id=b.id";
		//添加排序
		String order = "";
		if (sort != null && !"".equals(sort)) {
			// Only interfaceCname maps to the joined definition alias b; any other name is read as
			// an authority property, so sort "remark" with dir "desc" gives " order by a.remark
			// desc".
			sort="interfaceCname".equals(sort)?"b.interfaceCname":"a."+sort;
			order += " order by " + sort + " " + dir;
		}
		//检索
		if(filterTxt!=null && !filterTxt.equals("") && filterValue!=null && !filterValue.equals("")){
			String[] filterT = filterTxt.split(";");
			String[] filterV = filterValue.split(";");
			for(int i=0;i<filterT.length;i++){
				filterT[i]="interfaceCname".equals(filterT[i])?"b.interfaceCname":"a."+filterT[i];
				// Names and values pair by position: filterTxt "interfaceCname;remark" adds "and
				// b.interfaceCname like ? and a.remark like ?", bound to the first and second
				// parts of filterValue; no % is added here.
				hql += " and "+filterT[i]+" like ?";
			}
			// The order clause is appended after every condition because HQL requires it last.
			hql += order;
			page = findPage(page, hql, filterV);
		}else{
			hql += order;
			page = findPage(page, hql, new Object[]{});
		}
		
		return page;
	}

	/**
	 * @Description:根据接口权限id将接口权限从数据库删除
	 */
	public void deleteAuthorityById(String authorityId) {
		String hql = "delete from InterfaceAuthority  t where t.id=?";
		batchExecute(hql, new Object[]{authorityId});
	}
}
