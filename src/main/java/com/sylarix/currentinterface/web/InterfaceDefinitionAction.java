/*
 * A Struts2 action maintains interface definitions: which database fields each one sends, its
 * table join conditions, and an optional receiver service URL. Under paramsPrepareParamsStack, the
 * request id is bound first, then prepareModel loads or creates the definition, and a second
 * parameter pass binds form values onto it. Before saving, beforeSave merges the stored send-info
 * rows into the submitted field string and validates the result as SQL. Only after that check
 * passes does it delete removed rows and rebuild the send infos and receiver on the entity. The
 * other methods write JSON or plain text straight to the response, export the definition as an
 * encrypted file, and import such a file back.
 */
package com.sylarix.currentinterface.web;

import com.sylarix.currentinterface.domain.InterfaceDefinition;
import com.sylarix.currentinterface.domain.InterfaceReceiver;
import com.sylarix.currentinterface.domain.InterfaceSendInfo;
import com.sylarix.currentinterface.manager.InterfaceDefinitionManager;
import com.sylarix.currentinterface.manager.InterfaceReceiverManager;
import com.sylarix.currentinterface.manager.InterfaceSendInfoManager;
import com.sylarix.currentinterface.util.EncriptExportData;
import com.sylarix.databasetable.dao.DatabaseFieldInfoDao;
import com.sylarix.databasetable.dao.DatabaseTableInfoDao;
import com.sylarix.databasetable.domain.DatabaseFieldInfo;
import com.sylarix.databasetable.domain.DatabaseTableInfo;
import com.sinosoftframework.core.manager.EntityManager;
import com.sinosoftframework.core.struts2.CrudExtActionSupport;
import com.sinosoftframework.core.utils.json.JsonUtils;
import com.sinosoftframework.core.utils.page.Page;
import com.sinosoftframework.core.utils.struts2.Struts2Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.JavaScriptUtils;

/**
 * <p>
 * File: InterfaceDefinitionAction.java
 * </p>
 * <p>
 * Description:接口定义Action
 * </p>
 */
@Namespace("/currentinterface")
@InterceptorRefs( { @InterceptorRef("paramsPrepareParamsStack") })
@Results( { @Result(name = "reload", location = "interface-definition.action", type = "redirect") })
public class InterfaceDefinitionAction extends CrudExtActionSupport<InterfaceDefinition, String>
{

	private static final long serialVersionUID = 1L;

	// Tree node id that getTableAndFieldInfoTree passes to buildTableTree.
	private String node; // 表树节点
	// Ids of send-info rows to drop; when non-empty they are left out of the stored rows merged in
	// beforeSave and deleted once validation passes.
	private String removedIds;
	private String definitionEname;

	// Entries separated by ";", each split on "]" into fieldOid, fieldMarkType, fieldValue,
	// fieldDomain, fieldType, logicMark, send-info id and table.field name, in that order.
	public String sendInfoStrings; // 要发送的字段信息
	// Saved as the definition's tableRelation and passed to validateSql together with the merged
	// field string.
	public String conditionStrings; // 各表关联条件
	public String interfaceValidTime;
	// When non-empty, beforeSave creates or updates the receiver and stores this value in lower
	// case.
	public String interServerUrl; // 服务地址

	// Expected as "table.field", for example "T_USER.NAME"; findInvalidDatabaseField needs at
	// least one dot in it.
	private String databaseField;

	// Struts2 file upload fills file, fileFileName and fileContentType from a parameter named
	// "file".
	private File file;//导入的文件
	private String fileFileName;//文件名称
	private String fileContentType;//文件内容类型
	private String filePath;
	private String fileOutPut;

	// The action's model, replaced on every request by prepareModel.
	InterfaceDefinition entity = new InterfaceDefinition();

	@Autowired
	InterfaceDefinitionManager interfaceDefinitionManager;

	@Autowired
	InterfaceReceiverManager interfaceReceiverManager;

	@Autowired
	InterfaceSendInfoManager interfaceSendInfoManager;

	@Autowired
	DatabaseFieldInfoDao databaseFieldInfoDao;

	@Autowired
	DatabaseTableInfoDao databaseTableInfoDao;

	Logger logger = LoggerFactory.getLogger(InterfaceDefinitionAction.class);

	protected EntityManager<InterfaceDefinition, String> getEntityManager() 
	{
		return interfaceDefinitionManager;
	}

