package com.sinosoftframework.core.utils.page;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sinosoft framework's Page: one page of query rows (result) and the
 * number of rows of the whole query (totalCount).
 */
public class Page<T> {

	private int pageNo = 1;
	private int pageSize = -1;
	private List<T> result = new ArrayList<T>();
	private long totalCount = -1;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
