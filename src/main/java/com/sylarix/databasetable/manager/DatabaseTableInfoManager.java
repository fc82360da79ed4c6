/*
 * Transactional Spring service for registered tables. All of its operations come from
 * EntityManager, which reaches the data through the DatabaseTableInfoDao returned by getEntityDao.
 */
package com.sylarix.databasetable.manager;

import com.sylarix.databasetable.dao.DatabaseTableInfoDao;
import com.sylarix.databasetable.domain.DatabaseTableInfo;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.manager.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DatabaseTableInfoManager extends EntityManager<DatabaseTableInfo, String> {

	@Autowired
	DatabaseTableInfoDao databaseTableInfoDao;

	@Override
	protected HibernateDao<DatabaseTableInfo, String> getEntityDao() {
		return databaseTableInfoDao;
	}
}
