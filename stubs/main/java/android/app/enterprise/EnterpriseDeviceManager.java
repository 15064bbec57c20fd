// Stand-in for the Samsung enterprise SDK's EnterpriseDeviceManager (system service "enterprise_policy"),
// which exists only on Samsung devices. A run creates it with the SDK version the device is to report and
// hands it over as that system service; it keeps one instance of each policy, so what is set stays.
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {

	/** SDK levels in order; the app compares with 2.1 and sends the name as its inventory. */
	public enum EnterpriseSdkVersion {
		ENTERPRISE_SDK_VERSION_2, ENTERPRISE_SDK_VERSION_2_1, ENTERPRISE_SDK_VERSION_2_2, ENTERPRISE_SDK_VERSION_3
	}

	private final EnterpriseSdkVersion version;
	private final ApnSettingsPolicy apnSettingsPolicy = new ApnSettingsPolicy();
	private final ApplicationPolicy applicationPolicy;
	private final DateTimePolicy dateTimePolicy;
	private final DeviceInventory deviceInventory;
	private final EmailAccountPolicy emailAccountPolicy = new EmailAccountPolicy();
	private final ExchangeAccountPolicy exchangeAccountPolicy = new ExchangeAccountPolicy();
	private final FirewallPolicy firewallPolicy = new FirewallPolicy();
	private final PasswordPolicy passwordPolicy;
	private final PhoneRestrictionPolicy phoneRestrictionPolicy = new PhoneRestrictionPolicy();
	private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
	private final RoamingPolicy roamingPolicy = new RoamingPolicy();
	private final SecurityPolicy securityPolicy;
	private final VpnPolicy vpnPolicy = new VpnPolicy();
	private final WifiPolicy wifiPolicy = new WifiPolicy();

	public EnterpriseDeviceManager(Context context, EnterpriseSdkVersion version) {
		Context app = context.getApplicationContext();
		this.version = version;
		applicationPolicy = new ApplicationPolicy(app);
		dateTimePolicy = new DateTimePolicy(app);
		deviceInventory = new DeviceInventory(app);
		passwordPolicy = new PasswordPolicy(app);
		securityPolicy = new SecurityPolicy(app);
	}

	public EnterpriseSdkVersion getEnterpriseSdkVer() {
		return version;
	}

	public ApnSettingsPolicy getApnSettingsPolicy() {
		return apnSettingsPolicy;
	}

	public ApplicationPolicy getApplicationPolicy() {
		return applicationPolicy;
	}

	public DateTimePolicy getDateTimePolicy() {
		return dateTimePolicy;
	}

	public DeviceInventory getDeviceInventory() {
		return deviceInventory;
	}

	public EmailAccountPolicy getEmailAccountPolicy() {
		return emailAccountPolicy;
	}

	public ExchangeAccountPolicy getExchangeAccountPolicy() {
		return exchangeAccountPolicy;
	}

	public FirewallPolicy getFirewallPolicy() {
		return firewallPolicy;
	}

	public PasswordPolicy getPasswordPolicy() {
		return passwordPolicy;
	}

	public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
		return phoneRestrictionPolicy;
	}

	public RestrictionPolicy getRestrictionPolicy() {
		return restrictionPolicy;
	}

	public RoamingPolicy getRoamingPolicy() {
		return roamingPolicy;
	}

	public SecurityPolicy getSecurityPolicy() {
		return securityPolicy;
	}

	public VpnPolicy getVpnPolicy() {
		return vpnPolicy;
	}

	public WifiPolicy getWifiPolicy() {
		return wifiPolicy;
	}
}
