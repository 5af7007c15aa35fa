/*
 * Asks the sync client for the users the server already knows and turns each returned username
 * into a User with both existence flags set to true. getExistingUsers returns null on every
 * failure path and a list, possibly empty, on success.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseGetExistingUsersResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ReportExistingUsersResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.UserResponseMessage;
import com.cylalor.swivelremotesyncclient.service.ExistingUsersService;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExistingUsersServiceImpl implements ExistingUsersService
{
    /**
     * Log entries are filed under the interface's name, not this class's.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( ExistingUsersService.class );

    /**
     * Injected as the concrete class rather than through an interface.
     */
    @Autowired
    SyncClientServiceImpl syncClientService;

    @Override
    public List<User> getExistingUsers()
    {
        try
        {
            ResponseMessage responseMessage = syncClientService.getExistingUsers();

            // A null reply, an unexpected reply type and any exception all give null, so callers
            // must tell null (failure) apart from an empty list (no users).
            if ( null == responseMessage )
            {
                LOGGER.error( "Failed to get existing users" );
                return null;
            }
            else if ( responseMessage instanceof AdminResponseGetExistingUsersResponseMessage )
            {
                List<User> existingUsers = new LinkedList<User>();

                AdminResponseGetExistingUsersResponseMessage adminResponseGetExistingUsersResponseMessage = ( AdminResponseGetExistingUsersResponseMessage ) responseMessage;

                ReportExistingUsersResponseMessage report = adminResponseGetExistingUsersResponseMessage.getReportExistingUsersResponseMessage();

                // A missing report or a missing user list is treated as no users and yields an
                // empty list.
                if ( null != report )
                {
                    List<UserResponseMessage> userList = report.getExistingUsers();

                    if ( null != userList )
                    {
                        // Only the username is copied from each entry; both flags are set because
                        // the server reported the user as existing.
                        for ( UserResponseMessage userResponse : userList )
                        {
                            User user = new User();
                            user.setUsername( userResponse.getUsername() );
                            user.setExistsInSentry( true );
                            user.setExistsInRepository( true );
                            existingUsers.add( user );
                        }
                    }
                }

                return existingUsers;
            }
            else
            {
            	LOGGER.error( new StringBuilder( "Unexpected response: " ).append( responseMessage.toString() ).toString() );
                return null;
            }
        }
        catch ( Exception e )
        {
            LOGGER.error( "Failed to get existing users", e );
            return null;
        }
    }

}
