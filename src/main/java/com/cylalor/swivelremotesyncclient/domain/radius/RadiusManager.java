package com.cylalor.swivelremotesyncclient.domain.radius;

import com.cylalor.swivelremotesyncclient.domain.RadiusAttributes;
import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;
import com.cylalor.swivelremotesyncclient.utils.properties.PropertiesUtil;
import com.theorem.radserver3.NAS;
import com.theorem.radserver3.RADIUSServer;
import com.theorem.radserver3.RADIUSServerException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RadiusManager {
	public static final String RADIUS_HOST = "radiushost";
	public static final String RADIUS_PORT = "radiusport";
	public static final String RADIUS_ACC_PORT = "radiusaccport";
	public static final String RADIUS_SECRET = "radiussecret";

	private static final Logger LOGGER = LoggerFactory.getLogger(RadiusManager.class);

	@Autowired
	private PropertiesUtil propertiesUtil;

	@Autowired
	private NasManager nasManager;

	@Value("${radiusbindip:}")
	private String bindIp;

	@Value("${radiusauthport:1812}")
	private int authPort;

	@Value("${radiusacctport:1813}")
	private int acctPort;

	@Value("${radiusenabled:false}")
	private boolean enabled;

	@Autowired
	private SwivelCoreConnector swivelCoreConnector;

	private String defaultBindIp = "127.0.0.1";
	private String defaultHostName = "adagent";
	private int maxSessions = 50;
	private int sessionTtl = 60;

	private String sharedSecret;

	private RADIUSServer radiusServer;

	private static RadiusManager radiusManager = null;

	public static RadiusManager getInstance() throws UnknownHostException, RADIUSServerException {
		if (radiusManager == null) {
			radiusManager = new RadiusManager();
		}
		return radiusManager;
	}

	private RadiusManager() throws UnknownHostException, RADIUSServerException {
		final Properties props = new Properties();

		props.put(RADIUS_HOST, "");
		props.put(RADIUS_PORT, "1812");
		props.put(RADIUS_ACC_PORT, 1813);
		props.put(RADIUS_SECRET, "secret");

		setProperties(props);
	}

	public String getBindIp() {
		return bindIp;
	}

	public void setBindIp(String bindIp) {
		this.bindIp = bindIp;
	}

	public int getAuthPort() {
		return authPort;
	}

	public void setAuthPort(int authPort) {
		this.authPort = authPort;
	}

	public int getAcctPort() {
		return acctPort;
	}

	public void setAcctPort(int acctPort) {
		this.acctPort = acctPort;
	}

	public String getSharedSecret() {
		return sharedSecret;
	}

	public void setSharedSecret(String sharedSecret) {
		this.sharedSecret = sharedSecret;
	}

	public void setProperties(final Properties props) throws UnknownHostException, RADIUSServerException {
		this.bindIp = props.getProperty(RADIUS_HOST, "");
		this.authPort = Integer.valueOf(props.getProperty(RADIUS_PORT, "1812"));
		this.acctPort = Integer.valueOf(props.getProperty(RADIUS_ACC_PORT, "1813"));
	}

	private void setNasList(ArrayList<NAS> nasList) throws RADIUSServerException {
		if (radiusServer != null) {
			radiusServer.replaceNASList(nasList.toArray(new NAS[nasList.size()]));
		}
	}

	public void startServer() throws RADIUSServerException, IOException {
		enabled = true;
		radiusServer = new RADIUSServer();
		radiusServer.startSNMP();
		String hostAddress;

		if (bindIp.equals("")) {
			radiusServer.setMultihome(true);
			hostAddress = defaultBindIp;
		} else {
			radiusServer.setMultihome(false);
			hostAddress = bindIp;
		}

		radiusServer.setProxyCharacter('\u0000');

		radiusServer.setServerLogImplFactory(new RadiusLogFactory(RadiusLog.Type.SERVER));
		radiusServer.setDebugLogImplFactory(new RadiusLogFactory(RadiusLog.Type.DEBUG));

		radiusServer.setAccessImplFactory(new RadiusFactory());
		radiusServer.setAccountingImplFactory(new RadiusFactory());
		radiusServer.setProxyImplFactory(new RadiusFactory());
		radiusServer.setServerInfo(InetAddress.getByName(hostAddress), defaultHostName, authPort, acctPort);

		radiusServer.setMaximumPackets(maxSessions);
		int minSessions = Math.max(maxSessions / 2, 1);

		radiusServer.setMinimumPackets(minSessions);
		radiusServer.setStateTTL(sessionTtl);

		if (nasManager != null) {
			try {
				setNasList(nasManager.getNASArrayFromMap());
				LOGGER.info(new StringBuilder().append("[MTD] startServerIfRequired").append(" [MSG]").append(" Added NAS List ").append(nasManager.getNasList().toString()).toString());
			} catch (UnknownHostException | RADIUSServerException e) {
				LOGGER.error(new StringBuilder().append("[MTD] startServerIfRequired").append(" [MSG]").append(" Applying NAS List failed ").append(e.getLocalizedMessage()).toString());
			}
		}

		radiusServer.setAcctDuplicateTTL(15);
		radiusServer.setAuthDuplicateTTL(15);

		radiusServer.startAuthenticationServer();
		radiusServer.startAccountingServer();
		radiusServer.startDebug();
	}

	public void restart() {
		try {
			stopServer();
		} catch (RADIUSServerException e) {
			e.printStackTrace();
		}
		startServerIfRequired();
	}

	public void startServerIfRequired() {
		if (enabled) {
			try {
				startServer();
			} catch (RADIUSServerException | IOException e) {
				LOGGER.error(new StringBuilder().append("[MTD] startServerIfRequired").append(" [MSG]").append(" Start failed ").append(e.getLocalizedMessage()).toString());
				this.enabled = false;
			}
		}
	}

	public void stopServer() throws RADIUSServerException {
		// nothing to stop when the server never started (RADIUS disabled since start-up)
		if (radiusServer != null) {
			radiusServer.stopAuthenticationServer();
			radiusServer.stopAccountingServer();
		}
	}

	public void update(RadiusAttributes radiusConfigAttr) {
		if (enabled) {
			try {
				stopServer();
			} catch (RADIUSServerException e) {
				LOGGER.error(new StringBuilder().append("[MTD] update server").append(" [MSG]").append(" Stopping server failed ").append(e.getLocalizedMessage()).toString());
			}
		}

		this.bindIp = radiusConfigAttr.getBindip();
		this.acctPort = Integer.valueOf(radiusConfigAttr.getAcctport());
		this.authPort = Integer.valueOf(radiusConfigAttr.getAuthport());
		this.enabled = radiusConfigAttr.isEnabled();
		startServerIfRequired();
	}

	public void setNasManager(NasManager nasManager) {
		this.nasManager = nasManager;
	}
}
