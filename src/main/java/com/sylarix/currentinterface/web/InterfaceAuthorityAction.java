/*
 * Struts2 action under /currentinterface for creating, querying and deleting interface authority
 * records. The paramsPrepareParamsStack lets prepareModel load the entity by id before request
 * parameters are bound onto it. Before a save, beforeSave links the authority to the selected
 * interface definition and sets its validity time. Queries return a page as JSON written straight
 * to the response, and deletion passes the submitted ids to the manager.
 */
package com.sylarix.currentinterface.web;

import com.sylarix.currentinterface.domain.InterfaceAuthority;
import com.sylarix.currentinterface.domain.InterfaceDefinition;
import com.sylarix.currentinterface.manager.InterfaceAuthorityManager;
import com.sylarix.currentinterface.manager.InterfaceDefinitionManager;
import com.sinosoftframework.core.manager.EntityManager;
import com.sinosoftframework.core.struts2.CrudExtActionSupport;
import com.sinosoftframework.core.utils.json.JsonUtils;
import com.sinosoftframework.core.utils.page.Page;
import com.sinosoftframework.core.utils.struts2.Struts2Utils;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Namespace("/currentinterface")
@InterceptorRefs({
	@InterceptorRef(value="paramsPrepareParamsStack")
})
@Results({
	    @Result(name ="reload",location ="interface-authority.action",type="redirect")
})
public class InterfaceAuthorityAction extends CrudExtActionSupport<InterfaceAuthority, String> {

	private static final long serialVersionUID = 1L;
	
	//绑定页面传回的选中的接口定义id
	private String interfaceDefinitionSelectedId;
	//绑定有效期延期后时间参数的赋值
	private String authorityTimeStr;

	@Autowired
	InterfaceAuthorityManager interfaceAuthorityManager;
	@Autowired
	InterfaceDefinitionManager interfaceDefinitionManager;

	protected EntityManager<InterfaceAuthority, String> getEntityManager() {
		return interfaceAuthorityManager;
	}
	
	// ~ model字段
	InterfaceAuthority entity = new InterfaceAuthority();
	
	@Override
	protected void prepareModel() throws Exception {
		// A submitted id loads the stored authority so that bound parameters update it; without
		// one a fresh entity is used.
		if (id != null && !"".equals(id)) {
			entity = interfaceAuthorityManager.get(id);
		} else {
			entity = new InterfaceAuthority();
		}
	}
	
	@Override
	public InterfaceAuthority getModel() {
		return entity;
	}

	/**
	 * 绑定页面传回的选中的接口定义id
	 */
	public void setInterfaceDefinitionSelectedId(
			String interfaceDefinitionSelectedId) {
		this.interfaceDefinitionSelectedId = interfaceDefinitionSelectedId;
	}

	/**
	 * 绑定有效期延期后时间参数的赋值
	 */
	public void setAuthorityTimeStr(String authorityTimeStr) {
		this.authorityTimeStr = authorityTimeStr;
	}

	@Override
	public String beforeSave(InterfaceAuthority entity){
		//id有值时保持id不变，否则为新增操作，设置id为空
		if (id == null || "".equals(id)) {
			entity.setId(null);
		}
		//设置有效期时间记录
		entity.setValidTime(authorityTimeStr);
		//设置关联的接口定义
		InterfaceDefinition interfaceDefinition = interfaceDefinitionManager.get(interfaceDefinitionSelectedId);
		// Both sides of the link are set: the authority points at the definition, and the
		// definition's authority collection gains the authority.
		entity.setInterfaceDefinition(interfaceDefinition);
		//设置接口定义权限
		interfaceDefinition.getInterfaceAuthority().add(entity);
		return null;
	}
	
	/**
	 * 查询方法
	 * @throws Exception
	 */
	public void interfaceAuthorityQuery() throws Exception {
		// Turns the row offset into a 1-based page number, for example start 20 and limit 10 give
		// page 3; a limit of 0 throws ArithmeticException.
		int pageNo = start / limit + 1;
		Page<InterfaceAuthority> page = interfaceAuthorityManager.findInterfaceAuthority(pageNo, limit, filterTxt, filterValue, sort, dir);
		// The JSON is written directly to the response writer, so the method returns no result
		// name.
		JsonUtils.write(page, Struts2Utils.getResponse().getWriter(), getExcludes(), getDatePattern());
	}
	
	/**
	 * 删除方法
	 * @throws Exception
	 */
	public void deleteAuthorityById() throws Exception {
		interfaceAuthorityManager.deleteAuthorityById(ids);
	}
}