	@Override
	protected void prepareModel() throws Exception 
	{
		// A blank id means a new definition, so a fresh entity is bound instead of loading one.
		if (id != null && !"".equals(id))
		{
			 // 添加时Edit和new都走到这里，但ID为空，应排除添加情况
			entity = interfaceDefinitionManager.get(id);
		} 
		else 
		{
			entity = new InterfaceDefinition();
		}
	}


	public InterfaceDefinition getModel() 
	{
		return entity;
	}
	
	
	public String getDatabaseField() 
	{
		return databaseField;
	}

	public void setDatabaseField(String databaseField) 
	{
		this.databaseField = databaseField;
	}

	public void setInterServerUrl(String interServerUrl)
	{
		this.interServerUrl = interServerUrl;
	}

	public void setNode(String node) 
	{
		this.node = node;
	}

	public void setSendInfoStrings(String sendInfoStrings) 
	{
		this.sendInfoStrings = sendInfoStrings;
	}

	public void setRemovedIds(String removedIds) 
	{
		this.removedIds = removedIds;
	}
	
	public void setInterfaceValidTime(String interfaceValidTime)
	{
		this.interfaceValidTime = interfaceValidTime;
	}
	
	public void setDefinitionEname(String definitionEname) 
	{
		this.definitionEname = definitionEname;
	}
	
	public File getFile() 
	{
		return file;
	}

	public void setFile(File file) 
	{
		this.file = file;
	}

	public String getFileFileName() 
	{
		return fileFileName;
	}

	public void setFileFileName(String fileFileName)
	{
		this.fileFileName = fileFileName;
	}

	public String getFileContentType() 
	{
		return fileContentType;
	}

	public void setFileContentType(String fileContentType)
	{
		this.fileContentType = fileContentType;
	}

	public String getFilePath() 
	{
		return filePath;
	}
	
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	public String getFileOutPut()
	{
		return fileOutPut;
	}
	
	public void setFileOutPut(String fileOutPut)
	{
		this.fileOutPut = fileOutPut;
	}
	
	@Override
	public String[] getExcludes()
	{
		// These properties are left out of JSON output: the Hibernate proxy fields and the
		// associations that would otherwise be serialized with each row.
		return new String[] { "hibernateLazyInitializer", "handler", "interfaceDataStatus", "interfaceAuthority","interfaceSendInfos" };
	}
	
