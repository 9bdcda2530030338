/*
 * Receives the PMP client's event callbacks. The other callbacks only print their bean, while
 * subscribeCallback parses the bean's text into a topic and field id:value pairs. It hands each
 * pair to the PMPConnector set through the constructor or setConnector by calling FidUpdate. After
 * Dispose drops that connector, subscribe results are printed but not parsed.
 */
package com.hk.braneno.poemsMobileFX.Common;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;

public class PMPClientCallBackReturnBean implements EventListener{
	PMPConnector connector;
	
	public PMPClientCallBackReturnBean(){
		
	}
	public PMPClientCallBackReturnBean(PMPConnector connector){
		this.connector = connector;
	}
	
	public void setConnector(PMPConnector connector){
		this.connector = connector;
	}
	
	public void loginCallback(LoginReturnBean loginReturnBean) {
		StringBuffer reponseMsg = new StringBuffer();
		reponseMsg.append("id=").append(loginReturnBean.getId()).append(" ")
				  .append("sid=").append(loginReturnBean.getSid()).append(" ")
				  .append("send_timer_expire=").append(loginReturnBean.getSend_timer_expire()).append(" ")
				  .append("name=").append(loginReturnBean.getName()).append(" ")
				  .append("reset_timer=").append(loginReturnBean.getReset_timer()).append(" ")
				  .append("recv_timer=").append(loginReturnBean.getRecv_timer()).append(" ")
				  .append("cid=").append(loginReturnBean.getCid()).append(" ")
				  .append("rc=").append(loginReturnBean.getRc()).append(" ");
				  
		System.out.println("loginCallback:"+loginReturnBean);
	}

	public void subscribeCallback(SubscribeReturnBean sbcReturnBean) {
		System.out.println("subscribeCallback:"+sbcReturnBean.toString());		
		
		try{
			if (connector != null)
			{
				// Parse the bean text into topic and FID:value pairs, splitting outside quoted sections
				String text = sbcReturnBean.toString().replace("id=data", "").replace("\u3000", "");
				// The text is split into records at each "rc=2". topic is kept across records, so
				// a record with no tpc token reuses the last topic seen.
				String[] records = text.split("rc=2");
				String topic = "";
				for (String record: records)
				{
					// The lookahead matches only where an even number of double quotes follows, so
					// spaces inside quoted values do not split a token. The same pattern is used
					// for =, comma and colon below.
					String[] tokens = record.split("[ ]+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");	
					for(String token : tokens)
					{
						String[] keyValue = token.split("=+(?=([^\"]*\"[^\"]*\")*[^\"]*$)", -1);	
						if (keyValue[0].equals("tpc"))
						{
							// Each backslash in the topic is doubled before it is passed on.
							topic = keyValue[1].replace("\\", "\\\\");
						}
						if (keyValue[0].equals("val"))
						{
							// Drops the value's first and last character, then splits on commas
							// outside quotes. Each piece is then split at its first colon outside
							// quotes into id and value.
							String[] values = keyValue[1].substring(1, keyValue[1].length() - 1).split(",+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");	
							for (String value: values)
							{
								String[] fidValue= value.split(":+(?=([^\"]*\"[^\"]*\")*[^\"]*$)", 2);
								if (fidValue.length > 1)
								{
									// A key that is still not numeric after stripping makes
									// parseShort throw. That field is skipped and the rest of
									// this bean's fields are still passed on.
									try
									{
										// FID, F, P and quotes are stripped from the key before
										// parsing, so a key "FID5" with value "1.2" is passed on
										// as fid 5 and value 1.2.
										connector.FidUpdate(topic, Short.parseShort(fidValue[0].replace("FID", "").replace("F", "").replace("P", "").replace("\"", "")), fidValue[1].replace("\"", ""));
									}catch (Exception fieldEx)
									{
										fieldEx.printStackTrace();
									}
								}
							}
							
						}
					}
		
				}
			}	
		}catch (Exception ex)
		{
			// An exception outside the per-field try, such as a tpc or val token with no equals
			// sign, ends parsing for the rest of this bean.
			ex.printStackTrace();
		}
	}

	public void queryCallback(QueryReturnBean qryReturnBean) {
		
		System.out.println("queryCallback:"+qryReturnBean);
	}

	public void connectionStatusCallback(StatusBean statusBean) {
		System.out.println("connectionStatusCallback:"+statusBean);
	}

	public void subscribeQueryConfirmCallback(ConfirmReturnBean confirmReturnBean) {
		System.out.println("subscribeQueryConfirmCallback:"+confirmReturnBean);
		
	}

	// Releases the connector reference
	public void Dispose(){
		connector = null;
	}
	
	public void debugCallback(DebugBean debugBean) {
		System.out.println("debugCallback:"+debugBean);
	}
	
	public void exceptionCallback(PMPExceptionBean exceptionBean) {
		System.out.println("exceptionCallback:"+exceptionBean);
	}

}
