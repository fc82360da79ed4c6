/*
 * Transactional Spring service for authorities. It hands its DAO to the inherited EntityManager
 * through getEntityDao, and adds a paged, filtered query and a delete that takes several ids at
 * once.
 */
package com.sylarix.currentinterface.manager;

import com.sylarix.currentinterface.dao.InterfaceAuthorityDao;
import com.sylarix.currentinterface.domain.InterfaceAuthority;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.manager.EntityManager;
import com.sinosoftframework.core.utils.page.Page;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InterfaceAuthorityManager extends EntityManager<InterfaceAuthority, String> {

	@Autowired
	InterfaceAuthorityDao interfaceAuthorityDao;

	@Override
	protected HibernateDao<InterfaceAuthority, String> getEntityDao() {
		return interfaceAuthorityDao;
	}

	/**
	 * Wraps pageNo and limit in a fresh Page and passes the filter and sort arguments unchanged to
	 * the DAO, which fills and returns that page.
	 */
	@Transactional(readOnly = true)
	public Page<InterfaceAuthority> findInterfaceAuthority(int pageNo,
			int limit, String filterTxt, String filterValue, String sort,
			String dir) {
		Page<InterfaceAuthority> page = new Page<InterfaceAuthority>();
		page.setPageNo(pageNo);
		page.setPageSize(limit);
		return interfaceAuthorityDao.findInterfaceAuthority(page, filterTxt,
				filterValue, sort, dir);
	}

	/**
	 * 删除以逗号分隔的多个接口权限
	 * @param ids
	 */
	public void deleteAuthorityById(String ids) {
		// Each id is deleted separately inside the class-level transaction, so a runtime failure
		// on a later id also undoes the earlier deletes. For "a,b" two deletes run; trailing
		// commas are dropped by split.
		for (String authorityId : ids.split(",")) {
			interfaceAuthorityDao.deleteAuthorityById(authorityId);
		}
	}
}
