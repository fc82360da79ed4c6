/*
 * Transactional service for receivers that can also publish a definition as a JAX-WS web service.
 * publishInterface loads the definition, creates an autowired instance of its serviceClass through
 * Spring, and publishes it at the service URL of the definition's receiver.
 */
package com.sylarix.currentinterface.manager;

import com.sylarix.currentinterface.dao.InterfaceDefinitionDao;
import com.sylarix.currentinterface.dao.InterfaceReceiverDao;
import com.sylarix.currentinterface.domain.InterfaceDefinition;
import com.sylarix.currentinterface.domain.InterfaceReceiver;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.manager.EntityManager;

import javax.xml.ws.Endpoint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InterfaceReceiverManager extends EntityManager<InterfaceReceiver, String> {

	@Autowired
	InterfaceReceiverDao interfaceReceiverDao;

	@Autowired
	InterfaceDefinitionDao interfaceDefinitionDao;

	@Autowired
	AutowireCapableBeanFactory beanFactory;

	@Override
	protected HibernateDao<InterfaceReceiver, String> getEntityDao() {
		return interfaceReceiverDao;
	}

	/**
	 * 将接口定义的service实现类发布为web service，地址为接收器的serviceUrl
	 * @param definitionId
	 */
	public void publishInterface(String definitionId) throws ClassNotFoundException {
		InterfaceDefinition interfaceDefinition = interfaceDefinitionDao.get(definitionId);
		// Class.forName raises ClassNotFoundException for an unknown class name, and the method
		// passes it to the caller. createBean builds and autowires a new instance on each call, so
		// each publish gets its own service object.
		Object service = beanFactory.createBean(Class.forName(interfaceDefinition.getServiceClass()));
		Endpoint.publish(interfaceDefinition.getInterfaceReceiver().getServiceUrl(), service);
	}
}
