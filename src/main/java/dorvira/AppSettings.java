/*
 * Holds the application-wide singleton that a subclass supplies through the abstract factory
 * methods, and drives startup. start registers the instance, sets up platform hooks, loads
 * preferences and evaluates the license; it then builds and shows the frame, followed by license,
 * memory and expiry prompts. Static accessors such as getSettings and getProgramName go through
 * the instance, so they work only after start or setInstance. Preferences belong to a lazily
 * created PreferencesManager, license checks to a LicenseManager built in start, and a string
 * property map holds values such as the program name.
 */
package dorvira;

import java.lang.ref.WeakReference;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class AppSettings {

    /**
     * Null until setInstance runs. getInstance returns it without a check, so static accessors
     * throw NullPointerException before then.
     */
    private static AppSettings instance = null;

    /**
     * Used only with String keys and values, through getProperty and putProperty. A missing key
     * yields null.
     */
    private Map properties = new HashMap();

    /**
     * Created on the first getPreferencesManager call. startTrial and ensureStarted read this
     * field directly, so they rely on that call having happened, which initialize does during
     * start.
     */
    private PreferencesManager actionManager;

    private LicenseManager licenseManager;

    /**
     * Set from the license check in applyLicense. While it is false, start shows the unlicensed
     * message.
     */
    private boolean headless = false;

    /**
     * Listeners are held through WeakReference, so registering does not keep them alive. Cleared
     * entries are dropped during notification.
     */
    private final List listeners = new ArrayList();

    public abstract JFrame createFrame(String args[]);

    public abstract void showAppWindow(String args[], boolean initLater);

    protected abstract AppFramework createMacSupport();

    protected abstract void configure();

    protected abstract Settings3 createSettings();

    protected abstract IdSource createIdSource();

    public static String getProgramName() {
        return getInstance().getProperty("program_name");
    }

    public static String getProgramVersion() {
        return getInstance().getProperty("program_version");
    }

    public static Settings3 getSettings() {
        return getInstance().getPreferencesManager().getSettings();
    }

    public static boolean isHeadless() {
        return getInstance().headless;
    }

    /**
     * Requires start to have created licenseManager. The isValid result becomes the headless flag,
     * and listeners are notified.
     */
    public void applyLicense() {
        this.setHeadless(this.licenseManager.isValid());
    }

    public void setHeadless(boolean headless) {
        this.headless = headless;
        this.notifyListeners();
    }

    /**
     * Runs each live Task in registration order. A reference whose target was collected is removed
     * through the iterator, which lets the list shrink while it is being walked.
     */
    private void notifyListeners() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            Task listener = (Task) ((WeakReference) iterator.next()).get();
            if (listener != null) {
                listener.run();
                continue;
            }
            iterator.remove();
        }
    }

    public void addListener(Task listener) {
        this.listeners.add(new WeakReference(listener));
    }

    protected void beforeExit() {
    }

    /**
     * Runs the subclass's beforeExit hook, then ends the JVM with status 0. The shutdown hook
     * registered in start still runs.
     */
    public static void exitApp() {
        AppSettings.getInstance().beforeExit();
        System.exit(0);
    }

    public String getProperty(String key) {
        return (String) this.properties.get(key);
    }

    protected void putProperty(String key, String value) {
        this.properties.put(key, value);
    }

    /**
     * Order matters here: the instance is set before anything reads settings, licenseManager
     * exists before initialize and applyLicense, and the frame is visible before the modal prompts
     * that use it as parent. Command-line handling runs only when the platform is not a Mac.
     */
    public void start(String args[]) {
        Platform.installRepaintManager();
        AppSettings.setInstance(this);
        if (!Platform.isMac()) {
            this.runCommandLine(args);
        }
        Platform.installExceptionHandler();
        Platform.initialize();
        this.licenseManager = new LicenseManager(this, this.createIdSource());
        this.initialize();
        this.applyLicense();
        this.registerShutdownHook();
        JFrame frame = this.createFrame(args);
        Platform.installMacSupport(this.createMacSupport());
        Platform.closeSplashScreen();
        frame.setVisible(true);
        this.showLicenseDialog(frame);
        AppSettings.checkHeapSize(frame);
        // Queues a DeferredInvocation on the Swing event thread rather than running it inline.
        this.showMainWindow(args, true);
        if (this.licenseManager.isTrialValid()) {
            this.showTrialMessage(frame, this.licenseManager.currentLicense());
        }
        if (!this.headless) {
            this.showUnlicensedMessage(frame);
        }
        // The warning shows when expiry is less than 15 days away, or already past. An expiry 10
        // days ahead is before today plus 15, so it shows; one 20 days ahead does not. Lifetime
        // licenses are skipped.
        if (this.licenseManager.isActive() && !this.licenseManager.isLifetime()) {
            LocalDate expiryDate = LocalDate.ofEpochDay(this.licenseManager.getExpiryDay());
            if (LocalDate.now().plusDays(15L).isAfter(expiryDate)) {
                this.showExpiryWarning(frame);
            }
        }
    }

    protected static void setInstance(AppSettings app) {
        instance = app;
    }

    void showMainWindow(String args[], boolean initLater) {
        SwingUtilities.invokeLater(new DeferredInvocation(this, args, initLater));
    }

    public static AppSettings getInstance() {
        return instance;
    }

    private void runCommandLine(String args[]) {
        SingleInstance.launch(new ConsoleLineListener(this), args);
    }

    public void initialize() {
        this.getPreferencesManager().readPreferences();
        this.getPreferencesManager().loadPreferences();
        this.configure();
    }

    /**
     * Always saves preferences, and stores the license as well only when no trial is valid.
     */
    public void refreshState() {
        this.getPreferencesManager().savePreferences();
        if (!this.getLicenseManager().isTrialValid()) {
            this.getPreferencesManager().storeLicense();
        }
    }

    /**
     * Returns true, and marks the preferences changed, only when revokeLicense succeeds.
     */
    public boolean startTrial() {
        if (this.actionManager.revokeLicense()) {
            this.actionManager.setChanged(true);
            return true;
        }
        return false;
    }

    public void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new PlotThread(this));
    }

    /**
     * Runs refreshState only while the changed flag is clear, then sets the flag so later calls do
     * nothing.
     */
    public void ensureStarted() {
        if (!this.actionManager.isChanged()) {
            this.refreshState();
            this.actionManager.setChanged(true);
        }
    }

    /**
     * A stored activated status is dropped when the saved app_version differs from the running
     * version, which forces the full dialog. A missing app_version defaults to the current
     * version, so the status is kept in that case. Without a status the dialog opens with its
     * first two flags set; with one, it opens only if the terms were never accepted.
     */
    private void showLicenseDialog(JFrame frame) {
        boolean licenseAccepted = AppSettings.getSettings().getBooleanOrDefault("license_accepted_3.0", false);
        LicenseStatus status = this.licenseManager.loadFromPrefs(AppSettings.getSettings());
        if (status != null && status.isActivated() && !AppSettings.getProgramVersion().equals(AppSettings.getSettings().getStringOrDefault("app_version", AppSettings.getProgramVersion()))) {
            status = null;
        }
        if (status == null) {
            LicenseDialog.showDialog(frame, true, true, false);
        } else if (!licenseAccepted) {
            LicenseDialog.showDialog(frame, false, false, false);
        }
    }

    /**
     * Returns an empty suffix unless the current status is expired. An activated, expired status
     * is reported as an ended trial; any other expired status is reported with its ISO expiry
     * date.
     */
    private String getLicenseStatusSuffix() {
        LicenseStatus status = this.licenseManager.currentLicense();
        String suffix = "";
        if (status != null && status.isExpired()) {
            if (status.isActivated()) {
                suffix = " (trial period ended)";
            } else {
                LocalDate expiryDate = LocalDate.ofEpochDay(status.getExpiryDay());
                suffix = " (license expired at " + DateTimeFormatter.ISO_LOCAL_DATE.format(expiryDate) + ")";
            }
        }
        return suffix;
    }

    public void showUnlicensedMessage(JFrame frame) {
        this.showLicensePrompt(frame, "<html>This " + AppSettings.getProgramName() + " application is not licensed" + this.getLicenseStatusSuffix() + ".<br/>" + "Some features are disabled.<br/><br/>" + "You can continue using DorviRa with limited functionality<br/>for non-commercial purpose.<br/><br/>" + "Purchase DorviRa license key to fully enable all features:");
    }

    /**
     * Only option 0, Enter license key, opens the license dialog. Close is the default, and
     * closing the window returns -1, which also does nothing.
     */
    private void showLicensePrompt(JFrame frame, String message) {
        String[] options = new String[]{"Enter license key", "Close"};
        JLabel label = new JLabel(message);
        LinkLabel link = new LinkLabel(frame, "vendor.example", this.getProperty("buy_page"));
        if (0 == JOptionPane.showOptionDialog(frame, new JComponent[]{label, link}, AppSettings.getProgramName(), 2, 1, IconLibrary.logo32Icon, options, options[1])) {
            LicenseDialog.showDialog(frame, false, true, true);
        }
    }

    /**
     * Precondition: the status must be activated, or a bare RuntimeException is thrown.
     */
    private void showTrialMessage(JFrame frame, LicenseStatus status) {
        if (!status.isActivated()) {
            throw new RuntimeException();
        }
        LocalDate expiryDate = LocalDate.ofEpochDay(status.getExpiryDay());
        this.showLicensePrompt(frame, "<html>You are running the full-functional trial which ends on " + DateTimeFormatter.ISO_LOCAL_DATE.format(expiryDate) + ".<br/>" + "Some features will be disabled after the end of the trial period.<br/><br/>" + "Purchase DorviRa license key online:");
    }

    private void showExpiryWarning(JFrame frame) {
        LocalDate expiryDate = LocalDate.ofEpochDay(this.licenseManager.getExpiryDay());
        this.showLicensePrompt(frame, "<html>Note: Your license key will expire on: " + DateTimeFormatter.ISO_LOCAL_DATE.format(expiryDate) + ".<br/><br/>" + "Purchase DorviRa license key online:");
    }

    /**
     * maxMemory is turned into whole megabytes by two integer divisions. Above 150 MB nothing is
     * shown; otherwise choosing Exit Now, option 0, calls exitApp.
     */
    private static void checkHeapSize(JFrame frame) {
        long maxMemoryMb = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
        if (maxMemoryMb > 150L) {
            return;
        }
        String message = "<html>Java maximum heap size (" + maxMemoryMb + " MB) is set too small (&lt;150 MB).<br/>" + "Application can halt on low memory while operating.<br/>" + "It is recommended to exit now.<br/><br/>" + "Please use the following command line parameters:<br/>" + "<code>java -XX:MaxRAMPercentage=75 -jar DorviRa.jar</code><br/><br/>" + "If you are using Windows, just run <code>DorviRa.exe<code/>";
        if (0 == JOptionPane.showOptionDialog(frame, message, AppSettings.getProgramName(), 2, 2, IconLibrary.logo32Icon, new String[]{"Exit Now", "Run Anyway"}, "Exit Now")) {
            AppSettings.exitApp();
        }
    }

    /**
     * Builds the manager on first use from the subclass's createSettings, and returns that same
     * manager on every later call.
     */
    public PreferencesManager getPreferencesManager() {
        if (this.actionManager == null) {
            this.actionManager = new PreferencesManager(this, this.createSettings());
        }
        return this.actionManager;
    }

    public LicenseManager getLicenseManager() {
        return this.licenseManager;
    }
}
