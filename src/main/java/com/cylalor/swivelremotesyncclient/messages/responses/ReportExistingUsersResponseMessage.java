/*
 * Holds the Report element of an existing-users response, reading each User entry inside the
 * AllUsers wrapper into a list that the enclosing AdminResponse message counts for its summary.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Report")
public class ReportExistingUsersResponseMessage {

    /**
     * Starts as an empty list, so a report without an AllUsers wrapper counts zero users.
     */
    private List<UserResponseMessage> existingUsers = new LinkedList<UserResponseMessage>();

    @XmlElementWrapper(name = "AllUsers")
    @XmlElementRef
    public List<UserResponseMessage> getExistingUsers() {
        return existingUsers;
    }

    public void setExistingUsers(List<UserResponseMessage> users) {
        existingUsers = users;
    }

}
