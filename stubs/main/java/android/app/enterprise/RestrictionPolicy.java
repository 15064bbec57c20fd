// Stand-in for the Samsung enterprise SDK's RestrictionPolicy: the device restrictions, kept as set. The
// showMsg argument of the getters asks the device to tell the user; a plain device shows nothing.
package android.app.enterprise;

public class RestrictionPolicy {
	private final Flags flags = new Flags();

	public boolean allowBluetooth(boolean on) {
		return flags.set("bluetooth", on);
	}

	public boolean setBluetoothTethering(boolean on) {
		return flags.set("bluetoothTethering", on);
	}

	public boolean setCellularData(boolean on) {
		return flags.set("cellularData", on);
	}

	public boolean setClipboardEnabled(boolean on) {
		return flags.set("clipboard", on);
	}

	public boolean allowSettingsChanges(boolean on) {
		return flags.set("settingsChanges", on);
	}

	public boolean allowFactoryReset(boolean on) {
		return flags.set("factoryReset", on);
	}

	public boolean setBackup(boolean on) {
		return flags.set("backup", on);
	}

	public boolean setHomeKeyState(boolean on) {
		return flags.set("homeKey", on);
	}

	public boolean setAllowNonMarketApps(boolean on) {
		return flags.set("nonMarketApps", on);
	}

	public boolean setMicrophoneState(boolean on) {
		return flags.set("microphone", on);
	}

	public boolean setEnableNFC(boolean on) {
		return flags.set("nfc", on);
	}

	public boolean setScreenCapture(boolean on) {
		return flags.set("screenCapture", on);
	}

	public boolean setTethering(boolean on) {
		return flags.set("tethering", on);
	}

	public boolean setUsbTethering(boolean on) {
		return flags.set("usbTethering", on);
	}

	public boolean setCameraState(boolean on) {
		return flags.set("camera", on);
	}

	public boolean setSdCardState(boolean on) {
		return flags.set("sdCard", on);
	}

	public boolean allowWiFi(boolean on) {
		return flags.set("wifi", on);
	}

	public boolean setWifiTethering(boolean on) {
		return flags.set("wifiTethering", on);
	}

	public boolean allowSafeMode(boolean on) {
		return flags.set("safeMode", on);
	}

	public boolean setBluetoothState(boolean on) {
		return flags.set("bluetoothRadio", on);
	}

	public boolean isBluetoothEnabled(boolean showMsg) {
		return flags.is("bluetooth");
	}

	public boolean isClipboardAllowed(boolean showMsg) {
		return flags.is("clipboard");
	}

	public boolean isSettingsChangesAllowed(boolean showMsg) {
		return flags.is("settingsChanges");
	}

	public boolean isBackupAllowed(boolean showMsg) {
		return flags.is("backup");
	}

	public boolean isMicrophoneEnabled(boolean showMsg) {
		return flags.is("microphone");
	}

	public boolean isScreenCaptureEnabled(boolean showMsg) {
		return flags.is("screenCapture");
	}

	public boolean isCameraEnabled(boolean showMsg) {
		return flags.is("camera");
	}

	public boolean isWiFiEnabled(boolean showMsg) {
		return flags.is("wifi");
	}

	public boolean isBluetoothTetheringEnabled() {
		return flags.is("bluetoothTethering");
	}

	public boolean isCellularDataAllowed() {
		return flags.is("cellularData");
	}

	public boolean isFactoryResetAllowed() {
		return flags.is("factoryReset");
	}

	public boolean isHomeKeyEnabled() {
		return flags.is("homeKey");
	}

	public boolean isNonMarketAppAllowed() {
		return flags.is("nonMarketApps");
	}

	public boolean isNFCEnabled() {
		return flags.is("nfc");
	}

	public boolean isTetheringEnabled() {
		return flags.is("tethering");
	}

	public boolean isUsbTetheringEnabled() {
		return flags.is("usbTethering");
	}

	public boolean isSdCardEnabled() {
		return flags.is("sdCard");
	}

	public boolean isWifiTetheringEnabled() {
		return flags.is("wifiTethering");
	}

	public boolean isSafeModeAllowed() {
		return flags.is("safeMode");
	}

	/** view: 1 widgets, 2 shortcuts on the lock screen. */
	public boolean allowLockScreenView(int view, boolean allow) {
		return flags.set("lockScreenView" + view, allow);
	}

	public boolean isLockScreenViewAllowed(int view) {
		return flags.is("lockScreenView" + view);
	}
}