	public void interfaceDefinitionQuery() throws Exception {
		// Converts the grid's row offset into a 1-based page number, e.g. start 40 and limit 20
		// give page 3; limit must be non-zero.
		int pageNo = start / limit + 1;
		Page<InterfaceDefinition> page = this.interfaceDefinitionManager.findInterfaceDefinition(pageNo, limit, filterTxt, filterValue, sort, dir);
		JsonUtils.write(page, Struts2Utils.getResponse().getWriter(), getExcludes(), getDatePattern());
	}
	
	
    /**
     * <p>
     * Title: beforeSave
     * <p>
     * Description:保存之前的操作，用于构建实体关联关系，以及构建接收器 
     *             该逻辑为构建实体关联关系，以及构建接收器
     * </P>
     * @param entity
     */
    public String beforeSave(InterfaceDefinition entity)
    {
    	// Returns null when the definition may be saved, or the message "sql有误" when the merged
    	// field list is empty or fails validateSql; in both failure cases nothing has been deleted
    	// or changed on the entity.
    	String judgeFlag = null;
    	
    	// Starts from the submitted entries; stored rows that were not resubmitted are appended
    	// below so validation sees the full field set.
    	String sendInfoStringsAll = sendInfoStrings == null ? "" : sendInfoStrings;
    	List<InterfaceSendInfo> interfaceSendInfos = new ArrayList<InterfaceSendInfo>();
    	// With removals pending, the stored rows are fetched without the removed ids, so removed
    	// fields do not take part in validation.
    	if (removedIds != null && !"".equals(removedIds))
		{
    		interfaceSendInfos = interfaceSendInfoManager.getInterfaceSendInfoListExceptRemoved(id,removedIds);
		}
    	else
		{
			interfaceSendInfos = interfaceSendInfoManager.getInterfaceSendInfoList(id);
		}
    	
    	DatabaseFieldInfo databaseFieldInfo = new DatabaseFieldInfo();
    	if (interfaceSendInfos != null) 
    	{
    		for(InterfaceSendInfo interfaceSendInfo :interfaceSendInfos)
    		{
    			// Rows whose field no longer exists in the field table are not appended.
    			databaseFieldInfo = databaseFieldInfoDao.findByUnique("id", interfaceSendInfo.getFieldOid());
    			if (databaseFieldInfo != null)
        		{
        			String fieldOid = interfaceSendInfo.getFieldOid() == null ? "" : interfaceSendInfo.getFieldOid();
        			String sendId = interfaceSendInfo.getId() == null ? "" : interfaceSendInfo.getId();
        			// A stored row whose id occurs anywhere in the submitted string is skipped,
        			// because the submitted version of that row takes its place.
        			if (sendInfoStrings != null && sendInfoStrings.indexOf(sendId) != -1)
        			{
        				continue;
        			}
        			String fieldMarkType = interfaceSendInfo.getFieldMarkType() == null ? "" : interfaceSendInfo.getFieldMarkType();
        			String fieldValue = interfaceSendInfo.getFieldValue() == null ? "" : interfaceSendInfo.getFieldValue();
        			String fieldDomain = interfaceSendInfo.getFieldDomain() == null ? "" : interfaceSendInfo.getFieldDomain();
        			String fieldType = interfaceSendInfo.getFieldType() == null ? "" : interfaceSendInfo.getFieldType();
        			String logicMark = interfaceSendInfo.getLogicMark() == null ? "" : interfaceSendInfo.getLogicMark();
        			String sendOid = interfaceSendInfo.getId() == null ? "" : interfaceSendInfo.getId();
        			String fieldEname = databaseFieldInfo.getDatabaseTableInfo().getTableEname() + "." + databaseFieldInfo.getFieldEname();
            		// Example: fieldOid F1, mark "=", value x, empty domain, type S, logic and, id
            		// S9, table T, field C gives "F1]=]x]]S]and]S9]T.C;".
            		sendInfoStringsAll = sendInfoStringsAll + fieldOid + "]" +fieldMarkType + "]" +fieldValue + "]" + fieldDomain + "]"
                    						+ fieldType + "]" +logicMark+ "]" +sendOid+ "]"+fieldEname+";";
            	}
    		}
    		
    	}
    	if ("".equals(sendInfoStringsAll))
    	{
    	   judgeFlag = "sql有误";
   		   return judgeFlag;
    	}
    	// SQL is validated against the join conditions and every field of the definition, both
    	// submitted and kept.
    	if(!interfaceSendInfoManager.validateSql(conditionStrings, sendInfoStringsAll))
    	{
    		judgeFlag = "sql有误";
    		return judgeFlag;
    	}
    	
    	// A blank id is cleared to null so persistence treats the definition as new.
    	if (id == null || "".equals(id)) 
    	{
			entity.setId(null);
		}
    	
    	if (removedIds != null && !"".equals(removedIds))
		{
			// Deletion runs only after validation, so a rejected save leaves the stored rows
			// intact.
			interfaceSendInfoManager.deleteInterfaceSendInfo(removedIds);
		}
        //接口关系定义
        entity.setTableRelation(conditionStrings);//各表关联条件
        //接口内容定义
        if (sendInfoStrings != null) 
    	{
        	if (!"".equals(sendInfoStrings)) 
        	{
        		// Only the submitted entries are applied; stored rows that were merged in for
        		// validation stay as they already are.
        		String[] sendInfoEntries = sendInfoStrings.split(";");
    			for (int i = 0; i < sendInfoEntries.length; i++) 
    			{
    				// The limit of 8 keeps any further "]" inside the last part; part 7, the
    				// table.field name, is not stored here.
    				String[] sendInfoParts = sendInfoEntries[i].split("]" , 8);
    				InterfaceSendInfo interfaceSendInfo = new InterfaceSendInfo();
    				// A non-empty id part loads the existing send-info row so that it is updated
    				// rather than duplicated.
    				if (sendInfoParts[6] != null && !"".equals(sendInfoParts[6]))
    				{
    					interfaceSendInfo = interfaceSendInfoManager.get(sendInfoParts[6]);
    				}
    				interfaceSendInfo.setFieldOid(sendInfoParts[0]);
    				// The table id comes from the field's own table; if the field is not found,
    				// the table id is left unchanged.
    				databaseFieldInfo = databaseFieldInfoDao.findByUnique("id",sendInfoParts[0]);
            		if (databaseFieldInfo != null) 
            		{
            			interfaceSendInfo.setTableOid(databaseFieldInfo.getDatabaseTableInfo().getId());
            		}
    				interfaceSendInfo.setFieldMarkType(sendInfoParts[1]);
    				interfaceSendInfo.setFieldValue(sendInfoParts[2]);
    				interfaceSendInfo.setFieldDomain(sendInfoParts[3]);
    				interfaceSendInfo.setFieldType(sendInfoParts[4]);
    				interfaceSendInfo.setLogicMark(sendInfoParts[5]);
    				interfaceSendInfo.setInterfaceDefinition(entity);
    				entity.getInterfaceSendInfos().add(interfaceSendInfo);
    			}
			}
		}
        //接收器定义
    	if (null != this.interServerUrl && !this.interServerUrl.equals(""))
		{
		    // On add there is no stored definition to look up, so a new receiver is always built.
		    InterfaceReceiver interfaceReceiver = new InterfaceReceiver();
		    if (id != null && !"".equals(id)) 
		    {
		    	// Finds the receiver whose interfaceDefinition is the stored definition with this
		    	// id.
		    	interfaceReceiver = (InterfaceReceiver)interfaceReceiverManager.getEntity(InterfaceReceiver.class, "interfaceDefinition", interfaceDefinitionManager.get(id));
		    	if (interfaceReceiver == null)
		    	{
		    		interfaceReceiver = new InterfaceReceiver();
		    	}
		    }
		    // The service address is always stored lower-cased. On edit the existing receiver is
		    // reused and updated, so no second receiver is created; a definition without one gets
		    // a new one.
		    interfaceReceiver.setServiceUrl(this.interServerUrl.toLowerCase());
		    interfaceReceiver.setInterfaceDefinition(entity);
	        entity.setInterfaceReceiver(interfaceReceiver);
		}
    	// Still null here, which signals success.
    	return judgeFlag;
    }
    
