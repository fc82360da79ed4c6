/*
 * Hibernate DAO for registered tables. It also reads a table's primary-key column names from JDBC
 * metadata on the current session's connection.
 */
package com.sylarix.databasetable.dao;

import com.sylarix.databasetable.domain.DatabaseTableInfo;
import com.sinosoftframework.core.hiberante.HibernateDao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class DatabaseTableInfoDao extends HibernateDao<DatabaseTableInfo, String>{

	/**
	 * @Description:从连接的元数据中按主键顺序取得表的主键字段名，Oracle、DB2、H2通用
	 */
	public List<String> getPKColumnsByTableName(final String tableName, String databaseType) {
		return getSession().doReturningWork(new ReturningWork<List<String>>() {
			public List<String> execute(Connection connection) throws SQLException {
				Map<Short, String> pkColumns = new TreeMap<Short, String>();
				// Null catalog and schema do not narrow the search. The table name has to match
				// the case in which the database stores it, for example upper case for unquoted
				// names in H2 or Oracle.
				ResultSet rs = connection.getMetaData().getPrimaryKeys(null, null, tableName);
				try {
					while (rs.next()) {
						// The TreeMap is keyed by KEY_SEQ, so the columns come out in key order
						// whatever order the driver returns them in: KEY_SEQ 2→B and 1→A give [A,
						// B].
						pkColumns.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
					}
				} finally {
					rs.close();
				}
				// A table with no primary key, or an unknown table, gives an empty list.
				return new ArrayList<String>(pkColumns.values());
			}
		});
	}
}
