/*
 * Empty AllUsers element; ReportRequestMessage nests it inside Report.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("restriction")
@XmlRootElement(name = "AllUsers")
public class AllUsersReportRequestMessage {

}
