/*
 * Repository for data-status entities with String ids, using only the inherited generic Hibernate
 * operations.
 */
package com.sylarix.currentinterface.dao;

import com.sylarix.currentinterface.domain.InterfaceDataStatus;
import com.sinosoftframework.core.hiberante.HibernateDao;

import org.springframework.stereotype.Repository;

@Repository
public class InterfaceDataStatusDao extends HibernateDao<InterfaceDataStatus, String>{
}
