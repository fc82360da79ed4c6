/*
 * Records each data row sent to an authority, or exported, as an INTERFACE_DATA_STATUS row, and
 * builds SQL text for a subquery that returns the DATA_OID of those rows so callers can leave them
 * out. Both record paths go through record(); both filter paths go through filter() and quote().
 * Sent rows carry the authority's IP, while exported rows have a null AUTHORITY_IP; that null is
 * what filterExportData matches with "is null".
 */
package com.sylarix.currentinterface.manager;

import com.sylarix.currentinterface.dao.InterfaceDataStatusDao;
import com.sylarix.currentinterface.domain.InterfaceAuthority;
import com.sylarix.currentinterface.domain.InterfaceDataStatus;
import com.sylarix.currentinterface.domain.InterfaceDefinition;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.manager.EntityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 记录已发送、已导出的数据，并给出排除这些数据的子查询
 */
@Service
@Transactional
public class InterfaceDataStatusManager extends EntityManager<InterfaceDataStatus, String> {

	@Autowired
	InterfaceDataStatusDao interfaceDataStatusDao;

	@Override
	protected HibernateDao<InterfaceDataStatus, String> getEntityDao() {
		return interfaceDataStatusDao;
	}

	/**
	 * 记录发送给授权方的每一行数据
	 */
	public void recordTransData(List<Map> result, InterfaceAuthority interfaceAuthority) {
		record(result, interfaceAuthority.getInterfaceDefinition(), interfaceAuthority);
	}

	/**
	 * 记录导出的每一行数据
	 */
	public void recordExportData(List<Map> result, InterfaceDefinition interfaceDefinition) {
		// A fresh InterfaceAuthority has a null IP, organisation name and host, so the stored
		// export rows keep those columns null.
		record(result, interfaceDefinition, new InterfaceAuthority());
	}

	/**
	 * 已发送给该授权方ip的数据主键子查询，值直接写入SQL，单引号加倍
	 */
	public String filterData(InterfaceAuthority interfaceAuthority, String flag) {
		return filter(interfaceAuthority.getInterfaceDefinition())
				+ " and AUTHORITY_IP = '" + quote(interfaceAuthority.getAuthorityIp()) + "'";
	}

	/**
	 * 已导出数据的主键子查询，值直接写入SQL，单引号加倍
	 */
	public String filterExportData(InterfaceDefinition interfaceDefinition, String flag) {
		return filter(interfaceDefinition) + " and AUTHORITY_IP is null";
	}

	private void record(List<Map> result, InterfaceDefinition interfaceDefinition,
			InterfaceAuthority interfaceAuthority) {
		// The time is taken once, so every row saved in one call shares the same TRANS_DATE.
		String transDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (Map row : result) {
			InterfaceDataStatus status = new InterfaceDataStatus();
			// Each row must carry its key under "DATAPKSTRING". If that key is absent,
			// String.valueOf stores the text "null".
			status.setDataOid(String.valueOf(row.get("DATAPKSTRING")));
			status.setInterfaceDefinition(interfaceDefinition);
			status.setAuthorityIp(interfaceAuthority.getAuthorityIp());
			status.setDeptName(interfaceAuthority.getDeptName());
			status.setHostName(interfaceAuthority.getHostName());
			status.setTransDate(transDate);
			interfaceDataStatusDao.save(status);
		}
	}

	private String filter(InterfaceDefinition interfaceDefinition) {
		return "select DATA_OID from INTERFACE_DATA_STATUS where INTERFACE_OID = '"
				+ quote(interfaceDefinition.getId()) + "'";
	}

	private String quote(String value) {
		// Doubles each single quote inside a string literal, so O'Brien becomes O''Brien; null
		// becomes an empty string.
		return value == null ? "" : value.replace("'", "''");
	}
}
