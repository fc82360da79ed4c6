package com.sinosoftframework.core.struts2;

import com.sinosoftframework.core.manager.EntityManager;
import com.sinosoftframework.core.utils.struts2.Struts2Utils;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.io.Serializable;

/**
 * Stand-in for the sinosoft framework's CrudExtActionSupport: the base of the Ext JS grid
 * actions. It binds the grid's request fields, prepares the model of the request's id before
 * every method, and saves the model, answering in the JSON form the client reads.
 */
public abstract class CrudExtActionSupport<T, PK extends Serializable> extends ActionSupport
		implements ModelDriven<T>, Preparable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String ids;
	protected int start;
	protected int limit;
	protected String filterTxt;
	protected String filterValue;
	protected String sort;
	protected String dir;

	protected abstract EntityManager<T, PK> getEntityManager();

	protected abstract void prepareModel() throws Exception;

	public abstract T getModel();

	public void prepare() throws Exception {
		prepareModel();
	}

	/** Null lets the save go ahead; any other value is the message to show instead. */
	public String beforeSave(T entity) {
		return null;
	}

	public String save() throws Exception {
		String message = beforeSave(getModel());
		Struts2Utils.getResponse().setContentType("text/html;charset=UTF-8");
		if (message == null) {
			getEntityManager().save(getModel());
			Struts2Utils.getResponse().getWriter().print("{success:true}");
		} else {
			Struts2Utils.getResponse().getWriter().print("{success:false,message:'" + message + "'}");
		}
		return null;
	}

	public String[] getExcludes() {
		return new String[] { "hibernateLazyInitializer", "handler" };
	}

	public String getDatePattern() {
		return "yyyy-MM-dd";
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setFilterTxt(String filterTxt) {
		this.filterTxt = filterTxt;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
