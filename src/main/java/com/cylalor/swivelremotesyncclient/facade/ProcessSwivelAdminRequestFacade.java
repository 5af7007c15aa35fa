/*
 * Contract for turning an admin request read from a reader into a response string.
 */
package com.cylalor.swivelremotesyncclient.facade;

import java.io.BufferedReader;
import java.io.IOException;

public interface ProcessSwivelAdminRequestFacade {

    public String processAdminRequestAndGetResponse(BufferedReader bufferedReader) throws IOException;

}
