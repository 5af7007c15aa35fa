package com.cylalor.swivelremotesyncclient.security;

import com.cylalor.swivelremotesyncclient.utils.AddressRange;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Authorisation on IP address.
 */
@Service
public class IpCheckService {
    
    /**
     * The injected request is a proxy bound to the current HTTP request, so each call sees the
     * caller of that request even though this service is a singleton.
     */
    @Autowired
    private HttpServletRequest request;
    
    /**
     * With no property set, the default covers every IPv4 and IPv6 address, so all sources pass;
     * an explicitly empty value denies everyone.
     */
    @Value("${admin.iprange:0.0.0.0/0 ::0/0}")
    String authorisedAdminRanges;
    
    /**
     * Check whether the source IP is authorised to perform admin requests.
     *
     * @return true if it comes from 'admin.iprange', otherwise false.
     * @throws UnknownHostException
     */
    public boolean isAdminAuthorised() throws UnknownHostException {
        return isAuthorised(authorisedAdminRanges);
    }

    @Value("${core.iprange:0.0.0.0/0 ::0/0}")
    String authorisedCoreRanges;
    
    /**
     * Check whether the source IP is authorised to perform core requests.
     *
     * @return true if it comes from 'core.iprange', otherwise false.
     * @throws UnknownHostException
     */
    public boolean isCoreAuthorised() throws UnknownHostException {
        return isAuthorised(authorisedCoreRanges);
    }
    
    /**
     * Checks whether the source IP is allowed to make requests to admin functions or core requests depending on the property
     * "admin.iprange" or "core.iprange" respectively.
     * 
     * @return true if it comes from a white listed IP, otherwise false.
     * @throws UnknownHostException
     */
    private boolean isAuthorised(String authorisedRanges) throws UnknownHostException {
        // An empty list means no range is authorised, so access is refused before touching the
        // request.
        if (authorisedRanges.isEmpty()) {
            return false;
        }
        final String source = request.getRemoteAddr();
        // The remote address is already a numeric literal, so this parses it rather than doing a
        // name lookup.
        final InetAddress ip = InetAddress.getByName(source);
        
        // checking if it is contained in the list of authorised ranges
        for (String range : authorisedRanges.split("\\s+")) {
            // Ranges are whitespace-separated; the first match wins and the rest are not parsed.
            if (new AddressRange(range).contains(ip)) {
                return true;
            }
        }
        // the ip source is not authorised
        return false;
    }

}
