package com.sinosoftframework.core.utils.struts2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Stand-in for the sinosoft framework's Struts2Utils: the request and response of the
 * action being run.
 */
public class Struts2Utils {

	public static HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	public static HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}
}