    /**
     * <p>Title: getTableAndFieldInfoTree</p>
     * <p>Description: 获取表，字段信息树</p>
     *@throws Exception 
     */
    public void getTableAndFieldInfoTree() throws IOException, Exception
    {
		// Prints the tree JSON built for the requested node as-is.
		String treejson = interfaceDefinitionManager.buildTableTree(node);
		Struts2Utils.getResponse().getWriter().print(treejson);
	}
    
    /**
     * <p>Title: getInterfaceDefinition</p>
     * <p>Description:获取接口定义列表 </p>
     * @throws IOException 
     */
    public void getInterfaceDefinition() throws IOException
    {
		// Builds a JavaScript array literal with unquoted keys and single-quoted values, e.g.
		// [{interfaceId:'1',interfaceCname:'Orders(ORDER_IF)'}]; an empty or null list yields [].
		List<InterfaceDefinition> interfaceDefinitionList = interfaceDefinitionManager.getInterfaceDefinitionAllList();
		StringBuffer json = new StringBuffer("[");
		InterfaceDefinition interfaceDefinition = new InterfaceDefinition();
		if (interfaceDefinitionList != null && interfaceDefinitionList.size() > 0 )
		{
			for (int i = 0; i < interfaceDefinitionList.size(); i++)
			{
				interfaceDefinition = interfaceDefinitionList.get(i);
				if (i > 0)
					json.append(",");
				json.append("{interfaceId:'");
				json.append(interfaceDefinition.getId());
				json.append("',interfaceCname:'");
				// The label is escaped with javaScriptEscape so quotes in names cannot end the
				// literal; the id is appended unescaped.
				json.append(JavaScriptUtils.javaScriptEscape(interfaceDefinition.getInterfaceCname() + "(" + interfaceDefinition.getInterfaceEname() + ")"));
				json.append("'}");
			}
		}
		json.append("]");
		Struts2Utils.getResponse().getWriter().print(json.toString());
	}
    /**
     * <p>Title: determineDefinitionEnameIsOnly </p>
     * <p>Description: 判断名称是否唯一</p>
     * @throws IOException
     */
    public void determineDefinitionEnameIsOnly() throws IOException
    {
    	// Prints "true" when the English name is free to use, otherwise "false".
    	String returnMessage="false";
    	if(id != null && !"".equals(id))
    	{
    		// 添加时Edit和new都走到这里，但ID为空，应排除添加情况
    		List<InterfaceDefinition> interfaceDefinitionList = interfaceDefinitionManager.getDefinitionByEname(definitionEname,id);
        	if(interfaceDefinitionList.size() == 0)
        	{
        		returnMessage = "true";
        	}
        	else{
        		returnMessage = "false";
        	}
    	}else{
    		// On add, the name is unique only if no definition has that interfaceEname.
    		if(interfaceDefinitionManager.getEntity(InterfaceDefinition.class, "interfaceEname",this.definitionEname)==null)
        	{
        		returnMessage = "true";
        	}
        	else{
        		returnMessage = "false";
        	}
    	}
    	Struts2Utils.getResponse().getWriter().print(returnMessage);
    }
    
