/*
 * A Struts2 action for interface receivers. Under paramsPrepareParamsStack, prepareModel loads the
 * receiver for the bound id, or creates a new one when the id is blank, and later parameters are
 * then bound onto it. publishInterface hands the selected definition id to the receiver manager
 * for publishing.
 */
package com.sylarix.currentinterface.web;

import com.sylarix.currentinterface.domain.InterfaceReceiver;
import com.sylarix.currentinterface.manager.InterfaceReceiverManager;
import com.sinosoftframework.core.manager.EntityManager;
import com.sinosoftframework.core.struts2.CrudExtActionSupport;
import com.sinosoftframework.core.utils.struts2.Struts2Utils;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>File: InterfaceReceiverAction.java </p>
 * <p>Description:接口接收器Action</p>
 */
@Namespace("/currentinterface")
@InterceptorRefs( { 
@InterceptorRef("paramsPrepareParamsStack") })
@Results( { 
@Result(name = "reload", location = "interface-receiver.action", type = "redirect") })
public class InterfaceReceiverAction extends CrudExtActionSupport<InterfaceReceiver, String>
{

	private static final long serialVersionUID = 1L;
	// Id of the interface definition to publish, bound from the request.
	private String interfaceDefinitionSelectedId;
	@Autowired
	InterfaceReceiverManager interfaceReceiverManager;

	InterfaceReceiver entity = new InterfaceReceiver();

	protected EntityManager<InterfaceReceiver, String> getEntityManager() {
		return interfaceReceiverManager;
	}

	@Override
	protected void prepareModel() throws Exception 
	{
		// A blank id means a new receiver, so nothing is loaded.
		if (id != null && !"".equals(id)) 
		{ 
			// 添加时Edit和new都走到这里，但ID为空，应排除添加情况
			entity = interfaceReceiverManager.get(id);
		} 
		else 
		{
			entity = new InterfaceReceiver();
		}
	}

	public InterfaceReceiver getModel() 
	{
		return entity;
	}

	public String getInterfaceDefinitionSelectedId()
	{
		return interfaceDefinitionSelectedId;
	}

	public void setInterfaceDefinitionSelectedId(
			String interfaceDefinitionSelectedId) 
	{
		this.interfaceDefinitionSelectedId = interfaceDefinitionSelectedId;
	}

	/**
	 * <p>Title: publishInterface</p>
	 * <p>Description:发布接口 </p>
	 * @throws Exception
	 */
	public void publishInterface() throws Exception 
	{
		// "{success:true}" is printed only if publishing returns normally; an exception here
		// propagates to Struts and no success text is written.
		interfaceReceiverManager.publishInterface(interfaceDefinitionSelectedId);
		Struts2Utils.getResponse().getWriter().print("{success:true}");
	}
	
}
