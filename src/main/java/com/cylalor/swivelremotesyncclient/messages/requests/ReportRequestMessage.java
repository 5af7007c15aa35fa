/*
 * Report root element whose only content is an AllUsers child, created anew on every read. It
 * holds no state.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Report")
public class ReportRequestMessage {

	@XmlElement(name = "AllUsers")
	public AllUsersReportRequestMessage getAllUsers() {
		return new AllUsersReportRequestMessage();
	}

	
	
}
