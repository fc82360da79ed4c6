/*
 * Publishes one SOAP operation that loads the authority by id and returns the definition manager's
 * search result for it, with an empty Policy as the parameter object.
 */
package com.sylarix.currentinterface;

import com.sylarix.currentinterface.manager.InterfaceAuthorityManager;
import com.sylarix.currentinterface.manager.InterfaceDefinitionManager;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;

/** A user's service class, built as the README shows. */
@WebService
public class PolicyService {

	@Autowired
	InterfaceAuthorityManager interfaceAuthorityManager;

	@Autowired
	InterfaceDefinitionManager interfaceDefinitionManager;

	public String getPolicies(String authorityId) {
		// The String cast holds only when the authority's settings make searchInfo return XML
		// text; the object-mode test gets a List back instead.
		return (String) interfaceDefinitionManager.searchInfo(interfaceAuthorityManager.get(authorityId), new Policy());
	}
}
