/*
 * Spring repository that gives DatabaseFieldInfo, keyed by String ids, the inherited HibernateDao
 * operations and adds none of its own.
 */
package com.sylarix.databasetable.dao;

import com.sylarix.databasetable.domain.DatabaseFieldInfo;
import com.sinosoftframework.core.hiberante.HibernateDao;

import org.springframework.stereotype.Repository;

@Repository
public class DatabaseFieldInfoDao extends HibernateDao<DatabaseFieldInfo, String>{
}
