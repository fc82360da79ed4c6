/*
 * Repository for receiver entities with String ids, using only the inherited generic Hibernate
 * operations.
 */
package com.sylarix.currentinterface.dao;

import com.sylarix.currentinterface.domain.InterfaceReceiver;
import com.sinosoftframework.core.hiberante.HibernateDao;

import org.springframework.stereotype.Repository;

@Repository
public class InterfaceReceiverDao extends HibernateDao<InterfaceReceiver, String>{
	
}