    /**
     * <p>Title: findInvalidDatabaseField </p>
     * <p>Description: 判断选中字段是否为表内有效的接口字段 </p>
     * @throws IOException
     */
    
    @SuppressWarnings("all")
    public void findInvalidDatabaseField() throws IOException
    {
    	// Prints "true" only when the table exists and has a field with this name whose
    	// isInterface is "true".
    	String returnMessage ="false";
    	String fields[]=databaseField.split("\\.");//判断字段是否存在，拆分表名和字段名
    	String tableName=fields[0];
    	String fieldName=fields[1];
    	//根据表名查询当前表的实例
    	DatabaseTableInfo dti=databaseTableInfoDao.findByUnique("tableEname", tableName);
    	
    	if(dti!=null)//如果表存在的话，查询字段是否存在
    	{
    		Set<DatabaseFieldInfo> set=dti.getDatebaseFieldInfos();
    		//如果当前字段是无效字段，false
    		//如果属于当前的字段号的字段在当前表中，即为有效字段
    		Iterator<DatabaseFieldInfo> it=set.iterator();
    		// Stops at the first matching field; the else branch only resets the flag, so the
    		// result depends only on whether any match exists, and an empty field set gives
    		// "false".
    		while(it.hasNext())
    		{
    			DatabaseFieldInfo dfi=it.next();
    			if(dfi.getFieldEname().equals(fieldName)&&"true".equals(dfi.getIsInterface()))//表内可用字段是真实存在的
            	{           				            													            		
            		returnMessage ="true";
            		break;
            	}        			    		        			
    			else
    			{
    				returnMessage ="false";
    			}
    		}
    	}
    	else//表不存在
    	{
    		returnMessage ="false";
    	}
    	Struts2Utils.getResponse().getWriter().print(returnMessage);
    }
    
    /**
     * <p>Title: exportInterface </p>
     * <p>Description: 导出接口相关数据</p>
     * @throws IOException
     * @throws ClassNotFoundException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws ParseException 
     */
    public void exportInterface() throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException, ParseException
    {
    	// Exports the definition loaded by prepareModel from the request id as XML, encrypts it
    	// and sends it as a download.
    	String xml = interfaceDefinitionManager.exportData(entity);
    	HttpServletResponse response = Struts2Utils.getResponse();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        String date = dateFormat.format(new Date());
        // The file name is the English name plus the current date and time in the server locale's
        // default format, with the ".exp" extension.
        String filenamedisplay = entity.getInterfaceEname() + date+ ".exp";
        response.setHeader("Content-disposition","attachment; filename=\""
        		+ filenamedisplay + "\"");
        // The attachment disposition together with the octet-stream type makes browsers save the
        // file rather than display it.
        response.setContentType("application/octet-stream");
        OutputStream output = response.getOutputStream();
        output.write(EncriptExportData.encript(xml).getBytes());
        output.flush();
        output.close();
    }
    
    /**
     * <p>Title: importInterface </p>
     * <p>Description:导入接口数据 </p>
     * @throws IOException
     * @throws DocumentException 
     */
    public void importInterface() throws IOException, DocumentException
    {
	    // Reads the uploaded file into memory, decodes it as UTF-8 and decrypts it with decript,
	    // the counterpart of the encript call used by exportInterface.
	    FileInputStream fis = new FileInputStream(file);
	    byte[] array = new byte[fis.available()];
	    fis.read(array);
	    fis.close();
	    String fileContent = new String(array,"utf-8");
		interfaceDefinitionManager.importData(EncriptExportData.decript(fileContent));
		Struts2Utils.getRequest().setCharacterEncoding("UTF-8");
		// The reply is sent as text/html with a literal success object, so the upload form can
		// read it as the response body.
		Struts2Utils.getResponse().setContentType("text/html;charset=UTF-8");
		Struts2Utils.getResponse().getWriter().print("{success:true,message:'上传成功'}");
    }
}
